package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's contacts sent to handsets through the base unit, and the branches of a transfer. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferTest {
	private final File received = new File("target/baseunit/contacts.txt");
	private AppHost host;

	@Test
	public void contactsAreSentToTheChosenHandset() throws Exception {
		// handset 1 of the base is switched off
		System.setProperty("baseunit.handsets.off", "01");
		PhoneContacts.install();
		host = AppStartTest.startRegistered("Tester");
		ContentResolver cr = host.app.getContentResolver();
		Uri alice = PhoneContacts.add(cr, "Alice Smith", "0311112222");
		Uri bob = PhoneContacts.add(cr, "Bob Jones", "0455556666");
		received.delete();

		// two contacts picked into the list, sent to handset 2
		openContacts();
		pick(alice, "Names: 1");
		pick(bob, "Names: 2");
		send("2 Kitchen");
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(text(R.string.title_result_no_retry)), 20000));
		assertTrue(host.screen(), host.screen().contains("2 Kitchen | Sending 2/2"));
		String file = new String(Files.readAllBytes(received.toPath()), "UTF-8");
		assertTrue(file, file.contains("Alice Smith") && file.contains("0311112222"));
		assertTrue(file, file.contains("Bob Jones") && file.contains("0455556666"));
		host.tap(text(R.string.close));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(text(R.string.more_contacts)), 10000));

		// a handset that is switched off fails with its error code
		received.delete();
		openContacts();
		pick(alice, "Names: 1");
		send("1 Handset 1");
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(text(R.string.message_send_incomplete)), 20000));
		assertTrue(host.screen(), host.screen().contains("E5-06"));
		host.tap(text(R.string.close));
		host.waitFor(() -> host.screen().contains(text(R.string.more_contacts)), 10000);

		// Cancel while sending, confirmed with Abort: the base stops and drops the transfer
		openContacts();
		pick(bob, "Names: 1");
		received.delete();
		send("2 Kitchen");
		assertTrue(host.screen(), host.waitFor(() -> received.exists(), 10000));
		host.tap(text(R.string.cancel));
		host.tap(host.app.getResources().getStringArray(R.array.button_action1)[0]);
		assertTrue(host.screen(), host.waitFor(() -> !received.exists(), 10000));
		host.run(3000);
		assertTrue(host.screen(), host.screen().contains(text(R.string.more_contacts)));

		// more numbers than can be sent at once: Send all sends the first max_contacts of them
		int max = host.app.getResources().getInteger(R.integer.max_contacts);
		for (int i = 0; i <= max; i++) {
			PhoneContacts.add(cr, "Name " + i, String.format("0%09d", i));
		}
		openContacts();
		host.click(R.id.btn_2);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(text(R.string.message_confirm_send_all_level2)), 20000));
		host.tap(text(R.string.button_send_all));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("2 Kitchen"), 60000));
		host.tap("2 Kitchen");
		host.tap(text(R.string.button_send));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(text(R.string.title_result_no_retry)), 20000));
		file = new String(Files.readAllBytes(received.toPath()), "UTF-8");
		assertEquals(max, file.split("TEL:", -1).length - 1);
	}

	private String text(int id) {
		return host.app.getString(id);
	}

	private void openContacts() {
		host.click(R.id.more);
		host.waitFor(() -> host.screen().contains(text(R.string.more_contacts)), 10000);
		host.tap(text(R.string.more_contacts));
		host.waitFor(() -> host.screen().contains("Names: 0"), 10000);
	}

	/** Adds the contact to the list through the phone's contact picker. */
	private void pick(Uri contact, String count) {
		host.click(R.id.btn_1);
		host.answer(Activity.RESULT_OK, new Intent().setData(contact));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(count), 10000));
	}

	/** Next, the handset, Send. */
	private void send(String handset) {
		host.tap(text(R.string.button_next));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(handset), 10000));
		host.tap(handset);
		host.tap(text(R.string.button_send));
	}
}
