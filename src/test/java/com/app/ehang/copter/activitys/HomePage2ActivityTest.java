/*
 * Robolectric tests of the home screen, HomePage2Activity. They drive it through clicks, lifecycle
 * calls and event bus posts, then check views, started intents, dialogs, the guide step in
 * preferences and static state shared across the app. Because much of that state is static, setUp
 * resets it and tearDown destroys the screen and stops any server a test started. Answers from
 * worker threads reach views only when the main looper runs, so server-backed tests wait with
 * await or settle.
 */
package com.app.ehang.copter.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.ehang.copter.R;
import com.app.ehang.copter.activitys.base.BaseActivity;
import com.app.ehang.copter.activitys.ghost.base.GhostBaseActivity;
import com.app.ehang.copter.bean.ChatDetailBean;
import com.app.ehang.copter.bean.Parameter;
import com.app.ehang.copter.dialog.BluetoothDialog;
import com.app.ehang.copter.event.EventType;
import com.app.ehang.copter.event.MessageEvent;
import com.app.ehang.copter.thread.AvatarThread;
import com.app.ehang.copter.utils.CopterUtil;
import com.app.ehang.copter.utils.PreferenceUtil;
import com.app.ehang.copter.utils.PropertiesUtils;
import com.ehang.gcs_amap.comms.CopterClient;
import com.ehang.gcs_amap.comms.FlightMode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.Permission;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

import cloud.CopterServer;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class HomePage2ActivityTest {

	ActivityController<HomePage2Activity> controller;
	HomePage2Activity activity;
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Dropping the cached Properties makes the next value call reload config.properties,
		// undoing switches an earlier test overwrote.
		field(PropertiesUtils.class, "properties").set(null, null);
		// The screen keeps this flag statically across instances; tests that need its once-only
		// resume work, such as the version check, set it false themselves.
		field(HomePage2Activity.class, "isInitial").set(null, true);
		GhostBaseActivity.readPidMap = new HashMap<String, Float>();
		// A fresh client drops the pairing, connection and channel state held by the previous one.
		BaseActivity.copterClient = new CopterClient();
		// Starting signed out makes the chat buttons lead to LoginActivity.
		CopterUtil.newInstance().getEhangNet().setLogin(false);
		AvatarThread.isUrgentLoiter = false;
	}

	@After
	public void tearDown() {
		// Destroying also unregisters the screen from EventBus, so posts in later tests do not
		// reach it.
		controller.pause().stop().destroy();
		if (server != null) {
			server.stop(0);
		}
	}

	/** Starts the home screen at the given guide step, as the launcher does. */
	void start(int step) {
		// Written before building because the screen reads the step while it is set up.
		PreferenceUtil.putInt("prefrenceGuideStep", step);
		controller = Robolectric.buildActivity(HomePage2Activity.class).setup();
		activity = controller.get();
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	public static HttpServer server(int version) throws Exception {
		// Uses the port of SERVER_URL so the app's requests reach this server. Flight data come
		// from stubs/flights.csv, and version is passed on to CopterServer.start; the update test
		// uses 1 and 2.
		return CopterServer.start(new URL(PropertiesUtils.SERVER_URL.value()).getPort(), new File("stubs/flights.csv"), version);
	}

	/** Runs the main looper until the condition holds, for answers from other threads. */
	static void await(Callable<Boolean> condition) throws Exception {
		// At most 100 rounds of 50 ms, about five seconds, before the final check fails the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			settle(50);
		}
		assertTrue(condition.call());
	}

	static void settle(int millis) throws Exception {
		// The sleep gives worker threads time to post; idle then runs everything queued on the
		// main looper.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void post(EventType type, Object args) {
		EventBus.getDefault().post(new MessageEvent(type, args));
	}

	static int step() {
		return PreferenceUtil.getInt("prefrenceGuideStep");
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	int visibility(int id) {
		return view(id).getVisibility();
	}

	int image(int id) {
		// Compares backgrounds by the drawable resource they were created from.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	String started() {
		// getNextStartedActivity removes the intent it returns, so each call reports only
		// activities started since the previous call, or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	@Test
	public void startShowsHomeAndReadsCopterSetting() throws Exception {
		// Cleared so that await waits for this start's read and not a leftover value.
		GhostBaseActivity.copterSetting = null;
		start(7);
		assertEquals(View.GONE, visibility(R.id.btn_app_store));
		assertEquals(View.INVISIBLE, visibility(R.id.btn_more_play));
		assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
		await(() -> GhostBaseActivity.copterSetting != null);
		// With no stored row the screen still ends up with pitch 0.
		assertEquals(0f, GhostBaseActivity.copterSetting.pitch, 0);

		controller.pause().stop().destroy();
		// The row is inserted while the screen is destroyed; the next start must read it through
		// DataBaseThread, giving roll -0.5.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("copter.db", 0, null);
		db.execSQL("INSERT INTO copter_setting (pitch, roll) VALUES (?, ?)", new Object[] { 1.5f, -0.5f });
		db.close();
		GhostBaseActivity.copterSetting = null;
		start(7);
		await(() -> GhostBaseActivity.copterSetting != null);
		assertEquals(-0.5f, GhostBaseActivity.copterSetting.roll, 0);
	}

	@Test
	public void switchedOffFeaturesAreHiddenAndTheChatGuideSkipped() throws Exception {
		// Calling value once loads the shared Properties, so the switches can be overwritten in it
		// before the screen reads them.
		PropertiesUtils.SWITCH_IM.value();
		Properties properties = (Properties) field(PropertiesUtils.class, "properties").get(null);
		for (String name : new String[] { "SWITCH_IM", "SWITCH_BALL_CAMERA", "SWITCH_FLIGHT_PLANNING" }) {
			properties.setProperty(name, "false");
		}
		start(6);
		// Step 6 would show the fifth overlay, as skipButtonsShowTheNextOverlay shows; with chat
		// off it must stay hidden.
		for (int id : new int[] { R.id.btn_chat, R.id.btn_camara, R.id.btnWayPoint, R.id.rlGuide5 }) {
			assertEquals(View.GONE, visibility(id));
		}
	}

	@Test
	public void disclaimerHasTwoPagesOutsideChineseAndOneInChinese() {
		start(0);
		Dialog dialog = dialog();
		View enter = dialog.findViewById(R.id.tvEnter);
		// Outside Chinese the first click turns to the second page, whose enter button stays
		// disabled until the checkbox is ticked.
		enter.performClick();
		assertTrue(text(dialog.findViewById(R.id.tvDisclaimers)).startsWith("Important"));
		assertFalse(enter.isEnabled());
		((CheckBox) dialog.findViewById(R.id.cbEnter)).setChecked(true);
		// Once the box is ticked, the second click closes the dialog and moves the guide to step 2
		// with the first overlay showing.
		enter.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, step());
		assertEquals(View.VISIBLE, visibility(R.id.rlGuide1));

		controller.pause().stop().destroy();
		Locale locale = Locale.getDefault();
		// In Chinese the disclaimer has one page, so starting at step 1 a single click reaches
		// step 2.
		Locale.setDefault(Locale.CHINA);
		try {
			start(1);
			assertTrue(text(dialog().findViewById(R.id.tvDisclaimers)).startsWith("免责声明"));
			dialog().findViewById(R.id.tvEnter).performClick();
			assertEquals(2, step());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void skipButtonsShowTheNextOverlay() {
		start(2);
		int[] guides = { R.id.rlGuide1, R.id.rlGuide2, R.id.rlGuide3, R.id.rlGuide4, R.id.rlGuide5 };
		int[] skips = { R.id.ibSkip1, R.id.ibSkip2, R.id.ibSkip3, R.id.ibSkip4, R.id.ibSkip5 };
		// Each skip hides its overlay and adds one to the step. Overlay i shows at step i + 2, so
		// skipping it leaves i + 3. After the fifth skip the step is 7, the value later tests
		// start from.
		for (int i = 0; i < guides.length; i++) {
			assertEquals(View.VISIBLE, visibility(guides[i]));
			view(skips[i]).performClick();
			assertEquals(View.GONE, visibility(guides[i]));
			assertEquals(i + 3, step());
		}
	}

	@Test
	public void guideImagesDoTheirButtonsActionThenTheAppIsEntered() throws Exception {
		Field initial = field(HomePage2Activity.class, "isInitial");
		// With the flag false at start, the test expects it true again after the guides end and
		// the screen resumes.
		initial.set(null, false);
		start(2);
		// Each guide image does what its button would: pair, open settings, prompt that no copter
		// is connected, open help, sign in.
		view(R.id.ivGuide1).performClick();
		assertTrue(dialog() instanceof BluetoothDialog);
		view(R.id.ivGuide2).performClick();
		assertEquals(".activitys.SettingActivity", started());
		view(R.id.ivGuide3).performClick();
		assertEquals(activity.getString(R.string.plane_unconnect), text(dialog().findViewById(R.id.tvMessage)));
		view(R.id.ivGuide4).performClick();
		assertEquals(".activitys.HelpActivity", started());
		view(R.id.ivGuide5).performClick();
		assertEquals(".activitys.LoginActivity", started());
		controller.pause().resume();
		assertTrue(initial.getBoolean(null));
	}

	@Test
	public void newerVersionOnTheServerOpensTheUpdateOncePerProcess() throws Exception {
		field(HomePage2Activity.class, "isInitial").set(null, false);
		server = server(1);
		start(7);
		// Server version 1 opens nothing. After the flag is cleared, a server reporting 2 makes
		// the next resume open the update screen. A further resume, with the flag set again, opens
		// nothing.
		settle(500);
		assertNull(started());
		server.stop(0);
		field(HomePage2Activity.class, "isInitial").set(null, false);
		server = server(2);
		controller.pause().resume();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(".activitys.VersionUpdateActivity", started());
		controller.pause().resume();
		settle(500);
		assertNull(started());
	}

	@Test
	public void copterButtonsOpenThePairingDialog() throws Exception {
		start(7);
		view(R.id.btn_search_bluetooth).performClick();
		// The pairing dialog cannot be cancelled by back or touch, so its Cancel button is the way
		// out.
		assertFalse(shadowOf(dialog()).isCancelable());
		assertTrue(BaseActivity.copterClient.pairing);
		((AlertDialog) dialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// settle(0) runs whatever the dismissal queued on the main looper before pairing is
		// checked.
		settle(0);
		assertFalse(BaseActivity.copterClient.pairing);
		view(R.id.home_page2_change_copter).performClick();
		assertTrue(BaseActivity.copterClient.pairing);
	}

	@Test
	public void standardAndAvatarNeedAConnectedFirstModel() {
		// A zero read time is expected to mean no connection, giving the unconnected prompt whose
		// right button closes it.
		GhostBaseActivity.readVersionTime = 0;
		start(7);
		view(R.id.btn_standard).performClick();
		Dialog prompt = dialog();
		assertEquals(activity.getString(R.string.plane_unconnect), text(prompt.findViewById(R.id.tvMessage)));
		prompt.findViewById(R.id.btnRight).performClick();
		assertFalse(prompt.isShowing());

		// A read five seconds old gives a different dialog instead of the unconnected prompt.
		GhostBaseActivity.readVersionTime = System.currentTimeMillis() - 5000;
		view(R.id.btn_avatar).performClick();
		assertTrue(dialog() != prompt && dialog().isShowing());

		// Connected with firmware 12287, both modes open; 12288 instead shows a prompt whose left
		// button opens a download page in the browser.
		BaseActivity.copterClient.connected = true;
		GhostBaseActivity.firmwareVersionValue = 12287;
		view(R.id.btn_standard).performClick();
		assertEquals(".activitys.ghost.StandardActivity", started());
		view(R.id.btn_avatar).performClick();
		assertEquals(".activitys.ghost.AvatarActivity", started());

		GhostBaseActivity.firmwareVersionValue = 12288;
		view(R.id.btn_avatar).performClick();
		assertEquals(activity.getString(R.string.GHOSTDRONE_2_can_not_use_this_app), text(dialog().findViewById(R.id.tvMessage)));
		dialog().findViewById(R.id.btnLeft).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.download.example/cn/download/?id=2", browser.getDataString());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		start(7);
		int[] buttons = { R.id.btn_camara, R.id.btn_setting, R.id.btnWayPoint, R.id.btnHelp, R.id.btn_app_store, R.id.btn_more_play };
		// Names are completed to short class names, so btn_camara must start
		// .activitys.camera.activitys.ThumbnailActivity.
		String[] screens = { "camera.activitys.Thumbnail", "Setting", "ghost.WayPoint", "Help", "AppStore", "MorePlay" };
		for (int i = 0; i < buttons.length; i++) {
			view(buttons[i]).performClick();
			assertEquals(".activitys." + screens[i] + "Activity", started());
		}
		// A visible new-version label adds a true haveNewFirmwareVersion extra to the settings
		// intent.
		view(R.id.tvNewVersion).setVisibility(View.VISIBLE);
		view(R.id.btn_setting).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("haveNewFirmwareVersion", false));
	}

	@Test
	public void chatOpensSignInOrChatAndClearsTheBar() {
		start(7);
		// REQUEST_ADD_FRIEND shows the new-message bar; clicking it while signed out opens
		// sign-in, hides the bar and resets the chat icon.
		post(EventType.REQUEST_ADD_FRIEND, null);
		view(R.id.ll_newMessage).performClick();
		assertEquals(".activitys.LoginActivity", started());
		assertEquals(View.GONE, visibility(R.id.ll_newMessage));
		assertEquals(R.drawable.home_page2_btn_message, image(R.id.btn_chat));
		// Once signed in, the chat button opens ChatActivity2 instead.
		CopterUtil.newInstance().getEhangNet().setLogin(true);
		view(R.id.btn_chat).performClick();
		assertEquals(".activitys.ChatActivity2", started());
	}

	@Test
	public void secondBackWithinThreeSecondsExits() {
		start(7);
		// Bluetooth is turned on so the test can see the exit turn it off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A security manager turns the screen's System.exit into a SecurityException; the empty
		// checkPermission lets it be installed and removed again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail();
		} catch (SecurityException e) {
			// The exception text carries the exit status, so exit 0 is asserted.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Before exiting, the screen finishes and switches Bluetooth off.
		assertTrue(activity.isFinishing());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void flightTotalsComeFromTheServer() throws Exception {
		start(2);
		settle(300);
		// Without a server the totals keep their placeholder dashes.
		assertEquals("Distance -- km", text(view(R.id.tv_total_distance)));
		server = server(1);
		// Resuming fetches the totals again, now from the server, and await waits for their event
		// to reach the labels.
		controller.pause().resume();
		await(() -> text(view(R.id.tv_total_distance)).equals("Distance 4.5 km"));
		assertEquals("Time 19.5 min", text(view(R.id.tv_total_time)));
		assertEquals("Height 120 m", text(view(R.id.tv_total_height)));
	}

	@Test
	public void copterPidSetsTheCopterImage() {
		start(7);
		String[] keys = { "RATE_PIT_P", "RATE_PIT_I", "RATE_PIT_D", "STB_PIT_P" };
		float[] gains = { 0.10f, 0.05f, 0.004f, 4.5f };
		for (int i = 0; i < keys.length; i++) {
			// These four gains match row 211 of CopterInfo except for STB_PIT_P, 4.5 against 4.0,
			// so getPID finds no row.
			post(EventType.GET_PARAMETER, new Parameter(Parameter.ParameterType.PARAMETER, keys[i], gains[i]));
		}
		assertEquals(0.05f, GhostBaseActivity.readPidMap.get("RATE_RLL_I"), 0);
		post(EventType.READ_PID_DONE, null);
		assertEquals("", HomePage2Activity.myPid);
		// No match leaves the pid empty while the copter button still shows the 211 image.
		assertEquals(R.mipmap._211, image(R.id.btn_search_bluetooth));

		// Correcting STB_PIT_P to 4.0 makes all four values match row 211; the button is then
		// disabled and the change-copter button shown.
		post(EventType.GET_PARAMETER, new Parameter(Parameter.ParameterType.PARAMETER, "STB_PIT_P", 4.0f));
		post(EventType.READ_PID_DONE, null);
		assertEquals("211", HomePage2Activity.myPid);
		assertFalse(view(R.id.btn_search_bluetooth).isEnabled());
		assertEquals(View.VISIBLE, visibility(R.id.home_page2_change_copter));

		// SET_COPTER_SETTING_DONE with a pid switches the image. "0" re-enables search, hides
		// change-copter, drops readPidMap and restores the default image.
		post(EventType.SET_COPTER_SETTING_DONE, "222");
		assertEquals(R.mipmap._222, image(R.id.btn_search_bluetooth));
		post(EventType.SET_COPTER_SETTING_DONE, "0");
		assertTrue(view(R.id.btn_search_bluetooth).isEnabled());
		assertEquals(View.INVISIBLE, visibility(R.id.home_page2_change_copter));
		assertNull(GhostBaseActivity.readPidMap);
		assertEquals(R.drawable.home_page2_copter, image(R.id.btn_search_bluetooth));
	}

	@Test
	public void chatMessagesAreCountedOutsideChatScreens() {
		start(7);
		post(EventType.MESSAGE_RECEIVED, new ChatDetailBean("u1", "Ann"));
		// Two messages from the same user id add up to a count of "2", and a friend request turns
		// on the chat icon's red point.
		assertEquals(View.VISIBLE, visibility(R.id.ll_newMessage));
		post(EventType.IMAGE_REV, new ChatDetailBean("u1", "Ann"));
		assertEquals("2", ChatActivity2.badgeBeans.get("u1").getCount());
		post(EventType.REQUEST_ADD_FRIEND, null);
		assertEquals(R.drawable.home_page2_btn_message_redpoint, image(R.id.btn_chat));

		// While ChatActivity2 is the resumed screen, new messages are not counted.
		ActivityController<ChatActivity2> chat = Robolectric.buildActivity(ChatActivity2.class).setup();
		post(EventType.MESSAGE_RECEIVED, new ChatDetailBean("u2", "Bob"));
		assertNull(ChatActivity2.badgeBeans.get("u2"));
		chat.pause().stop().destroy();
	}

	@Test
	public void closeOtherWindowClosesThePromptAndStartActivityNeedsProgress() {
		GhostBaseActivity.readVersionTime = 0;
		start(7);
		view(R.id.btn_standard).performClick();
		// START_ACTIVITY leaves the prompt up and CLOSE_OTHER_WINDOW closes it; with no progress
		// dialog showing, START_ACTIVITY starts nothing.
		post(EventType.START_ACTIVITY, null);
		assertTrue(dialog().isShowing());
		post(EventType.CLOSE_OTHER_WINDOW, null);
		assertFalse(dialog().isShowing());
		post(EventType.START_ACTIVITY, null);
		assertNull(started());
	}

	@Test
	public void urgentLoiterHoldsTheSticksWhileTheScreenRuns() throws Exception {
		// Armed, in LOITER and with the flag set, the running screen is expected to keep sending
		// the four channel values 1500.
		AvatarThread.isUrgentLoiter = CopterClient.armed = true;
		CopterClient.mode = FlightMode.LOITER;
		start(7);
		await(() -> BaseActivity.copterClient.channelsSent > 1);
		assertArrayEquals(new int[] { 1500, 1500, 1500, 1500 }, BaseActivity.copterClient.channels);
		controller.pause();
		// After pause and a 120 ms wait for the sender to stop, the count must stay fixed for
		// another 150 ms.
		settle(120);
		int sent = BaseActivity.copterClient.channelsSent;
		settle(150);
		assertEquals(sent, BaseActivity.copterClient.channelsSent);
		controller.resume().pause().resume();
		// A quick resume, pause and resume must still leave exactly one ProcessingThread alive.
		settle(120);
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof HomePage2Activity.ProcessingThread).count());
	}

	@Test
	public void earthRotatesWhileTheWindowHasFocus() {
		start(7);
		// Gaining focus starts the rotation on bg_earth, and losing focus removes it.
		controller.windowFocusChanged(true);
		assertTrue(view(R.id.bg_earth).getAnimation() instanceof RotateAnimation);
		controller.windowFocusChanged(false);
		assertNull(view(R.id.bg_earth).getAnimation());
	}
}
