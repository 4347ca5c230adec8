/*
 * Runs AsyncDialog with two steps and a follow-up, recording each in a shared log. The steps
 * assert they run off the main looper, and the follow-up asserts it runs on it. Each step waits on
 * a latch, so the test decides when the first step may finish and can cancel while it still runs.
 * idleUntil pumps the main looper, since Robolectric runs work posted there only when the test
 * idles it.
 */
package com.zennolor.psn.android.jpdect.gdw03.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** DialActivity counts and saves contacts through AsyncDialog: steps off the UI thread, then the follow-up on it. */
@RunWith(RobolectricTestRunner.class)
public class AsyncDialogTest {

	private AsyncDialog mDialog;
	/**
	 * Synchronized because the steps add to it from a background thread while the test reads it.
	 */
	private final List<String> mLog = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mDialog = new AsyncDialog(activity, 2, android.R.string.ok);
	}

	private Runnable step(final String name, final CountDownLatch wait) {
		return new Runnable() {
			@Override
			public void run() {
				assertNotSame(Looper.getMainLooper(), Looper.myLooper());
				mLog.add(name);
				try {
					// The 5 s timeout lets a step whose latch is never counted down finish instead
					// of blocking the worker forever.
					wait.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	private final Runnable mAfter = new Runnable() {
		@Override
		public void run() {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			mLog.add("after");
		}
	};

	/** Runs the UI thread until the log has n entries or 5 s pass. */
	private void idleUntil(int n) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s.
		for (int i = 0; i < 500 && mLog.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more short wait and idle so that main-thread work posted just after the log reached
		// n entries, such as closing the dialog, has run before the assertions.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void runsStepsInOrderThenFollowUpAndCloses() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		mDialog.run(mAfter, new Runnable[] { step("one", go), step("two", new CountDownLatch(0)) });
		// Step one is still waiting on go, so the dialog is busy and showing.
		assertTrue(mDialog.isBusy());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());

		// Releasing go lets step one finish; step two's latch is already at zero, and the
		// follow-up then runs on the main thread.
		go.countDown();
		idleUntil(3);
		assertEquals(List.of("one", "two", "after"), mLog);
		assertFalse(mDialog.isBusy());
		assertFalse(shown.isShowing());
	}

	@Test
	public void cancelSkipsRemainingStepsAndFollowUp() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		mDialog.run(mAfter, new Runnable[] { step("one", go), step("two", new CountDownLatch(0)) });
		idleUntil(1);
		// Cancelled while step one is blocked, so step two and the follow-up never run once it is
		// released.
		mDialog.cancel();
		go.countDown();
		idleUntil(2);
		assertEquals(List.of("one"), mLog);
		assertFalse(mDialog.isBusy());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
