package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.OnWriteContactListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts list adapter
 */
public class ContactsListAdapter extends BaseAdapter implements OnScrollListener,
        OnCheckedChangeListener {

    /** Contact list */
    private static List<Contact> mData = new ArrayList<>();

    /** Context */
    private Context mContext;

    /** Number of selected phone numbers */
    private int mCountDisplayName = 0;

    /** The number of photos selected */
    private int mCountPhoto = 0;

    /** Flags indicating the selected state of the phone number */
    private SparseBooleanArray mDisplayNameCheckedList = new SparseBooleanArray();

    /** Flag indicating the selected state of the photos */
    private SparseBooleanArray mPhotoCheckedList = new SparseBooleanArray();

    /** Layout inflater */
    private LayoutInflater mInflater;

    /** Handler */
    private Handler mHandler = new Handler();

    /** Own update listener */
    private List<OnChangedListener> mOnChangedListeners;

    /** Update registration listener */
    private OnWriteContactListener mOnWriteContactListener;

    private boolean mChecked;

    /** Reloading flag */
    private boolean mReload;

    /**
     * Constructor
     * 
     * @param context Context
     * @param listAdd Contact list
     * @param listeners Update listeners
     * @param reload Reloading flag
     */
    public ContactsListAdapter(Context context, List<Contact> listAdd, List<OnChangedListener> listeners, boolean reload) {
        // mData is static, so this assignment replaces the list seen by every instance of this
        // adapter.
        super();

        mContext = context;
        mReload = reload;
        mData = getValidList(listAdd);

        // Listeners must be added before the first notifyDataUpdated, which iterates
        // mOnChangedListeners. addAll also requires a non-null list.
        addListener(listeners);
        // initialize sets the check flags before the counts are first computed and reported.
        initialize(listAdd);

        notifyDataUpdated(false);

        // The inflater is assigned last, but before getView can use it.
        this.mInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Obtaining the number of items contained (number of lines) in the contacts list
     */
    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    /**
     * Get the number of selected phone numbers
     * 
     * @return Number of selected numbers
     */
    public int getPhoneNumberCount() {
        if (mData == null) {
            return 0;
        }

        // Sums the numbers of every checked contact. For example, checked contacts with 2 and 3
        // numbers give 5.
        int count = 0;
        for (Contact contact : mData) {
            if (contact.isDisplayNameChecked()) {
                count = count + contact.getPhoneNumberList().size();
            }
        }
        return count;
    }

    /**
     * Get the number of selected photos
     * 
     * @return Number of selected photos
     */
    public int getPhotoCount() {
        // Photos always count as 0 in limited mode.
        if (ModelInterface.getInstance().isLimited()) {
            return 0;
        }
        if (mData == null) {
            return 0;
        }

        int count = 0;
        for (Contact contact : mData) {
            if (contact.isPhotoChecked()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Get an object corresponding to the index
     */
    @Override
    public Object getItem(int index) {
        if (mData == null) {
            return null;
        } else {
            return index < mData.size() ? mData.get(index) : null;
        }
    }

    /**
     * Get the column ID of the object corresponding to the index
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Get the contents to display the View (no widget to do) from the arguments
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        mChecked = true;

        ViewHolder viewHolder;
        // Acquisition of View
        View row_view = convertView;
        if (row_view == null) {
            row_view = mInflater.inflate(R.layout.contacts_list_row, null);

            viewHolder = new ViewHolder();
            viewHolder.position = position;
            viewHolder.key = (TextView)row_view.findViewById(R.id.lookup_key);
            viewHolder.phoneNumbers = (TextView)row_view.findViewById(R.id.phone_numbers);
            viewHolder.displayName = (CheckBox)row_view.findViewById(R.id.display_name);
            viewHolder.photoView = (ImageView)row_view.findViewById(R.id.view_photo);
            viewHolder.framelayout = (FrameLayout)row_view.findViewById(R.id.frameLayout_photo);
            row_view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)row_view.getTag();
        }

        // Get an instance of the information recorded in the current column
        Contact contact = (Contact)getItem(position);

        // Return unless no data
        if (contact == null) {
            return row_view;
        }

        // Set the background
        int resourceId = getBackgroundResource(position);
        row_view.setBackgroundResource(resourceId);

        // A recycled checkbox still has this adapter as its listener, so setChecked can fire
        // onCheckedChanged. The tag is updated first so that callback sees this row's position.
        viewHolder.displayName.setTag(position);
        viewHolder.displayName.setChecked(mDisplayNameCheckedList.get(position, false));
        viewHolder.displayName.setOnCheckedChangeListener(this);
        if (!ModelInterface.getInstance().isLimited()) {
            viewHolder.displayName.setText(contact.getDisplayName());
        } else {
            String contactsName = contact.getDisplayName();
            // Shorten names longer than 14 characters that contain a space
            if (contactsName != null && contactsName.length() > 14
                    && contactsName.indexOf(" ") != -1) {
                // Only in limited mode, a name over 14 characters that contains a space is cut to
                // its first 14 characters. A 20-character "first last" name therefore shows 14.
                contactsName = contactsName.substring(0, 14);
            }
            viewHolder.displayName.setText(contactsName);
        }

        viewHolder.key.setText(contact.getLookupKey());
        String countText;
        countText = String.valueOf(contact.getPhoneNumberList().size());
        viewHolder.phoneNumbers.setText(countText);

        Bitmap photoBitmap = contact.createPhotoBitmap();
    
        if (photoBitmap != null) {
            viewHolder.photoView.setImageBitmap(photoBitmap);
            viewHolder.photoView.setVisibility(View.VISIBLE);
            viewHolder.framelayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.photoView.setImageBitmap(null);
            viewHolder.photoView.setVisibility(View.GONE);
            viewHolder.framelayout.setVisibility(View.GONE);

            // A contact without a photo is unchecked for photos, and the counts are recomputed.
            boolean wasPhotoChecked = contact.isPhotoChecked();
            contact.setIsPhotoChecked(false);
            mPhotoCheckedList.put(position, false);

            if (wasPhotoChecked) {
                notifyDataUpdated(false);
                notifyDataSetChanged();
            }
        }

        notifyDataUpdated(false);

        return row_view;
    }

    public int getBackgroundResource(int position) {
        int resourceId = R.color.list_item;
        Contact currentData = (Contact)getItem(position);

        // available
        if (currentData.isAvailable()) {
            if (currentData.isSelectable()) {
                // You can choose
                resourceId = R.color.blue;
            } else {
                // Conventional
                resourceId = R.color.list_item;
            }
        } else {
            resourceId = R.color.black;

        }
        return resourceId;
    }

    /**
     * Initialization
     */
    public void clear() {
        // This clears the shared static list, which affects every instance, and resets both flag
        // arrays.
        mData.clear();

        mDisplayNameCheckedList = new SparseBooleanArray();
        mPhotoCheckedList = new SparseBooleanArray();
        notifyDataUpdated(false);
        notifyDataSetChanged();
    }

    /**
     * Get the number of photos that are selected.
     * 
     * @return number of photos that are selected
     */
    public int getCountPhoto() {
        return mCountPhoto;
    }

    /**
     * Set the number of photos that are selected.
     * 
     * @param countPhoto number of photos that are selected
     */
    public void setCountPhoto(int countPhoto, Contact contact) {
        // notifyDataUpdated recomputes mCountPhoto from the contacts, so the value passed in is
        // replaced by getPhotoCount().
        this.mCountPhoto = countPhoto;
        notifyDataUpdated(contact, true);
    }

    /**
     * Get the number of phone numbers that are selected.
     * 
     * @return number of phone numbers that are selected
     */
    public int getCountDisplayName() {
        return mCountDisplayName;
    }

    /**
     * Set the number of phone numbers that are selected.
     * 
     * @param countDisplayName number of phone numbers that are selected
     */
    public void setCountDisplayName(int countDisplayName, Contact contact) {
        // notifyDataUpdated recomputes mCountDisplayName from the contacts, so the value passed in
        // is replaced by getPhoneNumberCount().
        this.mCountDisplayName = countDisplayName;
        notifyDataUpdated(contact, true);
    }

    /**
     * Add an update Listener.
     * 
     * @param listener Update Listener
     */
    public void addListener(List<OnChangedListener> listener) {
        // The listener list is created lazily and only grows. The same listener added twice is
        // notified twice.
        if (mOnChangedListeners == null) {
            mOnChangedListeners = new ArrayList<OnChangedListener>();
        }

        mOnChangedListeners.addAll(listener);
    }

    /**
     * Notify that the data has been updated.
     *
     * @param notify Notification updated flag
     */
    private void notifyDataUpdated(boolean notify) {
        notifyDataUpdated(null, notify);
    }

    /**
     * Notify that the data has been updated.
     * 
     * @param contact Contact
     * @param notify Notification updated flag
     */
    private void notifyDataUpdated(Contact contact, boolean notify) {

        // Set the current number of phone numbers that are selected
        mCountDisplayName = getPhoneNumberCount();
        // Set the current number of photos that are selected

        mCountPhoto = getPhotoCount();

        // Counts are recomputed before any listener is told, so listeners always see totals
        // derived from the contact flags.
        for (final OnChangedListener onChangedListener : mOnChangedListeners) {
            // After updating the current number, notifies that there has been an update

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // This runs later on the handler's thread and reads the fields at that time,
                    // not the values at the time of posting.
                    onChangedListener.onChange(mCountDisplayName, mCountPhoto);
                }
            });

            // The three-argument callbacks only run when notify is true, and they run
            // synchronously. A contact is passed when one is given, otherwise the whole list.
            if (!notify) {
                continue;
            }
            if (contact != null) {
                onChangedListener.onChange(mCountDisplayName, mCountPhoto, contact);
            } else {
                onChangedListener.onChange(mCountDisplayName, mCountPhoto, mData);
            }

        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

        // Releases the flag reloading if scrolling of the list
        if (mReload) {
            // The first scroll state change ends reload mode, so a later initialize checks every
            // contact again.
            mReload = false;
        }
    }

    /**
     * Initialize the number of selected
     * 
     * @param data Contact list
     */
    public void initialize(List<Contact> data) {

        int countDisplayNameCheck = 0;
        int contactPhotoCheckedCount = 0;

        if (data == null) {
            return;
        }
        for (Contact contact : data) {

            boolean displayNameChecked = true;
            boolean photoChecked = true;

            // When reloading, the contacts' own flags are kept. Otherwise every contact is marked
            // checked for both name and photo.
            if (mReload) {
                displayNameChecked = contact.isDisplayNameChecked();
                photoChecked = contact.isPhotoChecked();

            } else {
                contact.setIsDisplayNameChecked(true);
                contact.setIsPhotoChecked(true);
            }

            // Flag keys follow list order, so key i matches position i in the list. A null list
            // leaves both arrays empty.
            mDisplayNameCheckedList.put(countDisplayNameCheck++, displayNameChecked);
            mPhotoCheckedList.put(contactPhotoCheckedCount++, photoChecked);
        }
    }

    /**
     * Check that the phone number is selected.
     * 
     * @param index Position
     * @return checking results (TRUE: Selected, FALSE: non-selected)
     */
    public boolean isDisplayNameChecked(int index) {
        // A position that was never set counts as not selected.
        return mDisplayNameCheckedList.get(index, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Get the ID of the object that you are operating
        int viewId = buttonView.getId();
        // The position comes from the tag set in getView. A position outside mData throws
        // IndexOutOfBoundsException.
        int position = (Integer)buttonView.getTag();
        Contact contact = mData.get(position);
        // Determine if an object to select a contact
        if (viewId == R.id.display_name) {

            // Update to register the acquired flag
            mDisplayNameCheckedList.put(position, isChecked);
            contact.setIsDisplayNameChecked(isChecked);

            // The current number of phone numbers that are selected
            int currentPhoneNumbers = getCountDisplayName();
            // The selected count is adjusted by the number shown in the row's phone_numbers text,
            // which getView sets to the contact's number count.
            TextView view = (TextView)((View)buttonView.getParent()).findViewById(R.id.phone_numbers);
            // If the contact was selected
            if (isChecked) {
                // Update the number that is selected
                setCountDisplayName(
                        currentPhoneNumbers + Integer.parseInt((String)view.getText()),
                        contact);

                // Update of Subscriber list information
                notifyDataSetChanged();
                return;
            }

            // Updates the number of non-selection
            setCountDisplayName(
                    currentPhoneNumbers - Integer.parseInt((String)view.getText()),
                    contact);

            // Update of Subscriber list information
            ModelInterface.getInstance().isLimited();
            notifyDataSetChanged();
        }

        ModelInterface.getInstance().isLimited();
    }

    /**
     * @param contact data
     */
    private void writeContact(Contact contact) {
        // Update to register the acquired listener is set
        if (mOnWriteContactListener != null) {
            mOnWriteContactListener.onWrite(contact, true, false);
        }
    }

    /**
     * Update the registration add listener
     * 
     * @param listener Update registration listener
     */
    public void setOnWriteContactListener(OnWriteContactListener listener) {
        mOnWriteContactListener = listener;
    }

    /**
     * @param list contacts list
     * @return normal list
     */
    private List<Contact> getValidList(List<Contact> list) {
        return list;
    }

    /**
     * Contacts List ViewHolder
     */
    private static class ViewHolder {
        public CheckBox checkbox1;

        public CheckBox displayName;

        /** photoview */
        public ImageView photoView;

        public FrameLayout framelayout;

        /** phonenumber */
        public TextView phoneNumbers;

        /** key */
        public TextView key;

        /** position */
        public int position;
    }

    /**
     * Update Listener
     */
    public interface OnChangedListener {

        /**
         * Number of phone numbers that are selected in the process of updating, and performs the number of photos that are selected
         * 
         * @param countDisplayName Number of phone numbers that are selected
         * @param countPhotos Number of photos that are selected
         */
        public abstract void onChange(int countDisplayName, int countPhotos);

        /**
         * Number of phone numbers that are selected in the process of updating, and performs the number of photos that are selected
         * 
         * @param countDisplayName Number of phone numbers that are selected
         * @param countPhotos Number of photos that are selected
         * @param contact Contact that was updated
         */
        public abstract void onChange(int countDisplayName, int countPhotos, Contact contact);

        /**
         * Number of phone numbers that are selected in the process of updating, and performs the number of photos that are selected
         * 
         * @param countDisplayName Number of phone numbers that are selected
         * @param countPhotos Number of photos that are selected
         * @param list Contact list
         */
        public abstract void onChange(int countDisplayName, int countPhotos, List<Contact> list);
    }
}
