/*
 * Splash screen that starts an update check, a settings fetch and, when credentials are stored, an
 * automatic login, all on creation. Each network callback stores its reply in a field and posts a
 * message code to the shared handler, which does every UI step: saving settings, showing errors,
 * offering or forcing an update download, and moving to the next screen. With no stored account or
 * password, a timer opens the quick-registration screen after three seconds. Otherwise the login
 * result picks between the selection screen and the login screen.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.MainInfoBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.bean.UpdateInfo;
import com.quavinia.model.engine.MainInfoEngine;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.DownLoadDateManager;
import com.quavinia.utils.Util;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 启动页
 * 
 */
public class GuideActivity extends Activity {
	/**
	 * Settings reply set by the getInfos callback. saveData reads it only after a SUCCESS message,
	 * so it is non-null there.
	 */
	private MainInfoBean bean;
	/**
	 * Message codes shared by the request callbacks, the download threads and handleMessage. The
	 * switch dispatches on these values alone, so each must stay distinct.
	 */
	private final int SUCCESS = 0;// 外网请求--成功
	private final int NOTDATA = 1;// 外网请求--rstcode!=1
	private final int FAIL = 2;// 外网请求--失败
	private final int START = 3;// 外网请求开始
	private final int UPDATESUCCESS = 8;// 升级请求--成功
	private final int UPDATENOTDATA = 9;// 升级请求--rstcode!=1
	private final int UPDATEFAIL = 10;// 升级请求--失败
	private final int UPDATESTART = 11;// 升级请求开始
	private final int DOWNLOAD_ERROR = 12;
	private final int LOGINSUCCESS = 13;// 登录--成功
	private final int LOGINNOTDATA = 14;// 登录--rstcode!=1
	private final int LOGINFAIL = 15;// 登录--失败
	/**
	 * Error texts chosen in the callbacks just before NOTDATA or LOGINNOTDATA is posted. The
	 * handler shows either the server's rsttext or a fallback.
	 */
	private String result_text, update_result_text, login_result_text;
	TimerTask task;
	private UpdateInfo updatebean;
	private ProgressDialog pd;
	SharedPreferences sp;
	/**
	 * account and pwd are read from preferences in onCreate. uuid, face_url, age and sex are
	 * filled from a successful login reply and written out in the LOGINSUCCESS branch.
	 */
	private String account, pwd, uuid, face_url, age, sex;
	private RegistBean login_bean;
	Timer timer;
	private Dialog mProgressDialog1, mProgressDialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		MyLoveApplication.getInstance().addActivity(this);
		// The update check and settings fetch run whether or not auto-login happens. When offline,
		// each one is skipped with a toast.
		getUpdateInfos();
		getInfos();
		sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		account = sp.getString("account", "");
		pwd = sp.getString("pwd", "");
		// Auto-login needs both values. If either is empty, the user is sent to registration
		// instead.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(GuideActivity.this,
							RegistEasyActiviy.class);
					startActivity(intent);
					finish();
				}
			};
			// Fires after 3000 ms and then every 600000 ms until onDestroy cancels the timer. The
			// finish() call in run normally ends this after the first jump.
			timer.schedule(task, 3 * 1000, 600 * 1000);

		} else {
			LoginInfo();
		}
	}

	/***
	 * 请求后台数据
	 */
	private void getInfos() {
		// Requests app settings keyed by app id and version. The callback sets bean and then posts
		// SUCCESS or NOTDATA, or posts FAIL on error.
		if (!ConnectionUtil
				.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MainInfoEngine.getInstance().getMainInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()),
					new ICallBack<MainInfoBean>() {
						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(MainInfoBean params) {
							bean = params;
							// Any rstcode other than "1" is a refusal. rsttext is shown only if it
							// is non-empty and not the literal "null". For example, rstcode "0"
							// with an empty rsttext yields the generic retry text.
							if (!bean.getRstcode().equals("1")) {
								if (!TextUtils.isEmpty(bean.getRsttext())
										&& !bean.getRsttext().equals("null")) {
									result_text = bean.getRsttext();
								} else {
									result_text = "获取数据失败，请稍后重试";
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);

							} else {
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
		}
	}

	/**
	 * 升级接口
	 */
	private void getUpdateInfos() {
		if (!ConnectionUtil
				.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			// Only rstcode "1" posts UPDATESUCCESS. Any other code posts nothing, so a reply with
			// no update stays silent.
			MainInfoEngine.getInstance().getUpdateInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()),
					new ICallBack<UpdateInfo>() {
						@Override
						public void onTaskStart() {
						}

						@Override
						public void onTaskFinish(UpdateInfo params) {
							updatebean = params;
							if (updatebean.getRstcode().equals("1")) {
								Message msg = new Message();
								msg.what = UPDATESUCCESS;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = UPDATEFAIL;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 校验下载的安装包与当前应用包名、签名一致
	 */
	private boolean hasOwnSignature(File file) {
		// Reads the archive's package name and signatures without installing it. A missing
		// archive, no signatures or a different package name returns false before the installed
		// package is looked up.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order. Both
			// the count and the order of signatures must match the installed app's.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies each field of the settings reply into the "mylove" preferences, where other screens
	 * read them; HelpActivity reads helpUrl. commit writes synchronously on the handler's thread.
	 */
	private void saveData() {
		SharedPreferences sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putString("aboutUrl", bean.getAboutUrl());
		et.putString("chargeFlower", bean.getChargeFlower());
		et.putString("chargeMonth", bean.getChargeMonth());
		et.putString("chargeVip", bean.getChargeVip());
		et.putString("detailSlogan", bean.getDetailSlogan());
		et.putString("feedbackUrl", bean.getFeedbackUrl());
		et.putString("helpUrl", bean.getHelpUrl());
		et.putString("indexImg", bean.getIndexImg());
		et.putString("indexSlogan", bean.getIndexSlogan());
		et.putString("introduceDefault", bean.getIntroduceDefault());
		et.putString("regWay", bean.getRegWay());
		et.putString("rstcode", bean.getRstcode());
		et.putString("rsttext", bean.getRsttext());
		et.putString("serviceTel", bean.getServiceTel());
		et.putString("notifytime", bean.getNotifyTime());
		et.putString("qSwitch", bean.getqSwitch());
		et.putString("qFirsttime", bean.getqFirsttime());
		et.putString("qIntervalTime", bean.getqIntervalTime());
		et.putString("qTotal", bean.getqTotal());
		et.commit();
	}

	/**
	 * 返回键弹出退出确认框. The key is consumed, so only the dialog's OK ends the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down press of Back is intercepted. Every other key keeps its default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		// The custom layout is set on the dialog's window after show(), so it replaces the default
		// alert content. Its two buttons are then wired to cancel or quit.
		View v = LayoutInflater.from(this).inflate(R.layout.back, null);
		final AlertDialog dialog = new AlertDialog.Builder(GuideActivity.this)
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(v);
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
						// Finishes this screen first, then asks the application object to exit.
						MyLoveApplication.getInstance().exit();
					}
				});
	}

	/**
	 * 登录接口
	 */
	private void LoginInfo() {
		// Logs in with the stored account and password. Each path, whether offline, refused,
		// accepted or errored, posts one of LOGINFAIL, LOGINNOTDATA or LOGINSUCCESS, so the splash
		// always moves on.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			// Offline the saved account cannot log in: the user goes on to the login screen.
			Message msg = new Message();
			msg.what = LOGINFAIL;
			handler.sendMessage(msg);
		} else {
			RegistEngine.getInstance().login(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), account, pwd,
					new ICallBack<RegistBean>() {

						@Override
						public void onTaskStart() {
						}

						@Override
						public void onTaskFinish(RegistBean params) {
							login_bean = params;
							if (!login_bean.getRstcode().equals("1")) {
								if (!TextUtils.isEmpty(login_bean.getRsttext())
										&& !login_bean.getRsttext().equals(
												"null")) {
									login_result_text = login_bean.getRsttext();
								} else {
									login_result_text = "自动登陆操作失败，请手动登陆";
								}
								Message msg = new Message();
								msg.what = LOGINNOTDATA;
								handler.sendMessage(msg);

							} else {
								// Profile values are kept in fields so the handler can persist
								// them in the LOGINSUCCESS branch.
								uuid = login_bean.getId();
								face_url = login_bean.getFaceurl();
								age = login_bean.getAge();
								sex = login_bean.getSex();
								Message msg = new Message();
								msg.what = LOGINSUCCESS;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = LOGINFAIL;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/***** 页面切换 ****/
	Handler handler = new Handler() {
		// Every UI reaction runs here. The callbacks and download threads only post codes.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:
				break;
			case SUCCESS:
				saveData();
				
				break;
			case NOTDATA:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, result_text,
						Toast.LENGTH_SHORT).show();

				break;
			case FAIL:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, "获取数据失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATESTART:
				break;
			case UPDATESUCCESS:
				if (updatebean != null) {
					// Once the splash has moved on, its window can no longer show the offer.
					if (updatebean.getUpdatetype().equals("2") && !isFinishing()) {// 手动升级
						// Type "2" offers the update. The progress dialog is built now but shown
						// only after the user taps upgrade, and downfile receives it to report
						// download progress.
						pd = new ProgressDialog(GuideActivity.this);
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMessage(updatebean.getContent());
						AlertDialog.Builder builder = new AlertDialog.Builder(
								GuideActivity.this);
						builder.setTitle("升级提示");
						builder.setMessage("目前版本比较低，请更新...");
						builder.setPositiveButton("升级",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (!ConnectionUtil.isConnected(getApplicationContext())) {
											NewToast.makeText(getApplicationContext(), R.drawable.cone,
													"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
										} else {
											pd.show();
											// The download runs on a worker thread. A failure
											// returns to the UI only through DOWNLOAD_ERROR, while
											// a good file goes straight to the installer.
											new Thread() {
												@Override
												public void run() {
													File file = DownLoadDateManager
															.downfile(
																	updatebean
																			.getDownloadurl(),
																	pd);
													pd.dismiss();
													// A null file, or a package whose name or signatures
													// differ from this app's, is reported as a download
													// error instead of being handed to the installer.
													if (file == null || !hasOwnSignature(file)) {
														Message msg = Message
																.obtain();
														msg.what = DOWNLOAD_ERROR;
														handler.sendMessage(msg);
													} else {
														// The splash is finished, then the package installer
														// is opened with the file's uri and the APK mime
														// type.
														finish();
														Intent intent = new Intent();
														intent.setAction("android.intent.action.VIEW");
														intent.addCategory("android.intent.category.DEFAULT");
														intent.setDataAndType(
																Uri.fromFile(file),
																"application/vnd.android.package-archive");
														startActivity(intent);

													}

												}

											}.start();
										}

									}

								});
						// "Later" just closes the dialog, and the splash carries on with its login
						// or registration routing.
						builder.setNegativeButton("下次",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}

								});

						builder.create().show();

					}
					// Type "1" downloads without asking and without a progress dialog. The same
					// signature check guards the install, and a given type matches at most one of
					// the two branches.
					if (updatebean.getUpdatetype().equals("1")) {

						new Thread() {
							@Override
							public void run() {
								File file = DownLoadDateManager
										.downfile(updatebean.getDownloadurl());
								if (file == null || !hasOwnSignature(file)) {
									Message msg = Message.obtain();
									msg.what = DOWNLOAD_ERROR;
									handler.sendMessage(msg);
								} else {
									finish();
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.setDataAndType(Uri.fromFile(file),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

							}
						}.start();

					}
				}
				break;
			case LOGINSUCCESS:// 登录
				// Persists the session: id, account, avatar and password go to "mylove", and age
				// and sex go to "select". Then the selection screen opens, tagged as coming from
				// login, and the notice service starts.
				SharedPreferences sp = getSharedPreferences("mylove",
						Context.MODE_PRIVATE);
				Editor et = sp.edit();
				et.putString("uuid", uuid);
				et.putString("account", account);
				et.putString("face_url", face_url);
				et.putString("status1", "1");
				et.putString("status2", "1");
				et.putString("status3", "1");
				et.putString("pwd", pwd);
				et.commit();
				SharedPreferences sp_ = getSharedPreferences("select",
						MODE_PRIVATE);
				Editor et_ = sp_.edit();
				et_.putString("userage", age);
				et_.putString("usersex", sex);
				et_.commit();
				Intent intent = new Intent(GuideActivity.this,
						SelectOneActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
				Intent intent_service = new Intent(GuideActivity.this,
						Noticeservice.class);
				startService(intent_service);
				finish();
				
				break;
			// The server refused the stored credentials, so its reason is shown and the user goes
			// to manual login.
			case LOGINNOTDATA:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, login_result_text,
						Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(GuideActivity.this,
						LoginActvity.class);
				startActivity(intent1);
				finish();
				break;
			case LOGINFAIL:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, "自动登录失败，请手动登录",
						Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(GuideActivity.this,
						LoginActvity.class);
				startActivity(intent2);
				finish();
				break;
			case UPDATENOTDATA:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, update_result_text,
						Toast.LENGTH_SHORT).show();

				break;
			case UPDATEFAIL:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, "获取升级信息失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			// Posted by either download thread when the file is null or fails the signature check.
			case DOWNLOAD_ERROR:
				NewToast.makeText(GuideActivity.this,
						R.drawable.fail, "下载更新包失败，稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both stops a pending registration jump once the splash is gone. They are set
		// only when no credentials were stored, hence the null checks.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

}
