package com.sunmi.reader.demo;

import android.app.Activity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sunmi.reader.usbhid.SunmiReader;
import com.sunmi.reader.usbhid.TrackData;
import java.util.Random;

public class CardControlActivity extends Activity {


	public static SunmiReader sunmireader = new SunmiReader();

	private TextView scanf_card_info_textview;
	private ScrollView scanf_card_info_scrollview;

	private int totallen;
	private char[] totaltext;
	private int totallenlog;
	private char[] totaltextlog;

	private String texttemp;
	private int ret;
	private char tag;

	private String data;
	private byte stripcheckcardoutime=0;
	private byte stripcheckcardoutimetag;// 磁条卡
	//SLE4442卡
	private byte sle4442tag;
	//SLE4428卡
	private byte sle4428tag;
	//AT24CXX卡
	private byte at24cxxtag;
	//AT88SC102卡
	private byte at88sc102tag;
	//AT88SC1604卡
	private byte at88sc1604tag;
	//AT45DB卡
	private byte at45dbtag;

	/** * 磁条卡  */
	public int StripCheckCard() {

		texttemp="\n开始寻找磁条卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog=totallenlog+texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		final TrackData trackdata=new TrackData();
		trackdata.trackdata1=new byte[79];
		trackdata.trackdata2=new byte[40];
		trackdata.trackdata3=new byte[107];
		byte[] data=new byte[110];
		stripcheckcardoutime=5;
		stripcheckcardoutimetag = 1;
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if (stripcheckcardoutimetag == 1) {
						// Sends the remaining count as the message code, one per second: 5, 4, 3,
						// 2, 1. The flag is checked before and after each sleep so a cleared flag
						// is seen soon.
						for (int i = stripcheckcardoutime; i > 0; i--) { // 定时时间
							if (i > 0)
								mHandler.sendEmptyMessage(i);
							if (stripcheckcardoutimetag == 0)
								break;
							Thread.sleep(1000); // 倒计时延迟1000ms
							if(stripcheckcardoutimetag==0)
								break;
						}

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		ret=sunmireader.magneticStripCardReadData(stripcheckcardoutime, trackdata);
		// Clearing the flag makes the countdown thread leave its loop at its next check, so
		// countdown messages stop within about a second of the read returning.
		stripcheckcardoutimetag=0;
		if(ret==0){
			sunmireader.beepTime('d');
			texttemp="2. 寻找到磁条卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
			totallen=totallen+texttemp.length();
			texttemp="3. 开始操作卡片：\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
			totallen=totallen+texttemp.length();

			if(trackdata.len1>0){
				texttemp="磁道1数据：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
				// Each track is copied into the 110-byte buffer, which fits the largest track of
				// 107. The length must not exceed the track array or the copy throws.
				System.arraycopy(trackdata.trackdata1,0, data, 0, trackdata.len1);
				texttemp=BytestoHexString(data,trackdata.len1);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
				texttemp="\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
			}
			if(trackdata.len2>0){
				texttemp="磁道2数据：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
				System.arraycopy(trackdata.trackdata2,0, data, 0, trackdata.len2);
				texttemp=BytestoHexString(data,trackdata.len2);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
				texttemp="\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
			}
			if(trackdata.len3>0){
				texttemp="磁道3数据：";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
				System.arraycopy(trackdata.trackdata3,0, data, 0, trackdata.len3);
				texttemp=BytestoHexString(data,trackdata.len3);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
				texttemp="\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen=totallen+texttemp.length();
			}

			DisplayShow(totaltext, totallen);
			// Bit 0x1000 marks a found strip card. 0xefff in the else branch clears only that bit
			// and keeps the other 16 bits of the char.
			tag|=0x1000;
			return 0;
		}else{
			tag&=0xefff;
			texttemp="\n未寻找到磁条卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
			totallenlog=totallenlog+texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			return -1;
		}
	}

	/** * 检测卡槽有没有卡  */
	public  int CheckCardExist(){
		ret=sunmireader.cardSlotCheck((byte)0);
		if(ret<0){
			sle4442tag=0;
			sle4428tag=0;
			at24cxxtag=0;
			at88sc102tag=0;
			at88sc1604tag=0;
			at45dbtag=0;
			// With no card in the slot, every card-type flag and its bits 0x0020 to 0x0800 are
			// cleared together.
			tag &= ~0x0020;
			tag &= ~0x0040;
			tag &= ~0x0080;
			tag &= ~0x0100;
			tag &= ~0x0200;
			tag &= ~0x0400;
			tag &= ~0x0800;
			return -1;
		}else if((sle4442tag==1)||(sle4428tag==1)||(at24cxxtag==1)||(at88sc102tag==1)||(at88sc1604tag==1)||(at45dbtag==1)){
			return 1;
		}else {
			return 0;
		}
	}

	/** * 显示TextView 方法 */
	public  void DisplayShow(final char[] text,final int len) {
		if (text == null)
			return;
		if(len<=0)
			return;
		final char[] temp = new char[len + 3];
		if (tag == 0) {
			System.arraycopy(text, 0, temp, 0, len);
			temp[len] = '\n';
			temp[len + 1] = '\n';
			temp[len + 2] = '\n';
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scanf_card_info_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					scanf_card_info_textview.setText(temp, 0, len + 3);
				}
			});
		}
	}

	/** * ASCII字节数组转换字符串 */
	public static final String BytestoASCII(byte[] data, int len) {
		StringBuffer tStringBuf = new StringBuffer();
		char[] tChars = new char[len];
		for (int x = 0; x < len; x++) {
			// The cast sign-extends, so bytes 0x80 to 0xFF become chars 0xFF80 to 0xFFFF.
			tChars[x] = (char) data[x];
		}
		tStringBuf.append(tChars);
		return tStringBuf.toString();
	}

    /**
	 * 数组转换成十六进制字符串
	 * len 数组长度值
	 * @return HexString
	 */
	
	public static final String BytestoHexString(byte[] bArray,int len){
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			// Masking gives 0 to 255, and padding keeps two digits: -1 gives "FF", 10 gives "0A".
			String sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

    /**
	 * 将十六进制字符串转换成数组
	 * return byte[]
	 */
	public static final byte[] HexStringtoBytes(String hexString) {
		String s = hexString.toLowerCase();
		// An odd-length string drops its last digit, so "1A2" gives {0x1A}.
		byte[] byteArray = new byte[s.length() / 2];
		int k = 0;
		for (int i = 0; i < byteArray.length; i++) {
			byte high = (byte) (Character.digit(s.charAt(k), 16) & 0xff);
			byte low = (byte) (Character.digit(s.charAt(k + 1), 16) & 0xff);
			byteArray[i] = (byte) (high << 4 | low);
			k += 2;
		}
		return byteArray;
	}

    /*
	 * 随机数
	 */
	public static final int Rand(){
		Random random=new Random();
		int rand=random.nextInt();
		return rand;
	}

}
