/*
 * Drives the vibrator for ringing and for button taps, each gated by a system setting. Ringing is
 * a self-reposting Handler loop that runs until stopRingVibrator removes the pending message and
 * cancels the vibrator. The vibrator, handler and timings are static, so all instances share them
 * and the most recently constructed instance sets them.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;

public class VibraterControl {
    private Context mContext;
    private static Vibrator mVibrator;
    private static Handler mHandler;
    private static int mInterval;
    private static int mDuration;
    private static final int VIB_RING_INTERVAL = 1000;
    private static final int VIB_RING_DURATION = 1000;

    public VibraterControl(Context context) {
        this.mContext = context;
        mVibrator = (Vibrator)context.getSystemService( Context.VIBRATOR_SERVICE );
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one.
        mHandler = new MyHandler();
    }

    /**
     * Vibrate mode gives true; normal mode gives true only if VIBRATE_WHEN_RINGING is nonzero,
     * with a missing setting read as 0; silent mode gives false.
     */
    private boolean isRingVibrator() {
        boolean isVibrator = false;
        AudioManager am = (AudioManager)MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getRingerMode();
        if( mode == AudioManager.RINGER_MODE_VIBRATE ) {
            isVibrator = true;
        } else if( mode == AudioManager.RINGER_MODE_NORMAL ) {
            int vibrate = Settings.System.getInt(mContext.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
            if(vibrate != 0) isVibrator = true;
        }
        return isVibrator;
    }

    public void startRingVibrator(){
        if( isRingVibrator() == false ) {
            return;
        }
        // Stops any running loop first, so that two self-posting messages never run at once.
        stopRingVibrator();
        mDuration = VIB_RING_DURATION;
        mInterval = VIB_RING_INTERVAL;
        mHandler.sendEmptyMessage(0);
    }

    public void stopRingVibrator(){
        mHandler.removeMessages(0);
        mVibrator.cancel();
        mDuration = 0;
        mInterval = 0;
    }

    private boolean isButtonVibrator() {
        boolean isVibrator = false;
        try{
            int vibrate = Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED);
            if(vibrate != 0) isVibrator = true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isVibrator;
    }

    public void startButtonVibrator(){
        if( isButtonVibrator() == false ) {
            return;
        }
        mVibrator.vibrate(80);
    }

    private static class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next message is due mInterval + mDuration after this one; with both at 1000 ms
            // that is a 2 s cycle of 1 s vibration and 1 s pause.
            mHandler.sendEmptyMessageDelayed(0, mInterval + mDuration);
            mVibrator.vibrate(mDuration);
        }
    }
}
