package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * This class allows provide additional information in <code>Invite</code>
 * request.
 *
 */
public interface MetaInfo {

    /**
     * Compares this MetaInfo for the specified object and indicates if they are
     * equal. In order to be equal, object must represent the same MetaInfo
     * object as this one.
     *
     * @param object
     *            the object to compare this MetaInfo instance with.
     * @return true if the object is the same as this object and false if it is
     * different from this object.
     */
    @Override
    boolean equals(Object object);

    /**
     * Answers a string containing a concise, human-readable description of the
     * receiver.
     *
     * @return a printable representation for the receiver.
     */
    @Override
    String toString();
}
