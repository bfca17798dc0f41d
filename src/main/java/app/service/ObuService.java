/*
 * Wraps a ServiceControl so that callers get ServiceStatus results: status code 0 on success, a
 * negative code on failure, and a message. openService must run first, because it creates the
 * ServiceControl and binds the Bluetooth service; until then the card and connect methods return
 * -1 because service is null. Each card method forwards to the matching ServiceControl call. On
 * failure it asks the shared link state whether the connection dropped, and uses that to choose
 * between the disconnection message and a failure message for that operation. Exceptions are
 * printed, and the status is returned as far as it was filled in.
 */
package app.service;

import android.content.Context;

import com.lannovio.bluetooth.manage.BleUtil;

import etc.obu.data.CardFile;
import etc.obu.data.CardInformation;
import etc.obu.data.ResultCode;
import etc.obu.data.ConnectStatus;
import etc.obu.data.MacInfo;
import etc.obu.data.ServiceStatus;

public class ObuService {
	
private Context context = null;
/**
 * Null until openService runs, so every public method checks it first; each later openService call
 * replaces it with a new instance.
 */
private ServiceControl service;
	
	public ObuService(Context context){
		this.context = context;
	}
	
    /**
     * Dereferences service without a null check, so callers use it only inside their non-null
     * branch.
     */
    private boolean isDisconnected(){
        return service.getState() == ConnectStatus.DISCONNECTED;
    }
	/**
     * 跨地域圈存读卡
     */
	   public ServiceStatus readCard(CardInformation cardInfo){
	        ServiceStatus status = new ServiceStatus();
	        String actionStr = "";
	        try{
	            if(null != service){
	                // cardInfo is handed straight to ServiceControl.readCard; this method only
	                // turns the boolean outcome into a status.
	                boolean isReadSucess = service.readCard(cardInfo);
	                if(isReadSucess){
	                    status.setStatusCode(0);
	                    actionStr = "读卡成功";
	                }else{
	                    status.setStatusCode(-1);
	                    // A DISCONNECTED state, which the broadcast receiver sets on
	                    // ACTION_GATT_DISCONNECTED, selects the disconnection message over the
	                    // read-failure one.
	                    if (isDisconnected())
	                    	actionStr = "断开连接";
	                    else	actionStr = "读卡失败";
	                }
	            }else{
	                status.setStatusCode(-1);
	                actionStr = "连接失败";
	            }
	            status.setMessage(actionStr);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        return status;
	    }
	

    /**
     * 跨地域圈存写卡
     * @param cardData
     */
    public ServiceStatus loadCard(String cardData){
        ServiceStatus status = new ServiceStatus();
        MacInfo mac2Info = new MacInfo();
        String actionStr = "";
        try {
            // Null or empty cardData, or no service, gives -1 with an empty message, since
            // actionStr is never set on that path.
            if(null !=cardData && 0 != cardData.length() && null != service){
                boolean isSucess = service.loadCard(cardData, mac2Info);
                if(isSucess){
                    status.setStatusCode(0);
                    // On success the message is the load result that the device call left in
                    // mac2Info, not fixed text.
                    actionStr = mac2Info.getLoadResult();
                }else{
                    status.setStatusCode(-1);
                    if (isDisconnected())
                    	actionStr = "断开连接";
                    else	actionStr = "圈存写卡失败";
                }
            }else{
                status.setStatusCode(-1);
            }
            status.setMessage(actionStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
    
    /**
     * 构建圈存请求数据
     */
    public ServiceStatus buildLoadRequest(String cardNo,int loadToMoney,String terminalNo,String pin,String procType, String keyIndex) {
    	int a_cbb;
        ServiceStatus status = new ServiceStatus();
        MacInfo mac1Info = new MacInfo();
        String actionStr = "";
        try {
            if(null != service){
                // Arguments are passed positionally to requestMac1(amount, terminalNo, pin,
                // procType, keyIndex, ...), the order of INITIALIZE FOR LOAD. Reordering either
                // signature silently changes what reaches the device.
                boolean isSucess = service.requestMac1(loadToMoney, terminalNo, pin, procType, keyIndex, mac1Info);
                if(isSucess){
                	// The balance comes back as a hex string; it is turned into bytes and read as
                	// a 4-byte integer, so the query carries it as a decimal number.
                	a_cbb = BleUtil.bytesToInt(BleUtil.hexToBytes(mac1Info.getBalance()), 4);
                	// Builds a query string from cardNo minus its first four characters; cardNo
                	// shorter than 4 characters throws and leaves the status unset.
                	actionStr = "a_cid=" + cardNo.substring(4);
                    // a_pt repeats the same loadToMoney passed to requestMac1, so the query and
                    // the MAC1 request agree on the amount.
                    actionStr += "&a_pt=" + loadToMoney;
                	actionStr += "&a_rnd=" + mac1Info.getRandom();
                	actionStr += "&a_cbb=" + a_cbb;
                	actionStr += "&a_m1=" + mac1Info.getMac1();
                	actionStr += "&a_on=" + mac1Info.getOnlineSeq();
                    status.setStatusCode(0);
                }else{
                    status.setStatusCode(-1);
                    if (isDisconnected())
                    	actionStr = "断开连接";
                    else	actionStr = "圈存获取MAC1失败";
                }
                // On success the message holds the built query string for the caller rather than a
                // status text.
                status.setMessage(actionStr);
            }else{
                // No service gives -1 with an empty message, as in readBasicInfo.
                status.setStatusCode(-1);;
                status.setMessage("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
	
    /**
     * 跨地域圈存时读卡片基本信息，主机需定义一个CardFile类的对象引用参数传入
     * @param pin，cardFile
     */
	public ServiceStatus readBasicInfo(String pin,CardFile cardFile){
	        ServiceStatus status = new ServiceStatus();
	        String actionStr = "";
	        try{
	            if(null != service){
	                // The caller supplies the CardFile object, and it is passed through together
	                // with the pin; only the outcome is reported here.
	                boolean isSuccess = service.readBasicInfo(pin, cardFile);
	                if(isSuccess){
	                    status.setStatusCode(0);
	                    actionStr = "读取卡片基本信息成功";
	                }else{
	                    status.setStatusCode(-1);
	                    if (isDisconnected())
		                	actionStr = "断开连接";
		                else	actionStr = "读取卡片基本信息失败";
	                }
	            }else{
	                status.setStatusCode(-1);
	                actionStr = "";
	            }
	            status.setMessage(actionStr);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        return status;
	    }

	/**
	 * 连接OBU
	 */
	public ServiceStatus connect(String deviceName, String address){
	    ServiceStatus status = new ServiceStatus();
	    ResultCode connectStatus = ResultCode.FAIL;
	    try{
	        if(null != service){
	            connectStatus = service.connectDevice(deviceName, address);
	            // Maps ResultCode to status codes: SUCCESS 0, PARA_INVALID -2 (address is not a
	            // MAC address), NO_FIND_DEVICE -3, BLE_INVALID -4, anything else (including
	            // TIMEOUT) -1.
	            if(connectStatus == ResultCode.SUCCESS){
	                status.setStatusCode(0);
	                status.setMessage("连接成功");
	                // Returns early so the shared failure message below does not overwrite the
	                // success message.
	                return status;
	            }
	            else if(connectStatus == ResultCode.NO_FIND_DEVICE)
	                status.setStatusCode(-3);
	            else if(connectStatus == ResultCode.BLE_INVALID)
	                status.setStatusCode(-4);
	            else if(connectStatus == ResultCode.PARA_INVALID)
	                status.setStatusCode(-2);
	            else
	                status.setStatusCode(-1);
	        }else{
	            status.setStatusCode(-1);
	        }
	        // Every non-success path gets the same failure message; only the code tells the
	        // reasons apart.
	        status.setMessage("连接失败");
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    return status;
	}
	
	/**
	 * 获取OBU连接状态
	 */
	public ConnectStatus getState(){
        // With no service, or when the call throws, this reports CONNECT_IDLE, which is also
        // ServiceControl's initial state.
        try {
            if(null != service)
                return service.getState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ConnectStatus.CONNECT_IDLE;
    }
	
	 /**
     * 初始化obu服务
     */
	public void openService(){
	    try {
	        // Each call builds a new ServiceControl whose registration flag starts false; the
	        // bound service reference inside it is static, so it is shared across instances.
	        service = new ServiceControl();
	        boolean s = service.openService(context);
	        // The outcome is only logged. The ServiceControl stays assigned either way, and if
	        // binding failed, its later calls are turned away by checkAdapter.
	        if(s)	BleUtil.writeBleLog("打开服务成功");
	        else	BleUtil.writeBleLog("打开服务失败");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
