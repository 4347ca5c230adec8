/*
 * Wraps java.util.Timer so that each expiry reaches an IF_TimerListener on one handler thread
 * shared by all instances, not on the Timer's own thread. timerStart builds a fresh Timer, Handler
 * and TimerTask, and schedules them once or repeatedly according to TIMER_TYPE.is1Shot. timerStop
 * tears these down and clears the listener, so nothing is delivered afterwards. Both methods are
 * synchronized on the instance.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class IF_Timer {


	private Timer mTimer = null;
	private Handler mHandler = null;
	private Looper mLooper = null;


	//Timer
	static private HandlerThread mHandlerThread =  new HandlerThread("timerThread");
	static private boolean mHandlerThreadStarted = false;
	private TimerTask mTimerTask = null;
	private long mDelay;
	private long mPeriod;
	private TIMER_TYPE mType;
	private IF_TimerListener mListener;

	public IF_Timer(TIMER_TYPE type, long delay, long period) {
		mType = type;
		mDelay = delay;
		mPeriod = period;
		if (!mHandlerThreadStarted) {
			IF_Timer.mHandlerThread.start();
			mHandlerThreadStarted = true;
		}
	}

	public synchronized void timerStart(IF_TimerListener listener) {
		// Restarting cancels the previous timer first, so one instance never has two live
		// schedules.
		if(mTimer != null){
			timerStop();
		}
		mListener = listener;
		mTimer = new Timer();
		mLooper = mHandlerThread.getLooper();
		mHandler = new Handler(mLooper);

		final Handler handler = mHandler;
		mTimerTask = new TimerTask() {
			@Override
			public void run(){
				handler.post(new Runnable(){
					@Override
					public void run(){
						// if timer removed, do not notice.
						IF_TimerListener current = mListener;
						if (current != null) {
							current.sendEndTimer(mType, true);
						}
					}
				});
			}
		};
		// For example CLOSE fires once after mDelay, while TALK fires after mDelay and then every
		// mPeriod.
		if(mType.is1Shot()){
			mTimer.schedule(mTimerTask, mDelay);
		} else {
			mTimer.schedule(mTimerTask, mDelay, mPeriod);
		}

		Log.d(getClass().getSimpleName(), "Start Timer:" + mType);

	}

	/**
	 * Does nothing if never started or already stopped, so repeated calls, also from two threads,
	 * are harmless.
	 */
	public synchronized void timerStop() {
		if(mTimer == null){
			return;
		}
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
		// Drops ticks already queued for this handler; handlers of other IF_Timer instances on the
		// shared looper keep theirs.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mListener = null;
		mTimerTask.cancel();
		mTimerTask = null;
		Log.d(getClass().getSimpleName(), "Stop Timer:" + mType);
	}
}
