/*
 * Loads the user's photos from the server into a grid and lets the user add or delete one. On
 * open, myPics calls getPicsInfo, and the grid shows only the add tile until the list arrives.
 * Adding a photo takes three steps. Getting the image: a popup offers the gallery or the camera.
 * Uploading: the image is size-checked, downsampled, encoded to a string and sent with postPic.
 * Registering: the returned url goes to postagainPic, after which the list is fetched again.
 * Deleting sends the tapped photo's stored path to cancelPic and, on success, drops it from the
 * list. Every network callback only sets shared fields (array, url, result_text) and posts a code
 * to one Handler, which shows or hides the loading dialog and updates the grid.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.adapter.MypicAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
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

public class MyPicsActivity extends Activity {

	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	private GridView my_gallery;
	private MypicAdapter adapter;
	private Dialog mProgressDialog;
	/**
	 * Request code for the camera intent. The gallery intent uses 0, and onActivityResult tells
	 * the two apart by these codes.
	 */
	private final int RESULT_TAKEPICTURE_CODE = 112;
	/**
	 * url holds the address postPic returns, and the PICSUCCESS case reads it. result_text holds
	 * the server's error text for the NOTDATA and PICNOTDATA cases. uuid comes from preferences
	 * and defaults to "0".
	 */
	private String url, result_text, uuid;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private Button take_pic, get_pic, cancle_bt;
	/**
	 * A bare file name, not a full URI, resolved against the external storage root both when the
	 * capture starts and when its result comes back.
	 */
	private String picTempUri;
	private HashMap<String, Object> hashMap;
	private HashMap<String, String> picMap;
	/**
	 * Photo paths from the last successful fetch, in grid order, so a grid position below
	 * array.size() is an index into this list. It is null until the first fetch succeeds.
	 */
	private ArrayList<String> array;
	/**
	 * Codes the callbacks post to handler. PICNOTDATA and PICFAIL are shared by the upload,
	 * register and delete requests, so their toasts do not say which step failed.
	 */
	private final int SUCCESS = 0, NOTDATA = 1, FAIL = 2, START = 3,
			PICSUCCESS = 4, PICNOTDATA = 5, PICFAIL = 6, AGAINSUCCESS = 7,
			CANCELPICSUCCESS = 8;
	/**
	 * deletePosition holds the grid position chosen for deletion. It is read again when the
	 * deletion is confirmed and after the server agrees.
	 */
	private int width, deletePosition;
	/**
	 * The one drawable shown, with adapter mode "1", before the photo list loads. The fetched list
	 * uses mode "2".
	 */
	private int addTile[] = { R.drawable.add_pic };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypic);
		MyLoveApplication.getInstance().addActivity(this);

		SharedPreferences share = getSharedPreferences("mylove",
				MODE_PRIVATE);
		// The same uuid is later sent twice to getPicsInfo and once with each upload, register or
		// delete request.
		uuid = share.getString("uuid", "0");
		// The camera's file name outlives a recreation of this screen while the camera is in front.
		if (savedInstanceState != null) {
			picTempUri = savedInstanceState.getString("picTempUri");
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is passed to every MypicAdapter this screen builds.
		width = dm.widthPixels;

		findView();

		MypicAdapter adapter = new MypicAdapter(MyPicsActivity.this, addTile, "1",
				width);
		my_gallery.setAdapter(adapter);

		myPics();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		my_gallery = (GridView) findViewById(R.id.my_gallery);
		title_back_tv.setText("返回");
		id_title_name.setText("我的相册");

		titlebar_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPicsActivity.this.finish();
			}
		});

		my_gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// When the grid has a single child, any tap opens the picker. Otherwise position
				// array.size() is the tile after the last photo. For example, with 3 photos, taps
				// on 0 to 2 ask to delete that photo and a tap on 3 opens the picker.
				if (my_gallery.getChildCount() == 1) {
					getImg();
				} else {
					if (position == (array.size())) {
						getImg();
					} else {
						deletePosition = position;
						showDeleteDialog();
					}

				}

			}
		});

	}

	/**
	 * When offline, this only shows a toast and does not retry. Otherwise START raises the loading
	 * dialog, and the result arrives as SUCCESS, NOTDATA or FAIL.
	 */
	private void myPics() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().getPicsInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()),
					uuid,
					uuid,
					new ICallBack<HashMap<String, Object>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, Object> params) {

							hashMap = params;
							// An rstcode of "1" means success. Any other code shows the server's
							// rsttext, unless that text is empty or the literal string "null", in
							// which case a fixed message is used.
							if (!hashMap.get("rstcode").equals("1")) {

								if (TextUtils.isEmpty((String) hashMap
										.get("rsttext"))
										|| hashMap.get("rsttext").equals(
												"null")) {
									result_text = "获取生活照信息失败，请稍后重试";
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
								// The new list replaces the old one wholesale, and the SUCCESS
								// case then builds a new adapter around it.
								array = (ArrayList<String>) hashMap.get("array");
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

	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * The Handler is created with the activity on its thread, so each case runs there and may
	 * touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				if (array != null) {
					adapter = new MypicAdapter(MyPicsActivity.this, array,
							"2", width);
					my_gallery.setAdapter(adapter);
				}
				break;

			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;

			case FAIL:
				stopProgressDialog();
				NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
						"获取生活照信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;

			case START:
				startProgressDialog();
				break;

			case PICSUCCESS:
				stopProgressDialog();
				// The second upload step wraps the uploaded url as [{"photo": url}] and registers
				// it. A JSONException here only prints a stack trace, and nothing is shown to the
				// user.
				JSONArray jsA;
				try {
					jsA = new JSONArray();
					jsA.put(new JSONObject().put("photo", url));
					postDataAgain(jsA);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case PICNOTDATA:
				stopProgressDialog();
				NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;

			case PICFAIL:
				stopProgressDialog();
				NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
						"上传图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case AGAINSUCCESS:
				stopProgressDialog();
				// The whole list is fetched again, so a newly registered photo appears in the
				// order the server gives.
				myPics();
				break;
				
			// The photo is removed locally at index deletePosition, with no refetch, so it must still
			// point at the photo that was sent for deletion.
			case CANCELPICSUCCESS:
				stopProgressDialog();
				array.remove(deletePosition);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * A new popup is built on each call, filling the screen and focusable. Setting a background
	 * drawable lets a touch outside its content dismiss it.
	 */
	private void getImg() {

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = mLayoutInflater.inflate(R.layout.popuwindow, null);

		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setAnimationStyle(R.style.popupAnimation);

		take_pic = (Button) popupWindowView.findViewById(R.id.take_pic);
		get_pic = (Button) popupWindowView.findViewById(R.id.get_pic);
		cancle_bt = (Button) popupWindowView.findViewById(R.id.cancle_bt);

		cancle_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		get_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 0 marks a gallery pick in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		take_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each capture gets a new name built from the current time's string form. It is
				// kept in a field so the result handler can find the file.
				picTempUri = "temp" + new Date() + ".jpg";
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), picTempUri)));

				startActivityForResult(i, RESULT_TAKEPICTURE_CODE);
			}
		});

		// The popup is anchored through take_pic's window and placed at the bottom of the screen.
		popupWindow.showAtLocation(take_pic, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gallery's request (code 0) is read from data. A camera capture is written to
		// EXTRA_OUTPUT, whatever data it returns, and is handled in the block below.
		if (resultCode == RESULT_OK && requestCode == 0 && null != data) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					// An item with no local file, such as a cloud-backed one, has no path.
					if (picturePath == null) {
						NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
								"上传图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					// 限制上传图片在3M
					File file = new File(picturePath);
					// The limit uses whole kilobytes, rounded down. For example, 3,146,752 bytes
					// is 3073 KB and is rejected, while 3,145,728 bytes is 3072 KB and is sent.
					if (file.length() / 1024 > 3 * 1024) {
						NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
								"上传文件不得大于3M", Toast.LENGTH_SHORT).show();
						return;
					} else {

						// The image is decoded at a reduced size with the target values 150 and
						// 100, and only that reduced bitmap's string form is uploaded, not the
						// original file.
						Bitmap bitmap = ImageUtils.decodeSampledBitmap(
								file.getPath(), 150, 100);
						String str = ImageUtils.bitmapToString(bitmap);
						postData(str);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// The file is opened using the name stored when the capture began (kept across a
		// recreation). If the file is missing, nothing happens.
		if (resultCode == RESULT_OK && requestCode == RESULT_TAKEPICTURE_CODE) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			File file = new File(Environment.getExternalStorageDirectory(),
					picTempUri);
			if (file.exists()) {
				// 限制上传图片在3M
				if (file.length() / 1024 > 3 * 1024) {
					NewToast.makeText(MyPicsActivity.this, R.drawable.fail,
							"上传文件不得大于3M", Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap = ImageUtils.decodeSampledBitmap(
							file.getPath(), 150, 100);
					String str = ImageUtils.bitmapToString(bitmap);
					postData(str);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so a capture result still finds its file after the screen is
		// recreated.
		outState.putString("picTempUri", picTempUri);
	}

	/**
	 * First upload step. Success stores the returned url and posts PICSUCCESS, which starts
	 * postDataAgain. A failure posts PICNOTDATA or PICFAIL.
	 */
	private void postData(String str) {
		if (!ConnectionUtil.isConnected(this)) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().postPic(Util.getAppid(this),
					Util.getVersion(this), uuid, str,
					new ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {

							picMap = params;
							if (!picMap.get("rstcode").equals("1")) {

								if (TextUtils.isEmpty(picMap
										.get("rsttext"))
										|| picMap.get("rsttext").equals("null")) {
									result_text = "上传图片失败，请稍后重试";
								} else {
									result_text = picMap.get("rsttext");
								}

								Message msg = new Message();
								msg.what = PICNOTDATA;
								handler.sendMessage(msg);
							} else {

								url = picMap.get("url");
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
	 * Second upload step: it sends the photos array to postagainPic. Success posts AGAINSUCCESS,
	 * which refetches the list. A server refusal reuses the upload-failure message.
	 */
	private void postDataAgain(JSONArray photos) {
		if (!ConnectionUtil.isConnected(this)) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().postagainPic(Util.getAppid(this),
					Util.getVersion(this), uuid, photos,
					new ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {

							picMap = params;
							if (!picMap.get("rstcode").equals("1")) {

								if (TextUtils.isEmpty(picMap
										.get("rsttext"))
										|| picMap.get("rsttext").equals("null")) {
									result_text = "上传图片失败，请稍后重试";
								} else {
									result_text = picMap.get("rsttext");
								}

								Message msg = new Message();
								msg.what = PICNOTDATA;
								handler.sendMessage(msg);
							} else {

								Message msg = new Message();
								msg.what = AGAINSUCCESS;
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
	 * Sends the chosen photo to cancelPic. Success posts CANCELPICSUCCESS, which removes the item
	 * at deletePosition from array. Any change to deletePosition before the reply would remove a
	 * different item.
	 */
	private void postRemoveData(JSONArray photos) {
		if (!ConnectionUtil.isConnected(this)) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().cancelPic(Util.getAppid(this),
					Util.getVersion(this), uuid, photos,
					new ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {

							picMap = params;
							if (!picMap.get("rstcode").equals("1")) {

								if (TextUtils.isEmpty(picMap
										.get("rsttext"))
										|| picMap.get("rsttext").equals("null")) {
									result_text = "删除图片失败，请稍后重试";
								} else {
									result_text = picMap.get("rsttext");
								}

								Message msg = new Message();
								msg.what = PICNOTDATA;
								handler.sendMessage(msg);
							} else {
								url = picMap.get("url");
								Message msg = new Message();
								msg.what = CANCELPICSUCCESS;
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
	// 删除我的生活照
	private void showDeleteDialog() {
		// The dialog is shown before its window receives the custom layout, so this layout
		// replaces the content AlertDialog sets up when shown. A touch outside closes it without
		// deleting.
		View v = LayoutInflater.from(this).inflate(R.layout.cancel, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(v);

		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes before the request starts, so the loading dialog from
						// START is the only one on screen.
						dialog.dismiss();
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray();
					    // The delete request uses the same [{"photo": ...}] shape as registration,
					    // with the stored path at deletePosition.
					    jsonArray.put(new JSONObject().put("photo", array.get(deletePosition)));
					    postRemoveData(jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Dismissing the loading dialog here keeps it from outliving this activity's window when a
		// request is still pending at exit.
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
