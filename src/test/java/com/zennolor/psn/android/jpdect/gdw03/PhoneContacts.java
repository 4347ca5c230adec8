package com.zennolor.psn.android.jpdect.gdw03;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's part: the phone's own contacts provider, which Robolectric doesn't have. Contacts go
 * in as the phone's contacts app puts them (a raw contact, then its name and phone rows), and
 * come out of the Contacts, Data and Phone tables of ContactsContract; one raw contact is one
 * contact.
 */
public class PhoneContacts extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the provider under the contacts authority. */
	public static void install() {
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
	}

	/** Adds a contact with this name and these numbers as the contacts app would; its lookup URI. */
	public static Uri add(android.content.ContentResolver cr, String name, String... numbers) {
		long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		for (String number : numbers) {
			v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, number);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			cr.insert(ContactsContract.Data.CONTENT_URI, v);
		}
		return ContactsContract.Contacts.getLookupUri(id, "key" + id);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder data = new StringBuilder();
		for (int i = 1; i <= 15; i++) {
			data.append(", data").append(i);
		}
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name, account_type, lookup)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id, mimetype, data_version DEFAULT 0,"
				+ " is_primary DEFAULT 0, is_super_primary DEFAULT 0" + data + ")");
		db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, r.lookup AS lookup, n.data1 AS display_name,"
				+ " n.data1 AS sort_key, (SELECT MIN(_id) FROM data WHERE raw_contact_id = r._id AND mimetype = '"
				+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "') AS photo_id, CAST(EXISTS (SELECT 1 FROM data"
				+ " WHERE raw_contact_id = r._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number"
				+ " FROM raw_contacts r LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = '"
				+ StructuredName.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW view_data AS SELECT d.*, c._id AS contact_id, c.lookup, c.display_name, c.sort_key,"
				+ " c.photo_id, c.has_phone_number FROM data d JOIN contacts c ON c._id = d.raw_contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		String table = path.get(0).equals("data") ? "view_data" : path.get(0);
		String where = null;
		if (path.size() > 1 && path.get(1).equals("lookup")) {
			where = "lookup = " + DatabaseUtils.sqlEscapeString(path.get(2));
		} else if (path.size() > 1 && path.get(1).equals("phones")) {
			where = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
		} else if (path.size() > 1) {
			where = "_id = " + Long.parseLong(path.get(1));
		}
		if (selection != null) {
			where = where == null ? selection : where + " AND (" + selection + ")";
		}
		return db.query(table, projection, where, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		long id = db.insert(table, "_id", values);
		if (table.equals("raw_contacts")) {
			db.execSQL("UPDATE raw_contacts SET lookup = 'key' || _id WHERE _id = " + id);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
