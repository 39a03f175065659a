/*
 * Settings screen that shows the logged-in account, flips three on/off switches kept in the
 * "mylove" preferences, opens the share, about, feedback and help screens, and logs out. onCreate
 * loads the saved values into fields before findView runs, because findView uses them to choose
 * which image of each pair to show. setListener then routes every click to onClick. Each switch is
 * a pair of images, and the visible one stands for the current state; a tap writes the opposite
 * value, commits it and swaps the two images, and the third switch also starts or stops
 * Noticeservice. Logging out blanks stored values in two preference files and opens LoginActvity.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.service.Noticeservice;

public class SetActivity extends Activity implements View.OnClickListener {
    private TextView title_back_tv,id_title_name,set_tv;
    private LinearLayout titlebar_goback;
    private RelativeLayout et_give_rel,et_about_rel,et_sujest_rel,et_help_rel;
    private TextView exit_tv;
    /**
     * Three two-image switches: bar1/bar2 show status1, bar3/bar4 status2 and bar5/bar6 status3;
     * the first image of each pair is shown for "1" and the second for "0".
     */
    private ImageView bar1,bar2,bar3,bar4,bar5,bar6;
    private String uuid,account;
    /**
     * Both are set once in onCreate on the "mylove" file; every click reuses the single editor et,
     * and each put is followed by commit so the value is written.
     */
    SharedPreferences sp;
    SharedPreferences.Editor et;
    /**
     * These "0" initial values do not survive onCreate, which replaces them with the stored
     * strings and uses "" when a key is absent.
     */
    private String Status1="0",Status2="0",Status3="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set);
        MyLoveApplication.getInstance().addActivity(this);
        sp= getSharedPreferences("mylove", Context.MODE_PRIVATE);
        et=sp.edit();
        // account feeds the header text in findView. uuid defaults to "0" when missing, but
        // logging out stores "", so after a logout this reads "" rather than "0".
        uuid=sp.getString("uuid", "0");
        account=sp.getString("account", "0");
        // Read before findView, because the visibility choice there depends on them.
        Status1=sp.getString("status1","");
        Status2=sp.getString("status2","");
        Status3=sp.getString("status3","");
        // findView must run before setListener, which uses the views that findView assigns.
        findView();
        setListener();
    }

    private void findView() {
        titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
        title_back_tv = (TextView) findViewById(R.id.title_back_tv);
        id_title_name = (TextView) findViewById(R.id.id_title_name);

        set_tv= (TextView) findViewById(R.id.set_tv);
        et_give_rel= (RelativeLayout) findViewById(R.id.et_give_rel);
        et_about_rel= (RelativeLayout) findViewById(R.id.et_about_rel);
        et_sujest_rel= (RelativeLayout) findViewById(R.id.et_sujest_rel);
        et_help_rel= (RelativeLayout) findViewById(R.id.et_help_rel);
        exit_tv=(TextView) findViewById(R.id.exit_tv);

        bar1=(ImageView) findViewById(R.id.bar1);
        bar2=(ImageView) findViewById(R.id.bar2);
        bar3=(ImageView) findViewById(R.id.bar3);
        bar4=(ImageView) findViewById(R.id.bar4);
        bar5=(ImageView) findViewById(R.id.bar5);
        bar6=(ImageView) findViewById(R.id.bar6);

        // Only "1" and "0" change visibility. Any other value, such as the "" default for a
        // missing key or the "" written on logout, matches neither test and leaves both images as
        // the layout declares them.
        if(Status1.equals("1")) {
            bar1.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.GONE);
        }

        if (Status1.equals("0")){
            bar2.setVisibility(View.VISIBLE);
            bar1.setVisibility(View.GONE);
        }

        if(Status2.equals("1")) {
            bar3.setVisibility(View.VISIBLE);
            bar4.setVisibility(View.GONE);
        }

        if (Status2.equals("0")){
            bar4.setVisibility(View.VISIBLE);
            bar3.setVisibility(View.GONE);
        }

        if(Status3.equals("1")) {
            bar5.setVisibility(View.VISIBLE);
            bar6.setVisibility(View.GONE);
        }

        if (Status3.equals("0")){
            bar6.setVisibility(View.VISIBLE);
            bar5.setVisibility(View.GONE);
        }

        title_back_tv.setText("返回");
        id_title_name.setText("设置");

        // Shows the account read in onCreate; with no stored account this prints "0".
        set_tv.setText("当前登陆账号："+account);
    }

    private void setListener() {
        titlebar_goback.setOnClickListener(this);
        et_give_rel.setOnClickListener(this);
        et_about_rel.setOnClickListener(this);
        et_sujest_rel.setOnClickListener(this);
        et_help_rel.setOnClickListener(this);
        exit_tv.setOnClickListener(this);
        bar1.setOnClickListener(this);
        bar2.setOnClickListener(this);
        bar3.setOnClickListener(this);
        bar4.setOnClickListener(this);
        bar5.setOnClickListener(this);
        bar6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each switch image writes the opposite of the state it stands for. Tapping bar1 (status1
        // "1") stores "0", hides bar1 and shows bar2, and tapping bar2 reverses that. commit
        // writes synchronously before the views change.
        switch (v.getId()) {
            case R.id.titlebar_goback:
                this.finish();
                break;
            case R.id.bar1:
                et.putString("status1","0");
                et.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.VISIBLE);
                break;
            case R.id.bar2:
                et.putString("status1","1");
                et.commit();
                bar2.setVisibility(View.GONE);
                bar1.setVisibility(View.VISIBLE);
                break;
            case R.id.bar3:
                et.putString("status2","0");
                et.commit();
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.VISIBLE);
                break;
            case R.id.bar4:
                et.putString("status2","1");
                et.commit();
                bar4.setVisibility(View.GONE);
                bar3.setVisibility(View.VISIBLE);
                break;
            // The third switch also controls Noticeservice: turning it off here stops the service,
            // and turning it on through bar6 starts it.
            case R.id.bar5:
                et.putString("status3","0");
                et.commit();
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.VISIBLE);

                Intent intent_service = new Intent(SetActivity.this, Noticeservice.class);
                stopService(intent_service);

                break;
            case R.id.bar6:
                et.putString("status3","1");
                et.commit();
                bar6.setVisibility(View.GONE);
                bar5.setVisibility(View.VISIBLE);

                Intent intent_service1 = new Intent(SetActivity.this, Noticeservice.class);
                startService(intent_service1);

                break;
            case R.id.et_give_rel:
                // Plain-text share with a fixed subject and body; the chooser lets the user pick
                // the receiving app and takes this activity's title as its title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "同城约会吧分享");
                intent.putExtra(Intent.EXTRA_TEXT, "你相信缘分吗  缘来有你");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
                break;
            case R.id.et_about_rel:
                Intent about_intent=new Intent(SetActivity.this, AboutActivity.class);
                startActivity(about_intent);
                break;
            case R.id.et_sujest_rel:
                Intent suggest_intent=new Intent(SetActivity.this, SuggestActivity.class);
                startActivity(suggest_intent);
                break;
            case R.id.et_help_rel:
                Intent help_intent=new Intent(SetActivity.this, HelpActivity.class);
                startActivity(help_intent);
                break;
            case R.id.exit_tv:

                // Logout writes "" over cached server values, the three switch states, the avatar
                // URL and the stored id and name fields instead of removing the keys. Later reads
                // therefore get "" and not their defaults, and the switches fall into the
                // neither-branch case in findView. "account" is not among the keys written.
                et.putString("aboutUrl","");
                et.putString("chargeFlower","");
                et.putString("chargeMonth","");
                et.putString("chargeVip","");
                et.putString("detailSlogan", "");
                et.putString("feedbackUrl", "");
                et.putString("helpUrl", "");
                et.putString("indexImg", "");
                et.putString("indexSlogan", "");
                et.putString("introduceDefault","");
                et.putString("regWay", "");
                et.putString("rstcode", "");
                et.putString("rsttext","");
                et.putString("serviceTel", "");

                et.putString("status1", "");
                et.putString("status2", "");
                et.putString("status3", "");
                et.putString("face_url", "");

                et.putString("uuid", "");
                et.putString("set_id", "");
                et.putString("set_name", "");

                et.commit();


                // Separate preferences file holding the filter criteria, edited through its own
                // editor and committed apart from "mylove".
                SharedPreferences sp1= getSharedPreferences("select", Context.MODE_PRIVATE);
                SharedPreferences.Editor et1=sp1.edit();
                //初始化附近筛选数据
                et1.putString("provinceid","");
                et1.putString("cityid","");
                et1.putString("name","");
                et1.putInt("age",0);
                et1.putInt("age_start",0);
                et1.putInt("age_end",0);
                et1.putInt("height_start",0);
                et1.putInt("height_end",0);
                et1.putInt("money_start",0);
                et1.putInt("degree",0);
                // At commit the editor applies clear first, whatever the call order, so the file
                // ends up holding only the puts above: "" for the three strings and 0 for the
                // seven ints.
                et1.clear();
                et1.commit();

                // Opens the login screen; this activity is not finished here.
                Intent exit_intent=new Intent(SetActivity.this,LoginActvity.class);
                startActivity(exit_intent);


                break;
            default:
                break;
        }
    }
}
