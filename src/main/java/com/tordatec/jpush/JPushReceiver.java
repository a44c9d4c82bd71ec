/*
 * Reacts to two push broadcasts and ignores any other action. When the user opens a notification,
 * its JSON extra is parsed into a JPushEntity and handed to the notice detail screen. When a
 * custom message arrives, its JSON extra is parsed into a My_Message, saved in the local message
 * table, and then shown as a system notification whose tap opens that message's detail screen with
 * its messageId.
 */
package com.tordatec.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.tordatec.communservice.Details_GongGao_MainActivity;
import com.tordatec.communservice.Details_MyMessages_MainActivity;
import com.tordatec.db.dao.impl.My_MessageDaoImpl;
import com.tordatec.db.model.My_Message;

/**
 * 极光推送接收：打开的通知公告显示其详细页面，自定义消息存入我的消息并发出通知
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Channel id used from API 26 on; creating a channel again with an existing id does not add a
	 * second one.
	 */
	private static final String CHANNEL_ID = "my_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 用户点击打开了通知公告
			JPushEntity jPushEntity = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), JPushEntity.class);
			Intent i = new Intent(context, Details_GongGao_MainActivity.class);
			i.putExtra("isNotify", true);
			i.putExtra("notify", jPushEntity);
			// A receiver's context is not an activity, and starting an activity from it without
			// this flag throws.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 收到自定义消息
			My_Message my_Message = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), My_Message.class);
			new My_MessageDaoImpl(context).insert(my_Message);
			showNotification(context, my_Message);
		}
	}

	/**
	 * 通知栏显示消息，点击打开我的消息详细页面
	 */
	private void showNotification(Context context, My_Message my_Message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// NotificationChannel and the two-argument Builder exist only from API 26, so older
		// versions use the one-argument Builder.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "我的消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent i = new Intent(context, Details_MyMessages_MainActivity.class);
		i.putExtra("messageId", my_Message.getMessageId());
		// 每条消息各自的请求码，点击打开的是这条消息
		int id = my_Message.getMessageId().hashCode();
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, and FLAG_IMMUTABLE is required when targeting API 31 and up.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(my_Message.getTitle())
				.setContentText(my_Message.getIntroduction())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
