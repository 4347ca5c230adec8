/*
 * Shows the answering machine screen as two layouts, a start view with new and total message
 * counts and a play view with the current message number. The current view key comes from vm, and
 * selectView posts selectViewReal to mHandler, so redraws run from the handler's queue. Button
 * taps go to vm as soft key presses. Erase and erase-all first open a confirmation dialog held in
 * mDialog. That dialog is shown again on resume, cancelled on destroy, and dismissed when the
 * screen moves from play back to start. The back key is swallowed on press and reported to vm on
 * release.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

/**
 * Answering machine screen display class
 */
public class TamActivity extends BaseActivity implements View.OnClickListener {

	/** Start screen layout */
	private LinearLayout mStartView;
	/** Play screen layout */
	private LinearLayout mPlayView;
	/** Message widget1 */
	private TextView mMessage1;
	/** Message widget2 */
	private TextView mMessage2;
	/** Play button */
	private Button mPlay;
	/** Erase all button */
	private Button mEraseAll;
	/** On button */
	private Button mAnswerOn;
	/** Off button */
	private Button mAnswerOff;
	/** Skip button */
	private Button mSkip;
	/** Repeat button */
	private Button mRepeat;
	/** Stop button */
	private Button mStop;
	/** Erase button */
	private Button mErase;
	/** Voice call button */
	private Button mSpeaker;
	/** Voice Call button image */
	private ImageView mImageSpeaker;
	/** Speaker text */
	private TextView mTextSpeaker;
	/** Disconnect button */
	private Button mDisconnect;

	/**
	 * Hidden on limited models.
	 */
	private ImageView mTamImageHandset;

	/**
	 * On limited models it shows the close string, centered.
	 */
	private TextView mTamClose;

	/** Dialog manager */
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Show this screen over the lock screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(R.layout.tam);

		//Start screen layout
		mStartView = (LinearLayout) findViewById(R.id.layout_tam_start);
		//Play screen layout
		mPlayView = (LinearLayout) findViewById(R.id.layout_tam_play);
		//Message widget1
		mMessage1 = (TextView) findViewById(R.id.message1);
		//Message widget2
		mMessage2 = (TextView) findViewById(R.id.message2);
		//Play button
		mPlay = (Button) findViewById(R.id.tam_play);
		//Erase all button
		mEraseAll = (Button) findViewById(R.id.tam_erase_all);
		//On button
		mAnswerOn = (Button) findViewById(R.id.tam_answer_on);
		//Off button
		mAnswerOff = (Button) findViewById(R.id.tam_answer_off);
		//Skip button
		mSkip = (Button) findViewById(R.id.tam_skip);
		//Repeat button
		mRepeat = (Button) findViewById(R.id.tam_repeat);
		//Stop button
		mStop = (Button) findViewById(R.id.tam_stop);
		//Erase button
		mErase = (Button) findViewById(R.id.tam_erase);
		//Voice call button
		mSpeaker = (Button) findViewById(R.id.tam_speaker);
		//Voice Call button image
		mImageSpeaker = (ImageView) findViewById(R.id.tam_image_speaker);
		//Speaker text
		mTextSpeaker = (TextView) findViewById(R.id.tam_text_speaker);
		//Disconnect button
		mDisconnect = (Button) findViewById(R.id.tam_end);

		mTamImageHandset = (ImageView) findViewById(R.id.tam_image_handset);
		mTamClose = (TextView) findViewById(R.id.tam_close);

		// The skip, repeat, stop and erase listeners set here are removed or restored later by
		// selectViewReal, depending on the current message number.
		mPlay.setOnClickListener(this);
		mEraseAll.setOnClickListener(this);
		mAnswerOn.setOnClickListener(this);
		mAnswerOff.setOnClickListener(this);
		mSkip.setOnClickListener(this);
		mRepeat.setOnClickListener(this);
		mStop.setOnClickListener(this);
		mErase.setOnClickListener(this);
		mSpeaker.setOnClickListener(this);
		mDisconnect.setOnClickListener(this);

		//Simplified disconnect button on limited models
		if (mModelInterface.isLimited()) {
			// Limited models use a simpler disconnect background and drop the handset icon.
			mDisconnect.setBackgroundResource(R.drawable.selector_02_051_1);
			mTamImageHandset.setVisibility(View.GONE);
			mTamClose.setText(R.string.close);
			mTamClose.setGravity(Gravity.CENTER);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The layout is picked from vm's current key, but the drawing itself is deferred through
		// the handler.
		selectView(vm.getView());
	}

	@Override
	protected void onResume() {
		super.onResume();

		//If this is not the current activity, switch to the current view
		if (! vm.getActivity().equals(this.getClass())) {
			// When another activity owns vm's current view, control is handed back to vm with its
			// own key, and both the redraw and the dialog reshow below are skipped.
			vm.setView(vm.getView());
			return;
		}
		refleshView();

		if (mDialog != null) {
			// Shows again a confirmation dialog that was still pending when the activity left the
			// foreground.
			mDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mDialog != null) {
			// AlertDialog.cancel runs the cancel listener from showDialog, which sends
			// PAUSE_ERASE_RELEASE for an erase confirmation and clears mDialog.
			mDialog.cancel();
		}
	}

	@Override
	public void refleshView() {
		debugLog(new Throwable(), "refleshView");
		selectView(vm.getView());
	}

	@Override
	public void setDialog() {
		debugLog(new Throwable(), "setDialog");
	}

	@Override
	public void setToast() {

	}

	@Override
	public void setIns() {
		cancelDialogBase();
	}

	private void cancelDialogBase() {
		// Closes both progress dialogs kept by the base activity.
		closeProgressDialog();
		closeFirmwareUpdatingProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tam_play:
			vm.softKeyPress(VIEW_ITEM.PLAY_MESSAGES);
			break;
		case R.id.tam_erase_all:
			// Nothing is erased here; ERASE_ALL_MESSAGES is sent only when OK is pressed in the
			// dialog.
			showDialog(VIEW_ITEM.ERASE_ALL_MESSAGES, R.string.confirm_erase_all_messages);
			break;
		case R.id.tam_answer_on:
			vm.softKeyPress(VIEW_ITEM.ANSWER_ON);
			break;
		case R.id.tam_answer_off:
			vm.softKeyPress(VIEW_ITEM.ANSWER_OFF);
			break;
		case R.id.tam_skip:
			vm.softKeyPress(VIEW_ITEM.SKIP);
			break;
		case R.id.tam_repeat:
			vm.softKeyPress(VIEW_ITEM.REPEAT);
			break;
		case R.id.tam_stop:
			vm.softKeyPress(VIEW_ITEM.STOP);
			break;
		case R.id.tam_erase:
			// Playback is paused before asking. OK then sends ERASE, while Cancel, back or an
			// outside tap sends PAUSE_ERASE_RELEASE.
			vm.softKeyPress(VIEW_ITEM.PAUSE_ERASE);
			showDialog(VIEW_ITEM.ERASE, R.string.confirm_erase_message);
			break;
		case R.id.tam_speaker:
			// A detected Bluetooth headset opens the output device chooser. Otherwise, on models
			// with speakerphone support, output toggles between receiver and speaker.
			if (mModelInterface.isDetectBluetoothHeadset()) {
				createDialogChoiceOutputDevice();
				mDialogChoiceOutputDevice.show();
			} else if (mModelInterface.isSupportSpeakerPhone()) {
				if (mModelInterface.isSpeakerOn()) {
					vm.softKeyPress(VIEW_ITEM.RECEIVER);
				} else {
					vm.softKeyPress(VIEW_ITEM.SPEAKER);
				}
				// Clearing the flag disables the button at the next redraw. The
				// clearSpeakerEnabledTimer override below redraws once the base class ends the
				// timer.
				isSpeakerEnabled = false;
				startSpeakerEnabledTimer();
			}
			break;
		case R.id.tam_end:
			vm.softKeyPress(VIEW_ITEM.DISCONNECT);
			break;
		default:
			// Any unexpected view id is only logged.
			errorLog(new Throwable(), "Illegal view id: id=" + v.getId());
		}
	}

	/**
	 * TAM screen display
	 * @param key display content
	 */
	private void selectView(final VIEW_KEY key) {

		DebugLog.d(new Throwable(), "selectView called. key:" + key);
		// The key is copied into the runnable, so the update posted to the handler uses the value
		// passed now.
		this.mHandler.post(new Runnable(){

			final VIEW_KEY finalKey = key;
			public void run(){
				selectViewReal(finalKey);
			}
		});
	}

	/**
	 * TAM screen display
	 * @param key display content
	 */
	private void selectViewReal(VIEW_KEY key) {
		int messageStr;

		// The speaker image and enabled state are set before the switch, so they are refreshed for
		// both layouts and even for an unknown key.
		setSpeakerButtonImage(mImageSpeaker, mTextSpeaker);

		mSpeaker.setEnabled(this.isSpeakerEnabled);
		if (this.isSpeakerEnabled) {
			mSpeaker.setBackgroundResource(R.drawable.selector_02_065_1);
		} else {
			mSpeaker.setBackgroundResource(R.drawable.draw_02_067);
		}

		switch (key) {
		case TAM_START:

			// Whether the play view was visible is recorded before hiding it. A dialog is then
			// dropped only on a play-to-start switch, for example an erase confirmation left open
			// when playback ends. dismiss does not run the cancel listener, so no release key is
			// sent.
			boolean leavingPlay = mPlayView.getVisibility() == View.VISIBLE;
			mStartView.setVisibility(View.VISIBLE);
			mPlayView.setVisibility(View.GONE);

			int newMessages = mCallInterface.getTamMessageNew();
			int totalMessages = mCallInterface.getTamMessageTotal();
			messageStr = R.string.message_new;
			// The label is built as the string, a space, then the count, such as the new-messages
			// string followed by " 3".
			mMessage1.setText(getString(messageStr) + " " + newMessages);
			messageStr = R.string.message_total;
			mMessage2.setText(getString(messageStr) + " " + totalMessages);

			if (mDialog != null && leavingPlay) {
				mDialog.dismiss();
				mDialog = null;
			}

			break;

		case TAM_PLAY:

			mStartView.setVisibility(View.GONE);
			mPlayView.setVisibility(View.VISIBLE);

			int messageNum = mCallInterface.getTamMessageNum();
			// With message number 0 the playback controls lose their listeners, so taps do nothing
			// until a later redraw with a nonzero number restores them.
			if (messageNum == 0) {
				mMessage1.setText("");
				mSkip.setOnClickListener(null);
				mRepeat.setOnClickListener(null);
				mStop.setOnClickListener(null);
				mErase.setOnClickListener(null);
			} else {
				messageStr = R.string.message;
				mMessage1.setText(getString(messageStr) + " " + messageNum);
				mSkip.setOnClickListener(this);
				mRepeat.setOnClickListener(this);
				mStop.setOnClickListener(this);
				mErase.setOnClickListener(this);
			}
			mMessage2.setText("");

			break;

		default:
			errorLog(new Throwable(), "Illegal View: key=" + key);
		}
	}

	/**
	 * Dialog display
	 * @param item dialog items
	 * @param message_id text ID
	 */
	private void showDialog(final VIEW_ITEM item, final int message_id) {

		// Cancelling the previous dialog runs its cancel listener before mDialog is replaced.
		if (mDialog != null) {
			mDialog.cancel();
		}

		// Ok button
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends the confirmed item (ERASE or ERASE_ALL_MESSAGES) and forgets the dialog.
				vm.softKeyPress(item);

				mDialog = null;
			}
		};

		// Cancel processing
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Covers the back key and outside taps. Only the single-message erase needs
				// PAUSE_ERASE_RELEASE to undo its pause.
				if (message_id == R.string.confirm_erase_message) {
					vm.softKeyPress(VIEW_ITEM.PAUSE_ERASE_RELEASE);
				}
				mDialog = null;
			}
		};

		// Cancel button
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same undo as the cancel path, for the Cancel button.
				if (message_id == R.string.confirm_erase_message) {
					vm.softKeyPress(VIEW_ITEM.PAUSE_ERASE_RELEASE);
				}
				mDialog = null;
			}
		};

		mDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title)
			.setMessage(message_id)
			.setPositiveButton(R.string.ok, listener)
			.setOnCancelListener(onCancelListener)
			.setNegativeButton(R.string.cancel, negativeListener)
			.create();
		// Both settings route back-key and outside-tap closes through onCancelListener.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	@Override
	protected void clearSpeakerEnabledTimer() {
		// Redraws after the base timer ends, so the speaker button picks up the current
		// isSpeakerEnabled.
		super.clearSpeakerEnabledTimer();

		this.selectView(vm.getView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// push back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumed here so the base handling never sees the press; the action happens on key
			// up.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// push back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The view manager decides what back means on this screen.
			vm.otherPress(VIEW_ITEM.BACK);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}
}
