/*
 * Drives ETC card operations over a Bluetooth LE link: connectDevice scans for a device and
 * attaches to it, and the other methods build hex command strings and send them through
 * transCommand, which waits for a reply and returns it as hex. Higher-level calls chain lower
 * ones. For example, getCardInformation runs initialize, then selectDir("1001"), then a read, and
 * hands the reply to FrameParser, mapping each failure to its own code and returning early. The
 * device type from BleConfig picks the byte pair sent with every command. State lives in static
 * fields of BluetoothState and ProtocolState plus one shared result object.
 */
package app.etc.card;

import app.protocol.data.CardInformation;
import app.protocol.data.CardOwner;
import app.protocol.data.IntStringPair;
import app.protocol.util.BleConfig;
import app.protocol.util.ByteStringUtil;
import app.protocol.util.ConnectionGuard;
import app.protocol.util.HexCodec;
import app.bluetooth.state.BluetoothState;
import app.bluetooth.state.ProtocolState;

import android.bluetooth.BluetoothAdapter;

import com.aldaria.etcble.frame.BleProtocolHandler;
import com.aldaria.etcble.frame.BleScanner;
import com.aldaria.etcble.frame.FrameParser;

// ETC 卡操作：通过蓝牙设备收发卡片指令。
public class EtcCardReader {

	static EtcCardReader instance = null;

	/**
	 * Lazily creates the single instance on the first call and returns that same object on every
	 * later call.
	 */
	public static EtcCardReader getInstance() {
		if (instance == null) {
			return instance = new EtcCardReader();
		} else {
			return instance;
		}
	}

	/**
	 * One IntStringPair is reused by every method. transCommand fills and returns this same
	 * object, and callers assign it back, so a value returned earlier is overwritten by the next
	 * call. A caller that needs to keep a result must copy its fields.
	 */
	private IntStringPair result;

	// 初始化：按设备类型发送初始化指令
	public IntStringPair initialize() {
		ConnectionGuard.logInfo("/******************Runing::Do initialize() start!********************/");
		if (result == null) {
			result = new IntStringPair();
		}
		String apduCmd = "";
		// Device type 0, 1 or 2 selects a one-byte command. Any other type leaves the string
		// empty, and it is still sent.
		if(BleConfig.getDeviceType() == 0 ){
			apduCmd ="80";
		}else if(BleConfig.getDeviceType() ==1 ){
			apduCmd ="A2";
		}else if(BleConfig.getDeviceType() ==2){
			apduCmd ="C0";
		}
		result = transCommand(apduCmd,null,null);
		// Any transCommand failure (-1 to -4) is replaced by 40001, so the specific cause survives
		// only in the log.
		if (result.number != 0) {
			ConnectionGuard.logError("Error::Do transCommand() fail: "+
					result.number);
			result.number = 40001;
			result.text = "transCommand() fail";
			return result;
		}
		//正常进行
		result.setNumber(0);
		result.setText("success");
		ConnectionGuard.logInfo("/******************Runing::Do initialize() end!********************/");
		return result;
	}

	// 获取卡信息
	public IntStringPair getCardInformation(CardInformation cardInformation) {
		ConnectionGuard.logInfo("/**********************Runing::Do getCardInformation() begin!**************/");
		if (result == null) {
			result = new IntStringPair();
		}

		// A failed initialize is reported as 90001, the same code used below when selectDir fails.
		// The two cases differ only in their log messages.
		result = initialize();
		if (result.number != 0) {
			ConnectionGuard.logError("Error::Do initialize() fail!");
			result.number = 90001;
			result.text = "initialize() fail";
			return result;
		}

		//刷卡--选中目录，读取目录
		String CARD_1001_SELECT = "";
		String CPU_CARD_1001_SELECT = "";
		// The two bytes passed to transCommand depend on the device type: 82/10 for type 0, A3/00
		// for type 1 and C2/01 for type 2. Other types pass empty strings.
		if (BleConfig.getDeviceType() == 0) {
			CARD_1001_SELECT = "82";
			CPU_CARD_1001_SELECT = "10";
		} else if (BleConfig.getDeviceType() == 1) {
			CARD_1001_SELECT = "A3";
			CPU_CARD_1001_SELECT = "00";
		} else if (BleConfig.getDeviceType() == 2) {
			CARD_1001_SELECT = "C2";
			CPU_CARD_1001_SELECT = "01";
		}
		result = selectDir("1001", CARD_1001_SELECT, CPU_CARD_1001_SELECT);
		if (result.number != 0) {
			// 选择目录失败
			result.number = 90001;
			result.text = "transCommand() fail";
			ConnectionGuard.logError("Error::Do selectDir() fail!");
			return result;
		}
		// Fixed read command. result.text is not passed on after it succeeds:
		// FrameParser.parseStatusReport receives only the caller's cardInformation to fill.
		String cardcmd = "010500B095002B0205805C000204";
		result = transCommand(cardcmd, CARD_1001_SELECT, CPU_CARD_1001_SELECT);
		if (result.number != 0) {
			ConnectionGuard.logError("Error::Do transCommand() fail!");
			// 读二进制文件数据失败
			result.number = 90002;
			result.text = "transCommand() fail";
			return result;
		}
		int  ret_int= FrameParser.parseStatusReport(cardInformation);
		if (ret_int != 0) {
			result.setNumber(90003);
			result.setText("getCardInformation() fail");
			ConnectionGuard.logError("Error::Do WJGetDataInit.decode_GetCardInformation() error: " + ret_int);
			return result;
		}
		result.setNumber(0);
		result.setText("success");
		ConnectionGuard.logInfo("/*************************Runing::Do getCardInformation() end!*********************/");
		return result;
	}

	// 读取持卡人记录
	public IntStringPair readCardOwnerRecord(CardOwner cardOwner) {
		ConnectionGuard.logInfo("/**********************Runing::Do readCardOwnerRecord() begin!**************/");
		if (result == null) {
			result = new IntStringPair();
		}

		// Unlike getCardInformation, this method sends no initialize() before selecting 3F00. The
		// device-type byte pair is chosen the same way.
		String CARD_3F00_SELECT = "";
		String CPU_CARD_3F00_SELECT = "";
		if (BleConfig.getDeviceType() == 0) {
			CARD_3F00_SELECT = "82";
			CPU_CARD_3F00_SELECT = "10";
		} else if (BleConfig.getDeviceType() == 1) {
			CARD_3F00_SELECT = "A3";
			CPU_CARD_3F00_SELECT = "00";
		} else if (BleConfig.getDeviceType() == 2) {
			CARD_3F00_SELECT = "C2";
			CPU_CARD_3F00_SELECT = "01";
		}

		result = selectDir("3F00", CARD_3F00_SELECT, CPU_CARD_3F00_SELECT);
		if (result.number != 0) {
			//选择目录失败
			result.setNumber(11001);
			result.setText("selectDir fail");
			ConnectionGuard.logError("Error::Do selectDir 3F00 fail!");
			return result;
		}

		String cardcmd = "010500B0960037";
		result = transCommand(cardcmd, CARD_3F00_SELECT, CPU_CARD_3F00_SELECT);
		if (result.number != 0) {
			ConnectionGuard.logError("Error::Do transCommand() fail!");
			//读二进制文件数据失败
			result.number = 11002;
			// The text set by transCommand, such as "response timeout fail!", is kept. Only the
			// code becomes 11002.
			result.text = result.text;
			return result;
		}

		int ret_int= FrameParser.parseTextResponse(cardOwner);
		if (ret_int != 0) {
			//读二进制文件数据失败
			result.number = 11002;
			result.text = "transCommand() fail";
			ConnectionGuard.logError("Error::Do WJGetDataInit.decode_ReadCardOwnerRecord() error!"+ ret_int);
			return result;
		}
		//正常进行
		result.setNumber(0);
		result.setText("success");
		ConnectionGuard.logInfo("/*************************Runing::Do readCardOwnerRecord() end!*********************/");
		return result;
	}

	// 连接蓝牙设备
	public IntStringPair connectDevice(String deviceId) {
		ConnectionGuard.logInfo("/**********Runing::Do connectDevice() start!**************/");
		if (result == null) {
			result = new IntStringPair();
		}

		// A null or empty deviceId returns 10001 before any Bluetooth state is touched.
		boolean b1 = deviceId == null;
		if (b1 || deviceId.equals("")) {
			// 生成新的错误码
			result.setNumber(10001);
			result.setText("deviceId is null");
			ConnectionGuard.logError("Error:: paramater deviceId is null");
			return result;
		}

		// The address is stored even if connecting fails later.
		BluetoothState.deviceAddress = deviceId;

		// The connected flag short-circuits everything: no link check is made, and code 0 is
		// returned with "Is Connected".
		if (BluetoothState.connected) {
			ConnectionGuard.logInfo("设备已连接");
			result.setNumber(0);
			result.setText("Is Connected");
		} else {
			// gattState 20 is the value the scan loop below waits for. The log here treats it as
			// linked but with notifications not yet enabled, so only enableTxNotification is
			// retried. A nonzero flag falls through to the -1 failure at the end.
			if (BluetoothState.gattState == 20) {
				ConnectionGuard.logError("设备已连接，未使能服务");
				int flag = BluetoothState.scanner.enableTxNotification();
				if (flag == 0) {
					BluetoothState.connected = true;
					result.number = 0;
					result.text = "connectDevice success!";
					ConnectionGuard.logError("/********************设备已连接，未使能服务，只使能服务，并使能成功************************/");
					return result;
				}
			} else {
				if (BluetoothState.bluetoothAdapter == null) {
					BluetoothState.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				}
				// A disabled adapter is switched on, and the thread sleeps 5 seconds before
				// scanning. An interrupt only prints its trace, and scanning goes on.
				if (!BluetoothState.bluetoothAdapter.isEnabled()) {
					// 使能
					ConnectionGuard.logError("connectDevice() Enable mBluetoothAdapter");
					BluetoothState.bluetoothAdapter.enable();
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// gattState is set to 21 before scanning, so a stale 20 cannot end the wait loop
				// at once.
				BluetoothState.connected = false;
				BluetoothState.gattState = 21;
				ConnectionGuard.logInfo("Runing::Do scanBleDevice() start!");
				BluetoothState.connectStarted = false;

				if (null == BluetoothState.scanner) {
					BluetoothState.scanner = new BleScanner();
				}
				BluetoothState.scanner.scanBleDevice();
				long stime = System.currentTimeMillis();
				// Polls without sleeping until gattState becomes 20 or timeoutMillis elapses.
				// Nothing in this loop changes gattState. Example: with timeoutMillis 10000 and
				// the state reaching 20 after 3 s, the loop exits on the first check after that.
				while (true) {
					long ctime = System.currentTimeMillis();
					if (ctime - stime < BluetoothState.timeoutMillis) {
						if (BluetoothState.gattState == 20) {
							ConnectionGuard.logInfo("连接到示例设备");
							int flag = BluetoothState.scanner.enableTxNotification();
							if (flag == 0) {
								BluetoothState.connected = true;
								result.number = 0;
								result.text = BluetoothState.deviceAddress;
								ConnectionGuard.logInfo("/********************设备已连接，未使能服务，只使能服务，并使能成功************************/");
								return  result;
							}
							// A failed enableTxNotification breaks out to the shared -1 failure
							// below instead of returning here.
							break;
						}
					} else {
						try {
							// On timeout, the scan is stopped using the scanner's callback,
							// followed by a 1 s pause, and 10003 is returned. Exceptions from
							// either step are only printed.
							BluetoothState.bluetoothAdapter.stopLeScan(BluetoothState.scanner.scanCallback);
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						BluetoothState.connectStarted = false;
						// 生成新的错误码
						result.setNumber(10003);
						result.setText("Error::扫描设备超时");
						ConnectionGuard.logError("Error::扫描设备超时");
						return result;
					}
				}
			}
			// Reached when enabling notifications fails on either path.
			BluetoothState.connected = false;
			result.number = -1;
			result.text = "connectDevice fail!";
			ConnectionGuard.logError("/********************设备已连接，未使能服务，只使能服务，并使能失败************************/");
		}
		return result;
	}

	//充值第一步
	public IntStringPair loadCreditGetMac1(String cardId,int pointType,String terminalNo,
										   String pinCode,String procType,String keyIndex) {
		ConnectionGuard.logInfo("/**********Runing::Do loadCreditGetMac1() begin!*************/");
		if (result == null) {
			result = new IntStringPair();
		}
		// Steps run in a fixed order: initialize, select 1001, verify PIN, then request MAC1. Each
		// failure returns its own code from 15000 to 15007 and skips the later steps.
		result = initialize();
		if (result.number != 0) {
			ConnectionGuard.logError("Error::Do initialize() fail!");
			//生成新的错误码
			result.number = 15000;
			result.text = "initialize() fail";
			return result;
		}

		String CARD_1001_SELECT = "";
		String CPU_CARD_1001_SELECT = "";

		if (BleConfig.getDeviceType() == 0) {
			CARD_1001_SELECT = "82";
			CPU_CARD_1001_SELECT = "10";
		} else if (BleConfig.getDeviceType() == 1) {
			CARD_1001_SELECT = "A3";
			CPU_CARD_1001_SELECT = "00";
		} else if (BleConfig.getDeviceType() == 2) {
			CARD_1001_SELECT = "C2";
			CPU_CARD_1001_SELECT = "01";
		}
		result = selectDir("1001", CARD_1001_SELECT,CPU_CARD_1001_SELECT);

		if (result.number != 0) {
			//选择目录失败
			result.setNumber(15001);
			result.setText("selectDir fail");
			ConnectionGuard.logError("Error::Do selectDir fail!");
			return result;
		}

		// The PIN length is halved into a byte count, so it must be even. An odd length returns
		// 15002 without sending anything.
		if ((pinCode.length() % 2) != 0) {
			//input PIN
			result.setNumber(15002);
			result.setText("pinCode.length() is error!");
			ConnectionGuard.logError("Error::Do pinCode.length() is error!");
			return result;
		} else {
			//input PIN
			String cardcmd = "01" + HexCodec.intToHex((pinCode.length() / 2) + 5) + "00200000"+ HexCodec.intToHex(pinCode.length() / 2) + pinCode;
			result = transCommand(cardcmd, CARD_1001_SELECT, CPU_CARD_1001_SELECT);
			if (result.number != 0){
				ConnectionGuard.logError("Error::Do transCommand() fail!");
				//input PIN
				result.number = 15003;
				result.text = "transCommand() fail";
				return result;
			}

			// transCommand only confirms that a reply arrived. The PIN result itself is checked
			// from the reply here.
			result.number = FrameParser.verifyFrame();
			if (result.number != 0) {
				result.setNumber(15004);
				result.setText("pin fail");
				ConnectionGuard.logError("Error::Do WJGetDataInit.Decode_PROG_PIN() error!");
				return result;
			}
		}
		ConnectionGuard.logInfo("Running::Do loadCredit start!");
		//Load Credit GET MAC1
		if (procType.length() != 2 || keyIndex.length() != 2) {
			result.setNumber(15005);
			result.setText("procType.length() or keyIndex.length() is error!");
			ConnectionGuard.logError("Error::Do procType.length() or keyIndex.length() is error!");
			return result;
		} else {
			// 金额按大端 4 字节编码
			String cardcmd = "0110805000" + procType + "0B" + keyIndex + HexCodec.bytesToHex(new byte[]{(byte) (pointType >> 24), (byte) (pointType >> 16), (byte) (pointType >> 8), (byte) (pointType >> 0)}) + terminalNo;
			result = transCommand(cardcmd, CARD_1001_SELECT, CPU_CARD_1001_SELECT);
			if (result.number != 0) {
				//Load Credit GET MAC1
				ConnectionGuard.logError("Error::Do transCommand() fail: " + result.number);
				result.number = 15006;
				// The text from transCommand is kept, and only the code becomes 15006.
				result.text = result.text;
				return result;
			} else {
				//Load Credit GET MAC1
				int flag = FrameParser.parseConfigBlock();
				if (flag != 0) {
					result.setNumber(15007);
					result.setText("decode_LoadCreditGetMac1  fail");
					ConnectionGuard.logError("Error::Do WJInit.Decode_PROG_LoadCreditGetMac1() error: " + flag);
					return result;
				}
			}
		}

		// Only the last 16 characters of a longer cardId are reported, so a 20-character id drops
		// its first 4. Shorter ids pass unchanged.
		if (cardId.length() >16){
			result.text ="a_cid=";
			cardId= cardId.substring(cardId.length() - 16);
			result.text+=cardId;
		}else{
			result.text ="a_cid=";
			result.text+=cardId;
		}
		// result.text becomes a query-style string such as "a_cid=...&a_pt=1000&a_rnd=...". a_rnd
		// and a_m1 keep only their first 8 hex characters. a_cbb is the big-endian int at offset 0
		// of cbbBytes, written in decimal. a_on is the full hex of onlineNumber.
		result.text+="&a_pt="+pointType;
		result.text+="&a_rnd="+HexCodec.bytesToHex(ProtocolState.recordHeader.random).substring(0, 8);
		result.text+="&a_cbb="+ByteStringUtil.readBigEndianInt(ProtocolState.recordHeader.cbbBytes, 0);
		result.text+="&a_m1="+HexCodec.bytesToHex(ProtocolState.recordHeader.mac1).substring(0, 8);
		result.text+="&a_on="+ HexCodec.bytesToHex(ProtocolState.recordHeader.onlineNumber);
		result.number=0;
		ConnectionGuard.logInfo("/*********Runing::Do loadCreditGetMac1() end!*********/");
		return result;
	}

	//选择目录
	public IntStringPair selectDir(String dir,String CARD_1001_SELECT, String cpu) {
		ConnectionGuard.logInfo("/******************Runing::Do selectDir() start!********************/");
		if (result == null) {
			result = new IntStringPair();
		}

		boolean b10 = dir == null;
		// dir must be exactly 4 characters, as in "1001" or "3F00". Null or any other length
		// returns 50001 without sending.
		if (b10 || dir.length() != 4) {
			//选中目录失败
			ConnectionGuard.logError("Error::Do parameter is error !");
			//生成新的错误码
			result.number = 50001;
			result.text = " dir parameter is error";
			return result;
		}

		String cmd = "010700A4000002" + dir;
		// 发出指令，执行行为
		result = transCommand(cmd, CARD_1001_SELECT, cpu);
		if (result.number != 0) {
			//选中目录失败
			ConnectionGuard.logError("Error::Do transCommand() fail!");
			//生成新的错误码
			result.number = 50002;
			result.text = "transCommand() fail";
			return result;
		}
		// A reply alone is not success: verifyAck must also return 0, or the method returns 50003.
		int fid_select=FrameParser.verifyAck();
		if (fid_select != 0) {
			//选中目录失败
			ConnectionGuard.logError("Error::Do selectDir() fail: " + fid_select);
			//生成新的错误码
			result.number = 50003;
			result.text = "selectDir() fail !";
			return result;
		}

		result.number = 0;
		result.text = "selectDir() success !";
		ConnectionGuard.logInfo("/*******************Runing::Do selectDir() end!******************/");
		return result;
	}

	//加载信用--写卡
	public IntStringPair loadCreditWriteCard(String mac2) {
		ConnectionGuard.logInfo("/*********Runing::Do loadCreditWriteCard() begin!*********/");
		if (result == null) {
			result = new IntStringPair();
		}
		// mac2 must be exactly 22 characters, and its content is not checked. This method sends no
		// initialize() or selectDir() of its own.
		if (mac2.length() != 22) {
			result.setNumber(16001);
			result.setText("The parameter mac2.length is error!");
			ConnectionGuard.logError("Error::The parameter mac2.length is error!");
			return result;
		} else {
			//加载信用--写卡
			String CARD_1001_SELECT = "";
			String CPU_CARD_1001_SELECT = "";
			if (BleConfig.getDeviceType() == 0) {
				CARD_1001_SELECT = "82";
				CPU_CARD_1001_SELECT = "10";
			} else if (BleConfig.getDeviceType() == 1) {
				CARD_1001_SELECT = "A3";
				CPU_CARD_1001_SELECT = "00";
			} else if (BleConfig.getDeviceType() == 2) {
				CARD_1001_SELECT = "C2";
				CPU_CARD_1001_SELECT = "01";
			}
			String cardcmd = "0110805200" + "00" + "0B" + mac2;
			result = transCommand(cardcmd, CARD_1001_SELECT, CPU_CARD_1001_SELECT);
			if (result.number != 0) {
				ConnectionGuard.logError("Error::Do transCommand() fail: " + result.number);
				result.number = 16002;
				result.text = "transCommand() fail";
				return result;
			}
			else{
				int flag=  FrameParser.parseKeyBlock();
				if (flag != 0) {
					result.setNumber(16003);
					result.setText("decode_LoadCreditWriteCard fail");
					ConnectionGuard.logError("Error::Do LoadCreditWriteCard() error: " + flag);
					return result;
				}
			}
			result.setNumber(0);
			// On success, the text is the hex of ProtocolState.packetHeader.tac rather than
			// "success".
			result.setText(HexCodec.bytesToHex(ProtocolState.packetHeader.tac));
		}
		ConnectionGuard.logInfo("/***********Runing::Do loadCreditWriteCard() end!**************/");
		return result;
	}

	/**
	 * Sends one command and blocks the calling thread until the reply flag is seen. It returns
	 * code 0 with the reply hex, or -1 if the connection is not ready, -2 if sending fails, -3 on
	 * timeout and -4 if parsing fails. cla and p1 go to sendCommand unchanged and may be null, as
	 * initialize passes them.
	 */
	public IntStringPair transCommand(String command, String cla, String p1) {
		ConnectionGuard.logInfo("/************************Runing::Do transCommand() begin!*****************************/");
		// busy is cleared before sending so that a flag left over from an earlier reply cannot end
		// the wait below at once.
		ProtocolState.busy = false;
		if (result == null) {
			result = new IntStringPair();
		}
		if (!ConnectionGuard.isConnectionReady()) {
			result.number = -1;
			result.text = "getCheck() fail";
			ConnectionGuard.logError("Error::Do ActionUtil.getCheck() return false!");
			return result;
		}
		// The timeout clock starts before sendCommand, so the time spent sending counts against
		// responseTimeoutMillis.
		long stime = System.currentTimeMillis();
		int ret = BleProtocolHandler.sendCommand(command, cla, p1);
		if (ret == 0) {
			// Busy-waits without sleeping. Nothing in this method sets busy to true, so the loop
			// ends only when busy turns true or the timeout passes.
			while (true) {
				long ctime = System.currentTimeMillis();
				if (ctime - stime < ProtocolState.responseTimeoutMillis) {
					if (ProtocolState.busy) {
						// Cleared again so the next command starts from false.
						ProtocolState.busy = false;
						break;
					}
				} else {
					//响应超时
					result.number = -3;
					result.text = "response timeout fail!";
					ConnectionGuard.logError("Error::response timeout fail!");
					return result;
				}
			}
			ret = BleProtocolHandler.parseResponse();
			if (ret == 0) {
				// Only the first frame.length bytes of frame.data become the returned text.
				result.text = ByteStringUtil.bytesToHex(ProtocolState.frame.data, ProtocolState.frame.length);
				result.number = 0;
				ConnectionGuard.logInfo("/**********************************Runing::Do transCommand() end!*******************/");
				return result;
			} else {
				//解析数据失败
				result.number = -4;
				result.text = "analysis fail!";
				ConnectionGuard.logError("Error::analysis fail: " + ret);
				return result;
			}
		} else {
			//发送失败
			result.number = -2;
			result.text = "send fail";
			ConnectionGuard.logError("Error::Do send data fail: " + ret);
			return result;
		}
	}
}
