/*
 * Shows one stored picture full screen on a black background with no title bar, and closes on any
 * tap. The path is Constants.SDPATH joined directly to the "fileName" intent extra, with no
 * separator added between them.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.controller.webservice.Constants;

/**
 * 全屏显示SDPATH中的一张图片(fileName)，点击关闭
 */
public class ShowOneImageActivity2 extends Activity implements View.OnClickListener{

	private ImageView imageView=null;
	private String fileName=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-bar feature must be requested before setContentView below; Android throws if
		// it is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		fileName=getIntent().getStringExtra("fileName");
		imageView=new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// black view empty instead of failing.
		imageView.setImageBitmap(BitmapFactory.decodeFile(Constants.SDPATH+fileName));
		imageView.setOnClickListener(this);
		setContentView(imageView);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
