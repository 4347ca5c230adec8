/*
 * Drives the manager end to end against a base unit on loopback, through a listener that turns
 * each callback into a line of text in one blocking queue and puts each call object in a second
 * queue. setUp remembers the test thread and starts the manager with that listener. Any callback
 * delivered on that thread while a manager method runs is tagged "sync". next() returns such an
 * event whatever prefix was asked for, so it fails the exact string checks. register() runs the
 * handset registration that the call and transfer tests need first, and tearDown destroys the
 * manager so each test begins with createAndStart again.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The manager over the core that it creates itself (the stand-in of stubs/ here), with the base
 * unit on loopback: registration, a call, transfers by FTP and HTTP, restart, and the rules of
 * its event delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class HdvcmManagerTest {

	private static final String BASE = "127.0.0.1";

	private Context mContext;
	/**
	 * Set in setUp; add() compares the delivering thread with it to tell synchronous callbacks
	 * from later ones.
	 */
	private Thread mTestThread;
	/** Events as text; one that came on the caller's thread is marked "sync". */
	private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();
	/**
	 * Every call passed to onCallStateChanged, in delivery order, so a test can check that each
	 * state event concerned the call it placed.
	 */
	private final BlockingQueue<HdvcmCall> mCalls = new LinkedBlockingQueue<HdvcmCall>();

	private final HdvcmSimpleListener.HdvcmServiceListener mListener = new HdvcmSimpleListener.HdvcmServiceListener() {
		public void onCallStateChanged(HdvcmCall call, HdvcmCall.State state, int reason) {
			mCalls.add(call);
			add("call " + state.name());
		}

		public void onMediastreamStateNotified(HdvcmCall call, HdvcmCall.MediastreamState state) {
			add("media " + state);
		}

		public void onRemoteStateChanged(HdvcmRemoteState remote, HdvcmRemoteState.State state, String body) {
			// For ALL_INFO the number of handsets parsed from the body is appended; register()
			// requires it to be at least 1.
			add("remote " + state.name() + (state == HdvcmRemoteState.State.ALL_INFO ? " " + remote.getRegisterPsList(body).size() : ""));
		}

		public void onDataTransferNotified(Remote.DataState state) {
			add("data " + state);
		}

		public void onMessageStateChanged(Remote.MessageState state, String detail) {
			add("message " + state.name() + " " + detail);
		}

		public void onDtmfStateChanged(HdvcmCall call, Remote.DTMFState state, int signal) {
			add("dtmf " + state);
		}

		public void onRegistrationStateChanged(HdvcmCore.RegistrationState state, int reason) {
			add("registration " + state.name() + " " + reason);
		}

		public void onRssiNotified(boolean on) {
			add("rssi " + on);
		}

		public void onDisplayStatus(int status) {
			add("display " + status);
		}
	};

	private void add(String event) {
		mEvents.add(Thread.currentThread() == mTestThread ? "sync " + event : event);
	}

	/** The next event that starts with prefix; others in between are skipped. */
	private String next(String prefix) throws InterruptedException {
		// The loop ends once the queue stays empty for 20 s, and "nothing" then fails the caller's
		// assertion with a readable value instead of hanging the test.
		for (String event; (event = mEvents.poll(20, TimeUnit.SECONDS)) != null;) {
			// A "sync" event is returned even when the prefix differs, so a callback on the wrong
			// thread fails the next comparison rather than being skipped.
			if (event.startsWith(prefix) || event.startsWith("sync")) {
				return event;
			}
		}
		return "nothing";
	}

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mTestThread = Thread.currentThread();
		HdvcmManager.createAndStart(mContext, mListener);
	}

	@After
	public void tearDown() {
		HdvcmManager.destroy();
	}

	/** The sequence a new handset goes through with the base (CallInterface.registBaseUnit on). */
	private HdvcmManager register() throws Exception {
		HdvcmManager manager = HdvcmManager.getInstance();
		manager.initFromConf(BASE, 5060);
		// Reason 0 means the core accepted the address and bound the local port; a bind failure
		// shows up as a nonzero reason.
		assertEquals("registration REGISTRATION_INITIALIZED 0", next("registration"));
		manager.register2Base("Phone");
		// The answer carries the extension the base assigned, e.g. "message MESSAGE_OK 03".
		String answer = next("message");
		assertTrue(answer, answer.matches("message MESSAGE_OK \\d+"));
		// substring(19) drops "message MESSAGE_OK " (8 + 11 characters), and the parse-and-format
		// round trip turns "03" into "3".
		manager.enableRegister(Integer.toString(Integer.parseInt(answer.substring(19))));
		assertEquals("registration REGISTRATION_OK 0", next("registration"));
		// The first successful registration brings an ALL_INFO report listing the handsets the
		// base holds.
		String allInfo = next("remote");
		assertTrue(allInfo, allInfo.matches("remote ALL_INFO [1-9]\\d*"));
		return manager;
	}

	@Test
	public void registersAndCallsThroughTheCore() throws Exception {
		HdvcmManager manager = register();
		AddressText address = new AddressText(mContext, null);
		address.setText("0312345678");
		HdvcmCall call = manager.newOutgoingCall(address, HdvcmCall.LineType.RING);
		assertNotNull(call);
		// An accepted outgoing line call passes these five states in this order, each checked
		// against the call object that newOutgoingCall returned.
		for (String state : new String[] {"OUTGOING_INIT", "OUTGOING_PROGRESS", "OUTGOING_RINGING", "CONNECTED", "STREAMS_RUNNING"}) {
			assertEquals("call " + state, next("call"));
			assertEquals(call, mCalls.poll());
		}
		assertEquals("0312345678", call.getRemoteAddress().getUserName());
		// 0 means the hold command was accepted; the base then reports CALL_UPDATED for the call.
		assertEquals(0, manager.pauseCall(call, HdvcmManager.CommandType.HOLD));
		assertEquals("call CALL_UPDATED", next("call"));
		manager.terminateCall(call);
		assertEquals("call CALL_END", next("call"));
		assertEquals("call IDLE", next("call"));
	}

	@Test
	public void transfersFilesToTheBase() throws Exception {
		HdvcmManager manager = register();
		// A one-line phone book in CSV form, which also serves below as a firmware image to
		// upload.
		File csv = File.createTempFile("phonebook", ".csv");
		try (FileOutputStream out = new FileOutputStream(csv)) {
			out.write("1,Kitchen,0123\n".getBytes("US-ASCII"));
		}
		manager.transferPhoneBookData(csv.getPath());
		assertEquals("data TRANSFER_END", next("data"));
		manager.transferFirmwareVersion("http://" + BASE + ":80/cgi-bin/version.sh");
		assertEquals("data TRANSFER_FIRMWARE_START", next("data"));
		manager.transferFirmware("http://" + BASE + ":80/cgi-bin/upload_all.sh", csv.getPath());
		assertEquals("data TRANSFER_END", next("data"));
		// With no file path the upload fails on the handset side with a file-access error instead
		// of reaching the base.
		manager.transferFirmware("http://" + BASE + ":80/cgi-bin/upload_all.sh", null);
		assertEquals("data TRANSFER_ERROR_FILE_ACCESS", next("data"));
	}

	@Test
	public void versionCheckReportsAnUnreachableBase() throws Exception {
		int closed;
		// Binding port 0 takes a free port and closing it at once leaves an address that nothing
		// listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String url = "http://" + BASE + ":" + closed + "/cgi-bin/version.sh";
		HdvcmManager.getInstance().transferFirmwareVersion(url);
		assertEquals("data TRANSFER_ERROR", next("data"));
		final BlockingQueue<Boolean> result = new LinkedBlockingQueue<Boolean>();
		HdvcmManager.getInstance().transferFirmwareVersion(url, new TransferHttpClient.BooleanResultListener() {
			public void onComplete(boolean ok) {
				result.add(ok);
			}
		});
		assertEquals(Boolean.FALSE, result.poll(20, TimeUnit.SECONDS));
		assertEquals(null, mEvents.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void ownEventsComeLaterAndInOrder() throws Exception {
		HdvcmManager manager = HdvcmManager.getInstance();
		// Events the manager raises itself; the null data state produces no event, since the next
		// event after the long retry is the progress report.
		manager.registrationStateLongRetry();
		manager.onDataTransferNotifiedForManager(null);
		manager.onDataTransferNotifiedForManager(Remote.DataState.TRANSFER_PROGRESS);
		// next("") accepts any event, so these two checks pin the delivery order, and their lack
		// of a "sync" tag shows they came after the calls returned.
		assertEquals("registration REGISTRATION_LONG_RETRY 0", next(""));
		assertEquals("data TRANSFER_PROGRESS", next(""));
	}

	@Test
	public void restartReplacesTheCore() throws Exception {
		HdvcmManager first = HdvcmManager.getInstance();
		first.initFromConf(BASE, 5060);
		assertEquals("registration REGISTRATION_INITIALIZED 0", next("registration"));
		HdvcmManager.restart(mContext, mListener);
		// restart builds a new manager instance rather than reusing the old one.
		assertNotSame(first, HdvcmManager.getInstance());
		// the old core has let go of the SIP port, so the new one gets it
		HdvcmManager.getInstance().initFromConf(BASE, 5060);
		assertEquals("registration REGISTRATION_INITIALIZED 0", next("registration"));
	}
}
