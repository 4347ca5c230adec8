/*
 * Shows one confirmation dialog at a time through a process-wide singleton: it inflates a
 * caller-supplied layout, sets its message text and connects two buttons to a listener.
 * getInstance must run before showConfirmDialog, because it stores the Context used for inflating,
 * for string lookup and for the dialog builder. closeConfirmDialog clears that Context, so the
 * next show needs a fresh getInstance call. The listener and Context are static, so each new show
 * replaces what the buttons of an earlier dialog call.
 */
package com.zennolor.psn.android.jpdect.gdw03.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class MessageUtility {
	
	protected ViewManager vm = ViewManager.getInstance();
	
	private static MessageUtility sMessageUtility;
	private int mDialogTitle;
	private static Context sContext;
	private AlertDialog mDialog;
	
	private static OnSelectDataTransferAction sActionListener;
	
	public interface OnSelectDataTransferAction {
		/**
		 * Positive, close dialog(auto) 
		 */
		void doPositiveAction();
		
		/**
		 * Negative, close dialog(auto)
		 */
		void doNegativeAction();
		
		/**
		 * Before display dialog
		 */
		void doBeforeAction();
	}
	
	private MessageUtility() {
		mDialogTitle = R.string.dialog_title;
	}
	
	/**
	 * Every call replaces the stored context, even when the instance already exists.
	 * Synchronization keeps two threads from both creating an instance.
	 */
	public static final synchronized MessageUtility getInstance(Context context) {
		sContext = context;
		if(null == sMessageUtility) {
			sMessageUtility = new MessageUtility();
		}
		return sMessageUtility;
	}
	
	/**
	 * Display confirm dialog
	 * @param layout
	 * @param message1
	 * @param buttonLabels
	 * @param actionListener
	 */
	public void showConfirmDialog(int layout, int message1, String[] buttonLabels, OnSelectDataTransferAction actionListener) {
		showConfirmDialog(layout, sContext.getString(message1), buttonLabels, actionListener);
	}
	
	/**
	 * Display confirm dialog
	 * 
	 * @param layout
	 * @param message1
	 * @param buttonLabels
	 * @param actionListener
	 */
	public void showConfirmDialog(int layout, String message1, String[] buttonLabels, OnSelectDataTransferAction actionListener) {
		// This is stored statically, so the buttons of any earlier dialog that is still open now
		// call this newer listener.
		sActionListener = actionListener;
		/* Update view */
		
		View view = View.inflate(sContext, layout, null);
		
		// The inflated layout must contain a TextView with this id, or findViewById returns null
		// and setText throws.
		TextView txtView = (TextView) view.findViewById(R.id.confirm_dialog_message);
		txtView.setText(message1);
		
		/* Popup message */
		sActionListener.doBeforeAction();
		
		// buttonLabels needs at least two entries: index 0 labels the positive button and index 1
		// the negative one.
		mDialog = new AlertDialog.Builder(sContext).setTitle(mDialogTitle)
				.setView(view)
				.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The view manager's confirm flag is cleared and the dialog dismissed
						// first. doPositiveAction then runs later, posted ahead of any other
						// pending messages on this thread's queue.
						vm.setConfirm(false);
						dialog.dismiss();
						
						(new Handler()).postAtFrontOfQueue(new Runnable() {

							@Override
							public void run() {
								sActionListener.doPositiveAction();
							}
						});
					}
				}).setNegativeButton(buttonLabels[1], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No explicit dismiss here, because the AlertDialog closes itself after a
						// button click.
						sActionListener.doNegativeAction();
					}
				}).create();
		
		mDialog.show();
	}
	
	/**
	 * Close confirm dialog
	 */
	public void closeConfirmDialog() {
		// It only dismisses and clears references if the dialog is showing. Otherwise the stored
		// context is kept.
		if(null != mDialog && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
			sContext = null;
		}
	}
}
