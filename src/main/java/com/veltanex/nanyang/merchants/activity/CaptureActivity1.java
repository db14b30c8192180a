/*
 * Runs a barcode scanner that tallies scanned items into a list and hands that list back when the
 * user saves. Once the preview surface exists, initCamera opens the camera through CameraManager1
 * and creates a CaptureActivityHandler1. That handler calls handleDecode with each result. The
 * decoded text is posted to the server, and onHttpSuccess merges the reply into mSmokesList,
 * keeping one entry per smokeId. Scanning stops after each decode until continueScan restarts the
 * preview. onPause quits the handler and closes the camera, so every resume builds them again.
 */
package com.veltanex.nanyang.merchants.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.Zxing.camera.CameraManager1;
import com.veltanex.nanyang.merchants.Zxing.decoding.CaptureActivityHandler1;
import com.veltanex.nanyang.merchants.Zxing.decoding.InactivityTimer;
import com.veltanex.nanyang.merchants.Zxing.view.ViewfinderView1;
import com.veltanex.nanyang.merchants.adapter.CaptureAccountingAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CaptureAccountingEntity;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.permission.PermissionActivity;
import com.veltanex.nanyang.merchants.permission.PermissionsChecker;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 扫描二维码界面
 */
public class CaptureActivity1 extends BaseHttpActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Applied to both the left and right channels of the beep player in initBeepSound.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;

	private String characterSet;
	private String url = "http://scan.example/m/";
	private ViewfinderView1 viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume reads it to choose between
	 * opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in onResume together with characterSet, and passed unchanged to the
	 * CaptureActivityHandler1 constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	/**
	 * Null until initCamera opens the camera successfully, and nulled again in onPause. Callers
	 * such as continueScan must check it before use.
	 */
	private CaptureActivityHandler1 handler;
	// 获取到的扫描结果
	private String code;
	// 获取照明开关的参数
	boolean openLight = false;
	private boolean isSuccess = false;
	/**
	 * Holds at most one entry per smokeId. Box and carton counts are stored as decimal strings and
	 * incremented by parsing them.
	 */
	private List<SmokeEntity.Smokes> mSmokesList = new ArrayList<>();
	// 定时器
	private Timer mTimer = null;
	// 定时任务
	private TimerTask mTimerTask = null;

	private ListView myListView;
	private LinearLayout bottomLayout;
	private TextView cancelText, continueText, saveText;
	private SmokeEntity.Smokes cigarette;

	public static final String UC_CODE = "uc_code";
	/**
	 * Tag carried by the EventMsg posted on save, so the receiver can tell this list apart from
	 * other senders.
	 */
	public static final String FROM_TAG = "CaptureActivity1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_layout);
		setActionBarTitle("扫码记");

		//初始化扫单例
		CameraManager1.init(getApplication());

		if (mSmokesList.size() > 0)
			mSmokesList.clear();

		viewfinderView = (ViewfinderView1) findViewById(R.id.viewfinder_view);
		myListView = (ListView) findViewById(R.id.myListView);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		cancelText = (TextView) findViewById(R.id.cancel_text);
		saveText = (TextView) findViewById(R.id.save_text);
		continueText = (TextView) findViewById(R.id.continue_text);
		cancelText.setOnClickListener(this);
		saveText.setOnClickListener(this);
		continueText.setOnClickListener(this);
		bindClickEvent();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPermissionsChecker = new PermissionsChecker(this);
		// The runtime check applies only on API 23 and above. Camera setup below still runs in the
		// same call. The permission screen's answer arrives in onActivityResult under
		// REQUEST_CODE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(PERMISSIONS)){
			PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
		}
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// With the callback registered, surfaceCreated opens the camera once the surface is
			// ready.
			surfaceHolder.addCallback(this);
			// Legacy surface type that older Android versions need for camera preview; newer
			// versions ignore it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn off only the beep. Vibration stays enabled.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	/**
	 * 查询扫描参数
	 * @param code 扫描结果
	 */
	private void requestNetWork(String code){
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("code", code);
		requestHttpPost(Protocol.ProtocolType.GET_SCAN_CODE_ACCOUNT, requestParams, CaptureAccountingEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		CaptureAccountingEntity entity = (CaptureAccountingEntity) responseObj;
		if (entity.success == 1){
			playBeepSoundAndVibrate();
			cancelText.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			SmokeEntity.Smokes smokes = new SmokeEntity.Smokes();
			CaptureAccountingEntity.CaptureAccounting result = entity.result;

            if (mSmokesList.size() > 0){
                boolean isAdd = true;
                for (int i = 0; i < mSmokesList.size(); i ++){
                    if (entity.result.smokeId.equals(mSmokesList.get(i).smokeId)){
                        isAdd = false;
                        // Only barcodeType "HE" counts toward heAmount; any other type counts
                        // toward tiaoAmount. For example, an entry with heAmount "2" becomes "3"
                        // after another HE scan of the same smokeId.
                        if(entity.result.barcodeType.equals("HE")){
                            mSmokesList.get(i).setHeAmount("" + (Integer.valueOf(mSmokesList.get(i).heAmount) + 1));
                        }else{
                            mSmokesList.get(i).setTiaoAmount("" + (Integer.valueOf(mSmokesList.get(i).tiaoAmount) + 1));
                        }
                    }
                }
                // No entry matched, so a new one is added with "1" in the column for this barcode
                // type and "0" in the other.
                if (isAdd){
					if(entity.result.barcodeType.equals("HE")){
						cigarette = new SmokeEntity.Smokes(entity.result.smokeId, entity.result.smokeName, "1", "0", "", "", true);
                    }else{
						cigarette = new SmokeEntity.Smokes(entity.result.smokeId, entity.result.smokeName, "0", "1", "", "", true);
                    }
					mSmokesList.add(cigarette);
                }
            }else {
                if(entity.result.barcodeType.equals("HE")){
					cigarette = new SmokeEntity.Smokes(entity.result.smokeId, entity.result.smokeName, "1", "0", "", "", true);
                }else{
					cigarette = new SmokeEntity.Smokes(entity.result.smokeId, entity.result.smokeName, "0", "1", "", "", true);
                }
				mSmokesList.add(cigarette);
            }

			// A fresh adapter is built over the whole list after each scan, which redraws every
			// row.
			CaptureAccountingAdapter accountingAdapter = new CaptureAccountingAdapter(getActivity(), mSmokesList);
			myListView.setAdapter(accountingAdapter);
		}else{
			continueScan();
			UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
		}
	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		// A network failure resumes scanning just as a rejected code does.
		continueScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Stops the decoding machinery before the camera driver is closed. Nulling the handler
			// makes the next initCamera create a new one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager1.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		stopTimer();
		super.onDestroy();
	}

	// 点击按扭开/关灯
	private void bindClickEvent() {
		final ImageView btnLightSwitch = (ImageView) findViewById(R.id.btn_power_switch);
		btnLightSwitch.setImageResource(R.drawable.light_off);
		btnLightSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flash state and its icon are kept in step, so the icon always shows the last
				// requested state.
				openLight = !openLight;
				CameraManager1.get().openLight(openLight);

				int imgResID = openLight ? R.drawable.light_on
						: R.drawable.light_off;
				btnLightSwitch.setImageResource(imgResID);
			}
		});
	}

	/**
	 * If openDriver throws, the method returns without creating a handler, and no decoding happens
	 * until a later call succeeds. An existing handler is kept, not replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager1.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler1(CaptureActivity1.this,
					decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera only once per surface lifetime, even if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView1 getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 扫描的结果
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		if (result.getText().equals("")) {
			continueScan();
			UiUtils.showCrouton(getActivity(), getResources().getString(R.string.code_alert));
		}else{
			//获得二维码的数据请求网络
			requestNetWork(result.getText());
		}
	}

	/**
	 * 再次启动扫描
	 */
	private void continueScan(){
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		initCamera(surfaceHolder);
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}

	// 定时器
	private static int delay = 3000; // 延时3s执行
	private static int period = 3000; // 每隔3s执行一次

	// 开启定时器
	private void startTimer() {
		if (mTimer == null)
			mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				sendMessage(UPDATE_TEXTVIEW);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
			}
		};
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);
	}

	private static final int UPDATE_TEXTVIEW = 0;

	// 定义handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATE_TEXTVIEW:
				continueScan();
				break;

			default:
				break;
			}
		}
	};

	// 发送消息更新主线程
	public void sendMessage(int id) {
		if (mHandler != null) {
			// Message.obtain takes a pooled message that is already targeted at mHandler.
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	// 停止定时器
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Loads the raw beep resource through a file descriptor and prepares the player once. On an
	 * IOException the player is dropped, and playBeepSoundAndVibrate then skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// While this activity is in front, the volume keys adjust the music stream the beep
			// plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			// 这个raw中的文件是需要对应的音频文件
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each play lets the next start() replay the beep without preparing
			// the player again.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
		// Save posts the current list and closes the screen. Continue resumes scanning and hides
		// the bottom bar. Cancel shows the bottom bar again and hides itself.
		switch (v.getId()) {
			case R.id.save_text:
				EventBus.getDefault().post(new EventMsg(FROM_TAG, mSmokesList));
				finish();
				break;
			case R.id.continue_text:
				continueScan();
				bottomLayout.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				break;
			case R.id.cancel_text:
				bottomLayout.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE:
				// When the permission screen returns result code 1, the scanner closes.
				if (resultCode == 1){
					finish();
				}
				break;
		}
	}

	private PermissionsChecker mPermissionsChecker; // 权限检测器
	private static final int REQUEST_CODE = 0; // 权限请求码
	// 所需的全部权限
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
	};
}
