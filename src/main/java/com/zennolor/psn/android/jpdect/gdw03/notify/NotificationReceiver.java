/*
 * Routes broadcast intents to listeners registered by action name. addListener and removeListener
 * maintain a static list shared by every receiver instance. onReceive finds the first entry whose
 * action matches, brings up BrankActivity and starts the system through Factory. A worker thread
 * then waits until ViewManager reports a running activity and posts the listener's sendNotify call
 * back through a Handler. A listener must be in the list before the broadcast arrives, or the
 * intent is ignored.
 */
package com.zennolor.psn.android.jpdect.gdw03.notify;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * BroadCast Receiver クラス<br>
 *
 */
public class NotificationReceiver extends BroadcastReceiver {
	/** TAG */
	private static final String TAG = "NotificationReceiver";

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the receiver, and sendNotify runs there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * リスナー<br>
	 */
	public static  List<NotificationReceiverBase> listenerList = new ArrayList<NotificationReceiverBase>();

	/**
	 * リスナー通知内部クラス<br>
	 *
	 */
	private static class NotificationReceiverBase {
		/** アクション名。 */
		String actionName;

		/** リスナー。 */
		IF_NotifyListener listener;

		/**
		 * <br>
		 * @param actionName アクション名
		 * @param listener リスナー
		 */
		NotificationReceiverBase(String actionName, IF_NotifyListener listener) {
			Log.d("NotificationReceiverBase", "NotificationReceiverBase() add NotifyListener intentAction=" + actionName);
			this.actionName = actionName;
			this.listener = listener;
		}
	}

	/* (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d(TAG, "onReceive() Intent:action=" + action + " flag=" + Integer.toHexString(intent.getFlags()));

		//コンテントプロバイダが使えるかどうかの確認
		ContentResolver resolver = context.getContentResolver();
		// Without a ContentResolver the broadcast is dropped before any listener is looked up.
		if ( resolver == null ){
			return; //何もしない
		}

		for (NotificationReceiverBase listener : listenerList) {
			if (action.equals(listener.actionName)) {
				try {
						// BrankActivity is launched only while ViewManager does not report
						// destroy. NEW_TASK is needed because a receiver context has no activity
						// task to start into.
						if ( false == ViewManager.getInstance().isDestroy()){
							Intent brankIntent = new Intent(context, BrankActivity.class);
							brankIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(brankIntent);
						}

						Factory.startSystem(context, intent);

					//Activityが起動するまで待機
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Polls every 100 ms. An interrupted sleep is swallowed and the loop
							// keeps waiting, so sendNotify is only posted once an activity exists.
							while (ViewManager.getInstance().isActivityExist() == false) {
								try {
									Log.d(TAG, "wait for Activity start");
									Thread.sleep(100);
								} catch (Exception e) {
								}
							}

							Log.d(TAG, "Activity is running");


							//mainスレッドに送信
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (listener.listener != null) {
										listener.listener.sendNotify(intent);
										Log.d(TAG, "sendNotify");
									}
								}
							});
						}
					}).start();
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
				}

				// Only the first matching entry is served, even if the same action was added more
				// than once.
				break;
			}
		}
	}

	/**
	 * リスナー登録
	 * @param intentAction アクション名
	 * @param listener リスナー
	 */
	public static void addListener(String intentAction, IF_NotifyListener listener) {
		Log.d(TAG, "addListener() intentAction=" + intentAction);
		// There is no duplicate check, so adding the same action twice keeps two entries and
		// onReceive uses the earlier one.
		NotificationReceiverBase data = new NotificationReceiverBase(intentAction, listener);
		listenerList.add(data);
	}

	/**
	 * リスナー通知失効
	 * @param intentAction アクション名
	 */
	public static void removeListener(String intentAction) {
		Log.d(TAG, "removeListener() intentAction=" + intentAction);
		for (NotificationReceiverBase listener : listenerList) {
			if (intentAction.equals(listener.actionName)) {
				// The break right after remove ends the for-each before its iterator can step over
				// the modified list. Only the first entry with this action is removed.
				listenerList.remove(listener);
				Log.d(TAG, "removeListener() remove success");
				break;
			}
		}
	}
}
