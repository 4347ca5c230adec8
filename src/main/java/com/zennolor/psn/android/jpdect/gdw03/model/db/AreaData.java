/*
 * Pairs an AREA_CODE with its oper and recall flags and has no setters; Area builds one per region
 * and answers isOper and isRecall from them.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.db;

public class AreaData {

    private AREA_CODE mCode;
    private boolean mOper;
    private boolean mRecall;

    public AreaData(AREA_CODE code, boolean oper, boolean recall) {
        mCode = code;
        mOper =  oper;
        mRecall = recall;
    }

    public AREA_CODE getCode() {
        return mCode;
    }

    public boolean isOper() {
        return mOper;
    }

    public boolean isRecall() {
        return mRecall;
    }
}
