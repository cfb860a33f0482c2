package com.sunmi.reader.demo;

import static com.sunmi.reader.demo.CardControlLauncher.info;
import static com.sunmi.reader.demo.CardControlLauncher.runFor;
import static com.sunmi.reader.demo.CardControlLauncher.selected;
import static com.sunmi.reader.demo.CardControlLauncher.tap;
import static com.sunmi.reader.demo.CardControlLauncher.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The jobs, each through the activity as a user drives it, on readers and cards described here. */
@RunWith(RobolectricTestRunner.class)
public class CardControlActivityTest {
	static final String READER = "model=P2\nsoftware=1.0.3\nhardware=2.1\n";
	static final String M1 = "field=14443A\nfield.uid=1A2B3C4D\nfield.type=0400\n"
			+ "field.data.1=00112233445566778899AABBCCDDEEFF\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Activity activity;
	/** What waitFor last saw: a wait is for new text. */
	String last;

	/** Launches the screen on a reader so described (none when null). */
	void start(String description) throws IOException {
		stop();
		describe(description);
		activity = Robolectric.buildActivity(CardControlActivity.class).setup().get();
		last = null;
	}

	/** Lays the reader and cards so described on the machine (no reader when null). */
	void describe(String description) throws IOException {
		if (description == null) {
			System.clearProperty("reader.description");
			return;
		}
		File file = folder.newFile();
		Files.write(file.toPath(), description.getBytes(StandardCharsets.UTF_8));
		System.setProperty("reader.description", file.getPath());
	}

	/** The back key stops every scan, so that no thread outlives its test. */
	@After
	public void stop() {
		if (activity != null)
			tap(activity, "BACK");
		activity = null;
	}

	String waitFor(String text, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!(info(activity).contains(text) && !info(activity).equals(last)) && System.currentTimeMillis() < end)
			runFor(20);
		assertTrue("wanted new " + text + " in:\n" + info(activity), info(activity).contains(text));
		return last = info(activity);
	}

	String autoScan(String description, String expected) throws IOException {
		start(description);
		tap(activity, "AUTO_SCANF_CARD");
		return waitFor(expected, 5000);
	}

	String manualScan(String description, String expected) throws IOException {
		start(description);
		tap(activity, "MANUAL_SCANF_CARD");
		tap(activity, "SCANF_CARD_BUTTON");
		return waitFor(expected, 5000);
	}

	static String group(String text, String regex, int index) {
		Matcher m = Pattern.compile(regex).matcher(text);
		for (int i = 0; i <= index; i++)
			assertTrue(regex + " in:\n" + text, m.find());
		return m.group(1);
	}

	/** The written data and what the read-back then gives are the same. */
	static void assertWrittenReadBack(String text) {
		String written = group(text, "写入数据为：?([0-9A-F]+)，写入数据成功", 0);
		assertEquals(written, group(text, "读取数据成功，数据为([0-9A-F]*)", 1));
	}

	// J1
	@Test
	public void startShowsBothOptionsUnselectedAndTheirExplanationsHidden() throws IOException {
		start(null);
		assertFalse(selected(activity, "AUTO_SCANF_CARD"));
		assertFalse(selected(activity, "MANUAL_SCANF_CARD"));
		assertEquals(View.GONE, view(activity, "AUTO_SCANF_CARD_EXPLAIN").getVisibility());
		assertEquals(View.GONE, view(activity, "MANUAL_SCANF_CARD_EXPLAIN").getVisibility());
		assertTrue(view(activity, "SCANF_CARD_BUTTON").isClickable());
		assertEquals(view(activity, "SCANF_CARD_INFO_SCROLLVIEW"), view(activity, "SCANF_CARD_INFO_TEXTVIEW").getParent());
	}

	// J2
	@Test
	public void continuousScanShowsReaderAndCardThenSecondTapStopsIt() throws IOException {
		String text = autoScan(READER + M1, "M1 S50卡");
		assertTrue(text, text.startsWith("1. 成功打开读写器\n读写器型号: P2;软件版本: 1.0.3;硬件版本: 2.1\n"
				+ "2. 寻找到UID为1A2B3C4D的卡片\n"));
		assertTrue(selected(activity, "AUTO_SCANF_CARD"));
		assertEquals(View.VISIBLE, view(activity, "AUTO_SCANF_CARD_EXPLAIN").getVisibility());
		assertEquals(view(activity, "AUTO_SCANF_CARD_EXPLAIN").getId(), below("MANUAL_SCANF_CARD"));

		tap(activity, "AUTO_SCANF_CARD");
		runFor(300);
		assertEquals("", info(activity));
		assertFalse(selected(activity, "AUTO_SCANF_CARD"));
		assertEquals(View.GONE, view(activity, "AUTO_SCANF_CARD_EXPLAIN").getVisibility());
		assertEquals(view(activity, "AUTO_SCANF_CARD").getId(), below("MANUAL_SCANF_CARD"));
	}

	int below(String name) {
		return ((RelativeLayout.LayoutParams) view(activity, name).getLayoutParams()).getRules()[RelativeLayout.BELOW];
	}

	// J3
	@Test
	public void manualScanEndsAtTheFirstCardAndCanBePressedAgain() throws IOException {
		String first = manualScan(READER + M1, "M1 S50卡");
		assertEquals(View.VISIBLE, view(activity, "MANUAL_SCANF_CARD_EXPLAIN").getVisibility());
		String written = group(first, "写入数据为([0-9A-F]+)", 0);
		runFor(300);

		tap(activity, "SCANF_CARD_BUTTON");
		String second = waitFor("M1 S50卡", 5000);
		assertEquals(written, group(second, "读取数据成功，数据为([0-9A-F]+)", 0));

		tap(activity, "MANUAL_SCANF_CARD");
		assertEquals(View.GONE, view(activity, "MANUAL_SCANF_CARD_EXPLAIN").getVisibility());
		assertFalse(selected(activity, "MANUAL_SCANF_CARD"));
	}

	@Test
	public void manualScanWithoutACardTimesOutAfterTenSeconds() throws IOException {
		start(READER);
		tap(activity, "MANUAL_SCANF_CARD");
		long began = System.currentTimeMillis();
		tap(activity, "SCANF_CARD_BUTTON");
		waitFor("读取失败，超时...", 15000);
		assertTrue(System.currentTimeMillis() - began >= 10000);
	}

	// J4
	@Test
	public void readerErrorsAreShownAndTheModeStartsAgain() throws IOException {
		assertEquals("1. 未检测到读写器\n\n\n", autoScan(null, "未检测到读写器"));
		tap(activity, "AUTO_SCANF_CARD");
		describe("software=1\nhardware=2\n");
		tap(activity, "AUTO_SCANF_CARD");
		assertEquals("1. 成功打开读写器\n获取读写器型号失败\n\n\n", waitFor("获取读写器型号失败", 5000));

		tap(activity, "MANUAL_SCANF_CARD");
		describe("model=P2\nhardware=2\n");
		tap(activity, "SCANF_CARD_BUTTON");
		waitFor("获取读写器软件版本失败", 5000);
		describe(READER + M1);
		tap(activity, "SCANF_CARD_BUTTON");
		waitFor("M1 S50卡", 5000);
	}

	// J10
	@Test
	public void backKeyStopsTheScanAndClosesTheScreen() throws IOException {
		autoScan(READER + M1, "M1 S50卡");
		tap(activity, "BACK");
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(CardControlActivity.class).setup().get();
		assertFalse(selected(activity, "AUTO_SCANF_CARD"));
		tap(activity, "AUTO_SCANF_CARD");
		waitFor("M1 S50卡", 5000);
	}

	// J5
	@Test
	public void m1CardIsReadWrittenAndReadBackWithItsKey() throws IOException {
		String text = autoScan(READER + M1, "M1 S50卡");
		assertEquals("00112233445566778899AABBCCDDEEFF", group(text, "读取数据成功，数据为([0-9A-F]+)", 0));
		assertWrittenReadBack(text);

		text = autoScan(READER + "field=14443A\nfield.uid=0102030405060708\nfield.type=0200\nfield.key=A0A1A2A3A4A5\n",
				"认证失败");
		assertTrue(text, text.contains("卡片类型：M1 S70卡"));
	}

	@Test
	public void cpuCardAnswersRatsAndApdu() throws IOException {
		String text = autoScan(READER + "field=14443A\nfield.uid=11223344\nfield.type=0800\nfield.ats=0578807002\n",
				"APDU接收");
		assertTrue(text, text.contains("Pro CPU卡"));
		assertTrue(text, text.contains("rats成功：0578807002\n开始APDU透传数据：\nAPDU发送：00A40000023F00\nAPDU接收：9000"));

		text = autoScan(READER + "field=14443A\nfield.uid=11223344\nfield.type=4403\n", "rats失败");
		assertTrue(text, text.contains("DESFire CPU卡"));
	}

	@Test
	public void ultraLightPageFiveIsReadWrittenAndReadBack() throws IOException {
		String text = autoScan(READER + "field=14443A\nfield.uid=04112233445566\nfield.type=4400\nfield.data.5=CAFEBABE\n",
				"UltraLight卡");
		assertEquals("CAFEBABE", group(text, "读取数据成功，数据为([0-9A-F]+)", 0));
		assertWrittenReadBack(text);
	}

	@Test
	public void otherTypeIsNotIso14443A() throws IOException {
		autoScan(READER + "field=14443A\nfield.uid=11223344\nfield.type=0500\n", "卡片不符合iso14443A协议");
	}

	@Test
	public void sameCardLeftOnTheReaderIsHandledOnce() throws IOException {
		assertHandledOnce(READER + M1, "M1 S50卡");
	}

	/**
	 * The continuous scan handles the card once while it stays on the reader: a manual scan
	 * afterwards first reads what that one pass wrote.
	 */
	void assertHandledOnce(String description, String found) throws IOException {
		String written = group(autoScan(description, found), "写入数据为([0-9A-F]+)", 0);
		runFor(500);
		tap(activity, "MANUAL_SCANF_CARD");
		tap(activity, "SCANF_CARD_BUTTON");
		assertEquals(written, group(waitFor(found, 5000), "读取数据成功，数据为([0-9A-F]+)", 0));
	}

	// J6
	@Test
	public void iso14443BCardShowsItsAtqbOnEitherReader() throws IOException {
		String card = "field=14443B\nfield.pupi=11223344\nfield.app=55667788\nfield.protocol=008185\n";
		for (String model : new String[] { "P2", "R321ST" }) {
			String text = autoScan(READER.replace("P2", model) + card, "APDU接收");
			assertTrue(text, text.contains("2. 寻找到PUPI为11223344，应用信息为55667788，协议信息为00818500的卡片"));
			assertTrue(text, text.contains("APDU发送：05000000\nAPDU接收：501122334455667788008185"));
		}
	}

	@Test
	public void felicaCardAnswersThePollingFrame() throws IOException {
		String text = autoScan(READER + "field=FELICA\nfield.uid=0102030405060708\nfield.pmm=1112131415161718\n",
				"透传用户帧数据接收");
		assertTrue(text, text.contains("寻找到UID为01020304050607081112131415161718的卡片"));
		assertTrue(text, text.contains("发送：00FFFF0000\n透传用户帧数据接收：0101020304050607081112131415161718"));
	}

	@Test
	public void iso15693BlockOneIsReadWrittenAndReadBack() throws IOException {
		String text = autoScan(READER + "field=15693\nfield.uid=E004010012345678\nfield.data.1=0A0B0C0D\n",
				"协议类型：ISO15693");
		assertTrue(text, text.contains("寻找到UID为E004010012345678"));
		assertEquals("0A0B0C0D", group(text, "读取数据成功，数据为([0-9A-F]+)", 0));
		assertWrittenReadBack(text);
	}

	@Test
	public void readerWithoutAProtocolSaysSo() throws IOException {
		String text = autoScan(READER + "lacks=14443B FELICA 15693\n", "读写器不支持ISO15693协议");
		assertTrue(text, text.contains("读写器不支持ISO14443B协议\n读写器不支持ISO18092协议\n"));
	}

	// J7
	@Test
	public void samInASlotPowersUpAndAnswersTheApdu() throws IOException {
		String text = autoScan(READER + "slot3=SAM\nslot3.atr=3B6800000073C84013009000\n", "寻找到接触式SAM卡");
		assertTrue(text, text.contains("ATR : 3B6800000073C84013009000\nAPDU发送：00A40000023F00\nAPDU接收：9000"));
	}

	@Test
	public void cpuCardInSlotZeroPowersUpAndAnswersTheApdu() throws IOException {
		String text = autoScan(READER + "slot0=CPU\nslot0.atr=3B0A\nslot0.files=DF01\n", "寻找到接触式CPU卡");
		assertTrue(text, text.contains("ATR : 3B0A\nAPDU发送：00A40000023F00\nAPDU接收：6A82"));
	}

	// J8
	@Test
	public void sleCardsAreAuthenticatedWrittenAndCompared() throws IOException {
		for (String kind : new String[] { "SLE4442", "SLE4428" }) {
			String text = autoScan(READER + "slot0=" + kind + "\nslot0.data.0=A1A2\n", "寻找到接触式" + kind + "卡");
			assertEquals("A1A2", group(text, "读取数据成功，数据为([0-9A-F]+)", 0).substring(0, 4));
			assertWrittenReadBack(text);
		}
		String text = autoScan(READER + "slot0=SLE4442\nslot0.password=123456\n", "未寻找到副卡槽CPU卡");
		assertFalse(text, text.contains("寻找到接触式SLE4442卡"));
	}

	@Test
	public void at88CardsAreAuthenticatedWrittenAndCompared() throws IOException {
		assertWrittenReadBack(autoScan(READER + "slot0=AT88SC102\n", "寻找到接触式AT88SC102卡"));
		String text = autoScan(READER + "slot0=AT88SC1604\n", "寻找到接触式AT88SC1604卡");
		assertTrue(text, text.contains("，写入数据成功\n开始读取数据：\n读取地址为0x27，读取数据成功"));
	}

	@Test
	public void at45dbCardIsWrittenAndCompared() throws IOException {
		assertWrittenReadBack(autoScan(READER + "slot0=AT45DB\n", "寻找到接触式AT45DB卡"));
	}

	@Test
	public void at24cCardsAreSizedByTheProbes() throws IOException {
		String[][] cards = { { "AT24C16", "AT24C16" }, { "AT24C02", "AT24C02" }, { "AT24C256", "AT24C64" } };
		for (String[] card : cards)
			assertWrittenReadBack(autoScan(READER + "slot0=" + card[0] + "\n", "寻找到接触式" + card[1] + "卡"));
	}

	@Test
	public void contactCardThatPassedIsSkippedWhileItStaysInTheSlot() throws IOException {
		assertHandledOnce(READER + "slot0=SLE4442\n", "寻找到接触式SLE4442卡");
	}

	// J9
	@Test
	public void stripeSwipeShowsTheCountdownThenTheTracks() throws IOException {
		start(READER.replace("P2", "T10") + "swipe.after=2\nswipe.track1=2542\nswipe.track2=3B3132\nswipe.track3=\n");
		tap(activity, "MANUAL_SCANF_CARD");
		tap(activity, "SCANF_CARD_BUTTON");
		Set<String> seen = new HashSet<>();
		long end = System.currentTimeMillis() + 5000;
		while (!info(activity).contains("磁道") && System.currentTimeMillis() < end) {
			runFor(20);
			seen.add(info(activity));
		}
		assertTrue(seen.toString(), seen.stream().anyMatch(s -> s.contains("寻找磁条卡等待超时时间······5")));
		assertTrue(seen.toString(), seen.stream().anyMatch(s -> s.contains("寻找磁条卡等待超时时间······4")));
		assertTrue(info(activity), info(activity).endsWith("2. 寻找到磁条卡\n3. 开始操作卡片：\n磁道1数据：2542\n磁道2数据：3B3132\n\n\n\n"));
	}
}
