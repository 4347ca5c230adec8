package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.OnWriteContactListener;
import com.zennolor.psn.android.jpdect.gdw03.model.db.TemporaryContacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.GalleryHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.AsyncDialog;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusLayout;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager.SendContactsMenuType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener
                                                        ,TextWatcher, AdapterView.OnItemClickListener
                                                        ,MessageUtility.OnSelectDataTransferAction {


     private LinearLayout mSendContactsBody;

     private List<IF_Contacts.Contact> mContactList = new ArrayList<IF_Contacts.Contact>();

     private AsyncDialog mAsyncDialog;

     private ReadAsyncTask readAsyncTask;

     private Context mContext;

     private AlertDialog mDialogCfmDeregist;

     private AlertDialog mDialogBaseDetail;

     private AlertDialog mDialogSelect;



    private List<PsInfoForTransfer> getPsInfoForTransferList() {

        return mCallInterface.getPsInfoForTransferList();
    }

     @Override
     public void doPositiveAction() {
         // A new task is created each time, because an AsyncTask can be executed only once.
         // Progress is set before execute, since doInBackground stops as soon as it finds progress
         // off.
         readAsyncTask = new ReadAsyncTask();
         vm.setProgress(true);
         readAsyncTask.execute(Integer.valueOf(0));

     }

     @Override
     public void doNegativeAction() {
         // Declining the send-all confirmation returns to the More tab.
         vm.setRecordViewItem(null);
         vm.softKeyPress(VIEW_ITEM.TAB_MORE);

     }

     @Override
     public void doBeforeAction() {
     }

     private AsyncDialog getConfirmSaveContatsDialog (int count) {
         AsyncDialog dialog = getAsyncDialog(count, R.string.message_save_progress);
         return dialog;
     }

     /**
      * Created only once and then reused, so the mode and message of the first call stay in
      * effect. A later call with a different count gets the same dialog until
      * cancelQueryContactsCountAsyncDialog sets the field back to null.
      */
     private AsyncDialog getAsyncDialog (int mode, int message){
         if (mAsyncDialog == null){
             mAsyncDialog = new AsyncDialog(this, mode, message);
         }
         return mAsyncDialog;
     }

     private void cancelQueryContactsCountAsyncDialog() {
         if (mAsyncDialog != null) {
             Log.d("DialActivity", "cancelQueryContactsCountAsyncDialog() cancel");
             mAsyncDialog.cancel();
             // Cleared so the next request builds a new dialog with its own mode.
             mAsyncDialog = null;
         }
     }

     /**
      *  カウントを取って場合分け
      */
     public void queryContactsCount() {

         List<Runnable> runnableList = new ArrayList<Runnable>();

         Runnable queryContactsCountRunnable = createQueryContactsCountRunnable();
         runnableList.add(queryContactsCountRunnable);

         final Runnable[] runnables = runnableList.toArray(new Runnable[runnableList.size()]);
         final Activity parentActivity = this;
         // While this flag is set, onPause closes the confirm dialog and cancels the async dialog.
         vm.setConfirm(true);
         final AsyncDialog confirmDialog = getConfirmSaveContatsDialog(0);
         confirmDialog.run(new Runnable() {

             @Override
             public void run() {
                 MessageUtility messageUtility = MessageUtility.getInstance(parentActivity);
                 String confirmTitle = getString(R.string.message_confirm_send_all_level1);

                 if (ModelInterface.getInstance().isLimited()) {
                     confirmTitle = getString(R.string.dialog_message_export_minutes);

                 }
                 int maxPnSize=getResources().getInteger(R.integer.max_contacts);

                 // Too many phone numbers to send at once
                 if(vm.getTotalContactsPhoneNumber() > maxPnSize){

                     confirmTitle = getString(R.string.message_confirm_send_all_level2);

                 }


                 int layoutId = R.layout.confirm_dialog;

                 messageUtility.showConfirmDialog(
                         layoutId,
                         confirmTitle,
                         mContext.getResources().getStringArray(R.array.button_action2),
                         (DialActivity) parentActivity);
                 Log.d("DialActivity", "queryContactsCount() Runnable end");
             }

         }, runnables);

     }

     private Runnable createQueryContactsCountRunnable() {
         return new Runnable(){

             @Override
             public void run() {
                 // Runs as the background step of the confirm dialog. Its total is what the
                 // confirm runnable compares against max_contacts.
                 int phoneNumberCount = mModelInterface.getPhonenumberCount();
                 vm.setTotalContactsPhoneNumber(phoneNumberCount);
                 Log.d("DialActivity", "createQueryContactsCountRunnable() count=" + phoneNumberCount);
             }
         };
     }

     private Runnable createContact2FileRunnable(final IF_Contacts.Contact contact
            , final SendContactsTextView.CountHolder countHolder
            , final boolean isCheck
            , final boolean isSelectedHandset
            , final OnWriteContactListener.OutputFileType outputFileType) {

        return new Runnable(){
            // Set when the screen has already left the send or add views before this contact is
            // processed. The finally blocks check it, so an aborted contact is never added to the
            // counts.
            private boolean abort;

            @Override
            public void run() {
                VIEW_KEY currentView = vm.getView();
                if (currentView != VIEW_KEY.SEND_CONTACTS && currentView != VIEW_KEY.ADD_TO_LIST) {
                    abort = true;
                    return ;
                }

                // Skips a contact whose name is unchecked, unless isCheck forces every contact to
                // be written.
                if (!contact.isDisplayNameChecked() && !isCheck) {

                    return;
                }

                // In ALL mode the name is always marked checked. The photo is written first, only
                // when not limited and a bitmap exists. The contact data is written after it, and
                // the early return skips the per-type handling below.
                if(outputFileType == OnWriteContactListener.OutputFileType.ALL){
                    contact.setIsDisplayNameChecked(true);
                    boolean isPhotoCheckOn=false;
                    boolean isContactCheckOn = false;
                 try {
                 if(!ModelInterface.getInstance().isLimited()) {
                    if(contact.createPhotoBitmap() != null){
                    contact.setIsPhotoChecked(true);
                    isPhotoCheckOn = mModelInterface.onWrite(contact, false,
                        true);
                    } else {
                        contact.setIsPhotoChecked(false);
                    }
                 }
                    mModelInterface.onWrite(contact, true, false);
                    isContactCheckOn = true;

                 } finally {
                    if (abort) {
                        return;
                    }
                    // The flags are set only after onWrite returns, so a write that throws adds
                    // nothing to the counts.
                    if (isContactCheckOn) {
                        // Counts phone numbers, not contacts. A contact with three numbers adds 3,
                        // which matches the per-number total compared against max_contacts.
                        countHolder.countDisplayName += contact.getPhoneNumberList().size();
                        android.util.Log.d("TEST", "countHolder.countDisplayName=" + countHolder.countDisplayName);
                    }
                    if (isPhotoCheckOn) {
                        countHolder.countPhoto++;
                        android.util.Log.d("TEST", "countHolder.countPhoto=" + countHolder.countPhoto);
                    }

                 }
                    return;
                }

            // Outside ALL mode, the name is marked checked only when isCheck forces it, and never
            // for a photo-only transfer.
            if(outputFileType != OnWriteContactListener.OutputFileType.PHOTO){
                     if (isCheck){
                         contact.setIsDisplayNameChecked(true);
                     }
                }
                boolean isPhotoCheckOn = false;

                boolean isContactCheckOn = false;

                 try {
                        if (outputFileType != OnWriteContactListener.OutputFileType.PHOTO) {
                            mModelInterface.onWrite(contact, true,
                                     false);
                             isContactCheckOn = true;
                        }

                        vm.setCurrentContact(contact);

                if(outputFileType != OnWriteContactListener.OutputFileType.CONTACTS) {
                        if(!ModelInterface.getInstance().isLimited()) {
                            Bitmap bitmap = contact.createPhotoBitmap();

                        // When forced by isCheck, the photo check is turned on and then cleared
                        // again if there is no bitmap or the write reports failure. Otherwise the
                        // contact's existing photo check decides the write.
                        if (isCheck) {
                            contact.setIsPhotoChecked(true);
                            if (bitmap != null) {
                            isPhotoCheckOn = mModelInterface.onWrite(contact, false,
                                     true);
                            }
                            if (!isPhotoCheckOn) {
                                contact.setIsPhotoChecked(false);
                            }

                        } else {
                            if (contact.isPhotoChecked() && bitmap != null) {
                             isPhotoCheckOn = mModelInterface.onWrite(contact, false,
                                      true);
                        }
                    }
                    }
                }
                } finally {
                    if (abort) {
                        return;
                    }

                    if (isContactCheckOn) {

                        countHolder.countDisplayName += contact.getPhoneNumberList().size();
                        android.util.Log.d("TEST", "countHolder.countDisplayName=" + countHolder.countDisplayName);
                    }

                    if (isPhotoCheckOn) {
                        countHolder.countPhoto++;
                        android.util.Log.d("TEST", "countHolder.countPhoto=" + countHolder.countPhoto);
                    }
                }

             }
        };
    }

     private List<Runnable> createContact2FileRunnableList(List<IF_Contacts.Contact> contacts
             ,SendContactsTextView.CountHolder countHolder, boolean isCheck, boolean isSelectedHandset,OnWriteContactListener.OutputFileType outputFileType) {

        if (contacts == null || contacts.size() == 0) {
            return null;
        }
        List<Runnable> runnableList = new ArrayList<Runnable>();

        for (IF_Contacts.Contact contact : contacts) {
            Runnable runnable = createContact2FileRunnable(
                    contact, countHolder, isCheck, isSelectedHandset,outputFileType);
            runnableList.add(runnable);
        }
        return runnableList;
    }

    /**
     * Save Contacts File
     * @param contacts
     * @param resume
     */
    private void saveContactsFile(List<IF_Contacts.Contact> contacts, boolean resume, boolean isCheck, boolean isSelectedHandset,OnWriteContactListener.OutputFileType outputFileType, boolean isUnCheckContactPhoto) {
        vm.saveContactsFileWakeLockOn();
        int num = (contacts != null) ? contacts.size() : 0;
        SendContactsTextView.CountHolder countHolder = vm.getCountHolder();
        countHolder.countDisplayName = 0;
        //Handle not send photo (Contacts Only)
        if (outputFileType != OnWriteContactListener.OutputFileType.CONTACTS){
            countHolder.countPhoto = 0;
        }

        List<Runnable> runnableList=null;
        TemporaryContacts temporaryContacts = null;


        // Progress is checked both before and after saving to the temporary store, because onPause
        // can clear it while the save runs.
        if (resume) {
            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                return;
            }
            temporaryContacts = TemporaryContacts.getInstance(this.getApplicationContext());
            // Keep the contacts in the temporary store
            if (contacts != null) {
                temporaryContacts.saveTemporary(contacts, isUnCheckContactPhoto);
            }

            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                if (vm.getCurrentSendContactsMenuType() == ViewManager.SendContactsMenuType.SEND_ALL) {
                    temporaryContacts.deleteTemporary();
                }
                return;
            }

            List<IF_Contacts.Contact> temporaryContactList = temporaryContacts.retrieveTemporaryList();
            if (temporaryContactList == null) {
                vm.saveContactsFileWakeLockOff();
                if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                    temporaryContacts.deleteTemporary();
                }
                return;
            }

                int i = 0;
                for (IF_Contacts.Contact contact : contacts) {
                    IF_Contacts.Contact temporary = temporaryContactList.get(i);

                    i++;
                }
        }

        // Returns null for a null or empty list, which ends the save here with the wake lock
        // released.
        runnableList = createContact2FileRunnableList(
                contacts, countHolder, isCheck, isSelectedHandset, outputFileType);
        if (runnableList == null) {
            vm.saveContactsFileWakeLockOff();
            if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                temporaryContacts.deleteTemporary();
            }
            return;
        }
        final Runnable[] runnables = runnableList.toArray(new Runnable[runnableList.size()]);
        // Checked again just before the dialog starts the per-contact runnables, since cancelling
        // can happen at any point.
        if (!vm.isProgress()) {
            vm.saveContactsFileWakeLockOff();
            if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                temporaryContacts.deleteTemporary();
            }
            return;
        }
        final AsyncDialog saveDialog = getConfirmSaveContatsDialog(num);
        saveDialog.run(new Runnable() {

            @Override
            public void run() {
                // Runs after the per-contact runnables. If progress was cleared meanwhile, a
                // send-all run also releases its data transfer resources.
                if (!vm.isProgress()) {
                    vm.saveContactsFileWakeLockOff();
                    if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                        ModelInterface.getInstance().deleteDataTransferResources();
                    }
                    return;
                }
                VIEW_KEY currentView = vm.getView();
                if (currentView != VIEW_KEY.SEND_CONTACTS && currentView != VIEW_KEY.ADD_TO_LIST) {
                    return;
                }
                // A handset-bound save moves on to handset selection and clears the body.
                // Otherwise it returns to the add-to-list view.
                if (isSelectedHandset) {
                    vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
                    mSendContactsBody.removeAllViews();
                } else {
                    vm.recordSoftKeyPress(VIEW_ITEM.ADD_TO_LIST, true);
                }
                vm.saveContactsFileWakeLockOff();
                vm.setProgress(false);
            }
        }, runnables);


    }

    @Override
    protected void onPause() {
        android.util.Log.d("TEST", "onPause called.");

             //send incompleteダイアログが表示されている状態で、アプリを終了したときに、ダイアログを閉じる
           DataTransferStatusLayout inflateLayout = (DataTransferStatusLayout) mSendContactsBody
                    .findViewById(R.id.layout_progress);

            if (inflateLayout != null &&
                    (inflateLayout.getTitle() == this.getString(R.string.message_send_incomplete)
                    || inflateLayout.getTitle() == this.getString(R.string.title_result_no_retry))) {

                MessageUtility messageUtility = MessageUtility.getInstance(this);
                messageUtility.closeConfirmDialog();
           }


        // Saves the scroll state: the first visible row and the top offset of its view. The offset
        // is negative when that row is partly scrolled off.
        ListView listView = (ListView) mSendContactsBody.findViewById(R.id.list_contacts);
        if (listView != null) {
            listView.getCount();
            int firstVisibleContactPosition=listView.getFirstVisiblePosition();
            vm.setFirstVisibleContactPosition(firstVisibleContactPosition);
            View obj = listView.getChildAt(0);
            if (obj != null) {
                int ypos = obj.getTop();
                vm.setYPosition(ypos);
            }
        }
        if (vm.isConfirm()) {
            MessageUtility messageUtility = MessageUtility.getInstance(this);
            messageUtility.closeConfirmDialog();
            if (mAsyncDialog != null) {
                mAsyncDialog.dismissDialog();
                mAsyncDialog.cancel();
            }
            vm.setConfirm(false);
        }
        // Clearing progress makes the background checks in the read task and the save stop. The
        // running read task is cancelled, and the contacts value and temporary save flags are
        // reset.
        if (vm.isProgress()) {
            vm.setProgress(false);
            if (readAsyncTask != null) {
                readAsyncTask.cancel(true);
                mModelInterface.setContactsValue(false);
                TemporaryContacts temporaryContacts = TemporaryContacts.getInstance(this.getApplicationContext());
                temporaryContacts.settempDbSave(false);

            }
            if (mAsyncDialog != null) {
                mAsyncDialog.dismissDialog();
                mAsyncDialog.cancel();
            }
        }
        if (mDialogCfmDeregist != null && mDialogCfmDeregist.isShowing()) {
            mDialogCfmDeregist.dismiss();
        }

        if(mDialogBaseDetail != null && mDialogBaseDetail.isShowing()){
            mDialogBaseDetail.dismiss();
        }

        // Only the tone preview is stopped here; the select dialog itself stays open.
        if(mDialogSelect != null && mDialogSelect.isShowing()){
            mModelInterface.stopToneUri();
        }
        closeNoSdCardDialog();
        // The dialogs, tasks and wake-lock state are all dealt with before the base class pauses.
        super.onPause();
    }

     protected void requestFileTransfer(File file) {
         String fileName = GalleryHandler.getInstance(mContext).makeTransferFile(file);
         // No transfer is requested when no transfer file could be made.
         if (fileName == null) {
             return;
         }

         mModelInterface.setTransferWallPaperFile(fileName);
         vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
     }

     /**
      * Returns false when resizing yields no bitmap, or when saving fails or throws.
      */
     protected boolean resizeAndSaveFile(File file) {
         GalleryHandler galleryHandler = GalleryHandler.getInstance(mContext);
         boolean rtn = false;
         Bitmap bitmap = galleryHandler.resizeFile(file);
         if (bitmap != null) {
             try {
                 rtn = galleryHandler.saveFileForGallery(file, bitmap);
                 if (!rtn) {
                     Log.e("Error", "resizeAndSaveFile() gallery file write error");
                 }
             } catch (Exception e) {
                 Log.e("Error", "resizeAndSaveFile()" + e.toString());
             }
         }
         Log.d("DialActivity ", "resizeAndSaveFile() rtn=" + rtn);
         return rtn;
     }

     private void doCancelContactsDataTransfer(boolean flagAppFinish) {
         cancelQueryContactsCountAsyncDialog();
         vm.clearDataTransferResource();
         mSendContactsBody.removeAllViews();
         // When the app is finishing, a send-cancel key press is recorded. Otherwise the view goes
         // straight back to the More tab.
         if (flagAppFinish) {
            vm.recordSoftKeyPress(VIEW_ITEM.SEND_CANCEL, true);
         } else {
             vm.setRecordViewItem(null);
             vm.softKeyPress(VIEW_ITEM.TAB_MORE);
         }
    }

    @Override
    public void setOus() {
        // Only in limited mode, and only from the deregistration view, does this switch to
        // settings.
        if (ModelInterface.getInstance().isLimited()) {
            if (vm.getView() == VIEW_KEY.DEREGISTRATION) {
                vm.softKeyPress(VIEW_ITEM.SETTING);
            }
        }
    }

     /**
      * Indicator whether the current state is transfer phonebook data
      * @return TRUE : current state is transfer phonebook data, FALSE : current state is NOT transfer phonebook data
      */
     private boolean isTransferPhonebookState() {
         // True for every phonebook transfer phase, from data start through transfer end.
         TRANSACTION_STATE state = mCallInterface.getTransactionState();
         switch (state) {
             case TRANSFER_PHONEBOOK_DATA_START:
             case TRANSFER_PHONEBOOK_DATA:
             case TRANSFER_PHONEBOOK_DATA_END:
             case TRANSFER_PHONEBOOK_END:
                 return true;

             default:
        	     return false;
         }
     }

     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
     }


     private class ReadAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

         public ReadAsyncTask() {
             super();
         }

         @Override
         protected void onPreExecute() {
             // Makes sure mAsyncDialog exists before showDialog is called on the field.
             AsyncDialog dialog = getConfirmSaveContatsDialog(0);
             mAsyncDialog.showDialog();
             vm.saveContactsFileWakeLockOn();
         }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean rtn = false;
            rtn = true;
            // Set first, so every early exit in saveContactsFile treats this run as send-all and
            // deletes its temporary data.
            vm.setCurrentSendContactsMenuType(SendContactsMenuType.SEND_ALL);
            Log.d("TIME", "start ...");
            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                return rtn;
            }

            mContactList = mModelInterface.getContactsValue().contactList;
            vm.setContactList(mContactList);

            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                return rtn;
            }

            int num = mContactList.size();
            // With no contacts the task cancels itself, so onPostExecute is not called. The
            // pending progress dialog is cleared and the view returns to the More tab.
            if (num == 0) {
                this.cancel(true);
                mAsyncDialog.clearPendingProgressDialog();
                vm.setRecordViewItem(null);
                vm.softKeyPress(VIEW_ITEM.TAB_MORE);
                vm.saveContactsFileWakeLockOff();
                return rtn;
            }
            Log.d("TIME", "end ...");

            final AsyncDialog saveDialog = getConfirmSaveContatsDialog(num);
            // In limited mode only contact data is sent. This matches the photo writes being
            // skipped in createContact2FileRunnable.
            if(!ModelInterface.getInstance().isLimited()) {
                // Always resumes through the temporary store, forces every contact checked and
                // ends at handset selection.
                saveContactsFile(mContactList, true, true, true,
                         OnWriteContactListener.OutputFileType.ALL,false);
            }else{
                saveContactsFile(mContactList, true, true, true,
                         OnWriteContactListener.OutputFileType.CONTACTS,false);
            }


            return rtn;
        }

           @Override
           protected void onPostExecute(Boolean result) {
           }

   }


 }
