/*
 * Drives two footer buttons of the data transfer panel through their change callbacks directly.
 * The send button is enabled only while at least one handset is checked, and GLEY disables it and
 * paints its background grey. The next button is enabled only by the first count it is given.
 */
package com.zennolor.psn.android.jpdect.gdw03.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The footer buttons of the data transfer panel follow what the lists report. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferButtonTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private static boolean isGrey(Drawable background) {
		// Grey means a plain colour background of exactly Color.GRAY.
		return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.GRAY;
	}

	@Test
	public void sendButtonFollowsCheckedHandsetsAndLeavesGreyOut() {
		DataTransferSendButton button = new DataTransferSendButton(mContext, null);
		// onClick casts the text to String and compares it with the label string
		button.setLabel(android.R.string.ok);
		assertEquals(mContext.getString(android.R.string.ok), (String) button.getText());

		button.setEnabled(ActionButton.ButtonType.GLEY);
		assertFalse(button.isEnabled());
		assertTrue(isGrey(button.getBackground()));

		// Two checked handsets enable the button, take away the grey background and leave the text
		// in a colour other than black.
		button.onChange(2);
		assertTrue(button.isEnabled());
		assertFalse(isGrey(button.getBackground()));
		assertNotEquals(Color.BLACK, button.getCurrentTextColor());

		button.onChange(0);
		assertFalse(button.isEnabled());
	}

	@Test
	public void nextButtonNeedsASelectedPhoneNumber() {
		DataTransferNextButton button = new DataTransferNextButton(mContext, null);
		// Only the first count decides: 0 with 3 in the second disables the button, and 1 with 0
		// enables it.
		button.onChange(0, 3);
		assertFalse(button.isEnabled());
		button.onChange(1, 0);
		assertTrue(button.isEnabled());
		// the per-item reports leave the state to the count report
		button.onChange(0, 0, (java.util.List) null);
		assertTrue(button.isEnabled());
	}
}
