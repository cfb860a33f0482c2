package com.sunmi.reader.demo;

import android.app.Activity;

import com.sunmi.reader.usbhid.SunmiReader;

import java.util.Arrays;

/**
 * Demo screen that polls the reader for an ISO 14443-A card and writes each step as text into two
 * char buffers. totaltextlog holds the search messages and totaltext holds the card operations,
 * and each buffer has its own running length.
 */
public class CardControlActivity extends Activity {
	private int ret;
	private int totallen, totallenlog;
	/**
	 * Only bit 0 is touched here. It is set once a found card has been handled, whether the steps
	 * succeeded or failed, and cleared when no card is found.
	 */
	private char tag;
	/**
	 * Appends copy straight into these arrays, so each must be large enough for all text added to
	 * it. Copying past the end throws IndexOutOfBoundsException.
	 */
	private char[] totaltextlog;
	private char[] totaltext;
	private String texttemp;
	private String data;
	private String rand;
	private String writedata;
	// ISO 14443-A card UID
	private static byte[] iso14443auid;
	/**
	 * Only the first six bytes are read below, so this array must hold at least six.
	 */
	private byte[] type;
	/**
	 * One reader instance is shared by every instance of this activity.
	 */
	public static SunmiReader sunmireader = new SunmiReader();

	/**
	 * Looks for one card, then runs a fixed read/write or RATS/APDU sequence chosen by the card
	 * type and appends the results. Returns -1 only when no card answers. Every other outcome
	 * returns 0, including a repeat of the last card and any failed step.
	 */
	public int ISO14443ACheckCard() {
		// card type reported by the reader for the found card
		byte[] type = new byte[2];
		// When the search result is positive it is used as the UID length for printing, so only
		// the first ret bytes of this 10-byte buffer are shown.
		byte[] uid = new byte[10];
		byte[] blockdata;
		byte[] writeblockdata;
		int i;
		// The local type declared above shadows the field, and this condition is the only place
		// that reads the field. When its first six bytes match this pattern, the search is retried
		// and called with true.
		if ((this.type[0] == 0x52) && (this.type[1] == 0x33) && (this.type[2] == 0x32)
				&& (this.type[3] == 0x31) && (this.type[4] == 0x53) && (this.type[5] == 0x54)) {
			for (i = 0; i < 3; i++) {
				ret = sunmireader.iso14443ACheckCard(true, uid, type); // try up to 3 times
				// Any non-negative result ends the retries, but only a result above zero counts as
				// a found card below. A result of 0 therefore takes the not-found path.
				if (ret >= 0) {
					break;
				}
			}
		} else {
			ret = sunmireader.iso14443ACheckCard(false, uid, type);
		}
		if (ret > 0) {// find card
			// Arrays.equals compares whole arrays, so a repeat matches only when the stored UID
			// has the same length as uid (10), and the bytes past ret are compared too. An
			// unchanged card returns before the beep and adds no new text.
			if (Arrays.equals(iso14443auid, uid)) {// 同一张卡，不重复处理
				return 0;
			}
			// The UID is stored before any card operation runs. A card whose steps fail is
			// therefore still skipped on later calls until a different UID is seen.
			System.arraycopy(uid, 0, iso14443auid, 0, iso14443auid.length);

			sunmireader.beepTime('d');

			texttemp = "\n开始寻找非接ISO14443A的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog,
					totallenlog, texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);

			// The branches test type[0] and type[1] in this order, and the 0x02 and 0x08 branches
			// check only the first byte. Any pair not listed ends with the unsupported-card
			// message and returns 0.
			if ((type[0] == (byte) 0x04) && (type[1] == (byte) 0x00)) {
				// M1 S50
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443A，卡片类型：M1 S50卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始读取块数据：\n读取块地址为0x01，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] key = HexStringtoBytes("FFFFFFFFFFFF");

				// Authentication must succeed before block 0x01 is read or written. Each failing
				// step appends its message, shows totaltext, sets bit 0 of tag and returns 0.
				ret = sunmireader.iso14443AM1Auth((byte) 0x00, (byte) 0x01, key);
				if (ret < 0) {
					texttemp = "认证失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}

				// 16 bytes, matching the 32 hex digits written to the same block below.
				blockdata = new byte[16];
				ret = sunmireader.iso14443AM1ReadBlock((byte) 0x01, blockdata);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(blockdata, blockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "\n开始写入块数据：\n写入块地址为0x01，写入数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				// data is 32 hex digits, i.e. 16 bytes. The decimal digits of Rand() replace the
				// same number of trailing digits, so the length stays 32. For example, a value of
				// 1234 turns the last four zeros into 1234. The result stays valid hex only while
				// the value is non-negative.
				data = "20170615112233445566778899000000";
				rand = String.valueOf(Rand());
				writedata = data.substring(0, data.length() - rand.length());
				writedata += rand;
				writeblockdata = HexStringtoBytes(writedata);
				texttemp = BytestoHexString(writeblockdata,
						writeblockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				ret = sunmireader.iso14443AM1WriteBlock((byte) 0x01,
						writeblockdata);
				if (ret < 0) {
					texttemp = "，写入数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "开始读取块数据：\n读取块地址为0x01，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				// The same block is read again into blockdata after the write, so the two hex
				// dumps show what the card held before and after.
				ret = sunmireader.iso14443AM1ReadBlock((byte) 0x01, blockdata);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(blockdata, blockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
			} else if (type[0] == (byte) 0x02) {
				// M1 S70
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443A，卡片类型：M1 S70卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始读取块数据：\n读取块地址为0x01，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] key = HexStringtoBytes("FFFFFFFFFFFF");

				// Same authenticate, read, write, read-back sequence as the branch above, on block
				// 0x01 with 16-byte blocks.
				ret = sunmireader.iso14443AM1Auth((byte) 0x00, (byte) 0x01, key);
				if (ret < 0) {
					texttemp = "认证失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}

				blockdata = new byte[16];
				ret = sunmireader.iso14443AM1ReadBlock((byte) 0x01, blockdata);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(blockdata, blockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "\n开始写入块数据：\n写入块地址为0x01，写入数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				// Same derivation as above: 32 hex digits whose tail is replaced by the digits of
				// Rand().
				data = "20170615112233445566778899000000";
				rand = String.valueOf(Rand());
				writedata = data.substring(0, data.length() - rand.length());
				writedata += rand;
				writeblockdata = HexStringtoBytes(writedata);
				texttemp = BytestoHexString(writeblockdata,
						writeblockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				ret = sunmireader.iso14443AM1WriteBlock((byte) 0x01,
						writeblockdata);
				if (ret < 0) {
					texttemp = "，写入数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "开始读取块数据：\n读取块地址为0x01，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				ret = sunmireader.iso14443AM1ReadBlock((byte) 0x01, blockdata);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(blockdata, blockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
			} else if (type[0] == (byte) 0x08) {
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443A，卡片类型：Pro CPU卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始RATS：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] cpupara;
				// ret is the number of RATS response bytes, and only that many are printed.
				cpupara = new byte[255];
				ret = sunmireader.iso14443ARats(cpupara);
				if (ret < 0) {
					texttemp = "rats失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				} else {
					texttemp = "rats成功：";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					// The RATS step must succeed before the APDU exchange. On failure the method
					// returns before any APDU is sent.
					texttemp = BytestoHexString(cpupara, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}

				texttemp = "\n开始APDU透传数据：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				byte[] apducmd = HexStringtoBytes("00A40000023F00");
				texttemp = "APDU发送：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(apducmd, apducmd.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				// Only the first ret bytes of this buffer are printed.
				byte[] apdu = new byte[1024];
				// The length is cast to a signed byte, so a command longer than 127 bytes would
				// pass a negative length. This command is 7 bytes.
				ret = sunmireader.iso14443AAPDU(apducmd, (byte) apducmd.length,
						apdu);
				if (ret < 0) {
					texttemp = "\nAPDU发送失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				} else {
					texttemp = "\nAPDU接收：";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(apdu, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}
			} else if ((type[0] == 0x04) && (type[1] == 0x03)) { // ProX CPU
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443A，卡片类型：ProX CPU卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始RATS：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] cpupara;
				cpupara = new byte[255];
				// Same RATS then APDU sequence as the branch above.
				ret = sunmireader.iso14443ARats(cpupara);
				if (ret < 0) {
					texttemp = "rats失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				} else {
					texttemp = "rats成功：";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(cpupara, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}

				texttemp = "\n开始APDU透传数据：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				byte[] apducmd = HexStringtoBytes("00A40000023F00");
				texttemp = "APDU发送：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(apducmd, apducmd.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] apdu = new byte[1024];
				ret = sunmireader.iso14443AAPDU(apducmd, (byte) apducmd.length,
						apdu);
				if (ret < 0) {
					texttemp = "\nAPDU发送失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				} else {
					texttemp = "\nAPDU接收：";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(apdu, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}
			} else if ((type[0] == 0x44) && (type[1] == 0x03)) {
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443A，卡片类型：DESFire CPU卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始RATS：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] cpupara;
				cpupara = new byte[255];
				// Same RATS then APDU sequence as the branches above.
				ret = sunmireader.iso14443ARats(cpupara);
				if (ret < 0) {
					texttemp = "rats失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				} else {
					texttemp = "rats成功：";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(cpupara, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}

				texttemp = "\n开始APDU透传数据：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				byte[] apducmd = HexStringtoBytes("00A40000023F00");
				texttemp = "APDU发送：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(apducmd, apducmd.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				byte[] apdu = new byte[1024];
				ret = sunmireader.iso14443AAPDU(apducmd, (byte) apducmd.length,
						apdu);
				if (ret < 0) {
					texttemp = "\nAPDU发送失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				} else {
					texttemp = "\nAPDU接收：";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					texttemp = BytestoHexString(apdu, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
				}
			} else if ((type[0] == 0x44) && (type[1] == 0x00)) {
				// UltraLight M0
				texttemp = "2. 寻找到UID为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(uid, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "的卡片\n卡片协议类型：ISO14443A，卡片类型：UltraLight卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "3. 开始操作卡片：\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = "开始读取块数据：\n读取块首地址为0x05，块数目：1，\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				// This branch reads and writes 4-byte blocks at address 0x05, unlike the 16-byte
				// blocks at 0x01 above.
				blockdata = new byte[4];
				ret = sunmireader.iso14443AM0ReadBlock((byte) 0x05, blockdata);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(blockdata, blockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "\n开始写入块数据：\n写入块首地址为0x05，块数目：1，写入数据为：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				writeblockdata = new byte[4];
				// data is 8 hex digits, i.e. 4 bytes. A shorter random value replaces the trailing
				// digits, so 123 gives 11223123. A value of 8 or more digits is cut to its first
				// 8, so 123456789 gives 12345678.
				data = "11223344";
				rand = String.valueOf(Rand());
				if (rand.length() < data.length()) {
					writedata = data.substring(0, data.length() - rand.length());
					writedata += rand;
				} else {
					writedata = rand.substring(0, data.length());
				}
				data = writedata;
				// Exactly four bytes are copied, so the decoded writedata must hold at least 4
				// bytes.
				System.arraycopy(HexStringtoBytes(data), 0, writeblockdata, 0,
						writeblockdata.length);
				texttemp = BytestoHexString(writeblockdata,
						writeblockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				ret = sunmireader.iso14443AM0WriteBlock((byte) 0x05,
						writeblockdata);
				if (ret < 0) {
					texttemp = "，写入数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();

				texttemp = "开始读取块数据：\n读取块首地址为0x05，块数目：1，\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				// The block is read again after the write so the new contents can be compared with
				// the first read.
				ret = sunmireader.iso14443AM0ReadBlock((byte) 0x05, blockdata);
				if (ret < 0) {
					texttemp = "读取数据失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x01;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				texttemp = BytestoHexString(blockdata, blockdata.length);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
			} else {
				texttemp = "卡片不符合iso14443A协议";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext,
						totallen, texttemp.length());
				totallen += texttemp.length();
				DisplayShow(totaltext, totallen);
				tag |= 0x01;
				return 0;
			}

			// Reached only when every step for a listed card type succeeded, and only this path
			// calls iso14443AHalt.
			DisplayShow(totaltext, totallen);
			sunmireader.iso14443AHalt();
		} else {
			// The search message goes into the log buffer on both paths. Here it is followed by
			// the not-found message and a return of -1.
			texttemp = "\n开始寻找非接ISO14443A的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog,
					totallenlog, texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);

			// Clears bit 0 and keeps the other bits of tag. The char cast keeps the mask at 16
			// bits.
			tag &= (char) 0xfffe;
			texttemp = "\n未寻找到非接ISO14443A的卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog,
					totallenlog, texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			return -1;
		}
		tag |= 0x01;
		return 0;
	}
}
