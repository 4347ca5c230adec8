/*
 * Builds an AlertDialog with two sliders that set speaker and microphone volume between -2 and +2.
 * Each slider's progress runs from 0 to 4, and volume equals progress plus MIN_VALUE. Every slider
 * callback refreshes the matching label. The caller passes the OK listener and uses the getters
 * and setters to read or preset values. After cancel the dialog reference is dropped and show does
 * nothing, while the sliders stay reachable.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;

public class VolumeDialog implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Volume bounds; the difference MAX_VALUE - MIN_VALUE sets the slider maximum.
	 */
	private final static int MIN_VALUE = -2;
	
	private final static int MAX_VALUE = 2;
	
	private AlertDialog mDialog;
	
	private SeekBar mSpeakerSlider;
	
	private TextView mSpeakerValue;
	
	private SeekBar mMicrophoneSlider;
	
	private TextView mMicrophoneValue;
	
	public VolumeDialog(Context context, DialogInterface.OnClickListener listener) {
		create(context, listener);
	}
	
	public int getSpeakerVolume() {
		return getVolumeFromProgress(mSpeakerSlider.getProgress());
	}
	
	public void setSpeakerVolume(int volume) {
		// Values outside the range are clamped, so 5 becomes progress 4 and -7 becomes progress 0.
		int progress = getProgressFromVolume(volume);
		mSpeakerSlider.setProgress(progress);
		// Updates the label directly as well, so it matches even when no change callback fires.
		updateValueView(mSpeakerSlider);
	}
	
	public int getMicrophoneVolume() {
		return getVolumeFromProgress(mMicrophoneSlider.getProgress());
	}
	
	public void setMicrophoneVolume(int volume) {
		int progress = getProgressFromVolume(volume);
		mMicrophoneSlider.setProgress(progress);
		updateValueView(mMicrophoneSlider);
	}
	
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}
	
	public void cancel() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
	}
	
	private void create(Context context, DialogInterface.OnClickListener listener) {
		// mDialog is still null at construction, so nothing is cancelled on the first call.
		cancel();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_volume, null);
		SeekBar speakerSlider = (SeekBar) view.findViewById(R.id.speaker_slider);
		TextView speakerValue = (TextView) view.findViewById(R.id.speaker_value);
		SeekBar microphoneSlider = (SeekBar) view.findViewById(R.id.microphone_slider);
		TextView microphoneValue = (TextView) view.findViewById(R.id.microphone_value);
		
		// A maximum of 4 gives five positions, mapping to -2 through +2.
		speakerSlider.setMax(MAX_VALUE - MIN_VALUE);
		speakerSlider.setOnSeekBarChangeListener(this);
		microphoneSlider.setMax(MAX_VALUE - MIN_VALUE);
		microphoneSlider.setOnSeekBarChangeListener(this);
		mDialog = new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.volume))
			.setView(view)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the dialog; no listener from the caller runs.
					dialog.cancel();
				}
			})
			.setPositiveButton(R.string.ok, listener)
			.create();
		
		// The fields are assigned after the builder. getValueView compares against them, so
		// callbacks made before this point find no label.
		mSpeakerSlider = speakerSlider;
		mMicrophoneSlider = microphoneSlider;
		mSpeakerValue = speakerValue;
		mMicrophoneValue = microphoneValue;
	}
	
	/**
	 * Chosen by object identity; any other slider gets null and no label update.
	 */
	private TextView getValueView(SeekBar slider) {
		TextView valueView = null;
		
		if (slider == mSpeakerSlider) {
			valueView = mSpeakerValue;
		} else if (slider == mMicrophoneSlider) {
			valueView = mMicrophoneValue;
		}
		
		return valueView;
	}
	
	private void updateValueView(SeekBar slider) {
		TextView valueView = getValueView(slider);
		
		if (valueView != null) {
			// Progress 3 shows "+1", 2 shows "0" and 0 shows "-2"; only positive values get a plus
			// sign.
			int value = slider.getProgress() + MIN_VALUE;
			String text = String.valueOf(value);
			if (value > 0) {
				text = "+" + text;
			}
			valueView.setText(text);
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		updateValueView(seekBar);
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateValueView(seekBar);
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
		updateValueView(seekBar);
	}
	
	/**
	 * Clamps first, then shifts by -MIN_VALUE into slider progress.
	 */
	private int getProgressFromVolume(int volume) {
		int progress = volume;
		
		if (progress < MIN_VALUE) {
			progress = MIN_VALUE;
		} else if (progress > MAX_VALUE) {
			progress = MAX_VALUE;
		}
		
		progress -= MIN_VALUE;
		
		return progress;
	}
	
	/**
	 * No clamping here; the result stays in range because the slider's maximum is 4.
	 */
	private int getVolumeFromProgress(int progress) {
		int volume = progress;
		
		volume += MIN_VALUE;
		
		return volume;
	}
}
