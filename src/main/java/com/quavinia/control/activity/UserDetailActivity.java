/*
 * Shows one other user's profile, chosen by the "tuid" extra, and lets the viewer greet them, open
 * a chat, or jump to a random user. HomeEngine and SearchEngine calls report back through
 * ICallBack objects. Those callbacks only store results in fields (bean, array, map, home_bean,
 * result_text) and post a message code to the handler. The handler, bound to the main thread where
 * the activity is built, shows or hides the loading dialog and updates the views. The "next"
 * button and a left fling share one path: getData fetches a random user, NEXTSUCCESS swaps tuid,
 * and getDetailInfo reloads the screen. Touches on all_detail go through the GestureDetector, and
 * a right fling closes the screen.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.adapter.UserDetailAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.SearchEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click, touch and gesture listener, so one instance handles the buttons
 * and also receives the gestures that onTouch forwards to the detector.
 */
public class UserDetailActivity extends Activity implements
        OnClickListener,OnTouchListener,OnGestureListener{
    private TextView title_back_tv, id_title_name;
    private LinearLayout titlebar_goback;
    private ImageView user_iv, iv1, iv2, iv3;
    private TextView user_name, user_age, user_height, user_marry, greet_top_tv;
    private TextView user_weight, user_work, user_people, user_house,
            user_base_address, user_address, user_car;
    private TextView user_abo, user_child, user_year, user_parent, user_star,
            user_unadddress, user_sex;
    private TextView user_interest, user_feature, user_butiful, user_like;
    private TextView user_city, user_ages, user_ismarry, user_select_height,
            user_money, user_select_house, user_degree;
    private TextView user_intro, greet_tv;
    private LinearLayout user_intro_ll, user_base_ll, user_expand_ll,
            user_select_ll, next_ll, chat_ll, greet_ll, detail_top_ll, ll1,
            ll3, ll4;
    /**
     * uuid is the viewer's id from preferences ("0" if none was saved). tuid is the profile being
     * shown; it changes when a random user is loaded.
     */
    private String uuid,tuid;
    private HashMap<String, Object> hashMap;
    private Gallery user_gallery;

    /**
     * Filled by the detail callback just before SUCCESS is posted; updateUI reads it on the main
     * thread.
     */
    private UserDetailBean bean;
    private ArrayList<String> array;

    private String from;

    private Dialog mProgressDialog;
    /**
     * Message codes shared by all three network calls. START and FAIL are reused by the detail,
     * greet and random-user requests, so the loading dialog and error toasts behave the same for
     * each.
     */
    private final int SUCCESS = 0, NOTDATA = 1, FAIL = 2, START = 3,TALKSUCCESS=4,TALKNOTDATA=5,
            TALKFAIL=6;

    /**
     * Error text handed from a callback to the handler. It is written just before NOTDATA or
     * TALKNOTDATA is posted, and the handler only reads it for those two codes.
     */
    private String result_text;
    HashMap<String, String> map;

    private String regWay, type;

    private ScrollView detail_sv;
    private LinearLayout all_detail;

    //下一个
    private String talk_status = "0";
    /**
     * Random user returned by getData. The NEXTSUCCESS branch reads its id to decide which profile
     * to load next.
     */
    private HomeBean home_bean;
    private HashMap<String, Object> homemap;
    /**
     * Kept apart from 0–6 so the handler switch can tell the random-user result from the detail
     * and greet results.
     */
    private final int NEXTSUCCESS = 10;

    /**
     * The activity acts as both the context and the gesture listener. The detector is created when
     * the field is initialised, before onCreate runs.
     */
    private GestureDetector detector = new GestureDetector(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userdetail);
        Intent  intent = getIntent();
        // tuid is null when the extra is missing. The chat and greet handlers check for that
        // before using it.
        tuid = intent.getStringExtra("tuid");

        from = intent.getStringExtra("from");
        MyLoveApplication.getInstance().addActivity(this);
        // Reads the same "mylove" preferences file for the viewer's uuid and regWay, defaulting to
        // "0" and "1".
        SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
        uuid = sp.getString("uuid", "0");

        regWay = sp.getString("regWay", "1");
        // findView must run first, because the request's callbacks end in handler code that writes
        // to these views.
        findView();
        getDetailInfo();
    }

    private void findView() {
        titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
        title_back_tv = (TextView) findViewById(R.id.title_back_tv);
        id_title_name = (TextView) findViewById(R.id.id_title_name);

        user_iv = (ImageView) findViewById(R.id.user_iv);
        user_name = (TextView) findViewById(R.id.user_name);
        user_age = (TextView) findViewById(R.id.user_age);
        user_height = (TextView) findViewById(R.id.user_height);
        user_marry = (TextView) findViewById(R.id.user_marry);

        greet_top_tv = (TextView) findViewById(R.id.greet_top_tv);
        user_gallery = (Gallery) findViewById(R.id.user_gallery);
        user_weight = (TextView) findViewById(R.id.user_weight);
        user_work = (TextView) findViewById(R.id.user_work);
        user_people = (TextView) findViewById(R.id.user_people);
        user_house = (TextView) findViewById(R.id.user_house);
        user_base_address = (TextView) findViewById(R.id.user_base_address);
        user_address = (TextView) findViewById(R.id.user_address);
        user_car = (TextView) findViewById(R.id.user_car);
        user_abo = (TextView) findViewById(R.id.user_abo);
        user_child = (TextView) findViewById(R.id.user_child);
        user_year = (TextView) findViewById(R.id.user_year);
        user_parent = (TextView) findViewById(R.id.user_parent);
        user_star = (TextView) findViewById(R.id.user_star);
        user_unadddress = (TextView) findViewById(R.id.user_unadddress);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_interest = (TextView) findViewById(R.id.user_interest);
        user_feature = (TextView) findViewById(R.id.user_feature);
        user_butiful = (TextView) findViewById(R.id.user_butiful);
        user_like = (TextView) findViewById(R.id.user_like);
        user_city = (TextView) findViewById(R.id.user_city);
        user_ages = (TextView) findViewById(R.id.user_ages);
        user_ismarry = (TextView) findViewById(R.id.user_ismarry);
        user_select_height = (TextView) findViewById(R.id.user_select_height);
        user_money = (TextView) findViewById(R.id.user_money);
        user_select_house = (TextView) findViewById(R.id.user_select_house);
        user_degree = (TextView) findViewById(R.id.user_degree);
        user_intro = (TextView) findViewById(R.id.user_intro);

        user_intro_ll = (LinearLayout) findViewById(R.id.user_intro_ll);
        user_base_ll = (LinearLayout) findViewById(R.id.user_base_ll);
        user_expand_ll = (LinearLayout) findViewById(R.id.user_expand_ll);
        user_select_ll = (LinearLayout) findViewById(R.id.user_select_ll);
        next_ll = (LinearLayout) findViewById(R.id.next_ll);
        chat_ll = (LinearLayout) findViewById(R.id.chat_ll);
        greet_ll = (LinearLayout) findViewById(R.id.greet_ll);

        detail_sv = (ScrollView) findViewById(R.id.detail_sv);
        detail_top_ll = (LinearLayout) findViewById(R.id.detail_top_ll);

        greet_tv = (TextView) findViewById(R.id.greet_tv);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);

        all_detail = (LinearLayout) findViewById(R.id.all_detail);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);

        title_back_tv.setText("返回");

        titlebar_goback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The tapped position is passed as "select". It indexes the same list that the SUCCESS
        // branch stores in MyLoveApplication's list field.
        user_gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(UserDetailActivity.this, PicsDetailActivity.class);
                intent.putExtra("select", arg2);
                startActivity(intent);
            }
        });
        setListener();
        
        // Long-clickable together with a touch listener that always returns true keeps all_detail
        // receiving the full down/move/up stream, which the detector needs to recognise a fling.
        all_detail.setOnTouchListener(this);
        all_detail.setLongClickable(true);
        detector.setIsLongpressEnabled(true);
    }

    private void setListener() {
        next_ll.setOnClickListener(this);
        chat_ll.setOnClickListener(this);
        greet_ll.setOnClickListener(this);
        greet_top_tv.setOnClickListener(this);

    }

    /**
     * Called only from the SUCCESS branch, so it always runs on the main thread after bean has
     * been assigned. A null bean only resets the title.
     */
    private void updateUI() {
        if (bean != null) {
            getImgFromService(user_iv, bean.getFaceurl());
            // The server's greet flag decides the button state. "1" means already greeted (gray
            // background), anything else is greetable (red). onClick reads the same talk_status to
            // block a repeat greet.
            talk_status=bean.getIssayhi();
            if(talk_status.equals("1")){
                greet_top_tv.setText("已打招呼");
                greet_tv.setText("已打招呼");
                greet_top_tv.setBackgroundResource(R.drawable.gray_bg);
            }else{
                greet_top_tv.setText("打招呼");
                greet_tv.setText("打招呼");
                greet_top_tv.setBackgroundResource(R.drawable.red_bg);
            }
            id_title_name.setText(bean.getNickname());

            if (!TextUtils.isEmpty(bean.getNickname())) {
                user_name.setText(bean.getNickname());
            }
            // Age, height and marriage each have their own row (ll4, ll1, ll3) that is hidden when
            // the value is empty. For example, age "25" shows as "25岁" with ll4 visible, and an
            // empty height hides ll1.
            if (!TextUtils.isEmpty(bean.getAge())) {
                user_age.setText(bean.getAge() + "岁");
                ll4.setVisibility(View.VISIBLE);
            }else{
                ll4.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getHeight())) {
                user_height.setText(bean.getHeight() + "cm");
                ll1.setVisibility(View.VISIBLE);
            }else{
                ll1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getMarry())) {
                user_marry.setText(Util.findMarry(bean.getMarry()));
                ll3.setVisibility(View.VISIBLE);
            }else{
                ll3.setVisibility(View.GONE);
            }
            user_address.setText(bean.getProvince() + " "
                    + bean.getCity());

            // Html.fromHtml strips markup from the intro, and toString drops any spans, so the
            // TextView gets plain text.
            user_intro.setText(Html.fromHtml(bean.getIntro()).toString());
            // Weight keeps its label even when empty, unlike the optional rows above, which are
            // hidden entirely.
            if (!TextUtils.isEmpty(bean.getWeight())) {
                user_weight.setText("体重：" + bean.getWeight() + "斤");
            } else {
                user_weight.setText("体重：");
            }
            // These rows pass the bean's stored codes through Util lookups to get display text,
            // then prefix each with a fixed label.
            user_work.setText("工作行业：" + Util.findWork(bean.getWork()));
            user_people.setText("民族：" + Util.findPeople(bean.getNation()));
            user_house.setText("住房情况：" + Util.findHouse(bean.getHouse()));
            user_base_address.setText("籍贯：" + bean.getFromProvince()
                    + bean.getFromCity());

            user_car.setText("购车情况：" + Util.findCar(bean.getCar()));
            user_abo.setText("血型：" + Util.findBlood(bean.getBlood()));
            user_child.setText("想要小孩：" + Util.findChild(bean.getBaby()));
            user_year.setText("属相：" + Util.findAnimal(bean.getAnimal()));
            user_parent.setText("与父母同住：" + Util.findParent(bean.getStay()));
            user_star.setText("星座：" + Util.findStar(bean.getConstellation()));
            user_unadddress.setText("接受异地恋：" + Util.findLove(bean.getLove()));
            user_sex.setText("婚前性行为：" + Util.findSex(bean.getSex()));
            user_interest.setText(bean.getInterest());
            user_feature.setText(bean.getDisposition());
            user_butiful.setText(bean.getBody());
            user_like.setText(bean.getIsomerism());
            user_city.setText(bean.getChooseProvince() + bean.getChooseCity());
            // Age and height preferences are only written when non-empty, so an empty value leaves
            // whatever text the view already had.
            if (!TextUtils.isEmpty(bean.getChooseAge())) {
                user_ages.setText(bean.getChooseAge() + "岁");
            }
            user_ismarry.setText(Util.findMarry(bean.getChooseMarry()));
            if (!TextUtils.isEmpty(bean.getChooseHeight())) {
                user_select_height.setText(bean.getChooseHeight() + "cm");
            }
            // getStr keeps the part before the first '-', so a range such as "5000-8000" reaches
            // findMoney as "5000".
            user_money.setText(Util.findMoney(getStr(bean.getChooseMoney())));
            user_select_house
                    .setText(Util.findHouse(bean.getChooseHouse()));
            user_degree.setText(Util.findDegree(bean.getChooseDegree()));
        } else {
            id_title_name.setText("详情信息");
        }

    }

    /**
     * With no connection it only shows a toast. No request is made and no START is posted, so no
     * dialog appears.
     */
    private void getDetailInfo() {
        if (!ConnectionUtil.isConnected(getApplicationContext())) {
            NewToast.makeText(getApplicationContext(), R.drawable.cone, "网络异常，稍后重试",
                    Toast.LENGTH_SHORT).show();
        } else {

            // The callbacks touch no views. They store the results and post a code, and the
            // handler does all UI work.
            HomeEngine.getInstance().getDetailData(
                    Util.getAppid(getApplicationContext()),
                    Util.getVersion(getApplicationContext()), uuid, tuid,
                    new ICallBack<HashMap<String, Object>>() {

                        @Override
                        public void onTaskStart() {
                            Message msg = new Message();
                            msg.what = START;
                            handler.sendMessage(msg);
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onTaskFinish(HashMap<String, Object> params) {
                            hashMap = params;

                            // rstcode "1" means success. Otherwise the server's rsttext is shown,
                            // unless it is empty or the literal text "null", in which case a fixed
                            // message is used.
                            if (!hashMap.get("rstcode").equals("1")) {
                                if (TextUtils.isEmpty((String) hashMap
                                        .get("rsttext"))
                                        || hashMap.get("rsttext").equals("null")) {
                                    result_text = "获取数据失败，请稍后重试";
                                } else {
                                    result_text = (String) hashMap.get("rsttext");
                                }
                                Message msg = new Message();
                                msg.what = NOTDATA;
                                handler.sendMessage(msg);
                            } else {

                                // array and bean are assigned before SUCCESS is posted, so the
                                // handler sees both when it processes the message.
                                array = (ArrayList<String>) hashMap
                                        .get("array");
                                bean = (UserDetailBean) hashMap.get("bean");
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
     * Same connection check and callback pattern as getDetailInfo, but it sends a greeting to tuid
     * and reports with the TALK* codes.
     */
    private void commitTalk() {
        if (!ConnectionUtil.isConnected(getApplicationContext())) {
            NewToast.makeText(getApplicationContext(), R.drawable.cone, "网络异常，稍后重试",
                    Toast.LENGTH_SHORT).show();
        } else {

            HomeEngine.getInstance().talkInfo(
                    Util.getAppid(getApplicationContext()),
                    Util.getVersion(getApplicationContext()), uuid, tuid,
                    new ICallBack<HashMap<String, String>>() {

                        @Override
                        public void onTaskStart() {
                            Message msg = new Message();
                            msg.what = START;
                            handler.sendMessage(msg);

                        }

                        @Override
                        public void onTaskFinish(HashMap<String, String> params) {
                            map = params;
                            // A failed greet leaves talk_status unchanged, so the button can be
                            // pressed again.
                            if (!map.get("rstcode").equals("1")) {
                                if (TextUtils.isEmpty(map
                                        .get("rsttext"))
                                        || map.get("rsttext").equals("null")) {
                                    result_text = "打招呼失败，请稍后重试";
                                } else {
                                    result_text = map
                                            .get("rsttext");
                                }
                                Message msg = new Message();
                                msg.what = TALKNOTDATA;
                                handler.sendMessage(msg);
                            }else{
                                Message msg = new Message();
                                msg.what = TALKSUCCESS;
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
     * The "moren" drawable is shown while loading, for an empty URL and on failure. RGB_565 uses 2
     * bytes per pixel instead of ARGB_8888's 4, and the image is cached in memory and on disk.
     */
    private void getImgFromService(ImageView iv, String faceurl) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageUtils.getImageLoad().displayImage(faceurl, iv, displayImageOptions);
    }

    private void startProgressDialog() {

        if (UserDetailActivity.this != null) {

            // A new dialog is created for every START. stopProgressDialog dismisses whichever one
            // mProgressDialog currently refers to.
            mProgressDialog = Util.createLoadingDialog(this);
            mProgressDialog.show();
        }
    }

    /**
     * Nulling the reference after dismiss makes repeated stops, such as from onDestroy after a
     * handler branch, do nothing.
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * Built when the field is initialised on the main thread, so handleMessage runs there even
     * when a callback posts from another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START:
                    startProgressDialog();
                    break;
                case SUCCESS:
                    stopProgressDialog();
                    updateUI();
                    // When the response has no image list, the gallery keeps its previous adapter.
                    // After a "next" load it can still show the earlier user's pictures.
                    if (array != null) {
                        // Publishes the list application-wide, so the gallery position passed to
                        // PicsDetailActivity refers to this list.
                        MyLoveApplication.getInstance().list = array;
                        UserDetailAdapter adapter = new UserDetailAdapter(
                                UserDetailActivity.this, array);
                        user_gallery.setAdapter(adapter);

                    }

                    break;
                case NOTDATA:
                    stopProgressDialog();
                    NewToast.makeText(UserDetailActivity.this, R.drawable.fail,
                            result_text, Toast.LENGTH_SHORT).show();
                    break;
                case FAIL:
                    stopProgressDialog();
                    NewToast.makeText(UserDetailActivity.this, R.drawable.fail,
                            "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case TALKSUCCESS:
                    stopProgressDialog();
                    // Updates the local flag as well as the labels, so a second tap shows the
                    // already-greeted toast without another request.
                    talk_status="1";
                    greet_top_tv.setText("已打招呼");
                    greet_tv.setText("已打招呼");
                    greet_top_tv.setBackgroundResource(R.drawable.gray_bg);
                    break;
                case TALKNOTDATA:
                    stopProgressDialog();
                    NewToast.makeText(UserDetailActivity.this, R.drawable.fail,
                            result_text, Toast.LENGTH_SHORT).show();
                    break;
                case TALKFAIL:
                    stopProgressDialog();
                    NewToast.makeText(UserDetailActivity.this, R.drawable.fail,
                            "打招呼失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                // The dialog is closed here, then getDetailInfo posts START and opens a new one. A
                // bean without an id ends the flow and leaves the current profile on screen.
                case NEXTSUCCESS:
                    stopProgressDialog();
                    if(home_bean!=null&&home_bean.getId()!=null){
                        tuid=home_bean.getId();
                        getDetailInfo();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks SearchEngine for a random user for this viewer. Its failure paths reuse NOTDATA and
     * FAIL, so they show the same toasts as a failed detail load.
     */
    private void getData() {
        if (!ConnectionUtil.isConnected(UserDetailActivity.this)) {

            NewToast.makeText(getApplicationContext(), R.drawable.cone, "网络异常，稍后重试",
                    Toast.LENGTH_SHORT).show();
        } else {
            SearchEngine.getInstance().getLoveRandom(
                    Util.getAppid(UserDetailActivity.this),
                    Util.getVersion(UserDetailActivity.this), uuid,
                    new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
                        @Override
                        public void onTaskStart() {
                            Message msg = new Message();
                            msg.what = START;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onTaskFinish(HashMap<String, Object> params) {
                            homemap = params;

                            // Clearing the previous random user before checking rstcode means a
                            // failed response leaves home_bean null rather than pointing at an old
                            // id.
                            if (home_bean != null) {
                                home_bean = null;
                            }
                            if (!homemap.get("rstcode").equals("1")) {
                                if (TextUtils.isEmpty((String) homemap
                                        .get("rsttext"))
                                        || homemap.get("rsttext").equals("null")) {
                                    result_text = "获取数据失败，请稍后重试";
                                } else {
                                    result_text = (String) homemap
                                            .get("rsttext");
                                }
                                Message msg = new Message();
                                msg.what = NOTDATA;
                                handler.sendMessage(msg);
                            } else {
                                home_bean = (HomeBean) homemap.get("bean");
                                Message msg = new Message();
                                msg.what = NEXTSUCCESS;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moving focus to the top section makes the ScrollView bring it into view before the
            // next user is loaded.
            case R.id.next_ll:
                detail_top_ll.setFocusable(true);
                detail_top_ll.setFocusableInTouchMode(true);
                detail_top_ll.requestFocus();
                detail_top_ll.requestFocusFromTouch();
                getData();
                break;
            case R.id.chat_ll:
                // Opening a chat needs a target id. Without tuid only a toast is shown.
                if(tuid!=null){
                    Intent intent = new Intent(UserDetailActivity.this,ChatActivity.class);
                    intent.putExtra("tuid", tuid);
                    startActivity(intent);
                }else{
                    NewToast.makeText(UserDetailActivity.this,R.drawable.fail,"该用户信息不完整",Toast.LENGTH_SHORT).show();
                }

                break;
            // The top label and the bottom greet button run identical checks: they need a tuid and
            // a talk_status other than "1" before commitTalk is called.
            case R.id.greet_top_tv:
                if(tuid!=null){
                    if(talk_status.equals("1")){
                        NewToast.makeText(UserDetailActivity.this,R.drawable.fail,"您已经向该用户打过招呼了",Toast.LENGTH_SHORT).show();
                    }else{
                        commitTalk();
                    }

                }else{
                    NewToast.makeText(UserDetailActivity.this, R.drawable.fail, "该用户信息不完整",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.greet_ll:
                if(tuid!=null){
                    if(talk_status.equals("1")){
                        NewToast.makeText(UserDetailActivity.this,R.drawable.fail,"您已经向该用户打过招呼了",Toast.LENGTH_SHORT).show();
                    }else{
                        commitTalk();
                    }
                }else{
                    NewToast.makeText(UserDetailActivity.this, R.drawable.fail, "该用户信息不完整",
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog opened by a late START from outliving the activity's
        // window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * split("-") returns the whole string when there is no dash ("3000" gives "3000"), and element
     * 0 is always present for a non-null input.
     */
    private String getStr(String str) {
        return str.split("-")[0];

    }

    /**
     * The return value does not affect fling detection, because onTouch returns true whatever the
     * detector does.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    // Swipe left loads a random next user; swipe right closes the screen.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Only the sign of the horizontal velocity is checked, so a mostly vertical fling still
        // counts. For example, velocityX -50 with velocityY 3000 loads the next user. A velocityX
        // of exactly 0 does nothing.
        if (velocityX < 0) {
            detail_top_ll.setFocusable(true);
            detail_top_ll.setFocusableInTouchMode(true);
            detail_top_ll.requestFocus();
            detail_top_ll.requestFocusFromTouch();
            getData();

        } else if (velocityX > 0) {
            finish();
        }
        // onTouch ignores the detector's result, so this return value has no effect on event
        // handling.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Every event on all_detail is passed to the detector. Returning true claims the gesture,
        // so the later move and up events arrive too.
        this.detector.onTouchEvent(event);
        return true;
    }
}
