/*
 * Shows a private-message conversation between the signed-in user (uuid) and another user (tuid).
 * It polls the server for new messages, stores them locally and decides whether the user may
 * write. onCreate fills the adapter's list from DataHelper. onStart begins a 3000 ms Timer whose
 * ticks call getData, and the polling flag lets only one request be outstanding at a time.
 * InfosEngine callbacks copy the reply into fields and post a message code to the handler, which
 * updates the list, the preferences, the input visibility and the gate flags that the send button
 * and the account tip consult. A successful poll stores the last message time, and the next tick
 * sends it back as the "since" time.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.adapter.ChatAdapter;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.MsgBean;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.DataHelper;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatActivity extends Activity {

	private Button send_bt;
	private EditText chat_et;
	private LinearLayout chat_ll_;
	private ListView chat_list;

	ChatAdapter adapter;
	private String uuid;
	private String tuid;

	/**
	 * Last reply of getInfos. Its keys are read in onTaskFinish: rstcode, rsttext, status, face,
	 * base, coin, ischat, allow and array.
	 */
	private HashMap<String, Object> hashMap;
	private HashMap<String, String> map;
	private HashMap<String, String> abmap;

	/**
	 * Failure text toasted by NOTDATA and by ABNOTDATA. Both getData and getAbData write it, so
	 * whichever reply arrives last decides the text. result_texts is used only for send failures.
	 */
	private String result_text;
	private String result_texts;

	/**
	 * Batch of messages handed from a callback to the handler through this field. data is the list
	 * the adapter actually shows, and it only grows by appending.
	 */
	private ArrayList<MsgBean> array;
	private ArrayList<MsgBean> data = new ArrayList<MsgBean>();
	DataHelper helper;

	SharedPreferences sp;
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int SENDSUCCESS = 4;
	private final int SENDNOTDATA = 5;
	private final int SENDFAIL = 6;
	private final int ABNOTDATA = 7;
	private final int ABFAIL = 8;
	private final int ABSUCCESS = 9;
	private final int ABSTART = 10;
	private final int CHATSTART = 11;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * "Since" time sent with each poll. Every tick reloads it from preferences under the key tuid.
	 */
	private String time = "";
	/**
	 * Set while a poll waits for its reply to be handled: a poll started meanwhile would read the
	 * same "since" time and fetch the same messages again.
	 */
	private final AtomicBoolean polling = new AtomicBoolean(false);
	/**
	 * Server flags from the last successful poll. Each holds "" until the first SUCCESS arrives,
	 * so none of the equals("1") checks pass before then.
	 */
	private String vip_status = "", complete_face = "", complete_base = "",
			coin = "", ischat = "", allow = "";
	private LinearLayout titlebar_goback;
	private TextView id_title_name;
	private TextView chat_account_tip;

	SharedPreferences.Editor et;
	private String face_url;
	private Dialog mProgressDialog;
	private Dialog mProgressDialog1;
	private String sex;
	/**
	 * Lets CHATSTART show the loading dialog only once per onStart. Later polls run without a
	 * visible spinner.
	 */
	private int count = 0;
	/**
	 * Gate flags. The value "0" makes the send button or the account tip open a dialog instead of
	 * acting. The handler sets them in SUCCESS, and onStart clears them.
	 */
	String grid_f = "", boy_f = "", boy_b = "", boy_c = "";
	private TextView chat_ck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		Intent intent = getIntent();
		tuid = intent.getStringExtra("tuid");
		// Reads uuid from "mylove" preferences with default "0", and sex from "select" preferences
		// with default "0". Only sex "2" takes the grid_f path when sending.
		sp = getSharedPreferences("mylove", 0);
		uuid = sp.getString("uuid", "0");
		SharedPreferences pn = getSharedPreferences("select", 0);
		sex = pn.getString("usersex", "0");
		face_url = sp.getString("face_url", "");
		et = sp.edit();
		MyLoveApplication.getInstance().addActivity(this);
		findView();
		helper = new DataHelper(this);

		if (array != null) {
			array.clear();
			array = null;
		}
		// Loads the stored conversation for this uuid/tuid pair and copies it into data before the
		// adapter is created. This lets old messages appear before the first poll replies.
		array = (ArrayList<MsgBean>) helper.GetMsgList(uuid, tuid);
		if (array != null && array.size() != 0) {
			for (int i = 0; i < array.size(); i++) {

				data.add((array.get(i)));
			}
		}
		adapter = new ChatAdapter(this, data);
		chat_list.setAdapter(adapter);
		// Jumps to the newest row, which is the last one because messages are only appended.
		chat_list.setSelection(chat_list.getCount() - 1);
		chat_list.smoothScrollToPosition(chat_list.getCount() - 1);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears the gate flags and count so that gating is decided again from the first poll
		// after each return to the foreground. getTime then restarts polling.
		grid_f = "";
		boy_f = "";
		boy_b = "";
		boy_c = "";
		count = 0;

		getTime();

	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		chat_et = (EditText) findViewById(R.id.chat_et);
		chat_account_tip = (TextView) findViewById(R.id.chat_account_tip);
		chat_ck = (TextView) findViewById(R.id.chat_ck);
		chat_ll_ = (LinearLayout) findViewById(R.id.chat_ll_);
		chat_ck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this,
						UserDetailActivity.class);
				intent.putExtra("tuid", tuid);
				intent.putExtra("from", "");
				startActivity(intent);
			}
		});
		// Chooses a dialog by walking the checks in order: face, then basic info, then coins. With
		// allow "1" the face check is skipped. Example: allow "0", boy_f "", boy_b "0" leads to
		// showLoginDialog_b. If no flag is "0", the top-up dialog opens.
		chat_account_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allow.equals("1")) {
					if (boy_b.equals("0")) {
						showLoginDialog_b();
					} else {
						if (boy_c.equals("0")) {
							showLoginDialog_c();
						} else {
							showLoginDialog();
						}
					}
				} else {
					if (boy_f.equals("0")) {
						showLoginDialog_f();
					} else {
						if (boy_b.equals("0")) {
							showLoginDialog_b();
						} else {
							if (boy_c.equals("0")) {
								showLoginDialog_c();
							} else {
								showLoginDialog();
							}
						}
					}
				}
			}
		});
		chat_list = (ListView) findViewById(R.id.chat_list);
		id_title_name.setText("我的私信");
		send_bt = (Button) findViewById(R.id.send_bt);

		titlebar_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		send_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed, so input made only of spaces is rejected with a toast. With sex
				// "2" and grid_f "0" the face dialog opens and nothing is sent. The input is
				// cleared as soon as postInfos starts, not when the reply comes back.
				final String content = chat_et.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					NewToast.makeText(ChatActivity.this, R.drawable.fail,
							"发送内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (sex.equals("2")) {
						if (grid_f.equals("0")) {
							showLoginDialog_f();
						} else {
							postInfos(content);
							chat_et.setText("");
						}
					} else {
						postInfos(content);
						chat_et.setText("");
					}
				}
			}
		});

	}

	/**
	 * Created on the main thread, so every case below runs there. This is true even though the
	 * engine callbacks and the Timer ticks run elsewhere.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog1();
				// Stores the coin count from the poll reply in preferences. This happens even when
				// the batch is empty.
				et.putString("coin", coin);
				et.commit();
				// Saves each fetched message to DataHelper and appends it to the list. It then
				// stores the msgtime of the last element as the next since-time. An empty batch
				// keeps the previous since-time.
				if (array != null && array.size() != 0) {
					for (int i = 0; i < array.size(); i++) {

						MsgBean bean = array.get(i);
						helper.SaveMsg(bean);

						data.add((array.get(i)));

					}
					et.putString(tuid, array.get(array.size() - 1)
							.getMsgtime());
					et.commit();
					adapter.notifyDataSetChanged();
				}

				// Sex "2" always shows the input. grid_f becomes "0" only when allow is not "1"
				// and face is not "1", and then the send button opens the face dialog.
				if (sex.equals("2")) {
					chat_ll_.setVisibility(View.VISIBLE);
					chat_account_tip.setVisibility(View.GONE);
					if (!allow.equals("1")) {
						if (!complete_face.equals("1")) {
							grid_f = "0";
						}
					}
				} else {
					// For other users, base must be "1", and unless allow is "1", face must be "1"
					// too. After that, ischat "1" or status "2" show the input. Example: ischat
					// "0", status "1" and coin "0" hide the input and show the tip. Coin "5"
					// instead sets boy_c "0" and leaves visibility as it was.
					if (allow.equals("1")) {
						if (!complete_base.equals("1")) {
							boy_b = "0";
						} else {
							if (ischat.equals("1")) {
								chat_ll_.setVisibility(View.VISIBLE);
								chat_account_tip.setVisibility(View.GONE);
							} else {
								if (vip_status.equals("2")) {
									chat_ll_.setVisibility(View.VISIBLE);
									chat_account_tip.setVisibility(View.GONE);
								} else {
									if (coin.equals("0")) {
										chat_ll_.setVisibility(View.GONE);
										chat_account_tip
												.setVisibility(View.VISIBLE);
									} else {
										boy_c = "0";
									}
								}
							}
						}
					} else {
						if (complete_face.equals("1")) {
							if (!complete_base.equals("1")) {
								boy_b = "0";
							} else {
								if (ischat.equals("1")) {
									chat_ll_.setVisibility(View.VISIBLE);
									chat_account_tip.setVisibility(View.GONE);
								} else {
									if (vip_status.equals("2")) {
										chat_ll_.setVisibility(View.VISIBLE);
										chat_account_tip
												.setVisibility(View.GONE);
									} else {
										if (coin.equals("0")) {
											chat_ll_.setVisibility(View.GONE);
											chat_account_tip
													.setVisibility(View.VISIBLE);
										} else {
											boy_c = "0";
										}
									}
								}
							}
						} else {
							boy_f = "0";
						}
					}
				}
				// Only now, with the since-time stored, may the next poll start.
				polling.set(false);
				break;

			// Poll failures also release polling, so the next tick can retry. Otherwise
			// compareAndSet would skip every later tick.
			case NOTDATA:
				stopProgressDialog1();
				polling.set(false);
				NewToast.makeText(ChatActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog1();
				polling.set(false);
				NewToast.makeText(ChatActivity.this, R.drawable.fail,
						"sms_error", Toast.LENGTH_SHORT).show();
				break;
			// Redraws after postInfos appends its message before the reply, so the sent text shows
			// at once.
			case START:
				adapter.notifyDataSetChanged();
				break;
			case SENDNOTDATA:
				NewToast.makeText(ChatActivity.this, R.drawable.fail,
						result_texts, Toast.LENGTH_SHORT).show();
				break;
			case SENDFAIL:
				NewToast.makeText(ChatActivity.this, R.drawable.fail,
						"send_error", Toast.LENGTH_SHORT).show();
				break;
			case ABFAIL:
				stopProgressDialog();
				NewToast.makeText(ChatActivity.this, R.drawable.fail, "畅聊操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			case ABNOTDATA:
				stopProgressDialog();
				NewToast.makeText(ChatActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			// A successful unlock request reveals the input immediately, without waiting for the
			// next poll.
			case ABSUCCESS:
				stopProgressDialog();
				chat_ll_.setVisibility(View.VISIBLE);
				chat_account_tip.setVisibility(View.GONE);

				break;
			case ABSTART:
				startProgressDialog();
				break;
			// Only the first CHATSTART after onStart shows the chat loading dialog. The first
			// reply, whatever its outcome, dismisses it.
			case CHATSTART:
				if (count == 0) {
					startProgressDialog1();
					count++;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs on the Timer thread. The engine callbacks write shared fields before posting a code, so
	 * the handler reads values that were set before its message was sent.
	 */
	private void getData() {

		if (ConnectionUtil.isConnected(getApplicationContext())) {
			InfosEngine.getInstance().getInfos(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, tuid, time,
					new ICallBack<HashMap<String, Object>>() {
						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = CHATSTART;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, Object> params) {
							hashMap = params;
							// Any rstcode other than "1" is a failure. rsttext is shown unless it
							// is empty or the literal "null", in which case a fixed fallback text
							// is used.
							if (!hashMap.get("rstcode").equals("1")) {
								if (TextUtils.isEmpty((String) hashMap
										.get("rsttext"))
										|| hashMap.get("rsttext").equals("null")) {
									result_text = "获取私信失败，请稍后重试";
								} else {
									result_text = (String) hashMap
											.get("rsttext");
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);
							} else {
								if (array != null) {
									array.clear();
									array = null;
								}
								// Copies the flags and the batch into fields before posting
								// SUCCESS. The handler reads all of them from there.
								vip_status = (String) hashMap.get("status");
								complete_face = (String) hashMap.get("face");
								complete_base = (String) hashMap.get("base");
								coin = (String) hashMap.get("coin");
								ischat = (String) hashMap.get("ischat");
								allow = (String) hashMap.get("allow");
								array = (ArrayList<MsgBean>) hashMap
										.get("array");
								Message msg = new Message();
								msg.what = SUCCESS;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = FAIL;
							handler.sendMessage(msg);
						}
					});
		} else {
			// When offline, polling is released at once, so the next tick, 3000 ms later, tries
			// again.
			polling.set(false);
			// 轮询在Timer线程里，提示要回到主线程显示
			runOnUiThread(new Runnable() {
				public void run() {
					NewToast.makeText(getApplicationContext(), R.drawable.cone,
							"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Sends the unlock request that showLoginDialog_c's confirm button triggers. ABSTART shows a
	 * loading dialog, and every outcome closes it. When offline, the toast is shown directly
	 * because this runs from a click on the main thread.
	 */
	private void getAbData() {

		if (ConnectionUtil.isConnected(getApplicationContext())) {
			InfosEngine.getInstance().postAbInfos(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, tuid,
					new ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = ABSTART;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {
							abmap = params;
							if (!abmap.get("rstcode").equals("1")) {
								if (TextUtils
										.isEmpty((String) abmap.get("rsttext"))
										|| abmap.get("rsttext").equals("null")) {
									result_text = "畅聊操作失败，请稍后重试";
								} else {
									result_text = (String) abmap.get("rsttext");
								}
								Message msg = new Message();
								msg.what = ABNOTDATA;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = ABSUCCESS;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = ABFAIL;
							handler.sendMessage(msg);
						}
					});
		} else {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends one message. The callback keeps the bean it built in onTaskStart, so a successful
	 * reply can save that same bean.
	 */
	private void postInfos(final String content) {
		if (ConnectionUtil.isConnected(getApplicationContext())) {
			InfosEngine.getInstance().sendInfos(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, tuid,
					content, new ICallBack<HashMap<String, String>>() {
						MsgBean bean = null;

						@Override
						public void onTaskStart() {
							// The message is built locally with the current time and sendtype "1",
							// and it is appended before the server answers. It is not saved yet.
							bean = new MsgBean();
							bean.setFaceurl(face_url);
							bean.setMsgcontent(content);
							bean.setMsgtime(Util.getDate());
							bean.setNickname("");
							bean.setSendtype("1");
							bean.setTuid(tuid);
							bean.setUuid(uuid);
							data.add(bean);
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {

							map = params;
							if (!map.get("rstcode").equals("1")) {
								// rstcode "-12" opens the top-up dialog instead of an error toast, on the
								// main thread, as this callback runs on the engine's.
								if (map.get("rstcode").equals("-12")) {
									runOnUiThread(new Runnable() {
										public void run() {
											showLoginDialog();
										}
									});
								} else {
									if (TextUtils.isEmpty((String) map
											.get("rsttext"))
											|| map.get("rsttext").equals("null")) {
										// A failed send leaves the appended bean in data but does
										// not save it to DataHelper.
										result_texts = "send_error";
									} else {
										result_texts = (String) map
												.get("rsttext");
									}
									Message msg = new Message();
									msg.what = SENDNOTDATA;
									handler.sendMessage(msg);
								}
							} else {
								// Only a reply with rstcode "1" stores the sent message locally. A
								// reloaded conversation therefore holds only accepted sends.
								helper.SaveMsg(bean);
								Message msg = new Message();
								msg.what = SENDSUCCESS;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = SENDFAIL;
							handler.sendMessage(msg);
						}
					});
		} else {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void getTime() {
		// stop a poll left over from an earlier onStart
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Skips this tick while an earlier poll is still unhandled. Two polls with the
				// same since-time would append the same messages twice.
				if (!polling.compareAndSet(false, true)) {
					return;
				}
				// If the stored since-time can't be read, it is reset to an empty string in
				// preferences, and this poll uses the empty time.
				try {
					time = sp.getString(tuid, "");
				} catch (Exception e) {
					et.putString(tuid, "");
					et.commit();
					time = "";
				}
				getData();
			}
		};
		// The first tick runs immediately, then one runs every 3000 ms. Ticks continue while the
		// activity is stopped, because only getTime and onDestroy cancel the timer.
		timer.schedule(timerTask, 0, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels polling so no tick reaches getData after destruction. Both loading dialogs are
		// then dismissed, since the activity window is going away.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mProgressDialog1 != null) {
			mProgressDialog1.dismiss();
			mProgressDialog1 = null;
		}
	}

	/**
	 * Top-up dialog, 200x260 dp, centred with no dimming, and closed by a touch outside.
	 * dialog_cancle opens AccountActivity, dialog_ok opens AbActivity, and iv only closes the
	 * dialog.
	 */
	private void showLoginDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.charge, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = Util.dip2px(this, 200);
		lp.height = Util.dip2px(this, 260);
		lp.dimAmount = 0;
		window.setAttributes(lp);
		window.setContentView(v);
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this,
								AccountActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		v.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, AbActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Face dialog showing tuid's stored face. A touch outside does not close it. Confirming opens
	 * MainLoveActivity with from "chat" and finishes this chat.
	 */
	private void showLoginDialog_f() {
		View v = LayoutInflater.from(this).inflate(R.layout.face_dialog, null);
		final Dialog dialog_f = new Dialog(this, R.style.DialogStyle);
		dialog_f.setCanceledOnTouchOutside(false);
		dialog_f.show();
		Window window = dialog_f.getWindow();
		LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = Util.dip2px(this, 250);
		lp.height = Util.dip2px(this, 220);
		lp.dimAmount = 0;
		window.setAttributes(lp);
		window.setContentView(v);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		getImgFromService(iv, helper.GetfaceUrl(tuid));
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_f.dismiss();
					}
				});
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_f.dismiss();
						Intent intent = new Intent(ChatActivity.this,
								MainLoveActivity.class);
						intent.putExtra("from", "chat");
						startActivity(intent);
						finish();
					}
				});

	}

	/**
	 * Unlock dialog. Confirming calls getAbData and closes it. Cancelling also finishes the chat,
	 * so the user can't stay in a conversation they didn't unlock.
	 */
	private void showLoginDialog_c() {
		View v = LayoutInflater.from(this).inflate(R.layout.chat_dialog, null);
		final Dialog dialog_c = new Dialog(this, R.style.DialogStyle);
		dialog_c.setCanceledOnTouchOutside(false);
		dialog_c.show();
		Window window = dialog_c.getWindow();
		LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = Util.dip2px(this, 260);
		lp.height = Util.dip2px(this, 240);
		lp.dimAmount = 0;
		window.setAttributes(lp);
		window.setContentView(v);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		getImgFromService(iv, helper.GetfaceUrl(tuid));
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_c.dismiss();
						finish();
					}
				});
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getAbData();
						dialog_c.dismiss();
					}
				});

	}

	/**
	 * Basic-info dialog. Confirming opens BasicInfoActivity without finishing this one, so the
	 * chat is still there when the user comes back. Cancelling finishes it.
	 */
	private void showLoginDialog_b() {
		View v = LayoutInflater.from(this).inflate(R.layout.chat_b_dialog,
				null);
		final Dialog dialog_b = new Dialog(this, R.style.DialogStyle);
		dialog_b.setCanceledOnTouchOutside(false);
		dialog_b.show();
		Window window = dialog_b.getWindow();
		LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = Util.dip2px(this, 240);
		lp.height = Util.dip2px(this, 230);
		lp.dimAmount = 0;
		window.setAttributes(lp);
		window.setContentView(v);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		getImgFromService(iv, helper.GetfaceUrl(tuid));
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_b.dismiss();
						finish();
					}
				});
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_b.dismiss();
						Intent intent = new Intent(ChatActivity.this,
								BasicInfoActivity.class);
						startActivity(intent);
					}
				});

	}

	/**
	 * Loads a face into iv with memory and disk caching. RGB_565 uses 2 bytes per pixel instead of
	 * ARGB_8888's 4. moren shows while loading, and mylove shows for an empty URL or a failure.
	 */
	private void getImgFromService(ImageView iv, String url) {
		ImageUtils.getImageLoad().displayImage(
				url,
				iv,
				new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.moren)
						.showImageForEmptyUri(R.drawable.mylove)
						.showImageOnFail(R.drawable.mylove)
						.cacheInMemory(true).cacheOnDisc(true).build());
	}

	/**
	 * Each call replaces the field with a new dialog. stopProgressDialog dismisses only the one
	 * held last.
	 */
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	private void startProgressDialog1() {
		mProgressDialog1 = Util.createLoadingDialog_chat(this);
		mProgressDialog1.show();
	}

	/**
	 * Nulls the field after dismissing, so repeated failure codes do nothing further.
	 */
	private void stopProgressDialog1() {
		if (mProgressDialog1 != null) {
			mProgressDialog1.dismiss();
			mProgressDialog1 = null;
		}
	}

	/**
	 * 关闭加载动画
	 */
	private void stopProgressDialog() {
		// The null check turns repeated calls into no-ops, which matters because each AB outcome
		// code calls this method.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
