/*
 * Runs a three-round "pick one of two" screen: it loads six recommended profiles, shows them two
 * at a time, and sends a greeting to whichever profile the user taps. Network callbacks and a
 * one-second Timer only post message codes to the Handler, which does all dialog, toast and view
 * work. The count field (3 down to 0) is shared by the click handler, the TIME tick and updateUI,
 * and it selects which pair is shown. After the last pick, on the back key, or when a successful
 * load does not hold exactly six profiles, the screen opens the main screen if it was launched
 * with from "login", or the chat screen otherwise, and then finishes. Any other from value first
 * asks for a nickname and saves it through the basic-info request.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.SelectLoveBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.model.engine.SquareEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选一个
 */
public class SelectOneActivity extends Activity implements View.OnClickListener {
    
    /**
     * Views of the first candidate, filled by updateUI from the even index of the current pair.
     * Tapping either select_iv1 or select_ll1 greets that candidate.
     */
    private ImageView           select_iv1;                                         // 头像1
    private TextView            select_name1;                                       // 名字
    private TextView            select_age1;                                        // 年龄
    private TextView            select_height1;                                     // 身高
    private TextView            select_address1;                                    // 住址
    /**
     * Clickable state of select_ll1 and select_ll2 is always changed together, so it also serves
     * as the lock for a pick round.
     */
    private LinearLayout        select_ll1;
    
    /**
     * Views of the second candidate, filled from the odd index of the current pair.
     */
    private ImageView           select_iv2;                                         // 头像2
    private TextView            select_name2;                                       // 名字
    private TextView            select_age2;                                        // 年龄
    private TextView            select_height2;                                     // 身高
    private TextView            select_address2;                                    // 住址
    private LinearLayout        select_ll2;
    
    private TextView            count_tv;                                           // 剩余次数
    /**
     * Rounds left. With six profiles, count 3, 2 and 1 show the pairs at indices (0,1), (2,3) and
     * (4,5). Each pick lowers it by one, in the TIME case.
     */
    private int                 count    = 3;
    
    private TextView            id_title_name;
    private LinearLayout        titlebar_goback;
    
    /**
     * Set from the "array" entry of a successful response. updateUI uses it only when it holds
     * exactly six entries.
     */
    private ArrayList<SelectLoveBean> love_array     = null;             // 推荐的对象信息
    
    /**
     * Read from preferences in onCreate, with an empty string if none is stored. It is sent with
     * every request made here.
     */
    private String              uuid;
    private HashMap<String, Object> lovemap;                                                          // 获取推荐的接口
    /**
     * Message codes for the Handler. Each network callback and each timer tick posts one of these,
     * so all UI work runs in handleMessage. TALKSUCCESS has no case there, so a successful
     * greeting shows nothing.
     */
    private final int           LOVE_START         = 0;
    private final int           LOVE_NOTDATA       = 1;
    private final int           LOVE_FAIL          = 2;
    private final int           LOVE_SUCCESS       = 3;
    private final int           TALKNOTDATA        = 4;                                               // 打招呼
    private final int           TALKFAIL           = 5;
    private final int           TALKSUCCESS        = 6;
    private final int           TIME               = 7;                                               // 计时器
    private final int           SUCCESS            = 8;
    private final int           FAIL               = 9;
    private final int           NOTDATA            = 10;
    /**
     * Outer containers of the two panels. They take focus and the scale animation when their
     * candidate is picked.
     */
    private LinearLayout        ll1;
    private LinearLayout        ll2;
    /**
     * Both are replaced on every pick, and the TIME case cancels them, so getAnimation and
     * startTimer must run before the tick arrives.
     */
    Timer                       timer;
    ScaleAnimation              animation;
    Animation                   translateAnimation;
    
    /**
     * Created while the activity is constructed, so the Handler is bound to the main thread's
     * looper and handleMessage runs on the UI thread.
     */
    private Handler             handler            = new Handler() {
                                                       @Override
                                                       public void handleMessage(Message msg) {
                                                           super.handleMessage(msg);
                                                           switch (msg.what) {
                                                               case LOVE_START:
                                                                   startProgressDialog();
                                                                   break;
                                                               case LOVE_NOTDATA:
                                                                   stopProgressDialog();
                                                                   // result_love_text is written by the load callback
                                                                   // before this message is posted.
                                                                   NewToast.makeText(SelectOneActivity.this, R.drawable.fail, result_love_text, Toast.LENGTH_SHORT).show();
                                                                   break;
                                                               case LOVE_FAIL:
                                                                   stopProgressDialog();
                                                                   NewToast.makeText(SelectOneActivity.this, R.drawable.fail, "获取数据失败，稍后重试", Toast.LENGTH_SHORT).show();
                                                                   break;
                                                               case LOVE_SUCCESS:
                                                                   stopProgressDialog();
                                                                   // count is still 3 here, so the first pair shown is
                                                                   // indices 0 and 1. A list that is not six entries
                                                                   // long makes updateUI leave the screen.
                                                                   updateUI(count);
                                                                   break;
                                                               case TIME:
                                                                   // One tick per pick. For example, the first pick
                                                                   // turns 3 into 2, and updateUI then shows indices 2
                                                                   // and 3. The third pick reaches 0 and leaves the
                                                                   // screen. Cancelling the timer stops its repeating
                                                                   // schedule from firing again.
                                                                   count--;
                                                                   timer.cancel();
                                                                   animation.cancel();
                                                                   if (count == 0) {
                                                                       // The same two destinations appear in updateUI and
                                                                       // onKeyDown. "login" returns to the main screen with
                                                                       // an empty from extra.
                                                                       if (from.equals("login")) {
                                                                           Intent intent = new Intent(SelectOneActivity.this, MainLoveActivity.class);
                                                                           intent.putExtra("from", "");
                                                                           SelectOneActivity.this.startActivity(intent);
                                                                           finish();
                                                                       } else {
                                                                           Intent intent = new Intent(SelectOneActivity.this, ChatActivity1.class);
                                                                           SelectOneActivity.this.startActivity(intent);
                                                                           finish();
                                                                       }
                                                                   } else {
                                                                       updateUI(count);
                                                                   }
                                                                   break;
                                                               case TALKNOTDATA:
                                                                   // result_text is shared by the greeting and nickname
                                                                   // callbacks, so it holds whichever response was
                                                                   // written last.
                                                                   NewToast.makeText(SelectOneActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
                                                                   break;
                                                               case TALKFAIL:
                                                                   NewToast.makeText(SelectOneActivity.this, R.drawable.fail, "打招呼失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                                   break;
                                                               // A saved nickname only closes the progress dialog;
                                                               // no toast is shown.
                                                               case SUCCESS:
                                                                   stopProgressDialog();
                                                                   break;
                                                               case FAIL:
                                                                   stopProgressDialog();
                                                                   NewToast.makeText(SelectOneActivity.this, R.drawable.fail, "编辑昵称失败，稍后基本资料设置中重试", Toast.LENGTH_SHORT).show();
                                                                   break;
                                                               case NOTDATA:
                                                                   stopProgressDialog();
                                                                   NewToast.makeText(SelectOneActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
                                                                   break;
                                                           }
                                                       }
                                                   };
    private String              result_love_text;
    /**
     * map, hashMap and lovemap hold the last raw response of the greeting, nickname and load
     * requests.
     */
    private HashMap<String, String> map;                                                              // 打招呼
    /**
     * IDs of the pair now on screen, set in updateUI and sent by commitTalk when a panel is
     * tapped.
     */
    private String              tuid1;
    private String              tuid2;
    private String              result_text;
    /**
     * Read once in onCreate. Only the exact text "login" skips the nickname prompt and selects the
     * main screen as the exit.
     */
    private String              from;
    private String              nickname;
    private HashMap<String, String> hashMap;
    /**
     * At most one loading dialog is held at a time, and null means none is showing.
     */
    private Dialog              mProgressDialog    = null;
    
    // 初始化ui，于数据显示
    protected void updateUI(int count) {
        // The parameter picks the indices, while the label shows the field. Every caller passes
        // the field, so the two match. With count 2, the indices are 6-4=2 and 7-4=3.
        if (null != love_array && love_array.size() == 6) {
            count_tv.setText(this.count + "");
            // Re-enables both panels after the lock set by the previous pick.
            select_ll1.setClickable(true);
            select_ll2.setClickable(true);
            tuid1 = love_array.get(6 - 2 * count).getId();
            getImgFromService(select_iv1, love_array.get(6 - 2 * count).getFaceurl()); //头像
            select_name1.setText(love_array.get(6 - 2 * count).getNickname()); // 名字
            // An empty age or height leaves that text view unchanged instead of clearing it.
            if (!TextUtils.isEmpty(love_array.get(6 - 2 * count).getAge())) {
                select_age1.setText(love_array.get(6 - 2 * count).getAge() + "岁"); // 年龄
            }
            if (!TextUtils.isEmpty(love_array.get(6 - 2 * count).getHeight())) {
                select_height1.setText(love_array.get(6 - 2 * count).getHeight() + "cm"); //身高
            }
            tuid2 = love_array.get(7 - 2 * count).getId();
            getImgFromService(select_iv2, love_array.get(7 - 2 * count).getFaceurl()); // 头像
            select_name2.setText(love_array.get(7 - 2 * count).getNickname()); // 名字
            if (!TextUtils.isEmpty(love_array.get(7 - 2 * count).getAge())) {
                select_age2.setText(love_array.get(7 - 2 * count).getAge() + "岁"); // 年龄
            }
            if (!TextUtils.isEmpty(love_array.get(7 - 2 * count).getHeight())) {
                select_height2.setText(love_array.get(7 - 2 * count).getHeight() + "cm"); //身高
            }
            // Restores the red background on both panels, replacing the gray that marked the last
            // pick.
            select_ll1.setBackgroundResource(R.drawable.red_bg);
            select_ll2.setBackgroundResource(R.drawable.red_bg);
        } else {
            // Reached when the list is missing or not six long, including a successful load with
            // fewer profiles.
            if (from.equals("login")) {
                Intent intent = new Intent(SelectOneActivity.this, MainLoveActivity.class);
                intent.putExtra("from", "");
                SelectOneActivity.this.startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SelectOneActivity.this, ChatActivity1.class);
                SelectOneActivity.this.startActivity(intent);
                finish();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectone);
        MyLoveApplication.getInstance().addActivity(SelectOneActivity.this);
        // 获取用户uuid
        uuid = getSharedPreferences("mylove", MODE_PRIVATE).getString("uuid", "");
        from = getIntent().getStringExtra("from");
        // Non-login entry first asks for a nickname. The dialog is shown over the screen while
        // loading starts below it.
        if (!from.equals("login")) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
            final EditText etname = (EditText) layout.findViewById(R.id.etname);
            // 弹出dialog
            new AlertDialog.Builder(SelectOneActivity.this).setTitle("输入昵称，方便与Ta约会哦").setIcon(R.drawable.mylove).setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The input is trimmed, so whitespace-only text counts as empty and only shows
                    // a toast. Cancel has no listener and simply closes the dialog.
                    nickname = etname.getText().toString().trim();
                    if (!TextUtils.isEmpty(nickname)) {
                        changeBasicInfo();
                    } else {
                        NewToast.makeText(SelectOneActivity.this, R.drawable.fail, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("取消", null).show();
        }
        // Views must be bound before listeners are set and before any load callback reaches
        // updateUI.
        findView();
        setListener();
        getLoveData();
    }
    
    private void findView() {
        titlebar_goback = (LinearLayout) this.findViewById(R.id.titlebar_goback);
        id_title_name = (TextView) this.findViewById(R.id.id_title_name);
        count_tv = (TextView) this.findViewById(R.id.count_tv);
        
        select_iv1 = (ImageView) this.findViewById(R.id.select_iv1);
        select_name1 = (TextView) this.findViewById(R.id.select_name1);
        select_age1 = (TextView) this.findViewById(R.id.select_age1);
        select_height1 = (TextView) this.findViewById(R.id.select_height1);
        select_address1 = (TextView) this.findViewById(R.id.select_address1);
        select_ll1 = (LinearLayout) this.findViewById(R.id.select_ll1);
        
        select_iv2 = (ImageView) this.findViewById(R.id.select_iv2);
        select_name2 = (TextView) this.findViewById(R.id.select_name2);
        select_age2 = (TextView) this.findViewById(R.id.select_age2);
        select_height2 = (TextView) this.findViewById(R.id.select_height2);
        select_address2 = (TextView) this.findViewById(R.id.select_address2);
        select_ll2 = (LinearLayout) this.findViewById(R.id.select_ll2);
        ll1 = (LinearLayout) this.findViewById(R.id.ll1);
        ll2 = (LinearLayout) this.findViewById(R.id.ll2);
        
        // The back button in the title bar is hidden. Leaving the screen goes through onKeyDown
        // instead.
        id_title_name.setText("同城约会吧");
        titlebar_goback.setVisibility(View.GONE);
    }
    
    private void setListener() {
        select_ll1.setOnClickListener(this);
        select_ll2.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves by the same route as the last pick. Returning true for every key means other
        // keys are consumed as well.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (from.equals("login")) {
                Intent intent = new Intent(SelectOneActivity.this, MainLoveActivity.class);
                intent.putExtra("from", "");
                SelectOneActivity.this.startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SelectOneActivity.this, ChatActivity1.class);
                SelectOneActivity.this.startActivity(intent);
                finish();
            }
            
        }
        return true;
    }
    
    @Override
    public void onClick(View v) {
        // All four cases follow the same steps. The photo and the panel of a candidate both greet
        // the same tuid.
        switch (v.getId()) {
            case R.id.select_iv1: // 1号
                // A pick needs rounds left and an unlocked round.
                if (count >= 1 && select_ll1.isClickable()) {
                    commitTalk(tuid1);// 打招呼
                    // Gray marks the chosen panel. The scale animation starts before the timer,
                    // because the tick cancels the animation field.
                    select_ll1.setBackgroundResource(R.color.gray);
                    ll1.setFocusable(true);
                    ll1.setFocusableInTouchMode(true);
                    ll1.requestFocus();
                    ll1.requestFocusFromTouch();
                    getAnimation(ll1);// 获取动画
                    // Both panels stay disabled until the TIME message a second later calls
                    // updateUI. Every pick checks this, so a second pick, and a second greeting,
                    // is blocked in the same round, photos included.
                    select_ll1.setClickable(false);
                    select_ll2.setClickable(false);
                    startTimer();
                }
                break;
            case R.id.select_ll1: // 1号
                if (count >= 1 && select_ll1.isClickable()) {
                    commitTalk(tuid1);// 打招呼
                    select_ll1.setBackgroundResource(R.color.gray);
                    ll1.setFocusable(true);
                    ll1.setFocusableInTouchMode(true);
                    ll1.requestFocus();
                    ll1.requestFocusFromTouch();
                    getAnimation(ll1);// 获取动画
                    select_ll1.setClickable(false);
                    select_ll2.setClickable(false);
                    startTimer();
                }
                break;
            case R.id.select_iv2:// 2号
                // Checking select_ll1 here is equivalent to checking select_ll2, since both are
                // always toggled together.
                if (count >= 1 && select_ll1.isClickable()) {
                    commitTalk(tuid2);// 打招呼
                    select_ll2.setBackgroundResource(R.color.gray);
                    ll2.setFocusable(true);
                    ll2.setFocusableInTouchMode(true);
                    ll2.requestFocus();
                    ll2.requestFocusFromTouch();
                    getAnimation(ll2);// 获取动画
                    select_ll1.setClickable(false);
                    select_ll2.setClickable(false);
                    startTimer();
                }
                break;
            case R.id.select_ll2:// 2号
                if (count >= 1 && select_ll1.isClickable()) {
                    commitTalk(tuid2);// 打招呼
                    select_ll2.setBackgroundResource(R.color.gray);
                    ll2.setFocusable(true);
                    ll2.setFocusableInTouchMode(true);
                    ll2.requestFocus();
                    ll2.requestFocusFromTouch();
                    getAnimation(ll2);// 获取动画
                    select_ll1.setClickable(false);
                    select_ll2.setClickable(false);
                    startTimer();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 获取随机的帅哥美女
     * 
     */
    private void getLoveData() {
        // When offline, only a toast is shown. Nothing loads and the screen stays until back is
        // pressed.
        if (!ConnectionUtil.isConnected(SelectOneActivity.this)) {
            NewToast.makeText(SelectOneActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            // Requests six profiles, matching the size updateUI requires.
            SquareEngine.getInstance().getselectLoveInfos(Util.getAppid(SelectOneActivity.this), Util.getVersion(SelectOneActivity.this), uuid, 6, new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
                
                @Override
                public void onTaskStart() {
                    Message msg = new Message();
                    msg.what = LOVE_START;
                    handler.sendMessage(msg);
                }
                
                @Override
                public void onTaskFinish(HashMap<String, Object> params) {
                    lovemap = params;
                    // Success is the string "1". A missing rsttext, an empty one, or the literal
                    // text "null" falls back to the fixed message.
                    if (!lovemap.get("rstcode").equals("1")) {
                        if (TextUtils.isEmpty((String) lovemap.get("rsttext")) || lovemap.get("rsttext").equals("null")) {
                            result_love_text = "获取强烈推荐数据失败，请稍后重试";
                            
                        } else {
                            result_love_text = (String) lovemap.get("rsttext");
                        }
                        Message msg = new Message();
                        msg.what = LOVE_NOTDATA;
                        handler.sendMessage(msg);
                    } else {
                        // The response map holds Object values, so the list is cast. Its element
                        // type is not checked here.
                        love_array = (ArrayList<SelectLoveBean>) lovemap.get("array");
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
     * 开始弹出progressDialog
     */
    private void startProgressDialog() {
        if (SelectOneActivity.this != null) {
            // A dialog still held (loading and the nickname save can overlap) is dismissed before
            // the new one replaces it, so stopProgressDialog and onDestroy dismiss all of them.
            stopProgressDialog();
            mProgressDialog = Util.createLoadingDialog(SelectOneActivity.this);
            mProgressDialog.show();
        }
    }
    
    /**
     * 关闭progressDialog
     */
    private void stopProgressDialog() {
        // Clearing the field after dismissing makes repeated calls do nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // A pick's tick still to come would navigate again from this finished screen.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(TIME);
    }
    
    /**
     * @param iv
     *            imageview头像
     * @param path
     *            获取到的头像连接地址
     */
    private void getImgFromService(ImageView iv, String path) {
        
        // 显示图片的配置
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.moren).showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren)
        // 加载失败显示
        .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisc(true).build();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. The moren drawable is
        // shown while loading, for an empty path and on failure, and results are cached in memory
        // and on disk.
        ImageUtils.getImageLoad().displayImage(path, iv, options); // 加载图片
    }
    
    /**
     * 提交数据
     */
    private void commitTalk(String tuid) {
        // When offline, the panels stay gray and locked anyway, because onClick locks them and
        // starts the timer regardless of this check.
        if (!ConnectionUtil.isConnected(SelectOneActivity.this.getApplicationContext())) {
            NewToast.makeText(SelectOneActivity.this.getApplicationContext(), R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            HomeEngine.getInstance().talkInfo(Util.getAppid(SelectOneActivity.this.getApplicationContext()), Util.getVersion(SelectOneActivity.this.getApplicationContext()), uuid, tuid, new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
                @Override
                public void onTaskStart() {
                }
                
                @Override
                public void onTaskFinish(HashMap<String, String> params) {
                    // The same rstcode and rsttext rules as the profile load decide between
                    // TALKNOTDATA and TALKSUCCESS.
                    map = params;
                    if (!map.get("rstcode").equals("1")) {
                        if (TextUtils.isEmpty(map.get("rsttext")) || map.get("rsttext").equals("null")) {
                            result_text = "打招呼失败，请稍后重试";
                        } else {
                            result_text = map.get("rsttext");
                        }
                        Message msg = new Message();
                        msg.what = TALKNOTDATA;
                        handler.sendMessage(msg);
                    } else {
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
     * 变大变小动画
     */
    private void getAnimation(LinearLayout image) {
        // Scales from 80% to full size on both axes, pivoting on the view's centre (0.5 of its own
        // width and height).
        this.animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        // Not kept after the end, so the container returns to its normal size when the 600 ms run
        // finishes, before the one-second tick.
        animation.setFillAfter(false);
        animation.setStartOffset(0);
        animation.setInterpolator(this, android.R.anim.accelerate_interpolator);
        // setAnimation alone does not start the animation, so startNow begins it at once.
        image.setAnimation(animation);
        animation.startNow();
    }
    
    /**
     * 晃动动画
     */
    public void shakeAnimation(ImageView image) {
        // Moves up to 10 pixels right and down. CycleInterpolator(30) repeats that 30 times within
        // 1000 ms, about 33 ms per shake.
        this.translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(30));
        translateAnimation.setDuration(1000);
        image.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }
    
    /**
     * 启动计时器，一秒后发送计时消息，剩余次数减一
     */
    private void startTimer() {
        // A new Timer for each pick. The tick handler or onDestroy cancels it.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so it only posts TIME, and the view work
                // happens in the Handler.
                Message msg = new Message();
                msg.what = TIME;
                handler.sendMessage(msg);
            }
        };
        // The first tick comes after one second. The period would repeat it each second, but the
        // TIME case cancels the timer on the first tick.
        timer.schedule(timerTask, 1000, 1000);
    }
    
    /**
     * 弹出dialog
     */
    private void showLoginDialog() {
        // Inflates the same dialog layout used for the nickname prompt, but without a parent.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first, so setting the window content afterwards replaces the default
        // AlertDialog layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(v);
        v.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog.
                dialog.dismiss();
            }
        });
        
        v.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            
            }
        });
    }
    
    /**
     * 初始用户的基本信息
     */
    private void changeBasicInfo() {
        if (!ConnectionUtil.isConnected(SelectOneActivity.this.getApplicationContext())) {
            NewToast.makeText(SelectOneActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            // The fields are positional: the uuid, three empty strings, then the nickname. Every
            // later field is sent empty.
            MineEngine.getInstance().postBasicInfo(Util.getAppid(SelectOneActivity.this.getApplicationContext()), Util.getVersion(SelectOneActivity.this.getApplicationContext()), uuid, "", "", "", nickname,
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "",
                    new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
                @Override
                public void onTaskStart() {
                    Message msg = new Message();
                    // Saving the nickname shows the same progress dialog as loading. The SUCCESS,
                    // FAIL and NOTDATA cases dismiss it.
                    msg.what = LOVE_START;
                    handler.sendMessage(msg);
                }
                
                @Override
                public void onTaskFinish(HashMap<String, String> params) {
                    hashMap = params;
                    // A failed save posts NOTDATA with the server text or the fixed fallback, and
                    // NOTDATA also closes the loading dialog.
                    if (!hashMap.get("rstcode").equals("1")) {
                        if (TextUtils.isEmpty(hashMap.get("rsttext")) || hashMap.get("rsttext").equals("null")) {
                            result_text = "编辑昵称信息失败，请稍基本信息设置中重试";
                        } else {
                            result_text = hashMap.get("rsttext");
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
                    // A request error closes the dialog and shows the fixed nickname failure
                    // toast.
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                }
            });
        }
    }
}
