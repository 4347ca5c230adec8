package com.zennolor.psn.android.jpdect.gdw03.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Progress dialog that runs a list of steps on a background thread, one after another, and then
 * one follow-up on the UI thread. Every method may be called from any thread; dialog work is
 * done on the UI thread.
 */
public class AsyncDialog {

	private final Context mContext;

	/** Number of steps shown as a progress bar; 0 shows a spinner. */
	private final int mMode;

	/** String resource id of the message. */
	private final int mMessage;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ProgressDialog mDialog;

	/** Id of the current run; cancel moves it on so that the run stops. */
	private final AtomicInteger mRunId = new AtomicInteger();

	private volatile boolean mBusy;

	private final Runnable mShow = new Runnable() {
		@Override
		public void run() {
			if (mDialog == null) {
				mDialog = new ProgressDialog(mContext);
				mDialog.setMessage(mContext.getString(mMessage));
				if (mMode > 0) {
					mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mDialog.setMax(mMode);
				}
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(false);
			}
			if (!mDialog.isShowing()) {
				mDialog.setProgress(0);
				mDialog.show();
			}
		}
	};

	private final Runnable mDismiss = new Runnable() {
		@Override
		public void run() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};

	public AsyncDialog(Context context, int mode, int message) {
		mContext = context;
		mMode = mode;
		mMessage = message;
	}

	/**
	 * True from run until its follow-up starts, unless cancelled.
	 */
	public boolean isBusy() {
		return mBusy;
	}

	/**
	 * Stops the current run: the remaining steps and the follow-up are skipped. The dialog closes.
	 */
	public void cancel() {
		mRunId.incrementAndGet();
		mBusy = false;
		dismissDialog();
	}

	/**
	 * Shows the dialog and runs the steps in order on a background thread. When they are done the
	 * dialog closes and after runs on the UI thread.
	 */
	public void run(final Runnable after, final Runnable[] runnables) {
		final int id = mRunId.incrementAndGet();
		mBusy = true;
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < runnables.length && id == mRunId.get(); i++) {
					runnables[i].run();
					final int done = i + 1;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mDialog != null && id == mRunId.get()) {
								mDialog.setProgress(done);
							}
						}
					});
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (id != mRunId.get()) {
							return;
						}
						mBusy = false;
						mDismiss.run();
						after.run();
					}
				});
			}
		}).start();
	}

	public void showDialog() {
		onUiThread(mShow);
	}

	public void dismissDialog() {
		mHandler.removeCallbacks(mShow);
		onUiThread(mDismiss);
	}

	/**
	 * Drops a show that has not happened yet and closes the dialog if it is up.
	 */
	public void clearPendingProgressDialog() {
		dismissDialog();
	}

	private void onUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
