package com.sunmi.reader.demo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sunmi.reader.usbhid.SunmiReader;

import java.util.Arrays;
import java.util.Date;

// 读卡演示界面：自动刷卡与手动刷卡
public class CardControlActivity extends Activity {
	private byte[] type;

	private TextView scanf_card_info_textview;
	private ScrollView scanf_card_info_scrollview;
	private TextView auto_scanf_card;
	private TextView auto_scanf_card_explain;
	private TextView manual_scanf_card;
	private RelativeLayout manual_scanf_card_explain;
	private Button scanf_card_button;

	/**
	 * These fields are static, so every instance of this activity shares them and they keep their
	 * values when it is recreated. A view value of 0x01 means that option is selected and 0x00
	 * means it is not.
	 */
	private static char auto_scanf_card_view = 0x00;// 自动检卡
	private static char manual_scanf_card_view = 0x00;// 手动检卡
	private static boolean auto_scanf_card_flag = false;// 自动刷卡按键控制,线程等待时防重复按键
	private static boolean manual_scanf_card_flag = false;// 手动刷卡按键控制,线程等待时防重复按键
	/**
	 * A _flag field asks its loop to keep running. The matching _thread_flag stays true until that
	 * thread has closed the reader and exited, and the other mode waits on it.
	 */
	private static boolean auto_scanf_card_thread_flag = false;// 自动刷卡线程标志位
	private static boolean manual_scanf_card_thread_flag = false;// 手动刷卡线程标志位

	private char tag;
	private static byte[] iso14443auid, protocol, appField;// 14443a输出数据
	private byte sle4442tag, sle4428tag, at24cxxtag, at88sc102tag, at88sc1604tag, at45dbtag;// 4442卡、4428卡、at24cxx卡、at88sc102、at88sc1604、45db设备类型存储设备类型
	private static byte[] pupi;// 14443b输出数据
	private static byte[] felicauid;// felica 输出数据

	/**
	 * Each text buffer holds 1024 chars. Writing past that makes System.arraycopy throw
	 * IndexOutOfBoundsException, so all text written in one pass must fit.
	 */
	private int totallen, totallenbak, totallenlog, totallenerror;// 总长度，备份长度
	private char[] totaltext, totaltextbak, totaltextlog, totaltexterror;// 显示内容，备份显示内容
	private static byte[] iso15693uid;// 15693 输出数据
	public static SunmiReader sunmireader = new SunmiReader();// 读卡对象
	/**
	 * ret, count, tag and the text buffers are shared by both scan threads. The waits on the
	 * thread flags keep only one thread using them at a time.
	 */
	private int ret, count;// 返回值，用于返回ret或者进行计数
	private String texttemp;// 加载内容到缓存
	private byte[] sv, hv;// 软硬件版本信息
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
		totaltext = new char[1024];
		totaltextbak = new char[1024];
		totaltextlog = new char[1024];
		totaltexterror = new char[1024];
		type = new byte[50];
		sv = new byte[50];
		hv = new byte[50];

		scanf_card_info_textview = (TextView) findViewById(R.id.SCANF_CARD_INFO_TEXTVIEW);// 读卡信息框显示
		scanf_card_info_scrollview = (ScrollView) findViewById(R.id.SCANF_CARD_INFO_SCROLLVIEW);

		// 找到TextView控件，获得用户选择
		auto_scanf_card = (TextView) findViewById(R.id.AUTO_SCANF_CARD);
		auto_scanf_card.setOnClickListener(new View.OnClickListener() {// 新建textview监听，选择连续刷卡
			@Override
			public void onClick(View view) {

				// 切换布局及界面数据初始化
				if (manual_scanf_card_view == 0x01) {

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

				// A click while an earlier auto thread is still winding down (thread flag still
				// true) returns at the guard below without reselecting the option.
				if (auto_scanf_card_view == 0x00) {

					// 刷卡线程等待
					if ((auto_scanf_card_thread_flag == true)
							|| (auto_scanf_card_flag == true))
						return;

					// 启动刷卡线程
					auto_scanf_card_flag = true;
					// Both flags are set on the UI thread before start(), so a repeat click in the
					// meantime hits the guard above.
					auto_scanf_card_thread_flag = true;
					auto_scanf_card_view = 0x01;

					// 初始化变量
					Arrays.fill(iso14443auid, (byte) 0);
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
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manual_scanf_card
							.getLayoutParams(); // 取控件当前的布局参数
					layoutParams.addRule(RelativeLayout.BELOW,
							auto_scanf_card_explain.getId()); // 使手动刷卡控件位于自动刷卡说明之下
					manual_scanf_card.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件上

					// 等待手动刷卡线程结束
					while (manual_scanf_card_thread_flag == true) {
						// This sleep runs on the UI thread and blocks it until the manual thread
						// clears its thread flag. That thread stops when manual_scanf_card_flag
						// was cleared above, when a check ends it, or when it times out.
						SystemClock.sleep(10);
					}

					// 界面显示开始刷卡
					scanf_card_info_textview.setText(" ");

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
								// Only results below -1 count as no reader found. -1 and higher go
								// on to query the reader.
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
							// Each failure during setup closes the reader and clears both flags,
							// so the mode can be started again.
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
							// The value returned by getReaderType is passed on as the number of
							// bytes to convert.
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
							// The header (open, model, versions) is saved here. Every pass copies
							// it back, so per-pass text never piles up after it.
							totallenbak = totallen;
							System.arraycopy(totaltext, 0, totaltextbak, 0,
									totallen);

							// Status text goes in its own buffer, which is restarted each pass, so
							// it is kept apart from the saved header.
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
							// count counts consecutive passes that found the reader closed.
							count = 0;

							// 刷卡循环
							while (auto_scanf_card_flag) {

								// 检测读写器是否正常连接
								if (!sunmireader.isOpen()) {
									// 最多重试3次
									if (count >= 3) {
										auto_scanf_card_flag = false;
									} else {
										// Up to 3 retries 50 ms apart (about 150 ms) are made
										// before the loop ends. count goes back to 0 as soon as
										// the reader is open again.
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
								if (ret == 0) {
									continue;
								}

								//检测卡片是否在位
								ret = CheckCardExist();
								//SLE4442卡检测与核心代码
								if (ret == 0) {
									// The contact card checks run only when CheckCardExist returns
									// 0. A return of 1 skips the rest of the pass, and any other
									// value falls through to the strip check.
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
									continue;
								}

								//T10
								if ((type[0] == 0x54) && (type[1] == 0x31)
										&& (type[2] == 0x30)) {
									// This runs only when the reader type starts with the bytes
									// 'T', '1', '0'.
									ret = StripCheckCard();
									if (ret == 0) {
										continue;
									}
								}

								// 初始化相关变量
								Arrays.fill(iso14443auid, (byte) 0);
								// After a pass in which no check returned 0, the UID buffers are
								// cleared so the next pass does not see stale card data.
								Arrays.fill(protocol, (byte) 0);
								Arrays.fill(appField, (byte) 0);
								Arrays.fill(pupi, (byte) 0);
								Arrays.fill(felicauid, (byte) 0);
								Arrays.fill(iso15693uid, (byte) 0);

								// 出现错误提示
								if (auto_scanf_card_flag) {
									texttemp = "\n读取中...\n";
									System.arraycopy(texttemp.toCharArray(), 0,
											totaltexterror, totallenerror,
											texttemp.length());
									totallenerror += texttemp.length();
								} else {
									// The flag was cleared during this pass. The view may only be
									// changed on the UI thread, so the clear is posted there.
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
							// This is cleared only after close(), so anything waiting on this flag
							// sees the reader already closed.
							auto_scanf_card_thread_flag = false;
						}
					});
					scanf_card_thread.start();
				} else// 切换布局
				{
					// Clearing the flag only asks the loop to stop. The thread finishes its
					// current pass, closes the reader and then clears auto_scanf_card_thread_flag.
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
					// Adding BELOW again replaces the earlier rule that pointed at the explain
					// text.
					layoutParams.addRule(RelativeLayout.BELOW, auto_scanf_card.getId()); // 使手动刷卡控件位于自动刷卡控件之下
					manual_scanf_card.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件上
				}
			}
		});
		// 找到TextView控件，获得用户选择
		manual_scanf_card = (TextView) findViewById(R.id.MANUAL_SCANF_CARD);
		manual_scanf_card.setOnClickListener(new View.OnClickListener() {// 新建textview监听，选择手动刷卡
			@Override
			public void onClick(View view) {

				// 切换布局及界面数据初始化
				if (auto_scanf_card_view == 0x01) {

					// This stops the auto loop without waiting for it. The scan button waits for
					// auto_scanf_card_thread_flag before starting a manual scan.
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
					// The manual thread sees this only on a pass where the reader is open, and
					// then closes the reader and returns.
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
		scanf_card_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 等待自动刷卡结束
				while (auto_scanf_card_thread_flag == true) {
					// The UI thread is blocked here until the auto thread has closed the reader
					// and exited.
					SystemClock.sleep(10);
				}

				// 刷卡线程等待
				if ((manual_scanf_card_thread_flag == true)
						|| (manual_scanf_card_flag == true))
					return;

				// 启动刷卡线程
				scanf_card_info_textview.setText(" ");
				// Both flags are set before start(), so a second press while this thread runs
				// returns at the guard above.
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

						// The UID buffers are cleared once per press, before any check runs.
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
						Long timeold = dateold.getTime();
						Date datenew;
						// The loop test uses integer division: 9999 ms gives 9 and keeps scanning,
						// and 10000 ms gives 10 and stops, so a press lasts at least 10 s. timenew
						// is refreshed only after a full pass with the reader open.
						Long timenew = timeold;
						// 刷卡循环，超时10秒
						while ((((timenew - timeold) / 1000) < 10)) {

							// 检测读写器是否正常连接
							if (!sunmireader.isOpen()) {
								// 最多重试3次
								if (count >= 3) {
									// Three passes in a row with the reader closed end the press
									// without the timeout message.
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
								// A manual deselect is noticed only here, at the start of a pass
								// with the reader open.
								if (!manual_scanf_card_flag) {
									sunmireader.close();
									manual_scanf_card_flag = false;
									manual_scanf_card_thread_flag = false;
									return;
								}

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
								// Unlike auto mode, the first check returning 0 ends the press and
								// closes the reader.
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

								// The buffer was restarted at 0 this pass, so after this append
								// totallenerror equals the length of this prompt.
								texttemp = "\n读取中...\n";
								System.arraycopy(texttemp.toCharArray(), 0,
										totaltexterror, totallenerror,
										texttemp.length());
								totallenerror += texttemp.length();

								datenew = new Date();
								timenew = datenew.getTime();
							}
						}
						texttemp = "\n读取中...\n";
						// The last pass left totallenerror at the length of "\n读取中...\n", so this
						// subtraction brings it back to 0 and the timeout message overwrites that
						// prompt.
						totallenerror -= texttemp.length();
						texttemp = "\n读取失败，超时...";
						System.arraycopy(texttemp.toCharArray(), 0,
								totaltexterror, totallenerror, texttemp.length());
						totallenerror += texttemp.length();
						DisplayShow(totaltexterror, totallenerror);
						// 线程退出和退出赋值
						sunmireader.close();
						manual_scanf_card_flag = false;
						manual_scanf_card_thread_flag = false;
						return;
					}
				});
				scanf_card_thread.start();

			}
		});
	}

}
