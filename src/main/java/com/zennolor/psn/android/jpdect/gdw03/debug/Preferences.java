/*
 * Debug settings screen for the local terminal number, local port and server IP address. Edits in
 * the three text fields pass through onPreferenceChange, which shows the new value as the summary
 * and writes it to the default shared preferences. The close preference and the back key both lead
 * to closeActivity. That method saves and applies the settings, then returns to StartActivity.
 * Applying means reconfiguring HdvcmManager with the server IP and port, setting the model's own
 * number, and enabling SIP registration with the terminal number.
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
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmAlarm;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	private EditTextPreference mLocalTerminalNumber;
	private EditTextPreference mLocalPort;
	private EditTextPreference mServerIpAddress;
	private Preference mUpdateButton;
	/**
	 * Default shared preferences of the application context; onPreferenceChange and
	 * savePreferences write to it, and setSummary and savePreferences read from it.
	 */
	private SharedPreferences mSharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.debug_preferences);
		// Must be set before setSummary runs at the end of onCreate, because every summary lookup
		// reads from this store.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		mLocalTerminalNumber = (EditTextPreference)findPreference(getString(R.string.keyLocalTerminalNumber));
		mLocalTerminalNumber.setOnPreferenceChangeListener(this);
		
		mLocalPort = (EditTextPreference)findPreference(getString(R.string.keyLocalPort));
		mLocalPort.setOnPreferenceChangeListener(this);
		
		mServerIpAddress = (EditTextPreference)findPreference(getString(R.string.keyServerIpAddress));
		mServerIpAddress.setOnPreferenceChangeListener(this);
		
		mUpdateButton = findPreference(getText(R.string.keyClose));
		mUpdateButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference){
				closeActivity();
				// Returning false reports the click as not handled, but closeActivity has already
				// run by this point.
				return false;
			}
		});
		
		setSummary();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is shown unchecked; returning true also lets the preference persist it, so any
		// text is accepted.
		preference.setSummary((CharSequence) newValue);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(preference.getKey(), (String) newValue);
		editor.commit();
		return true;
	}

	private void setSummary() {
		// Shows the stored string for the key and falls back to the field's current text only when
		// the key has never been stored.
		mLocalTerminalNumber.setSummary(mSharedPreferences.getString(getString(R.string.keyLocalTerminalNumber), mLocalTerminalNumber.getText()));
		
        String port = mLocalPort.getText();
		// A null or empty port becomes "0", so the parse in the log line below gets a number
		// instead of failing on "".
		if (port == null || port.length() == 0) {
			port = "0";
		}
		Log.d("", "port: " + port + " " + Integer.parseInt(port));
		Log.d("", "keyName: " + getString(R.string.keyLocalPort));
		mLocalPort.setSummary(String.valueOf(mSharedPreferences.getString(getString(R.string.keyLocalPort), port)));
		
		mServerIpAddress.setSummary(mSharedPreferences.getString(getString(R.string.keyServerIpAddress), mServerIpAddress.getText()));
	}
	
	/**
	 * Writes the current text of all three fields, then reads them back and applies them; the
	 * later steps use the values just committed.
	 */
	private void savePreferences(){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(getString(R.string.keyLocalTerminalNumber), mLocalTerminalNumber.getText());
		editor.putString(getString(R.string.keyLocalPort), mLocalPort.getText());
		editor.putString(getString(R.string.keyServerIpAddress), mServerIpAddress.getText());
		editor.commit();

		// 設定適用
		try {
			final String ipString = mSharedPreferences.getString(getString(R.string.keyServerIpAddress), mServerIpAddress.getText());
			final int portNum = Integer.parseInt(mSharedPreferences.getString(getString(R.string.localPort), mLocalPort.getText()));
			final String ownerNumber = mSharedPreferences.getString(getString(R.string.keyLocalTerminalNumber), mLocalTerminalNumber.getText());
			
			// If this throws HdvcmConfigException, the own number and the registration steps are
			// skipped and only a warning is logged.
			HdvcmManager.getInstance().initFromConf(ipString, portNum);
			
			try {
				// Waits 100 ms after reconfiguring before setting the own number; an interrupt
				// only prints the trace and the method goes on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The terminal number must be a decimal integer; text such as "12a" throws
			// NumberFormatException, so registration is not enabled.
			ModelInterface.getInstance().setOwnNumber(Integer.parseInt(ownerNumber));
			
			// SIP登録を有効に
			HdvcmAlarm.getInstance().setRegisterUpdated();
			HdvcmManager.getInstance().enableRegister(ownerNumber);
		} catch (HdvcmManager.HdvcmConfigException e) {
			Log.w("initFromConf() error :");
		} catch (NumberFormatException e) {
			Log.w("invalid number setting :");
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	private void closeActivity(){
		// Saving first means settings are applied on both exit paths, the close preference and the
		// back key.
		savePreferences();
		finish();
		Intent intent = new Intent(getApplicationContext(), StartActivity.class);
		// With CLEAR_TOP, if StartActivity is already in the task, the activities above it are
		// removed instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
}
