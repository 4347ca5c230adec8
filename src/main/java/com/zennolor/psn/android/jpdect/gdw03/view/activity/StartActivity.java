/*
 * Runs the start activity on top of DialActivity. It keeps the shared view manager `vm` and the
 * model pointed at this instance, obeys a one-shot finish flag on start and resume, and builds the
 * options menu from the current view and call-log tab. Menu choices open confirmation dialogs for
 * deleting a call log or for exiting, and their OK buttons hand DELETE or EXIT back to `vm`; Back
 * is routed to each screen's cancel button. Open dialogs are held in fields so that setIns and
 * removeDialog can cancel them, and gallery images are either transferred as wallpaper at once or
 * sent to a crop activity first.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.debug.Preferences;
import com.zennolor.psn.android.jpdect.gdw03.debug.VoiceQualityAlarmSettings;
import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.GalleryHandler;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.DataTransfarType;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

import java.io.File;

public class StartActivity extends DialActivity {

    // 無線LAN接続新規取得を許可する場合
    private final int NONEED_FIRST_WIFI_CONNECT_DETECTION = 0;

    /* ダイアログ */
    private AlertDialog mDialogCallLogAllDelete;
    private AlertDialog mDialogExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("StartActivity", "StartActivity onCreate");

        GeneralSettingsUtility.setInt(getContentResolver(), "NeedFirstWiFiConnectDetection",
                NONEED_FIRST_WIFI_CONNECT_DETECTION);

        // These registrations run before super.onCreate, so `vm` and the model already point at
        // this activity while the superclass creates it.
        vm.setStartActivitySend(true);

        vm.setActivity(this);

        mModelInterface.setContext(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {

        vm.setActivity(this);

        // When isDestory() reports true, the current view is passed back to `vm.setView` so that
        // it is applied again to this instance.
        if (isDestory()) {
            vm.setView(vm.getView());
        }

        super.onRestart();
    }

    @Override
    protected void onStart() {
        // The finish flag is cleared before finish(), so it ends only one activity start;
        // super.onStart still runs because Android requires the superclass call even when
        // finishing.
        if (vm.isFinish()) {
            debugLog(new Throwable(), "FINISH:onStart");
            vm.setFinishOff();
            setVolumeControlStream(AudioManager.STREAM_RING);
            finish();
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        // Same check as in onStart; whichever callback sees the flag first clears it, so the
        // second finds it off.
        if (vm.isFinish()) {
            debugLog(new Throwable(), "FINISH:onResume");
            vm.setFinishOff();
            setVolumeControlStream(AudioManager.STREAM_RING);
            finish();
        }

        super.onResume();

        // While this activity is in front, the hardware volume keys adjust the ring stream.
        setVolumeControlStream(AudioManager.STREAM_RING);

        // The view is re-applied only when what `vm.getActivity()` returns is not equal to this
        // class object; a null result is only logged.
        if (vm.getActivity() != null) {
            if (!vm.getActivity().equals(this.getClass())) {
                vm.setView(vm.getView());
            }
        } else {
            Log.d("StartActivity", "onResume: getActivity() is null.");
        }

        // With the phone idle and the background-incoming flag set, the screen switches to the
        // incoming-call view on every resume.
        if (mModelInterface.getTelephoneState() == TELEPHONE_STATE.IDLE) {
            if (mModelInterface.getBackgroundIncomingflg()) {
                vm.setView(VIEW_KEY.PHONE_INCOMING);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Both items are hidden first, so each case below only turns on what it shows; returning
        // false from this method keeps the menu from being displayed.
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_exit).setVisible(false);

        switch (vm.getView()) {
        case START_DIAL:
            menu.findItem(R.id.action_exit).setVisible(true);
            break;
        case START_SETTING:
        case BASE_SEARCH:
        case REGISTER_TO_BASE:
        case SELECT_BASE:
        case BASE_DETAIL:
        case WIRELESS_AP:
        case DEREGISTRATION:
        case ADD_TO_LIST:
        case SEND_CONTACTS:
        case SELECT_HANDSET:
            break;
        // Both call-log views share the tab logic, and only START_CALL_LOG also gets Exit; for
        // example DIAL_CALL_LOG on TAB_OUTGOING shows just Delete with the outgoing title.
        case START_CALL_LOG:
        case DIAL_CALL_LOG:
            if (vm.getView() == VIEW_KEY.START_CALL_LOG) {
                menu.findItem(R.id.action_exit).setVisible(true);
            }

            switch (vm.getSelectCallLogTab()) {
            case TAB_OUTGOING:
                menu.findItem(R.id.action_delete).setVisible(true);
                menu.findItem(R.id.action_delete).setTitle(R.string.delete_outgoing_calllog);
                break;
            case TAB_INCOMING:
                menu.findItem(R.id.action_delete).setVisible(true);
                menu.findItem(R.id.action_delete).setTitle(R.string.delete_incoming_calllog);
                // Preparing the menu on the incoming tab also reports TOUCH_REFERENCE_CALL_LOG to
                // `vm`, so opening the menu has this side effect.
                vm.otherPress(VIEW_ITEM.TOUCH_REFERENCE_CALL_LOG); // 着信履歴
                break;
            // On the missed tab Delete stays hidden, which matches onOptionsItemSelected offering
            // no delete there.
            case TAB_MISSED:
                break;
            default:
                errorLog(new Throwable(), "Illegal Arguments Error: key=" + vm.getView() + " tab="
                        + vm.getSelectCallLogTab());
                return false;
            }
            break;
        case START_MORE:
            menu.findItem(R.id.action_exit).setVisible(true);
            break;
        // Any view not listed, such as TAM_START, is logged as an error and gets no menu.
        default:
            errorLog(new Throwable(), "Illegal Arguments Error: key=" + vm.getView());
            return false;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog layout is inflated for every selection, even for items that show no dialog;
        // the check box is final so the exit OK listener can read it later.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        TextView dialogTextView = (TextView) dialogView.findViewById(R.id.dialog_message);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_check);

        switch (item.getItemId()) {
        case R.id.action_debug:
            startActivity(new Intent(this, Preferences.class));
            break;
        case R.id.action_test_voice_quality_alarm:
            startActivity(new Intent(this, VoiceQualityAlarmSettings.class));
            break;
        case R.id.action_edit:
        case R.id.action_remove:
            viewToast("No Created");
            break;
        case R.id.action_delete:
            // The delete dialog never shows the "don't ask again" check box.
            checkBox.setVisibility(View.GONE);

            // Delete opens a dialog only in the two call-log views; in any other view the item
            // does nothing but reach super.
            if ((vm.getView() == VIEW_KEY.START_CALL_LOG) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {

                switch (vm.getSelectCallLogTab()) {
                case TAB_OUTGOING:
                    dialogTextView.setText(getString(R.string.dialog_message_delete_outgoing_calllog));
                    break;
                case TAB_INCOMING:
                    dialogTextView.setText(getString(R.string.dialog_message_delete_incoming_calllog));
                    break;
                // The missed tab has no delete dialog and returns through super at once.
                case TAB_MISSED:
                    return super.onOptionsItemSelected(item);
                default:
                    errorLog(new Throwable(), "Illegal Arguments Error: key=" + vm.getView() + " tab="
                            + vm.getSelectCallLogTab());
                    return false;
                }
                /* ダイアログの生成 */
                mDialogCallLogAllDelete = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_title))

                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only OK passes DELETE to `vm`; Cancel just lets the dialog
                                // close.
                                vm.menuKeyPress(VIEW_ITEM.DELETE);

                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

            break;
        case R.id.action_exit:

            // `isExitDialog` decides whether to confirm. If the box is ticked when OK is pressed,
            // `setExitDialog(false)` makes later exits skip straight to the else branch; pressing
            // Cancel leaves the setting alone even when the box is ticked.
            if (mModelInterface.isExitDialog()) {
                dialogTextView.setText(getString(R.string.dialog_message_exit));
                checkBox.setVisibility(View.VISIBLE);
                /* ダイアログの生成 */
                mDialogExit = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))

                .setView(dialogView)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (checkBox.isChecked()) {
                                    mModelInterface.setExitDialog(false);
                                }

                                vm.menuKeyPress(VIEW_ITEM.EXIT);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            } else {
                vm.menuKeyPress(VIEW_ITEM.EXIT);
            }

            break;
        default:
            break;
        }

        // Every item that is not turned away earlier still reaches super, including debug, edit
        // and remove.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clicks the view without the click sound, so Back acts exactly as tapping Cancel; sound
     * effects are switched back on afterwards whatever their previous setting was.
     */
    private void performClick(View v) {
        v.setSoundEffectsEnabled(false);
        v.performClick();
        v.setSoundEffectsEnabled(true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
        // Back is handled on key up. Each listed view is mapped to its cancel button or to
        // START_MORE and returns true to consume the key; any other view falls through to super.
        case KeyEvent.KEYCODE_BACK:

            VIEW_KEY setView = vm.getView();
            switch (setView) {
            case START_SETTING:
            case TAM_START:
            case TAM_PLAY:
                vm.setView(VIEW_KEY.START_MORE);
                return true;
            // REGISTER_TO_BASE shares SELECT_BASE's cancel button.
            case REGISTER_TO_BASE:
                performClick(mBtnSelectBaseCancel);
                return true;
            case SELECT_BASE:
                performClick(mBtnSelectBaseCancel);
                return true;
            case BASE_DETAIL:
                performClick(mBtnBaseDetailCancel);
                return true;
            case WIRELESS_AP:
                performClick(mBtnWirelessApCancel);
                return true;
            case DEREGISTRATION:
                performClick(mBtnDeregistrationCancel);
                return true;
            // Every contact, ringtone, wallpaper and transfer view is cancelled with the same
            // send-contacts cancel button.
            case ADD_TO_LIST:
            case SEND_CONTACTS:
            case SELECT_HANDSET:
            case START_CONTACTS:
            case START_WALLPAPER:
            case START_RINGTONE:
            case SEND_RINGTONE:
            case DATA_TRANSFER_PHONEBOOK_END:
            case SEND_CANCEL:
            case SEND_PROGRESS:
            case SEND_ALL:
                performClick(mButtonSendContactsCancel);
                return true;
            default:
                break;
            }
            break;
        default:
            break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setIns() {

        /* キャンセル処理 */
        cancelExit();
        cancelCallLogAllDelete();
        cancelDialogBase();

        super.setIns();

    }

    /**
     * キャンセル。
     */
    private void cancelDialogBase() {

        closeProgressDialog();
        closeFirmwareUpdatingProgressDialog();
    }

    /* 通話履歴全件削除ダイアログキャンセル */
    public void cancelCallLogAllDelete() {
        // The field is set to null after cancelling, so a second call does nothing.
        if (mDialogCallLogAllDelete != null) {
            mDialogCallLogAllDelete.cancel();
            mDialogCallLogAllDelete = null;
        }
    }

    /* 終了ダイアログキャンセル */
    public void cancelExit() {
        if (mDialogExit != null) {
            mDialogExit.cancel();
            mDialogExit = null;

        }
    }

    /**
     * ギャラリーで選択した画像を転送する。サイズが合わない場合はトリミングを要求する。
     */
    public void startGallarySend(Uri uri) {
        // A null Uri, or one the model cannot resolve to a path, ends the call without any
        // transfer or state change.
        if (uri == null) {
            return;
        }

        String path = mModelInterface.getPathFromUri(uri);

        if (path == null) {
            return;
        }

        // The transfer list is prepared and the type set to WALLPAPER before branching, so both
        // the direct path and the crop path start from that state.
        mCallInterface.copyPsInfoForTransferList();

        vm.setCurrentDataTransferType(DataTransfarType.WALLPAPER);

        GalleryHandler galleryHandler = GalleryHandler.getInstance(this);

        Intent intent;
        // An image that already fits the wallpaper size is transferred as the file itself.
        // Otherwise a crop file is created and stored with setClopFile, and the crop activity is
        // started under REQUEST_CROP_PICK.
        if (galleryHandler.isWallpaperSize(path) == true) {
            requestFileTransfer(new File(path));
        }
        else {
            File clopFile = galleryHandler.createCropFile();
            setClopFile(clopFile);
            intent = GalleryHandler.createRequestCropIntent(uri, clopFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE.REQUEST_CROP_PICK);
        }
    }

    @Override
    public void removeDialog() {

        // Unlike setIns, this does not close the progress dialogs; it cancels only this class's
        // two dialogs, after the superclass has run.
        super.removeDialog();
        cancelExit();
        cancelCallLogAllDelete();
    }
}
