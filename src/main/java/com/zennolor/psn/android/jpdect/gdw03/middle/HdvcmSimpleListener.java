/*
 * Declares the callbacks that deliver call, media stream, remote state, data transfer, message and
 * DTMF events, each through its own single-method listener. HdvcmServiceListener extends all six
 * and adds registration, RSSI and display callbacks, so one object can receive every event kind.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Empty base type that every nested listener extends, so callers can hold any of them under one
 * reference type.
 */
public interface HdvcmSimpleListener {
   public interface HdvcmOnRemoteStateChangedListener extends HdvcmSimpleListener {
       void onRemoteStateChanged(HdvcmRemoteState remote, HdvcmRemoteState.State state, String extNum);
   }

    public interface HdvcmOnCallStateChangedListener extends HdvcmSimpleListener {
        void onCallStateChanged(HdvcmCall call, HdvcmCall.State cstate, int reason);

    }

    public interface HdvcmOnMediastreamStateNotifiedListener extends HdvcmSimpleListener {
        void onMediastreamStateNotified(HdvcmCall call, HdvcmCall.MediastreamState mstate);

    }

    public interface HdvcmOnDataStateNotifiedListener extends HdvcmSimpleListener {
        void onDataTransferNotified(Remote.DataState remote);
    }

    public interface HdvcmOnMessageStateChangedListener extends HdvcmSimpleListener {
        void onMessageStateChanged(Remote.MessageState message, String extNum);
    }

    public interface HdvcmOnDtmfStateChangedListener extends HdvcmSimpleListener {
        void onDtmfStateChanged(HdvcmCall call, Remote.DTMFState dnote, int signal);
    }

   interface HdvcmServiceListener extends HdvcmOnCallStateChangedListener, HdvcmOnMediastreamStateNotifiedListener, HdvcmOnRemoteStateChangedListener,
            HdvcmOnDataStateNotifiedListener, HdvcmOnMessageStateChangedListener, HdvcmOnDtmfStateChangedListener {
        void onRegistrationStateChanged(HdvcmCore.RegistrationState registrationState, int reason);

        void onRssiNotified(boolean state);

        void onDisplayStatus(int state);
    }
}
