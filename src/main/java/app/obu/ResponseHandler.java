/*
 * Parses a hex response string and writes the result into the static fields of ObuCardSession and
 * the GattManager singleton. Characters 2–3 choose the path. "00" stores the payload as
 * lastResponse and runs business state (1, 3). Any other code runs state (1, 8), except the all-F
 * message, which disconnects instead. Both of these paths set connectRequested.
 */
package app.obu;

import app.bluetooth.GattManager;
import etc.obu.service.ObuCardSession;

/**
 * 响应数据处理类
 * 解析接收到的响应数据，并更新会话数据和业务状态
 */
public class ResponseHandler {
    // 单例实例
    private static ResponseHandler instance = null;
    public static  String rawData = "";

    /**
     * 获取ResponseHandler的单例实例
     * 如果实例不存在则自动创建
     *
     * @return ResponseHandler 实例
     */
    public static ResponseHandler getInstance() {
        if (instance == null) {
            instance = new ResponseHandler();
        }
        return instance;
    }
    
    /**
     * 处理接收到的响应数据
     * 解析响应状态和错误码，并更新相关状态
     * @param msgInfo 十六进制格式的响应消息
     * @throws Exception 数据处理异常时抛出
     */
    public void handleResponse(String msgInfo) throws Exception {
        String log = "实际数据---> "+msgInfo;

        // The message needs at least four characters, or substring throws. For example, "A1009000"
        // gives sub "00".
        String sub = msgInfo.substring(2, 4);     // 提取子命令标识

        if (sub.equals("00")) 
        {
            GattManager.getInstance().connectRequested = true;
            String command;
            // In test mode the payload starts two characters later, at index 6. So "A1009000"
            // stores "9000" normally and "00" in test mode.
            if(GattManager.testMode)
            {
                command = msgInfo.substring(6);
            }else{
                command = msgInfo.substring(4);
            }
            ObuCardSession.lastResponse = command;
            String result = msgInfo.substring(0, 4) + " 接收成功";

            // 检查响应状态码
            if (ObuCardSession.lastResponse.endsWith("9000")) {
                // 成功状态码，无需特殊处理
            } else if (ObuCardSession.lastResponse.endsWith("6A83")) {
                // 特定错误码处理
                String error = "OBUManager.RecData =" + ObuCardSession.lastResponse;
            } else {
                // 记录响应状态
                ObuCardSession.responseStatus = ObuCardSession.lastResponse.substring(2);
            }

            // 更新业务状态
            GattManager.getInstance().runBusinessState(1, 3);

        } else
        {
          // This comparison ignores case. It returns before the business state or connectRequested
          // are touched.
          if("FFFFFFFFFFFF".equalsIgnoreCase(msgInfo))
          {
               GattManager.getInstance().disconnect();
               return;
          }
          
            String demotionRequired = "非" + msgInfo.substring(0, 2) + "00  操作失败";
            
            // 更新业务状态
            GattManager.getInstance().runBusinessState(1, 8);
            GattManager.getInstance().connectRequested = true;
            
            String ledStatus = "执行失败:" + msgInfo;
            // Only the exact message "0A01" is copied to lastResponse on the failure path.
            if("0A01".equals(msgInfo))
            {
                  ObuCardSession.lastResponse = msgInfo;
            }
        }
        
    }
}
