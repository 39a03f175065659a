/*
 * Lets the user pick search filters (province, age range, height range, a money tier and a degree)
 * and hands them back to the calling screen as string extras. onCreate loads the user's age and
 * sex and the last chosen spinner positions from the "select" preferences and builds the option
 * arrays. findView then wires the views and runs inIt (adapters, a sex-based default age range,
 * selection listeners) before inItValue (restoring positions and deriving values). Each spinner
 * change writes its position back to the preferences at once, so the choices carry over to the
 * next visit. The finish button checks both ranges, puts the values in an Intent and ends with
 * result code 20.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.DegreeBean;
import com.quavinia.model.bean.MoneyBean;
import com.quavinia.utils.Util;

import java.util.ArrayList;

/**
 * 筛选
 *
 */
public class SelectActivity extends Activity implements OnClickListener {
	
	private LinearLayout titlebar_goback;   //头部标签栏
	private TextView title_back_tv;
	private TextView id_title_name;
	private TextView title_save_tv;
	private TextView selection_address_et;   //选择地址
	private Spinner selection_age_start;   //年龄起
	private Spinner selection_age_end;     //年龄止
	private Spinner selection_height_start;   //身高起
	private Spinner selection_height_end;     //身高止
	private Spinner selection_money_start;    //收入
	private Spinner selection_degree;     //文化程度
	private TextView commit_tv;     //完成
	
	/**
	 * Empty until a province is picked; onActivityResult sets it from the city screen and clears
	 * it when no data comes back.
	 */
	private String provinceid="";  //省份id
	private String age_start="";   //年龄起
	private String age_end="";     //年龄止
	private String height_start="";   //身高起
	private String height_end="";     //身高止
	private String money_start="";   //资产大于
	private String degree="";     //文化程度
	
	private String name;          //地区名
	
	/**
	 * Loaded from preferences in onCreate. inIt overwrites the two age positions with the
	 * sex-based default whenever age and sex are non-empty, and inItValue then applies all six to
	 * the spinners.
	 */
	private int age_start_=0;       //上次年龄起的position
	private int age_end_=0;        //上次年龄止的position
	private int height_start_=0;    //上次身高起的position
	private int height_end_=0;      //上次身高止的position
	private int money_start_=0;     //上次资产大于的position
	private int degree_=0;
	
	/**
	 * k1 to k4 are compared in onClick. "全部" is position 0; as the end it leaves the range open,
	 * so it passes the range check whatever the start.
	 */
	private int k1;   //当前年龄起的position
	private int k2;   //当前年龄止的position
	private int k3;   //当前身高起的position
	private int k4;   //当前身高止的position
	
	/**
	 * The age and height adapters are each shared by a start and an end spinner, so both spinners
	 * of a pair offer the same positions, which is what lets onClick compare positions instead of
	 * values.
	 */
	private ArrayAdapter<String> age_adapter;    //年龄适配器
	private ArrayAdapter<String> height_adapter;  //身高适配器
	private ArrayAdapter<String> money_adapter;  //资产大于的适配器
	private ArrayAdapter<String> degree_adapter;  //教育程度的适配器
	
	/**
	 * Holds the "select" preference file; every spinner change and city pick is committed through
	 * et straight away.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor et;
	
	/**
	 * Read with defaults "24" and "1", so without stored values the sex "1" branch in inIt runs
	 * for age 24.
	 */
	private String age="";   //选中账户的年龄
	private String sex="";   //选中账户的性别
	//年龄选择器
	private String[] age_str=null;
	
	//身高选择器
	private String[] height_str=null;
	
	//资产大于选择器
	private String[] money_str=null;
	/**
	 * Parallel to money_str: spinner position i maps to money_array.get(i), whose id is what gets
	 * sent back.
	 */
	private ArrayList<MoneyBean> money_array;
	
	//文化程度选择器
	private ArrayList<DegreeBean> degree_array;
	/**
	 * Likewise parallel to degree_array, which supplies the ids sent back for the degree spinner.
	 */
	private String[] degree_str=null;
	
	/**
	 * Order matters: the option arrays and stored positions must be ready before findView, because
	 * inIt builds adapters from the arrays and inItValue indexes them with the positions.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.selection);
		MyLoveApplication.getInstance().addActivity(this);
		sp=getSharedPreferences("select",Activity.MODE_PRIVATE);
		et=sp.edit();
		
		age=sp.getString("userage","24");
		sex=sp.getString("usersex","1");
		
		provinceid=sp.getString("provinceid","");
		name=sp.getString("name","");
		
		age_start_=sp.getInt("age_start",0);
		age_end_=sp.getInt("age_end",0);
		height_start_=sp.getInt("height_start",0);
		height_end_=sp.getInt("height_end",0);
		money_start_=sp.getInt("money_start",0);
		degree_=sp.getInt("degree",0);
		
		age_str=create_agelist();
		height_str=create_height();
		money_str=create_money();
		degree_str=create_degree();
		
		findView();
		setListener();
	}
	
	private void findView(){
		titlebar_goback=(LinearLayout)findViewById(R.id.titlebar_goback);
		title_back_tv=(TextView)findViewById(R.id.title_back_tv);
		id_title_name=(TextView)findViewById(R.id.id_title_name);
		title_save_tv=(TextView)findViewById(R.id.title_save_tv);
		selection_address_et=(TextView)findViewById(R.id.selection_address_et);
		selection_age_start=(Spinner)findViewById(R.id.selection_age_start);
		selection_age_end=(Spinner)findViewById(R.id.selection_age_end);
		selection_height_start=(Spinner)findViewById(R.id.selection_height_start);
		selection_height_end=(Spinner)findViewById(R.id.selection_height_end);
		selection_money_start=(Spinner)findViewById(R.id.selection_money_start);
		selection_degree=(Spinner)findViewById(R.id.selection_degree);
		commit_tv=(TextView)findViewById(R.id.commit_tv);
		
		title_back_tv.setText("取消");
		id_title_name.setText("筛选");
		
		inIt();
		inItValue();
	}
	
	/**
	 * Attaches adapters, sets a default age range around the user's own age, then installs
	 * listeners that keep the filter strings, the k positions and the stored positions in step
	 * with the spinners.
	 */
	@SuppressWarnings("deprecation")
	private void inIt(){
		age_adapter=new ArrayAdapter<String>(SelectActivity.this,android.R.layout.simple_spinner_item,age_str);
		age_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selection_age_start.setAdapter(age_adapter);
		selection_age_end.setAdapter(age_adapter);
		
		height_adapter=new ArrayAdapter<String>(SelectActivity.this,android.R.layout.simple_spinner_item,height_str);
		height_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selection_height_start.setAdapter(height_adapter);
		selection_height_end.setAdapter(height_adapter);

		money_adapter=new ArrayAdapter<String>(SelectActivity.this,android.R.layout.simple_spinner_item,money_str);
		money_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selection_money_start.setAdapter(money_adapter);
		
		degree_adapter=new ArrayAdapter<String>(SelectActivity.this,android.R.layout.simple_spinner_item,degree_str);
		degree_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selection_degree.setAdapter(degree_adapter);
		
		// The age range is only defaulted when both age and sex are non-empty; age must parse as
		// an integer, otherwise Integer.valueOf throws NumberFormatException.
		if(!TextUtils.isEmpty(age)&&age!=null&&!TextUtils.isEmpty(sex)&&sex!=null){
			// Sex "1" gives a range of age-7 to age+3. Position p shows age p+17, so age-7 sits at
			// position age-24; for age 30 that is start position 6 (23岁) and end position 16
			// (33岁).
			if(sex.equals("1")){//男
				int age_=Integer.valueOf(age);
				// A start below 18 is clamped to position 1 (18岁); the default age 24 gives 17, so
				// position 1 is used.
				if(age_-7<18){
					selection_age_start.setSelection(1, true);
					k1=1;
					age_start_=1;    //上次年龄起的position
					age_start=getStr(age_str[1]);
					et.putInt("age_start", 1);
					et.commit();
				}else{
					selection_age_start.setSelection(age_-24, true);
					k1=age_-24;
					age_start_=age_-24;    //上次年龄起的position
					age_start=getStr(age_str[age_-24]);
					et.putInt("age_start", age_-24);
					et.commit();
				}
				// An end above 60 is clamped to the last position, 43 (60岁); age 58 gives 61, so
				// 43 is used.
				if(age_+3>60){
					selection_age_end.setSelection(43, true);
					k2=43;
					age_end_=43;        //上次年龄止的position
					age_end=getStr(age_str[43]);
					et.putInt("age_end", 43);
					et.commit();
				}else{
					selection_age_end.setSelection(age_-14, true);

					k2=age_-14;
					age_end_=age_-14;        //上次年龄止的position
					age_end=getStr(age_str[age_-14]);
					et.putInt("age_end", age_-14);
					et.commit();
				}
			}
			// Sex "2" gives a range of age-3 to age+7, at positions age-20 and age-10; for age 25
			// that is start position 5 (22岁) and end position 15 (32岁).
			if(sex.equals("2")){//女
				int age_=Integer.valueOf(age);
				// Same clamps as for sex "1": below 18 goes to position 1, above 60 to position
				// 43.
				if(age_-3<18){
					selection_age_start.setSelection(1, true);
					k1=1;
					age_start_=1;    //上次年龄起的position
					age_start=getStr(age_str[1]);
					et.putInt("age_start", 1);
					et.commit();
				}else{
					selection_age_start.setSelection(age_-20, true);
					k1=age_-20;
					age_start_=age_-20;    //上次年龄起的position
					age_start=getStr(age_str[age_-20]);
					et.putInt("age_start", age_-20);
					et.commit();
				}
				if(age_+7>60){
					selection_age_end.setSelection(43, true);
					k2=43;
					age_end_=43;        //上次年龄止的position
					age_end=getStr(age_str[43]);
					et.putInt("age_end", 43);
					et.commit();
				}else{
					selection_age_end.setSelection(age_-10, true);
					k2=age_-10;
					age_end_=age_-10;        //上次年龄止的position
					age_end=getStr(age_str[age_-10]);
					et.putInt("age_end", age_-10);
					et.commit();
				}
			}
		}
		
		//年龄起
		selection_age_start.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 ("全部") clears the filter to an empty string; any other label is cut
				// down to its number, so "27岁" becomes "27".
				k1=position;
				age_start=age_str[position];
				if(age_start.equals("全部")){
					age_start="";
				}else{
					age_start=getStr(age_str[position]);
				}
				// Storing the position rather than the value lets inItValue restore the spinner
				// directly next time.
				et.putInt("age_start", position);
				et.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		
		//年龄止
	    selection_age_end.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				k2=position;
				age_end=age_str[position];
				if(age_end.equals("全部")){
					age_end="";
				}else{
					age_end=getStr(age_str[position]);
				}
				et.putInt("age_end", position);
				et.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		
	    //身高起
		selection_height_start.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				k3=position;
				// Same pattern for height, with labels like "165cm" reduced to "165".
				height_start=height_str[position];
				if(height_start.equals("全部")){
					height_start="";
				}else{
					height_start=getStr_height(height_str[position]);
				}
				et.putInt("height_start", position);
				et.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		
		//身高止
		selection_height_end.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				k4=position;
				height_end=height_str[position];
				if(height_end.equals("全部")){
					height_end="";
				}else{
					height_end=getStr_height(height_str[position]);
				}
				et.putInt("height_end", position);
				et.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		
		//资产大于
		selection_money_start.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The money value sent back is the bean id, not the label; a "点击选择" label yields
				// an empty string, meaning no money filter.
				money_start=money_str[position];
				if(money_start.equals("点击选择")){
					money_start="";
				}else{
					// Checked by position against the list size, so whichever bean is last is
					// treated as no filter regardless of its id.
					if(position==money_array.size()-1){
						money_start="";
					}else{
						money_start=money_array.get(position).getId();
					}
				}
				et.putInt("money_start", position);
				et.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		
		//文化程度
		selection_degree.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				degree=degree_str[position];
				if(degree.equals("点击选择")){
					degree="";
				}else{
					// Mirrors the money spinner: the id of degree_array at the position is sent,
					// while "点击选择" or the last position gives an empty string.
					if(position==degree_array.size()-1){
						degree="";
					}else{
						degree=degree_array.get(position).getId();
					}
				}
				et.putInt("degree", position);
				et.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
	}
	
	/**
	 * 设置上次
	 */
	private void inItValue(){
		// Re-applies the saved (or, for age, just defaulted) positions and recomputes each filter
		// value the same way the listeners do, so the values are set even if the user commits
		// without touching a spinner.
		if(!TextUtils.isEmpty(name)){
			selection_address_et.setText(name);
		}
		
		selection_age_start.setSelection(age_start_, true);
		
		// Positions index the arrays directly, so a stored position has to be within the current
		// list length.
		age_start=age_str[age_start_];
		if(age_start.equals("全部")){
			age_start="";
		}else{
			age_start=getStr(age_str[age_start_]);
		}
		// k1 to k4 are set here as well because onClick compares them even when no spinner has
		// changed.
		k1=age_start_;
		selection_age_end.setSelection(age_end_, true);
		
		age_end=age_str[age_end_];
		if(age_end.equals("全部")){
			age_end="";
		}else{
			age_end=getStr(age_str[age_end_]);
		}
		k2=age_end_;
		
		selection_height_start.setSelection(height_start_, true);
		
		height_start=height_str[height_start_];
		if(height_start.equals("全部")){
			height_start="";
		}else{
			height_start=getStr_height(height_str[height_start_]);
		}
		k3=height_start_;
		
		selection_height_end.setSelection(height_end_, true);
		
		height_end=height_str[height_end_];
		if(height_end.equals("全部")){
			height_end="";
		}else{
			height_end=getStr_height(height_str[height_end_]);
		}
		k4=height_end_;
		
		selection_money_start.setSelection(money_start_, true);
		
		money_start=money_str[money_start_];
		if(money_start.equals("点击选择")){
			money_start="";
		}else{
			// Money and degree use the same last-position rule as their listeners.
			if(money_start_==money_array.size()-1){
				money_start="";
			}else{
				money_start=money_array.get(money_start_).getId();
			}
		}
		
		selection_degree.setSelection(degree_, true);
		
		degree=degree_str[degree_];
		if(degree.equals("点击选择")){
			degree="";
		}else{
			if(degree_==degree_array.size()-1){
				degree="";
			}else{
				degree=degree_array.get(degree_).getId();
			}
		}
	}
	
	/**
	 * Back, finish and address views all route to onClick.
	 */
	private void setListener(){
		titlebar_goback.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
		selection_address_et.setOnClickListener(this);
	}
	
	/**
	 * 创建年龄列表
	 * @return
	 */
	private String[] create_agelist(){
		// 44 slots: index 0 is "全部" and ages 18 to 60 fill indexes 1 to 43, so position p means
		// age p+17.
		String[] age_list=new String[44];
		age_list[0]="全部";
		for(int i=18;i<=60;i++){
			age_list[i-17]=i+"岁";
		}
		return age_list;
	}
	
	/**
	 * 创建身高列表
	 * @return
	 */
	private String[] create_height(){
		// 51 slots: index 0 is "全部" and 150 to 199 cm fill indexes 1 to 50, so position p means
		// p+149 cm.
		String[] height_list=new String[51];
		height_list[0]="全部";
		for(int i=150;i<200;i++){
			height_list[i-149]=i+"cm";
		}
		return height_list;
	}
	
	/**
	 * 创建资产大于列表
	 * @return
	 */
	private String[] create_money(){
		// Labels follow the order of Util.creatMoney, and money_array stays in a field so
		// listeners can map a position back to its bean.
		money_array=Util.creatMoney();
		String[] money_list=new String[money_array.size()];
		for(int i=0;i<money_array.size();i++){
			MoneyBean bean=money_array.get(i);
			money_list[i]=bean.getName();
		}
		return money_list;
	}
	
	/**
	 * 创建教育程度列表
	 * @return
	 */
	private String[] create_degree(){
		// Kept in a field for the same position-to-bean lookup as money_array.
		degree_array=Util.creatDegree();
		String[] degree_str=new String[degree_array.size()];
		for(int i=0;i<degree_array.size();i++){
			DegreeBean bean=degree_array.get(i);
			degree_str[i]=bean.getName();
		}
		return degree_str;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.commit_tv:
			// Both range checks compare positions, which rise with the value in each list. An end
			// of 0 ("全部") always passes; start position 20 (169cm) with end 10 (159cm) is rejected
			// and the screen stays open.
			if(k4!=0&&k4<k3){//判断身高是否正确
				NewToast.makeText(this, R.drawable.fail, "身高条件选择有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same check for age: start 10 (27岁) with end 5 (22岁) is rejected.
			if(k2!=0&&k2<k1){//判断年龄是否正确
				NewToast.makeText(this, R.drawable.fail, "年龄条件选择有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Every extra is a string, and an empty one means that filter is unset.
			Intent intent=new Intent();
			intent.putExtra("provinceid", provinceid);
			intent.putExtra("age_start", age_start);
			intent.putExtra("age_end", age_end);
			intent.putExtra("height_start", height_start);
			intent.putExtra("height_end", height_end);
			intent.putExtra("money_start", money_start);
			intent.putExtra("degree", degree);
			setResult(20, intent);
			finish();
			break;
		// Finishes without calling setResult, so no filter data is returned.
		case R.id.titlebar_goback:
			finish();
			break;
		case R.id.selection_address_et:
			// Request code 100 is what onActivityResult checks before reading the province.
			Intent intent_home=new Intent(this,CityActivity.class);
			startActivityForResult(intent_home, 100);
			break;
		}
	}
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Null data, as when the city screen finishes without setting a result, resets the
        // province both on screen and in preferences.
        if(data==null){//没有选择城市
        	NewToast.makeText(this, R.drawable.fail, "选择城市失败", Toast.LENGTH_SHORT).show();
        	selection_address_et.setText("点击选择城市");
        	provinceid="";
        	et.putString("provinceid", "");
        	et.putString("name", "");
        	et.commit();
        }else{
        	if (requestCode == 100) {  
                // This local name shadows the field, so the field keeps its old value; the new
                // name reaches only the label and the preferences.
                String name=data.getStringExtra("p_name");
                provinceid=data.getStringExtra("p_id");//获取id
                selection_address_et.setText(name);
                et.putString("provinceid", provinceid);
                et.putString("name", name);
                et.commit();
            }  
        }
          
    }  
	
	/**
	 * Drops the "岁" suffix by splitting on it: "27岁" gives "27".
	 */
	private String getStr(String str){
		return str.split("岁")[0];
	}
	
	/**
	 * Drops the "cm" suffix the same way: "165cm" gives "165".
	 */
	private String getStr_height(String str){
		return str.split("cm")[0];
	}
}
