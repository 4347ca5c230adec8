/*
 * Wires the model, view and controller singletons together and starts the app's screens.
 * createSystem registers the controller as listener for view, call and other model events, builds
 * the own MAC address, then either clears base info and sends an INITIAL UI event or passes the
 * current view back to setView. startSystem launches the activity class the view manager reports,
 * or StartActivity, only when no activity exists. startReceiver registers the headset receiver.
 */
package com.zennolor.psn.android.jpdect.gdw03;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.HeadsetStateReceiver;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class Factory {
	public static void createSystem(){
		// Model作成
		ModelInterface mif = ModelInterface.getInstance();
		CallInterface call = mif.getCallInterface();
		// View作成
		ViewManager view = ViewManager.getInstance();
		// Controller作成
		ControllManager con = ControllManager.getInstance();

		// Viewの呼び出しイベントを通知
		view.addListener(con);

		// Callの呼び出しイベントを通知
		call.addCallEventListener(con);

		// その他のイベントを通知
		mif.addOtherEventListener(con);

		// 自身のMACアドレスを生成する
		mif.createOwnMacAddress();

		// In the initial model state, all base info is cleared and the controller gets an INITIAL
		// event, unless the view is already BASE_SEARCH; in every other case the current view is
		// handed back to setView.
		if (mif.isInitial() && (view.getView() != VIEW_KEY.BASE_SEARCH)) {

			mif.clearAllBaseInfo();

			con.uiEventSend(VIEW_ITEM.INITIAL);
		} else {
			ViewManager.getInstance().setView(view.getView());
		}
	}

	public static void startSystem(final Context context, Intent intent) {
		if (!ViewManager.getInstance().isActivityExist()) {
			Class<?> activity = ViewManager.getInstance().getActivity();
			// With no activity class from the view manager, StartActivity is launched instead.
			if (activity == null) {
				activity = StartActivity.class;
			}
			Log.d("Factory", "startSystem:" + String.valueOf(activity));

			intent.setClass(context, activity);
			// Starting an activity from a non-Activity context needs NEW_TASK; setFlags also
			// replaces any flags the caller put on the intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startReceiver(final Context context) {
		// レシーバーの登録
		context.registerReceiver(HeadsetStateReceiver.getInstance(),
				HeadsetStateReceiver.getIntentFilter());
	}

	public static boolean isStartSystem() {
		return ViewManager.getInstance().isStartActivity();
	}
}
