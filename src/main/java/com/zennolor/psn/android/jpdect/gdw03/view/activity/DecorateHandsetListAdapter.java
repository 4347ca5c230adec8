/*
 * Binds each transfer entry to a list row that shows a check box, a name, status icons and a send
 * summary. getView creates or reuses a row through ViewHolder, fills in a default total count, and
 * sets the name and check state. It then hands over to setStatusIcon, which first resets the row
 * with setStatusIconInit and then chooses visibility, icon states and summary text from the send
 * status, the error code, the limited mode of ModelInterface and mShowProgress. setStatus changes
 * one entry's status by its number and asks the list to redraw. For one error code in limited
 * mode, the summary also shows a phone number that getErrorPhoneNumber reads from the transfer
 * contacts file.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ErrorView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 子機一覧リスト追加装飾
 */
public class DecorateHandsetListAdapter extends HandsetListAdapter {

    /**
     * Single-attribute drawable state sets passed to ImageView.setImageState, so the status and
     * detail images pick their drawable by custom state rather than by a changed resource; the
     * other arrays below work the same way.
     */
    private static final int[] END_ERROR_STATE_SET = {
        R.attr.state_end_error
    };

    private static final int[] END_OK_STATE_SET = {
        R.attr.state_end_ok
    };

    private static final int[] SENDING_STATE_SET = {
        R.attr.state_sending
    };

    private static final int[] INFO_STATE_SET = {
        R.attr.state_info
    };

    private static final int[] WARNING_STATE_SET = {
        R.attr.state_warning
    };

    private String TAG = "DecorateHandsetListAdapter";

    public enum IconType {
        NONE,
        CONTACTS,
        IMAGE;
    }

    /**
     * Holds child views for one row.
     */
    private static class ViewHolder {
        /**
         * check1 carries the row position as its tag, so the shared checked-change listener can
         * tell which row changed.
         */
        public CheckBox check1;
        /**
         * image1 shows the entry's type icon, image2 the finished status (ok or error), image3 the
         * detail state (info or warning), and image4 the animated sending icon.
         */
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public TextView text1;
        public TextView text_summary;
        public TextView text_summary_number;
        public int position;
        public int total;
        public int progress;
    }

    private SparseBooleanArray mCheckedList = new SparseBooleanArray();

    private IconType mIconType;

    /**
     * When true, setStatusIcon draws every row whose status is not RE_SEND disabled and dimmed.
     */
    private boolean mGleyOut;

    /**
     * Created on the thread that builds the adapter; SENDING rows post their animation start
     * through it.
     */
    private Handler mHandler = new Handler();

    private LayoutInflater mInflater;

    private Bitmap mIcon1;

    private Bitmap mIcon2;

    private Bitmap mIcon3;

    /**
     * Chooses whether summaries include the complete/all counts or leave them out.
     */
    private boolean mShowProgress;

    /**
     * コンストラクタ
     * 
     * @param context
     * @param contacts
     * @param listeners
     */
    public DecorateHandsetListAdapter(Context context, List<PsInfoForTransfer> contacts,
            List<OnChangedListener> listeners, boolean isGleyOut, boolean withCheckBox,
            boolean isIcon, boolean showProgress) {
        // mContext and mData, used below and throughout, come from the parent; only the check-box
        // option is passed through, while the other two flags are fixed.
        super(context, contacts, listeners, true, withCheckBox, false);

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.draw_06_013);
        mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.draw_06_010);
        mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.upload);

        mGleyOut = isGleyOut;

        // setIcon walks mData, so it must run after the parent has stored the list.
        setIcon(isIcon);

        mShowProgress = showProgress;
    }

    // Get a View that displays the data at the specified position in the
    // data set. You can either create a View manually or inflate it from an
    // XML layout file.
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        Log.d(TAG, "getView() position=" + position + " convertView=" + convertView);

        if (convertView == null) {
            // List Record
            convertView = mInflater.inflate(R.layout.data_transfer_progress_list_row, null);

            viewHolder = new ViewHolder();
            {
                viewHolder.check1 = (CheckBox)convertView.findViewById(R.id.checkbox_sending);
                viewHolder.text1 = (TextView)convertView.findViewById(R.id.item_name);

                viewHolder.image1 = (ImageView)convertView.findViewById(R.id.view_icon_type);
                viewHolder.image2 = (ImageView)convertView.findViewById(R.id.view_icon_status);
                viewHolder.image3 = (ImageView)convertView.findViewById(R.id.view_icon_detail);
                viewHolder.image4 = (ImageView)convertView.findViewById(R.id.view_icon_status2);

                viewHolder.text_summary = (TextView)convertView.findViewById(R.id.text_summary);
                viewHolder.text_summary_number = (TextView)convertView
                        .findViewById(R.id.text_summary_number);
            }

            // The holder is stored as the tag, so later calls that get a recycled convertView can
            // skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            // 2回目以降
            viewHolder = (ViewHolder)convertView.getTag();
        }

        PsInfoForTransfer psInfo = (PsInfoForTransfer)getItem(position);

        if (psInfo == null) {
            // データなし
            return convertView;
        }

        // Both counts at zero means no total has been set yet; the shared count holder's
        // countDisplayName becomes the total. For example, 0/0 with a count of 120 turns into
        // 0/120. Once the total is non-zero, this branch no longer runs for the entry.
        if (psInfo.getTransAll() == 0 && psInfo.getTransComp() == 0) {
            // 未設定の場合のみ 最大数を設定する
            psInfo.setTransAll(ViewManager.getInstance().getCountHolder().countDisplayName);
        }

        // 行背景設定
        convertView.setBackgroundResource(this.getBackgroundResource(position));

        // Check 設定
        viewHolder.check1.setTag(Integer.valueOf(position));
        // Positions not yet recorded in the parent's checked list default to unchecked.
        viewHolder.check1.setChecked(mHandsetCheckedList.get(position, false));
        viewHolder.check1.setOnCheckedChangeListener(this);

        DataTransferStatusView.SendStatus status = psInfo.getSendStatus();

        // 名称設定
        String name = psInfo.getViewPsName(mContext);

        // In limited mode the handset number is put in front of the name, so number 3 with name X
        // is shown as "3 X".
        if (!ModelInterface.getInstance().isLimited()) {
            // 概要の子機番号が不要な場合
            viewHolder.text1.setText(name);
        } else {
            String createText = psInfo.getViewPsNumber() + " " + name;
            viewHolder.text1.setText(createText);
        }

        // ----------------------------------
        // ステータス アイコン設定
        // ----------------------------------

        Log.d(TAG, "setStatusIcon() call position=" + position + " status =" + status
                + " errorCode=" + psInfo.getErrorCode());

        setStatusIcon(viewHolder, status, psInfo.getErrorCode(), psInfo.getTransComp(),
                psInfo.getTransAll());

        // --------------------------------------------
        // アイコン設定
        // --------------------------------------------

        int iconResId = psInfo.getTypeIconId();

        // A type icon id of 0 means setIcon assigned no icon, so the image is hidden.
        if (iconResId != 0) {
            viewHolder.image1.setImageResource(iconResId);

        } else {
            // 画像表示しない
            viewHolder.image1.setVisibility(8);
        }

        return convertView;
    }

    public PsInfoForTransfer getPsInfoForTransfer(int position) {

        // With no list this returns null; a position outside the list is passed straight to
        // List.get.
        if (mData == null) {
            return null;
        }
        return mData.get(position);

    }

    /**
     * 共通ステータス設定
     * 
     * @param psNumber
     * @param sendStatus
     */
    public void setStatus(String psNumber, DataTransferStatusView.SendStatus sendStatus) {
        // Entries are matched by handset number. Only the first match is updated. When nothing
        // matches, no data changes and no redraw is requested.
        for (PsInfoForTransfer psInfo : mData) {
            if (psInfo.getPsNumber().equals(psNumber) == false) {
                continue;
            }

            psInfo.setSendStatus(sendStatus);
            // The redraw is requested once, and the loop then stops.
            notifyDataSetChanged();
            break;
        }
    }

    /**
     * Decides the status part of one row. RE_SEND and READY rows return early with a check box.
     * END_NG, END_OK and SENDING rows each fill in their own icon and summary. All rows that do
     * not return early end with the shared image3 visibility toggle.
     */
    private void setStatusIcon(ViewHolder viewHolder, DataTransferStatusView.SendStatus status,
            ERROR_CODE error, int complete, int all) {
        String detail;

        Log.d(TAG, "setStatusIcon() viewHolder=" + viewHolder + " status =" + status
                + " errorCode=" + error);

        // --------------------------------------------
        // 初期化
        // --------------------------------------------
        setStatusIconInit(viewHolder);

        // --------------------------------------------
        // グレーアウト設定
        // --------------------------------------------
        if ((mGleyOut == true) && (status != DataTransferStatusView.SendStatus.RE_SEND)) {

            // チェックボックス
            viewHolder.check1.setEnabled(false);
            // The check box uses View alpha on a 0 to 1 scale, while the images use the ImageView
            // 0 to 255 scale, so 0.5f and 128 both give about half opacity. setStatusIconInit
            // undoes all of this on the next bind, which is why it runs first.
            viewHolder.check1.setAlpha(0.5f);

            // Image 1 - 4
            viewHolder.image1.setAlpha(128);
            viewHolder.image2.setAlpha(128);
            viewHolder.image3.setAlpha(128);
            viewHolder.image4.setAlpha(128);

            // Text
            viewHolder.text1.setTextColor(Color.GRAY);
            viewHolder.text_summary.setTextColor(Color.GRAY);
            viewHolder.text_summary_number.setTextColor(Color.GRAY);
        }

        // --------------------------------------------
        // 再送信・送信待ちの場合、チェックボックスを表示
        // --------------------------------------------
        if (status == DataTransferStatusView.SendStatus.RE_SEND
                || status == DataTransferStatusView.SendStatus.READY) {

            // Rows waiting to be sent or resent show the check box and hide both status images.
            // The return at the end of this block means the END_NG, END_OK and SENDING handling
            // and the final image3 toggle never apply to them.
            viewHolder.check1.setVisibility(View.VISIBLE);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.image2.setVisibility(View.GONE);

            // summaryを空にする
            viewHolder.text_summary.setText("");
            viewHolder.text_summary_number.setText("");

            if (status == DataTransferStatusView.SendStatus.READY) {

                // Image3 not visible
                viewHolder.image3.setVisibility(View.INVISIBLE);
            }

            if (status == DataTransferStatusView.SendStatus.RE_SEND) {
                // Image3 visible
                viewHolder.image3.setVisibility(View.VISIBLE);
                String summary = null;
                String summary_number = "";
                // Without an error code there is no summary, and image3 is hidden. With one,
                // inputdigit is the error's resource string. E5_04, or progress turned off, gives
                // the form without counts. In limited mode E5_09 gives the international form.
                // Every other case gives the form with complete/all counts.
                if (error != null) {
                    String inputdigit = mContext.getString(ErrorView.getResourceId(error));
                    if (!ModelInterface.getInstance().isLimited()) {
                        if (ERROR_CODE.E5_04 == error || !mShowProgress) {
                            summary = mContext.getString(R.string.summary_send_error_no_progress,
                                    inputdigit, ErrorView.getString(error));
                        } else {
                            summary = mContext.getString(R.string.summary_send_error, inputdigit,
                                    complete, all, ErrorView.getString(error));
                        }
                    } else {
                        if (ERROR_CODE.E5_04 == error || !mShowProgress) {
                            summary = mContext.getString(R.string.summary_send_error_no_progress,
                                    inputdigit, ErrorView.getString(error));
                        } else if (ERROR_CODE.E5_09 == error) {
                            // The number of the first entry that failed is looked up: with 4 of 10
                            // complete, the fifth TEL: line of the contacts file is read.
                            String inputdigit_number = getErrorPhoneNumber(complete + 1);
                            if (inputdigit_number != null) {
                                summary = mContext.getString(
                                        R.string.international_send_error_elipsize, inputdigit,
                                        complete, all, ErrorView.getString(error));

                                summary_number = mContext.getString(
                                        R.string.international_send_error_elipsize_number,
                                        inputdigit_number);
                            } else {
                                // If no phone number can be read, the international string gets a
                                // fixed placeholder in place of the number.
                                summary = mContext.getString(R.string.international_send_error,
                                        inputdigit, complete, all, ErrorView.getString(error), "??????");
                            }
                            // The international error text can be long, so it is limited to four
                            // lines, with the end cut off.
                            viewHolder.text_summary.setMaxLines(4);
                            viewHolder.text_summary.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            summary = mContext.getString(R.string.summary_send_error, inputdigit,
                                    complete, all, ErrorView.getString(error));
                        }
                    }

                    // The warning state marks image3 only when there is an error code to explain.
                    viewHolder.image3.setImageState(WARNING_STATE_SET, true);
                } else {
                    viewHolder.image3.setVisibility(View.INVISIBLE);
                }

                // summary表示
                viewHolder.text_summary.setText(summary);
                viewHolder.text_summary_number.setText(summary_number);
            }
            return;
        }

        viewHolder.check1.setVisibility(View.INVISIBLE);

        // detail decides image3 at the end of the method: "1" shows it and "0" hides it. It starts
        // at "1", so statuses not handled below keep image3 visible.
        detail = "1";

        // Unlike the RE_SEND path, in limited mode E5_04 with progress turned on is not sent to
        // the form without counts. It falls through to the E5_09 check and the counts form
        // instead. A missing error code leaves the summary empty and image3 hidden.
        if (status == DataTransferStatusView.SendStatus.END_NG) {
            // 送信エラー [BEGIN]

            // Image2
            viewHolder.image2.setImageState(END_ERROR_STATE_SET, true);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.image2.setVisibility(View.VISIBLE);

            String summary = null;
            String summary_number = "";
            if (error != null) {
                String inputdigit = mContext.getString(ErrorView.getResourceId(error));
                if (!ModelInterface.getInstance().isLimited()) {
                    if (ERROR_CODE.E5_04 == error || !mShowProgress) {
                        summary = mContext.getString(R.string.summary_send_error_no_progress,
                                inputdigit, ErrorView.getString(error));
                    } else {
                        summary = mContext.getString(R.string.summary_send_error, inputdigit,
                                complete, all, ErrorView.getString(error));
                    }
                } else {
                    if (!mShowProgress) {
                        summary = mContext.getString(R.string.summary_send_error_no_progress,
                                inputdigit, ErrorView.getString(error));
                    } else if (ERROR_CODE.E5_09 == error) {
                        String inputdigit_number = getErrorPhoneNumber(complete + 1);
                        if (inputdigit_number != null) {
                            summary = mContext
                                    .getString(R.string.international_send_error_elipsize,
                                            inputdigit, complete, all, ErrorView.getString(error));

                            summary_number = mContext.getString(R.string.international_send_error_elipsize_number,
                                    inputdigit_number);
                        } else {
                            summary = mContext
                                    .getString(R.string.international_send_error, inputdigit,
                                            complete, all, ErrorView.getString(error), "??????");
                        }
                        viewHolder.text_summary.setMaxLines(4);
                        viewHolder.text_summary.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        summary = mContext.getString(R.string.summary_send_error, inputdigit,
                                complete, all, ErrorView.getString(error));
                    }
                }

                viewHolder.image3.setImageState(WARNING_STATE_SET, true);
                detail = "1";
            } else {
                detail = "0";
            }

            // summary表示
            viewHolder.text_summary.setText(summary);
            viewHolder.text_summary_number.setText(summary_number);

            // 送信エラー [END]
        }

        // A finished row shows the ok state. With progress turned on, it also shows the info state
        // and a summary of the final counts, for example "10/10" style text built from complete
        // and all.
        if (status == DataTransferStatusView.SendStatus.END_OK) {
            // 送信完了 [BEGIN]
            // Image2
            viewHolder.image2.setImageState(END_OK_STATE_SET, true);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.image2.setVisibility(View.VISIBLE);
            if (mShowProgress) {
                viewHolder.image3.setImageState(INFO_STATE_SET, true);
                detail = "1";

                // summary表示
                String summary = mContext.getString(R.string.summary_send_progress, complete, all);
                viewHolder.text_summary.setText(summary);
            } else {
                // summary非表示
                viewHolder.text_summary.setText("");
                detail = "0";
            }
            viewHolder.text_summary_number.setText("");
            // 送信完了 [END]
        }

        // The sending icon is set as image4's background and animated from there, while image2 is
        // hidden.
        if (status == DataTransferStatusView.SendStatus.SENDING) {

            // 送信中 [BEGIN]
            viewHolder.image4.setBackgroundResource(R.drawable.upload);
            viewHolder.image2.setVisibility(View.GONE);
            viewHolder.image4.setVisibility(View.VISIBLE);
            viewHolder.image2.refreshDrawableState();

            // summary表示
            if (mShowProgress) {
                // Without progress display the summary text is cleared and image3 is hidden.
                String summary = mContext.getString(R.string.summary_send_progress, complete, all);
                viewHolder.text_summary.setText(summary);
                // Image3 visible
                viewHolder.image3.setImageState(INFO_STATE_SET, true);
                detail = "1";
            } else {
                viewHolder.text_summary.setText("");
                detail = "0";
            }
            viewHolder.text_summary_number.setText("");

            // The animation start is posted so that it runs after this bind returns. Each runnable
            // starts the row it was posted for.
            mHandler.post(new Runnable() {
                // The cast requires the upload drawable to be an AnimationDrawable; any other
                // drawable type fails here when the posted task runs.
                @Override
                public void run() {
                    ((AnimationDrawable)viewHolder.image4.getBackground()).start();
                }
            });

            // 送信中 [END]
        }

        // Image3 表示切替
        if (detail == "1") {
            viewHolder.image3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image3.setVisibility(View.INVISIBLE);
        }
        // GONE replaces the INVISIBLE set earlier, so rows that are not waiting to be sent give up
        // the check box's space entirely.
        viewHolder.check1.setVisibility(View.GONE);
    }

    /**
     * ステータスアイコンの初期化処理
     * 
     * @param viewHolder
     */
    private void setStatusIconInit(ViewHolder viewHolder) {
        // チェックボックス
        viewHolder.check1.setEnabled(true);
        // Puts back full opacity, an enabled check box and white text. Rows are recycled, so
        // without this reset a greyed-out row would stay grey when reused for an active entry.
        viewHolder.check1.setAlpha(1.0f);

        // Image 1 -4
        viewHolder.image1.setAlpha(255);
        viewHolder.image2.setAlpha(255);
        viewHolder.image3.setAlpha(255);
        viewHolder.image4.setAlpha(255);

        viewHolder.text_summary.setTextColor(mContext.getResources().getColor(R.color.white));
        viewHolder.text_summary_number.setTextColor(mContext.getResources().getColor(R.color.white));
        // Text
        viewHolder.text1.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    /**
     * アイコンのIDを取得する。
     * 
     * @return
     */
    private int getIconId() {
        int iconResId = 0;

        if (mIconType == IconType.CONTACTS) {
            iconResId = R.drawable.draw_06_008;
        } else if (mIconType == IconType.IMAGE) {
            iconResId = R.drawable.draw_06_009;
        }

        return iconResId;
    }

    /**
     * This only changes the data; the list does not change on screen until notifyDataSetChanged is
     * called.
     */
    public void remove(int position) {
        mData.remove(position);
    }

    /**
     * When isIcon is false, every entry is skipped and keeps its current type icon id. Otherwise
     * the "-1" entry for all handsets always gets draw_06_008, and every other entry gets
     * draw_06_008 in limited mode or draw_06_009 outside it.
     */
    private void setIcon(boolean isIcon) {

        int iconResId = 0;

        for (PsInfoForTransfer psInfo : mData) {

            if (isIcon == false) {
                continue;
            }

            if ("-1".equalsIgnoreCase(psInfo.getPsNumber())) {
                // 全子機のダミー番号
                iconResId = R.drawable.draw_06_008;

            } else {
                if (ModelInterface.getInstance().isLimited()) {
                    iconResId = R.drawable.draw_06_008;
                } else {
                    iconResId = R.drawable.draw_06_009;
                }
            }

            psInfo.setTypeIconId(iconResId);
        }
    }

    /**
     * Returns the text after "TEL:" on the count-th TEL: line, counting from 1. For example, with
     * the lines "TEL:111", "NAME", "TEL:222" and a count of 2, it returns "222". It returns null
     * if the file is missing or unreadable, if there are fewer TEL: lines than count, or if
     * reading fails.
     */
    private String getErrorPhoneNumber(int count) {
        String phoneNumber = null;
        int telCount = 0;
        try {
            File readFile = new File(ModelInterface.getInstance().getTransferContactsFile());

            if (checkBeforeReadfile(readFile)) {
                BufferedReader br = new BufferedReader(new FileReader(readFile));

                String phoneNumberTemp = null;
                while ((phoneNumberTemp = br.readLine()) != null) {
                    // 存在するファイルからデータ取得
                    if (phoneNumberTemp.length() > 4) {
                        // Lines of four characters or fewer, including a bare "TEL:", are neither
                        // counted nor returned.
                        if (phoneNumberTemp.substring(0, 4).equals("TEL:")) {
                            ++telCount;
                        }
                        if (telCount == count) {
                            phoneNumber = phoneNumberTemp.substring(4);
                            break;
                        }
                    }
                }
                br.close();
            }
        } catch (IOException e) {
            // ここで何もしない。リターンすること。
        }
        return phoneNumber;
    }

    /**
     * ファイル事前チェック インポートファイル存在確認を行う。
     * 
     * @param f ファイル(File)
     * @return boolean - ファイル有無
     */
    private static boolean checkBeforeReadfile(File f) {
        // A path must exist, be a regular file rather than a folder, and be readable before it is
        // opened.
        if (f.exists() && f.isFile()) {
            if (f.canRead()) {
                return true;
            }
        }
        return false;
    }
}
