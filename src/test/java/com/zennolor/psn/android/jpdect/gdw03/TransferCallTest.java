package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.SelectActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** Intercom calls to the base's handsets, transferring a line call, a conference and a barge-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferCallTest {

	private AppHost host;

	/** Picks this item of the top activity's options menu, as the user would; false when it is not shown. */
	private boolean menu(int id) {
		Activity a = host.top();
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		if (!item.isVisible()) {
			return false;
		}
		a.onOptionsItemSelected(item);
		host.run(100);
		return true;
	}

	/** Picks handset 1 on the selection screen and waits for its intercom call to be talking. */
	private void intercomToHandset1(String title) {
		host.waitForActivity(SelectActivity.class, 10000);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(title), 5000));
		host.tap("1 Handset 1");
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(host.screen(), host.waitFor(() -> host.top().findViewById(R.id.intercom_end).isShown()
				&& host.screen().contains("00:00:0"), 10000));
	}

	@Test
	public void callsHandsetsTransfersAndConferences() {
		host = AppStartTest.startRegistered("Hall phone");
		HdvcmCoreImpl base = HdvcmCoreImpl.getInstance();

		// intercom from the dial pad: the base's Wi-Fi handsets are listed, handset 1 is called
		host.click(R.id.intercom);
		host.waitForActivity(SelectActivity.class, 10000);
		String list = host.screen();
		assertTrue(list, list.contains("2 Kitchen") && !list.contains("Front door") && !list.contains("Hall phone"));
		intercomToHandset1(host.app.getString(R.string.intercom_call));
		assertTrue(host.screen(), host.screen().contains("Handset 1"));
		host.click(R.id.intercom_end);
		host.waitForActivity(StartActivity.class, 20000);

		// a line call is put on hold to be transferred, and the transfer is cancelled
		HdvcmCall call = base.ring("ring", "0311112222", "Carol");
		host.waitFor(() -> host.screen().contains("Carol"), 10000);
		host.click(R.id.incoming_call);
		assertTrue(host.waitFor(() -> host.top().findViewById(R.id.line_end).isShown(), 10000));
		assertTrue(menu(R.id.action_intercom));
		intercomToHandset1(host.app.getString(R.string.transfer_call));
		assertEquals(HdvcmCall.State.IDLE, call.getState());
		assertEquals("PSTNstate: HOLD\nOwnerNum: 21", base.lineState());
		host.click(R.id.intercom_call);
		assertTrue(host.waitFor(() -> base.lineState().equals("PSTNstate: TALK\nOwnerNum: 21")
				&& host.top().findViewById(R.id.line_hold).isShown(), 10000));

		// again to handset 1, which joins a conference; hanging up leaves the line to it
		assertTrue(menu(R.id.action_intercom));
		intercomToHandset1(host.app.getString(R.string.transfer_call));
		assertTrue(menu(R.id.action_conference));
		assertTrue(host.waitFor(() -> base.lineState().equals("PSTNstate: TALK\nOwnerNum: 21") && !menu(R.id.action_conference), 10000));
		host.click(R.id.line_end);
		assertTrue(host.waitFor(() -> base.lineState().equals("PSTNstate: TALK\nOwnerNum: 01"), 10000));
		host.waitForActivity(StartActivity.class, 20000);
		assertTrue(host.statusBar(), host.statusBar().contains(host.app.getString(R.string.line_in_use)));

		// the call key barges in on the line that handset 1 now talks on
		host.click(R.id.call);
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(host.waitFor(() -> base.lineState().equals("PSTNstate: TALK\nOwnerNum: 21")
				&& host.top().findViewById(R.id.line_end).isShown(), 10000));
		host.click(R.id.line_end);
		host.waitForActivity(StartActivity.class, 20000);
	}
}
