package com.sunmi.reader.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sunmi.reader.usbhid.SunmiReader;

import java.util.Arrays;

/**
 * Scan state and card buffers are static, so they are shared by every instance of this activity
 * and outlive it.
 */
public class CardControlActivity extends Activity {
	private static boolean auto_scanf_card_flag = false;
	private static boolean manual_scanf_card_flag = false;
	private static boolean auto_scanf_card_thread_flag = false;
	private static boolean manual_scanf_card_thread_flag = false;

	private static char auto_scanf_card_view = '\0';
	private static char manual_scanf_card_view = '\0';

	public static SunmiReader sunmireader = new SunmiReader();

	private TextView manual_scanf_card;
	private TextView auto_scanf_card;
	private TextView auto_scanf_card_explain;
	private RelativeLayout manual_scanf_card_explain;

	private Button scanf_card_button;
	private ScrollView scanf_card_info_scrollview;
	private TextView scanf_card_info_textview;

	// 日志
	private String texttemp, writedata, rand;
	private int ret, totallen, totallenbak, totallenerror, totallenlog, count;
	private char[] totaltext, totaltextbak, totaltexterror, totaltextlog;
	private byte[] hv;
	private String data;
	private char tag;

	//////////////////////////////// Input device card information//////////////////////
	private static byte[] protocol, iso14443auid, iso15693uid, pupi, felicauid, appField;
	private byte[] sv, type;
	private byte stripcheckcardoutimetag;
	private byte at45dbtag;
	private byte sle4442tag;
	private byte sle4428tag;
	private byte at24cxxtag;
	private byte at88sc102tag;
	private byte at88sc1604tag;
	private byte stripcheckcardoutime = 0x00; // 默认刷检卡超时时间为：0x00

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			// The view markers and run flags are cleared first so the scan threads leave their
			// loops; the waits below depend on this.
			manual_scanf_card_view = '\0';
			auto_scanf_card_view = '\0';
			auto_scanf_card_flag = false;
			manual_scanf_card_flag = false;

			// 等待线程结束
			while (manual_scanf_card_thread_flag) {
				// Polls every 10 ms on the calling thread until the worker clears its flag.
				SystemClock.sleep(10);
			}
			// 等待线程结束
			while (auto_scanf_card_thread_flag) {
				SystemClock.sleep(10);
			}

			// Buffers are zeroed only after both threads have stopped, so no thread writes into
			// them after the wipe.
			Arrays.fill(iso14443auid, (byte) 0x00);
			Arrays.fill(protocol, (byte) 0x00);
			Arrays.fill(appField, (byte) 0x00);
			Arrays.fill(pupi, (byte) 0x00);
			Arrays.fill(felicauid, (byte) 0x00);
			Arrays.fill(iso15693uid, (byte) 0x00);
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler() {
		@Override
		// 刷新消息队列
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 消息队列
			switch (msg.what) {
			// Every message lands here; msg.what carries the strip-card timeout value to print.
			default:
				texttemp = "\n寻找磁条卡等待超时时间······" + msg.what;
				// totaltextlog needs room for totallenlog plus the new text, or arraycopy throws
				// IndexOutOfBoundsException.
				System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
				totallenlog += texttemp.length();
				DisplayShow(totaltextlog, totallenlog);
				break;
			}
		}

	};

}
