/*
 * Collects a real name, an ID card number and two ID card photos, uploads the photos, then submits
 * the identity check using the addresses the upload returns. Tapping either card image records
 * which slot is being filled in status and opens a chooser popup. The popup starts the gallery or
 * the camera, and onActivityResult decodes the picked image into photo1 or photo2. Pressing submit
 * validates the fields and calls postData. Both network callbacks post message codes to handler,
 * which shows or dismisses the progress dialog and, after a successful upload, chains into auth.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class AuthNameActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;// 标题左上角
	private TextView title_back_tv, id_title_name, title_save_tv;
	private EditText auth_name, auth_card;
	private ImageView card1, card2;// 身份证正反面
	private PopupWindow popupWindow;
	private View popupWindowView;
	private Button take_pic, get_pic, cancle_bt;
	private Dialog mProgressDialog;
	/**
	 * Last response of the identity request; rstcode and rsttext are read from it in the callback.
	 */
	private HashMap<String, String> hashMap;
	/**
	 * Last response of the photo upload; besides rstcode and rsttext it may carry the returned
	 * addresses under "array".
	 */
	private HashMap<String, Object> picMap;
	/**
	 * Written by a callback just before it sends NOTDATA or PICNOTDATA, so the handler can show
	 * the server's text.
	 */
	private String result_text;
	/**
	 * Message codes for handler; START is shared by both requests, so either one shows the loading
	 * dialog.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int PICSUCCESS = 4;
	private final int PICNOTDATA = 5;
	private final int PICFAIL = 6;
	/**
	 * "1" or "2" picks which card slot the next image result fills. While it is empty, a result
	 * fills neither slot.
	 */
	private String status = "";
	/**
	 * realname and card are captured on submit, before auth reads them. photo1 and photo2 hold
	 * ImageUtils.bitmapToString output, and submit requires both to be non-empty.
	 */
	private String realname, card, photo1, photo2;
	private ArrayList<String> array = null;
	private String url;
	/**
	 * File name, relative to external storage, that the camera is told to write into.
	 */
	private String picTempUri;
	private String uuid;
	private final int RESULT_TAKEPICTURE_CODE = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authname);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences getKey = getSharedPreferences("mylove",
				MODE_PRIVATE);
		// The user id is sent with both requests; "0" is used when nothing was stored.
		uuid = getKey.getString("uuid", "0");
		// The camera's file name and its card outlive a recreation of this screen while the camera
		// is in front.
		if (savedInstanceState != null) {
			picTempUri = savedInstanceState.getString("picTempUri");
			status = savedInstanceState.getString("status");
		}
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		title_save_tv = (TextView) findViewById(R.id.title_save_tv);
		auth_name = (EditText) findViewById(R.id.auth_name);
		auth_card = (EditText) findViewById(R.id.auth_card);
		card1 = (ImageView) this.findViewById(R.id.card1);
		card2 = (ImageView) this.findViewById(R.id.card2);
		title_back_tv.setText("返回");
		id_title_name.setText("实名认证");
		title_save_tv.setText("提交");
		title_save_tv.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		title_save_tv.setOnClickListener(this);
		card1.setOnClickListener(this);
		card2.setOnClickListener(this);
	}

	/**
	 * Called only from the handler after a successful upload, so realname and card already hold
	 * the values captured on submit. When offline it shows a toast and sends nothing, and no
	 * dialog is shown.
	 */
	private void auth(String pic1, String pic2) {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this,
					R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT)
					.show();
		} else {
			MineEngine.getInstance()
					.authName(
							Util.getAppid(getApplicationContext()),
							Util.getVersion(getApplicationContext()),
							uuid, realname, card, pic1, pic2,
							new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
								@Override
								public void onTaskStart() {
									Message msg = new Message();
									msg.what = START;
									handler.sendMessage(msg);
								}

								@Override
								public void onTaskFinish(
										HashMap<String, String> params) {
									// An rstcode of "1" means success. For anything else, rsttext
									// is shown, or a fixed message when rsttext is empty or the
									// literal "null".
									hashMap = params;
									if (!(hashMap.get("rstcode")
											.equals("1"))) {
										if (TextUtils.isEmpty(hashMap.get("rsttext"))||hashMap.get("rsttext").equals("null")) {
											result_text = "实名认证失败，请稍后重试";
										} else {
											result_text = hashMap
													.get("rsttext");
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
	 * Uploads the two photo strings as a JSON array and reports the outcome through the PIC*
	 * message codes.
	 */
	private void postData(final JSONArray pics) {
		if (!ConnectionUtil.isConnected(this)) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试",
					Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().postPics(
					Util.getAppid(this),
					Util.getVersion(this), uuid, pics,
					new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, Object> params) {
							picMap = params;
							if (!picMap.get("rstcode").equals("1")) {
								if (TextUtils.isEmpty((String)picMap.get("rsttext"))||picMap.get("rsttext").equals("null")) {
									result_text = "上传图片失败，请稍后重试";
								} else {
									result_text = (String)picMap.get("rsttext");
								}
								Message msg = new Message();
								msg.what = PICNOTDATA;
								handler.sendMessage(msg);
							} else {
								// The handler later passes the first two entries of this list to
								// auth.
								array = (ArrayList<String>)picMap.get("array");
								Message msg = new Message();
								msg.what = PICSUCCESS;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = PICFAIL;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Created on the main thread, so the callbacks' messages are handled there, where the dialog
	 * and toasts can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Every other case dismisses the dialog. A successful upload therefore closes its
			// dialog before auth's START opens a new one.
			case START:
				startProgressDialog();
				break;
			case SUCCESS:
				stopProgressDialog();
				NewToast.makeText(AuthNameActivity.this,
						R.drawable.fail, "实名认证提交成功，请等待审核", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(AuthNameActivity.this,
						R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(AuthNameActivity.this,
						R.drawable.fail, "实名认证失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();

				break;
			// If the address list has fewer than two entries, get throws; the catch only logs it
			// and no toast appears.
			case PICSUCCESS:
				stopProgressDialog();
				try {
					JSONArray jsonarray = new JSONArray();
					if (array !=null) {
						// 两张身份证照片上传后返回的地址
						auth(array.get(0),array.get(1));
					}else {
						NewToast.makeText(AuthNameActivity.this,
								R.drawable.fail, "实名认证失败,稍后重试", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PICNOTDATA:
				stopProgressDialog();
				NewToast.makeText(AuthNameActivity.this,
						R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case PICFAIL:
				stopProgressDialog();
				NewToast.makeText(AuthNameActivity.this,
						R.drawable.fail, "上传图片失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the reference each time, so only the most recent dialog can be dismissed through
	 * it.
	 */
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	/**
	 * Nulling the field makes repeated calls, and the call in onDestroy, do nothing.
	 */
	private void stopProgressDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:
			finish();
			break;
		// Checks run in order: name, card number, first photo, second photo. Only the first
		// missing item is reported.
		case R.id.title_save_tv:
			realname = auth_name.getText().toString().trim();
			card = auth_card.getText().toString().trim();
			if (TextUtils.isEmpty(realname)) {
				NewToast.makeText(this,
						R.drawable.fail, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(card)) {
				NewToast.makeText(this,
						R.drawable.fail, "身份证号不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(photo1)) {
				NewToast.makeText(this,
						R.drawable.fail, "请上传身份证照片", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(photo2)) {
				NewToast.makeText(this,
						R.drawable.fail, "上传身份证照片", Toast.LENGTH_SHORT).show();
			} else {
				// Builds [{"file":photo1},{"file":photo2}], keeping the front-then-back order of
				// the two slots.
				try {
					JSONArray ja = new JSONArray();
					JSONObject obj1 = new JSONObject();
					obj1.put("file", photo1);
					ja.put(obj1);
					JSONObject obj2 = new JSONObject();
					obj2.put("file", photo2);
					ja.put(obj2);
					postData(ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// status must be set before the chooser opens, because onActivityResult reads it to route
		// the image.
		case R.id.card1:
			status = "1";
			getImg();
			break;
		case R.id.card2:
			status = "2";
			getImg();
			break;
		// Request code 0 marks a gallery pick in onActivityResult.
		case R.id.get_pic:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 0);
			break;
		case R.id.take_pic:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The name comes from Date.toString. It is kept in a field, and saved across
			// recreation, because the camera result does not carry the path back.
			picTempUri = "temp"+(new Date())+".jpg";
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picTempUri)));
			startActivityForResult(cameraIntent, RESULT_TAKEPICTURE_CODE);
			break;
		// Cancel only closes the popup and leaves status as it was.
		case R.id.cancle_bt:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new full-screen, focusable popup on each card tap and wires its three buttons back
	 * to onClick.
	 */
	private void getImg() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		popupWindowView = mLayoutInflater.inflate(R.layout.popuwindow, null);
		popupWindow = new PopupWindow(popupWindowView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);// 动画效果
		take_pic = (Button) popupWindowView.findViewById(R.id.take_pic);
		get_pic = (Button) popupWindowView.findViewById(R.id.get_pic);
		cancle_bt = (Button) popupWindowView.findViewById(R.id.cancle_bt);
		cancle_bt.setOnClickListener(this);
		get_pic.setOnClickListener(this);
		take_pic.setOnClickListener(this);
		popupWindow.showAtLocation(take_pic, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results (request code 0) carry a content Uri, which is resolved to a file path
		// through the DATA column.
		if (resultCode == RESULT_OK&&requestCode == 0&&data!= null) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// An empty cursor skips all handling, so neither slot changes.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					// An item with no local file, such as a cloud-backed one, has no path.
					if (picturePath == null) {
						NewToast.makeText(this,
								R.drawable.fail, "上传图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					File file = new File(picturePath);
					//上传图片不得大于3M
					if (file.length() / 1024 <= 3072) {
						Bitmap bitmap = ImageUtils.decodeSampledBitmap(file.getPath(), 150,100);
						// Both checks are independent. When status is neither "1" nor "2", the
						// image is decoded but stored nowhere.
						if (status.equals("1")) {
							card1.setImageBitmap(bitmap);
							photo1 = ImageUtils.bitmapToString(bitmap);
						}
						if (status.equals("2")) {
							card2.setImageBitmap(bitmap);
							photo2 = ImageUtils.bitmapToString(bitmap);
						}
					}else {
						NewToast.makeText(this,
								R.drawable.fail, "上传文件不得大于3M", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// The camera wrote to the file named by picTempUri, so the result is read from there
		// rather than from data.
		if (resultCode == RESULT_OK && requestCode == RESULT_TAKEPICTURE_CODE) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			File path = new File(Environment.getExternalStorageDirectory(),picTempUri);
			// A missing file, for example when nothing was saved, is silently ignored.
			if (path.exists()) {
				// Uses the same 3072 KB limit as the gallery branch.
				if (path.length()/1024>3072) {
					NewToast.makeText(this,
							R.drawable.fail, "上传文件不得大于3M", Toast.LENGTH_SHORT).show();
				}else {
					Bitmap bitmap = ImageUtils.decodeSampledBitmap(path.getPath(), 150, 100);
					if (status.equals("1")) {
						card1.setImageBitmap(bitmap);
						photo1 = ImageUtils.bitmapToString(bitmap);
					}
					if (status.equals("2")) {
						card2.setImageBitmap(bitmap);
						photo2 = ImageUtils.bitmapToString(bitmap);
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate so a camera result that arrives after recreation still finds its
		// file and its slot.
		outState.putString("picTempUri", picTempUri);
		outState.putString("status", status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing, so it does not outlive the activity's window.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
