/*
 * Home screen of the copter app. It shows lifetime flight totals, runs a first-run guide driven by
 * a stored step counter, and opens the flight, camera, chat, settings and help screens. onCreate
 * injects views and queues a calibration read. Each onResume re-checks the guide, starts a 50 ms
 * background loop and requests flight totals, and onPause or onDestroy stops that loop. Results
 * arrive as MessageEvents in onEventMainThread, which stores settings and PID values in static
 * fields of GhostBaseActivity, picks the copter picture from the derived pid and counts unread
 * chat messages.
 */
package com.app.ehang.copter.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ehang.copter.R;
import com.app.ehang.copter.activitys.base.BaseActivity;
import com.app.ehang.copter.activitys.camera.activitys.ThumbnailActivity;
import com.app.ehang.copter.activitys.fragments.CopterSettingFragment;
import com.app.ehang.copter.activitys.ghost.AvatarActivity;
import com.app.ehang.copter.activitys.ghost.StandardActivity;
import com.app.ehang.copter.activitys.ghost.WayPointActivity;
import com.app.ehang.copter.activitys.ghost.base.GhostBaseActivity;
import com.app.ehang.copter.animation.AnimationUtil;
import com.app.ehang.copter.bean.BadgeBean;
import com.app.ehang.copter.bean.ChatDetailBean;
import com.app.ehang.copter.bean.CopterData;
import com.app.ehang.copter.bean.CopterSetting;
import com.app.ehang.copter.bean.DialogMessage;
import com.app.ehang.copter.bean.Parameter;
import com.app.ehang.copter.bean.thread.Type;
import com.app.ehang.copter.dialog.BluetoothDialog;
import com.app.ehang.copter.dialog.MyProgressDialog;
import com.app.ehang.copter.dialog.PromptDialog;
import com.app.ehang.copter.event.MessageEvent;
import com.app.ehang.copter.thread.AvatarThread;
import com.app.ehang.copter.thread.DataBaseThread;
import com.app.ehang.copter.utils.CopterUtil;
import com.app.ehang.copter.utils.PreferenceUtil;
import com.app.ehang.copter.utils.PropertiesUtils;
import com.app.ehang.copter.utils.StringUtil;
import com.app.ehang.copter.utils.VoiceUtil;
import com.app.ehang.copter.utils.file.IOUtil;
import com.ehang.gcs_amap.comms.CopterClient;
import com.ehang.gcs_amap.comms.FlightMode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.util.Map;

/**
 * copterClient, currentActivity and runningActivity are not declared here, so they come from
 * BaseActivity; this class also overrides its OnClickEvent and onEventMainThread hooks.
 */
public class HomePage2Activity extends BaseActivity {
	
	@ViewInject(R.id.bg_earth)
	ImageView bg_earth;
	@ViewInject(R.id.btn_setting)
	Button btn_setting;
	@ViewInject(R.id.btn_app_store)
	Button btn_app_store;
	@ViewInject(R.id.btn_search_bluetooth)
	Button btn_search_bluetooth;
	@ViewInject(R.id.btn_standard)
	Button btn_standard;
	@ViewInject(R.id.btn_avatar)
	Button btn_avatar;
	@ViewInject(R.id.btn_more_play)
	Button btn_more_play;
	@ViewInject(R.id.btn_camara)
	Button btn_camara;
	@ViewInject(R.id.btn_chat)
	Button btn_chat;
	@ViewInject(R.id.home_page2_change_copter)
	Button btn_change_copter;
	@ViewInject(R.id.tv_total_distance)
	TextView tv_total_distance;
	@ViewInject(R.id.tv_total_time)
	TextView tv_total_time;
	@ViewInject(R.id.tv_total_height)
	TextView tv_total_height;

	@ViewInject(R.id.btnWayPoint)
	Button btnWayPoint;
	@ViewInject(R.id.ll_newMessage)
	LinearLayout ll_newMessage;
	@ViewInject(R.id.tv_message_count)
	TextView tv_message_count;

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;
	
	@ViewInject(R.id.rlGuide1)
	private RelativeLayout rlGuide1;
	@ViewInject(R.id.rlGuide2)
	private RelativeLayout rlGuide2;
	@ViewInject(R.id.rlGuide3)
	private RelativeLayout rlGuide3;
	@ViewInject(R.id.rlGuide4)
	private RelativeLayout rlGuide4;
	@ViewInject(R.id.rlGuide5)
	private RelativeLayout rlGuide5;
	
	/**
	 * Written on every READ_PID_DONE event, blank or not; public and static so other screens can
	 * read the last derived pid.
	 */
	public static String myPid = null;
	
	boolean isGetIPMsg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page2);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
		initProcessingThread();
		getCopterData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		destroyProcessingThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VoiceUtil.getInstance().Destroy();
		destroyProcessingThread();
	}

	/**
	 * Static, so it lives as long as the process rather than this activity instance; the version
	 * check in enterApp therefore runs at most once per process, until System.exit in onKeyDown
	 * resets it.
	 */
	private static boolean isInitial = false;

    /**
     * num is the last guide step that still shows something: 6 with chat enabled, 5 without,
     * because step 6 only shows the chat overlay. Example: chat off and stored step 6 gives 6 > 5,
     * so the guide is treated as finished and enterApp runs.
     */
    private void init(){
    	int num = 6;
    	if(!Boolean.valueOf(PropertiesUtils.SWITCH_IM.value())){
    		num -= 1;
    		btn_chat.setVisibility(View.GONE);
    	}
    	if (!Boolean.valueOf(PropertiesUtils.SWITCH_BALL_CAMERA.value())){
        	btn_camara.setVisibility(View.GONE);
        }
    
		// A stored step of 1 or less, 0 included, leads to the disclaimer dialog. Finishing the
		// guide with the last skip button only stores 7, so enterApp waits for the next onResume.
		if (PreferenceUtil.getInt("prefrenceGuideStep") <= num) {
			checkGuideStep();
			
        } else {
			if (!isInitial) {
				enterApp();
			}
		}
		if (!Boolean.valueOf(PropertiesUtils.SWITCH_FLIGHT_PLANNING.value())) {
			btnWayPoint.setVisibility(View.GONE);
		}
	}
  
  private void enterApp(){
		isInitial = true;
		VersionUpdateActivity.checkAppVersion(this);		
  }
    
	private void setGuideStep(int step){
		PreferenceUtil.putInt("prefrenceGuideStep", step);
	}

	/**
	 * Maps the stored step to what is shown: 1 or less gives the disclaimer dialog, 2 to 6 give
	 * overlays rlGuide1 to rlGuide5, and any higher value shows nothing. Step 6 shows nothing
	 * while the chat switch is off.
	 */
	private void checkGuideStep() {
		if (PreferenceUtil.getInt("prefrenceGuideStep") <= 1) {
			showDisClamers();
		} else if (PreferenceUtil.getInt("prefrenceGuideStep") == 2) {
			rlGuide1.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInt("prefrenceGuideStep") == 3) {
			rlGuide2.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInt("prefrenceGuideStep") == 4) {
			rlGuide3.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInt("prefrenceGuideStep") == 5) {
			rlGuide4.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInt("prefrenceGuideStep") == 6) {
			if(Boolean.valueOf(PropertiesUtils.SWITCH_IM.value())){
				rlGuide5.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds the most recent "not connected" prompt; hasReadFirmwareVersion and the START_ACTIVITY
	 * event check whether it is showing.
	 */
	PromptDialog promptDialog = null;
	MyProgressDialog progressDialog = null;
	/**
	 * Holds the most recent prompt from showGhost2Message, so its confirm button can dismiss it.
	 */
	PromptDialog dialog = null;
	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press.
	 */
	long exitTime = 0;
	private Class startActivity = null;
	/**
	 * 0 while the first disclaimer page is shown, 1 once a non-Chinese locale has moved on to the
	 * second page.
	 */
	private int disclaimerStep = 0;
    /**
     * Shows a full-screen disclaimer that cannot be cancelled. In a Chinese locale it is one page,
     * and the enter button follows the checkbox. Otherwise the first page hides the checkbox text
     * and labels the button "next". Pressing it loads the second page, shows the checkbox and
     * disables enter until it is ticked. The final press stores step 2 and shows the first guide
     * overlay.
     */
    private void showDisClamers(){
    	final Dialog dialog = new AlertDialog.Builder(this,R.style.Dialog_Fullscreen).create();
    	// show() comes before setContentView on the window, because an AlertDialog sets up its own
    	// layout when first shown and would replace content set earlier.
    	dialog.show();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        window.setContentView(R.layout.dialog_disclamers);
        final TextView tvDisclaimers = (TextView) window.findViewById(R.id.tvDisclaimers);
        tvDisclaimers.setMovementMethod(new ScrollingMovementMethod());
        tvDisclaimers.setText(Html.fromHtml(getDisclamerText(0)));
        final TextView tvEnter = (TextView) window.findViewById(R.id.tvEnter);
		final CheckBox cbEnter = (CheckBox)window.findViewById(R.id.cbEnter);
		cbEnter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					tvEnter.setEnabled(true);
				}else{
					tvEnter.setEnabled(false);
				}
			}
		});
        final TextView tvDisclaimer = (TextView) window.findViewById(R.id.tvDisclaimer);
        if(!StringUtil.isChinese()){
        	// The field is per-instance and may still be 1 from an earlier showing, so it is reset
        	// to open on the first page.
        	disclaimerStep = 0;
        	tvDisclaimer.setVisibility(View.GONE);
        	tvEnter.setText(getResources().getString(R.string.next));
        }
		tvEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Locale is checked again at click time, so in a Chinese locale every press goes
				// straight to dismissal.
				if(disclaimerStep == 0 && !StringUtil.isChinese()){
					tvDisclaimers.setText(Html.fromHtml(getDisclamerText(1)));
					tvDisclaimer.setVisibility(View.VISIBLE);
					cbEnter.setVisibility(View.VISIBLE);
					tvDisclaimer.setCompoundDrawables(null, null, null, null);
					tvEnter.setText(getResources().getString(R.string.enter));
					tvEnter.setEnabled(false);
					disclaimerStep = 1;
				}else{
					dialog.dismiss();
					setGuideStep(2);
					checkGuideStep();
				}
			}
		});
    }
 
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
    
    /**
     * In a Chinese locale the step is ignored and the same asset is always read. Otherwise step 0
     * selects the English disclaimer and any other step selects the second page. The bytes are
     * decoded with the platform default charset. On an IOException the stack trace is printed and
     * "" is returned, so the dialog shows empty text.
     */
    private String getDisclamerText(int disclaimerStep){
		byte[] buffer = null;
		try {
			if(StringUtil.isChinese()){
				buffer = IOUtil.readFullBytes(getAssets().open("text/disclaimer_zh.html"));
			}else{
				if(disclaimerStep == 0){
					buffer = IOUtil.readFullBytes(getAssets().open("text/disclaimer_en.html"));
				}else{
					buffer = IOUtil.readFullBytes(getAssets().open("text/important.html"));
				}
			}
			return new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void initView() {
		// Returning true consumes every touch before the ScrollView's own handling, so the user
		// cannot scroll it.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Paired with VoiceUtil Destroy in onDestroy.
		VoiceUtil.getInstance().init(this);
		btn_app_store.setVisibility(View.GONE);
		btn_more_play.setVisibility(View.INVISIBLE);
		getCopterSetting();
	}
	/*
	 * 获取飞机校准数据
	 */
	private void getCopterSetting() {
		try {
			// put on the database thread's queue can block until there is room; an interrupt is
			// only logged, so the request is then not queued.
			DataBaseThread.DB_queue.put(new Type(1003, null));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取飞机飞行数据
	 */
	private void getCopterData(){
		// Called from every onResume, so the totals shown are refreshed each time the screen
		// returns.
		CopterData.getCopterData().getCopterDataByNet();
	}

	@OnClick({ R.id.btn_setting, R.id.btn_app_store, R.id.btn_search_bluetooth, R.id.btn_standard, R.id.btnHelp,
			R.id.btnWayPoint, R.id.btn_avatar, R.id.btn_more_play,  R.id.btn_camara,R.id.btn_chat,
			R.id.home_page2_change_copter,
			R.id.ibSkip1,R.id.ibSkip2,R.id.ibSkip3,R.id.ibSkip4,R.id.ibSkip5,
			R.id.ivGuide1,R.id.ivGuide2,R.id.ivGuide3,R.id.ivGuide4,R.id.ivGuide5, 
			R.id.ll_newMessage})
	@Override
	public void OnClickEvent(View v) {
		// A skip button stores the next step and calls checkGuideStep to show the next overlay at
		// once. A guide image stores the next step and opens its screen instead, so the next
		// overlay appears through init on the following onResume.
		switch (v.getId()) {

		// each guide image falls through to the button it highlights
		case R.id.ivGuide1:
			rlGuide1.setVisibility(View.GONE);
			setGuideStep(3);
		case R.id.btn_search_bluetooth:
			
			BluetoothDialog bluetoothDialog = new BluetoothDialog(HomePage2Activity.this);
			// Stops the earth spin before the dialog takes focus; onWindowFocusChanged restarts it
			// when focus returns.
			bg_earth.clearAnimation();
			bluetoothDialog.show();
			// Only this path makes the dialog non-cancellable; the change-copter path keeps the
			// default.
			bluetoothDialog.setCancelable(false);
			break;			
		case R.id.home_page2_change_copter:
			BluetoothDialog bd = new BluetoothDialog(HomePage2Activity.this);
			bd.show();
			break;	
		case R.id.ll_newMessage:
			openChatActivity();
			break;
		case R.id.btn_avatar:
			// A readVersionTime of 0 means no version read yet, and a read less than 2000 ms old
			// is treated as not ready. Example: read at t, tap at t+1500 shows the connect prompt;
			// a tap at t+2500 goes on to the connection check, which shows the same prompt itself
			// when disconnected.
			if (GhostBaseActivity.readVersionTime == 0 || (System.currentTimeMillis() - GhostBaseActivity.readVersionTime) < 2000) {
				showConnectCopterDialog();
				break;
			}
			if (isCopterConnected()) {
				if (isGhost1()) {
					startActivity(new Intent(getApplicationContext(), AvatarActivity.class));
				} else {
					showGhost2Message();
				}
			}
			break;
		case R.id.btn_camara:
			startActivity(new Intent(this,ThumbnailActivity.class));
			break;	
		case R.id.ivGuide5:
			rlGuide5.setVisibility(View.GONE);
			setGuideStep(7);
		case R.id.btn_chat:
			openChatActivity();
			break;
		case R.id.ivGuide2:
			rlGuide2.setVisibility(View.GONE);
			setGuideStep(4);
		case R.id.btn_setting:
			Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
			// The two branches put extras under different keys: true under haveNewFirmwareVersion,
			// or false under haveNotNewFirmwareVersion.
			if (findViewById(R.id.tvNewVersion).getVisibility() == View.VISIBLE) {
				intent.putExtra("haveNewFirmwareVersion", true);
			} else {
				intent.putExtra("haveNotNewFirmwareVersion", false);
			}
			startActivity(intent);
			break;
		case R.id.btn_app_store:
			startActivity(new Intent(getApplicationContext(), AppStoreActivity.class));
			break;
		case R.id.ivGuide3:
			rlGuide3.setVisibility(View.GONE);
			setGuideStep(5);
		case R.id.btn_standard:
			// Same timing gate as the avatar button; see btn_avatar.
			if (GhostBaseActivity.readVersionTime == 0 || (System.currentTimeMillis() - GhostBaseActivity.readVersionTime) < 2000) {
				showConnectCopterDialog();
				break;
			}
			if (isCopterConnected()) {
				if (isGhost1()) {
					startActivity(new Intent(getApplicationContext(), StandardActivity.class));
				} else{
					showGhost2Message();
				}
			}
			break;
		case R.id.btn_more_play:
			startActivity(new Intent(getApplicationContext(), MorePlayActivity.class));
			break;
		case R.id.btnWayPoint:
			startActivity(new Intent(this, WayPointActivity.class));
			break;
		case R.id.ivGuide4:
			rlGuide4.setVisibility(View.GONE);
			setGuideStep(6);
		case R.id.btnHelp:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.ibSkip1:
			rlGuide1.setVisibility(View.GONE);
			setGuideStep(3);
			checkGuideStep();
			break;
		case R.id.ibSkip2:
			rlGuide2.setVisibility(View.GONE);
			setGuideStep(4);
			checkGuideStep();
			break;
		case R.id.ibSkip3:
			rlGuide3.setVisibility(View.GONE);
			setGuideStep(5);
			checkGuideStep();
			break;
		case R.id.ibSkip4:
			rlGuide4.setVisibility(View.GONE);
			setGuideStep(6);
			checkGuideStep();
			break;
		case R.id.ibSkip5:
			rlGuide5.setVisibility(View.GONE);
			setGuideStep(7);
			checkGuideStep();
			break;
		}
	}

	/**
	 * A null client counts as disconnected. The prompt is shown as a side effect, so callers need
	 * not show it again.
	 */
	private boolean isCopterConnected() {
		boolean isConnected = copterClient != null && copterClient.isCopterConnected();
		if (!isConnected) {
			showConnectCopterDialog();
		}
		return isConnected;
	}

	/**
	 * Each call builds a new PromptDialog and overwrites promptDialog; the confirm listener reads
	 * the field when clicked, so it dismisses the newest prompt.
	 */
	private void showConnectCopterDialog() {
		DialogMessage dialogMessage = new DialogMessage();
		dialogMessage.setTitle(getString(R.string.dialog_Prompt));
		dialogMessage.setMessage(getString(R.string.plane_unconnect));
		dialogMessage.setBtnRightTile(getString(R.string.dialog_confirm));
		dialogMessage.setBtnRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promptDialog != null && promptDialog.isShowing()) {
					promptDialog.dismiss();
				}
			}
		});
		promptDialog = new PromptDialog(HomePage2Activity.this, dialogMessage);
		promptDialog.show();
	}

	/**
	 * A firmwareVersionValue of 0 counts as not read. The progress dialog is shown only when no
	 * connect prompt is visible, and it replaces the previous progressDialog reference;
	 * START_ACTIVITY or CLOSE_OTHER_WINDOW dismiss it later.
	 */
	private boolean hasReadFirmwareVersion() {
		boolean has = GhostBaseActivity.firmwareVersionValue != 0;
		if (!has && (promptDialog == null || !promptDialog.isShowing())) {
			progressDialog = new MyProgressDialog(HomePage2Activity.this, getString(R.string.reading_copter_setting_text));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		return has;
	}

	private void openChatActivity() {
		// Cleared before opening so the chat screen starts without a selected user.
		ChatActivity2.currentUser = null;
		if (CopterUtil.newInstance().getEhangNet().isLogin())
			startActivity(new Intent(getApplicationContext(), ChatActivity2.class));
		else
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		// The red point and banner are cleared whether chat or login opens; unReadMessage is not
		// reset here but when the banner is next shown in messageRev.
		btn_chat.setBackgroundResource(R.drawable.home_page2_btn_message);
		ll_newMessage.setVisibility(View.GONE);
	}

	private void showGhost2Message() {
		DialogMessage dialogMessage = new DialogMessage();
		dialogMessage.setTitle(getString(R.string.dialog_Prompt));
		dialogMessage.setMessage(getString(R.string.GHOSTDRONE_2_can_not_use_this_app));
		dialogMessage.setBtnRightTile(getString(R.string.dialog_confirm));
		dialogMessage.setBtnRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialogMessage.setBtnLeftTitle(getString(R.string.download));
		// The download button opens the browser and leaves this dialog open.
		dialogMessage.setBtnLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CopterUtil.newInstance().openBrowser(HomePage2Activity.this, "http://www.download.example/cn/download/?id=2");
			}
		});
		dialog = new PromptDialog(HomePage2Activity.this, dialogMessage);
		dialog.show();
	}

	public void closeBluetooth() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			BluetoothAdapter.getDefaultAdapter().disable();
		}
	}

	/**
	 * Back needs two presses within 3000 ms to exit. Example: exitTime 0, press at t=10000 shows
	 * the toast and stores 10000; a press at 12000 (2000 later) exits; a press at 14000 instead
	 * (4000 later) shows the toast again. Back always returns true, so the default back handling
	 * never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 3000) {
				Toast.makeText(this, getString(R.string.again_to_exit), Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				closeBluetooth();
				finish();
				// System.exit ends the process, which also drops the static state held here and in
				// GhostBaseActivity.
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private boolean isGhost1() {
		// Any value below 12288 passes, including 0 when no version has been read yet.
		return GhostBaseActivity.firmwareVersionValue < 12288;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The rotation restarts whenever the window regains focus, with its duration taken from a
		// resource, and stops when focus moves to a dialog or another screen.
		if (hasFocus)
			bg_earth.startAnimation(AnimationUtil.rotation(getResources().getInteger(R.integer.earth_rotation_time), -1));
		else
			bg_earth.clearAnimation();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onEventMainThread(MessageEvent event) {
		// Handles only the event types below; super receives every event afterwards, handled or
		// not.
		switch (event.getEventType()) {
		
		case PAIRING: {
			LogUtils.d("PAIRING");
			copterClient.startpair();

		}
			break;
		case STOP_PAIR: {
			copterClient.stoppair();
		}
			break;
		case READ_COPTER_SETTING_SUCCESS:
			CopterSetting copterSetting = (CopterSetting) event.getArgs();
			// A null result is replaced by the defaults, so later readers of
			// GhostBaseActivity.copterSetting get a value rather than null.
			if (copterSetting == null) {
				GhostBaseActivity.copterSetting = CopterSetting.getDefault();
			} else {
				GhostBaseActivity.copterSetting = copterSetting;
			}
			break;
		case GET_PARAMETER: {
			Parameter parameter = (Parameter) event.getArgs();
			switch (parameter.getType()) {
			case PARAMETER: {
				String field = parameter.getKey();
				// Each pitch rate term is also stored under the matching roll key, so the map's
				// roll entries always equal pitch. STB_PIT_P is stored alone, and other keys are
				// ignored.
				if (StringUtil.equals(field, "RATE_PIT_D")) {
					GhostBaseActivity.readPidMap.put("RATE_PIT_D", parameter.getValue());
					GhostBaseActivity.readPidMap.put("RATE_RLL_D", parameter.getValue());
				} else if (StringUtil.equals(field, "RATE_PIT_P")) {
					GhostBaseActivity.readPidMap.put("RATE_PIT_P", parameter.getValue());
					GhostBaseActivity.readPidMap.put("RATE_RLL_P", parameter.getValue());
				} else if (StringUtil.equals(field, "RATE_PIT_I")) {
					GhostBaseActivity.readPidMap.put("RATE_PIT_I", parameter.getValue());
					GhostBaseActivity.readPidMap.put("RATE_RLL_I", parameter.getValue());
				} else if (StringUtil.equals(field, "STB_PIT_P")) {
					GhostBaseActivity.readPidMap.put("STB_PIT_P", parameter.getValue());
				}
			}
				break;
			}

		}
			break;
		case GET_COPTER_DATA:
			// With a null map the previous totals stay on screen. Distance and seconds are
			// converted by StringUtil and height is shown as received; each value replaces the
			// "--" placeholder in its localized template.
			Map<String,String> map = (Map<String, String>) event.getArgs();
			if(map != null){
				String distanceString = map.get("distance");
				String secondsString = map.get("seconds");
				String heightString = map.get("height");
				distanceString = StringUtil.meterToKM(distanceString);
				secondsString = StringUtil.secondToMinute(secondsString);
				tv_total_distance.setText(getString(R.string.home_page_1_text).replace("--", distanceString));
				tv_total_time.setText(getString(R.string.home_page_2_text).replace("--", secondsString));
				tv_total_height.setText(getString(R.string.home_page_3_text).replace("--", heightString));
			}
			break;
		case READ_PID_DONE:
			// A non-blank pid found in CopterInfo.pids sets its picture, disables the search
			// button and shows the change-copter button. A non-blank pid not in the list changes
			// nothing visible. A blank pid shows the "000" picture.
			String pid = CopterSettingFragment.CopterInfo.getPID(GhostBaseActivity.readPidMap);
			myPid = pid;
			if (!StringUtil.isBlank(pid)) {
				for (String p : CopterSettingFragment.CopterInfo.pids) {
					if (StringUtil.equals(p, pid)) {
						setCopterImage(pid);
						btn_search_bluetooth.setEnabled(false);
						btn_change_copter.setVisibility(View.VISIBLE);
					}
				}
			} else {
				setCopterImage("000");
			}
			break;
		case MESSAGE_RECEIVED:
			LogUtils.d("runningActivity" + runningActivity);
			messageRev((ChatDetailBean) event.getArgs());
			break;
		case SET_COPTER_SETTING_DONE:
			// Reuses the pid variable declared in the READ_PID_DONE case; its scope covers the
			// whole switch, but it must be assigned here before use.
			pid = (String) event.getArgs();
			if (!StringUtil.isBlank(pid)) {
				setCopterImage(pid);
			}
			break;
		case IMAGE_REV:
			messageRev((ChatDetailBean) event.getArgs());
			break;
		case REQUEST_ADD_FRIEND:
			// A null bean takes the friend-request branch of messageRev, which turns on the chat
			// red point.
			messageRev(null);
			break;
		case DISAPPEAR_RED_POINT:
			hadVisibleRedPoint = false;
			break;
		case START_ACTIVITY:
			// Goes on only when no connect prompt is visible and the progress dialog is showing.
			// It then opens startActivity when it is set and closes the progress dialog.
			if ((promptDialog != null && promptDialog.isShowing())
					|| (progressDialog == null || !progressDialog.isShowing())) {
				break;
			}
			if (startActivity != null) {
				startActivity(new Intent(getApplicationContext(), startActivity));
			}
			progressDialog.dismiss();
			break;
		case CLOSE_OTHER_WINDOW:
			if (promptDialog != null && promptDialog.isShowing()) {
				promptDialog.dismiss();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		default:
			break;
		}
		super.onEventMainThread(event);
	}

	/**
	 * Messages counted since the banner was last made visible; reset to 0 each time messageRev
	 * shows the banner again.
	 */
	int unReadMessage = 0;
	boolean hadVisibleRedPoint = false;

	/**
	 * Nothing happens while a chat, chat-port or friend-search screen is running. A chat bean
	 * shows the banner and raises that sender's badge in ChatActivity2.badgeBeans, keyed by user
	 * id, with the count kept as a string: a new sender starts at "1", and "4" becomes "5". A null
	 * bean shows the banner and the red-point chat button.
	 */
	private void messageRev(ChatDetailBean chatDetailBean) {
		if (StringUtil.equals(runningActivity, ChatActivity2.class.getSimpleName())
				|| StringUtil.equals(runningActivity, ChatPortActivity.class.getSimpleName())
				|| StringUtil.equals(runningActivity, SearchFriendActivity.class.getSimpleName())) {

		} else if (chatDetailBean != null) {
			if (ll_newMessage.getVisibility() != View.VISIBLE) {
				ll_newMessage.setVisibility(View.VISIBLE);
				unReadMessage = 0;
			}
			BadgeBean badgeBean = ChatActivity2.badgeBeans.get(chatDetailBean.getUserId());
			if (badgeBean == null) {
				ChatActivity2.badgeBeans.put(chatDetailBean.getUserId(), new BadgeBean(chatDetailBean.getUser(), "1"));
			} else {
				int num = Integer.parseInt(badgeBean.getCount());
				badgeBean.setCount("" + (num + 1));
			}
			unReadMessage++;
		} else {
			if (ll_newMessage.getVisibility() != View.VISIBLE) {
				ll_newMessage.setVisibility(View.VISIBLE);
				unReadMessage = 0;
			}
			unReadMessage++;
			btn_chat.setBackgroundResource(R.drawable.home_page2_btn_message_redpoint);
		}

	}

	/**
	 * "0" restores the not-connected state: search enabled, default picture, change button hidden,
	 * readPID set to true and the PID map cleared. Each listed code picks its own image; "000",
	 * "001" and any other value use the _211 image.
	 */
	private void setCopterImage(String p) {
		if (StringUtil.equals(p, "0")) {
			btn_search_bluetooth.setEnabled(true);
			btn_search_bluetooth.setBackgroundResource(R.drawable.home_page2_copter);
			btn_change_copter.setVisibility(View.INVISIBLE);
			GhostBaseActivity.readPID = true;
			GhostBaseActivity.readPidMap = null;
		} else if (StringUtil.equals(p, "212")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._212);
		} else if (StringUtil.equals(p, "221")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._221);
		} else if (StringUtil.equals(p, "211")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._211);
		} else if (StringUtil.equals(p, "222")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._222);
		} else if (StringUtil.equals(p, "122")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._122);
		} else if (StringUtil.equals(p, "000")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._211);
		} else if (StringUtil.equals(p, "001")) {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._211);
		} else {
			btn_search_bluetooth.setBackgroundResource(R.mipmap._211);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Static so every instance shares one loop; volatile so changes made on the main thread are
	 * seen by the running thread.
	 */
	protected static volatile ProcessingThread processingThread = null;
	protected static volatile boolean processingFlag = false;

	/**
	 * Runs on the background thread every 50 ms. Unless StandardActivity is in front, while the
	 * urgent-loiter flag is set and the copter is armed in LOITER mode, it sends 1500 on all four
	 * channels on each pass.
	 */
	protected void processing() {
		if (!StringUtil.equals(currentActivity.getClass().getSimpleName(), StandardActivity.class.getSimpleName())) {
			if (AvatarThread.isUrgentLoiter) {
				if (CopterClient.armed && (CopterClient.mode == FlightMode.LOITER)) {
					copterClient.SetChannel(1500, 1500, 1500, 1500);
				}
			}
		}
	}

	protected void initProcessingThread() {
		// The flag is set and the new thread stored before start, so its first loop check passes.
		// Any older thread then sees that processingThread is no longer itself and stops.
		if (!processingFlag || processingThread == null) {
			processingFlag = true;
			processingThread = new ProcessingThread();
			processingThread.start();
		}
	}

	protected void destroyProcessingThread() {
		// Both onPause and onDestroy call this; a second call only repeats the same writes.
		processingFlag = false;
		processingThread = null;
	}

	/**
	 * Polls every 50 ms while processingFlag is set and this is the newest thread. Either change ends
	 * the loop after the current sleep, so the thread can run once more after onPause.
	 */
	protected class ProcessingThread extends Thread {
		@Override
		public void run() {
			while (processingFlag && processingThread == this) {
				processing();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// The interrupt is only logged, and the loop carries on while its condition
					// holds.
					e.printStackTrace();
				}
			}
		}
	}

}
