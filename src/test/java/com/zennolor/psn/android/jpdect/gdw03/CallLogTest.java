package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.REFERENCE_CALL_LOG_STATE;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.ReferenceCallLogManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/**
 * The call log tab. Outgoing calls come from the app's own log, incoming ones from the log
 * that the base keeps and sends when the tab asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	private AppHost host;

	@Test
	public void callLogShowsCallsMadeAndTheBasesLog() {
		host = AppStartTest.startRegistered("Kitchen phone");
		PhoneContacts.install();
		Uri alice = PhoneContacts.add(host.app.getContentResolver(), "Alice", "0477778888");
		HdvcmCoreImpl base = HdvcmCoreImpl.getInstance();

		// calls made are listed newest first, with the outgoing icon and how long ago
		call("0311112222");
		call("0633334444");
		host.click(R.id.call_log);
		expectRows("0633334444 draw_03_001", "0311112222 draw_03_001");
		TextView ago = ((ListView) host.top().findViewById(R.id.list_calllog)).getChildAt(0).findViewById(R.id.ago);
		assertTrue(ago.getText().toString(), ago.getText().toString().matches("\\d+ minutes? ago"));

		// a tap on a row puts its number in the dial field
		host.tap("0311112222");
		assertTrue(host.screen(), host.waitFor(() -> dialField().equals("0311112222") && host.top().findViewById(R.id.call).isShown(), 10000));

		// the detail dialog deletes one entry, once confirmed
		host.click(R.id.call_log);
		expectRows("0633334444 draw_03_001", "0311112222 draw_03_001");
		host.tap("Details");
		host.tap("Delete");
		host.tap(host.app.getString(R.string.ok));
		expectRows("0311112222 draw_03_001");

		// calls that rang and were not answered are in the base's log, new; a number of the phone's
		// contacts shows the contact's name
		missedCall("0455556666");
		missedCall("0477778888");
		assertTrue(base.callLog().equals(Arrays.asList("0477778888", "0455556666")));
		host.click(R.id.call_log);
		host.click(R.id.incoming_call);
		expectRows("Alice draw_03_103", "0455556666 draw_03_103");

		// the base was told that the log has been read: next time they are no longer new
		host.click(R.id.outgoing_call);
		expectRows("0311112222 draw_03_001");
		host.click(R.id.incoming_call);
		expectRows("Alice draw_03_002", "0455556666 draw_03_002");

		// deleting one deletes it on the base
		host.tap("Details");
		host.tap("Delete");
		host.tap(host.app.getString(R.string.ok));
		expectRows("0455556666 draw_03_002");
		assertTrue(base.callLog().toString(), base.callLog().equals(Arrays.asList("0455556666")));

		// New contact hands the number to the contacts app; Add to contact adds it to a contact of
		// the phone, whose name the row then shows
		host.tap("Details");
		host.tap("New contact");
		Intent insert = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("0455556666", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		host.answer(Activity.RESULT_CANCELED, null);
		host.tap("Details");
		host.tap("Add to contact");
		host.answer(Activity.RESULT_OK, new Intent().setData(alice));
		expectRows("Alice draw_03_002");

		// the menu's Delete all empties the base's log
		shadowOf(host.top()).clickMenuItem(R.id.action_delete);
		host.tap(host.app.getString(R.string.ok));
		expectRows();
		assertTrue(base.callLog().toString(), host.waitFor(() -> base.callLog().isEmpty(), 10000));

		// an empty log on the base (E6-03) is an empty list, not an error
		host.click(R.id.outgoing_call);
		host.click(R.id.incoming_call);
		assertTrue(host.waitFor(() -> ReferenceCallLogManager.getInstance().getState() == REFERENCE_CALL_LOG_STATE.DISPLAY, 10000));
		host.run(500);
		assertTrue(host.screen(), rows().isEmpty() && !host.screen().contains("[dialog:"));
	}

	/** Dials the number, calls, and hangs up once the far end has answered. */
	private void call(String number) {
		host.type(R.id.uri, number);
		host.click(R.id.call);
		assertTrue(host.screen(), host.waitFor(() -> host.statusBar().contains(host.app.getString(R.string.line_in_use)), 10000));
		host.tap("End");
		String close = host.app.getString(R.string.close);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("| " + close + " |"), 10000));
		host.tap(close);
		host.waitForActivity(StartActivity.class, 10000);
	}

	/** The far end rings the app and hangs up before it is answered. */
	private void missedCall(String number) {
		HdvcmCall call = HdvcmCoreImpl.getInstance().ring("ring", number, "");
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(number), 10000));
		HdvcmCoreImpl.getInstance().terminateCall(call);
		host.waitFor(() -> host.top() instanceof StartActivity && !host.screen().contains(number), 10000);
	}

	private String dialField() {
		return ((TextView) host.top().findViewById(R.id.uri)).getText().toString();
	}

	private void expectRows(String... expected) {
		List<String> want = Arrays.asList(expected);
		assertTrue(rows() + " " + host.screen(), host.waitFor(() -> rows().equals(want), 10000));
	}

	/** The rows of the shown call log list: the name (or number) and the first type icon. */
	private List<String> rows() {
		ListView list = host.top().findViewById(R.id.list_calllog);
		if (list == null || !list.isShown()) {
			return Collections.emptyList();
		}
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView icon = (ImageView) ((android.view.ViewGroup) row.findViewById(R.id.icons)).getChildAt(0);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + " "
					+ host.app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
		}
		return rows;
	}
}
