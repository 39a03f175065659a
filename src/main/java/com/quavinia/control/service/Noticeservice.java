package com.quavinia.control.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.ChatActivity;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.NoticeBean;
import com.quavinia.model.engine.NoticeEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that polls for new messages on a timer and posts a single status-bar
 * notification.
 */
public class Noticeservice extends Service {
	
	private HashMap<String, Object> hashMap;
	private String uuid;
	private Timer timer;
	private TimerTask timerTask;
	SharedPreferences sp;

	private final int SUCCESS = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		uuid = sp.getString("uuid", "0");
		
		startPolling();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	private void getData() {
		if (getApplicationContext() != null) {
			if (!ConnectionUtil.isConnected(getApplicationContext())) {
				// 轮询在Timer线程里，提示交给handler在主线程显示
				handler.post(new Runnable() {
					public void run() {
						NewToast.makeText(getApplicationContext(), R.drawable.cone,
								"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				NoticeEngine.getInstance().getNoticeInfo(
						Util.getAppid(getApplicationContext()),
						Util.getVersion(getApplicationContext()), uuid,
						new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

							@Override
							public void onTaskStart() {

							}

							@Override
							public void onTaskFinish(
									HashMap<String, Object> params) {
								hashMap = params;
								// Only an rstcode of "1" produces a notification. Failures and
								// errors are ignored until the next poll.
								if (hashMap.get("rstcode").equals("1")) {
									Message msg = new Message();
									msg.what = SUCCESS;
									handler.sendMessage(msg);
								}
							}

							@Override
							public void onTaskError() {

							}
						});
			}
		}
	}

	/**
	 * The timer thread posts here so that the notification is built on the thread that created
	 * this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				sendNotify();
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void sendNotify() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.chat, "您有一条同城约会吧信息", System.currentTimeMillis());
		SharedPreferences sp = getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		String status1 = sp.getString("status1", "0");
		String status2 = sp.getString("status2", "0");

		// Tapping the notification removes it. The status1 and status2 preferences must equal "1"
		// to add sound and vibration.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		if (status1.equals("1")) {
			n.defaults |= Notification.DEFAULT_SOUND;
		}
		if (status2.equals("1")) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		}

		Intent i;
		// With one sender, the tap opens that sender's chat using the first entry's tuid.
		// Otherwise it opens the main screen.
		if (hashMap.get("usercount").equals("1")) {
			i = new Intent(getApplicationContext(), ChatActivity.class);
			i.putExtra("tuid", (((ArrayList<NoticeBean>) hashMap.get("array"))
					.get(0)).getTuid());

		} else {
			i = new Intent(getApplicationContext(), MainLoveActivity.class);
			i.putExtra("from", "notify");
		}
		// The fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
		// its extras on each poll.
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), R.string.app_name, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (hashMap.get("usercount").equals("1")) {
			n.setLatestEventInfo(
					getApplicationContext(),
					"同城约会吧信息",
					(((ArrayList<NoticeBean>) hashMap.get("array")).get(0))
							.getTuname()
							+ "向您发送"
							+ hashMap.get("msgcount") + "信息", contentIntent);
		} else {
			n.setLatestEventInfo(getApplicationContext(), "同城约会吧信息",
					hashMap.get("usercount") + "个好友向您发送"
							+ hashMap.get("msgcount") + "信息", contentIntent);
		}

		// A null msgcount becomes "null" here, not empty. Only "0" and the empty string stop the
		// notification.
		if (!TextUtils.isEmpty(hashMap.get("msgcount") + "")) {
			if (!hashMap.get("msgcount").equals("0")) {
				// The fixed id replaces any earlier notification instead of stacking them.
				nm.notify(R.string.app_name, n);
			}
		}

	}
	
	private void startPolling() {

		// The interval is in milliseconds; the default 300000 is 5 minutes. A non-numeric value
		// makes Integer.valueOf throw.
		String notifytime = sp.getString("notifytime", "300000");

		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {

				getData();
			}
		};

		// A delay of 0 runs the first poll at once, then repeats every interval until onDestroy
		// cancels the timer.
		timer.schedule(timerTask, 0, Integer.valueOf(notifytime));

	}
}
