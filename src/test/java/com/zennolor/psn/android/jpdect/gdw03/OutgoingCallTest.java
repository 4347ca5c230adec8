package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** An outgoing landline call from the dial screen, redial, and the number handed to the mobile phone. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

	static String line() {
		return String.join("|", HdvcmCoreImpl.getInstance().line());
	}

	static String dial(AppHost host) {
		return ((TextView) host.top().findViewById(R.id.uri)).getText().toString();
	}

	/** Types the number on the keypad. */
	static void keypad(AppHost host, String number) {
		for (char c : number.toCharArray()) {
			host.press(c == '#' ? R.id.dialSharp : c == '*' ? R.id.dialAster
					: host.app.getResources().getIdentifier("dial" + c, "id", host.app.getPackageName()));
		}
	}

	/** Picks the item at this position of the shown list dialog (its rows are not laid out here). */
	private static void menuItem(AppHost host, int position) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(null, position, position);
		host.run(100);
	}

	@Test
	public void dialledNumberIsCalledTalkedAndLogged() {
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		// long press: 0 gives "+", * a pause; backspace takes one back, its long press clears all
		host.press(R.id.dial0, true);
		host.press(R.id.dialAster, true);
		assertEquals("+,", dial(host));
		host.click(R.id.backSpace);
		assertEquals("+", dial(host));
		keypad(host, "12");
		// a touch that the system cancels (the finger slid off the key) lets go of the key too
		View three = host.top().findViewById(R.id.dial3);
		three.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		three.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		host.top().findViewById(R.id.backSpace).performLongClick();
		assertEquals("", dial(host));

		keypad(host, "0312345");
		assertEquals("0312345", dial(host));
		host.click(R.id.call);
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(line(), host.waitFor(() -> line().equals("TALK|0312345|"), 10000));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().matches(".*\\| 00:00:\\d\\d \\| 0312345 \\|.*End.*"), 10000));

		host.click(R.id.line_end);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("| Close"), 10000));
		host.waitForActivity(StartActivity.class, 20000);
		assertTrue(line(), host.waitFor(() -> line().startsWith("IDLE"), 10000));
		assertEquals("0312345", ModelInterface.getInstance().getCallLogData(CALL_LOG_STATUS.OUTGOING_CALL).get(0).getDialNumber());

		// Call with nothing dialled brings back the last number; Mobile hands it to the phone's dialer
		host.click(R.id.call);
		assertTrue(dial(host), host.waitFor(() -> dial(host).equals("0312345"), 5000));

		// long press on the number: Copy puts it on the clipboard, Paste takes a dial string from it
		ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
		host.top().findViewById(R.id.uri).performLongClick();
		menuItem(host, 0);
		assertEquals("0312345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		host.top().findViewById(R.id.backSpace).performLongClick();
		assertEquals("", dial(host));
		clipboard.setPrimaryClip(ClipData.newPlainText("note", "Tel. 03-123-45"));
		host.top().findViewById(R.id.uri).performLongClick();
		menuItem(host, 1);
		assertTrue(dial(host), host.waitFor(() -> dial(host).equals("0312345"), 5000));
		host.click(R.id.mobile_phone);
		assertTrue(host.waitFor(() -> !host.otherApps.isEmpty(), 5000));
		Intent intent = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:0312345", intent.getDataString());
		assertTrue(dial(host), host.waitFor(() -> dial(host).isEmpty(), 5000));
	}
}
