package com.zennolor.psn.android.jpdect.gdw03.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Speaker and microphone volume of a call, each from -2 to +2 as the volume dialog shows them,
 * kept in the app's preferences.
 */
public class DspConfig {
	private static final String KEY_SPEAKER_VOLUME = "dsp_speaker_volume";
	private static final String KEY_MICROPHONE_VOLUME = "dsp_microphone_volume";

	private int mSpeakerVolume = 0;
	private int mMicrophoneVolume = 0;

	public int getSpeakerVolume() {
		return mSpeakerVolume;
	}

	public void setSpeakerVolume(int volume) {
		mSpeakerVolume = volume;
	}

	public int getMicrophoneVolume() {
		return mMicrophoneVolume;
	}

	public void setMicrophoneVolume(int volume) {
		mMicrophoneVolume = volume;
	}

	public void Save(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(KEY_SPEAKER_VOLUME, mSpeakerVolume)
				.putInt(KEY_MICROPHONE_VOLUME, mMicrophoneVolume)
				.apply();
	}

	/**
	 * Volumes never saved are 0, the middle of the range.
	 */
	public void Load(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		mSpeakerVolume = pref.getInt(KEY_SPEAKER_VOLUME, 0);
		mMicrophoneVolume = pref.getInt(KEY_MICROPHONE_VOLUME, 0);
	}
}
