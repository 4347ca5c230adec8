package com.zennolor.psn.android.jpdect.gdw03.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Footer button of the data transfer panel. The label is set from a string resource, so the
 * button text is always the String that onClick compares with getString(...).
 * Looks: enabled is white on blue, disabled is light grey on dark grey, greyed out (GLEY) is black on grey.
 */
public class ActionButton extends Button {

	/**
	 * Extra states besides enabled and disabled.
	 */
	public enum ButtonType {
		/** Greyed out: disabled and drawn grey, for example when there is nothing to send. */
		GLEY
	}

	private static final int[] STATE_DISABLED = { -android.R.attr.state_enabled };

	private static final ColorStateList TEXT_COLORS = new ColorStateList(
			new int[][] { STATE_DISABLED, new int[0] }, new int[] { Color.LTGRAY, Color.WHITE });

	/** Background kept while greyed out, put back by setEnabled(boolean). */
	private Drawable mBackground;

	private boolean mGleyOut;

	public ActionButton(Context context, AttributeSet attr) {
		super(context, attr);

		StateListDrawable background = new StateListDrawable();
		background.addState(STATE_DISABLED, new ColorDrawable(Color.DKGRAY));
		background.addState(new int[0], new ColorDrawable(Color.BLUE));
		setBackground(background);
		setTextColor(TEXT_COLORS);
	}

	/**
	 * Shows the string resource as the button text.
	 */
	public void setLabel(int resId) {
		setText(getContext().getString(resId));
	}

	/**
	 * Enables or disables the button. A greyed out button gets its own look back.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mGleyOut) {
			mGleyOut = false;
			setBackground(mBackground);
			setTextColor(TEXT_COLORS);
		}
		super.setEnabled(enabled);
	}

	/**
	 * GLEY disables the button and draws it grey until the next setEnabled(boolean).
	 */
	public void setEnabled(ButtonType type) {
		super.setEnabled(false);
		if (type == ButtonType.GLEY && !mGleyOut) {
			mGleyOut = true;
			mBackground = getBackground();
			setBackgroundColor(Color.GRAY);
			setTextColor(Color.BLACK);
		}
	}
}
