/*
 * Shows one notice in full: title, date, type label, HTML body in a WebView and an optional
 * picture. The notice comes from one of three sources in onCreate: a push payload read by
 * dealDataFromNotify, a Gson-parsed "jsonstr" extra, or a T_Notice row matched by "noticeid".
 * initedView must run before any of them, because each source writes straight into the views. The
 * picture is shown from Constants.SDPATH when the file is already there; otherwise it is
 * downloaded on a worker thread, and the result code comes back through handler to the UI thread.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.controller.webservice.Constants;
import com.controller.webservice.SharePferenceUtil;
import com.google.gson.Gson;
import com.tordatec.controller.utils.LogUtils;
import com.tordatec.db.dao.impl.NoticeDaoImpl;
import com.tordatec.db.model.Notice;
import com.tordatec.downfile.HttpDownloader;
import com.tordatec.jpush.JPushEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 通知公告的详细信息页面
 * */
public class Details_GongGao_MainActivity extends Activity implements View.OnClickListener {
    private ImageView top_back = null; 
    private TextView txt_title = null;//标题
       
    private TextView textView_title=null;//消息标题
    private TextView textView_date=null;//日期
    private TextView txt_gongshitype=null;//公示类型，即新闻类型
    /**
     * Written by whichever source ran last; the image step and setImage read it afterwards.
     */
    private Notice notice=null;//通知公告的实体类
    
    private String jsonstr=null;
    private String noticeid=null;
    
    private HttpDownloader httpDownloader=null;	
    /**
     * Set when a picture is chosen, and read again by the picture click handler.
     */
    private String fileName=null;	
    private ImageView gonggao_pic=null;//图片
    private NoticeDaoImpl noticeDao = null;	
    
    private WebView webView1=null;
    private String downloadurl=null;
    /**
     * Fixed in onCreate and read by both back paths to decide whether to open MainActivity.
     */
    private boolean isNotify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.new_news_info_details_layout);      
        initedView();
        Bundle bundle = getIntent().getExtras();
        noticeDao = new NoticeDaoImpl(this);
        // This runs after initedView because a push payload fills the views at once through
        // setData.
        isNotify = dealDataFromNotify(bundle);
        
        if(!isNotify){
        	// Both extras can be present; the noticeid branch below then replaces this notice and
        	// its views when the row exists.
        	if(bundle!=null && bundle.containsKey("jsonstr"))//传过来的jsonstr
            {
            	this.jsonstr = bundle.getString("jsonstr");
            	Gson gson = new Gson();
            	notice=gson.fromJson(jsonstr, Notice.class);
            	
            	textView_title.setText(notice.getTitle()+"");
            	if (notice.getDate() != null && !(notice.getDate().equals(""))) {
    				textView_date.setText("时间:  " + notice.getDate());
    			} else {
    				// An empty date hides the date row instead of showing a bare label.
    				textView_date.setVisibility(View.GONE);
    			}
            	txt_gongshitype.setText("公示类型："+""+notice.getNoticeType());
    			
    			// Transparent, so the layout behind the WebView shows through.
    			webView1.setBackgroundColor(Color.TRANSPARENT); 
    			String htmlData=notice.getContent();
    			if (htmlData != null) {		
    	             try {
    	                // The catch only fires if the "utf-8" charset name is rejected, and then
    	                // the body stays blank.
    	                String initstr= new String(htmlData.getBytes(),"utf-8");		                
    	                webView1.loadDataWithBaseURL(null,initstr,"text/html", "utf-8", null);		      
    	                } catch (UnsupportedEncodingException e) {
    	               e.printStackTrace();
    	            }
    	       } 
            }
        	
        	if(bundle!=null && bundle.containsKey("noticeid")) {
        		this.noticeid = bundle.getString("noticeid");
        		String sql="select * from T_Notice where noticeid = ?";
    			ArrayList<Notice> list=(ArrayList<Notice>)noticeDao.rawQuery(sql, new String[]{noticeid});
                 if(list!=null && list.size()>0) {
                	 notice=list.get(0);
                	 textView_title.setText(notice.getTitle()+"");
                 	 if (notice.getDate() != null && !(notice.getDate().equals(""))) {
     				textView_date.setText("时间:  " + notice.getDate());
     			    } else {
     				textView_date.setVisibility(View.GONE);
     			    }
                 	txt_gongshitype.setText("公示类型："+""+notice.getNoticeType());
         			
         			webView1.setBackgroundColor(Color.TRANSPARENT); 
         			String htmlData=notice.getContent();
         			 if (htmlData != null) {		
         	            try {
         	                String initstr= new String(htmlData.getBytes(),"utf-8");		                
         	                webView1.loadDataWithBaseURL(null,initstr,"text/html", "utf-8", null);		      
         	                } catch (UnsupportedEncodingException e) {
         	               e.printStackTrace();
         	            }
         	         	}     	        			
                    }
        	}        	
        }
        	// Runs for every launch path and uses whichever notice the branches above produced, if any.
        	String netfilepath = notice == null ? null : notice.getPicurl();
    		// The picture URL is also rejected when it holds the literal text "null", not only
    		// when it is null or empty.
    		if(netfilepath!=null && !netfilepath.equals("null") && !netfilepath.equals("")) {
    			fileName = notice.getPicname();
    			// Only names containing "jpg" that resolve inside SDPATH are used, so the download
    			// and decode never touch a path outside that folder.
    			if(fileName!=null && !fileName.equals("null") && !fileName.equals("") && fileName.contains("jpg") && isInsideSdPath(fileName)) {
    				String filePath  =Constants.SDPATH+fileName;
        			File mfile=new  File(filePath);
			    	if(!mfile.exists())  {	
			    		getFileByServletNetPath(netfilepath, fileName);
			    	}
			    	else {
			    		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
						// The old bitmap is recycled before the new one is set, so its memory is
						// freed at once.
						BitmapDrawable bmpDraw = (BitmapDrawable) gonggao_pic
								.getDrawable();
						if (bmpDraw != null && !bmpDraw.getBitmap().isRecycled()) {
							(bmpDraw.getBitmap()).recycle();
						}
						gonggao_pic.setVisibility(View.VISIBLE);
						gonggao_pic.setImageBitmap(bitmap);	
			    	}
    			}    						
    		}
        }    
    
    /**
     * Looks up every view this screen writes to; the picture stays hidden until a bitmap is
     * loaded.
     */
    private void initedView() {
    	top_back = (ImageView)findViewById(R.id.top_back);
      	top_back.setOnClickListener(this);
      	txt_title = (TextView)findViewById(R.id.txt_city_center);
      	txt_title.setText("公告内容");
      	
      	textView_title= (TextView)findViewById(R.id.textView_title);//消息标题
      	textView_date= (TextView)findViewById(R.id.textView_date);//日期
      	gonggao_pic=(ImageView)findViewById(R.id.gonggao_pic);
      	gonggao_pic.setVisibility(View.GONE);
      	gonggao_pic.setOnClickListener(this);
      	
      	webView1=(WebView)findViewById(R.id.webView1);
      	txt_gongshitype=(TextView)findViewById(R.id.txt_gongshitype);
	}
    
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// A push launch opens MainActivity before closing, so the user lands on the main
			// screen rather than leaving the app.
			if(isNotify ){
				Intent intent = new Intent();
				intent.setClass(Details_GongGao_MainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.gonggao_pic:
			// fileName is only set once a picture URL passes the check, so a notice without a
			// picture opens nothing.
			if(fileName!=null && !fileName.equals("") && !fileName.equals("null")) {							
				Intent intent = new Intent(Details_GongGao_MainActivity.this,ShowOneImageActivity2.class);
				intent.putExtra("fileName", fileName);	
				startActivity(intent);
			}
		break;
		}
	}
   
    /**
     * Starts the same download as getFileByServletNetPath but ignores its result, so no view is
     * updated afterwards.
     */
    private void getFileByPath(String url, final String fileName) {
		
		httpDownloader = new HttpDownloader();
		//后台开启一条线程去下载文件	
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();					   
				httpDownloader.downFile(url, "", fileName);
			}
		}).start();
	}
    
    private void getFileByServletNetPath(String filepath, final String fileName) {
		// The server address is built from the IP, port and platform path that SharePferenceUtil
		// stores for this context.
		String netfilepath="http://"+SharePferenceUtil.get_IP(this)+":"+SharePferenceUtil.get_PORT(this)+"/"+SharePferenceUtil.get_Platform(this);		
		 final String url =netfilepath+"/servlet/FileDownload?filepath="+filepath+"&dispname="+fileName;	
		 // The URL is kept in downloadurl; this method only writes it.
		 downloadurl=url;
		httpDownloader = new HttpDownloader();
		//后台开启一条线程去下载文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Each result code -1, 0 or 1 becomes a message with the same what value; for 0
				// and 1 the file name rides in obj. Any other code sends nothing, and the picture
				// stays hidden.
				int num = httpDownloader.downFile(url, "", fileName);
				if (num == -1) {
					Message msg = Message.obtain();
					msg.what = -1;				
					handler.sendMessage(msg);
				} else if (num == 0) {
					Message msg = Message.obtain();
					msg.what = 0;	
					msg.obj=fileName;
					handler.sendMessage(msg);
				}else if (num == 1) {
					Message msg = Message.obtain();
					msg.what = 1;	
					msg.obj=fileName;
					handler.sendMessage(msg);
				}
			}
		}).start();	
	}  

    // 在onCreate中使用子线程是无法更改view的值，view只能在主线程中修改，handler对象就是解决数据在子线程与主线程之间的传递问题
	Handler handler = new Handler() {		
		// This handler is built while the activity is constructed on the main thread, so its
		// messages run there and may change views.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes mirror the download result: -1 hides the picture, 0 shows the saved file from
			// SDPATH if it exists, 1 shows the file that was already there.
			case -1: {
				//当不能获取到图片时，直接置为visible=GONE
				gonggao_pic.setVisibility(View.GONE);		
			}
				break;
			case 0: {
				String filename = (String) msg.obj;
				// The file name and the file itself are checked again, because a 0 code does not
				// by itself prove a readable jpg exists.
				if(filename!=null && filename.contains("jpg")) {
					String filePath  =Constants.SDPATH+filename;
	    			File mfile=new  File(filePath);
		    		if(mfile.exists()) {
		    			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
						BitmapDrawable bmpDraw = (BitmapDrawable) gonggao_pic
								.getDrawable();
						if (bmpDraw != null && !bmpDraw.getBitmap().isRecycled()) {
							(bmpDraw.getBitmap()).recycle();
						}
						gonggao_pic.setVisibility(View.VISIBLE);				
						gonggao_pic.setImageBitmap(bitmap);	
		    		}	
				}				     		
			}
				break;
			case 1: {
				String filename = (String) msg.obj;
				gonggao_pic.setVisibility(View.VISIBLE);
				// Unlike case 0, the file is decoded without checking that it exists, and the old
				// bitmap is not recycled first.
				gonggao_pic.setImageBitmap(BitmapFactory.decodeFile(Constants.SDPATH + filename));
			}
				break;
			}
		}

	};
	
	/**
	 * Returns the bundle's "isNotify" flag, which is false for a null bundle. When true, it builds
	 * notice from the "notify" parcel and fills the views through setData.
	 */
	public boolean dealDataFromNotify(Bundle bundle){
		boolean isNotify = false;
		if(bundle != null){
			isNotify = bundle.getBoolean("isNotify");
			if(isNotify){
				notice = new Notice();
				JPushEntity jpushEntity = bundle.getParcelable("notify");			
				notice.setContent(jpushEntity.getNoticeContent());
				notice.setDate(jpushEntity.getUpdateDate());	
				notice.setTitle(jpushEntity.getNoticeTitle()); 
				notice.setId(jpushEntity.getNoticeOid());
				String noticetype = jpushEntity.getNoticeType();
				// Type codes "1", "2" and "3" become display labels; any other value is shown as
				// it arrived.
				if("1".equals(noticetype)){
					notice.setNoticeType("公告通知");
				}else if("2".equals(noticetype)){
					notice.setNoticeType("生活设施");
				}else if("3".equals(noticetype)){
					notice.setNoticeType("交通出行");
				}else{
					notice.setNoticeType(jpushEntity.getNoticeType());
				}			
				
				
				notice.setPicurl(jpushEntity.getPicurl());
				notice.setPicname(jpushEntity.getPicname());

				setData();
				
			}
		}
		return isNotify;
	}
	
	/**
	 * Fills the title, date, type and HTML body from notice, the same steps the jsonstr and
	 * noticeid branches do inline. notice must be non-null, and initedView must have run.
	 */
	public void setData(){
		textView_title.setText(notice.getTitle()+"");
    	if (notice.getDate() != null && !(notice.getDate().equals(""))) {
			textView_date.setText("时间:  " + notice.getDate());
		} else {
			textView_date.setVisibility(View.GONE);
		}
    	txt_gongshitype.setText("公示类型："+""+notice.getNoticeType());
		
		webView1.setBackgroundColor(Color.TRANSPARENT); 
		String htmlData=notice.getContent();
		if (htmlData != null) {		
             try {
                String initstr= new String(htmlData.getBytes(),"utf-8");		                
                webView1.loadDataWithBaseURL(null,initstr,"text/html", "utf-8", null);		      
                } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
       } 
		
	}
	
	/**
	 * The base comes from the parent of SDPATH+"x", and a name is accepted only when its canonical
	 * path starts with that directory plus a separator. For "../a.jpg" the target leaves the base,
	 * so the test fails. The added separator also rejects a sibling folder whose name merely
	 * starts with the base's name. An IOException counts as outside.
	 */
	private static boolean isInsideSdPath(String name) {
		try {
			File base = new File(Constants.SDPATH + "x").getCanonicalFile().getParentFile();
			File target = new File(Constants.SDPATH + name).getCanonicalFile();
			return base != null && target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The same picture step as the end of onCreate, reused when a new intent arrives; notice must
	 * be non-null.
	 */
	public void setImage(){
		String netfilepath =notice.getPicurl();
		if(netfilepath!=null && !netfilepath.equals("null") && !netfilepath.equals("")) {
			fileName = notice.getPicname();
			if(fileName!=null && !fileName.equals("null") && !fileName.equals("") && fileName.contains("jpg") && isInsideSdPath(fileName)) {
				String filePath  =Constants.SDPATH+fileName;
    			File mfile=new  File(filePath);
		    	if(!mfile.exists())  {	
		    		getFileByServletNetPath(netfilepath, fileName);
		    	}
		    	else {
		    		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					BitmapDrawable bmpDraw = (BitmapDrawable) gonggao_pic
							.getDrawable();
					if (bmpDraw != null && !bmpDraw.getBitmap().isRecycled()) {
						(bmpDraw.getBitmap()).recycle();
					}
					gonggao_pic.setVisibility(View.VISIBLE);
					gonggao_pic.setImageBitmap(bitmap);	
		    	}
			}    						
		}
	}
	
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.ShowMN("TAG", "isNotify="+isNotify);
			// The isNotify field is only set in onCreate, so this choice follows the first launch,
			// not later push intents.
			if(isNotify ){
				Intent intent = new Intent();
				intent.setClass(Details_GongGao_MainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		}
		// Runs after finish, so the default back handling still receives the key.
		return super.onKeyDown(keyCode, event);

	}

    protected void onNewIntent(Intent intent) {
		// 收到JPush 消息数据的处理
    	super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		// The returned flag is dropped, so isNotify keeps its onCreate value. If the new intent is
		// not a push, notice keeps its old contents and setImage reloads the earlier picture.
		dealDataFromNotify(bundle);
		if(notice!=null){
			setImage();
		}
    }
    
    
}
