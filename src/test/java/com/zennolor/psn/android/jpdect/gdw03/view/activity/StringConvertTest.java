package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Contact names sent to the handsets are turned into half-width text first (TemporaryContacts). */
public class StringConvertTest {

	@Test
	public void fullWidthNamesBecomeHalfWidth() {
		// hiragana goes through katakana, voiced kana become two chars, digits and letters shift down
		assertEquals("ﾔﾏﾀﾞｶﾞｸ12Ab", StringConvert.changeZenkaku2Hankaku("やまだガク１２Ａｂ"));
		assertEquals(null, StringConvert.changeZenkaku2Hankaku(null));
	}

	@Test
	public void fullWidthIsToldFromMixedText() {
		assertTrue(StringConvert.isZenkaku("やまだ"));
		assertFalse(StringConvert.isZenkaku("aやまだ"));
		assertTrue(StringConvert.includeZenkaku("aやまだ"));
		assertEquals("{1}", StringConvert.charsCheck("aあｱ").toString());
	}
}
