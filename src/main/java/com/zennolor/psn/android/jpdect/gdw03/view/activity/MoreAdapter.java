/*
 * Builds the rows of the "more" menu. The constructor starts from a fixed, ordered set of entries,
 * each with a kind code, an icon and a label, and keeps only those that isVisible allows. The kind
 * code serves as the item id, and isEnabled maps it to a rule under which contacts, wallpaper and
 * ringtone depend on the registered flag set through setRegister. getView greys disabled rows and
 * gives enabled rows back their original text colours.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * More Adapter
 *
 */
public class MoreAdapter extends BaseAdapter {
   private static final String TAG = "MoreAdapter";

   /**
    * Kind codes; they double as item ids, and the values are not contiguous.
    */
   public static final int LIST_TAM = 0;
   public static final int LIST_CONTACTS = 1;
   public static final int LIST_WALLPAPER = 2;
   public static final int LIST_RINGTONE = 3;
   public static final int LIST_SETTING = 4;
   public static final int LIST_HELP = 5;
   public static final int LIST_AP = 6;
   public static final int LIST_PRIVACY_NOTICE = 11;
   public static final int LIST_END_OF_SUPPORT_NOTICE = 12;


   /**
    * Gates the contacts, wallpaper and ringtone rows. Setting it does not redraw any row by
    * itself; the new value shows on the next getView.
    */
   private boolean mRegistered = false;

   /**
    * Row description: kind code, drawable id and label text, resolved once in the constructor.
    */
   private class Data {
      private int mKind;
      private int mIconResource;
      private String mText;

      public Data(int kind, int iconResource, String text) {
         mKind = kind;
         mIconResource = iconResource;
         mText = text;
      }

      public int getKind() {
         return mKind;
      }

      public int getIconResource() {
         return mIconResource;
      }

      public String getText() {
         return mText;
      }
   }

   private Context mContext;

   private List<Data> mDatas;

   /**
    * Constructor
    *
    * @param context Context
    */
   public MoreAdapter(Context context) {
      mContext = context;
      mDatas = new ArrayList<Data>();

      // Candidates are listed in display order and then filtered by isVisible. For example, with a
      // TAM function value other than 1 and outside limited mode, the TAM and access point rows
      // drop out and seven rows remain; limited mode also removes wallpaper and ringtone, leaving
      // five.
      List<Data> buff = new ArrayList<Data>();
      buff.add(new Data(LIST_TAM, R.drawable.draw_01_007_2, context.getString(R.string.more_tam)));
      buff.add(new Data(LIST_AP, R.drawable.draw_ap, context.getString(R.string.wireless_ap)));
      buff.add(new Data(LIST_CONTACTS, R.drawable.draw_06_008, context.getString(R.string.more_contacts)));
      buff.add(new Data(LIST_WALLPAPER, R.drawable.draw_06_009, context.getString(R.string.more_wallpaper)));
      buff.add(new Data(LIST_RINGTONE, R.drawable.draw_04_004, context.getString(R.string.more_ringtone)));
      buff.add(new Data(LIST_SETTING, R.drawable.draw_04_005, context.getString(R.string.more_setting)));
      buff.add(new Data(LIST_PRIVACY_NOTICE, R.drawable.draw_04_013, context.getString(R.string.PrivacyPolicy)));
      buff.add(new Data(LIST_HELP, R.drawable.draw_04_006, context.getString(R.string.more_help)));
      buff.add(new Data(LIST_END_OF_SUPPORT_NOTICE, R.drawable.draw_06_012, context.getString(R.string.more_endofsupport)));

      for (int i = 0; i < buff.size(); i++) {
         if (isVisible(buff.get(i).getKind())) {
            mDatas.add(buff.get(i));
         }
      }

   }

   /**
    * Get count.
    *
    * @return Count
    */
   @Override
   public int getCount() {
      return mDatas.size();
   }

   /**
    * Get item.
    *
    * @param position Position.
    * @return Item
    */
   @Override
   public Object getItem(int position) {
      return mDatas.get(position);
   }

   /**
    * Get item ID.
    *
    * @param position Position
    * @return Item ID
    */
   @Override
   public long getItemId(int position) {
      // Returns the kind rather than the position, which isEnabled relies on.
      return mDatas.get(position).getKind();
   }

   /**
    * Get View.
    *
    * @param position Position
    * @param convertView Convert view
    * @param parent Parent
    * @return View
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Log.d(TAG, "getView() called.");

      if (null == convertView) {
         LayoutInflater inflator =
               (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflator.inflate(R.layout.dialer_more_row, null);
         TextView newTextView = (TextView) convertView.findViewById(R.id.text);
         // The inflated text view's original colours are stored once under R.id.text, so an
         // enabled row can get them back after a recycled view was set to gray.
         newTextView.setTag(R.id.text, newTextView.getTextColors());
      }

      final Data item = (Data) getItem(position);

      // Invalid position.
      if (null == item) {
         return convertView;
      }

      ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
      TextView textView = (TextView) convertView.findViewById(R.id.text);

      imageView.setImageResource(item.getIconResource());
      textView.setText(item.getText());

      // ImageView's integer alpha runs from 0 to 255, so 128 is about half transparency; both
      // branches set alpha and colour because views are recycled.
      if (!isEnabled(position)) {
         imageView.setAlpha(128);
         textView.setTextColor(Color.GRAY);
      } else {
         imageView.setAlpha(255);
         textView.setTextColor((ColorStateList) textView.getTag(R.id.text));
      }

      return convertView;
   }

   /**
    * Decides whether a kind is shown at all, separately from isEnabled. TAM is shown only when the
    * TAM function value is exactly 1, wallpaper and ringtone only outside limited mode, and the
    * access point row never; every other kind, unknown ones included, is shown.
    */
   private boolean isVisible(int kind) {

      switch (kind) {
      case LIST_TAM:
         // TAM Function
         if (ModelInterface.getInstance().getTamFunction() != 1) {
            return false;
         } else {
            return true;
         }
      case LIST_WALLPAPER:
      case LIST_RINGTONE:
         if (ModelInterface.getInstance().isLimited()) {
            return false;
         }
         break;
      case LIST_AP:
         return false;
      case LIST_CONTACTS:
      case LIST_SETTING:
      case LIST_HELP:
      case LIST_END_OF_SUPPORT_NOTICE:
         return true;
      case LIST_PRIVACY_NOTICE:
    	 return true;
      default:
         break;
      }
      return true;
   }

   /**
    * isEnabled
    *
    * @param position Position
    * @return true:enabled, false:disabled
    */
   @Override
   public boolean isEnabled(int position) {
      // The cast back to int is exact because the ids are the small kind codes. Kinds not listed
      // here are disabled.
      int kind = (int) getItemId(position);
      switch (kind) {
      case LIST_CONTACTS:
      case LIST_WALLPAPER:
      case LIST_RINGTONE:
         return mRegistered;
      case LIST_TAM:
      case LIST_SETTING:
      case LIST_HELP:
      case LIST_AP:
      case LIST_PRIVACY_NOTICE:
      case LIST_END_OF_SUPPORT_NOTICE:
         return true;
      default:
         return false;
      }
   }

   /**
    * Set register flag.
    *
    * @param flag Register flag
    */
   public void setRegister(boolean flag) {
      mRegistered = flag;
   }

   /**
    * Is register
    *
    * @return Register flag
    */
   public boolean isRegister() {
      return mRegistered;
   }
}
