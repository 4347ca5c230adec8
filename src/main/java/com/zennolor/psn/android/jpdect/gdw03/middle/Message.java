package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * This class is subclass of <code>Progress</code> which can answer if device's
 * message waiting is a newest
 *
 */
public interface Message extends Progress {

    /**
     * Answers true if message waiting counter got newest state since last
     * getting
     *
     * @return true - newest state, false - no new state for message waiting
     * counter
     */
    boolean isMessageWaiting();
}
