package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native core of libhdvcm_android.so and for the base unit behind it (see
 * README). Nothing of the real SIP stack or base unit is here. The base answers the app's search
 * over UDP and TCP and serves FTP and HTTP, all on the address of its settings file
 * (stubs/baseunit.properties, or the file the system property baseunit.settings names; a system
 * property of the same key overrides a key). Registration, calls, TAM and the base's side of the
 * transfers run in process. Events reach the listener from the core's own thread, never before
 * the method that caused them has returned.
 */
public class HdvcmCoreImpl implements HdvcmCore {
    private static final String TAG = "HdvcmCoreImpl";
    private static final int CALL_IDLE = 0, CALL_INCOMING = 1, CALL_INIT = 2, CALL_PROGRESS = 3,
            CALL_RINGING = 4, CALL_CONNECTED = 6, CALL_STREAMS = 7, CALL_END = 13, CALL_UPDATED = 17;
    private static final int REG_OK = 2, REG_INITIALIZED = 3, REG_CLEARED = 4, REG_TO = 6, REG_FORBIDDEN = 7;
    private static final int MSG_OK = 0, MSG_NG = 1, MSG_TO = 2, MSG_BUSY = 3, MSG_FORBIDDEN = 4;
    private static final int PORT_IN_USE = 35701;
    private static final int REASON_BUSY = 0x8946, REASON_HOLD = 0x8acd;
    private static final int DELETE_ALL = 0xff;
    /** The version a firmware image names, as the base reports it. */
    private static final Pattern FIRMWARE = Pattern.compile("[A-Za-z0-9_\\-]{10}_[0-4]\\.\\d{2}");

    private static volatile HdvcmCoreImpl sInstance;

    private final HdvcmCoreListener mListener;
    private final Properties mSettings = new Properties();
    private final ScheduledExecutorService mEvents = Executors.newSingleThreadScheduledExecutor();
    private final String mHost;
    private final File mDir;
    private final long mDelay;
    private volatile boolean mDestroyed;
    /** While the base restarts after a firmware update it answers nothing. */
    private volatile boolean mRestarting;
    /** A handset has started the firmware update that the base receives by HTTP. */
    private boolean mFirmwareStarted;
    private volatile boolean mUnplugged;
    private final Context mContext;
    private DatagramSocket mSearch;
    private Thread mSearchThread;
    private DatagramSocket mSip;
    private FtpServer mFtp;
    private HttpServer mHttp;

    /** What the base unit holds: handsets by number as {Wi-Fi bits, name}, TAM messages (true = new), call log. */
    private final Map<String, String[]> mHandsets = new TreeMap<String, String[]>();
    private final List<String> mSmartphones;
    private final List<boolean[]> mTam = new ArrayList<boolean[]>();
    /** The answering machine answers calls (answer on) or not (answer off). */
    private boolean mTamAnswer = true;
    private final List<String[]> mCallLog = new ArrayList<String[]>();
    private final Map<HdvcmCall, String[]> mCallLogOf = new HashMap<HdvcmCall, String[]>();
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());
    private final List<ScheduledFuture<?>> mTransfer = new ArrayList<ScheduledFuture<?>>();
    private String mTargets = "000000";
    private String mLine = "IDLE", mLineOwner = "", mLineNumber = "";
    /** The DTMF digits sent on the line since its call started. */
    private final StringBuilder mLineDtmf = new StringBuilder();
    private HdvcmCall mLineCall;

    /** The core's side: the base it talks to, its own extension, its calls and the TAM playback. */
    private String mBaseAddress;
    private String mOwnExt;
    private ScheduledFuture<?> mRenew;
    private int mRegistrations;
    private final List<String> mDeleted = new ArrayList<String>();
    private final List<HdvcmCall> mCalls = new ArrayList<HdvcmCall>();
    private HdvcmCall mTamCall;
    private List<boolean[]> mPlayList = new ArrayList<boolean[]>();
    private boolean[] mPlaying;
    private ScheduledFuture<?> mPlayNext;

    public HdvcmCoreImpl(HdvcmCoreListener listener, Context context) {
        mListener = listener;
        mContext = context;
        String path = System.getProperty("baseunit.settings", "stubs/baseunit.properties");
        try (InputStream in = new FileInputStream(path)) {
            mSettings.load(in);
        } catch (IOException e) {
            Log.e(TAG, "settings not read: " + path, e);
        }
        mHost = get("baseunit.host");
        mDelay = Long.parseLong(get("baseunit.delay.ms"));
        mDir = new File(get("baseunit.dir"));
        mDir.mkdirs();
        for (String key : mSettings.stringPropertyNames()) {
            if (key.startsWith("baseunit.handset.")) {
                mHandsets.put(key.substring("baseunit.handset.".length()), get(key).split(",", 2));
            }
        }
        mSmartphones = Arrays.asList(get("baseunit.smartphones").split("\\s*,\\s*"));
        String[] tam = get("baseunit.tam.messages").split("/");
        for (int i = Integer.parseInt(tam[1]), fresh = Integer.parseInt(tam[0]); i > 0; i--) {
            mTam.add(new boolean[] { i <= fresh });
        }
        startSearch();
        startFtp();
        startHttp();
        sInstance = this;
    }

    /**
     * The live core, so that a test can play the far end; null once destroyed.
     */
    public static HdvcmCoreImpl getInstance() {
        return sInstance;
    }

    /** The line as the far end sees it: {state (IDLE, BELL, TALK, HOLD), number called or calling, DTMF digits received}. */
    public synchronized String[] line() {
        return new String[] { mLine, mLineNumber, mLineDtmf.toString() };
    }

    /** The far end of the line hangs up. */
    public synchronized void hangUp() {
        if (mLineCall != null) {
            terminateCall(mLineCall);
        }
    }

    /** The base's incoming call log, newest first: {number, time, "1" while not answered}. */
    public synchronized List<String[]> callLogEntries() {
        return new ArrayList<String[]>(mCallLog);
    }

    /** What the base holds for the handset with this number: {Wi-Fi bits, name}, or null. */
    public synchronized String[] handset(String number) {
        return mHandsets.get(number);
    }

    /** The messages the base's answering machine holds, as new/total. */
    public synchronized String tamMessages() {
        int fresh = 0;
        for (boolean[] m : mTam) {
            fresh += m[0] ? 1 : 0;
        }
        return fresh + "/" + mTam.size();
    }

    /** Whether the base's answering machine answers calls. */
    public synchronized boolean tamAnswer() {
        return mTamAnswer;
    }

    /** The numbers of the base's incoming call log, newest first. */
    public synchronized List<String> callLog() {
        List<String> numbers = new ArrayList<String>();
        for (String[] entry : mCallLog) {
            numbers.add(entry[0]);
        }
        return numbers;
    }

    private String get(String key) {
        return System.getProperty(key, mSettings.getProperty(key, "")).trim();
    }

    private int port(String key) {
        return Integer.parseInt(get(key));
    }

    /***************************************
     * The base unit's servers
     ***************************************/

    /** Answers "tgdect,<tcp port>,<mac>" with "<ip>,<mac>,<model>" over TCP to the port named. */
    private void startSearch() {
        try {
            final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(mHost, port("baseunit.search.port")));
            mSearch = socket;
            Thread thread = new Thread(() -> {
                byte[] buf = new byte[256];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        answerSearch(packet);
                    } catch (IOException | RuntimeException e) {
                        if (!socket.isClosed()) {
                            Log.w(TAG, "base search: " + e);
                        }
                    }
                }
            }, "baseunit-search");
            thread.setDaemon(true);
            thread.start();
            mSearchThread = thread;
        } catch (IOException e) {
            Log.e(TAG, "base search not served", e);
        }
    }

    private void answerSearch(DatagramPacket packet) throws IOException {
        String[] m = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim().split(",");
        String mac = get("baseunit.mac");
        if (m.length != 3 || !m[0].equals("tgdect") || !(m[2].equals("00:00:00:00:00:00") || m[2].equalsIgnoreCase(mac))) {
            return;
        }
        try (Socket socket = new Socket(packet.getAddress(), Integer.parseInt(m[1]));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII)) {
            out.write(mHost + "," + mac + "," + get("baseunit.model") + "\n");
        }
    }

    /** FTP for TransferFtpClient: what is stored lands in the base's folder, which serves the call log too. */
    private void startFtp() {
        try {
            FtpServerFactory server = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress(mHost);
            listener.setPort(port("baseunit.ftp.port"));
            server.addListener("default", listener.createListener());
            BaseUser user = new BaseUser();
            user.setName(get("baseunit.ftp.user"));
            user.setPassword(get("baseunit.ftp.password"));
            user.setHomeDirectory(mDir.getAbsolutePath());
            user.setAuthorities(Collections.singletonList(new WritePermission()));
            server.getUserManager().save(user);
            Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
            ftplets.put("base", new DefaultFtplet() {
                @Override
                public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
                    mReceived.add(request.getArgument());
                    return super.onUploadEnd(session, request);
                }
            });
            server.setFtplets(ftplets);
            mFtp = server.createServer();
            mFtp.start();
        } catch (FtpException | RuntimeException e) {
            Log.e(TAG, "FTP not served", e);
        }
    }

    /**
     * HTTP of the firmware update: version.sh tells the version, upload_all.sh stores the firmware
     * and installs it, when the image names a version, by a restart.
     */
    private void startHttp() {
        try {
            mHttp = HttpServer.create(new InetSocketAddress(mHost, port("baseunit.http.port")), 0);
            mHttp.createContext("/cgi-bin/version.sh", exchange -> reply(exchange, 200, get("baseunit.firmware")));
            mHttp.createContext("/cgi-bin/upload_all.sh", exchange -> {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "POST only");
                    return;
                }
                File image = new File(mDir, "upload_all.bin");
                try (InputStream in = exchange.getRequestBody(); OutputStream out = new FileOutputStream(image)) {
                    long size = in.transferTo(out);
                    reply(exchange, size > 0 ? 200 : 400, size > 0 ? "OK" : "empty");
                }
                Matcher version = FIRMWARE.matcher(new String(Files.readAllBytes(image.toPath()), StandardCharsets.ISO_8859_1));
                if (version.find()) {
                    restart(version.group());
                }
            });
            mHttp.start();
        } catch (IOException e) {
            Log.e(TAG, "HTTP not served", e);
        }
    }

    /**
     * The base tells its handsets of an update that none of them started, goes away for
     * baseunit.restart.ms, losing its registrations, and comes back with this version.
     */
    private synchronized void restart(final String version) {
        if (!mFirmwareStarted) {
            data(1, "TransferFirmwareStart");
        }
        mFirmwareStarted = false;
        mRestarting = true;
        mOwnExt = null;
        post(Long.parseLong(get("baseunit.restart.ms")), () -> {
            // the version lasts as long as this run: a new core of the same run reads it back
            System.setProperty("baseunit.firmware", version);
            mRestarting = false;
        });
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /***************************************
     * Events
     ***************************************/

    private void post(long delay, final Runnable r) {
        if (mDestroyed) {
            return;
        }
        mEvents.schedule(() -> {
            synchronized (HdvcmCoreImpl.this) {
                if (!mDestroyed) {
                    r.run();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void message(final int state, final String detail) {
        post(reachable() ? mDelay : mDelay * 10, () -> mListener.messageState(state, detail));
    }

    private void state(HdvcmCall call, int state, int reason) {
        setState(((HdvcmCallImpl) call).nativePtr, state);
        mListener.callState(call, state, reason);
    }

    private void remote(String event, String body) {
        mListener.remoteState(newRemoteState(event, body));
    }

    /** The base answers only when the core talks to the base's own address. */
    private boolean reachable() {
        return !mRestarting && mHost.equals(mBaseAddress) && !mUnplugged;
    }

    private static String ext(String number) {
        try {
            return String.format("%02d", Integer.parseInt(number.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /***************************************
     * Registration and requests
     ***************************************/

    @Override
    public synchronized void init(String baseAddress, int localPort) throws HdvcmCoreException {
        mBaseAddress = baseAddress;
        int detail = 0;
        if (mSip != null) {
            mSip.close();
            mSip = null;
        }
        if (baseAddress == null || !baseAddress.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
            detail = PORT_IN_USE;
        } else {
            try {
                mSip = new DatagramSocket(new InetSocketAddress(mHost, localPort));
            } catch (IOException e) {
                detail = PORT_IN_USE;
            }
        }
        final int result = detail;
        post(mDelay, () -> mListener.registrationState(REG_INITIALIZED, result));
    }

    /**
     * A registration holds for baseunit.register.expires.ms. While it is enabled the core renews it
     * before then, and after a failure tries again after as long, as a SIP user agent does; on
     * the first success it arms the app's register alarm, which wakes the phone for the renewals.
     */
    @Override
    public synchronized void setRegister(final String extension, final boolean enable) {
        final String number = ext(extension);
        if (mRenew != null) {
            mRenew.cancel(false);
            mRenew = null;
        }
        post(reachable() ? mDelay : mDelay * 10, () -> {
            if (!enable) {
                mOwnExt = null;
                mListener.registrationState(REG_CLEARED, 0);
                return;
            }
            long expires = Long.parseLong(get("baseunit.register.expires.ms"));
            if (!reachable()) {
                mOwnExt = null;
                mListener.registrationState(REG_TO, 0);
            } else if (number == null || !mSmartphones.contains(number) || mDeleted.contains(number)) {
                mOwnExt = null;
                mListener.registrationState(REG_FORBIDDEN, 0);
                return;
            } else {
                // A smartphone slot that is free is taken back: the stand-in forgets its handsets when recreated.
                if (!mHandsets.containsKey(number)) {
                    mHandsets.put(number, new String[] { "1", "" });
                }
                boolean first = !number.equals(mOwnExt);
                mOwnExt = number;
                mRegistrations++;
                // the app's alarm (and the model behind it) lives on the app's main thread
                new Handler(Looper.getMainLooper()).post(() -> HdvcmAlarm.startRegisterTimer(mContext, (int) expires,
                        AlarmNotifyReceiver.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION));
                mListener.registrationState(REG_OK, 0);
                if (first) {
                    post(Long.parseLong(get("baseunit.config.ms")),
                            () -> remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_NOTIFY, allInfo()));
                }
            }
            mRenew = mEvents.schedule(() -> setRegister(extension, true), expires * 9 / 10, TimeUnit.MILLISECONDS);
        });
    }

    /** How many registrations the base has accepted. */
    public synchronized int registrations() {
        return mRegistrations;
    }

    /** The base deletes this handset, as its own menu would: it refuses its registrations from then on. */
    public synchronized void delete(String number) {
        mHandsets.remove(number);
        mDeleted.add(number);
    }

    /** The base stops answering the phone (true), as when it is unplugged, or answers again (false). */
    public void unplug(boolean unplugged) {
        mUnplugged = unplugged;
    }

    private String registerLines() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String[]> e : mHandsets.entrySet()) {
            b.append("Register: ").append(e.getKey()).append(" = \"").append(e.getValue()[1])
                    .append("\" ; WiFi = ").append(e.getValue()[0]).append('\n');
        }
        return b.toString();
    }

    /** The line as the base tells it: its state and the handset that owns it. */
    public synchronized String lineState() {
        return "PSTNstate: " + mLine + "\nOwnerNum: " + mLineOwner;
    }

    private String tamState() {
        String messages = tamMessages();
        return "TAM-Messages-Waiting: " + (messages.startsWith("0/") ? "no" : "yes") + "\nTAM-message: " + messages;
    }

    private String allInfo() {
        String vm = get("baseunit.voicemail");
        return registerLines() + lineState()
                + "\nTAMfunction: " + get("baseunit.tam")
                + "\n" + tamState()
                + "\nMessages-Waiting: " + (vm.startsWith("0/") ? "no" : "yes")
                + "\nvoice-message: " + vm
                + "\nFirmwareVersion: " + get("baseunit.firmware")
                + "\nAreaCode: " + get("baseunit.areacode")
                + "\nRedialNumMax19: " + get("baseunit.redial19");
    }

    @Override
    public synchronized void sendRequest(int request, String... args) {
        if (!reachable()) {
            message(MSG_TO, "");
            return;
        }
        switch (request) {
        case REQUEST_REGISTER_NAME:
            for (String number : mSmartphones) {
                if (!mHandsets.containsKey(number)) {
                    mHandsets.put(number, new String[] { "1", args[0] });
                    message(MSG_OK, number);
                    return;
                }
            }
            // no extension left for a smartphone: the base refuses it
            message(MSG_FORBIDDEN, "");
            break;
        case REQUEST_CHANGE_NAME:
        case REQUEST_UNREGISTER:
            if (mOwnExt == null || !mHandsets.containsKey(mOwnExt)) {
                message(MSG_NG, "");
                break;
            }
            message(MSG_OK, "");
            final String body;
            if (request == REQUEST_CHANGE_NAME) {
                mHandsets.get(mOwnExt)[1] = args[0];
                body = registerLines();
            } else {
                mHandsets.remove(mOwnExt);
                body = "UnRegister: " + mOwnExt;
            }
            post(mDelay * 2, () -> remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_REG, body));
            break;
        case REQUEST_PHONEBOOK_START:
        case REQUEST_WALLPAPER_START:
        case REQUEST_MUSIC_START:
            mTargets = args[0];
            mReceived.clear();
            mTransfer.clear();
            message(MSG_OK, "");
            break;
        case REQUEST_PHONEBOOK_DATA_END:
            distribute("PhoneBook", "PhoneBook=Phone_data", false);
            break;
        case REQUEST_PHONEBOOK_PICTURE_END:
            distribute("PhoneBook", "PhoneBook=Photo_data", true);
            break;
        case REQUEST_WALLPAPER_DATA_END:
            distribute("Wallpaper", "Wallpaper", true);
            break;
        case REQUEST_MUSIC_DATA_END:
            distribute("Music", "Music", true);
            break;
        case REQUEST_PHONEBOOK_END:
        case REQUEST_WALLPAPER_END:
        case REQUEST_MUSIC_END:
            message(MSG_OK, "");
            data(2, "TransferEnd:");
            break;
        case REQUEST_TRANSFER_CANCEL:
            // the base stops handing the transfer on and drops what it received
            for (ScheduledFuture<?> report : mTransfer) {
                report.cancel(false);
            }
            mTransfer.clear();
            for (String name : mReceived) {
                new File(mDir, name).delete();
            }
            mReceived.clear();
            message(MSG_OK, "");
            break;
        case REQUEST_CALL_LOG:
            message(MSG_OK, "");
            if (mCallLog.isEmpty()) {
                data(2, "TransferCallLogError: E6-03");
            } else if (writeCallLog()) {
                data(2, "IncomingCallLog: Ready");
            } else {
                data(2, "TransferCallLogError: E5-06");
            }
            break;
        case REQUEST_CALL_LOG_RECEIVED:
            for (String[] entry : mCallLog) {
                entry[2] = "0";
            }
            message(MSG_OK, "");
            break;
        case REQUEST_CALL_LOG_DELETE:
            int index = Integer.parseInt(args[0]);
            if (index == DELETE_ALL) {
                mCallLog.clear();
            } else if (index >= 0 && index < mCallLog.size()) {
                mCallLog.remove(index);
            }
            message(MSG_OK, "");
            break;
        case REQUEST_CALL_LOG_END:
            message(MSG_OK, "");
            break;
        case REQUEST_FIRMWARE_START:
            // no update while a call has the line
            if (!mLine.equals("IDLE")) {
                message(MSG_BUSY, "");
                break;
            }
            mFirmwareStarted = true;
            message(MSG_OK, "");
            data(2, "TransferFirmwareStart");
            break;
        default:
            message(MSG_NG, "");
            break;
        }
    }

    private void data(int steps, final String body) {
        post(mDelay * steps, () -> remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_DATA, body));
    }

    /**
     * Hands what was received since the transfer started on to each target handset of the
     * "100100" string (handsets 01 to 06), one after the other in baseunit.transfer.ms each,
     * reporting start, progress and end of each. A handset without Wi-Fi data, or switched off
     * (baseunit.handsets.off), fails with E5-06.
     */
    private void distribute(String kind, String endKind, boolean last) {
        message(MSG_OK, "");
        int n = mReceived.size();
        if (endKind.endsWith("Phone_data")) {
            n = 0; // a phone book counts by its numbers
            for (String name : mReceived) {
                try {
                    n += new String(Files.readAllBytes(new File(mDir, name).toPath()), StandardCharsets.ISO_8859_1).split("\nTEL", -1).length - 1;
                } catch (IOException e) {
                    Log.w(TAG, "phone book not read: " + name, e);
                }
            }
        }
        long at = mDelay * 2, each = Long.parseLong(get("baseunit.transfer.ms"));
        List<String> off = Arrays.asList(get("baseunit.handsets.off").split("\\s*,\\s*"));
        for (int i = 0; i < mTargets.length() && i < 6; i++) {
            if (mTargets.charAt(i) != '1') {
                continue;
            }
            String ps = "0" + (i + 1);
            String[] handset = mHandsets.get(ps);
            boolean fails = n == 0 || handset == null || (Integer.parseInt(handset[0]) & 2) == 0 || off.contains(ps);
            String progress = "\nTransferProgress: " + (fails ? 0 : n) + "/" + n;
            transfer(at, "TransferStart: " + kind + "; PS=" + ps);
            at += each;
            if (!fails) {
                transfer(at, "TransferProgress: " + n + "/" + n);
            }
            transfer(at += mDelay, "TransferEnd: " + endKind + "; PS=" + ps + progress);
            if (fails) {
                // why the handset's transfer ended short follows its end
                transfer(at += mDelay, "TransferError: E5-06; PS=" + ps);
            }
            at += mDelay;
        }
        if (last) {
            transfer(at, "TransferEnd:");
        }
    }

    /** Reports on the running transfer after this many milliseconds, unless it is cancelled first. */
    private void transfer(long delay, final String body) {
        if (!mDestroyed) {
            mTransfer.add(mEvents.schedule(() -> {
                synchronized (HdvcmCoreImpl.this) {
                    if (!mDestroyed) {
                        remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_DATA, body);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS));
        }
    }

    /** Writes the base's incoming call log where FTP serves it, as IncomingCalls.txt. */
    private boolean writeCallLog() {
        StringBuilder b = new StringBuilder();
        Calendar c = Calendar.getInstance();
        for (String[] entry : mCallLog) {
            c.setTimeInMillis(Long.parseLong(entry[1]));
            b.append("BEGIN:INCOMING_CALL\nDIAL:").append(entry[0])
                    .append("\nYEARU:").append(c.get(Calendar.YEAR) / 100)
                    .append("\nYEARL:").append(c.get(Calendar.YEAR) % 100)
                    .append("\nMON:").append(c.get(Calendar.MONTH) + 1)
                    .append("\nDAY:").append(c.get(Calendar.DAY_OF_MONTH))
                    .append("\nHOUR:").append(c.get(Calendar.HOUR_OF_DAY))
                    .append("\nMIN:").append(c.get(Calendar.MINUTE))
                    .append("\nSEC:").append(c.get(Calendar.SECOND))
                    .append("\nNEWINF:").append(entry[2])
                    .append("\nREJECTINFO:0\nEND:INCOMING_CALL\n");
        }
        try {
            Files.write(new File(mDir, "IncomingCalls.txt").toPath(), b.toString().getBytes(StandardCharsets.US_ASCII));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "call log not written", e);
            return false;
        }
    }

    /***************************************
     * Calls
     ***************************************/

    /** Sets the state of the line and the call that has it, and tells the handsets. */
    private void line(String state, HdvcmCall call) {
        line(state, call, state.equals("TALK") || state.equals("HOLD") ? mOwnExt : "");
    }

    /** The same, with the handset that owns the line; the number stays with the line while it is held or handed on. */
    private void line(String state, HdvcmCall call, String owner) {
        mLine = state;
        mLineCall = call;
        mLineOwner = owner;
        if (call != null && isLine(call) || state.equals("IDLE")) {
            mLineNumber = call == null ? "" : call.getRemoteAddress().getUserName();
        }
        if (state.equals("IDLE") || state.equals("BELL")) {
            mLineDtmf.setLength(0);
        }
        remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_LINE, lineState());
    }

    private static boolean isLine(HdvcmCall call) {
        HdvcmCall.LineType type = call.getLineType();
        return type == HdvcmCall.LineType.RING || type == HdvcmCall.LineType.NO_RING;
    }

    /** Ends a call: CALL_END then IDLE; the line is freed when this call had it. */
    private void end(HdvcmCall call, int reason) {
        if (!mCalls.remove(call)) {
            return;
        }
        if (reason != 0) {
            call.setCancelReason(reason);
        }
        state(call, CALL_END, 0);
        state(call, CALL_IDLE, 0);
        if (call.equals(mLineCall)) {
            line("IDLE", null);
        }
        if (call.equals(mTamCall) && mPlayNext != null) {
            mPlayNext.cancel(false);
        }
    }

    private void connect(final HdvcmCall call, long delay) {
        post(delay, () -> {
            if (mCalls.contains(call)) {
                if (isLine(call)) {
                    line("TALK", call);
                }
                state(call, CALL_CONNECTED, 0);
                state(call, CALL_STREAMS, 0);
                if (call.getLineType() == HdvcmCall.LineType.DOOR) {
                    remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_DOOR, "TalkDoor:\nDoorNum=" + call.getRemoteAddress().getUserName());
                }
            }
        });
    }

    @Override
    public synchronized HdvcmCall invite(int kind, String number, String displayName, String lineType) {
        if (!reachable() || mOwnExt == null) {
            return null;
        }
        final HdvcmCall call;
        switch (kind) {
        case INVITE_CALL:
            final boolean pstn = "ring".equals(lineType);
            String user = pstn ? number : ext(number);
            String[] handset = user == null ? null : mHandsets.get(user);
            call = newCall(lineType, user, pstn || handset == null ? displayName : handset[1], false);
            // the line is in use, or the far end is busy (baseunit.busy lists its numbers)
            final boolean busy = pstn ? !mLine.equals("IDLE") || Arrays.asList(get("baseunit.busy").split("\\s*,\\s*")).contains(number)
                    : handset == null || user.equals(mOwnExt);
            post(mDelay, () -> {
                state(call, CALL_INIT, 0);
                state(call, CALL_PROGRESS, 0);
                if (busy) {
                    end(call, REASON_BUSY);
                } else {
                    state(call, CALL_RINGING, 0);
                }
            });
            if (!busy) {
                connect(call, mDelay + Long.parseLong(get("baseunit.ring.ms")));
                post(mDelay * 2 + Long.parseLong(get("baseunit.ring.ms")), () -> {
                    if (pstn && call.equals(mLineCall)) {
                        // the base has dialled the number out on the line
                        remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_LINE, "EndDialing");
                    }
                });
            }
            break;
        case INVITE_RESUME:
        case INVITE_BARGE_IN:
            if (!mLine.equals(kind == INVITE_RESUME ? "HOLD" : "TALK")) {
                return null;
            }
            call = newCall(lineType, mLineNumber, "", false);
            mLineCall = call;
            connect(call, mDelay);
            break;
        case INVITE_TAM_ACCESS:
            if (!"1".equals(get("baseunit.tam"))) {
                return null;
            }
            call = newCall(lineType, "TAM", "TAM", false);
            mTamCall = call;
            connect(call, mDelay);
            post(mDelay * 2, () -> remote(HdvcmRemoteState.MESSAGE_SUMMARY, tamState()));
            break;
        default:
            return null;
        }
        mCalls.add(call);
        return call;
    }

    /**
     * Rings the app with an incoming call from the far end, as the base would: line type "ring",
     * "no-ring", "Intercom" or "Door", the caller's number or extension, and a name. A line call
     * goes into the base's incoming call log, as new until it is answered.
     */
    public synchronized HdvcmCall ring(String lineType, String number, final String name) {
        if (mOwnExt == null) {
            return null;
        }
        final HdvcmCall call = newCall(lineType, number, name, true);
        mCalls.add(call);
        post(mDelay, () -> {
            if (isLine(call)) {
                String[] entry = { call.getRemoteAddress().getUserName(), Long.toString(System.currentTimeMillis()), "1" };
                mCallLog.add(0, entry); // the base keeps its log newest first
                mCallLogOf.put(call, entry);
                line("BELL", call);
            }
            state(call, CALL_INCOMING, 0);
        });
        return call;
    }

    /** A handset of the base takes the line (true) or hangs up (false), as its user would. */
    public synchronized void handsetOnLine(final String number, final boolean onLine) {
        post(mDelay, () -> {
            mLine = onLine ? "TALK" : "IDLE";
            mLineOwner = onLine ? number : "";
            mLineCall = null;
            mLineNumber = "";
            remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_LINE, lineState());
        });
    }

    @Override
    public synchronized int acceptCall(final HdvcmCall call) {
        if (!mCalls.contains(call) || call.getState() != HdvcmCall.State.INCOMING_RECEIVED) {
            return -1;
        }
        String[] entry = mCallLogOf.remove(call);
        if (entry != null) {
            entry[2] = "0";
        }
        connect(call, mDelay);
        return 0;
    }

    @Override
    public synchronized void terminateCall(final HdvcmCall call) {
        post(mDelay, () -> {
            mCallLogOf.remove(call);
            // An intercom call hung up while this handset holds the line, or shares it in a
            // conference, hands the line on to the other handset: the transfer.
            HdvcmCall.State talking = call.getState();
            boolean transfer = mCalls.contains(call) && !isLine(call) && mLineOwner.equals(mOwnExt)
                    && (mLine.equals("HOLD") || call.equals(mLineCall))
                    && (talking == HdvcmCall.State.STREAMS_RUNNING || talking == HdvcmCall.State.CALL_UPDATED);
            if (transfer) {
                mLineCall = null;
            }
            end(call, 0);
            if (transfer) {
                line("TALK", null, call.getRemoteAddress().getUserName());
            }
        });
    }

    @Override
    public synchronized int sendCommand(final HdvcmCall call, final int command) {
        if (!mCalls.contains(call) || command < 0 || command >= HdvcmManager.CommandType.values().length) {
            return -1;
        }
        post(mDelay, () -> {
            state(call, CALL_UPDATED, 0);
            if (command <= HdvcmManager.CommandType.Int.ordinal()) {
                // The base holds the line; this handset's leg of the call ends.
                line("HOLD", call);
                mLineCall = null;
                end(call, REASON_HOLD);
            } else if (command <= HdvcmManager.CommandType.CONF.ordinal()) {
                // Transfer cancelled or conference: the held line comes back to this handset's
                // intercom call, alone or joined with the other handset.
                line("TALK", call);
                if (command == HdvcmManager.CommandType.CONF.ordinal()) {
                    remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_LINE, "Tstate_kind: CONF\nTstate_hold: none\nTstate_owner: yes\nTstate_intnum: "
                            + call.getRemoteAddress().getUserName());
                }
            } else if (command >= HdvcmManager.CommandType.TAM_NEW_MESSAGE.ordinal()) {
                // the base acts on a TAM command once it has answered it
                post(mDelay, () -> tam(HdvcmManager.CommandType.values()[command]));
            }
        });
        return 0;
    }

    /***************************************
     * TAM: plays, erases and switches the answering machine on the base's messages
     ***************************************/

    private void tam(HdvcmManager.CommandType command) {
        if (mPlayNext != null && command != HdvcmManager.CommandType.TAM_ANSWER_ON
                && command != HdvcmManager.CommandType.TAM_ANSWER_OFF) {
            mPlayNext.cancel(false);
        }
        switch (command) {
        case TAM_NEW_MESSAGE:
        case TAM_ALL_MESSAGE:
            mPlayList = new ArrayList<boolean[]>();
            for (boolean[] m : mTam) {
                if (m[0] || command == HdvcmManager.CommandType.TAM_ALL_MESSAGE) {
                    mPlayList.add(m);
                }
            }
            playNext();
            break;
        case TAM_SKIP:
        case TAM_PAUSE_RELEASE: // goes on with the next message
            playNext();
            break;
        case TAM_REPEAT:
            if (mPlaying != null) {
                mPlayList.add(0, mPlaying);
            }
            playNext();
            break;
        case TAM_STOP:
            mPlayList.clear();
            playNext();
            break;
        case TAM_ERASE:
        case TAM_ALL_ERASE:
            boolean playing = mPlaying != null;
            if (command == HdvcmManager.CommandType.TAM_ALL_ERASE) {
                mTam.clear();
                mPlayList.clear();
            } else {
                mTam.remove(mPlaying);
            }
            remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_TAM, "TAM-Message-Res: " + (command == HdvcmManager.CommandType.TAM_ERASE ? "erase" : "all_erase"));
            if (playing) {
                playNext();
            } else {
                remote(HdvcmRemoteState.MESSAGE_SUMMARY, tamState());
            }
            break;
        case TAM_ANSWER_ON:
            mTamAnswer = true;
            remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_TAM, "TAM-Message-Res: answer_on");
            break;
        case TAM_ANSWER_OFF:
            mTamAnswer = false;
            remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_TAM, "TAM-Message-Res: answer_off");
            break;
        default:
            break;
        }
    }

    /** Plays the next message of the play list for baseunit.tam.play.ms, or ends the playback. */
    private void playNext() {
        if (mPlayList.isEmpty()) {
            mPlaying = null;
            remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_TAM, "TAM-Message-End");
            remote(HdvcmRemoteState.MESSAGE_SUMMARY, tamState());
            return;
        }
        mPlaying = mPlayList.remove(0);
        mPlaying[0] = false;
        remote(HdvcmRemoteState.WIFI_TERMINAL_EVENT_TAM, "TAM-Message-Num: " + (mTam.indexOf(mPlaying) + 1));
        mPlayNext = mEvents.schedule(() -> {
            synchronized (HdvcmCoreImpl.this) {
                if (!mDestroyed) {
                    playNext();
                }
            }
        }, Long.parseLong(get("baseunit.tam.play.ms")), TimeUnit.MILLISECONDS);
    }

    /***************************************
     * Media: nothing to carry on this machine
     ***************************************/

    @Override
    public synchronized int sendDtmf(final HdvcmCall call, String digits) {
        if (!mCalls.contains(call) || digits == null || digits.length() > 48) {
            return -1;
        }
        if (call.equals(mLineCall)) {
            mLineDtmf.append(digits);
        }
        // the base reports when it has played the digits out, as for a command
        post(mDelay, () -> {
            if (mCalls.contains(call)) {
                state(call, CALL_UPDATED, 0);
            }
        });
        return 0;
    }

    @Override
    public void muteMic(boolean muted) {
        // no microphone here
    }

    @Override
    public void enableRssiNotify(boolean enabled) {
        // the loopback link never gets weak, so there is nothing to report
    }

    @Override
    public synchronized void destroy() {
        mDestroyed = true;
        sInstance = null;
        mEvents.shutdownNow();
        if (mSearch != null) {
            mSearch.close();
            // the port is free only once the thread blocked in receive has left it (a new core binds it at once)
            try {
                mSearchThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (mSip != null) {
            mSip.close();
        }
        if (mFtp != null) {
            mFtp.stop();
        }
        if (mHttp != null) {
            mHttp.stop(0);
        }
    }

    private static native HdvcmCall newCall(String lineType, String user, String displayName, boolean incoming);

    private static native void setState(long nativePtr, int state);

    private static native HdvcmRemoteState newRemoteState(String event, String body);
}
