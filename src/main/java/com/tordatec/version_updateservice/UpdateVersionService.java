/*
 * Compares a JSON version file with the installed versionCode and, when the user agrees, downloads
 * and installs the newer APK. checkUpdate must run first and off the main thread, because it does
 * network work and fills apkUrl and apkName, which the download and install steps use;
 * showUpdateVersionDialog then needs the UI thread. The download runs on its own thread, and its
 * result code comes back through the main-looper handler, which shows a failure toast or starts
 * the installer.
 */
package com.tordatec.version_updateservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.controller.webservice.Constants;
import com.tordatec.downfile.HttpDownloader;

import java.io.File;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 版本更新：读取版本文件(url)，有新版本时提示下载并安装APK
 */
public class UpdateVersionService {

	private String url=null;//版本文件地址
	private Context context=null;
	private String apkUrl=null;//新版本APK地址
	private String apkName=null;

	public UpdateVersionService(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * 检查是否有新版本，在调用线程中请求网络
	 */
	public boolean checkUpdate(){
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
				// A relative apkUrl is resolved against the version file's address, so "app.apk"
				// read from .../v/version.json becomes .../v/app.apk; an absolute one is kept as
				// is.
				apkUrl = new URL(new URL(url), jsonObject.getString("apkUrl")).toString();
				// Everything after the last slash, so .../v/app.apk gives app.apk.
				apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
				int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				// Only a strictly greater code counts as new, so an equal one returns false; any
				// failure, a missing key included, also ends in false.
				return jsonObject.getInt("versionCode") > versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 提示更新
	 */
	public void showUpdateVersionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本，是否立即更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				downloadApk();
			}
		});
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	/**
	 * 下载APK到SDPATH
	 */
	private void downloadApk(){
		Toast.makeText(context, "正在下载新版本...", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// 删除以前下载的旧安装包
				new File(Constants.SDPATH + apkName).delete();
				int num = new HttpDownloader().downFile(apkUrl, "", apkName);
				Message msg = Message.obtain();
				msg.what = num;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1, file already present, matches no case and shows nothing.
			switch(msg.what){
			case -1:
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				installApk(new File(Constants.SDPATH + apkName));
				break;
			}
		}
	};

	/**
	 * 安装APK
	 */
	private void installApk(File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context need not be an activity, and starting an activity from another
		// context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
