/*
 * Adapts a list of call log entries to picker rows, each showing a dial number and a label for its
 * number type. The list is held by reference and indexed directly by each getter.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;

import java.util.List;

/**
 * PhoneNumberPicker Adapter
 *
 */
public class PhoneNumberPickerAdapter extends BaseAdapter {

   private Context mContext;
   private List<CallLogData> mContacts;

   /**
    * コンストラクタ
    *
    * @param context コンテキスト
    * @param contacts 連絡先リスト
    */
   public PhoneNumberPickerAdapter(Context context, List<CallLogData> contacts) {
      mContext = context;
      mContacts = contacts;
   }

   /**
    * 件数を返す。
    *
    * @return 件数
    */
   @Override
   public int getCount() {
      return mContacts.size();
   }

   /**
    * 連絡先情報を返す。
    *
    * @param position 位置
    * @return 連絡先情報
    */
   @Override
   public Object getItem(int position) {
      return mContacts.get(position);
   }

   /**
    * アイテムIDを返す。
    *
    * @param position 位置
    * @return アイテムID
    */
   @Override
   public long getItemId(int position) {
      // The position doubles as the id.
      return position;
   }

   /**
    * リスト行の表示内容を変更する。
    *
    * @param position リスト位置
    * @param convertView 表示対象の View
    * @param parent 親 View
    * @return ビュー
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (null == convertView) {
         LayoutInflater inflator =
               (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // A recycled row is rebound in full below; only the inflation is skipped.
         convertView = inflator.inflate(R.layout.dialog_phone_number_picker_row, null);
      }

      CallLogData contact = mContacts.get(position);

      TextView number = (TextView) convertView.findViewById(R.id.number);
      TextView kind = (TextView) convertView.findViewById(R.id.kind);

      number.setText(contact.getDialNumber());
      // getTypeLabel turns the type code into a localised label such as "Mobile", and returns the
      // stored custom label when the type is the custom one.
      kind.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.getResources(),
            contact.getNumberType(), contact.getNumberLabel()));

      return convertView;
   }
}
