package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * It returns new MetaInfo instance to client
 *
 */
public abstract class MetaInfoFactory {

    /**
     * Delegates to the subclass's createMetaInfo on every call.
     */
    public MetaInfo create() {
        return createMetaInfo();
    }

    /**
     * It creates new MetaInfo instance to client
     *
     * @return MetaInfo instance
     */
    protected abstract MetaInfo createMetaInfo();
}
