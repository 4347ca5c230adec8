/*
 * Callbacks for writing and deleting a contact, each told whether the data is temporary; onWrite
 * reports success as a boolean.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;

public interface OnWriteContactListener {

    enum OutputFileType {
        CONTACTS,
        PHOTO,
        ALL,
    }

    boolean onWrite(IF_Contacts.Contact contacts, boolean newContact, boolean isTemp);

    void onDelete(IF_Contacts.Contact contacts, boolean isTemp);
}
