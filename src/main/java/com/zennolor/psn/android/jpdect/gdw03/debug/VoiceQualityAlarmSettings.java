/*
 * Debug screen for two RSSI thresholds, normal and bad. Each edit goes through onPreferenceChange,
 * which accepts only integers from -100 to 0. A rejected edit leaves the stored value and summary
 * unchanged. setSummary shows the stored value, or a checked fallback taken from the field text or
 * a string-resource default. Close and back both finish and return to StartActivity without
 * writing anything themselves.
 */
package com.zennolor.psn.android.jpdect.gdw03.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

public class VoiceQualityAlarmSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private EditTextPreference mRssiNormalThresholdNumber;
	private EditTextPreference mRssiBadThresholdNumber;
	private SharedPreferences mSharedPreferences;
	private Preference mClose;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.debug_voice_quality_alarm_settings);
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		mRssiNormalThresholdNumber = (EditTextPreference)findPreference(getString(R.string.keyRssiNormalThresholdNumber));
		mRssiNormalThresholdNumber.setOnPreferenceChangeListener(this);
		
		mRssiBadThresholdNumber = (EditTextPreference)findPreference(getString(R.string.keyRssiBadThresholdNumber));
		mRssiBadThresholdNumber.setOnPreferenceChangeListener(this);
		
		
		mClose = findPreference(getText(R.string.keyClose));
		mClose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference){
				closeActivity();
				return false;
			}
		});

		setSummary();
	
	};
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		// The edit dialogs deliver text, so newValue is read as a String; a null value skips
		// validation and is rejected.
		String rssi = (String)newValue;
		boolean isCorrect = false;
		if (rssi != null){
			try{
				final int value = Integer.parseInt(rssi);
				// Accepted range is -100 to 0 inclusive: "-65" passes, while "5" or "-101" returns
				// false and the old value stays.
				if (value > 0 || value < -100){
					return isCorrect;
				}
			} catch (Exception e) {
				// Non-numeric text such as "abc" or "" fails to parse and is rejected the same
				// way.
				return isCorrect;
			}
			// The summary shows the parsed integer, so "-065" is displayed as "-65".
			preference.setSummary(Integer.toString((Integer.parseInt(rssi))));
			isCorrect = true;
		}
		return isCorrect;
	}
	
	private void setSummary() {
		String rssiNormalStr = mRssiNormalThresholdNumber.getText();
		// An empty or unset field falls back to the resource default before the range check.
		if (rssiNormalStr == null || rssiNormalStr.length() == 0) {
			rssiNormalStr = getString(R.string.defaultValueRssiNormalThreshold);
		}
		try {
			int value = Integer.parseInt(rssiNormalStr);
			if (value > 0 || value < -100){
				rssiNormalStr = getString(R.string.defaultValueRssiNormalThreshold);
			}
		} catch (Exception e) {
			rssiNormalStr = getString(R.string.defaultValueRssiNormalThreshold);
		}
		// The validated text is used only when no value is stored under the key; a stored value is
		// shown as it is.
		mRssiNormalThresholdNumber.setSummary(String.valueOf(mSharedPreferences.getString(getString(R.string.keyRssiNormalThresholdNumber), rssiNormalStr)));

		
		// Same fallback and range check as above, for the bad-signal threshold.
		String rssiBadStr = mRssiBadThresholdNumber.getText();
		if (rssiBadStr == null || rssiBadStr.length() == 0) {
			rssiBadStr = getString(R.string.defaultValueRssiBadThreshold);
		}
		try {
			int value = Integer.parseInt(rssiBadStr);
			if (value > 0 || value < -100){
				rssiBadStr = getString(R.string.defaultValueRssiBadThreshold);
			}
		} catch (Exception e) {
			rssiBadStr = getString(R.string.defaultValueRssiBadThreshold);
		}
		mRssiBadThresholdNumber.setSummary(String.valueOf(mSharedPreferences.getString(getString(R.string.keyRssiBadThresholdNumber), rssiBadStr)));

	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	/**
	 * Nothing is saved here; accepted values were already persisted when onPreferenceChange
	 * returned true.
	 */
	private void closeActivity(){
		finish();
		Intent intent = new Intent(getApplicationContext(), StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
