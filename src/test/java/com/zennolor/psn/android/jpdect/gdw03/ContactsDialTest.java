package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab picks a contact of the phone and puts its number in the dial field. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDialTest {

	private AppHost host;

	@Test
	public void aPickedContactsNumberGoesIntoTheDialField() {
		host = AppStartTest.startRegistered("Kitchen phone");
		PhoneContacts.install();
		ContentResolver cr = host.app.getContentResolver();
		Uri bob = PhoneContacts.add(cr, "Bob", "0311110000", "09012345678");
		Uri carol = PhoneContacts.add(cr, "Carol");
		Uri dave = PhoneContacts.add(cr, "Dave", "0455550000");

		// several numbers: the user chooses one
		pick(bob);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("0311110000") && host.screen().contains("09012345678"), 10000));
		host.tap("09012345678");
		assertTrue(host.screen(), host.waitFor(() -> dialField().equals("09012345678") && host.top().findViewById(R.id.call).isShown(), 10000));

		// no number: the app says so and the dial field stays
		pick(carol);
		String noNumber = host.app.getString(R.string.no_number);
		assertTrue(host.screen(), host.waitFor(() -> noNumber.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
		assertEquals("09012345678", dialField());

		// one number: it goes into the dial field at once
		host.type(R.id.uri, "");
		pick(dave);
		assertTrue(host.screen(), host.waitFor(() -> dialField().equals("0455550000"), 10000));
	}

	/** Taps the contacts tab, and the system's contact picker answers with this contact. */
	private void pick(Uri contact) {
		host.click(R.id.contacts);
		Intent picker = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		host.answer(Activity.RESULT_OK, new Intent().setData(contact));
	}

	private String dialField() {
		return ((TextView) host.top().findViewById(R.id.uri)).getText().toString();
	}
}
