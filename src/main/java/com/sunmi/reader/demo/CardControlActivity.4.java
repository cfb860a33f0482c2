package com.sunmi.reader.demo;

import android.app.Activity;

import com.sunmi.reader.usbhid.SunmiReader;

import java.util.Arrays;

public class CardControlActivity extends Activity{

	public static SunmiReader sunmireader = new SunmiReader();

	// 打印相关的变量
	private char tag;
	private String texttemp;
	private String data;
	private String writedata;
	private String rand;
	private int ret;
	private int totallen;
	private int totallenlog;
	private int totallenerror;
	private char[] totaltext;
	private char[] totaltextlog;
	private char[] totaltexterror;
    
	// iso14443B相关的变量
	private static byte[] pupi;
	private static byte[] appField;
	private static byte[] protocol;

	// iso15693相关的变量
	private static byte[] iso15693uid;
	
	// felica相关的变量
	private static byte[] felicauid;
	private byte[] type;
	
	public int ISO14443BCheckCard() {

		byte[] pupi_t = new byte[4];
		byte[] appField_t = new byte[4];
		byte[] protocol_t = new byte[4];
		// Only when the first six bytes of type match this sequence is the search tried up to
		// three times, stopping at the first non-negative result; otherwise it is tried once. type
		// must hold at least six entries.
		if ((type[0] == 'R')&&(type[1]== '3')&&(type[2] == '2')&&(type[3] == '1')&&(type[4] == 'S')&&(type[5] == 'T')) {
			for (int i=0; i<3; i++) {
				ret = sunmireader.iso14443BCheckCard((byte) 0,pupi_t,appField_t,protocol_t);
				if (ret >= 0) {
					break;
				}
			}
		}else {
		    ret = sunmireader.iso14443BCheckCard((byte) 0,pupi_t,appField_t,protocol_t);
		}
		// -7：读写器不支持该协议
		if (ret == -7) {
			// Unsupported-protocol messages go to the error buffer, card details to totaltext, and
			// search progress to totaltextlog. Every append needs free room in its array, because
			// System.arraycopy throws when the copy would run past the end.
			texttemp = "读写器不支持ISO14443B协议\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltexterror, totallenerror,
					texttemp.length());
			totallenerror += texttemp.length();
			return -1;
		} else if (ret == 0) {
			// A card is handled only if it differs from the stored static pupi, appField and
			// protocol, or if all three stored arrays are zero. The same card left on the reader
			// therefore does not beep or print again. The stored arrays must be non-null and no
			// longer than 4 bytes, because the copies below use their lengths.
			if (!(Arrays.equals(appField, appField_t))
					|| !(Arrays.equals(pupi, pupi_t))
					|| !(Arrays.equals(protocol, protocol_t))||((pupi[0]==0&&pupi[1]==0&&pupi[2]==0&&pupi[3]==0)&&(appField[0]==0&&appField[1]==0&&appField[2]==0&&appField[3]==0)&&(protocol[0]==0&&protocol[1]==0&&protocol[2]==0&&protocol[3]==0))) {
				System.arraycopy(appField_t, 0, appField, 0, appField.length);
				System.arraycopy(pupi_t, 0, pupi, 0, pupi.length);
				System.arraycopy(protocol_t, 0, protocol, 0, protocol.length);
				sunmireader.beepTime('d');
				// 寻到卡片
				texttemp = "\n开始寻找非接ISO14443B的卡";
				System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
						texttemp.length());
				totallenlog += texttemp.length();
				DisplayShow(totaltextlog, totallenlog);
				texttemp = "2. 寻找到PUPI为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				String pupiB = BytestoHexString(pupi_t, pupi_t.length);
				texttemp = pupiB;
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "，应用信息为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				String appFieldB = BytestoHexString(appField_t,
						appField_t.length);
				texttemp = appFieldB;
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "，协议信息为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				String protocolB = BytestoHexString(protocol_t,
						protocol_t.length);
				texttemp = protocolB;
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443B\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始APDU透传数据：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				// The hex string becomes 4 command bytes. cmd.length is cast to byte, so commands
				// must stay under 128 bytes.
				String cmdString = "05000000";
				byte[] cmd = HexStringtoBytes(cmdString);
				texttemp = "APDU发送：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(cmd, cmd.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				byte[] rsp = new byte[1024];
				
				// With the same type match, the command goes through iso14443BDtu; otherwise it
				// goes through iso14443BAPDU. Both write the response into rsp, and a non-negative
				// ret is its byte count.
				if ((type[0] == 'R')&&(type[1]== '3')&&(type[2] == '2')&&(type[3] == '1')&&(type[4] == 'S')&&(type[5] == 'T')) {
					ret = sunmireader.iso14443BDtu(cmd, (byte) cmd.length, rsp);
						if (ret < 0) {
							if (ret == -7) {
								texttemp = "\n读写器不支持该指令";
							} else {
								texttemp = "\nDTU发送失败";
							}
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							DisplayShow(totaltext, totallen);
							// The ISO14443B bit (0x02) is set even when the send fails, so a
							// handled card is marked whether or not the command succeeded.
							tag |= 0x02;
							return 0;
						}
				}else {
						ret = sunmireader.iso14443BAPDU(cmd, (byte) cmd.length, rsp);
						if (ret < 0) {
							if (ret == -7) {
								texttemp = "\n读写器不支持该指令";
							} else {
								texttemp = "\nAPDU发送失败";
							}
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							DisplayShow(totaltext, totallen);
							tag |= 0x02;
							return 0;
						}
				}
				
				texttemp = "\nAPDU接收：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				// ret is used as the response length, so only the first ret bytes of the 1024-byte
				// rsp are shown.
				texttemp = BytestoHexString(rsp, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				DisplayShow(totaltext, totallen);

				// 关场
				sunmireader.iso14443BHalt();
				// The halt runs only on the success path. Both failure returns above skip it.
				tag |= 0x02;
			}
		} else {
			// "未寻找到接触式/非接IC卡"
			texttemp = "\n开始寻找非接ISO14443B的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			// tag is a 16-bit char, so this mask clears only bit 0x02 and keeps the 0x04 and 0x08
			// bits.
			tag &= 0xfffd;
			texttemp = "\n未寻找到非接ISO14443B的卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			return -1;
		}
		// The method returns -1 only for an unsupported protocol or when no card is found. Every
		// handled card returns 0, including failed commands.
		return 0;
	}

	// Felica卡测试代码
	public int FelicaCheckCard() {
		byte[] uid_t = new byte[16];
		if ((type[0] == 'R')&&(type[1]== '3')&&(type[2] == '2')&&(type[3] == '1')&&(type[4] == 'S')&&(type[5] == 'T')) {
			for (int i=0; i<3; i++) {
				ret = sunmireader.felicaCheckCard((byte) 0,uid_t);
				if (ret >= 0) {
					break;
				}
			}
		}else {
		    ret = sunmireader.felicaCheckCard((byte) 0,uid_t);
		}
		
		if (ret == -7) {
			texttemp = "读写器不支持ISO18092协议\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltexterror, totallenerror,
					texttemp.length());
			totallenerror += texttemp.length();
			return -1;
		} else if (ret == 0) {
			// This compares all 16 bytes of uid_t with the stored felicauid, so felicauid must be
			// non-null and at most 16 bytes long for the copy below.
			if (!Arrays.equals(felicauid, uid_t)) {
				System.arraycopy(uid_t, 0, felicauid, 0, felicauid.length);
				sunmireader.beepTime('d');

				texttemp = "\n开始寻找非接Felica卡";
				System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
						texttemp.length());
				totallenlog += texttemp.length();
				DisplayShow(totaltextlog, totallenlog);
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid_t, uid_t.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO18092，卡片类型：Felica卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				//卡片相关操作
				texttemp = "开始透传用户帧数据：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				byte[] ff = new byte[256];
				byte[] rsp = new byte[1024];
				String cmd_t = "00FFFF0000";
				// Two hex characters make one byte, so "00FFFF0000" gives len = 10 / 2 = 5.
				byte len = (byte)(cmd_t.length() / 2);
				byte[] cmd = HexStringtoBytes(cmd_t);
				// Only the first len bytes of the 256-byte ff buffer are shown and sent. The rest
				// stay zero.
				System.arraycopy(cmd, 0, ff, 0, len);
				
				
				// 透传，发送命令cmd_t,len为发送指令长度
				texttemp = "透传用户帧数据发送：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(ff, len);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				ret = sunmireader.felicaDtu(ff, len, rsp);
				if (ret < 0) {
					if (ret == -7) {
						texttemp = "\n读写器不支持ISO18092协议";
					} else {
						texttemp = "\n透传用户帧数据失败";
					}
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x04;
					return 0;
				}
				
				texttemp = "\n透传用户帧数据接收：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(rsp, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				DisplayShow(totaltext, totallen);
				tag |= 0x04;

			}

		} else {
			// "未寻找到接触式/非接IC卡"
			texttemp = "\n开始寻找非接Felica卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			// This clears only the Felica bit 0x04.
			tag &= 0xfffb;
			texttemp = "\n未寻找到非接Felica卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			return -1;
		}
		return 0;
	}

	// ISO15693卡测试代码
	public int ISO15693CheckCard() {
		// iso15693CheckCard fills this 8-byte UID, which then addresses the block reads and
		// writes.
		byte[] uid_t = new byte[8];
		if ((type[0] == 'R')&&(type[1]== '3')&&(type[2] == '2')&&(type[3] == '1')&&(type[4] == 'S')&&(type[5] == 'T')) {
			for (int i=0; i<3; i++) {
				ret = sunmireader.iso15693CheckCard(false,uid_t);
				if (ret >= 0) {
					break;
				}
			}
		}else {
		    ret = sunmireader.iso15693CheckCard(false,uid_t);
		}
		if (ret == -7) {
			texttemp = "读写器不支持ISO15693协议\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltexterror, totallenerror,
					texttemp.length());
			totallenerror += texttemp.length();
			return -1;
		} else if (ret == 0) {
			// A UID equal to the stored iso15693uid is skipped, so the read/write cycle runs once
			// per new card.
			if (!Arrays.equals(iso15693uid, uid_t)) {
				System.arraycopy(uid_t, 0, iso15693uid, 0, iso15693uid.length);
				sunmireader.beepTime('d');
				// 寻到卡片
				texttemp = "\n开始寻找非接ISO15693的卡";
				System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
						texttemp.length());
				totallenlog += texttemp.length();
				DisplayShow(totaltextlog, totallenlog);
			
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid_t, uid_t.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO15693\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				// 1.读块
				texttemp = "开始读取块数据：\n读取块首地址为0x01，块数目：1，\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				// Block 1 is read into a 4-byte buffer, written, then read again into the same
				// buffer. The second dump therefore shows the value after the write.
				byte[] block = new byte[4];
				ret = sunmireader.iso15693ReadBlock(uid_t, (byte)1, block);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x08;
					return 0;
				} else {
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(block, block.length);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}

				// 2.写块
				texttemp = "\n开始写入块数据：\n写入块首地址为0x01，块数目：1，写入数据为：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				byte[] sendData = new byte[4];
				// writedata is always 8 characters. A short rand is left-padded with the start of
				// "01020304", and a long one is cut. For example, rand "123" gives "01020" + "123"
				// = "01020123", which is 4 bytes. HexStringtoBytes must return at least 4 bytes
				// for the copy below.
				data = "01020304";

				rand = String.valueOf(Rand());  // 随机生成写入数据
				if(rand.length() < data.length()){ // 处理生成的随机数据格式，作为写入数据，模拟真实应用场景
					writedata = data.substring(0, data.length()-rand.length()) + rand;
				}else{
					writedata = rand.substring(0, data.length());
				}
				data = writedata;
			
				System.arraycopy(HexStringtoBytes(data), 0, sendData, 0, sendData.length);

				texttemp = BytestoHexString(sendData, sendData.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				// A write failure returns before the verifying read, with tag bit 0x08 already
				// set.
				ret = sunmireader.iso15693WriteBlock(uid_t, (byte)1, sendData);
				if (ret < 0) {
					texttemp = "，写入数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x08;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				// 3.再次读块，验证写入是否成功
				texttemp = "开始读取块数据：\n读取块首地址为0x01，块数目：1，\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				ret = sunmireader.iso15693ReadBlock(uid_t, (byte)1, block);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x08;
					return 0;
				} else {
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(block, block.length);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}
				DisplayShow(totaltext, totallen);
				tag |= 0x08;
			}
		} else {
			// "未寻找到接触式/非接IC卡"
			texttemp = "\n开始寻找非接ISO15693的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			// This clears only the ISO15693 bit 0x08.
			tag &= 0xfff7;
			texttemp = "\n未寻找到非接ISO15693的卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);

			return -1;

		}
		return 0;
	}
	
}
