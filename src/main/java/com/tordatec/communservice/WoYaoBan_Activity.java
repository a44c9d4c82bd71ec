/*
 * Shows a service home screen with a weather header, a district label, and three grids of personal
 * types, enterprise types and departments, each starting with at most 8 entries that its section
 * header toggles to full length. Worker threads call WSClient or HttpUtil and post numbered
 * messages to handler or weatherHandler on the main thread. Those handlers fill the grids and
 * chain the next load: personal types, then enterprise types, and area lookup, then departments.
 * The district JSON saved through SharePferenceUtil decides which district the department and
 * guide-list requests use.
 */
package com.tordatec.communservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.controller.webservice.NetworkCheck;
import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.google.gson.Gson;
import com.tordatec.application.DateUtil;
import com.tordatec.application.HttpUtil;
import com.tordatec.childmodule_activity.Address_MainActivity;
import com.tordatec.controller.utils.AnimationUtil;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.controller.utils.MyGridView;
import com.tordatec.db.dao.impl.BSFW_GuideTypeDaoImpl;
import com.tordatec.db.model.BSFW_GuideType;
import com.tordatec.db.model.LocationJson;
import com.tordatec.model.BaseEntity;
import com.tordatec.model.Department;
import com.tordatec.model.Weather_Data;
import com.tordatec.model.entity.QuHua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the section headers, the weather header, the city label,
 * the search icon and eight fixed service icons; onClick dispatches on the view id.
 */
public class WoYaoBan_Activity extends Activity implements View.OnClickListener{
	
	private LinearLayout layout_weather=null;
	private ImageView weather_img=null;
	private TextView textView_cityname=null;
	private TextView textView_wendu=null;
	
	private TextView txt_city_center=null;//定位
	private ImageView search_right=null;//查询
	private String currentcity=null;
	
	private RelativeLayout layout_gerenservice=null;//个人服务
	private RelativeLayout layout_qiyeservice=null;//企业服务
	private RelativeLayout layout_bumenservice=null;//部门服务
	
	private ImageView image_shengyushouyang=null;//生育收养
	private ImageView image_jiaoyukeyan=null;//教育科研
	private ImageView image_jiuyechuangye=null;//就业创业
	private ImageView image_yiliaoweisheng=null;//医疗卫生
	private ImageView image_shehuijiuzhu=null;//社会救助
	private ImageView image_chujinrujin=null;//出境入境
	private ImageView image_nashuijiaoshui=null;//纳税缴费
	private ImageView image_hunyinghuji=null;//婚姻户籍

	/**
	 * Hidden in viewInited, and no code in this class shows it again.
	 */
	private LinearLayout layout_gerenservice_more=null;//更多个人服务
	private WSClient wsClient=null;
	private MyApp myapp=null;
	
	private ProgressDialog dialog=null;
	/**
	 * Closed by handler when an SC_OK or SC_NO result arrives.
	 */
	private ProgressDialog dialog_net=null;//网络判断的对话框
	/**
	 * Created in get_Department and closed when reply code 12 or 13 arrives.
	 */
	private ProgressDialog dialog_bm=null;//部门服务初始化的对话框
	/**
	 * District id used for department loads, the fixed service icons and department taps. It
	 * starts at the fallback 420000 and is replaced by the saved district in onCreate, in onResume
	 * and on reply code 8.
	 */
	private String districtId="420000";
	
	/**
	 * Raw JSON text of the last personal-types reply taken from the network (reply code 3).
	 */
	private String gerenfuwu_jsonstr=null;
	
	/**
	 * Every department from the last code 12 reply; list_department_show is the adapter's backing
	 * list and holds either the first 8 or all of them.
	 */
	private ArrayList<Department> list_department_all=null;
	private ArrayList<Department> list_department_little=null;
	private ArrayList<Department> list_department_more=null;
	private ArrayList<Department> list_department_show=null;
	private ArrayList<Department> departments=null;
	private Department_Adapter department_Adapter=null;
	
	/**
	 * list_geren holds every personal type and list_geren_show the first 8. list_geren_showall is
	 * a separate list that the grid adapter reads; it starts as a copy of the first 8 and grows or
	 * shrinks with the header toggle. list_geren_more holds the items from index 8 on.
	 */
	private ArrayList<BSFW_GuideType> list_geren=null;
	private ArrayList<BSFW_GuideType> list_geren_show=null;
	private ArrayList<BSFW_GuideType> list_geren_showall=null;
	private ArrayList<BSFW_GuideType> list_geren_more=null;
	
	/**
	 * Enterprise counterparts of the personal lists above, with the same roles.
	 */
	private ArrayList<BSFW_GuideType> list_qiye=null;
	private ArrayList<BSFW_GuideType> list_qiye_show=null;
	private ArrayList<BSFW_GuideType> list_qiye_showall=null;
	private ArrayList<BSFW_GuideType> list_qiye_more=null;

	
	/**
	 * Set on each type tap or icon tap and read only when reply code 11 arrives, so the newest tap
	 * decides the title and id passed on.
	 */
	private String theme_top=null;//BanShiZhiNan_ListViewActivity标题
	private String first_ServerId=null;//BanShiZhiNan_ListViewActivity
	
	/**
	 * Set on a department tap and read when reply code 56 arrives.
	 */
	private String department_tittle=null;//BuMen_BanShiZhiNan_ListViewActivity标题
	private String departmentId=null;
	
	
	private ArrayList<Weather_Data> arrayList_all=null;
	private Weather_Data weather_Data=null;
	private QuHua quHua=null;
	
	private String hotfuwu_jsonstr=null;
	
	private MyGridView gridview_geren=null;//个人服务
	private MyGridView gridview_qiye=null;//企业服务
	private MyGridView gridview_bumen=null;//部门服务
	private GeRen_GuideType_Adapter geRen_GuideType_Adapter=null;
	private QiYe_GuideType_Adapter qiye_GuideType_Adapter=null;
	
	/**
	 * Text for the department loading dialog, read from resources in onCreate.
	 */
	private String tishi_msg=null;
	private LocationJson locationJson=null;
	/**
	 * Empty parent id sent to getAreaByParentId when no district has been saved yet; the first
	 * area in that reply becomes the district.
	 */
	private String parentId="";
	
	private BSFW_GuideTypeDaoImpl bsfw_GuideTypeDaoImpl=null;//数据库表
	
	private String cityName=null;
	
	
	/**
	 * Result of the latest NetworkCheck.isWifi call, refreshed before each network action that
	 * checks it.
	 */
	private boolean net_flag=false;
	
	/**
	 * Order matters here. viewInited runs before wsClient and myapp exist, so it may touch only
	 * views, preferences and HttpUtil. get_Department and get_GRServiceData need both objects, so
	 * they run after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_woyaoban_main_layout);
		
		net_flag=NetworkCheck.isWifi(this);
		
		viewInited();
		
		
		wsClient=new WSClient(this);
		myapp=new MyApp(this);
		
		tishi_msg=getResources().getString(R.string.netdoing);
		
		bsfw_GuideTypeDaoImpl=new BSFW_GuideTypeDaoImpl(this);
		
		net_flag=NetworkCheck.isWifi(this);
		// With the network check passing, a saved district goes straight to the department load.
		// Without one, the area lookup saves the first area it returns and then loads departments
		// through reply code 8. Personal types load in both branches, because a cache flag of 1
		// reads the local table and needs no network.
		if(net_flag){//判断是否网络正常
			String QuHuaJson=SharePferenceUtil.get_QuHuaJson(this);
			if(QuHuaJson!=null && !QuHuaJson.equals("")){
				Gson gson=new Gson();
				QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
				districtId=quHua.getId();
				get_Department(districtId);
			}else{
				getAreaByParentId(parentId);
			}
			get_GRServiceData();
		} else{
			get_GRServiceData();
		}

	}
	
	/*
	 * 初始化
	 */
	private void viewInited(){
		
		// Binds every view and wires the clicks, then starts the first weather request; the reply
		// fills the city name, temperature and icon.
		layout_qiyeservice=(RelativeLayout) findViewById(R.id.layout_qiyeservice);
		layout_qiyeservice.setOnClickListener(this);
		layout_bumenservice=(RelativeLayout) findViewById(R.id.layout_bumenservice);
		layout_bumenservice.setOnClickListener(this);
	
		gridview_geren=(MyGridView) findViewById(R.id.gridview_geren);
		gridview_qiye=(MyGridView)findViewById(R.id.gridview_qiye);
		gridview_bumen=(MyGridView)findViewById(R.id.gridview_bumen);
		
		layout_weather=(LinearLayout) findViewById(R.id.layout_weather);
		layout_weather.setOnClickListener(this);
		layout_weather.setVisibility(View.VISIBLE);

		txt_city_center=(TextView) findViewById(R.id.txt_city_center);
		txt_city_center.setOnClickListener(this);
		
		// Shows the saved district name at once. With nothing saved, the label keeps its layout
		// text until reply code 8 or onResume sets it.
		String QuHuaJson=SharePferenceUtil.get_QuHuaJson(this);
		if(QuHuaJson!=null && !QuHuaJson.equals("")){
			Gson gson=new Gson();
			quHua=gson.fromJson(QuHuaJson, QuHua.class);
			txt_city_center.setText(quHua.getName());
		}
		
		search_right=(ImageView) findViewById(R.id.search_right);
		search_right.setOnClickListener(this);
		// The search icon starts hidden; its onClick case opens JinDuChaXun_MainActivity.
		search_right.setVisibility(View.GONE);
		
		layout_gerenservice=(RelativeLayout) findViewById(R.id.layout_gerenservice);
		layout_gerenservice.setOnClickListener(this);
		
		image_shengyushouyang=(ImageView) findViewById(R.id.image_shengyushouyang);
		image_jiaoyukeyan=(ImageView) findViewById(R.id.image_jiaoyukeyan);
		image_jiuyechuangye=(ImageView) findViewById(R.id.image_jiuyechuangye);
		image_yiliaoweisheng=(ImageView) findViewById(R.id.image_yiliaoweisheng);
		image_shehuijiuzhu=(ImageView) findViewById(R.id.image_shehuijiuzhu);
		image_chujinrujin=(ImageView) findViewById(R.id.image_chujinrujin);
		image_nashuijiaoshui=(ImageView) findViewById(R.id.image_nashuijiaoshui);
		image_hunyinghuji=(ImageView) findViewById(R.id.image_hunyinghuji);
		
		image_shengyushouyang.setOnClickListener(this);
		image_jiaoyukeyan.setOnClickListener(this);
		image_jiuyechuangye.setOnClickListener(this);
		image_yiliaoweisheng.setOnClickListener(this);
		image_shehuijiuzhu.setOnClickListener(this);
		image_chujinrujin.setOnClickListener(this);
		image_nashuijiaoshui.setOnClickListener(this);
		image_hunyinghuji.setOnClickListener(this);
		
		layout_gerenservice_more=(LinearLayout) findViewById(R.id.layout_gerenservice_more);
		layout_gerenservice_more.setVisibility(View.GONE);
		
		weather_img=(ImageView) findViewById(R.id.weather_img);
		textView_cityname=(TextView) findViewById(R.id.textView_cityname);
		textView_wendu=(TextView) findViewById(R.id.textView_wendu);
		
		// The weather reply arrives on weatherHandler as HttpUtil.WEATHER_OK.
		HttpUtil.getWeatherData(this, weatherHandler);
	}
	
	/*
	 * 设置天气图片
	 */
	private void setWeatherImg(String weather){
		// Picks the icon by exact condition text. Any text not listed leaves the image as it was.
		if(weather.equals("晴")){
			weather_img.setImageResource(R.drawable.weather_qing);
		}else if(weather.equals("暴雪")){
			weather_img.setImageResource(R.drawable.weather_baoxue);
		}else if(weather.equals("暴雨")){
			weather_img.setImageResource(R.drawable.weather_baoyu);
		}else if(weather.equals("大暴雨")){
			weather_img.setImageResource(R.drawable.weather_dabaoyu);
		}else if(weather.equals("大雪")){
			weather_img.setImageResource(R.drawable.weather_daxue);
		}else if(weather.equals("大雨")){
			weather_img.setImageResource(R.drawable.weather_dayu);
		}else if(weather.equals("多云")){
			weather_img.setImageResource(R.drawable.weather_duoyun);
		}else if(weather.equals("雷阵雨")){
			weather_img.setImageResource(R.drawable.weather_leizhenyu);
		}else if(weather.equals("霾")){
			weather_img.setImageResource(R.drawable.weather_mai);
		}else if(weather.equals("特大暴雨")){
			weather_img.setImageResource(R.drawable.weather_tedabaoyu);
		}else if(weather.equals("雾")){
			weather_img.setImageResource(R.drawable.weather_wu);
		}else if(weather.equals("小雪")){
			weather_img.setImageResource(R.drawable.weather_xiaoxue);
		}else if(weather.equals("小雨")){
			weather_img.setImageResource(R.drawable.weather_xiaoyu);
		}else if(weather.equals("阴")){
			weather_img.setImageResource(R.drawable.weather_yin);
		}else if(weather.equals("雨夹雪")){
			weather_img.setImageResource(R.drawable.weather_yujiaxue);
		}else if(weather.equals("阵雪")){
			weather_img.setImageResource(R.drawable.weather_zhenxue);
		}else if(weather.equals("阵雨")){
			weather_img.setImageResource(R.drawable.weather_zhenyu);
		}else if(weather.equals("中雪")){
			weather_img.setImageResource(R.drawable.weather_zhongxue);
		}else if(weather.equals("中雨")){
			weather_img.setImageResource(R.drawable.weather_zhongyu);
		}
	}
	
	/*
	 * weatherHandler
	 */
	@SuppressLint("HandlerLeak")
	private Handler weatherHandler=new Handler(){

		// Parses the weather JSON sent with WEATHER_OK and fills the header; other message codes
		// only re-enable the header.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enables the weather header, which the weather click disables while a request is
			// pending. Any message re-enables it, not only a successful WEATHER_OK reply.
			layout_weather.setEnabled(true);
			
			switch(msg.what){
			
				case HttpUtil.WEATHER_OK:
					// For WEATHER_OK, msg.obj must be non-null; its toString is parsed as the JSON
					// reply.
					String weatherJsonStr=msg.obj.toString();
					try {
						JSONObject jsonObject=new JSONObject(weatherJsonStr);
						// Reads only results[0] and, inside it, weather_data[0]. isNull skips keys
						// that are missing or JSON null, so a partial reply updates only the
						// fields it has.
						if(!jsonObject.isNull("results")){
							JSONArray results=jsonObject.getJSONArray("results");
							if(results!=null && results.length()>0){
								JSONObject result=results.getJSONObject(0);
								
								if(!result.isNull("currentCity")){
									String currentCity=result.getString("currentCity");
									textView_cityname.setText(currentCity);
								}
							
								if(result!=null && !result.isNull("weather_data")){
									JSONArray weatherDatas=result.getJSONArray("weather_data");
									if(weatherDatas!=null && weatherDatas.length()>0){
										JSONObject weatherData=weatherDatas.getJSONObject(0);
										if(!weatherData.isNull("temperature")){
											String temperature=weatherData.getString("temperature");
											textView_wendu.setText(temperature);
										}
										if(!weatherData.isNull("weather")){
											String weather=weatherData.getString("weather");
											// A changing forecast such as 多云转晴 splits into [多云,
											// 晴]. By night, when DateUtil.isDay() is false, the
											// second part picks the image; by day the first part
											// does. Text without 转 gives one element, which is
											// used at any hour.
											String[] weathers=weather.split("转");
											if(weathers.length>1){
												if(!DateUtil.isDay()){
													setWeatherImg(weathers[1]);
												}else{
													setWeatherImg(weathers[0]);
												}
											}else{
												setWeatherImg(weathers[0]);
											}
										}
									}
								}
								
							}
						}
					} catch (JSONException e) {
						// A parse failure is only logged; the header keeps the values it already
						// showed.
						e.printStackTrace();
					}
					
					break;
					
					
					
			}

		}
		
	};
	

	/**
	 * Receives every result from the worker threads. Codes 3 and 4 carry personal and enterprise
	 * types. Codes 2, 10 and 55 show not-found toasts, 11 and 56 open guide lists, 12 and 13 end a
	 * department load, 8 is the area lookup, and SC_OK and SC_NO are network results. The codes
	 * are plain numbers shared with the senders, so a new request needs a value no case already
	 * uses.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseEntity baseEntity=null;
			
			switch(msg.what){
			
			// Personal types from the network, already tagged "gr" by get_BSFW_GuideType. With
			// null content the grid stays empty and the enterprise load is not started.
			case 3:
				baseEntity=(BaseEntity) msg.obj;
				String content=baseEntity.getContent();
				if(content!=null){
					gerenfuwu_jsonstr=content;
					// A new list instead of list_geren_show itself, so the header toggle can add
					// and remove items without touching list_geren or the first-8 list.
					list_geren_showall=new ArrayList<BSFW_GuideType>();
					list_geren=get_BSFW_GuideType(gerenfuwu_jsonstr);
					list_geren_show=get_BSFW_GuideType_GeRenShow(list_geren);
					list_geren_showall.addAll(list_geren_show);
					geRen_GuideType_Adapter=new GeRen_GuideType_Adapter(WoYaoBan_Activity.this,list_geren_showall);
					gridview_geren.setAdapter(geRen_GuideType_Adapter);
					// arg2 is the grid position and indexes list_geren_showall, the same list the
					// adapter reads, so the index stays in step after the header toggle changes
					// the length.
					gridview_geren.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							net_flag=NetworkCheck.isWifi(WoYaoBan_Activity.this);
							if(net_flag){
								BSFW_GuideType bsfw_GuideType=list_geren_showall.get(arg2);
								String typeId=bsfw_GuideType.getServerId();
								theme_top=bsfw_GuideType.getServerName();		
								first_ServerId=typeId;
								
								// A grid tap uses the saved district id, or the fallback 420000
								// when none is saved, rather than the districtId field, and asks
								// for page 1 with 10 items.
								String QuHuaJson=SharePferenceUtil.get_QuHuaJson(WoYaoBan_Activity.this);
								if(QuHuaJson!=null && !QuHuaJson.equals("")){
									Gson gson=new Gson();
									QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
									getGuideList(1, 10, typeId,quHua.getId());
								}else{
									 getGuideList(1, 10, typeId,"420000");
								}
							}else{
								Toast.makeText(WoYaoBan_Activity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
						}
						
					});
					// Enterprise types are requested only once personal types are in place, which
					// keeps the two loads in a fixed order.
					get_QYServiceData();
				}
				break;
			// Same steps as code 3 for enterprise types, parsed with get_BSFW_GuideType_QY so each
			// type is tagged "qy"; no further load is chained after this one.
			case 4:
				 baseEntity=(BaseEntity) msg.obj;
				String json_contents=baseEntity.getContent();
				if(json_contents!=null){
					list_qiye_showall=new ArrayList<BSFW_GuideType>();
					list_qiye=get_BSFW_GuideType_QY(json_contents);
					list_qiye_show=get_BSFW_GuideType_GeRenShow(list_qiye);
					list_qiye_showall.addAll(list_qiye_show);
					qiye_GuideType_Adapter=new QiYe_GuideType_Adapter(WoYaoBan_Activity.this,list_qiye_showall);
					gridview_qiye.setAdapter(qiye_GuideType_Adapter);
					// Same position-to-list rule as the personal grid, here over
					// list_qiye_showall.
					gridview_qiye.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							net_flag=NetworkCheck.isWifi(WoYaoBan_Activity.this);
							if(net_flag){
								BSFW_GuideType bsfw_GuideType=list_qiye_showall.get(arg2);
								String typeId=bsfw_GuideType.getServerId();
								theme_top=bsfw_GuideType.getServerName();		
								first_ServerId=typeId;
								
								String QuHuaJson=SharePferenceUtil.get_QuHuaJson(WoYaoBan_Activity.this);
								if(QuHuaJson!=null && !QuHuaJson.equals("")){
									Gson gson=new Gson();
									QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
									getGuideList(1, 10, typeId,quHua.getId());
								}else{
									 getGuideList(1, 10, typeId,"420000");
								}
							}else{
								Toast.makeText(WoYaoBan_Activity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
						}
						
					});
				}
				break;
			// Code 2 comes from a failed type request and code 10 from a guide list with state 0
			// or a parse error; both only inform the user.
			case 2:
			case 10:
				Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				break;
			// Opens the reply with theme_top and first_ServerId as they stand when the reply
			// arrives, not as they stood at the tap.
			case 11:
				baseEntity=(BaseEntity) msg.obj;
				String json_contents11=baseEntity.getContent();
				if(json_contents11!=null){
					goIntoListActivity(theme_top, json_contents11, first_ServerId);
				}
				break;
			// Rebuilds the department grid from scratch. list_department_show starts again as the
			// first 8 departments, so an expanded list collapses.
			case 12:
				baseEntity=(BaseEntity) msg.obj;
				String content_department=baseEntity.getContent();
				if(content_department!= null){
					
					list_department_all=get_DepartmentList(content_department);
					
					list_department_show=get_DepartmentShowLittleList(list_department_all);
						
					department_Adapter=new Department_Adapter(WoYaoBan_Activity.this, list_department_show);
					gridview_bumen.setAdapter(department_Adapter);
				}
				
				// The loading dialog closes even when the content is null.
				myapp.close(dialog_bm);
				
				break;
			// State 0 or a parse error: the dialog closes and the grid keeps what it had.
			case 13:
				myapp.close(dialog_bm);
				break;
			case 55:
				Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				break;
			// Opens the department's guide list with the title and id stored by the last
			// department tap.
			case 56:
				baseEntity=(BaseEntity) msg.obj;
				String json_contents56=baseEntity.getContent();
				if(json_contents56!=null){
					goIntoBuMenListActivity(department_tittle, json_contents56, departmentId);
				}
				break;
			// Area lookup reply. Only the first array element is used. It becomes the saved
			// district under both preference keys, and the DingJi key is the one the city label
			// tap reads. A missing id, name, code or pId throws JSONException, and then nothing is
			// saved.
			case 8:
				baseEntity=(BaseEntity) msg.obj;
				String content8=baseEntity.getContent();
				if(content8!= null){
					try {
						JSONArray jsonArray=new JSONArray(content8);
						int length=jsonArray.length();
						for(int i=0;i<length;i++){
							if(i==0){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								QuHua quHua=new QuHua();
								String id=jsonObject.getString("id");
								String name=jsonObject.getString("name");
								String code=jsonObject.getString("code");
								String pId=jsonObject.getString("pId");
								
								quHua.setCode(code);
								quHua.setId(id);
								quHua.setName(name);
								quHua.setpId(pId);
								
								txt_city_center.setText(quHua.getName());
								Gson gson=new Gson();
								String QuHuaJson=gson.toJson(quHua);
								SharePferenceUtil.set_QuHuaJson(WoYaoBan_Activity.this, QuHuaJson);
								SharePferenceUtil.set_QuHuaJson_DingJi(WoYaoBan_Activity.this, QuHuaJson);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// Reads back whatever is saved. A failed parse therefore still loads departments,
				// for an earlier saved district or for the fallback 420000.
				String QuHuaJson=SharePferenceUtil.get_QuHuaJson(WoYaoBan_Activity.this);
				if(QuHuaJson!=null && !QuHuaJson.equals("")){
					Gson gson=new Gson();
					QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
					districtId=quHua.getId();
				}else{
					districtId="420000";
				}
				get_Department(districtId);
				break;
			// Both network-result codes close dialog_net and load personal types; SC_NO first
			// tells the user there is no network.
			case HttpUtil.SC_OK:
				myapp.close(dialog_net);
				get_GRServiceData();
				break;
			case HttpUtil.SC_NO:
				myapp.close(dialog_net);
				Toast.makeText(WoYaoBan_Activity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				
				get_GRServiceData();
				break;
			}
			
		}

		// Hands the raw guide JSON, the title and the department id to
		// BuMen_BanShiZhiNan_ListViewActivity under the keys theme, json_contents and orgId.
		private void goIntoBuMenListActivity(String theme,String json_contents, String orgId) {
			Intent intent=new Intent(WoYaoBan_Activity.this, BuMen_BanShiZhiNan_ListViewActivity.class);
			intent.putExtra("theme", theme);
			intent.putExtra("json_contents", json_contents);
			intent.putExtra("orgId", orgId);
			startActivity(intent);
		}

		// Parses a JSON array of {departmentId, departmentName}. If an element lacks a key, the
		// loop stops and the departments parsed before it are returned; text that is not an array
		// gives an empty list.
		private ArrayList<Department> get_DepartmentList(String content_department) {
			ArrayList<Department> list=new ArrayList<Department>();
			try {
				JSONArray jsonArray=new JSONArray(content_department);
				int length=jsonArray.length();
				for(int i=0;i<length;i++){
					Department department=new Department();
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					String departmentId=jsonObject.getString("departmentId");
					String departmentName=jsonObject.getString("departmentName");
					department.setDepartmentId(departmentId);
					department.setDepartmentName(departmentName);
					list.add(department);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		
	};
	
	/**
	 * Also runs right after onCreate. When the saved district differs from districtId, departments
	 * reload for it and districtId follows. A district saved while the screen was away therefore
	 * refreshes the grid once, and an unchanged id sends no request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		String QuHuaJson=SharePferenceUtil.get_QuHuaJson(this);
		if(QuHuaJson!=null && !QuHuaJson.equals("")){
			Gson gson=new Gson();
			QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
			
			if(!districtId.equals(quHua.getId())){
				get_Department(quHua.getId());
				districtId=quHua.getId();
			}
			txt_city_center.setText(quHua.getName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation and is consumed; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OutApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * 退出APP
	 */
	private void OutApp(){

		// The negative button has no listener, so it only dismisses the dialog; confirming
		// finishes this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认退出？");
		builder.setTitle("确认退出");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				WoYaoBan_Activity.this.finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	/*
	 * 获取部门
	 */
	private void get_Department(final String districtId) {

		// Shows the loading dialog before the thread starts; replies 12 and 13 close it. States
		// other than 0 and 1 post no message.
		dialog_bm=myapp.dialog(this, tishi_msg);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare gives this worker thread a message queue, but the loop never
				// runs. Results go back only through handler, which was created on the main
				// thread.
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("districtId", districtId);
				try {
					BaseEntity baseEntity = wsClient.getDepartmentsByAreaId("serviceBaseService",params, params_int);
					int state = baseEntity.getState();
					Message msg = null;
					if (state == 0) {
						msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 13;
						handler.sendMessage(msg);
					} else if (state == 1) {
						msg = Message.obtain();
						msg.what = 12;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// The failure text set here is never shown; case 13 only closes the dialog.
					Message msg = Message.obtain();
					BaseEntity baseEntity=new BaseEntity();
					baseEntity.setMsg("加载失败");
					msg.obj=baseEntity;
					msg.what = 13;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}).start();
	
	}
	
	private void get_GRServiceData(){
		// A flag of 0 fetches personal types from the network (reply code 3). A flag of 1 reads
		// cached rows of Type "gr" from the local table. Any other value loads nothing. Enterprise
		// types are requested from here after cached personal types are found, and from handler
		// case 3 once the personal types arrive from the network.
		int gr_flag=SharePferenceUtil.get_GR(this);
		if(gr_flag==0){
			getNetDataByType("gr");
		}else if(gr_flag==1){
			List<BSFW_GuideType> list=bsfw_GuideTypeDaoImpl.find(null, "Type=?", new String[]{"gr"}, null, null, null, null);
			if(list!=null && list.size()>0){
				list_geren_showall=new ArrayList<BSFW_GuideType>();
				// The cast needs the DAO to return an ArrayList; any other List type would throw
				// ClassCastException.
				list_geren=(ArrayList<BSFW_GuideType>) list;
				list_geren_show=get_BSFW_GuideType_GeRenShow(list_geren);
				list_geren_showall.addAll(list_geren_show);
				geRen_GuideType_Adapter=new GeRen_GuideType_Adapter(WoYaoBan_Activity.this,list_geren_showall);
				gridview_geren.setAdapter(geRen_GuideType_Adapter);
				gridview_geren.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Same tap handling as the network-loaded grid in handler case 3.
						net_flag=NetworkCheck.isWifi(WoYaoBan_Activity.this);
						if(net_flag){
							BSFW_GuideType bsfw_GuideType=list_geren_showall.get(arg2);
							String typeId=bsfw_GuideType.getServerId();
							theme_top=bsfw_GuideType.getServerName();		
							first_ServerId=typeId;
							
							String QuHuaJson=SharePferenceUtil.get_QuHuaJson(WoYaoBan_Activity.this);
							if(QuHuaJson!=null && !QuHuaJson.equals("")){
								Gson gson=new Gson();
								QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
								getGuideList(1, 10, typeId,quHua.getId());
							}else{
								 getGuideList(1, 10, typeId,"420000");
							}
						}else{
							Toast.makeText(WoYaoBan_Activity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						}
					}
					
				});
				get_QYServiceData();
			}
		}
	}
	
	/**
	 * Works like get_GRServiceData for enterprise types. Flag 0 fetches "qy" from the network
	 * (reply code 4), and flag 1 reads cached rows of Type "qy". An empty cache or any other flag
	 * leaves the grid empty. No further load starts from here.
	 */
	private void get_QYServiceData(){
		int qy_flag=SharePferenceUtil.get_QY(this);
		if(qy_flag==0){
			getNetDataByType("qy");
		}else if(qy_flag==1){
			List<BSFW_GuideType> list=bsfw_GuideTypeDaoImpl.find(null, "Type=?", new String[]{"qy"}, null, null, null, null);
			if(list!=null && list.size()>0){
				list_qiye_showall=new ArrayList<BSFW_GuideType>();
				// Same ArrayList cast requirement as the personal cache path.
				list_qiye=(ArrayList<BSFW_GuideType>) list;
				list_qiye_show=get_BSFW_GuideType_GeRenShow(list_qiye);
				list_qiye_showall.addAll(list_qiye_show);
				qiye_GuideType_Adapter=new QiYe_GuideType_Adapter(WoYaoBan_Activity.this,list_qiye_showall);
				gridview_qiye.setAdapter(qiye_GuideType_Adapter);
				gridview_qiye.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						net_flag=NetworkCheck.isWifi(WoYaoBan_Activity.this);
						if(net_flag){
							BSFW_GuideType bsfw_GuideType=list_qiye_showall.get(arg2);
							String typeId=bsfw_GuideType.getServerId();
							theme_top=bsfw_GuideType.getServerName();		
							first_ServerId=typeId;
							
							String QuHuaJson=SharePferenceUtil.get_QuHuaJson(WoYaoBan_Activity.this);
							if(QuHuaJson!=null && !QuHuaJson.equals("")){
								Gson gson=new Gson();
								QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
								getGuideList(1, 10, typeId,quHua.getId());
							}else{
								 getGuideList(1, 10, typeId,"420000");
							}
						}else{
							Toast.makeText(WoYaoBan_Activity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						}
					}
					
				});
			}
		}
	}
		
		/**
		 * Requests the guide types of one category on a worker thread. The type string is sent as
		 * the "type" parameter and also picks the reply code.
		 */
		private void getNetDataByType(final String type){
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					Map<String, String> params = new HashMap<String, String>();
					Map<String, Integer> params_int = new HashMap<String, Integer>();
					params.put("type", type);
					try {
						BaseEntity baseEntity = wsClient.getGuideTypeByType("serviceBaseService",params, params_int);
						int state = baseEntity.getState();
						Message msg = null;
						if (state == 0) {
							msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						} else if (state == 1) {
							msg = Message.obtain();
							// The requested type picks the reply code: "gr" gives 3 and "qy" gives
							// 4. A state of 0 or a reply that cannot be parsed posts code 2 with no payload.
							if(type.equals("gr")){
								msg.what = 3;
							}else if(type.equals("qy")){
								msg.what = 4;
							}
							msg.obj = baseEntity;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}

			}).start();
	}
	
	
	
	/**
	 * Parses a JSON array of {ServerId, ServerName, ServerPic} into personal types tagged "gr". A
	 * non-array string gives an empty list. An element missing a key stops the loop and returns
	 * the types parsed before it; for example, three elements where the second lacks ServerPic
	 * return one type.
	 */
	private ArrayList<BSFW_GuideType> get_BSFW_GuideType(String jsonstr){
		ArrayList<BSFW_GuideType> list=new ArrayList<BSFW_GuideType>();
		try {
			JSONArray jsonArray=new JSONArray(jsonstr);
			int length=jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				String ServerId=jsonObject.getString("ServerId");
				String ServerName=jsonObject.getString("ServerName");
				String ServerPic=jsonObject.getString("ServerPic");
				BSFW_GuideType bsfw_GuideType=new BSFW_GuideType();
				bsfw_GuideType.setServerId(ServerId);
				bsfw_GuideType.setServerName(ServerName);
				bsfw_GuideType.setServerPic(ServerPic);
				bsfw_GuideType.setType("gr");
				list.add(bsfw_GuideType);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Parses the same way as get_BSFW_GuideType, except each type is tagged "qy".
	 */
	private ArrayList<BSFW_GuideType> get_BSFW_GuideType_QY(String jsonstr){
		ArrayList<BSFW_GuideType> list=new ArrayList<BSFW_GuideType>();
		try {
			JSONArray jsonArray=new JSONArray(jsonstr);
			int length=jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				String ServerId=jsonObject.getString("ServerId");
				String ServerName=jsonObject.getString("ServerName");
				String ServerPic=jsonObject.getString("ServerPic");
				BSFW_GuideType bsfw_GuideType=new BSFW_GuideType();
				bsfw_GuideType.setServerId(ServerId);
				bsfw_GuideType.setServerName(ServerName);
				bsfw_GuideType.setServerPic(ServerPic);
				bsfw_GuideType.setType("qy");
				list.add(bsfw_GuideType);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 获取数据中前8个部门
	 */
	private ArrayList<Department> get_DepartmentShowLittleList(ArrayList<Department> list){
		// Returns a new list of the first min(8, size) departments; null or empty input gives an
		// empty list. For example, 12 departments give indices 0 to 7, and 5 departments give all
		// 5.
		ArrayList<Department> list_show_little=new ArrayList<Department>();
		if(list!=null && list.size()>0){
			for(int i=0;i<8;i++){
				if(i<list.size())
					list_show_little.add(list.get(i));
				else
					break;
			}
			return list_show_little;
		}else{
			return list_show_little;
		}
	}
	
	/*
	 * 获取数据中前8个
	 */
	private ArrayList<BSFW_GuideType> get_BSFW_GuideType_GeRenShow(ArrayList<BSFW_GuideType> list){
		// Same first-8 rule for guide types, with the limit written into the loop test.
		ArrayList<BSFW_GuideType> list_show=new ArrayList<BSFW_GuideType>();
		if(list!=null && list.size()>0){
			for(int i=0;i<8 && i<list.size();i++){
				list_show.add(list.get(i));
			}
			return list_show;
		}else{
			return list_show;
		}
	}
	
	
	/*
	 * 获取第8个以后的部门
	 */
	private ArrayList<Department> get_Department_MoreShow(ArrayList<Department> list){
		// Returns the departments from index 8 on, which is the part the header toggle adds or
		// removes. For example, 12 departments give 4 (indices 8 to 11), and 8 or fewer give an
		// empty list.
		ArrayList<Department> list_more_show=new ArrayList<Department>();
		if(list!=null && list.size()>0){
			for(int i=0;i<list.size();i++){
				if(i>7){
					list_more_show.add(list.get(i));
				}
			}
			return list_more_show;
		}else{
			return list_more_show;
		}
	}
	
	/*
	 * 获取第8个以后的办事指南类型
	 */
	private ArrayList<BSFW_GuideType> get_BSFW_GuideType_MoreShow(ArrayList<BSFW_GuideType> list){
		// Same rule for guide types: everything after the first 8.
		ArrayList<BSFW_GuideType> list_show=new ArrayList<BSFW_GuideType>();
		if(list!=null && list.size()>0){
			for(int i=0;i<list.size();i++){
				if(i>7){
					list_show.add(list.get(i));
				}
			}
			return list_show;
		}else{
			return list_show;
		}
	}
	
	/*
	 * 取出数据
	 */
	private BSFW_GuideType getByName(String name,ArrayList<BSFW_GuideType> list){
		// Linear search for the first type whose ServerName equals name. A null list or no match
		// returns null, which the icon cases turn into a not-found toast.
		BSFW_GuideType bsfw_GuideType=null;
		if(list!=null){
			for(int i=0;i<list.size();i++){
				String temp_ServerName=list.get(i).getServerName();
				if(name.equals(temp_ServerName)){
					bsfw_GuideType=list.get(i);
					break;
				}
			}
			return bsfw_GuideType;
		}else{
			return bsfw_GuideType;
		}
	}
	
	/**
	 * Uses the extras keys theme, json_contents and first_ServerId; the list screen receives the
	 * raw JSON text of page one, not parsed objects.
	 */
	public void goIntoListActivity(String theme,String json_contents,String first_ServerId){
		Intent intent=new Intent(this, BanShiZhiNan_ListViewActivity.class);
		intent.putExtra("theme", theme);
		intent.putExtra("json_contents", json_contents);
		intent.putExtra("first_ServerId", first_ServerId);
		startActivity(intent);
	}
	

	/*
	 * 根据条件获取办事指南列表
	 */
	private void getGuideList(final int pageNum,final int pageSize,final String typeId,final String districtId){
		
		// Fetches one page of guides for a type and district. State 1 posts code 11 with the
		// entity, state 0 or a JSONException posts code 10, and other states post nothing.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int=new HashMap<String, Integer>();
				params_int.put("pageNum", pageNum);
				params_int.put("pageSize", pageSize);
				params.put("typeId", typeId);
				params.put("districtId", districtId);
				try {
					BaseEntity baseEntity = wsClient.getGuideList("serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					Message msg = null;
					if (state == 0) {
						msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 10;
						handler.sendMessage(msg);
					} else if (state == 1) {
						msg = Message.obtain();
						msg.what = 11;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(10);
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/*
	 * 解析个人服务类型
	 */
	private ArrayList<BSFW_GuideType> get_BSFW_GuideType_GR(String jsonstr){
		// Parses with the same rules and the same "gr" tag as get_BSFW_GuideType.
		ArrayList<BSFW_GuideType> list=new ArrayList<BSFW_GuideType>();
		try {
			JSONArray jsonArray=new JSONArray(jsonstr);
			int length=jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				String ServerId=jsonObject.getString("ServerId");
				String ServerName=jsonObject.getString("ServerName");
				String ServerPic=jsonObject.getString("ServerPic");
				BSFW_GuideType bsfw_GuideType=new BSFW_GuideType();
				bsfw_GuideType.setServerId(ServerId);
				bsfw_GuideType.setServerName(ServerName);
				bsfw_GuideType.setServerPic(ServerPic);
				bsfw_GuideType.setType("gr");
				list.add(bsfw_GuideType);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 根据上级区划获取区划
	 */
	private void getAreaByParentId(final String parentId){
		
		// Looks up the child areas of parentId. State 1 posts code 8, which saves the first area
		// and loads departments. State 0 posts code 7, which no handler case takes, and a
		// JSONException posts nothing, so in those cases no department load follows.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int=new HashMap<String, Integer>();
				params.put("parentId", parentId);
				try {
					BaseEntity baseEntity = wsClient.getAreaByParentId("serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					Message msg = null;
					if (state == 0) {
						msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 7;
						handler.sendMessage(msg);
					} else if (state == 1) {
						msg = Message.obtain();
						msg.what = 8;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Grid adapter for personal types. It reads the list it was given directly, so changes to that
	 * list show up after notifyDataSetChanged.
	 */
	class GeRen_GuideType_Adapter extends BaseAdapter{
		
		private Context context=null;
		private LayoutInflater inflater=null;
		private ArrayList<BSFW_GuideType> list=null;
		
		private GeRen_GuideType_Adapter(Context context, ArrayList<BSFW_GuideType> list) {
			super();
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the backing list's current size, so the toggle's add and remove
			// change the number of cells.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			
			ViewHolder viewHolder=null;
			
			// Recycles convertView; the ViewHolder stored as the tag avoids repeated findViewById
			// calls.
			if(view==null){
				viewHolder=new ViewHolder();
				view=inflater.inflate(R.layout.zf_gridview_item, null);
				viewHolder.imageView=(ImageView) view.findViewById(R.id.image);
				viewHolder.textView=(TextView) view.findViewById(R.id.name);
				
				view.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) view.getTag();
			}
			String ServerName=list.get(arg0).getServerName();
			String ServerId=list.get(arg0).getServerId();
			viewHolder.textView.setText(ServerName+"");
			
			// The icon is chosen by exact ServerName. A name not listed sets no image, so the cell
			// shows the layout default or whatever icon a recycled view last held.
			if(ServerName.equals("生育收养")){
				viewHolder.imageView.setImageResource(R.drawable.gr_sysy);
			}else if(ServerName.equals("户籍")){
				viewHolder.imageView.setImageResource(R.drawable.gr_hj);
			}else if(ServerName.equals("教育科研")){
				viewHolder.imageView.setImageResource(R.drawable.gr_jyky);
			}else if(ServerName.equals("就业创业")){
				viewHolder.imageView.setImageResource(R.drawable.gr_jycy);
			}else if(ServerName.equals("婚姻")){
				viewHolder.imageView.setImageResource(R.drawable.gr_hy);
			}else if(ServerName.equals("住房")){
				viewHolder.imageView.setImageResource(R.drawable.gr_zf);
			}else if(ServerName.equals("医疗卫生")){
				viewHolder.imageView.setImageResource(R.drawable.gr_ylws);
			}else if(ServerName.equals("社保救助")){
				viewHolder.imageView.setImageResource(R.drawable.gr_sbjz);
			}else if(ServerName.equals("交通")){
				viewHolder.imageView.setImageResource(R.drawable.gr_jt);
			}else if(ServerName.equals("旅游")){
				viewHolder.imageView.setImageResource(R.drawable.gr_ly);
			}else if(ServerName.equals("出境入境")){
				viewHolder.imageView.setImageResource(R.drawable.gr_cjrj);
			}else if(ServerName.equals("纳税缴费")){
				viewHolder.imageView.setImageResource(R.drawable.gr_nsjf);
			}else if(ServerName.equals("职业资格")){
				viewHolder.imageView.setImageResource(R.drawable.gr_zyzg);
			}else if(ServerName.equals("证件办理")){
				viewHolder.imageView.setImageResource(R.drawable.gr_zjbl);
			}else if(ServerName.equals("知识产权")){
				viewHolder.imageView.setImageResource(R.drawable.gr_zscq);
			}else if(ServerName.equals("消费维权")){
				viewHolder.imageView.setImageResource(R.drawable.gr_xfwq);
			}else if(ServerName.equals("司法公证")){
				viewHolder.imageView.setImageResource(R.drawable.gr_sfgz);
			}else if(ServerName.equals("民族宗教")){
				viewHolder.imageView.setImageResource(R.drawable.gr_mzzj);
			}else if(ServerName.equals("文化体育")){
				viewHolder.imageView.setImageResource(R.drawable.gr_whty);
			}else if(ServerName.equals("环境气象")){
				viewHolder.imageView.setImageResource(R.drawable.gr_hjqx);
			}else if(ServerName.equals("兵役")){
				viewHolder.imageView.setImageResource(R.drawable.gr_by);
			}else if(ServerName.equals("公安")){
				viewHolder.imageView.setImageResource(R.drawable.gr_ga);
			}else if(ServerName.equals("退休")){
				viewHolder.imageView.setImageResource(R.drawable.gr_tx);
			}else if(ServerName.equals("死亡殡葬")){
				viewHolder.imageView.setImageResource(R.drawable.gr_swbz);
			}else if(ServerName.equals("其它")){
				viewHolder.imageView.setImageResource(R.drawable.gr_qt);
			}
			
			return view;
		}
		
		
		class ViewHolder{
			ImageView imageView=null;
			TextView textView=null;
		}
		
	}
	
	/**
	 * Grid adapter for departments. Unlike the type grids, taps go to a listener set on each
	 * item's department_layout in getView, not to an item-click listener.
	 */
	class Department_Adapter extends BaseAdapter{

		private LayoutInflater inflater=null;
		private ArrayList<Department> list=null;
		
		private Department_Adapter(Context context, ArrayList<Department> list) {
			super();
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

	
		/**
		 * Binds the department name and attaches the tap listener for this position.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int arg0, View view, ViewGroup arg2) {
			
			ViewHolder viewHolder=null;
			
			if(view==null){
				viewHolder=new ViewHolder();
				view=inflater.inflate(R.layout.zf_gridview_item_department, null);
				viewHolder.department_layout=(RelativeLayout) view.findViewById(R.id.department_layout);
				viewHolder.textView=(TextView) view.findViewById(R.id.name);
				view.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) view.getTag();
			}
			String ServerName=list.get(arg0).getDepartmentName();
			String ServerId=list.get(arg0).getDepartmentId();
			viewHolder.textView.setText(ServerName);
			// The listener captures arg0 and reads list at tap time. A new listener replaces the
			// old one each time the view is bound, so a recycled view always acts for its current
			// position.
			viewHolder.department_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					net_flag=NetworkCheck.isWifi(WoYaoBan_Activity.this);
					if(net_flag){
						departmentId=list.get(arg0).getDepartmentId();
						department_tittle=list.get(arg0).getDepartmentName();
						// Department guides use the districtId field, not the saved district;
						// typeId, classifyId and keyValue are sent as null.
						getGuideListByCondition(1, 10, departmentId, null, null, null, districtId);
					}else{
						Toast.makeText(WoYaoBan_Activity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
				}
				
			});
			return view;
		}

		/*
		 * 根据条件获取办事指南列表
		 */
		private void getGuideListByCondition(final int pageNum,final int pageSize,final String orgId,final String typeId , final String classifyId ,final String keyValue ,final String districtId){

			// State 1 posts code 56 with the entity; state 0 or a JSONException posts code 55 with
			// no payload. The null arguments are put into the map as null values.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Looper.prepare();
					Map<String, String> params = new HashMap<String, String>();
					Map<String, Integer> params_int=new HashMap<String, Integer>();
					params_int.put("pageNum", pageNum);
					params_int.put("pageSize", pageSize);
					params.put("orgId", orgId);
					params.put("typeId", typeId);
					params.put("classifyId", classifyId);
					params.put("keyValue", keyValue);
					params.put("districtId", districtId);
					try {
						BaseEntity baseEntity = wsClient.getGuideListByCondition("serviceBaseService", params, params_int);
						int state = baseEntity.getState();
						Message msg = null;
						if (state == 0) {
							msg = Message.obtain();
							msg.what = 55;
							handler.sendMessage(msg);
						} else if (state == 1) {
							msg = Message.obtain();
							msg.what = 56;
							msg.obj = baseEntity;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(55);
						e.printStackTrace();
					}
				}
			}).start();
			
		}
		
		
		/**
		 * imageView is never assigned; only department_layout and textView are bound.
		 */
		class ViewHolder{
			RelativeLayout department_layout=null;
			ImageView imageView=null;
			TextView textView=null;
		}
		
	}
	
	
	/**
	 * Enterprise counterpart of GeRen_GuideType_Adapter, with the same recycling and the same
	 * exact-name icon rule over enterprise names.
	 */
	class QiYe_GuideType_Adapter extends BaseAdapter{
		
		private Context context=null;
		private LayoutInflater inflater=null;
		private ArrayList<BSFW_GuideType> list=null;
		
		private QiYe_GuideType_Adapter(Context context, ArrayList<BSFW_GuideType> list) {
			super();
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			
			ViewHolder viewHolder=null;
			
			if(view==null){
				viewHolder=new ViewHolder();
				view=inflater.inflate(R.layout.zf_gridview_item, null);
				viewHolder.imageView=(ImageView) view.findViewById(R.id.image);
				viewHolder.textView=(TextView) view.findViewById(R.id.name);
				
				view.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) view.getTag();
			}
			String ServerName=list.get(arg0).getServerName();
			String ServerId=list.get(arg0).getServerId();
			viewHolder.textView.setText(ServerName+"");
			
			if(ServerName.equals("设立变更")){
				viewHolder.imageView.setImageResource(R.drawable.qy_slbg);
			}else if(ServerName.equals("准营准办")){
				viewHolder.imageView.setImageResource(R.drawable.qy_zyzb);
			}else if(ServerName.equals("投资审批")){
				viewHolder.imageView.setImageResource(R.drawable.qy_tzsp);
			}else if(ServerName.equals("资质认证")){
				viewHolder.imageView.setImageResource(R.drawable.qy_zzrz);
			}else if(ServerName.equals("年检延续")){
				viewHolder.imageView.setImageResource(R.drawable.qy_njyx);
			}else if(ServerName.equals("人力社保")){
				viewHolder.imageView.setImageResource(R.drawable.qy_rlsb);
			}else if(ServerName.equals("医疗卫生")){
				viewHolder.imageView.setImageResource(R.drawable.qy_ylws);
			}else if(ServerName.equals("教育科技")){
				viewHolder.imageView.setImageResource(R.drawable.qy_jykj);
			}else if(ServerName.equals("文化体育")){
				viewHolder.imageView.setImageResource(R.drawable.qy_whty);
			}else if(ServerName.equals("出版广电")){
				viewHolder.imageView.setImageResource(R.drawable.qy_cbgd);
			}else if(ServerName.equals("文物保护")){
				viewHolder.imageView.setImageResource(R.drawable.qy_wwbh);
			}else if(ServerName.equals("交通运输")){
				viewHolder.imageView.setImageResource(R.drawable.qy_jtys);
			}else if(ServerName.equals("环保绿化")){
				viewHolder.imageView.setImageResource(R.drawable.qy_hblh);
			}else if(ServerName.equals("国土建设")){
				viewHolder.imageView.setImageResource(R.drawable.qy_gtjs);
			}else if(ServerName.equals("工业生产")){
				viewHolder.imageView.setImageResource(R.drawable.qy_gysc);
			}else if(ServerName.equals("信息产业")){
				viewHolder.imageView.setImageResource(R.drawable.qy_xxcy);
			}else if(ServerName.equals("商贸服务")){
				viewHolder.imageView.setImageResource(R.drawable.qy_smfw);
			}else if(ServerName.equals("招标拍卖")){
				viewHolder.imageView.setImageResource(R.drawable.qy_zbpm);
			}else if(ServerName.equals("知识产权")){
				viewHolder.imageView.setImageResource(R.drawable.qy_zscq);
			}else if(ServerName.equals("税费财务")){
				viewHolder.imageView.setImageResource(R.drawable.qy_sfcw);
			}else if(ServerName.equals("融资信贷")){
				viewHolder.imageView.setImageResource(R.drawable.qy_rzxd);
			}else if(ServerName.equals("安全防护")){
				viewHolder.imageView.setImageResource(R.drawable.qy_aqfh);
			}else if(ServerName.equals("质量标准")){
				viewHolder.imageView.setImageResource(R.drawable.qy_zlbz);
			}else if(ServerName.equals("检验检疫")){
				viewHolder.imageView.setImageResource(R.drawable.qy_jyjy);
			}else if(ServerName.equals("公安消防")){
				viewHolder.imageView.setImageResource(R.drawable.qy_gaxf);
			}else if(ServerName.equals("司法公证")){
				viewHolder.imageView.setImageResource(R.drawable.qy_sfgz);
			}else if(ServerName.equals("海关口岸")){
				viewHolder.imageView.setImageResource(R.drawable.qy_hgka);
			}else if(ServerName.equals("涉外服务")){
				viewHolder.imageView.setImageResource(R.drawable.qy_swfw);
			}else if(ServerName.equals("民族宗教")){
				viewHolder.imageView.setImageResource(R.drawable.qy_mzzj);
			}else if(ServerName.equals("农林牧渔")){
				viewHolder.imageView.setImageResource(R.drawable.qy_nlmy);
			}else if(ServerName.equals("水利水务")){
				viewHolder.imageView.setImageResource(R.drawable.qy_slsw);
			}else if(ServerName.equals("破产注销")){
				viewHolder.imageView.setImageResource(R.drawable.qy_pczx);
			}else if(ServerName.equals("其它")){
				viewHolder.imageView.setImageResource(R.drawable.qy_qt);
			}
			
			return view;
		}
		
		class ViewHolder{
			ImageView imageView=null;
			TextView textView=null;
		}
		
	}
	
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			
			case R.id.txt_city_center:
				
				// Each case plays the same alpha animation on the tapped view before acting.
				txt_city_center.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				net_flag=NetworkCheck.isWifi(this);
				if(net_flag){
					// Reads the DingJi key, which only reply code 8 writes, with the first area.
					// The address screen receives that id and name. With nothing saved, the tap
					// does nothing.
					String QuHuaJson=SharePferenceUtil.get_QuHuaJson_DingJi(this);
					if(QuHuaJson!=null && !QuHuaJson.equals("")){
						Gson gson=new Gson();
						quHua=gson.fromJson(QuHuaJson, QuHua.class);
						Intent intent=new Intent(WoYaoBan_Activity.this, Address_MainActivity.class);
						intent.putExtra("id", quHua.getId());
						intent.putExtra("name", quHua.getName());
						startActivity(intent);
					}
				}else{
					Toast.makeText(WoYaoBan_Activity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.search_right://查询
				search_right.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				Intent intent_chaxun=new Intent(this, JinDuChaXun_MainActivity.class);
				startActivity(intent_chaxun);
				break;
			
			case R.id.layout_gerenservice://个人服务
				layout_gerenservice.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				// Toggles between 8 and all personal types. With 12 types, the first tap adds the
				// 4 extra items (8 to 12), and the next tap finds them all present and removes
				// them (back to 8). With 8 or fewer types, the extra list is empty, containsAll is
				// true, and removeAll changes nothing.
				if(list_geren!=null && list_geren.size()>0){
					list_geren_more=get_BSFW_GuideType_MoreShow(list_geren);
					//判断当前显示的是否是更多
					if(list_geren_showall.containsAll(list_geren_more)){//是更多
						list_geren_showall.removeAll(list_geren_more);
					}else{
						list_geren_showall.addAll(list_geren_more);
					}
					geRen_GuideType_Adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Same toggle for enterprise types, over list_qiye_showall.
			case R.id.layout_qiyeservice:
				layout_qiyeservice.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				if(list_qiye!=null && list_qiye.size()>0){
					list_qiye_more=get_BSFW_GuideType_MoreShow(list_qiye);
					//判断当前显示的是否是更多
					if(list_qiye_showall.containsAll(list_qiye_more)){//是更多
						list_qiye_showall.removeAll(list_qiye_more);
					}else{
						list_qiye_showall.addAll(list_qiye_more);
					}
					qiye_GuideType_Adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.layout_bumenservice://部门服务
				layout_bumenservice.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				// Unlike the type toggles, an empty extra list shows the not-found toast instead
				// of a refresh that changes nothing.
				if(list_department_all!=null && list_department_all.size()>0){
					list_department_more=get_Department_MoreShow(list_department_all);
					if(list_department_more.size()!=0){
						//判断当前显示的是否是更多
						if(list_department_show.containsAll(list_department_more)){//是更多
							list_department_show.removeAll(list_department_more);
						}else{
							list_department_show.addAll(list_department_more);
						}
						department_Adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.layout_weather://天气
				layout_weather.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				HttpUtil.getWeatherData(this, weatherHandler);
				// Disabled right after the request starts, so taps are ignored until
				// weatherHandler enables it again.
				layout_weather.setEnabled(false);
				break;
				
			// The fixed icons look up their type by display name in list_geren and use the
			// districtId field, with no network check. A missing list or name gives the not-found
			// toast, but theme_top is set before the lookup either way.
			case R.id.image_shengyushouyang://生育收养
				image_shengyushouyang.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				String name="生育收养";
				BSFW_GuideType temp_shengyushouyang=getByName(name,list_geren);
				theme_top=name;
				if(temp_shengyushouyang!=null){
					String typeId=temp_shengyushouyang.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.image_jiaoyukeyan://教育科研
				image_jiaoyukeyan.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));

				String name_jiaoyukeyan="教育科研";
				BSFW_GuideType temp_jiaoyukeyan=getByName(name_jiaoyukeyan,list_geren);
				theme_top=name_jiaoyukeyan;
				if(temp_jiaoyukeyan!=null){
					String typeId=temp_jiaoyukeyan.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.image_jiuyechuangye://就业创业
				image_jiuyechuangye.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				String name_jiuyechuangye="就业创业";
				BSFW_GuideType temp_jiuyechuangye=getByName(name_jiuyechuangye,list_geren);
				theme_top=name_jiuyechuangye;
				if(temp_jiuyechuangye!=null){
					String typeId=temp_jiuyechuangye.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.image_yiliaoweisheng://医疗卫生
				image_yiliaoweisheng.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				String name_yiliaoweisheng="医疗卫生";
				BSFW_GuideType temp_yiliaoweisheng=getByName(name_yiliaoweisheng,list_geren);
				theme_top=name_yiliaoweisheng;
				if(temp_yiliaoweisheng!=null){
					String typeId=temp_yiliaoweisheng.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.image_shehuijiuzhu://社会救助
				image_shehuijiuzhu.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				String name_shehuijiuzhu="社会救助";
				BSFW_GuideType temp_shehuijiuzhu=getByName(name_shehuijiuzhu,list_geren);
				theme_top=name_shehuijiuzhu;
				if(temp_shehuijiuzhu!=null){
					String typeId=temp_shehuijiuzhu.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.image_chujinrujin://出境入境
				image_chujinrujin.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				String name_chujinrujin="出境入境";
				BSFW_GuideType temp_chujinrujin=getByName(name_chujinrujin,list_geren);
				theme_top=name_chujinrujin;
				if(temp_chujinrujin!=null){
					String typeId=temp_chujinrujin.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.image_nashuijiaoshui://纳税缴费
				image_nashuijiaoshui.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				
				String name_nashuijiaoshui="纳税缴费";
				BSFW_GuideType temp_nashuijiaoshui=getByName(name_nashuijiaoshui,list_geren);
				theme_top=name_nashuijiaoshui;
				if(temp_nashuijiaoshui!=null){
					String typeId=temp_nashuijiaoshui.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.image_hunyinghuji://婚姻户籍
				image_hunyinghuji.startAnimation(new AnimationUtil(this).getAlphaAnimation(this, 1));
				// This icon looks up the type named 户籍.
				String name_huji="户籍";
				BSFW_GuideType temp_huji=getByName(name_huji,list_geren);
				theme_top=name_huji;
				if(temp_huji!=null){
					String typeId=temp_huji.getServerId();
					first_ServerId=typeId;
					getGuideList(1, 10, typeId, districtId);
				}else{
					Toast.makeText(WoYaoBan_Activity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				}
				break;
		}
		
	}
	
	
}
