/*
 * Runs a card-reader test screen with two modes: continuous scanning, and a scan started by a
 * button and capped at ten seconds. Each mode runs on a worker thread that opens the reader,
 * prints its type and versions, then calls the card checks in a fixed order on every pass. A check
 * returning 0 ends the pass, because it handled a card or saw the same one again; -1 hands over to
 * the next check. The checks share the char buffers and their lengths, the ret and texttemp
 * fields, and the tag bits, and the start paths wait on the thread flags so that only one worker
 * runs at a time. DisplayShow posts text only while tag is 0.
 */
package com.sunmi.reader.demo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sunmi.reader.usbhid.SunmiReader;
import com.sunmi.reader.usbhid.TrackData;

import java.util.Arrays;
import java.util.Date;
import java.util.Random;

// 读卡演示界面：自动刷卡与手动刷卡
/**
 * Card test activity. It polls the reader for contactless (ISO 14443-A/B, Felica, ISO 15693),
 * SAM, CPU, memory (SLE4442, SLE4428, AT88SC102, AT88SC1604, AT45DB, AT24C) and magnetic strip
 * cards. Each card found is read, written with a partly random pattern and read back, and every
 * step is written as text into char buffers: totaltextlog holds the search messages and totaltext
 * the card operations, each with its own running length.
 *
 * Scan state, card buffers and the reader are static, so they are shared by every instance of
 * this activity and outlive it.
 */
public class CardControlActivity extends Activity {
	/**
	 * Set to 0x01 while the continuous-scan entry is the selected one and 0x00 otherwise. The
	 * click listeners read it to decide whether to select or deselect, and each listener deselects
	 * the other mode first, so at most one mode shows as selected.
	 */
	private static char auto_scanf_card_view = 0x00;// 自动检卡
	private static char manual_scanf_card_view = 0x00;// 手动检卡
	/**
	 * The plain flags ask a worker to keep running. The UI sets one before starting a thread and
	 * clears it to stop that thread, and the worker also clears its own flag when it gives up.
	 * They are volatile because the UI thread writes them and the worker's loop reads them.
	 */
	private static volatile boolean auto_scanf_card_flag = false;// 自动刷卡按键控制,线程等待时防重复按键
	private static volatile boolean manual_scanf_card_flag = false;// 手动刷卡按键控制,线程等待时防重复按键
	/**
	 * The UI raises these just before a worker starts, and that worker lowers its own as the last
	 * step of every exit path. A true value therefore means a thread may still be touching the
	 * reader and the shared buffers. Several UI paths sleep in 10 ms steps until it drops before
	 * they go on.
	 */
	private static volatile boolean auto_scanf_card_thread_flag = false;// 自动刷卡线程标志位
	private static volatile boolean manual_scanf_card_thread_flag = false;// 手动刷卡线程标志位

	/**
	 * One reader object for the whole process. Because it is static, a close in one worker closes
	 * it for every later user, so each worker checks isOpen at its start and opens the reader when
	 * needed.
	 */
	public static SunmiReader sunmireader = new SunmiReader();// 读卡对象

	private TextView manual_scanf_card;
	private TextView auto_scanf_card;
	private TextView auto_scanf_card_explain;
	private RelativeLayout manual_scanf_card_explain;

	private Button scanf_card_button;
	private ScrollView scanf_card_info_scrollview;
	private TextView scanf_card_info_textview;

	// 日志
	private String texttemp;// 加载内容到缓存
	/**
	 * Scratch strings reused by every card check. data holds the fixed hex pattern, rand holds the
	 * decimal text of Rand(), and writedata holds the pattern with its tail replaced by rand.
	 */
	private String data, writedata, rand;
	/**
	 * ret holds the result of the last reader call and almost every call overwrites it, so each
	 * check tests it right after the call it belongs to. count counts consecutive passes in which
	 * the reader reported not open, and drops back to 0 as soon as the reader is open again.
	 */
	private int ret, count;// 返回值，用于返回ret或者进行计数
	/**
	 * Each text buffer holds 1024 chars. Writing past that makes System.arraycopy throw
	 * IndexOutOfBoundsException, so all text written in one pass must fit.
	 * Each buffer pairs with a length field counting its valid chars. Text is appended at that
	 * length, and DisplayShow receives both.
	 */
	private int totallen, totallenbak, totallenlog, totallenerror;// 总长度，备份长度
	private char[] totaltext;//buffer and display len for context display
	private char[] totaltextbak;//buffer and display len for context backup
	private char[] totaltextlog;//buffer and display len for context info display
	private char[] totaltexterror;
	/**
	 * Each check sets its own bit: 0x10 SAM, 0x20 CPU, 0x40 SLE4442, 0x80 SLE4428.
	 * Bits 0x100, 0x200 and 0x400 mark that the AT88SC102, AT88SC1604 or AT45DB attempt finished,
	 * whether it passed or failed.
	 * ISO14443ACheckCard touches only bit 0. It is set once a found card has been handled, whether
	 * the steps succeeded or failed, and cleared when no card is found.
	 */
	private char tag;

	//////////////////////////////// Input device card information//////////////////////
	// ISO 14443-A card UID
	private static byte[] iso14443auid, protocol, appField;// 14443a输出数据
	private static byte[] pupi;// 14443b输出数据
	private static byte[] felicauid;// felica 输出数据
	private static byte[] iso15693uid;// 15693 输出数据
	/**
	 * The reader type. Only its first six bytes are compared with R321ST, so the array must hold
	 * at least six.
	 */
	private byte[] type;
	/**
	 * Filled by getReaderSoftwareVersion and getReaderHardwareVersion. Only the first ret bytes
	 * are printed, where ret is the length those calls return.
	 */
	private byte[] sv, hv;// 软硬件版本信息
	/**
	 * Set to 1 while a magnetic-strip read is waiting and to 0 once it returns. It is volatile
	 * because the countdown thread started by StripCheckCard polls it to know when to stop sending
	 * timeout messages.
	 */
	private volatile byte stripcheckcardoutimetag;// 磁条卡
	private byte sle4442tag, sle4428tag, at24cxxtag, at88sc102tag, at88sc1604tag, at45dbtag;// 4442卡、4428卡、at24cxx卡、at88sc102、at88sc1604、45db设备类型存储设备类型
	/**
	 * The wait time passed to magneticStripCardReadData and the start value of the countdown.
	 * StripCheckCard sets it to 5 before each read.
	 */
	private byte stripcheckcardoutime = 0x00; // 默认刷检卡超时时间为：0x00

	/**
	 * On the back key, both modes are switched off and both scan flags are cleared. The UI thread
	 * then sleeps until every worker has lowered its thread flag, so no worker is still writing
	 * the shared buffers when the stored card IDs are zeroed. Other keys go straight to the
	 * default handling.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			manual_scanf_card_view = '\0';
			auto_scanf_card_view = '\0';
			auto_scanf_card_flag = false;
			manual_scanf_card_flag = false;

			// 等待线程结束
			while (manual_scanf_card_thread_flag) {
				SystemClock.sleep(10);
			}
			// 等待线程结束
			while (auto_scanf_card_thread_flag) {
				SystemClock.sleep(10);
			}

			// Zeroing the remembered IDs makes the next scan treat any card as new instead of
			// skipping it as the one already handled.
			Arrays.fill(iso14443auid, (byte) 0x00);
			Arrays.fill(protocol, (byte) 0x00);
			Arrays.fill(appField, (byte) 0x00);
			Arrays.fill(pupi, (byte) 0x00);
			Arrays.fill(felicauid, (byte) 0x00);
			Arrays.fill(iso15693uid, (byte) 0x00);
		}
		// Every key, the back key included, ends with the default handling, so the back key still
		// leaves the activity after the cleanup above.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during construction on the UI thread, so the no-argument Handler is bound to the
	 * main looper and handleMessage runs on the UI thread. In the shown code only StripCheckCard's
	 * countdown thread sends to it, with the remaining seconds as msg.what: 5, 4, 3, 2, 1 for a 5
	 * second wait.
	 */
	private Handler mHandler = new Handler() {
		@Override
		// 刷新消息队列
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 消息队列
			switch (msg.what) {
			// Every message lands here; msg.what carries the strip-card timeout value to print.
			// The text is local: the scan thread fills the texttemp field at the same time.
			default:
				String texttemp = "\n寻找磁条卡等待超时时间······" + msg.what;
				System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
				totallenlog += texttemp.length();
				DisplayShow(totaltextlog, totallenlog);
				break;
			}
		}

	};

	/**
	 * Each creation allocates new static ID arrays and new text buffers, so earlier contents are
	 * dropped. It then wires three click listeners: one for each mode entry, and one for the scan
	 * button used in the button mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_control);

		// 参数初始化
		felicauid = new byte[16];
		pupi = new byte[4];
		appField = new byte[4];
		protocol = new byte[4];
		iso14443auid = new byte[10];
		iso15693uid = new byte[8];
		// The workers reset totaltext to the header length and totaltexterror to 0 at the start of
		// every pass. A buffer therefore only has to hold the header plus one pass's output, not a
		// whole run.
		totaltext = new char[1024];
		totaltextbak = new char[1024];
		totaltextlog = new char[1024];
		totaltexterror = new char[1024];
		// Large enough for the reader type text. The checks compare its first six bytes with
		// R321ST and its first three with the T10 prefix to choose retries, the SAM scan and the
		// strip check.
		type = new byte[50];
		sv = new byte[50];
		hv = new byte[50];

		scanf_card_info_textview = (TextView) findViewById(R.id.SCANF_CARD_INFO_TEXTVIEW);// 读卡信息框显示
		scanf_card_info_scrollview = (ScrollView) findViewById(R.id.SCANF_CARD_INFO_SCROLLVIEW);

		// 找到TextView控件，获得用户选择
		auto_scanf_card = (TextView) findViewById(R.id.AUTO_SCANF_CARD);
		// Continuous-mode entry. A click while it is unselected starts the scanning thread. A
		// click while it is selected stops that thread by clearing auto_scanf_card_flag, which the
		// loop only notices at its next test.
		auto_scanf_card.setOnClickListener(new View.OnClickListener() {// 新建textview监听，选择连续刷卡
			@Override
			public void onClick(View view) {

				// 切换布局及界面数据初始化
				if (manual_scanf_card_view == 0x01) {

					// Clearing this flag makes a running button-mode worker return at its next
					// pass, where it checks manual_scanf_card_flag once the reader is open.
					manual_scanf_card_flag = false;
					manual_scanf_card_view = 0x00;
					// 取消手动刷卡选择
					manual_scanf_card.setTextColor(Color.parseColor("#C9D3FF"));
					manual_scanf_card.setBackgroundColor(Color
							.parseColor("#3E476E"));
					Drawable unselect = getResources().getDrawable(
							R.drawable.unselect);

					unselect.setBounds(0, 0, unselect.getMinimumWidth(),
							unselect.getMinimumHeight());
					manual_scanf_card.setCompoundDrawables(null, null, unselect,
							null);

					manual_scanf_card_explain = (RelativeLayout) findViewById(R.id.MANUAL_SCANF_CARD_EXPLAIN);
					manual_scanf_card_explain.setVisibility(View.GONE);

				}

				// Start path. The early return below refuses a second start while the previous
				// worker is still winding down or has already been asked to run, so only one
				// continuous worker exists at a time.
				if (auto_scanf_card_view == 0x00) {

					// 刷卡线程等待
					if ((auto_scanf_card_thread_flag == true)
							|| (auto_scanf_card_flag == true))
						return;

					// 启动刷卡线程
					auto_scanf_card_flag = true;
					// Both flags are raised here on the UI thread before the worker starts, so a
					// quick second click sees them and returns.
					auto_scanf_card_thread_flag = true;
					auto_scanf_card_view = 0x01;

					// 初始化变量
					Arrays.fill(iso14443auid, (byte) 0);
					// This is the same reset as the worker's end-of-pass code. The first card
					// shown after starting is printed even if it was the last card handled.
					Arrays.fill(protocol, (byte) 0);
					Arrays.fill(appField, (byte) 0);
					Arrays.fill(pupi, (byte) 0);
					Arrays.fill(felicauid, (byte) 0);
					Arrays.fill(iso15693uid, (byte) 0);

					// 设置连续刷卡选择
					auto_scanf_card.setTextColor(Color.parseColor("#3E476E"));
					auto_scanf_card.setBackgroundColor(Color
							.parseColor("#C9D1F5")); // 点击后背景色改变
					Drawable select = getResources().getDrawable(R.drawable.select);
					select.setBounds(0, 0, select.getMinimumWidth(),
							select.getMinimumHeight());
					auto_scanf_card.setCompoundDrawables(null, null, select, null);
					auto_scanf_card_explain = (TextView) findViewById(R.id.AUTO_SCANF_CARD_EXPLAIN);
					auto_scanf_card_explain.setVisibility(View.VISIBLE);

					// 界面布局：手动刷卡移到说明文字之下
					manual_scanf_card = (TextView) findViewById(R.id.MANUAL_SCANF_CARD);
					// Moves the button-mode entry below the explanation text that has just become
					// visible. The deselect paths put it back below the continuous entry.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manual_scanf_card
							.getLayoutParams(); // 取控件当前的布局参数
					layoutParams.addRule(RelativeLayout.BELOW,
							auto_scanf_card_explain.getId()); // 使手动刷卡控件位于自动刷卡说明之下
					manual_scanf_card.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件上

					// 等待手动刷卡线程结束
					while (manual_scanf_card_thread_flag == true) {
						// Waits on the UI thread for any button-mode worker to finish, because
						// both workers share the reader, the buffers and the tag bits.
						SystemClock.sleep(10);
					}

					// 界面显示开始刷卡
					scanf_card_info_textview.setText(" ");

					// Worker body. It sets up the reader and the header text, then loops over the
					// card checks until auto_scanf_card_flag is cleared or the reader stays closed
					// for three further passes.
					Thread scanf_card_thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// 程序控制参数初始化
							tag = 0;
							// All four lengths and tag start at 0, so every buffer starts empty
							// for this run and DisplayShow is enabled.
							totallen = 0;
							totallenbak = 0;
							totallenlog = 0;
							totallenerror = 0;

							// 打开读写器
							if (!sunmireader.isOpen()) {
								// Only results below -1 stop the worker; a result of -1 or more
								// carries on as if the reader had opened. On failure both flags
								// are cleared so the entry can start a new worker.
								ret = sunmireader.open(getApplicationContext());
								if (ret < -1) {
									texttemp = "1. 未检测到读写器";
									System.arraycopy(texttemp.toCharArray(), 0,
											totaltext, totallen,
											texttemp.length());
									totallen += texttemp.length();
									DisplayShow(totaltext, totallen);
									auto_scanf_card_flag = false;
									auto_scanf_card_thread_flag = false;
									return;
								}
							}

							// 界面显示
							texttemp = "1. 成功打开读写器\n";
							System.arraycopy(texttemp.toCharArray(), 0,
									totaltext, totallen, texttemp.length());
							totallen += texttemp.length();

							// 获取读写器型号
							ret = sunmireader.getReaderType(type);
							// A negative result ends the run. Otherwise ret is the number of type
							// bytes and serves as the length for BytestoASCII below.
							if (ret < 0) {
								texttemp = "获取读写器型号失败";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext,
										totallen, texttemp.length());
								totallen += texttemp.length();
								DisplayShow(totaltext, totallen);
								sunmireader.close();
								auto_scanf_card_flag = false;
								auto_scanf_card_thread_flag = false;
								return;
							}
							// 界面显示
							texttemp = "读写器型号: ";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							// For example, a ret of 6 converts type[0] to type[5], one byte per
							// char, and bytes past ret are ignored.
							texttemp = BytestoASCII(type, ret);
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							texttemp = ";";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();

							// 获取读写器软件版本
							ret = sunmireader.getReaderSoftwareVersion(sv);
							if (ret < 0) {
								texttemp = "获取读写器软件版本失败";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext,
										totallen, texttemp.length());
								totallen += texttemp.length();
								DisplayShow(totaltext, totallen);
								sunmireader.close();
								auto_scanf_card_flag = false;
								auto_scanf_card_thread_flag = false;
								return;
							}

							// 界面显示
							texttemp = "软件版本: ";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							texttemp = BytestoASCII(sv, ret);
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							texttemp = ";";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();

							// 获取读写器硬件版本
							ret = sunmireader.getReaderHardwareVersion(hv);
							if (ret < 0) {
								texttemp = "获取读写器硬件版本失败";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext,
										totallen, texttemp.length());
								totallen += texttemp.length();
								DisplayShow(totaltext, totallen);
								sunmireader.close();
								auto_scanf_card_flag = false;
								auto_scanf_card_thread_flag = false;
								return;
							}

							// 界面显示
							texttemp = "硬件版本: ";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							texttemp = BytestoASCII(hv, ret);
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							texttemp = "\n";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							// The header (open message, type, software and hardware versions) is
							// copied to totaltextbak, and its length is kept in totallenbak. Every
							// pass and every failed verify cuts totaltext back to this point, so
							// card results never pile up after it.
							totallenbak = totallen;
							System.arraycopy(totaltext, 0, totaltextbak, 0,
									totallen);

							texttemp = "读取中...\n";
							System.arraycopy(texttemp.toCharArray(), 0, totaltexterror,
									totallenerror, texttemp.length());
							totallenerror += texttemp.length();
							// Progress text goes into totaltexterror. Each pass copies that buffer
							// into totaltextlog as the start of its own log.
							DisplayShow(totaltexterror, totallenerror);

							// 0 means the contact card of that kind has not been handled yet. A
							// check sets its own field to 1 after a successful verify, and
							// CheckCardExist zeroes all of them when slot 0 reports no card.
							sle4442tag = 0;
							sle4428tag = 0;
							at24cxxtag = 0;
							at88sc102tag = 0;
							at88sc1604tag = 0;
							at45dbtag = 0;
							count = 0;

							// 刷卡循环
							while (auto_scanf_card_flag) {

								// 检测读写器是否正常连接
								if (!sunmireader.isOpen()) {
									// 最多重试3次
									if (count >= 3) {
										// After three passes with the reader closed, the flag is
										// cleared and the loop ends. Each earlier pass sleeps 50
										// ms: at count 0, 1 and 2 the pass sleeps and counts up,
										// and at count 3 the run stops, so the reader gets three
										// 50 ms waits to come back.
										auto_scanf_card_flag = false;
									} else {
										SystemClock.sleep(50);
										count++;
									}

									continue;
								}

								count = 0;

								// 界面备份恢复
								totallenlog = totallenerror;
								totallen = totallenbak;
								totallenerror = 0;
								System.arraycopy(totaltextbak, 0, totaltext, 0,
										totallen);
								System.arraycopy(totaltexterror, 0, totaltextlog, 0,
										totallenlog);

								//ISO14443A卡检测与核心代码
								ret = ISO14443ACheckCard();
								// Every check follows one rule: 0 ends the pass and the loop
								// starts again with ISO14443A, while -1 passes on to the next
								// check. While a contactless card keeps answering an earlier
								// check, the later checks in the list are not reached.
								if (ret == 0) {
									continue;
								}

								//ISO14443B卡检测与核心代码
								ret = ISO14443BCheckCard();
								if (ret == 0) {
									continue;
								}

								//Felisa卡检测与核心代码
								ret = FelicaCheckCard();
								if (ret == 0) {
									continue;
								}

								//ISO15693卡检测与核心代码
								ret = ISO15693CheckCard();
								if (ret == 0) {
									continue;
								}

								//SAM卡检测与核心代码
								ret = SAMCheckCard();
								// For R321ST readers SAMCheckCard does nothing and returns -1, so
								// the pass goes on to the slot-0 checks.
								if (ret == 0) {
									continue;
								}

								//检测卡片是否在位
								ret = CheckCardExist();
								//SLE4442卡检测与核心代码
								if (ret == 0) {
									// CheckCardExist returns 0 when slot 0 holds a card that no
									// check has finished yet, so the contact checks are tried in
									// this order. It returns 1 when one of them has already
									// finished, and -1 when the slot is empty, which skips
									// straight to the strip check.
									ret = SLE4442CheckCard();
									if (ret == 0) {
										continue;
									}
									//SLE4428卡检测与核心代码
									ret = SLE4428CheckCard();
									if (ret == 0) {
										continue;
									}
									//AT88SC1604卡检测与核心代码
									ret = AT88SC1604CheckCard();
									if (ret == 0) {
										continue;
									}
									//AT88SC102卡检测与核心代码
									ret = AT88SC102CheckCard();
									if (ret == 0) {
										continue;
									}
									//at45db卡检测与核心代码
									ret = AT45DBCheckCard();
									if (ret == 0) {
										continue;
									}
									//24c卡检测与核心代码
									ret = AT24CXXCheckCard();
									if (ret == 0) {
										continue;
									}
									//cpu-psam卡检测与核心代码
									ret = CPUCheckCard();
									if (ret == 0) {
										continue;
									}
								} else if (ret == 1) {
									// Slot 0 still holds a card that was already read and
									// verified, so the pass ends here and the card is not written
									// again.
									continue;
								}

								//T10
								if ((type[0] == 0x54) && (type[1] == 0x31)
										&& (type[2] == 0x30)) {
									// The strip check runs only for readers whose type starts with
									// T10, the three bytes compared above. The read is given the 5
									// second timeout that StripCheckCard sets.
									ret = StripCheckCard();
									if (ret == 0) {
										continue;
									}
								}

								// 初始化相关变量
								Arrays.fill(iso14443auid, (byte) 0);
								// Reached only when every check returned -1. Clearing the
								// remembered IDs here means a card that is taken away and
								// presented again is handled as new.
								Arrays.fill(protocol, (byte) 0);
								Arrays.fill(appField, (byte) 0);
								Arrays.fill(pupi, (byte) 0);
								Arrays.fill(felicauid, (byte) 0);
								Arrays.fill(iso15693uid, (byte) 0);

								// 出现错误提示
								if (auto_scanf_card_flag) {
									// While the run continues, a progress line is queued in
									// totaltexterror. It reaches the screen as part of the log
									// after the next pass starts.
									texttemp = "\n读取中...\n";
									System.arraycopy(texttemp.toCharArray(), 0,
											totaltexterror, totallenerror,
											texttemp.length());
									totallenerror += texttemp.length();
								} else {
									// If the flag was cleared during this pass, the text view is
									// emptied on the UI thread, and the loop condition then ends
									// the run.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// 更新界面背景或文本内容
											scanf_card_info_textview.setText("");
										}
									});
								}
							}

							// 界面数据恢复
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 更新界面背景或文本内容
									scanf_card_info_textview.setText("");
								}
							});

							// 线程退出和退出赋值
							sunmireader.close();
							// Lowered last, after the reader is closed, so a UI path waiting on
							// this flag only goes on once the reader is closed.
							auto_scanf_card_thread_flag = false;
						}
					});
					scanf_card_thread.start();
				} else// 切换布局
				{
					// Stop path. Clearing the flag ends the worker at its next loop test. The UI
					// does not wait here, so the worker may still be closing the reader when this
					// click returns.
					auto_scanf_card_view = 0x00;
					auto_scanf_card_flag = false;

					// 清空读卡信息
					scanf_card_info_textview.setText(" ");

					auto_scanf_card.setTextColor(Color.parseColor("#C9D3FF"));
					auto_scanf_card.setBackgroundColor(Color.parseColor("#3E476E"));
					Drawable unselect = getResources().getDrawable(
							R.drawable.unselect);
					unselect.setBounds(0, 0, unselect.getMinimumWidth(),
							unselect.getMinimumHeight());
					auto_scanf_card.setCompoundDrawables(null, null, unselect, null);
					auto_scanf_card_explain = (TextView) findViewById(R.id.AUTO_SCANF_CARD_EXPLAIN);
					auto_scanf_card_explain.setVisibility(View.GONE);

					// 恢复原布局
					manual_scanf_card = (TextView) findViewById(R.id.MANUAL_SCANF_CARD);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manual_scanf_card
							.getLayoutParams(); // 取控件当前的布局参数
					// addRule replaces the BELOW anchor that the start path set, so the
					// button-mode entry returns to its place under the continuous entry.
					layoutParams.addRule(RelativeLayout.BELOW, auto_scanf_card.getId()); // 使手动刷卡控件位于自动刷卡控件之下
					manual_scanf_card.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件上
				}
			}
		});
		// 找到TextView控件，获得用户选择
		manual_scanf_card = (TextView) findViewById(R.id.MANUAL_SCANF_CARD);
		// Button-mode entry. It only toggles the entry's look and its help panel; scanning in this
		// mode starts from the scan button. Deselecting it clears manual_scanf_card_flag, which
		// stops a running button-mode worker at its next pass.
		manual_scanf_card.setOnClickListener(new View.OnClickListener() {// 新建textview监听，选择手动刷卡
			@Override
			public void onClick(View view) {

				// 切换布局及界面数据初始化
				if (auto_scanf_card_view == 0x01) {

					// Clearing auto_scanf_card_flag stops a running continuous worker at its next
					// loop test. This click does not wait for the worker, but the scan button
					// does.
					auto_scanf_card_flag = false;
					auto_scanf_card_view = 0x00;

					// 取消自动刷卡选择
					auto_scanf_card.setTextColor(Color.parseColor("#C9D3FF"));
					auto_scanf_card.setBackgroundColor(Color.parseColor("#3E476E"));
					Drawable unselect = getResources().getDrawable(
							R.drawable.unselect);
					unselect.setBounds(0, 0, unselect.getMinimumWidth(),
							unselect.getMinimumHeight());
					auto_scanf_card.setCompoundDrawables(null, null, unselect, null);

					auto_scanf_card_explain = (TextView) findViewById(R.id.AUTO_SCANF_CARD_EXPLAIN);
					auto_scanf_card_explain.setVisibility(View.GONE);

					// 恢复原布局
					manual_scanf_card = (TextView) findViewById(R.id.MANUAL_SCANF_CARD);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manual_scanf_card
							.getLayoutParams(); // 取控件当前的布局参数
					layoutParams.addRule(RelativeLayout.BELOW, auto_scanf_card.getId()); // 使手动刷卡控件位于自动刷卡控件之下
					manual_scanf_card.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件上
				}

				if (manual_scanf_card_view == 0x00) {

					manual_scanf_card_view = 0x01;

					// 设置手动刷卡选择
					manual_scanf_card.setTextColor(Color.parseColor("#3E476E"));
					manual_scanf_card.setBackgroundColor(Color
							.parseColor("#C9D1F5")); // 点击后背景色改变

					Drawable select = getResources().getDrawable(R.drawable.select);
					select.setBounds(0, 0, select.getMinimumWidth(),
							select.getMinimumHeight());
					manual_scanf_card.setCompoundDrawables(null, null, select, null);

					manual_scanf_card_explain = (RelativeLayout) findViewById(R.id.MANUAL_SCANF_CARD_EXPLAIN);
					manual_scanf_card_explain.setVisibility(View.VISIBLE);
				} else {
					manual_scanf_card_view = 0x00;
					manual_scanf_card_flag = false;

					// 清空读卡信息
					scanf_card_info_textview.setText(" ");

					// 设置手动刷卡未选择
					manual_scanf_card.setTextColor(Color.parseColor("#C9D3FF"));
					manual_scanf_card.setBackgroundColor(Color.parseColor("#3E476E"));

					Drawable unselect = getResources().getDrawable(
							R.drawable.unselect);
					unselect.setBounds(0, 0, unselect.getMinimumWidth(),
							unselect.getMinimumHeight());
					manual_scanf_card.setCompoundDrawables(null, null, unselect,
							null);

					manual_scanf_card_explain = (RelativeLayout) findViewById(R.id.MANUAL_SCANF_CARD_EXPLAIN);
					manual_scanf_card_explain.setVisibility(View.GONE);
				}

			}
		});

		// 手动刷卡按键
		scanf_card_button = (Button) findViewById(R.id.SCANF_CARD_BUTTON);
		// Scan button. It blocks the UI thread until no continuous worker is left, then starts one
		// button-mode worker. That worker ends as soon as any check returns 0, when ten seconds
		// pass without one, when the reader stays closed, or when the mode is deselected.
		scanf_card_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 等待自动刷卡结束
				while (auto_scanf_card_thread_flag == true) {
					// Loops in 10 ms steps while auto_scanf_card_thread_flag is true. The
					// continuous worker lowers that flag only after closing the reader.
					SystemClock.sleep(10);
				}

				// 刷卡线程等待
				if ((manual_scanf_card_thread_flag == true)
						|| (manual_scanf_card_flag == true))
					return;

				// 启动刷卡线程
				scanf_card_info_textview.setText(" ");
				// Raised before the thread starts, so a second press while the worker runs hits
				// the return above.
				manual_scanf_card_flag = true;
				manual_scanf_card_thread_flag = true;

				Thread scanf_card_thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// 程序控制参数初始化
						tag = 0;
						totallen = 0;
						totallenbak = 0;
						totallenlog = 0;
						totallenerror = 0;

						// 打开读写器
						if (!sunmireader.isOpen()) {
							ret = sunmireader.open(getApplicationContext());
							// Same open rule as the continuous worker: only results below -1 stop
							// it, and both button flags are lowered so the button works again.
							if (ret < -1) {
								texttemp = "1. 未检测到读写器";
								System.arraycopy(texttemp.toCharArray(), 0,
										totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								DisplayShow(totaltext, totallen);
								manual_scanf_card_flag = false;
								manual_scanf_card_thread_flag = false;
								return;
							}

						}

						// Zeroed at the start of every press, so a card handled by an earlier
						// press is shown again instead of being skipped as already seen.
						Arrays.fill(iso14443auid, (byte) 0);
						Arrays.fill(protocol, (byte) 0);
						Arrays.fill(appField, (byte) 0);
						Arrays.fill(pupi, (byte) 0);
						Arrays.fill(felicauid, (byte) 0);
						Arrays.fill(iso15693uid, (byte) 0);
						// 界面显示
						texttemp = "1. 成功打开读写器\n";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();

						// 获取读写器型号
						ret = sunmireader.getReaderType(type);
						if (ret < 0) {
							texttemp = "获取读写器型号失败";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							DisplayShow(totaltext, totallen);
							sunmireader.close();
							manual_scanf_card_flag = false;
							manual_scanf_card_thread_flag = false;
							return;
						}
						// 界面显示
						texttemp = "读写器型号: ";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						texttemp = BytestoASCII(type, ret);
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						texttemp = ";";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();

						// 获取读写器软件版本
						ret = sunmireader.getReaderSoftwareVersion(sv);
						if (ret < 0) {
							texttemp = "获取读写器软件版本失败";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							DisplayShow(totaltext, totallen);
							sunmireader.close();
							manual_scanf_card_flag = false;
							manual_scanf_card_thread_flag = false;
							return;
						}

						// 界面显示
						texttemp = "软件版本: ";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						texttemp = BytestoASCII(sv, ret);
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						texttemp = ";";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();

						// 获取读写器硬件版本
						ret = sunmireader.getReaderHardwareVersion(hv);
						if (ret < 0) {
							texttemp = "获取读写器硬件版本失败";
							System.arraycopy(texttemp.toCharArray(), 0, totaltext,
									totallen, texttemp.length());
							totallen += texttemp.length();
							DisplayShow(totaltext, totallen);
							sunmireader.close();
							manual_scanf_card_flag = false;
							manual_scanf_card_thread_flag = false;
							return;
						}

						// 界面显示
						texttemp = "硬件版本: ";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						texttemp = BytestoASCII(hv, ret);
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						texttemp = "\n";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext,
								totallen, texttemp.length());
						totallen += texttemp.length();
						// Header snapshot for this run. It is restored at every pass and after a
						// failed verify.
						totallenbak = totallen;
						System.arraycopy(totaltext, 0, totaltextbak, 0, totallen);

						texttemp = "读取中...\n";
						System.arraycopy(texttemp.toCharArray(), 0, totaltexterror,
								totallenerror, texttemp.length());
						totallenerror += texttemp.length();
						DisplayShow(totaltexterror, totallenerror);

						sle4442tag = 0;
						sle4428tag = 0;
						at24cxxtag = 0;
						at88sc102tag = 0;
						at88sc1604tag = 0;
						at45dbtag = 0;
						count = 0;
						// 获取当前时间
						Date dateold = new Date();
						// Start time for the ten second limit. The loop test divides the elapsed
						// milliseconds by 1000 as an integer: 9999 ms gives 9 and loops again, and
						// 10000 ms gives 10 and stops. timenew is updated only at the end of a
						// pass that no check ended.
						Long timeold = dateold.getTime();
						Date datenew;
						Long timenew = timeold;
						// 刷卡循环，超时10秒
						while ((((timenew - timeold) / 1000) < 10)) {

							// 检测读写器是否正常连接
							if (!sunmireader.isOpen()) {
								// 最多重试3次
								if (count >= 3) {
									// After three 50 ms waits with the reader closed, the worker
									// closes the reader and ends at once, without the timeout
									// message. timenew does not move during these passes, so they
									// do not count toward the ten seconds.
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								} else {
									SystemClock.sleep(50);
									count++;
								}
							} else {
								count = 0;
								// Deselecting the mode or pressing the back key clears
								// manual_scanf_card_flag. Checking it here, once per pass, is how
								// those requests stop this worker.
								if (!manual_scanf_card_flag) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								// 界面备份恢复
								totallenlog = totallenerror;
								// Same per-pass reset as the continuous worker: the log takes last
								// pass's extra lines, totaltext returns to the header, and
								// totaltexterror starts empty.
								totallen = totallenbak;
								totallenerror = 0;
								System.arraycopy(totaltextbak, 0, totaltext, 0,
										totallen);
								System.arraycopy(totaltexterror, 0, totaltextlog, 0,
										totallenlog);

								//ISO14443A卡检测与核心代码
								ret = ISO14443ACheckCard();
								// Unlike the continuous loop, a 0 from any check closes the reader
								// and ends the run, so one press handles at most one card.
								if (ret == 0) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								//ISO14443B卡检测与核心代码
								ret = ISO14443BCheckCard();
								if (ret == 0) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								//Felisa卡检测与核心代码
								ret = FelicaCheckCard();
								if (ret == 0) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								//ISO15693卡检测与核心代码
								ret = ISO15693CheckCard();
								if (ret == 0) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								//SAM卡检测与核心代码
								ret = SAMCheckCard();
								if (ret == 0) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								//检测卡片是否在位
								ret = CheckCardExist();
								//SLE4442卡检测与核心代码
								if (ret == 0) {
									ret = SLE4442CheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
									//SLE4428卡检测与核心代码
									ret = SLE4428CheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
									//AT88SC1604卡检测与核心代码
									ret = AT88SC1604CheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
									//AT88SC102卡检测与核心代码
									ret = AT88SC102CheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
									//at45db卡检测与核心代码
									ret = AT45DBCheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
									//24c卡检测与核心代码
									ret = AT24CXXCheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
									//cpu-psam卡检测与核心代码
									ret = CPUCheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
								} else if (ret == 1) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

								//T10
								if ((type[0] == 0x54) && (type[1] == 0x31)
										&& (type[2] == 0x30)) {
									ret = StripCheckCard();
									if (ret == 0) {
										sunmireader.close();
										manual_scanf_card_flag = false;
										manual_scanf_card_thread_flag = false;
										return;
									}
								}

								// One progress line is added for each pass without a card. At
								// timeout the last of these is taken back off and replaced by the
								// timeout text.
								texttemp = "\n读取中...\n";
								System.arraycopy(texttemp.toCharArray(), 0,
										totaltexterror, totallenerror,
										texttemp.length());
								totallenerror += texttemp.length();

								// timenew advances only here, after a full pass. A pass that
								// blocks on the reader, such as the strip read, counts toward the
								// ten seconds only once it has finished.
								datenew = new Date();
								timenew = datenew.getTime();
							}
						}
						texttemp = "\n读取中...\n";
						// "\n读取中...\n" is 8 chars, so subtracting its length moves totallenerror
						// back over the line the last pass appended, and the timeout text
						// overwrites it. For example, a last pass that logged only that line
						// leaves 8, which drops to 0, so the log shows only the timeout text.
						totallenerror -= texttemp.length();
						texttemp = "\n读取失败，超时...";
						System.arraycopy(texttemp.toCharArray(), 0,
								totaltexterror, totallenerror, texttemp.length());
						totallenerror += texttemp.length();
						DisplayShow(totaltexterror, totallenerror);
						// 线程退出和退出赋值
						sunmireader.close();
						// Cleared last, after the close, so the scan button and the continuous
						// start path stop waiting only once the reader is closed.
						manual_scanf_card_flag = false;
						manual_scanf_card_thread_flag = false;
						return;
					}
				});
				scanf_card_thread.start();

			}
		});
	}


	/**
	 * A positive result from iso14443ACheckCard is taken as a found card and as the UID length. A
	 * UID equal to the last one handled returns 0 at once, so a card resting on the reader is
	 * processed once. A new card is beeped, reported by type and exercised, and then halted if
	 * every step succeeded. Each path that handles a card, failed or not, sets bit 0 of tag and
	 * returns 0; no card clears bit 0 and returns -1.
	 */
	public int ISO14443ACheckCard() {
		// card type reported by the reader for the found card
		byte[] type = new byte[2];
		// Both this buffer and iso14443auid are 10 bytes and start zeroed, so Arrays.equals
		// compares arrays of equal length.
		byte[] uid = new byte[10];
		byte[] blockdata;
		byte[] writeblockdata;
		int i;
		// R321ST readers get up to three attempts with the true argument, stopping at the first
		// result of 0 or more; other readers get one attempt with false. A result of 0 ends the
		// retries but counts as no card below, because only ret > 0 is handled.
		if ((this.type[0] == 0x52) && (this.type[1] == 0x33) && (this.type[2] == 0x32)
				&& (this.type[3] == 0x31) && (this.type[4] == 0x53) && (this.type[5] == 0x54)) {
			for (i = 0; i < 3; i++) {
				ret = sunmireader.iso14443ACheckCard(true, uid, type); // try up to 3 times
				if (ret >= 0) {
					break;
				}
			}
		} else {
			ret = sunmireader.iso14443ACheckCard(false, uid, type);
		}
		if (ret > 0) {// find card
			if (Arrays.equals(iso14443auid, uid)) {// 同一张卡，不重复处理
				return 0;
			}
			// Remembered before any card step, so a failed read or write is not retried on this
			// card. The card must leave the field and its ID be zeroed first.
			System.arraycopy(uid, 0, iso14443auid, 0, iso14443auid.length);

			sunmireader.beepTime('d');

			texttemp = "\n开始寻找非接ISO14443A的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog,
					totallenlog, texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);

			// The two type bytes choose the branch, tested in this order: 04 00 is M1 S50; 02 with
			// any second byte is S70; 08 with any second byte is Pro CPU; 04 03 is ProX; 44 03 is
			// DESFire; 44 00 is UltraLight. Any other pair is reported as not matching ISO14443A
			// and still counts as handled.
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

				// A 6-byte key parsed from 12 hex digits by HexStringtoBytes. The S70 branch uses
				// the same key.
				byte[] key = HexStringtoBytes("FFFFFFFFFFFF");

				// Authentication comes before the block 1 read and write. A negative result stops
				// here after showing the failure, with bit 0 set so the card is not tried again
				// while it is present.
				ret = sunmireader.iso14443AM1Auth((byte) 0x00, (byte) 0x01, key);
				if (ret < 0) {
					texttemp = "认证失败";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext,
							totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					// DisplayShow above ran while the bit was still clear, so the failure stays
					// visible. With the bit set, later DisplayShow calls do nothing until this
					// card is gone.
					tag |= 0x01;
					return 0;
				}

				// A 16-byte block buffer. The same array receives the read-back after the write.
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
				// The last rand.length() hex digits of the 32-digit pattern are replaced by the
				// decimal text of a random int. For example, rand "123456789" keeps the first 23
				// digits and appends its 9, giving 32 digits, which HexStringtoBytes turns into 16
				// bytes. rand is at most 11 chars, so the pattern never runs short.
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
				// The read-back below prints what block 1 holds after the write. The code prints
				// both values but does not compare them.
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
			} else if (type[0] == (byte) 0x02) {
				// M1 S70
				texttemp = "2. 寻找到UID为";
				// The S70 branch repeats the S50 steps on block 1: the same key, the same read, a
				// write of a random-tailed 16-byte value, and a read-back.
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
				cpupara = new byte[255];
				// A non-negative result is used as the answer length in the 255-byte cpupara; a
				// negative one stops the branch with bit 0 set.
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
				// A 7-byte command parsed from 14 hex digits. Its length is passed to the reader
				// as a byte, 7 here.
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
				// The reply lands in the 1024-byte apdu array, and ret bytes of it are printed.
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
				data = "11223344";
				rand = String.valueOf(Rand());
				// Builds exactly 8 hex digits. A short rand such as "42" keeps "112233" and
				// appends it, giving 11 22 33 42; a long one such as "1234567890" is cut to
				// "12345678". The 4 bytes are then copied into writeblockdata.
				if (rand.length() < data.length()) {
					writedata = data.substring(0, data.length() - rand.length());
					writedata += rand;
				} else {
					writedata = rand.substring(0, data.length());
				}
				data = writedata;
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

			DisplayShow(totaltext, totallen);
			// Halt runs only on paths that got through every step; the early failure returns skip
			// it.
			sunmireader.iso14443AHalt();
		} else {
			texttemp = "\n开始寻找非接ISO14443A的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog,
					totallenlog, texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);

			// Only bit 0 is cleared and the bits of the other checks stay. If bit 0 was the only
			// bit set, tag becomes 0 and the messages below appear.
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

	/**
	 * A result of 0 means a card. It is handled when its PUPI, application field or protocol bytes
	 * differ from the stored ones, or while all stored ones are zero. Handling beeps, prints the
	 * three fields, sends one command, halts the card on success and sets bit 1 (0x02). A new or a
	 * repeated card both return 0. A result of -7 queues an unsupported-protocol line for the next
	 * log, and any other result clears bit 1; both return -1.
	 */
	public int ISO14443BCheckCard() {

		byte[] pupi_t = new byte[4];
		byte[] appField_t = new byte[4];
		byte[] protocol_t = new byte[4];
		if ((type[0] == 'R')&&(type[1]== '3')&&(type[2] == '2')&&(type[3] == '1')&&(type[4] == 'S')&&(type[5] == 'T')) {
			for (int i=0; i<3; i++) {
				// Up to three tries on R321ST readers, stopping at the first non-negative result.
				// A positive result ends the retries but goes to the not-found branch, because
				// only 0 counts as a card.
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
			texttemp = "读写器不支持ISO14443B协议\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltexterror, totallenerror,
					texttemp.length());
			totallenerror += texttemp.length();
			return -1;
		} else if (ret == 0) {
			// The all-zero test covers the state right after the IDs are zeroed. The card is then
			// handled even if it reports all-zero fields, which Arrays.equals alone would match
			// against the stored card.
			if (!(Arrays.equals(appField, appField_t))
					|| !(Arrays.equals(pupi, pupi_t))
					|| !(Arrays.equals(protocol, protocol_t))||((pupi[0]==0&&pupi[1]==0&&pupi[2]==0&&pupi[3]==0)&&(appField[0]==0&&appField[1]==0&&appField[2]==0&&appField[3]==0)&&(protocol[0]==0&&protocol[1]==0&&protocol[2]==0&&protocol[3]==0))) {
				// Stored before the command is sent, so a failed command is not repeated while the
				// card stays.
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
				// Four command bytes parsed from 8 hex digits. Their count is passed as a byte.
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
				
				// R321ST readers send the command through iso14443BDtu and other readers through
				// iso14443BAPDU. A -7 from either is shown as an unsupported command, and both
				// paths print the reply the same way.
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
				texttemp = BytestoHexString(rsp, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen,
						texttemp.length());
				totallen += texttemp.length();

				DisplayShow(totaltext, totallen);

				// 关场
				sunmireader.iso14443BHalt();
				tag |= 0x02;
			}
		} else {
			// "未寻找到接触式/非接IC卡"
			texttemp = "\n开始寻找非接ISO14443B的卡";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			// The mask 0xfffd keeps every bit of tag except bit 1.
			tag &= 0xfffd;
			texttemp = "\n未寻找到非接ISO14443B的卡\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog,
					texttemp.length());
			totallenlog += texttemp.length();
			DisplayShow(totaltextlog, totallenlog);
			return -1;
		}
		return 0;
	}

	// Felica卡测试代码
	public int FelicaCheckCard() {
		// Felica check, shaped like ISO14443B. A result of 0 means a card. A changed 16-byte ID
		// leads to one frame exchange and sets bit 2 (0x04), while an unchanged ID returns 0
		// without any output. A -7 logs an unsupported-protocol line, and other results clear bit
		// 2; both return -1.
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
		
		// The unsupported line goes to totaltexterror rather than the screen. It appears when the
		// next pass copies that buffer into the log.
		if (ret == -7) {
			texttemp = "读写器不支持ISO18092协议\n";
			System.arraycopy(texttemp.toCharArray(), 0, totaltexterror, totallenerror,
					texttemp.length());
			totallenerror += texttemp.length();
			return -1;
		} else if (ret == 0) {
			// Stored before the exchange, so a failed exchange is not repeated while the card
			// stays.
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
				// The frame length comes from the hex text: 10 digits give 5 bytes. The frame is
				// copied into the 256-byte ff array, and only its first len bytes are sent and
				// printed.
				byte len = (byte)(cmd_t.length() / 2);
				byte[] cmd = HexStringtoBytes(cmd_t);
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
				// A negative result ends the check with bit 2 set. Otherwise ret is used as the
				// reply length in rsp.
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
			// The mask 0xfffb keeps every bit of tag except bit 2.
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
		// ISO15693 check, shaped like the other contactless checks. A result of 0 means a card,
		// and a changed 8-byte UID leads to a read, a write and a read-back of block 1 addressed
		// by that UID, setting bit 3 (0x08). An unchanged UID returns 0. A -7 logs an
		// unsupported-protocol line, and other results clear bit 3; both return -1.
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
			// The new UID is stored before the block steps, so a failed step is not retried on
			// this card while it stays.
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

				byte[] block = new byte[4];
				// Block 1 is read into a 4-byte buffer, which is reused for the read-back.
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
				data = "01020304";

				rand = String.valueOf(Rand());  // 随机生成写入数据
				if(rand.length() < data.length()){ // 处理生成的随机数据格式，作为写入数据，模拟真实应用场景
					// For example, rand "987" keeps "01020" and appends it, giving "01020987",
					// which is bytes 01 02 09 87. A rand of 8 or more chars is cut to its first 8.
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

				// The UID addresses the write. The read-back that follows is printed but not
				// compared.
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
			// The mask 0xfff7 keeps every bit of tag except bit 3.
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
	

    /**
     * SAM check. R321ST readers skip the slot scan and get -1 at once. Other readers scan slots 2
     * to 5, power up the first slot that returns an ATR, print it, send one APDU and set bit 4
     * (0x10), returning 0 even if the APDU fails. If no slot gives an ATR, bit 4 is cleared and -1
     * is returned.
     */
    public int SAMCheckCard(){
        int retvalue = -1;
        byte[] atr;
        byte[] cmd,rsp;

        if(type[0] != 'R' || type[1] != '3' || type[2] != '2' || type[3] != '1' || type[4] != 'S' || type[5] != 'T') {
            //SAM卡操作
            texttemp = "\n开始寻找SAM卡槽SAM卡";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
            // i is a byte slot number. Slots 2, 3, 4 and 5 are tried in turn, and the loop breaks
            // after the first slot that gives an ATR.
            for (byte i = 2; i < 6; i++) {
                ret = sunmireader.cardSlotCheck(i);
                // A -7 from the slot check is treated like a present card, so a power-up is still
                // tried.
                if (ret == 0 || ret == -7) {
                    atr = new byte[255];

                    ret = sunmireader.cardSlotControl(i, (byte) 1, (byte) 0, atr);
                    // A positive result is used as the ATR length in atr. A result of 0 or less
                    // moves on to the next slot.
                    if (ret > 0) {
                        retvalue = 0;

                        //接触式SAM卡卡片信息显示
                        texttemp = "2. 寻找到接触式SAM卡\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "3. 开始操作卡片：\n卡片上电成功\nATR : ";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(atr, ret);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        rsp = new byte[1024];
                        cmd = HexStringtoBytes("00A40000023F00");
                        texttemp = "\nAPDU发送：";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(cmd, cmd.length);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();


                        ret = sunmireader.iso7816APDU(i, cmd, (byte) cmd.length, rsp);
                        if (ret >= 0) {
                            texttemp = "\nAPDU接收：";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            texttemp = BytestoHexString(rsp, ret);
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();

                            DisplayShow(totaltext, totallen);
                            //end of SAM 卡测试

                            tag |= 0x10;
                        } else {
                            texttemp = "\nAPDU发送失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x10;
                        }

                        // retvalue is already 0, so one working slot is enough to end the pass.
                        break;
                    }
                }
            }
            // Bit 4 is cleared only here. The search messages appear only if tag is 0.
            if(retvalue != 0){
                tag &= ~0x10;
                texttemp = "\n未寻找到SAM卡槽SAM卡\n";
                System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
                totallenlog += texttemp.length();
                DisplayShow(totaltextlog, totallenlog);
                return retvalue;
            }
        }

        return retvalue;
    }

    /**
     * CPU check on slot 0: power up, print the ATR and send one APDU. Bit 5 (0x20) is set whether
     * or not the APDU works, and 0 is returned. No ATR logs the miss and returns -1 without
     * touching tag; CheckCardExist clears bit 5 once the slot is empty.
     */
    public int CPUCheckCard(){
        byte[] cmd,rsp;
        byte[] atr;
        int retvalue;

        //CPU卡操作
        texttemp = "\n开始寻找副卡槽CPU卡";
        System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
        totallenlog += texttemp.length();
        DisplayShow(totaltextlog, totallenlog);
        retvalue = -1;//read card fail
        atr = new byte[255];

        // Slot 0 is the slot CheckCardExist tests. The byte arguments 1 and 0 are the same as in
        // the SAM power-up.
        ret = sunmireader.cardSlotControl((byte) 0, (byte) 1, (byte) 0, atr);
        if (ret > 0) {
            retvalue = 0;

            //接触式卡片信息显示
            texttemp = "2. 寻找到接触式CPU卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();
            texttemp = "3. 开始操作卡片：\n卡片上电成功\nATR : ";
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();
            texttemp = BytestoHexString(atr, ret);
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();


            rsp = new byte[1024];
            cmd = HexStringtoBytes("00A40000023F00");
            texttemp = "\nAPDU发送：";
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();
            texttemp = BytestoHexString(cmd, cmd.length);
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();

            // The command is the same 7-byte one that the SAM and contactless CPU branches send.
            ret = sunmireader.iso7816APDU((byte) 0, cmd, (byte) cmd.length, rsp);
            if(ret >= 0) {
                texttemp = "\nAPDU接收：";
                System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                totallen += texttemp.length();
                texttemp = BytestoHexString(rsp, ret);
                System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                totallen += texttemp.length();

                DisplayShow(totaltext, totallen);
                //end of CPU 卡测试

                tag |= 0x20;
            }else{
                texttemp = "\nAPDU发送失败";
                System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                totallen += texttemp.length();
                DisplayShow(totaltext, totallen);
                tag |= 0x20;
            }
        }else{
            texttemp = "\n未寻找到副卡槽CPU卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
        }
        return retvalue;
    }

    /**
     * SLE4442 check: select, authenticate with a 3-byte key, read 16 bytes at address 0, write a
     * random-tailed 16 bytes, then read back and compare. A full match sets sle4442tag to 1, so
     * the card is not written again while it stays in slot 0. A failed read or write sets bit 6
     * (0x40) and returns 0. A failed select, authentication or compare returns -1.
     */
    public int SLE4442CheckCard(){
        byte[] key,readdata,writedata2;
        int retvalue;

        //SLE4442操作
        texttemp = "\n开始寻找副卡槽SLE4442卡";
        System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
        totallenlog += texttemp.length();
        DisplayShow(totaltextlog, totallenlog);

        retvalue = 0;
        // sle4442tag only takes the values 0 and 1 in this class. A value of 1 skips all card
        // access and returns 0.
        if(sle4442tag !=1 ) {
            if(sle4442tag == 0) {
                ret = sunmireader.sle4432TO5542Select();
                if (ret == 0) {
                    key = HexStringtoBytes("FFFFFF");
                    ret = sunmireader.sle4442And5542Auth(key);
                    if (ret == 0) {
                        //卡片信息显示
                        texttemp = "2. 寻找到接触式SLE4442卡\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        // len is a byte, 16 here. readdata is reused for the read-back.
                        byte len = 16;
                        readdata = new byte[len];
                        ret = sunmireader.sle4432TO5542ReadData((byte) 0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        }
                        texttemp = "读取数据成功，数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(readdata, ret);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        data = "20170615112233445566778899000000";

                        rand = String.valueOf(Rand());
                        // Same pattern-plus-random rule as the M1 branch: 32 hex digits, so 16
                        // bytes are written starting at address 0.
                        writedata = data.substring(0, data.length() - rand.length());
                        writedata = writedata + rand;
                        writedata2 = HexStringtoBytes(writedata);
                        texttemp = BytestoHexString(writedata2, writedata2.length);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        ret = sunmireader.sle4432TO5542WriteData((byte) 0, (byte) writedata2.length, writedata2);
                        if (ret < 0) {
                            texttemp = "，写入数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        }
                        texttemp = "，写入数据成功\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        len = 16;
                        ret = sunmireader.sle4432TO5542ReadData((byte) 0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        }
                        //比较写入和读取出来的结果
                        int i = 0;
                        // The loop stops at the first byte that differs, and i reaching len (16)
                        // means every byte matched. For example, a difference at byte 3 leaves i
                        // at 3 and takes the else branch.
                        for (i = 0; i < len; i++) {
                            if (writedata2[i] != readdata[i]) {
                                break;
                            }
                        }
                        if (i >= len) {
                            texttemp = "读取数据成功，数据为";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            texttemp = BytestoHexString(readdata, ret);
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            //SLE4442卡测试结束

                            sle4442tag = 1;
                            // Shown before bit 6 is set, so the result appears as long as no other
                            // bit of tag is set.
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        } else {
                            //显示内容恢复到之前的状态
                            totallen = totallenbak;
                            // A mismatch drops every line this check added to totaltext and falls
                            // through to the not-found message with -1, so the next contact check
                            // tries the slot.
                            System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);
                        }
                    }
                }
            }
            texttemp = "\n未寻找到副卡槽SLE4442卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
            retvalue = -1;
        }
        return retvalue;
    }

    /**
     * SLE4428 check, with the same steps as SLE4442. It uses a 2-byte key, int address and length
     * arguments, sle4428tag, and bit 7 (0x80).
     */
    public int SLE4428CheckCard(){
        byte[] key;
        byte[] readdata,writedata2;
        int retvalue;

        //SLE4428操作
        texttemp = "\n开始寻找副卡槽SLE4428卡";
        System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
        totallenlog += texttemp.length();
        DisplayShow(totaltextlog, totallenlog);

        retvalue = 0;
        if(sle4428tag !=1 ) {
            if(sle4428tag == 0) {
                ret = sunmireader.sle4418TO5528Select();
                if (ret == 0) {
                    key = HexStringtoBytes("FFFF");
                    ret = sunmireader.sle4428And5528Auth(key);
                    if (ret == 0) {
                        //卡片信息显示
                        texttemp = "2. 寻找到接触式SLE4428卡\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        byte len = 16;
                        readdata = new byte[len];
                        ret = sunmireader.sle4418TO5528ReadData(0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        }
                        texttemp = "读取数据成功，数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(readdata, ret);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        data = "20170615112233445566778899000000";

                        rand = String.valueOf(Rand());
                        writedata = data.substring(0, data.length() - rand.length());
                        writedata = writedata + rand;
                        writedata2 = HexStringtoBytes(writedata);
                        texttemp = BytestoHexString(writedata2, writedata2.length);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        // writedata2.length is 16, so the write covers addresses 0 to 15.
                        ret = sunmireader.sle4418TO5528WriteData(0, writedata2.length, writedata2);
                        if (ret < 0) {
                            texttemp = "，写入数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        }
                        texttemp = "，写入数据成功\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        len = 16;
                        ret = sunmireader.sle4418TO5528ReadData(0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        }
                        //比较写入和读取出来的结果
                        int i = 0;
                        for (i = 0; i < len; i++) {
                            if (writedata2[i] != readdata[i]) {
                                break;
                            }
                        }
                        if (i >= len) {
                            texttemp = "读取数据成功，数据为";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            texttemp = BytestoHexString(readdata, ret);
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            //SLE4428卡测试结束
                            sle4428tag = 1;

                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        } else {
                            //显示内容恢复到之前的状态
                            totallen = totallenbak;
                            // Same restore as SLE4442 on a mismatch: the check's lines are dropped
                            // and -1 follows.
                            System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);
                        }
                    }
                }
            }
            texttemp = "\n未寻找到副卡槽SLE4428卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
            retvalue = -1;
        }
        return retvalue;
    }

	//AT88SC102循环检卡
	public int AT88SC102CheckCard()
	{
		// A successful authentication with the 2-byte password is what identifies the card. Then
		// 16 bytes at 0x23 are read, overwritten with a random-tailed value and read back, and a
		// full match sets at88sc102tag to 1. A failed read or write sets bit 8 (0x100) and returns
		// 0; a failed authentication or compare returns -1. The search line is logged before the
		// tag test, so it is added even when the card was finished earlier.
		texttemp = "\n开始寻找副卡槽AT88SC102卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		if(at88sc102tag == 1)		//已操作完成
		{
			return 0;
		}
		
		if(at88sc102tag == 0)		//未操作
		{
			//密码认证成功即认为是AT88SC102卡
			byte[] pass = HexStringtoBytes("F0F0");
			// The password array is 2 bytes long, and that length is passed as a byte beside the
			// bytes themselves.
			ret = sunmireader.at88SC102Auth((byte)10, (byte)pass.length, pass);	
			if(ret == 0)
			{
				texttemp = "2. 寻找到接触式AT88SC102卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//读取数据
				texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x23，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				byte[] readdata = new byte[16];
				// The address 0x23 and the count 16 are passed as bytes. ret is then used as the
				// print length.
				ret = sunmireader.at88SC102ReadData((byte)0x23, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				texttemp = BytestoHexString(readdata, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//写入数据
				texttemp = "\n开始写入数据：\n写入地址为0x23，写入数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				data = "20170615112233445566778899000000";//固定数据末尾替换为随机数
				rand = String.valueOf(Rand());						
				writedata = data.substring(0, data.length() - rand.length());					
				writedata += rand;
				byte writedata0[] = HexStringtoBytes(writedata);	
				texttemp = BytestoHexString(writedata0, writedata0.length);		
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				ret = sunmireader.at88SC102WriteData((byte)0x23, (byte)writedata0.length, writedata0);
				if(ret < 0)
				{
					texttemp = "，写入数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//验证数据
				texttemp = "开始读取数据：\n读取地址为0x23，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				ret = sunmireader.at88SC102ReadData((byte)0x23, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				
				int i = 0;
				// Same early-exit comparison as SLE4442: i reaches 16 only when every byte
				// matched.
				for(i = 0; i < 16; i++)
				{
					if(writedata0[i] == readdata[i])
					{
						continue;
					}
					break;
				}
				
				if(i >= 16)
				{
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					texttemp = BytestoHexString(readdata, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					at88sc102tag = 1;
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				
				//校验不一致，恢复之前的显示内容
				totallen = totallenbak;
				// On a mismatch, totaltext is cut back to the header, so this card's lines vanish
				// before the not-found message is logged.
				System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);					
			}
		}		
		
		texttemp = "\n未寻找到副卡槽AT88SC102卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		return -1;
	}
	
	//AT88SC1604循环检卡
	public int AT88SC1604CheckCard()
	{
		
		// Two steps identify the card: authentication with the 2-byte password, and a 2-byte read
		// at 0x07F6 that must return exactly 0. Then 16 bytes at 0x0027 are read, overwritten and
		// read back. at88sc1604tag and bit 9 (0x200) are used the same way as in the AT88SC102
		// check.
		texttemp = "\n开始寻找副卡槽AT88SC1604卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		if(at88sc1604tag == 1)		//已操作完成
		{
			return 0;
		}
		
		if(at88sc1604tag == 0)		//未操作
		{
			//密码认证并读取成功即认为是AT88SC1604卡
			byte[] pass = HexStringtoBytes("F0F0");
			ret = sunmireader.at88SC1604Auth(10, pass.length, pass);		
			if(ret == 0)
			{
				//读取地址0x07F6处2字节
				byte[] readdata = new byte[16];
				// This probe needs ret == 0, while the later reads accept any non-negative result.
				// The 16-byte readdata covers the 2 bytes requested.
				ret = sunmireader.at88SC1604ReadData(0x07F6, 2, readdata);
				if(ret == 0)
				{
					texttemp = "2. 寻找到接触式AT88SC1604卡\n";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();	
					
					texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x27，";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();		
					
					//读取数据
					ret = sunmireader.at88SC1604ReadData(0x0027, 16, readdata);
					if(ret < 0)
					{
						texttemp = "读取数据失败";					
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					// ret from the 16-byte read serves as the number of bytes printed.
					texttemp = BytestoHexString(readdata, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					//写入数据
					texttemp = "\n开始写入数据：\n写入地址为0x27，写入数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					data = "20170615112233445566778899000000";//固定数据末尾替换为随机数
					rand = String.valueOf(Rand());	
					writedata = data.substring(0, data.length() - rand.length());					
					writedata += rand;
					byte writedata0[] = HexStringtoBytes(writedata);	
					texttemp = BytestoHexString(writedata0, writedata0.length);		
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					ret = sunmireader.at88SC1604WriteData(0x0027, writedata0.length, writedata0);
					if(ret < 0)
					{
						texttemp = "，写入数据失败";					
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					texttemp = "，写入数据成功\n";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					//验证数据
					texttemp = "开始读取数据：\n读取地址为0x27，";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();		
					ret = sunmireader.at88SC1604ReadData(0x0027, 16, readdata);
					if(ret < 0)
					{
						texttemp = "读取数据失败";					
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					
					int i = 0;
					for(i = 0; i < 16; i++)
					{
						if(writedata0[i] == readdata[i])
						{
							continue;
						}
						break;
					}
					
					if(i >= 16)
					{
						texttemp = "读取数据成功，数据为";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						
						texttemp = BytestoHexString(readdata, ret);
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						at88sc1604tag = 1;
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					
					//校验不一致，恢复之前的显示内容
					totallen = totallenbak;
					System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);
				}
			}
		}
		
		texttemp = "\n未寻找到副卡槽AT88SC1604卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		return -1;
		
	}
	
	//AT45DB系列循环检卡
	public int AT45DBCheckCard()
	{
		
		// A successful select identifies the card. Then 16 bytes at address 0 are read, written
		// and read back, with at45dbtag and bit 10 (0x400) handled as in the AT88SC checks.
		texttemp = "\n开始寻找副卡槽AT45DB系列卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		if(at45dbtag == 1)		//已操作完成
		{
			return 0;
		}
		
		if(at45dbtag == 0)		//未操作
		{
			//选卡成功即认为是AT45DB卡
			ret = sunmireader.at45DBSelect();
			if(ret == 0)
			{
				texttemp = "2. 寻找到接触式AT45DB卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();	
				
				texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				byte[] readdata = new byte[16];
				ret = sunmireader.at45DBReadData(0, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x400;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				texttemp = BytestoHexString(readdata, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//写入数据
				texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				data = "20170615112233445566778899000000";//固定数据末尾替换为随机数
				rand = String.valueOf(Rand());	
				writedata = data.substring(0, data.length() - rand.length());					
				writedata += rand;
				byte writedata0[] = HexStringtoBytes(writedata);	
				texttemp = BytestoHexString(writedata0, writedata0.length);		
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				ret = sunmireader.at45DBWriteData(0, writedata0.length, writedata0);
				if(ret < 0)
				{
					texttemp = "，写入数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x400;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//验证数据
				texttemp = "开始读取数据：\n读取地址为0x00，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				ret = sunmireader.at45DBReadData(0, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x400;
					return 0;
				}
				
				int i = 0;
				for(i = 0; i < 16; i++)
				{
					if(writedata0[i] == readdata[i])
					{
						continue;
					}
					break;
				}
				
				if(i >= 16)
				{
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					// After a full match the written bytes equal the read-back, so printing
					// writedata0 shows the same values; ret bytes of it are printed.
					texttemp = BytestoHexString(writedata0, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					at45dbtag = 1;
					DisplayShow(totaltext, totallen);
					tag |= 0x400;	
					return 0;
				}
				
				//校验不一致，恢复之前的显示内容
				totallen = totallenbak;
				System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);					
			}
		}
		
		texttemp = "\n未寻找到副卡槽AT45DB系列卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		return -1;
	}

	//AT24CXX寻卡
	public int AT24CXXCheckCard()
	{
		// First checks for a writable AT24C01-16 part at address 0: write 0x63, read it back,
		// restore the original byte. It then tells sizes apart with pairs of 2-byte probes 256
		// addresses apart, trying 16, then 08, then 04, uses a single probe for 02, and falls back
		// to 01. If 0x63 does not read back, it tries the AT24C32-1024 interface with a 16-byte
		// write and read-back. A recognised card is exercised at address 0, sets at24cxxtag and
		// bit 11 (0x800), and its elapsed time is logged.
		byte datalen = 16;
		byte[] at24C32to1024ReadDataRsp = new byte[16];
		byte[] at24C32to1024ReadDataRsp2 = new byte[16];//用于校验
		byte[] at24C01TO16ReadDataRsp = new byte[16];
		byte[] at24C01TO16ReadDataRsp2 = new byte[16];//用于校验
		byte[] writedata2 = new byte[2];
		// time1 marks the start. Each recognised branch logs time2 - time1 in milliseconds with
		// Log.v, tagged with the card name.
		Date dt1 = new Date();//当前系统时间
		Long time1 = dt1.getTime();//返回当前系统时间毫秒数
		
		texttemp = "\n开始寻找副卡槽AT24C系列卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		//获取到AT24C卡，则直接返回
		if(at24cxxtag == 1)
		{
			return 0;
		}
		
		if(at24cxxtag == 0)//未获取到AT24C时
		{
			ret = sunmireader.at24C01to16Select();
			if(ret == 0)
			{
				//尝试寻AT24C01-16系列卡
				//先在0x00地址读取一次，再写入0x63，读回判断是否与写入数据相等
				ret = sunmireader.at24C01to16ReadData(0, 1, at24C01TO16ReadDataRsp);
				// Reads 1 byte at address 0 into the 16-byte buffer. Only element 0 is used, as
				// the original value.
				if(ret >= 0)
				{
					byte[] tempdata = HexStringtoBytes("63");
					// Write test with the byte 0x63 parsed from "63". The card is probed further
					// only if this write returns exactly 0.
					ret = sunmireader.at24C01to16WriteData(0, 1, tempdata);
					if(ret == 0)
					{
						//改写数据
						//先备份at24C01TO16ReadDataRsp的数据
						byte[] databak = new byte[2];
						// The original byte is kept in databak, so address 0 can be restored on
						// every exit of the probe.
						databak[0] = at24C01TO16ReadDataRsp[0];
						ret = sunmireader.at24C01to16ReadData(0, 1, at24C01TO16ReadDataRsp2);
						if(ret >= 0)
						{
							//读回的数据与写入的0x63相同
							if(at24C01TO16ReadDataRsp2[0] == tempdata[0])
							{
								//恢复为改写之前的原始数据
								System.arraycopy(databak, 0, tempdata, 0, 1);
																
								//恢复1字节的值，还原真实值
								sunmireader.at24C01to16WriteData(0, 1, tempdata);
								
								//尝试AT24C16：在2046处写入0x6677，在1790处写入0x8899，再读回2046处判断
								int ret2 = sunmireader.at24C01to16ReadData(2046, 2, at24C01TO16ReadDataRsp);
								// AT24C16 probe: the original 2-byte values at 2046 and 1790 are
								// read so both can be put back. Then 6677 is written at 2046, 8899
								// is written at 1790 (256 bytes lower), and 2046 is read again. If
								// it still reads 66 77, the second write did not reach it and the
								// card is taken as AT24C16.
								int ret3 = sunmireader.at24C01to16ReadData(1790, 2, at24C01TO16ReadDataRsp2);

								//选择写入6677
								byte[] writedatabak2 = new byte[2];
								byte[] nexttempdata = HexStringtoBytes("6677");
								System.arraycopy(nexttempdata, 0, writedatabak2, 0, nexttempdata.length);
								int ret4 = sunmireader.at24C01to16WriteData(2046, 2, nexttempdata);

								byte[] databak3 = new byte[2];//备份2046处的原始数据
								databak3[0] = at24C01TO16ReadDataRsp[0];
								databak3[1] = at24C01TO16ReadDataRsp[1];

								nexttempdata = HexStringtoBytes("8899");
								int ret5 = sunmireader.at24C01to16WriteData(1790, 2, nexttempdata);

								int ret6 = sunmireader.at24C01to16ReadData(2046, 2, at24C01TO16ReadDataRsp);
								int i = 0;
								// i starts at 0, so if any probe step returns a negative result, i
								// stays 0 and no size is claimed. When all steps succeed, i
								// becomes 2 only if both bytes match 66 77.
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0 && ret5 >= 0 && ret6 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(writedatabak2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复原始数据
									System.arraycopy(databak3, 0, nexttempdata, 0, 2);
									sunmireader.at24C01to16WriteData(2046, 2, nexttempdata);
									
									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata, 0, 2);//上步读的值已存在
									sunmireader.at24C01to16WriteData(1790, 2, nexttempdata);
								}
								//恢复1790处的原始数据
								System.arraycopy(at24C01TO16ReadDataRsp2, 0, writedata2, 0, 2);
								// These two writes put the originals back again after the if
								// block, so they also run when a probe step failed. databak3 holds
								// the first read at 2046, taken before ret6 overwrote the buffer.
								sunmireader.at24C01to16WriteData(1790, 2, writedata2);
								
								//恢复2046处的原始数据
								nexttempdata = databak3.clone();
								sunmireader.at24C01to16WriteData(2046, 2, nexttempdata);
								
								//读回数据与写入数据一致，识别为AT24C16
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C16卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									// Reads 16 bytes at address 0 into at24C01TO16ReadDataRsp2,
									// whose probe contents are no longer needed.
									ret = sunmireader.at24C01to16ReadData(0, datalen, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, datalen, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									ret = sunmireader.at24C01to16ReadData(0, datalen, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C16", temp );
									
									tag |= 0x800;
									return 0;
								}
									
								//尝试寻AT24C08卡：在1022处写入0x6677，在766处写入0x8899，再读回1022处判断
								ret2 = sunmireader.at24C01to16ReadData(1022, 2, at24C01TO16ReadDataRsp);
								// Same probe for AT24C08 at 1022 and 766, again 256 apart. The
								// originals are written back inside the if block that follows.
								ret3 = sunmireader.at24C01to16ReadData(766, 2, at24C01TO16ReadDataRsp2);

								//选择写入6677
								nexttempdata = HexStringtoBytes("6677");
								System.arraycopy(nexttempdata, 0, writedatabak2, 0, 2);
								ret4 = sunmireader.at24C01to16WriteData(1022, 2, nexttempdata);

								databak3[0] = at24C01TO16ReadDataRsp[0];
								databak3[1] = at24C01TO16ReadDataRsp[1];

								nexttempdata = HexStringtoBytes("8899");
								ret5 = sunmireader.at24C01to16WriteData(766, 2, nexttempdata);

								ret6 = sunmireader.at24C01to16ReadData(1022, 2, at24C01TO16ReadDataRsp);
								i = 0;
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0 && ret5 >= 0 && ret6 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(writedatabak2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复原始数据
									System.arraycopy(databak3, 0, nexttempdata, 0, 2);
									sunmireader.at24C01to16WriteData(1022, 2, nexttempdata);
									
									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata, 0, 2);//上步读的值已存在
									sunmireader.at24C01to16WriteData(766, 2, nexttempdata);
								}
								
								//读回数据与写入数据一致，识别为AT24C08
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C08卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									//AT24C08可读写
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, 16, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C08", temp );
									
									tag |= 0x800;
									return 0;
								}
								
								//尝试寻AT24C04卡：在510处写入0x6677，在254处写入0x8899，再读回510处判断
								ret2 = sunmireader.at24C01to16ReadData(510, 2, at24C01TO16ReadDataRsp);
								// AT24C04 probe at 510 and 254. databak3 is filled from the buffer
								// read at 510; that buffer still holds the original value because
								// it is not read again until ret6.
								ret3 = sunmireader.at24C01to16ReadData(254, 2, at24C01TO16ReadDataRsp2);

								//选择写入6677
								nexttempdata = HexStringtoBytes("6677");
								System.arraycopy(nexttempdata, 0, writedatabak2, 0, 2);
								ret4 = sunmireader.at24C01to16WriteData(510, 2, nexttempdata);

								nexttempdata = HexStringtoBytes("8899");
								ret5 = sunmireader.at24C01to16WriteData(254, 2, nexttempdata);

								databak3[0] = at24C01TO16ReadDataRsp[0];
								databak3[1] = at24C01TO16ReadDataRsp[1];

								ret6 = sunmireader.at24C01to16ReadData(510, 2, at24C01TO16ReadDataRsp);
								i = 0;
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0 && ret5 >= 0 && ret6 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(writedatabak2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复原始数据
									System.arraycopy(databak3, 0, nexttempdata, 0, 2);
									sunmireader.at24C01to16WriteData(510, 2, nexttempdata);

									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata, 0, 2);//上步读的值已存在
									sunmireader.at24C01to16WriteData(254, 2, nexttempdata);
								}
								
								//读回数据与写入数据一致，识别为AT24C04
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C04卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									//AT24C04可读写
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, datalen, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C04", temp );
									
									tag |= 0x800;
									return 0;
								}
								
								//尝试寻AT24C02卡：在128处写入0x5750，再读回判断
								ret2 = sunmireader.at24C01to16ReadData(128, 2, at24C01TO16ReadDataRsp2);
								// AT24C02 probe: one 2-byte write of 5750 at 128 and a read-back,
								// after which the original value from ret2 is written back. A
								// match names the card AT24C02.
								byte[] nexttempdata2 = HexStringtoBytes("5750");
								ret3 = sunmireader.at24C01to16WriteData(128, 2, nexttempdata2);

								databak3[0] = at24C01TO16ReadDataRsp2[0];
								databak3[1] = at24C01TO16ReadDataRsp2[1];	
								
								ret4 = sunmireader.at24C01to16ReadData(128, 2, at24C01TO16ReadDataRsp);
								i = 0;
								// As before, i stays 0 unless all three calls succeeded, and
								// reaches 2 only when both bytes read back as 57 50.
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(nexttempdata2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复128处的原始数据
									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata2, 0, 2);
									sunmireader.at24C01to16WriteData(128, 2, nexttempdata2);
								}
								
								//读回数据与写入数据一致，识别为AT24C02
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C02卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									//AT24C02可读写
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, 16, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C02", temp );
									
									tag |= 0x800;
									return 0;
								}
								
								//以上均未识别，按AT24C01卡处理
								texttemp = "2. 寻找到接触式AT24C01卡\n";
								// No size probe matched, so the card is reported as AT24C01 and
								// exercised at address 0 in the same way as the larger sizes.
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
								if(ret < 0)
								{
									texttemp = "读取数据失败";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									DisplayShow(totaltext, totallen);
									
									tag |= 0x800;
									return 0;
								}
								else
								{
									texttemp = "读取数据成功，数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
								}
								
								//AT24C01可读写
								texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								datalen = 16;
								data = "20170615112233445566778899000000";
								rand = String.valueOf(Rand());
								writedata = data.substring(0, data.length() - rand.length());
								writedata  += rand;
								byte[] nexttempdata1 = HexStringtoBytes(writedata);
								
								texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								ret = sunmireader.at24C01to16WriteData(0, datalen, nexttempdata1);
								if(ret < 0)
								{
									texttemp = "，写入数据失败";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									DisplayShow(totaltext, totallen);
									
									tag |= 0x800;
									return 0;
								}
								else
								{
									texttemp = "，写入数据成功\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
								}
								
								texttemp = "开始读取数据：\n读取地址为0x00，";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								datalen = 16;
								ret = sunmireader.at24C01to16ReadData(0, datalen, at24C01TO16ReadDataRsp);
								if(ret < 0)
								{
									texttemp = "读取数据失败";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									DisplayShow(totaltext, totallen);
									
									tag |= 0x800;
									return 0;
								}
								else
								{
									texttemp = "读取数据成功，数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
								}
								
								at24cxxtag = 1;
								
								DisplayShow(totaltext, totallen);
								
								Date dt2 = new Date();//当前系统时间
								Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
								String temp = String.valueOf(time2 - time1);
								Log.v("AT24C01", temp );
								
								tag |= 0x800;
								return 0;
							}
							
							//恢复0x00处的原始数据
							System.arraycopy(databak, 0, tempdata, 0, 1);
							sunmireader.at24C01to16WriteData(0, 1, tempdata);
							
							// Reached when address 0 did not read back 0x63 after the write. Byte
							// 0 has been restored just above, and the interface for the larger
							// parts is tried next.
							ret = sunmireader.at24C32to1024Select();
							if(ret == 0)
							{
								//尝试寻AT24C32-1024系列卡
								//用随机数写入，再读回判断是否相等
								datalen = 16;
								// The original 16 bytes at address 0 are kept in
								// at24C32to1024ReadDataRsp. They are written back if the write
								// test reads back different data.
								ret = sunmireader.at24C32to1024ReadData(0, datalen, at24C32to1024ReadDataRsp);
								if(ret >= 0)
								{
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									ret = sunmireader.at24C32to1024WriteData(0, datalen, nexttempdata1);
									if(ret == 0)
									{
										ret = sunmireader.at24C32to1024ReadData(0, datalen, at24C32to1024ReadDataRsp2);
										if(ret >= 0)
										{
											int i = 0;
											// Compares the 16 written bytes with the 16 read back.
											// A full match reports the card as AT24C64 and prints
											// the saved original and the read-back without any
											// further card access.
											for (i = 0; i < datalen; i++) {
												if(nexttempdata1[i] != at24C32to1024ReadDataRsp2[i])
												{
													break;
												}
											}
											//读回数据与写入数据一致，识别为AT24C64
											if(i >= datalen)
											{
												texttemp = "2. 寻找到接触式AT24C64卡\n";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												//AT24C64可读写
												texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "读取数据成功，数据为";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = BytestoHexString(at24C32to1024ReadDataRsp, datalen);
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = BytestoHexString(nexttempdata1, datalen);
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "，写入数据成功\n";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "开始读取数据：\n读取地址为0x00，";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "读取数据成功，数据为";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = BytestoHexString(at24C32to1024ReadDataRsp2, datalen);
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												at24cxxtag = 1;
												
												DisplayShow(totaltext, totallen);
												
												Date dt2 = new Date();//当前系统时间
												Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
												String temp = String.valueOf(time2 - time1);
												Log.v("AT24C64", temp );
												
												tag |= 0x800;
												return 0;
											}
											else
											{
												// On a mismatch, the saved original 16 bytes are
												// written back.
												byte[] restoredata = new byte[datalen];
												System.arraycopy(at24C32to1024ReadDataRsp, 0, restoredata, 0, datalen);
												//将原始数据还原
												sunmireader.at24C32to1024WriteData(0, datalen, restoredata);
											}
										}
										else
										{
											byte[] restoredata = new byte[datalen];
											System.arraycopy(at24C32to1024ReadDataRsp, 0, restoredata, 0, datalen);
											//将原始数据还原
											sunmireader.at24C32to1024WriteData(0, datalen, restoredata);
										}
									}
								}
							}
						}
						
						//恢复0x00处的原始数据
						System.arraycopy(databak, 0, tempdata, 0, 1);
						// Restores byte 0 through the 01-16 interface. Reached when the read-back
						// after the 0x63 write failed, or when the larger-part test did not
						// identify a card.
						sunmireader.at24C01to16WriteData(0, 1, tempdata);
					}
				}
			}
		}
		
		// Reached when no part was recognised. at24cxxtag stays 0, so the next pass probes the
		// card again.
		texttemp = "\n未寻找到副卡槽AT24C系列卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		
		DisplayShow(totaltextlog, totallenlog);
		
		return -1;
	}

	/** * 磁条卡  */
	public int StripCheckCard() {

		// Magnetic strip check. A helper thread counts down from the timeout, sending one message
		// per second to mHandler, while this thread blocks in magneticStripCardReadData. A result
		// of 0 beeps, prints each non-empty track as hex, and returns 0. Any other result returns
		// -1.
		texttemp="\n开始寻找磁条卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog=totallenlog+texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		final TrackData trackdata=new TrackData();
		// Track buffers of 79, 40 and 107 bytes are handed to the reader. len1 to len3 are then
		// used as the number of bytes of each track to print.
		trackdata.trackdata1=new byte[79];
		trackdata.trackdata2=new byte[40];
		trackdata.trackdata3=new byte[107];
		// A 110-byte staging buffer, larger than the longest track buffer (107). Each track is
		// copied into it before hex conversion.
		byte[] data=new byte[110];
		stripcheckcardoutime=5;
		// Set before the countdown thread starts, so its first test sees 1.
		stripcheckcardoutimetag = 1;
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if (stripcheckcardoutimetag == 1) {
						// With a 5 second timeout, messages 5, 4, 3, 2 and 1 are sent one second
						// apart. The loop stops early once the flag drops to 0 after the read
						// returns.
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
		// Cleared right after the read, so the countdown thread stops at its next check, about one
		// second later at most.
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
				// len1 bytes are copied into data and printed as hex. Tracks 2 and 3 are handled
				// the same way with their own lengths.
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
			// and keeps the other 15 bits of the char.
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
		// A negative result from the slot 0 check means no card: every per-card field is reset and
		// bits 5 to 11 (0x20 to 0x800) are cleared, so the next card in the slot is probed from
		// scratch. Otherwise it returns 1 if any contact check has finished a card, else 0.
		ret=sunmireader.cardSlotCheck((byte)0);
		if(ret<0){
			sle4442tag=0;
			sle4428tag=0;
			at24cxxtag=0;
			at88sc102tag=0;
			at88sc1604tag=0;
			at45dbtag=0;
			// Bit 4 (SAM) and bit 12 (strip) are left alone here; only their own checks clear
			// them.
			tag &= ~0x0020;
			tag &= ~0x0040;
			tag &= ~0x0080;
			tag &= ~0x0100;
			tag &= ~0x0200;
			tag &= ~0x0400;
			tag &= ~0x0800;
			return -1;
		}else if((sle4442tag==1)||(sle4428tag==1)||(at24cxxtag==1)||(at88sc102tag==1)||(at88sc1604tag==1)||(at45dbtag==1)){
			// The card still in slot 0 was already verified, so the caller ends the pass instead
			// of writing it again.
			return 1;
		}else {
			return 0;
		}
	}

	/** * 显示TextView 方法 */
	public  void DisplayShow(final char[] text,final int len) {
		// Nothing happens for a null buffer, for len 0 or less, or when any tag bit is set; that
		// last rule is what keeps a result on screen while its card is present. Otherwise the
		// first len chars are copied with three newlines added, and the copy is posted to the UI
		// thread, which scrolls down and sets the text.
		if (text == null)
			return;
		if(len<=0)
			return;
		// The copy is taken now, on the calling thread, so the worker can keep changing the buffer
		// and its length after posting. For example, len 20 gives a 23-char array whose chars 20
		// to 22 are newlines.
		final char[] temp = new char[len + 3];
		if (tag == 0) {
			System.arraycopy(text, 0, temp, 0, len);
			temp[len] = '\n';
			temp[len + 1] = '\n';
			temp[len + 2] = '\n';
			// View calls have to run on the UI thread, so the update is posted with runOnUiThread.
			// Inside the posted block, fullScroll runs before setText.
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
		// Converts the first len bytes one at a time with a (char) cast, so ASCII bytes map to the
		// same characters. For example, bytes 0x41 0x42 with len 2 give "AB". len must not exceed
		// data.length.
		StringBuffer tStringBuf = new StringBuffer();
		char[] tChars = new char[len];
		for (int x = 0; x < len; x++) {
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
		// Produces two upper-case hex digits for each of the first len bytes. 0xFF & bArray[i]
		// first maps a negative byte into 0 to 255: byte -1 gives "FF", and byte 5 gives "5",
		// which is padded to "05". For example, {0x0A, 0xB3} with len 2 gives "0AB3".
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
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
		// Parses two hex digits per byte, high nibble first; toLowerCase makes it
		// case-insensitive. An odd trailing digit is ignored, so "ABC" gives one byte, 0xAB. For
		// example, "6677" gives {0x66, 0x77}.
		String s = hexString.toLowerCase();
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
		// A new Random is made on each call. The value can be any int, so its decimal text is 1 to
		// 11 chars long, and the callers' pattern arithmetic stays within the 32-digit pattern for
		// every such length.
		Random random=new Random();
		int rand=random.nextInt();
		return rand;
	}

}
