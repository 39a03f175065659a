/*
 * Builds a square screen that loads three lists from the server on creation and fills fixed slots
 * of one layout with them: two recommended-user cards, up to three star pictures and the first
 * love-show entry. Each request goes through SquareEngine with a callback that only stores the
 * reply in a field and posts a message code. The handler then dismisses that request's own loading
 * dialog and either updates views or shows a toast with the server's text or a fixed fallback. On
 * the two cards, the like and greet icons send requests through HomeEngine, and the card slot
 * travels with the success message so the handler updates the right icon and status field.
 * Category tiles only show a fixed toast and append a tag with a date to an application-wide
 * buffer.
 */
package com.quavinia.control.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.LoveListActivity;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.RecommentsBean;
import com.quavinia.model.bean.SquareLoveBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.SquareEngine;
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class SquareActivity extends Activity {
	
	/**
	 * Title bar parts. findView hides both side areas and sets only the title text.
	 */
	private RelativeLayout titlebar_goback,titlebar_right;
	private TextView id_title_name;
	/**
	 * Optional detail rows of the two cards. ll1 to ll4 hold height, age, city and marriage for
	 * the first card, and ll5 to ll8 hold the same for the second. Each row is hidden when its
	 * value is empty.
	 */
	private LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7,ll8;
	private TextView home_iv;
	/**
	 * Category tiles. Every one gets the same click behaviour in findView and differs only in the
	 * tag it logs.
	 */
	private LinearLayout city_ll,near_ll,wife_ll,select_ll,star_ll,heart_ll,butiful_ll,iloveyou_ll;

	/**
	 * Views of the two recommended-user cards. Names without the trailing 1 belong to the first
	 * card (slot "1"), and names ending in 1 belong to the second card (slot "2").
	 */
	private ImageView square_face_iv,square_face_iv1;
	private TextView square_name_tv,square_name_tv1;
	private TextView square_address_tv,square_address_tv1;
	private TextView square_age_tv,square_age_tv1;
	private TextView square_height_tv,square_height_tv1;
	private TextView square_city_tv,square_city_tv1;
	private TextView square_marry_tv,square_marry_tv1;
	private ImageView square_happy,square_happy1,square_talk,square_talk1;
	private TextView square_reason,square_reason1;
	/**
	 * Star block. upDate_Star uses square_iv1 to square_iv3, square_tv1 to square_tv6 and bot_rel1
	 * to bot_rel3 for the first three star entries, two text views per entry for age and city.
	 */
	private ImageView square_iv1,square_iv2,square_iv3,square_iv4,square_iv5,square_iv6;
	private TextView square_tv1,square_tv2,square_tv3,square_tv4,square_tv5,square_tv6,square_tv7,square_tv8,square_tv9,square_tv10,square_tv11,square_tv12;
	private RelativeLayout bot_rel1,bot_rel2,bot_rel3,bot_rel4,bot_rel5,bot_rel6;
	/**
	 * Love-show block. The whole love_ll area opens LoveListActivity, and the handler fills the
	 * two pictures and six texts from the first love entry.
	 */
	private LinearLayout love_ll;
	private ImageView love_iv1,love_iv2;
	private TextView love_tv1,love_tv2,love_tv3,love_tv4,love_tv5,love_tv6;
	/**
	 * User id read from SharedPreferences in onCreate. It is sent with every SquareEngine and
	 * HomeEngine request, and it is "0" when nothing has been stored.
	 */
	private String uuid;
	/**
	 * Display width in pixels, read once in onCreate. upDate_Star derives all star picture and
	 * caption widths from it.
	 */
	private int screenWidth;
	/**
	 * Raw replies of the recommendation, like and unlike requests. Each callback overwrites its
	 * field with the latest reply before checking "rstcode".
	 */
	private HashMap<String, Object> hashMap;
	private HashMap<String, String> unHappymap;
	private HashMap<String, Object> map;
	/**
	 * Lists taken from the "array" key of a successful reply: array feeds the two cards and
	 * square_star feeds the star block. They stay null until the matching reply arrives, which is
	 * why the handler checks for null before using them.
	 */
	private ArrayList<RecommentsBean> array;
	private ArrayList<RecommentsBean> square_star;
	/**
	 * Error text shown by the handler's NOTDATA cases. The recommendation, like, unlike and greet
	 * callbacks all write this one field, so the toast shows whichever of them wrote last.
	 */
	private String result_text;
	private String star_result_text;
	/**
	 * Message codes posted by the callbacks and dispatched in the handler. Each request kind has
	 * its own start, success, not-data and fail codes, and every value is distinct. Unlike
	 * requests reuse the HAPPY start, not-data and fail codes and have only UNHAPPYSUCCESS of
	 * their own.
	 */
	private final int RECOMMENTS_SUCCESS = 0;
	private final int RECOMMENTS_NOTDATA = 1;
	private final int RECOMMENTS_FAIL = 2;
	private final int START = 3;
	private final int GOOD_SUCCESS = 4;
	private final int GOOD_NOTDATA = 5;
	private final int GOOD_FAIL = 6;
	private final int GOOD_START = 7;
	private final int HAPPYSUCCESS = 8;
	private final int HAPPYNOTDATA = 9;
	private final int HAPPYFAIL = 10;
	private final int HAPPYSTART = 11;
	private final int TALKSUCCESS = 12;
	private final int TALKNOTDATA = 13;
	private final int TALKFAIL = 14;
	private final int TALKSTART = 15;
	private final int UNHAPPYSUCCESS = 16;
	private final int LOVE_SUCCESS = 17;
	private final int LOVE_NOTDATA = 18;
	private final int LOVE_FAIL = 19;
	private final int LOVE_START = 20;
	/**
	 * Like and greet state of the two cards: "1" means done, anything else means not done. The
	 * card without a suffix uses happy_status and talk_status, and the second card uses the fields
	 * ending in 1. upDate_Recoments seeds them from the beans, and the success cases of the
	 * handler change them, so each click decides from the latest state.
	 */
	private String happy_status = "0";
	private String talk_status = "0";
	private String happy_status1 = "0";
	private String talk_status1 = "0";
	/**
	 * Card slot ("1" first, anything else second) of the like, unlike or greet whose success the
	 * handler is showing. Each callback sends its slot with its message, so replies that arrive
	 * close together each update their own card.
	 */
	private String type;
	/**
	 * Loading dialog of the recommendation request. Dialogs 1, 3, 4 and 5 below belong to the
	 * star, like or unlike, greet and love requests. Each request kind therefore opens and closes
	 * only its own dialog, even while others are running.
	 */
	private Dialog mProgressDialog;
	/**
	 * Last replies of the like and greet requests, kept in fields like the other reply maps.
	 */
	HashMap<String, String> happy_map;
	HashMap<String, String> talk_map;
	private String result_love_text;
	private HashMap<String, Object> lovemap;
	private ArrayList<SquareLoveBean> love_array;
	/**
	 * Each of these holds the dialog shown by its startProgressDialog method until the matching
	 * stop method or onDestroy dismisses it and sets it back to null.
	 */
	private Dialog gProgressDialog1;
	private Dialog gProgressDialog3;
	private Dialog gProgressDialog4;
	private Dialog gProgressDialog5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.square);
        MyLoveApplication.getInstance().addActivity(this);
        // A missing uuid falls back to "0", which is then sent with every request.
        SharedPreferences spf = getSharedPreferences("mylove", MODE_PRIVATE);
		uuid = spf.getString("uuid", "0");
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();  
        // Views are looked up before any request starts, so the handler never meets unset view
        // fields when a reply arrives.
        findView();
        // The three loads start one after another and run independently. Because each uses its own
        // message codes and dialog field, their replies can be handled in any order.
        getData();
        getStarData();
        getLoveData();

	}
	/**
	 * Looks up every view the screen uses, wires the love block and the category tiles, and sets
	 * up the title bar. The card and star click handlers are attached later, once their data has
	 * arrived.
	 */
	private void findView() {
		titlebar_goback = (RelativeLayout) findViewById(R.id.titlebar_goback);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		home_iv = (TextView) findViewById(R.id.home_iv);
		city_ll = (LinearLayout) findViewById(R.id.city_ll);
		near_ll = (LinearLayout) findViewById(R.id.near_ll);
		wife_ll = (LinearLayout) findViewById(R.id.wife_ll);
		select_ll = (LinearLayout) findViewById(R.id.select_ll);
		star_ll = (LinearLayout) findViewById(R.id.star_ll);
		heart_ll = (LinearLayout) findViewById(R.id.heart_ll);
		butiful_ll = (LinearLayout) findViewById(R.id.butiful_ll);
		iloveyou_ll = (LinearLayout) findViewById(R.id.iloveyou_ll);
		square_face_iv = (ImageView) findViewById(R.id.square_face_iv);
		square_face_iv1 = (ImageView) findViewById(R.id.square_face_iv1);
		square_name_tv = (TextView) findViewById(R.id.square_name_tv);
		square_name_tv1 = (TextView) findViewById(R.id.square_name_tv1);
		square_address_tv = (TextView) findViewById(R.id.square_address_tv);
		square_address_tv1 = (TextView) findViewById(R.id.square_address_tv1);
		square_age_tv = (TextView) findViewById(R.id.square_age_tv);
		square_age_tv1 = (TextView) findViewById(R.id.square_age_tv1);
		square_height_tv = (TextView) findViewById(R.id.square_height_tv);
		square_height_tv1 = (TextView) findViewById(R.id.square_height_tv1);
		square_city_tv = (TextView) findViewById(R.id.square_city_tv);
		square_city_tv1 = (TextView) findViewById(R.id.square_city_tv1);
		square_marry_tv = (TextView) findViewById(R.id.square_marry_tv);
		square_marry_tv1 = (TextView) findViewById(R.id.square_marry_tv1);
		square_happy = (ImageView) findViewById(R.id.square_happy);
		square_happy1 = (ImageView) findViewById(R.id.square_happy1);
		square_talk = (ImageView) findViewById(R.id.square_talk);
		square_talk1 = (ImageView) findViewById(R.id.square_talk1);
		square_reason = (TextView) findViewById(R.id.square_reason);
		square_reason1 = (TextView) findViewById(R.id.square_reason1);
		square_iv1 = (ImageView) findViewById(R.id.square_iv1);
		square_iv2 = (ImageView) findViewById(R.id.square_iv2);
		square_iv3 = (ImageView) findViewById(R.id.square_iv3);
		square_iv4 = (ImageView) findViewById(R.id.square_iv4);
		square_iv5 = (ImageView) findViewById(R.id.square_iv5);
		square_iv6 = (ImageView) findViewById(R.id.square_iv6);
		square_tv1 = (TextView) findViewById(R.id.square_tv1);
		square_tv2 = (TextView) findViewById(R.id.square_tv2);
		square_tv3 = (TextView) findViewById(R.id.square_tv3);
		square_tv4 = (TextView) findViewById(R.id.square_tv4);
		square_tv5 = (TextView) findViewById(R.id.square_tv5);
		square_tv6 = (TextView) findViewById(R.id.square_tv6);
		square_tv7 = (TextView) findViewById(R.id.square_tv7);
		square_tv8 = (TextView) findViewById(R.id.square_tv8);
		square_tv9 = (TextView) findViewById(R.id.square_tv9);
		square_tv10 = (TextView) findViewById(R.id.square_tv10);
		square_tv11 = (TextView) findViewById(R.id.square_tv11);
		square_tv12 = (TextView) findViewById(R.id.square_tv12);
		bot_rel1 = (RelativeLayout) findViewById(R.id.bot_rel1);
		bot_rel2 = (RelativeLayout) findViewById(R.id.bot_rel2);
		bot_rel3 = (RelativeLayout) findViewById(R.id.bot_rel3);
		love_ll = (LinearLayout) findViewById(R.id.love_ll);
		// Tapping anywhere in the love-show block opens the full love list, whether or not love
		// data has loaded.
		love_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SquareActivity.this, LoveListActivity.class);
				SquareActivity.this.startActivity(intent);
			}
		});
		love_iv1 = (ImageView) findViewById(R.id.love_iv1);
		love_iv2 = (ImageView) findViewById(R.id.love_iv2);
		love_tv1 = (TextView) findViewById(R.id.love_tv1);
		love_tv2 = (TextView) findViewById(R.id.love_tv2);
		love_tv3 = (TextView) findViewById(R.id.love_tv3);
		love_tv4 = (TextView) findViewById(R.id.love_tv4);
		love_tv5 = (TextView) findViewById(R.id.love_tv5);
		love_tv6 = (TextView) findViewById(R.id.love_tv6);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll5 = (LinearLayout) findViewById(R.id.ll5);
		ll6 = (LinearLayout) findViewById(R.id.ll6);
		ll7 = (LinearLayout) findViewById(R.id.ll7);
		ll8 = (LinearLayout) findViewById(R.id.ll8);
		
		// Sets the title text and hides both title bar side areas, so this screen shows only its
		// title.
		id_title_name.setText("广场");
		titlebar_right.setVisibility(View.GONE);
		titlebar_goback.setVisibility(View.GONE);
		// Each tile click shows the same fixed toast and appends one record to the shared
		// MyLoveApplication.sb_detail buffer.
		city_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				// Each record is the tile's tag, "@", the value of Util.getDate1() and a closing
				// "#". For example, a date value D makes this tile append "tcyy@D#". Records from
				// several taps simply follow one another in the buffer.
				MyLoveApplication.sb_detail.append("tcyy@" + Util.getDate1()+ "#");
			}
		});
		near_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("fjdr@" + Util.getDate1()+ "#");
			}
		});
		wife_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("fqx@" + Util.getDate1()+ "#");
			}
		});
		select_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("wlty@" + Util.getDate1()+ "#");
			}
		});
		star_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("xzpp@" + Util.getDate1() +"#");
			}
		});
		heart_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("xylx@" + Util.getDate1()+ "#");
			}
		});
		butiful_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("mlph@" + Util.getDate1()+ "#");
			}
		});
		iloveyou_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SquareActivity.this == null)
					return;
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "敬请期待...", Toast.LENGTH_SHORT).show();
				MyLoveApplication.sb_detail.append("xfsk@" + Util.getDate1()+ "#");
			}
		});
	}
	/**
	 * Fills the two recommended-user cards from entries 0 and 1 of array. A null or missing entry
	 * leaves its card as laid out.
	 */
	private void upDate_Recoments() {
		// The handler calls this method only when array is non-null and non-empty, so entry 0
		// exists here.
		final RecommentsBean bean1 = array.get(0);
		if (bean1 != null) {
			getImgFromService(square_face_iv, bean1.getFaceurl());
			square_name_tv.setText(bean1.getNickname());
			// Province and city are joined with no separator; for example, province "A" and city
			// "B" show as "AB".
			square_address_tv.setText(bean1.getProvince()+bean1.getCity());
			// Each detail row is set only when its value is non-empty and is hidden otherwise, so
			// a card with no age shows no age row at all.
			if (!TextUtils.isEmpty(bean1.getAge())) {
				square_age_tv.setText(bean1.getAge()+"岁");
				ll2.setVisibility(View.VISIBLE);
			}else {
				ll2.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean1.getHeight())) {
				square_height_tv.setText(bean1.getHeight()+"cm");
				ll1.setVisibility(View.VISIBLE);
			}else {
				ll1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean1.getCity())) {
				square_city_tv.setText(bean1.getCity());
				ll3.setVisibility(View.VISIBLE);
			}else {
				ll3.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean1.getMarry())) {
				// The marriage value is shown through Util.findMarry rather than as received.
				square_marry_tv.setText(Util.findMarry(bean1.getMarry()));
				ll4.setVisibility(View.VISIBLE);
			}else {
				ll4.setVisibility(View.GONE);
			}
			square_reason.setText("推荐理由："+bean1.getReason());
			// The card's status fields start from the server's islike and issayhi values, and the
			// icons below are drawn to match them.
			happy_status = bean1.getIslike();
			talk_status = bean1.getIssayhi();
			if (happy_status.equals("1")) {
				square_happy.setImageResource(R.drawable.happyed);
			}else {
				square_happy.setImageResource(R.drawable.happy);
			}
			if (talk_status.equals("1")) {
				square_talk.setImageResource(R.drawable.talked);
			}else {
				square_talk.setImageResource(R.drawable.talk);
			}
			// The click reads happy_status when it runs, not the bean's value. After the handler
			// records a successful like as "1", the next click on this icon sends an unlike.
			square_happy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (happy_status.equals("1")) {//取消
						// "1" tags this request with the first card's slot, which the handler uses
						// to update square_happy and happy_status.
						commitUnHappy(bean1.getId(),"1");
					}else {//喜欢
						commitHappy(bean1.getId(),"1");
					}
					
				}
			});
			
			// A greeting is sent only once per card. When talk_status is already "1", the click
			// shows a toast and sends nothing.
			square_talk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (talk_status.equals("1")) {
						if (SquareActivity.this == null)
							return;
						NewToast.makeText(SquareActivity.this, R.drawable.fail, "您已经向该用户打过招呼了", Toast.LENGTH_SHORT).show();
					}else {
						commitTalk(bean1.getId(),"1");
					}
					
				}
			});
			
			// Tapping the face picture opens the user's detail screen with this bean's id as
			// "tuid" and an empty "from" extra.
			square_face_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (SquareActivity.this == null)
						return;
					Intent intent = new Intent(SquareActivity.this, UserDetailActivity.class);
					intent.putExtra("tuid", bean1.getId());
					intent.putExtra("from", "");
					SquareActivity.this.startActivity(intent);
				}
			});
		}

		// The second card is filled only when the list has at least two entries; otherwise it
		// keeps its layout defaults and gets no click handlers.
		final RecommentsBean bean2 = array.size() > 1 ? array.get(1) : null;
		if (bean2 != null) {
			getImgFromService(square_face_iv1, bean2.getFaceurl());
			square_name_tv1.setText(bean2.getNickname());
			square_address_tv1.setText(bean2.getProvince()+bean2.getCity());
			if (!TextUtils.isEmpty(bean2.getAge())) {
				square_age_tv1.setText(bean2.getAge()+"岁");
				ll6.setVisibility(View.VISIBLE);
			}else {
				ll6.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean2.getHeight())) {
				square_height_tv1.setText(bean2.getHeight()+"cm");
				ll5.setVisibility(View.VISIBLE);
			}else {
				ll5.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean2.getCity())) {
				square_city_tv1.setText(bean2.getCity());
				ll7.setVisibility(View.VISIBLE);
			}else {
				ll7.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean2.getMarry())) {
				square_marry_tv1.setText(Util.findMarry(bean2.getMarry()));
				ll8.setVisibility(View.VISIBLE);
			}else {
				ll8.setVisibility(View.GONE);
			}
			square_reason1.setText("推荐理由："+bean2.getReason());
			// Seeds the second card's status fields in the same way as the first card's.
			happy_status1 = bean2.getIslike();
			talk_status1 = bean2.getIssayhi();
			if (happy_status1.equals("1")) {
				square_happy1.setImageResource(R.drawable.happyed);
			}else {
				square_happy1.setImageResource(R.drawable.happy);
			}
			if (talk_status1.equals("1")) {
				square_talk1.setImageResource(R.drawable.talked);
			}else {
				square_talk1.setImageResource(R.drawable.talk);
			}
			square_happy1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (happy_status1.equals("1")) {
						// Slot "2" is sent here, but the handler treats any slot other than "1" as
						// the second card.
						commitUnHappy(bean2.getId(),"2");
					}else {
						commitHappy(bean2.getId(),"2");
					}
				}
			});
			
			square_talk1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same once-only greeting rule as the first card, checked against
					// talk_status1.
					if (talk_status1.equals("1")) {
						if (SquareActivity.this == null)
							return;
						NewToast.makeText(SquareActivity.this, R.drawable.fail, "您已经向该用户打过招呼了", Toast.LENGTH_SHORT).show();
					}else {
						commitTalk(bean2.getId(),"2");
					}

				}
			});
			// Opens the second user's detail screen in the same way as the first card's picture.
			square_face_iv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SquareActivity.this == null)
						return;
					Intent intent = new Intent(SquareActivity.this,
							UserDetailActivity.class);
					intent.putExtra("tuid", bean2.getId());
					intent.putExtra("from", "");
					SquareActivity.this.startActivity(intent);
					}
			});
		}
	}
	/**
	 * Fills up to three star slots from square_star, one entry per slot in list order; entries
	 * after the third are ignored. The first picture is a square two thirds of the screen width
	 * wide, and the other two are a third of the width. Each picture opens its user's detail
	 * screen when tapped.
	 */
	private void upDate_Star(){
		if (square_star.size() >= 1) {
			final RecommentsBean bean1 = square_star.get(0);
			if (bean1 != null) {
				square_tv1.setText(bean1.getAge());
				square_tv2.setText(bean1.getCity());
				LayoutParams linearParams = square_iv1.getLayoutParams();
				// For example, a screenWidth of 1080 gives the first picture 720 by 720 pixels.
				// The integer arithmetic multiplies before dividing, so 1000 gives 666.
				linearParams.height = screenWidth*2/3;
				linearParams.width = screenWidth*2/3;
				square_iv1.setLayoutParams(linearParams);
				
				LayoutParams linearParams_rel = bot_rel1.getLayoutParams();
				if (SquareActivity.this == null)
					return;
				// The caption bar under the picture is 30dp high, converted to pixels by
				// Util.dip2px, and exactly as wide as the picture.
				linearParams_rel.height = Util.dip2px(SquareActivity.this, 30.0F);
				linearParams_rel.width = screenWidth*2/3;
				bot_rel1.setLayoutParams(linearParams_rel);
				
				getImgFromService(square_iv1, bean1.getFaceurl());
				square_iv1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (SquareActivity.this == null)
							return;
						Intent intent = new Intent(SquareActivity.this, UserDetailActivity.class);
						intent.putExtra("tuid", bean1.getId());
						intent.putExtra("from", "");
						SquareActivity.this.startActivity(intent);
					}
				});
			}
			// Slots two and three are nested inside the earlier size checks, so a list of two
			// entries fills only the first two slots and leaves the third as laid out.
			if (square_star.size() >= 2) {
				final RecommentsBean bean2 = square_star.get(1);
				if (bean2 != null) {
					square_tv3.setText(bean2.getAge());
					square_tv4.setText(bean2.getCity());
					LayoutParams linearParams = square_iv2.getLayoutParams();
					// Both smaller slots use a third of the width; for example, 1080 gives 360 by
					// 360 pixels.
					linearParams.height = screenWidth/3;
					linearParams.width = screenWidth/3;
					square_iv2.setLayoutParams(linearParams);
					LayoutParams linearParams_rel = bot_rel2.getLayoutParams();
					if (SquareActivity.this == null)
						return;
					linearParams_rel.height = Util.dip2px(SquareActivity.this, 30.0F);
					linearParams_rel.width = screenWidth/3;
					bot_rel2.setLayoutParams(linearParams_rel);
					
					getImgFromService(square_iv2, bean2.getFaceurl());
					square_iv2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (SquareActivity.this == null)
								return;
							Intent intent = new Intent(SquareActivity.this, UserDetailActivity.class);
							intent.putExtra("tuid", bean2.getId());
							intent.putExtra("from", "");
							SquareActivity.this.startActivity(intent);
						}
					});
				}
				if (square_star.size() >= 3) {
					final RecommentsBean bean3 = square_star.get(2);
					if (bean3 != null) {
						square_tv5.setText(bean3.getAge());
						square_tv6.setText(bean3.getCity());
						LayoutParams linearParams = square_iv3.getLayoutParams();
						linearParams.height = screenWidth/3;
						linearParams.width = screenWidth/3;
						square_iv3.setLayoutParams(linearParams);
						LayoutParams linearParams_rel = bot_rel3.getLayoutParams();
						if (SquareActivity.this == null)
							return;
						linearParams_rel.height = Util.dip2px(SquareActivity.this, 30.0F);
						linearParams_rel.width = screenWidth/3;
						bot_rel3.setLayoutParams(linearParams_rel);
						
						getImgFromService(square_iv3, bean3.getFaceurl());
						square_iv3.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (SquareActivity.this == null)
									return;
								Intent intent = new Intent(SquareActivity.this, UserDetailActivity.class);
								intent.putExtra("tuid", bean3.getId());
								intent.putExtra("from", "");
								SquareActivity.this.startActivity(intent);
							}
						});
					}
				}
			}
		}
	}
	/**
	 * Requests the love-show list. When there is no connection it only shows a toast: no request
	 * is sent, no dialog opens and no love view changes.
	 */
	private void getLoveData() {
		if (SquareActivity.this == null)
			return;
		if (!ConnectionUtil.isConnected(SquareActivity.this)) {
			NewToast.makeText(SquareActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			SquareEngine.getInstance().getLoveInfos(Util.getAppid(SquareActivity.this), Util.getVersion(SquareActivity.this), uuid,
					new ICallBack<HashMap<String, Object>>() {
				
				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = LOVE_START;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onTaskFinish(HashMap<String, Object> result) {
                    lovemap = result;
                    // This reply counts as successful only when "rstcode" is "0", while the
                    // recommendation, star, like, unlike and greet replies need "1".
                    if (!lovemap.get("rstcode").equals("0")) {
						// The server text is kept only when it is non-empty and is not the literal
						// string "null"; otherwise a fixed message replaces it.
						if (!TextUtils.isEmpty((String)lovemap.get("rsttext")) && !lovemap.get("rsttext").equals("null")) {
							result_love_text = (String)lovemap.get("rsttext");
						}else{
							result_love_text = "获取强烈推荐数据失败，请稍后重试";
						}
						Message msg = new Message();
						msg.what = LOVE_NOTDATA;
						handler.sendMessage(msg);
					}else {
						// Stores the list for the LOVE_SUCCESS case. No views are touched in the
						// callback; all view work happens in the handler.
						love_array = (ArrayList<SquareLoveBean>) lovemap.get("array");
						Message msg = new Message();
						msg.what = LOVE_SUCCESS;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = LOVE_FAIL;
					handler.sendMessage(msg);
				}
			});
		}
	}
	/**
	 * Requests the recommended users for the two cards. With no connection it only shows a toast,
	 * so no dialog opens and both cards keep their layout.
	 */
	private void getData() {
		if (SquareActivity.this == null)
			return;
		if (!ConnectionUtil.isConnected(SquareActivity.this)) {
			NewToast.makeText(SquareActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			SquareEngine.getInstance().getBestInfos(Util.getAppid(SquareActivity.this), Util.getVersion(SquareActivity.this), uuid,
					new ICallBack<HashMap<String, Object>>() {
				
				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = START;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onTaskFinish(HashMap<String, Object> result) {
					hashMap = result;
					// Any "rstcode" other than "1" counts as a refusal and leads to
					// RECOMMENTS_NOTDATA with the server text or a fixed fallback in result_text.
					if (!hashMap.get("rstcode").equals("1")) {
						if (!TextUtils.isEmpty((String)hashMap.get("rsttext")) && !hashMap.get("rsttext").equals("null")) {
							result_text = (String)hashMap.get("rsttext");
						}else{
							result_text = "获取强烈推荐数据失败，请稍后重试";
						}
						Message msg = new Message();
						msg.what = RECOMMENTS_NOTDATA;
						handler.sendMessage(msg);
					}else {
						// On success the list is stored unchecked from the "array" key. The
						// handler still checks it for null and for emptiness before filling the
						// cards.
						array = (ArrayList<RecommentsBean>) hashMap.get("array");
						Message msg = new Message();
						msg.what = RECOMMENTS_SUCCESS;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = RECOMMENTS_FAIL;
					handler.sendMessage(msg);
				}
			});
		}
	}
	/**
	 * Requests the star list. It follows the same steps as getData, but uses the GOOD message
	 * codes, gProgressDialog1 and its own error text field.
	 */
	private void getStarData() {
		if (SquareActivity.this == null)
			return;
		if (!ConnectionUtil.isConnected(SquareActivity.this)) {
			NewToast.makeText(SquareActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			SquareEngine.getInstance().getGoodInfos(Util.getAppid(SquareActivity.this), Util.getVersion(SquareActivity.this), uuid,
					new ICallBack<HashMap<String, Object>>() {
				
				@Override
				public void onTaskStart() {
                    Message msg = new Message();
                    msg.what = GOOD_START;
                    handler.sendMessage(msg);
				}
				
				@Override
				public void onTaskFinish(HashMap<String, Object> result) {
					map = result;
                    if (!map.get("rstcode").equals("1")) {
						if (!TextUtils.isEmpty((String)map.get("rsttext")) && !map.get("rsttext").equals("null")) {
							star_result_text = (String)map.get("rsttext");
						}else{
							star_result_text = "获取今日明星数据失败，请稍后重试";
						}
						Message msg = new Message();
						msg.what = GOOD_NOTDATA;
						handler.sendMessage(msg);
					}else {
						square_star = (ArrayList<RecommentsBean>) map.get("array");
						Message msg = new Message();
						msg.what = GOOD_SUCCESS;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = GOOD_FAIL;
					handler.sendMessage(msg);
				}
			});
		}
	}
	/**
	 * Created with the activity, so it handles messages on the main thread. Every callback only
	 * posts here, which keeps all dialog and view changes on that thread whatever thread the
	 * engines reply on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The dialog is closed before the empty check, so an empty list still clears the
			// loading dialog but changes no card.
			case RECOMMENTS_SUCCESS:
				stopProgressDialog();
				if (array != null && array.size() != 0) {
					upDate_Recoments();
				}
				break;
			// Shows the text stored by the recommendation callback, or by a like, unlike or greet
			// callback if one wrote result_text later.
			case RECOMMENTS_NOTDATA:
				stopProgressDialog();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case RECOMMENTS_FAIL:
				stopProgressDialog();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "获取强烈推荐数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;
			case GOOD_START:
				startProgressDialog1();
				break;
			// Same pattern as the recommendation result, with the star dialog and star list.
			case GOOD_SUCCESS:
				stopProgressDialog1();
				if (square_star != null && square_star.size() != 0) {
					upDate_Star();
				}
				break;
			case GOOD_NOTDATA:
				stopProgressDialog1();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, star_result_text, Toast.LENGTH_SHORT).show();
				break;
			case GOOD_FAIL:
				stopProgressDialog1();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "获取今日明星数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			// Like and unlike requests both arrive here and share gProgressDialog3.
			case HAPPYSTART:
				startProgressDialog3();
				break;
			case HAPPYSUCCESS:
				type = (String) msg.obj;
				stopProgressDialog3();
				// type is the slot sent with this message. "1" updates the first card, and
				// anything else updates the second.
				if (type.equals("1")) {
					happy_status = "1";
					square_happy.setImageResource(R.drawable.happyed);
				}else {
					happy_status1 = "1";
					square_happy1.setImageResource(R.drawable.happyed);
				}
				break;
			// Both refused like and refused unlike replies end here, showing result_text.
			case HAPPYNOTDATA:
				stopProgressDialog3();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			// Both like and unlike errors show the same fixed failure toast.
			case HAPPYFAIL:
				stopProgressDialog3();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "心动失败", Toast.LENGTH_SHORT).show();
				break;
			// A successful unlike resets the slot's status to "0" and redraws the plain icon, so
			// the next click on that icon sends a like again.
			case UNHAPPYSUCCESS:
				type = (String) msg.obj;
				stopProgressDialog3();
				if (type.equals("1")) {
					happy_status = "0";
					square_happy.setImageResource(R.drawable.happy);
				}else {
					happy_status1 = "0";
					square_happy1.setImageResource(R.drawable.happy);
				}
				break;
			case TALKSTART:
				startProgressDialog4();
				break;
			// Sets the slot's greet status to "1", after which its icon only shows the
			// already-greeted toast.
			case TALKSUCCESS:
				type = (String) msg.obj;
				stopProgressDialog4();
				if (type.equals("1")) {
					talk_status = "1";
					square_talk.setImageResource(R.drawable.talked);
				}else {
					talk_status1 = "1";
					square_talk1.setImageResource(R.drawable.talked);
				}
				break;
			case TALKNOTDATA:
				stopProgressDialog4();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case TALKFAIL:
				stopProgressDialog4();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "打招呼失败", Toast.LENGTH_SHORT).show();
				break;
			case LOVE_START:
				startProgressDialog5();
				break;
			// Only the first love entry is shown, and an empty or null list leaves the block as
			// laid out.
			case LOVE_SUCCESS:
				stopProgressDialog5();
				if (love_array != null && love_array.size() != 0) {
					SquareLoveBean bean = love_array.get(0);
					getImgFromService(love_iv1, bean.getBoylogourl());
					getImgFromService(love_iv2, bean.getGirllogourl());
					love_tv1.setText(bean.getTitle());
					love_tv2.setText(bean.getDesc());
					love_tv3.setText(bean.getBoynickname());
					love_tv4.setText(bean.getBoyhometown());
					love_tv5.setText(bean.getGirlnickname());
					love_tv6.setText(bean.getGirlhometown());
				}
				break;
			// A refused reply and an error both show the same fixed toast.
			case LOVE_NOTDATA:
				stopProgressDialog5();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "获取恋爱秀数据失败，稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case LOVE_FAIL:
				stopProgressDialog5();
				NewToast.makeText(SquareActivity.this, R.drawable.fail, "获取恋爱秀数据失败，稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends a greeting to user id. status is the card slot ("1" or "2") and is sent with the
	 * success message only.
	 */
	private void commitTalk(String id, final String status) {
		if (SquareActivity.this == null)
			return;
		if (!ConnectionUtil.isConnected(SquareActivity.this)) {
			NewToast.makeText(SquareActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			HomeEngine.getInstance().talkInfo(Util.getAppid(SquareActivity.this), Util.getVersion(SquareActivity.this), uuid, id, 
					new ICallBack<HashMap<String, String>>() {
				
				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = TALKSTART;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onTaskFinish(HashMap<String, String> result) {
					talk_map = result;
					// Only "rstcode" "1" counts as a sent greeting. Anything else stores the
					// server text, or a fixed fallback, in result_text for the TALKNOTDATA toast.
					if (!talk_map.get("rstcode").equals("1")) {
						if (!TextUtils.isEmpty(talk_map.get("rsttext")) && !talk_map.get("rsttext").equals("null")) {
							result_text = talk_map.get("rsttext");
						}else{
							result_text = "打招呼失败，请稍后重试";
						}
						Message msg = new Message();
						msg.what = TALKNOTDATA;
						handler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.what = TALKSUCCESS;
						msg.obj = status;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = TALKFAIL;
					handler.sendMessage(msg);
				}
			});
		}

	}
	
	/**
	 * Sends a like for user tuid. status is the card slot and is attached only to the success
	 * message; refusals and errors carry no slot and change neither the status field nor the icon.
	 */
	private void commitHappy(String tuid, final String status){
		if (SquareActivity.this == null)
			return;
		if (!ConnectionUtil.isConnected(SquareActivity.this)) {
			NewToast.makeText(SquareActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			HomeEngine.getInstance().happyInfo(Util.getAppid(SquareActivity.this), Util.getVersion(SquareActivity.this), uuid, tuid, 
					new ICallBack<HashMap<String, String>>() {
				
				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = HAPPYSTART;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onTaskFinish(HashMap<String, String> result) {
					happy_map = result;
					// A refused like stores its text in result_text, the field the HAPPYNOTDATA
					// case reads.
					if (!happy_map.get("rstcode").equals("1")) {
						if (!TextUtils.isEmpty(happy_map.get("rsttext")) && !happy_map.get("rsttext").equals("null")) {
							result_text = happy_map.get("rsttext");
						}else{
							result_text = "发送失败，请稍后重试";
						}
						Message msg = new Message();
						msg.what = HAPPYNOTDATA;
						handler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.what = HAPPYSUCCESS;
						msg.obj = status;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = HAPPYFAIL;
					handler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Sends an unlike for user tuid. It reuses the like request's start, not-data and fail codes,
	 * and so its dialog and toasts, and differs only in posting UNHAPPYSUCCESS with the card slot
	 * on success.
	 */
	private void commitUnHappy(String tuid, final String status){
		if (SquareActivity.this == null)
			return;
		if (!ConnectionUtil.isConnected(SquareActivity.this)) {
			NewToast.makeText(SquareActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			HomeEngine.getInstance().unHappyInfo(Util.getAppid(SquareActivity.this), Util.getVersion(SquareActivity.this), uuid, tuid, 
					new ICallBack<HashMap<String, String>>() {
				
				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = HAPPYSTART;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onTaskFinish(HashMap<String, String> result) {
					// Keeps the unlike reply in its own field, separate from happy_map.
					unHappymap = result;
					if (!unHappymap.get("rstcode").equals("1")) {
						if (!TextUtils.isEmpty(unHappymap.get("rsttext")) && !unHappymap.get("rsttext").equals("null")) {
							result_text = unHappymap.get("rsttext");
						}else{
							result_text = "发送失败，请稍后重试";
						}
						Message msg = new Message();
						msg.what = HAPPYNOTDATA;
						handler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.what = UNHAPPYSUCCESS;
						msg.obj = status;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = HAPPYFAIL;
					handler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Loads the picture at str into iv through the shared image loader, building a new set of
	 * display options on every call.
	 */
	private void getImgFromService(final ImageView iv,final String str){
		// RGB_565 uses two bytes per pixel instead of four. The default picture stands in while
		// loading, for an empty address and on failure, and loaded pictures are cached both in
		// memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
			 .showStubImage(R.drawable.moren)
			 .showImageForEmptyUri(R.drawable.moren)
			 .showImageOnFail(R.drawable.moren)
			 .cacheInMemory(true)
			 .cacheOnDisc(true)
			 .build();
		ImageUtils.getImageLoad().displayImage(str, iv, options);
	}
	
	/**
	 * Each start method creates a fresh loading dialog, shows it and keeps it in its field so the
	 * matching stop method can dismiss it.
	 */
	private void startProgressDialog() {
		if (SquareActivity.this == null)
			return;
		mProgressDialog = Util.createLoadingDialog(SquareActivity.this);
		mProgressDialog.show();
	}
	
	private void startProgressDialog1() {
		if (SquareActivity.this == null)
			return;
		gProgressDialog1 = Util.createLoadingDialog(SquareActivity.this);
		gProgressDialog1.show();
	}
	
	private void startProgressDialog3() {
		if (SquareActivity.this == null)
			return;
		gProgressDialog3 = Util.createLoadingDialog(SquareActivity.this);
		gProgressDialog3.show();
	}
	
	private void startProgressDialog4() {
		if (SquareActivity.this == null)
			return;
		gProgressDialog4 = Util.createLoadingDialog(SquareActivity.this);
		gProgressDialog4.show();
	}
	
	private void startProgressDialog5() {
		if (SquareActivity.this == null)
			return;
		gProgressDialog5 = Util.createLoadingDialog(SquareActivity.this);
		gProgressDialog5.show();
	}
	
	/**
	 * Each stop method dismisses its dialog and clears the field, so a second stop call, or one
	 * with no dialog open, does nothing.
	 */
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private void stopProgressDialog1() {
		if (gProgressDialog1 != null) {
			gProgressDialog1.dismiss();
			gProgressDialog1 = null;
		}
	}
	private void stopProgressDialog3() {
		if (gProgressDialog3 != null) {
			gProgressDialog3.dismiss();
			gProgressDialog3 = null;
		}
	}
	private void stopProgressDialog4() {
		if (gProgressDialog4 != null) {
			gProgressDialog4.dismiss();
			gProgressDialog4 = null;
		}
	}
	
	private void stopProgressDialog5(){
		if (gProgressDialog5 != null) {
			gProgressDialog5.dismiss();
			gProgressDialog5 = null;
		}
	}
	
	/**
	 * Dismisses every loading dialog still open, so none remains attached to the screen once the
	 * activity is destroyed, for example when it closes while a request is still running.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (gProgressDialog1 != null) {
			gProgressDialog1.dismiss();
			gProgressDialog1 = null;
		}
		if (gProgressDialog3 != null) {
			gProgressDialog3.dismiss();
			gProgressDialog3 = null;
		}
		if (gProgressDialog4 != null) {
			gProgressDialog4.dismiss();
			gProgressDialog4 = null;
		}
		if (gProgressDialog5 != null) {
			gProgressDialog5.dismiss();
			gProgressDialog5 = null;
		}
	}
}
