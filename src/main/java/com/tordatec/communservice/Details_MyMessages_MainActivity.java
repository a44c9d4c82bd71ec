/*
 * Shows one stored personal message, looked up by the "messageId" extra. The DAO query fills the
 * title, date, summary and content views. If no row matches, a short toast appears, and the back
 * arrow closes the screen.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatec.db.dao.impl.My_MessageDaoImpl;
import com.tordatec.db.model.My_Message;

import java.util.ArrayList;

/**
 * 我的消息详细页面
 * */
public class Details_MyMessages_MainActivity extends Activity implements View.OnClickListener {
    private ImageView top_back = null; 
    private TextView txt_city_center = null;//标题
       
    private TextView textView_title = null; //消息标题
    private TextView textView_date = null; //日期
    private TextView textView_jianjie = null; //简介
    private TextView textView_contents = null; //内容
    
    private My_Message my_Message = null; //我的消息实体类
    private String messageId = null;
    private Bundle bundle = null;	
    private My_MessageDaoImpl messageDao = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.details_mymessages_layout);
        // The extras are kept in a field, though they are only read here in onCreate.
        bundle = getIntent().getExtras();
        viewInited();
        this.messageDao = new My_MessageDaoImpl(this);
        if(bundle!=null && bundle.containsKey("messageId")) {
    		messageId=bundle.getString("messageId");
			// Only columns, selection and arguments are passed to find; the other options are
			// null. The first match is used if several rows share the id.
			ArrayList<My_Message> list=(ArrayList<My_Message>)messageDao.find(null, "messageId=?", new String[]{messageId}, null, null, null, null);
                 if(list!=null && list.size()>0) {
                	 my_Message=list.get(0);
                	 if(my_Message!=null) {       
                		 textView_title.setText(my_Message.getTitle());
                		 textView_date.setText(my_Message.getDate());
                		 textView_jianjie.setText(my_Message.getIntroduction());
          			     textView_contents.setText(my_Message.getMessageCon());
                	 }   			
                }else{
        			// The toast fires only when the id is present but no row matched. With no id
        			// at all, the views simply stay empty.
        			Toast.makeText(this, "list.size()==0", Toast.LENGTH_SHORT).show();
        		}
    		} 
    	}
    
    
    /**
     * Binds the four text views that onCreate fills, and sets the header title.
     */
    private void viewInited() {
    	top_back = (ImageView)findViewById(R.id.top_back);
      	top_back.setOnClickListener(this);
      	txt_city_center = (TextView)findViewById(R.id.txt_city_center);
      	txt_city_center.setText("详细信息");
      	
      	textView_title= (TextView)findViewById(R.id.textView_title);//消息标题
      	textView_date= (TextView)findViewById(R.id.textView_date);//日期
      	textView_jianjie= (TextView)findViewById(R.id.textView_jianjie);//简介
     	textView_contents= (TextView)findViewById(R.id.textView_contents);//内容
	}
    
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
		break;
		}
	}
  
}
