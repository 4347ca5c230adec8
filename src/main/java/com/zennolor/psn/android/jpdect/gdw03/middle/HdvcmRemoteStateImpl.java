/*
 * Parses the text bodies of remote-state messages into typed values, and wraps a native object
 * reached through nativePtr. Only getEventType and getBodyMsg read that native object; every other
 * public getter works solely on the inputStr it is handed, so those getters need no call order and
 * share no state. finalize releases the native object. The keyed getters first reject a body whose
 * key appears on more than one line, using duplicated, then match a line against a regular
 * expression and return null or -1 on any failure. The remaining getters take the first line
 * containing a marker word and cut out the text after ':', 'name=', 'number=' or 'PS=', returning
 * an empty string when nothing fits; the boolean checks only test whether any line contains a
 * word.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HdvcmRemoteStateImpl implements HdvcmRemoteState {
    /**
     * getCidRetrieve truncates a retrieved name longer than this to its first 16 characters.
     */
    static final int CALLER_ID_NAME_LENGTH_MAX = 16;
    /**
     * getCidRetrieve does not truncate numbers: a number longer than 24 characters makes it return
     * null instead.
     */
    static final int CALLER_ID_NUMBER_LENGTH_MAX = 24;
    /**
     * getRegisterPsList keeps only the first 12 characters of a registered name, so a 15-character
     * name loses its last 3.
     */
    static final int PS_NAME_LENGTH_MAX = 12;
    /**
     * Handle of the native object, passed to each native call and released in finalize; it is
     * final, so one instance always refers to the same native object.
     */
    protected final long nativePtr;

    private HdvcmRemoteStateImpl(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    /**
     * Frees the native object when the garbage collector finalizes this wrapper, so the pointer
     * must not be used by anything that outlives this instance.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.d("HdvcmRemoteState.finalize called.");
        delete(nativePtr);
        super.finalize();
    }

    private native long newHdvcmRemoteStateImpl(String eventMsg, String bodyMsg);
    private native void delete(long nativePtr);

    /**
     * Strips exactly one quote from each end, and only when both ends have one: "\"Taro\"" becomes
     * Taro, while "\"Taro" is returned unchanged. Inner quotes are kept.
     */
    private String removeDoubleQuote(String inStr) {
        String outStr = inStr;
        
        if( inStr.startsWith("\"") && inStr.endsWith("\"") ) {
            outStr = inStr.substring(1, inStr.length() - 1);
        }
        
        return outStr;
    }
    
    /**
     * Answers from the native object rather than from a passed string, unlike the parsing getters
     * below.
     */
    @Override
    public String getEventType() {
        return getEventType(nativePtr);
    }
    private native String getEventType(long nativePtr);

    @Override
    public String getBodyMsg() {
        return getBodyMsg(nativePtr);
    }
    private native String getBodyMsg(long nativePtr);

    /**
     * Builds the list of registered handsets from lines such as Register:01="Living";WiFi=1. Any
     * bad PS number, WiFi value too large for int, or repeated PS number rejects the whole body
     * with null; lines that do not match the pattern are logged and skipped instead.
     */
    @Override
    public List<PsInfo> getRegisterPsList(String inputStr) {
        List<PsInfo> psList = new ArrayList<PsInfo>();

        String[] lines = inputStr.split("\n");

        // For Register : 02 = "Kitchen" ; WiFi = 0 the groups are "02", Kitchen and "0". The
        // number must be exactly two digits. The name group is greedy, so a name may itself
        // contain quotes.
        Pattern p1 = Pattern.compile("^Register\\s*:\\s*(\\d{2})\\s*=\\s*\"(.*)\"\\s*;\\s*WiFi\\s*=\\s*(\\d+)$");
        Matcher m1;
        for (String line:lines) {
            // Each line is trimmed before matching, so leading spaces and a trailing carriage
            // return do not stop a match.
            m1 = p1.matcher(line.trim()); 
            if (m1.matches()){
                String psNumberStr;
                String psNameStr;
                int wifi;                
                try {
                    psNumberStr = m1.group(1);
                    psNameStr = m1.group(2);
                    wifi = Integer.parseInt(m1.group(3));
                    // The regex already guarantees two digits; this narrows them to the set
                    // isPsNumber accepts, so "07" fails here and discards every entry gathered so
                    // far.
                    if(!isPsNumber(psNumberStr)) {
                        Log.d("getPsList() Invalid PS number: "+psNumberStr);
                        return null;
                    } else {
                        // trim registered PS name
                        if (PS_NAME_LENGTH_MAX < psNameStr.length()) {
                            psNameStr = psNameStr.substring(0, PS_NAME_LENGTH_MAX);
                        }
                        PsInfo psInfo = new PsInfo(psNumberStr, psNameStr, wifi);
                        psList.add(psInfo);
                    }                 
                } catch ( NumberFormatException e ) {
                    // Group 3 matches only digits, so the exception comes from a WiFi value beyond
                    // int range, such as 3000000000; the logged value is that WiFi text.
                    Log.d("getPsList() Invalid PS number: "+m1.group(3));
                    return null;
                }
            } else {
              Log.d("getPsList() Pattern does not match: "+line);
            }
        }
        
        // No usable line yields null rather than an empty list, so callers never receive an empty
        // list from this method.
        if (0 >= psList.size()) {
            Log.d("getPsList() Valid PS info does not exist.");            
            return null;
        } 
        
        // Pairwise comparison of every entry with each later one; two lines both numbered 01
        // return null even if their names differ.
        for (int i = 0; i < psList.size(); ++i) {
            for (int j=(i+1); j < psList.size(); ++j) {
                String ps1 = psList.get(i).getPsNumber();
                String ps2 = psList.get(j).getPsNumber();
                if (ps1.equals(ps2)) {
                    Log.d("getPsList() PS number is duplicated: "+ps1);
                    return null;
                }
            }
        }

        return psList;
    }

    /**
     * Returns the trimmed text after the first colon on the first line containing UnRegister, so
     * "UnRegister: 03" gives "03". Register lines never contain that word, so they are not picked
     * up here.
     */
    @Override
    public String getUnRegisterExtNumber(String inputStr) {

        Log.d("HdvcmRemoteState.getUnRegisterExtNumber() called.");

        if ((null == inputStr) || ("".equals(inputStr))) { return ""; }

        String[] lines = inputStr.split("\n");
        // Input made only of newlines splits into an empty array, because String.split drops
        // trailing empty strings; this guard covers that case.
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("UnRegister")) {
                // Only the first colon counts, so any later colons stay in the returned value.
                int iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1).trim();
            }
        }

        return "";
    }
    
    /**
     * Returns null for empty input, for a body with two PSTNstate: lines, or when no line mentions
     * PSTNstate. Otherwise it returns the trimmed text after the first colon of the first such
     * line.
     */
    @Override
    public String getPSTNstate(String inputStr) {
        Log.d("HdvcmRemoteState.getPSTNstate() called.");
        
        if ((null == inputStr) || ("".equals(inputStr))) { return null; }
        
        if(duplicated("PSTNstate", inputStr)){
            Log.d("getPSTNstate() PSTNstate is duplicated");
            return null;
        }

        String tempStr = null;
        
        String[] lines = inputStr.split("\n");

        for (int i = 0; i < lines.length; i++) {
            // Unlike the duplicate check, which needs the key at the start of a trimmed line, this
            // accepts PSTNstate anywhere in a line.
            if (0 <= lines[i].indexOf("PSTNstate")) {
                int iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return null;
                }
                tempStr = lines[i].substring(iSeparate+1).trim();
                Log.d("HdvcmRemoteState", "value = "+ tempStr);
                return tempStr;
            }
        }

        return null;
    }


    /**
     * Returns null on empty input, a repeated key, or a value outside the PS numbers. Returns an
     * empty string when no OwnerNum line exists or the value is blank. Otherwise it returns a PS
     * number such as "04".
     */
    @Override
    public String getOwnerNum(String inputStr) {

        Log.d("HdvcmRemoteState.getOwnerNum() called.");

        String Bdconfirm = "";

        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }

        if(duplicated("OwnerNum", inputStr)){
            Log.d("getOwnerNum() OwnerNum is duplicated");
            return null;
        }

        String[] lines = inputStr.split("\n");
        
        Pattern p = Pattern.compile("^OwnerNum\\s*:");
        Matcher m;
        for(String line:lines){
            line = line.trim();
            m = p.matcher(line);
            // lookingAt only requires the prefix to match, so "OwnerNum : 04" is found after
            // trimming, and anything following the colon is left to the checks below.
            if (m.lookingAt()){
                Bdconfirm = line.substring(line.indexOf(":")+1, line.length()).trim();
                
                // An empty owner is allowed through as "", while any non-empty value must be one
                // of the PS numbers isPsNumber accepts.
                if(!Bdconfirm.equals("") && !isPsNumber(Bdconfirm)){
                    Log.d("getOwnerNum() Invalid OwnerNum:"+Bdconfirm);
                    return null;
                }
                Bdconfirm = Bdconfirm.trim();

                break;
            }
        }

        return Bdconfirm;
    }

    /**
     * Results: the parsed count; -1 for empty input, a repeated key, a blank value or non-numeric
     * text; -2 when no TalkCount line exists. For example, "TalkCount: 2" returns 2.
     */
    @Override
    public int getTalkNum(String inputStr) {

        Log.d("HdvcmRemoteState.getTalkNum() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return -1; }
        
        if(duplicated("TalkCount", inputStr)){
            Log.d("getTalkNum() TalkCount: is duplicated");
            return -1;
        }

        String TalkNum = "";
        int talknum = -1;
        String[] lines = inputStr.split("\n");
        
        Pattern p = Pattern.compile("^TalkCount\\s*:");
        Matcher m;
        for(String line:lines){
            line = line.trim();
            m = p.matcher(line); 
            if (m.lookingAt()){
                TalkNum = line.substring(line.indexOf(":")+1, line.length()).trim();
                if( "".equals(TalkNum) ) { 
                    Log.d("getTalkCount() Invalid TalkCount:"+TalkNum);
                    return -1;
                }
                try {
                    // Integer.parseInt accepts a leading sign, so "+3" gives 3, and text such as
                    // "two" or an out-of-range number falls into the catch.
                    talknum = Integer.parseInt(TalkNum);
                } catch ( NumberFormatException e ) {
                    Log.d("getTalkNum() NumberFormatException");
                    talknum = -1;
                }
                
                return talknum;
            }
        }

        return -2;
    }

    /**
     * Accepts only the exact words PSTN, INT or CONF. A repeated key, any other word, or no line
     * gives null.
     */
    @Override
    public String getTstate_kind(String inputStr) {

        Log.d("HdvcmRemoteState.getTstateKind() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }
        
        if(duplicated("Tstate_kind", inputStr)){
            return null;
        }
        
        String[] lines = inputStr.split("\n");
        // The line is matched untrimmed, so leading spaces make it fail, while trailing whitespace
        // is allowed by the final \s*.
        Pattern p = Pattern.compile("^Tstate_kind\\s*:\\s*(PSTN|INT|CONF)\\s*$");
        Matcher m;
        for (String line:lines){
            m = p.matcher(line); 
            if (m.matches()){
                return m.group(1);
            }
        }
        
        return null;
    }

    @Override
    public List<String> getTstate_intnum(String inputStr) {
        Log.d("HdvcmRemoteState.getTstate_intnum() called.");
        
        if (inputStr == null ){ return null; }
        
        List<String> psList = new ArrayList<String>();
        String[] lines = inputStr.split("\n");

        Pattern p = Pattern.compile("^Tstate_intnum\\s*:\\s*(\\d{2})\\s*$");
        Matcher m;
        for (String line:lines){
            m = p.matcher(line); 
            if (m.matches()){
                String si_Kind = m.group(1);
                // Rejecting a single invalid number discards the numbers already collected, so the
                // result is all-or-nothing.
                if(!isPsNumber(si_Kind)){
                    return null;
                }else if(psList.contains(si_Kind)){ //条件が「TstateTerminalNumber」内で重複していたら
                    return null;
                }else{
                    psList.add(si_Kind);
                }
            }
        }
        return psList;
    }

    /**
     * Returns Hold or none exactly as written, matched case-sensitively; a repeated key or no
     * valid line gives null.
     */
    @Override
    public String getTstate_hold(String inputStr) {
        Log.d("HdvcmRemoteState.getTstate_hold() called.");
        
        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }
               
        if(duplicated("Tstate_hold", inputStr)){
            return null;
        }

        String[] lines = inputStr.split("\n");
        Pattern p = Pattern.compile("^Tstate_hold\\s*:\\s*(Hold|none)\\s*$");
        Matcher m;
        
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                return m.group(1);
            }
        }
        
        return null;
    }
    
    
    /**
     * Returns yes or no; every other case gives null, including Yes, a repeated key, or leading
     * spaces before the key.
     */
    @Override
    public String getTstate_owner(String inputStr) {
        Log.d("HdvcmRemoteState.getTstate_owner() called.");
        
        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }
             
        if(duplicated("Tstate_owner", inputStr)){
            return null;
        }

        String[] lines = inputStr.split("\n");
        Pattern p = Pattern.compile("^Tstate_owner\\s*:\\s*(yes|no)\\s*$");
        Matcher m;
        
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                return m.group(1);
            }
        }
        return null ;
    }
    
    /**
     * For CallerID: name="Taro";number=0123 the text after name= up to the first semicolon is
     * "\"Taro\"", which removeDoubleQuote turns into Taro. A CallerID line without name= returns
     * "" at once, without looking at later lines.
     */
    @Override
    public String getCallerIdName(String inputStr) {

        Log.d("HdvcmRemoteState.getCallerIdName() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("CallerID")) {
                iSeparate = lines[i].indexOf("name=");
                if( iSeparate == -1 ) {
                    return "";
                }
                // "name" に続くセミコロンを取得する
                int iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // "name" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    return removeDoubleQuote(lines[i].substring(iSeparate+"name=".length()).trim());
                } else {
                    // "name" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    return removeDoubleQuote(lines[i].substring(iSeparate+"name=".length(), iSemicolon).trim());
                }
            }
        }

        return "";
    }

    /**
     * Takes everything after number= to the end of the first line containing CallerID, trimmed,
     * with no quote stripping; CallerID: name="Taro";number=0123 gives 0123.
     */
    @Override
    public String getCallerIdNumber(String inputStr) {

        Log.d("HdvcmRemoteState.getCallerIdNumber() called.");

        if ( (null == inputStr) || ("".equals(inputStr)) ) { return ""; }

        String[] lines = inputStr.split("\n");
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("CallerID")) {
                int iSeparate = lines[i].indexOf("number=");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+"number=".length()).trim();
            }
        }

        return "";
    }

    /**
     * Matches Bell anywhere in a line, not only at its start, and returns the trimmed text after
     * that line's first colon.
     */
    @Override
    public String getCallerIdBell(String inputStr) {

        Log.d("HdvcmRemoteState.getCallerIdBell() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("Bell")) {
                int iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1).trim();
            }
        }

        return "";
    }

    /**
     * True when any line contains Blocked anywhere, whether or not it is the CallerID line.
     * isCallWaitingBlocked applies the identical test, so the same body gives the same answer to
     * both.
     */
    @Override
    public Boolean isCallerIdBlocked(String inputStr) {

        Log.d("HdvcmRemoteState.isCallerIdBlocked() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return false; }

        String[] lines = inputStr.split("\n");

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("Blocked")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any line contains Reminder; empty input gives false.
     */
    @Override
    public Boolean isCallerIdReminder(String inputStr) {

        Log.d("HdvcmRemoteState.isCallerIdReminder() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return false; }

        String[] lines = inputStr.split("\n");

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("Reminder")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same extraction as getCallerIdNumber, keyed on AlreadyReadCID: everything after number= on
     * that line, trimmed.
     */
    @Override
    public String getAlreadyReadCidNumber(String inputStr) {

        Log.d("HdvcmRemoteState.getAlreadyReadCidNumber() called.");
        if ( (null == inputStr) || ("".equals(inputStr)) ) {
            return "";
        }
        
        String[] lines = inputStr.split("\n");
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if ( -1 !=lines[i].indexOf("AlreadyReadCID")) {
                int iSeparate = lines[i].indexOf("number=");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+"number=".length()).trim();
            }
        }

        return "";
    }

    /**
     * Shares getCidRetrieve with the number getter; the selector string picks which group is
     * returned.
     */
    @Override
    public String getCidRetrieveName(String inputStr) {
        Log.d("HdvcmRemoteState.getCidRetrieveName() called.");
        return getCidRetrieve("name", inputStr);
    }
    
    @Override
    public String getCidRetrieveNumber(String inputStr) {
        Log.d("HdvcmRemoteState.getCidRetrieveNumber() called.");
        return getCidRetrieve("number", inputStr);
    }
    
    /**
     * Parses CidRetrieve: name="Hanako"; number=0312345678 into Hanako or 0312345678. Only a null
     * input is rejected up front; an empty string simply finds no match and gives null.
     */
    private String getCidRetrieve(String inputData, String inputStr){
        
        if (inputStr == null) { return null; }
        
        // Two CidRetrieve lines make both the name and the number unavailable.
        if(duplicated("CidRetrieve", inputStr)){
            return null;
        }
        
        String[] lines = inputStr.split("\n");
        // The number group is greedy and takes trailing spaces with it, so those spaces are part
        // of the returned number and count toward its length limit.
        Pattern p1 = Pattern.compile("^CidRetrieve\\s*:\\s*name\\s*=\\s*\"(.*)\"\\s*;\\s*number\\s*=\\s*(.*)\\s*$");
                
        Matcher m1;
        for (String line:lines){
            m1 = p1.matcher(line);
            if (m1.matches()){
                // Any selector other than "name" takes the number branch.
                if(inputData.equals("name")){
                    String si_name = m1.group(1);
                    
                    if (CALLER_ID_NAME_LENGTH_MAX < si_name.length()) {
                        si_name = si_name.substring(0, CALLER_ID_NAME_LENGTH_MAX);
                    }
                    
                    return si_name;
                }else{
                    String si_number = m1.group(2);
                    if(si_number.length() <= CALLER_ID_NUMBER_LENGTH_MAX){
                        return si_number;
                    }
                    return null;
                }
            }
        }
        
        return null;
    }

    /**
     * Keyed on OutgoingNum with a lowercase g; returns the trimmed text after the first colon, or
     * "" when absent.
     */
    @Override
    public String getOutGoingNum(String inputStr) {

        Log.d("HdvcmRemoteState.getOutGoingNum() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("OutgoingNum")) {
                int iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1).trim();
            }
        }

        return "";
    }

    /**
     * Same name extraction as getCallerIdName, keyed on CallWaiting: text after name= up to the
     * line's first semicolon, with surrounding quotes removed.
     */
    @Override
    public String getCallWaitingName(String inputStr) {

        Log.d("HdvcmRemoteState.getCallWaitingName() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("CallWaiting")) {
                iSeparate = lines[i].indexOf("name=");

                if( iSeparate == -1 ) {
                    return "";
                }
                // "name" に続くセミコロンを取得する
                int iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // "name" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    return removeDoubleQuote(lines[i].substring(iSeparate+"name=".length()).trim());
                } else {
                    // "name" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    return removeDoubleQuote(lines[i].substring(iSeparate+"name=".length(), iSemicolon).trim());
                }
            }
        }

        return "";
    }

    /**
     * Returns everything after number= on the first CallWaiting line, trimmed and unquoted.
     */
    @Override
    public String getCallWaitingNumber(String inputStr) {

        Log.d("HdvcmRemoteState.getCallWaitingNumber() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("CallWaiting")) {
                int iSeparate = lines[i].indexOf("number=");

                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+"number=".length()).trim();
            }
        }

        return "";
    }

    /**
     * Same test as isCallerIdBlocked: any line containing Blocked gives true.
     */
    @Override
    public Boolean isCallWaitingBlocked(String inputStr) {

        Log.d("HdvcmRemoteState.isCallWaitingBlocked() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return false; }

        String[] lines = inputStr.split("\n");

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("Blocked")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the text between the first colon and the first semicolon, so "TransferStart: INT;
     * PS=02" gives "INT". Without a semicolon the rest of the line is taken.
     */
    @Override
    public String getTransferStartKind(String inputStr){

        Log.d("HdvcmRemoteState.getTransferStartKind() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        int iSemicolon;
        String value = "";

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferStart")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }

                // ":" に続くセミコロンを取得する
                iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // ":" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    value = lines[i].substring(iSeparate+1).trim();
                } else {
                    // ":" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    value = lines[i].substring(iSeparate+1, iSemicolon).trim();
                }

                return value;
            }
        }

        return "";
    }

    /**
     * Returns everything after PS= on the first TransferStart line, so "TransferStart: INT; PS=02"
     * gives "02".
     */
    @Override
    public String getTransferStartExtNumber(String inputStr){

        Log.d("HdvcmRemoteState.getTransferStartExtNumber() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

         String[] lines = inputStr.split("\n");

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferStart")) {
                int iSeparate = lines[i].indexOf("PS=");

                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+"PS=".length()).trim();
            }
        }

        return "";
    }

    /**
     * For "TransferProgress: 3/10" returns the text between the first colon and the first slash,
     * "3".
     */
    @Override
    public String getTransferProgressComplete(String inputStr){

        Log.d("HdvcmRemoteState.getTransferProgressComplete() called.");

        if( inputStr == null  || "".equals(inputStr) ) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        int iSeparate2;

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferProgress")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }
                // A missing slash gives "" rather than the whole value.
                iSeparate2 = lines[i].indexOf("/");
                if( iSeparate2 == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1,iSeparate2).trim();
            }
        }

        return "";
    }

    /**
     * Returns everything after the first slash, so "TransferProgress: 3/10" gives "10".
     */
    @Override
    public String getTransferProgressTotal(String inputStr){

        Log.d("HdvcmRemoteState.getTransferProgressTotal() called.");

        if( inputStr == null  || "".equals(inputStr) ) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferProgress")) {
                iSeparate = lines[i].indexOf("/");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1).trim();
            }
        }

        return "";
    }

    /**
     * Same colon-to-semicolon extraction as getTransferStartKind, keyed on TransferError.
     * TransferCallLogError lines do not contain that word, so they are not picked up here.
     */
    @Override
    public String getTransferErrorCode(String inputStr){

        Log.d("HdvcmRemoteState.getTransferErrorCode() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        int iSemicolon;
        String value = "";

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferError")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }

                // ":" に続くセミコロンを取得する
                iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // ":" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    value = lines[i].substring(iSeparate+1).trim();
                } else {
                    // ":" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    value = lines[i].substring(iSeparate+1, iSemicolon).trim();
                }

                return value;
            }
        }

        return "";
    }

    /**
     * Returns everything after PS= on the first TransferError line.
     */
    @Override
    public String getTransferErrorExtNumber(String inputStr){

        Log.d("HdvcmRemoteState.getTransferErrorExtNumber() called.");

        if( inputStr == null  || "".equals(inputStr) ) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferError")) {
                iSeparate = lines[i].indexOf("PS=");

                if( iSeparate == -1 ) {
                    return "";
                }

                return lines[i].substring(iSeparate+"PS=".length()).trim();
            }
        }

        return "";
    }

    /**
     * Colon-to-semicolon extraction keyed on TransferEnd, so "TransferEnd: OK; PS=03" gives "OK".
     */
    @Override
    public String getTransferEndKind(String inputStr){

        Log.d("HdvcmRemoteState.getTransferEndKind() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        int iSemicolon;
        String value = "";

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferEnd")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }

                // ":" に続くセミコロンを取得する
                iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // ":" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    value = lines[i].substring(iSeparate+1).trim();
                } else {
                    // ":" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    value = lines[i].substring(iSeparate+1, iSemicolon).trim();
                }

                return value;
            }
        }

        return "";
    }

    /**
     * Returns everything after PS= on the first TransferEnd line, so the same example gives "03".
     */
    @Override
    public String getTransferEndExtNumber(String inputStr){

        Log.d("HdvcmRemoteState.getTransferEndExtNumber() called.");

        if( inputStr == null  || "".equals(inputStr) ) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferEnd")) {
                iSeparate = lines[i].indexOf("PS=");

                if( iSeparate == -1 ) {
                    return "";
                }

                return lines[i].substring(iSeparate+"PS=".length()).trim();
            }
        }

        return "";
    }
    
    /**
     * Returns yes or no from a TAM-Messages-Waiting line; any other value, a repeated key, or no
     * line gives null.
     */
    @Override
    public String getTAM_Message_Waiting(String inputStr) {
        Log.d("HdvcmRemoteState.getTAM_Message_Waiting() called.");
        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }
        
        if(duplicated("TAM-Messages-Waiting", inputStr)){
            Log.d("getTAM_Message_Waiting() TAM-Messages-Waiting is duplicated");
            return null;
        }
        
        String[] lines = inputStr.split("\n");
        
        Pattern p = Pattern.compile("^TAM-Messages-Waiting\\s*:\\s*(yes|no)\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                return m.group(1);
            }
        }
        
        return null;
    }
    
    /**
     * Both TAM counters come from the single TAM-message line, parsed by getTamMessageWaiting.
     */
    @Override
    public int getTAM_Message_New(String inputStr) {
        Log.d("HdvcmRemoteState.getTAM_Message_New() called.");
        return getTamMessageWaiting("new", inputStr);
    }
    
    @Override
    public int getTAM_Message_Total(String inputStr) {
        Log.d("HdvcmRemoteState.getTAM_Message_Total() called.");
        return getTamMessageWaiting("total", inputStr);
    }
    
    /**
     * For "TAM-message: 2/5" returns 2 for "new" and 5 for any other selector. Results are -1 for
     * empty input, a repeated key, digits beyond int range, a first number larger than the second,
     * or no matching line.
     */
    private int getTamMessageWaiting(String inputData, String inputStr) {

        if ((inputStr == null ) || ("".equals(inputStr) )) { return -1; }
       
        // The key is matched case-sensitively, so TAM-Message-Num and TAM-Message-Res lines do not
        // count as repeats of TAM-message.
        if(duplicated("TAM-message", inputStr)){
            Log.d("getTamMessageWaiting() TAM-Message is duplicated");
            return -1;
        }
        
        String[] lines = inputStr.split("\n");
        Pattern p1 = Pattern.compile("^TAM-message\\s*:\\s*(\\d+)\\s*/\\s*(\\d+)\\s*$");
        int new_si = 0;
        int total_si = 0;
        Matcher m1;
        
        for(String line:lines){
            m1 = p1.matcher(line);
            if (m1.matches()){
                try{
                    new_si = Integer.parseInt(m1.group(1));
                    total_si = Integer.parseInt(m1.group(2));
                }catch( NumberFormatException e ){
                    return -1;
                }
            
                // "TAM-message: 6/5" is rejected with -1, because the new count may not exceed the
                // total.
                if(total_si < new_si){
                    return -1;
                }
                
                if (inputData.equals("new")){
                    return new_si;
                }else{
                    return total_si;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the trimmed text after the first colon on the first line containing TAM-Message-Num,
     * or "" when absent.
     */
    @Override
    public String getTAM_Message_Num(String inputStr){

        Log.d("HdvcmRemoteState.getTAM_Message_Num() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TAM-Message-Num")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1).trim();
            }
        }

        return "";
    }

    /**
     * Same extraction keyed on TAM-Message-Res.
     */
    @Override
    public String getTAM_Message_Res(String inputStr){

        Log.d("HdvcmRemoteState.getTAM_Message_Res() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TAM-Message-Res")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }
                return lines[i].substring(iSeparate+1).trim();
            }
        }

        return "";
    }

    /**
     * Returns yes or no from a Messages-Waiting line. Because duplicated anchors the key at the
     * start of a trimmed line, a TAM-Messages-Waiting line in the same body is not counted as a
     * repeat.
     */
    @Override
    public String getMessage_Waiting(String inputStr) {
        Log.d("HdvcmRemoteState.getVM_Message_Waiting() called.");
        
        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }
        
        if(duplicated("Messages-Waiting", inputStr)){
            Log.d("getMessage_Waiting() Messages-Waiting is duplicated");
            return null;
        }
        
        String[] lines = inputStr.split("\n");
        
        Pattern p = Pattern.compile("^Messages-Waiting\\s*:\\s*(yes|no)\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                return m.group(1);
            }
        }
        
        return null;
    }
    
    /**
     * New and old voice-message counts both come from the one voice-message line, parsed by
     * getVmMessageWaiting.
     */
    @Override
    public int getVoice_Message_New(String inputStr) {
        Log.d("HdvcmRemoteState.getVoice_Message_New() called.");
        return getVmMessageWaiting("new", inputStr);
    }
    
    @Override
    public int getVoice_Message_Old(String inputStr) {
        Log.d("HdvcmRemoteState.getVoice_Message_Old() called.");
        return getVmMessageWaiting("old", inputStr);
    }
    
    /**
     * For "voice-message: 1/4" returns 1 for "new" and 4 for any other selector. Unlike the TAM
     * counterpart, the first number is not checked against the second. Empty input, a repeated
     * key, an overflowing number, or no match all give -1.
     */
    private int getVmMessageWaiting(String inputData, String inputStr) {
        if ((inputStr == null ) || ("".equals(inputStr) )) { return -1; }
        
        if(duplicated("voice-message", inputStr)){
            Log.d("getVmMessageWaiting() voice-message is duplicated");
            return -1;
        }

        String[] lines = inputStr.split("\n");
        Pattern p1 = Pattern.compile("^voice-message\\s*:\\s*(\\d+)\\s*/\\s*(\\d+)\\s*$");
        int new_si = 0;
        int total_si = 0;
        Matcher m1;
        
        for(String line:lines){
            m1 = p1.matcher(line); 
            if (m1.matches()){
                try{
                    new_si = Integer.parseInt(m1.group(1));
                    total_si = Integer.parseInt(m1.group(2));
                }catch( NumberFormatException e ){
                    return -1;
                }
                
                if (inputData.equals("new")){
                    return new_si;
                }else{
                    return total_si;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns the version text when it fits the pattern below, otherwise null, including when the
     * key repeats.
     */
    @Override
    public String getFirmwareVersion(String inputStr) {
        Log.d("HdvcmRemoteState.getFirmwareVersion() called.");
        
        if ((inputStr == null ) || ("".equals(inputStr) )) { return null; }
        
        if(duplicated("FirmwareVersion", inputStr)){
            return null;
        }
        
        String[] lines = inputStr.split("\n");
        
        // Requires exactly ten letters, digits, underscores or hyphens, then an underscore, a
        // digit 0 to 4, a dot, two digits, and any run of B or F; ABCDE12345_1.02B matches as a
        // whole.
        Pattern p = Pattern.compile("^FirmwareVersion\\s*:\\s*([A-Za-z0-9_\\-]{10}_[0-4]\\.\\d{2}[BF]*)\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                return m.group(1);
            }
        }
        
        return null;
    }

    private native String[] getRegisterExtNumber(long nativePtr, String eventMsg);
    private native String[] getRegisterExtName(long nativePtr, String eventMsg);
    private native String[] getRegisterExtWifi(long nativePtr, String eventMsg);

    /**
     * The value is read as hexadecimal, so "AreaCode: 1A" gives 26 and "AreaCode: 10" gives 16. An
     * empty or non-hex value gives -1.
     */
    @Override
    public int getAreaCode(String inputStr){
        Log.d("HdvcmRemoteState.getAreaCode() called.");
        
        if ((inputStr == null ) || ("".equals(inputStr) )) { return -1; }
        
        if(duplicated("AreaCode", inputStr)){
            return -1;
        }
        
        String[] lines = inputStr.split("\n");
        Pattern p = Pattern.compile("^AreaCode\\s*:\\s*(.*)\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                try{
                    return Integer.parseInt(m.group(1),16);
                }catch( NumberFormatException e ){
                    return -1;
                }
            }    
        }
        
        return -1;
    }

    /**
     * Only the values 0 and 1 are accepted, and they are returned as ints; anything else, a
     * repeated key, or no line gives -1.
     */
    @Override
    public int getTAMfunction(String inputStr){
        Log.d("HdvcmRemoteState.getTAMfunction() called.");

        if ( (inputStr == null) || ("".equals(inputStr) ) ) { return -1; }

        if(duplicated("TAMfunction", inputStr)){
            return -1;
        }

        String[] lines = inputStr.split("\n");
        
        Pattern p = Pattern.compile("^TAMfunction\\s*:\\s*(0|1)\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                try {
                return Integer.parseInt(m.group(1));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }    
        }
        
        return -1;
    }    

    /**
     * Same 0-or-1 rule as getTAMfunction, keyed on RedialNumMax19.
     */
    @Override
    public int getRedialNumMax19(String inputStr){
        Log.d("HdvcmRemoteState.getRedialNumMax19() called.");

        if ( (inputStr == null) || ("".equals(inputStr) ) ) { return -1; }

        if(duplicated("RedialNumMax19", inputStr)){
            return -1;
        }

        String[] lines = inputStr.split("\n");
        
        Pattern p = Pattern.compile("^RedialNumMax19\\s*:\\s*(0|1)\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                try {
                return Integer.parseInt(m.group(1));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }    
        }
        
        return -1;
    }    

    /**
     * The key is written as DoorNum= with no colon, which is why the duplicate check receives it
     * with the equals sign included.
     */
    @Override
    public int getDoorNum(String inputStr){
        Log.d("HdvcmRemoteState.getDoorNum() called. inputStr = "+inputStr);

        if ( (inputStr == null) || ("".equals(inputStr) ) ) { return -1; }

        if(duplicated("DoorNum=", inputStr)){
            return -1;
        }

        String[] lines = inputStr.split("\n");
        
        // Exactly two digits must follow, so "DoorNum=03" returns 3, since the leading zero is
        // dropped by parsing, and "DoorNum=3" returns -1.
        Pattern p = Pattern.compile("^DoorNum=\\s*(\\d{2})\\s*$");
        Matcher m;
        for(String line:lines){
            m = p.matcher(line);
            if (m.matches()){
                try {
                    return Integer.parseInt(m.group(1));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }    
        }
        
        return -1;
    }    

    /**
     * Reports whether two or more lines, after trimming, begin with keyWord followed by optional
     * spaces and a colon, or with keyWord alone when it ends with =. The keyword is placed into
     * the regex as it is, so any regex metacharacter in it acts as syntax. The keyed getters call
     * this first and return their failure value when it is true, so a key repeated in one body
     * never yields a value. One matching line, or none, returns false.
     */
    private boolean duplicated(String keyWord, String inputStr){
        Boolean dupFlag = false;

        String[] lines = inputStr.split("\n");
        // Builds ^TalkCount\s*: from TalkCount, but ^DoorNum= from DoorNum=, since a key ending in
        // = takes no colon.
        Pattern p = Pattern.compile("^"+keyWord+(keyWord.endsWith("=") ? "" : "\\s*:"));
        Matcher m;
        
        for(String line:lines){
            line = line.trim();
            m = p.matcher(line); 
            // dupFlag records the first hit, so the second matching line returns true immediately
            // and later lines are never checked.
            if (m.lookingAt()){
                if(dupFlag){
                    return true;
                }
                dupFlag = true;
            }
        }
        
        return false;
    }
    
    /**
     * Accepts exactly thirteen two-character strings: 01 to 06, 11 to 13 and 21 to 24. "1", " 01"
     * and "07" are all rejected. getRegisterPsList, getOwnerNum and getTstate_intnum rely on this
     * set.
     */
    private boolean isPsNumber(String psNumber) {
        if(psNumber.equals("01")) return true;
        if(psNumber.equals("02")) return true;
        if(psNumber.equals("03")) return true;
        if(psNumber.equals("04")) return true;
        if(psNumber.equals("05")) return true;
        if(psNumber.equals("06")) return true;
        if(psNumber.equals("11")) return true;
        if(psNumber.equals("12")) return true;
        if(psNumber.equals("13")) return true;
        if(psNumber.equals("21")) return true;
        if(psNumber.equals("22")) return true;
        if(psNumber.equals("23")) return true;
        if(psNumber.equals("24")) return true;  
        return false;
    }

    /**
     * Keyed on IncomingCallLog: returns the text between the first colon and the first semicolon,
     * or the rest of the line when there is no semicolon.
     */
    @Override
    public String getReferenceCallLog(String inputStr){

        Log.d("HdvcmRemoteState.getReferenceCallLog() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        int iSemicolon;
        String value = "";

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("IncomingCallLog")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }

                // ":" に続くセミコロンを取得する
                iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // ":" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    value = lines[i].substring(iSeparate+1).trim();
                } else {
                    // ":" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    value = lines[i].substring(iSeparate+1, iSemicolon).trim();
                }

                return value;
            }
        }

        return "";
    }

    /**
     * Same colon-to-semicolon extraction keyed on TransferCallLogError, so "TransferCallLogError:
     * 5; PS=01" gives "5".
     */
    @Override
    public String getTransferCallLogError(String inputStr){

        Log.d("HdvcmRemoteState.getTransferCallLogError() called.");

        if ((inputStr == null ) || ("".equals(inputStr) )) { return ""; }

        String[] lines = inputStr.split("\n");
        int iSeparate;
        int iSemicolon;
        String value = "";

        if (1 > lines.length) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            if (0 <= lines[i].indexOf("TransferCallLogError")) {
                iSeparate = lines[i].indexOf(":");
                if( iSeparate == -1 ) {
                    return "";
                }

                // ":" に続くセミコロンを取得する
                iSemicolon = lines[i].indexOf(";");
                if ( iSemicolon == -1 ) {
                    // ":" に続くセミコロンが存在しない場合は文字列を最後まで取得する
                    value = lines[i].substring(iSeparate+1).trim();
                } else {
                    // ":" に続くセミコロンが存在する場合はそれまでの文字列を取得する
                    value = lines[i].substring(iSeparate+1, iSemicolon).trim();
                }

                return value;
            }
        }

        return "";
    }

    private native String getAlreadyReadCidNumber(long nativePtr, String eventMsg);
    private native String getAreaCode(long nativePtr, String eventMsg);
    private native String getCallWaitingName(long nativePtr, String eventMsg);
    private native String getCallWaitingNumber(long nativePtr, String eventMsg);
    private native String getCallerIdBell(long nativePtr, String eventMsg);
    private native String getCallerIdName(long nativePtr, String eventMsg);
    private native String getCallerIdNumber(long nativePtr, String eventMsg);
    private native String getCidRetrieveName(long nativePtr, String eventMsg);
    private native String getCidRetrieveNumber(long nativePtr, String eventMsg);
    private native String getFirmwareVersion(long nativePtr, String eventMsg);
    private native String getMessage_Waiting(long nativePtr, String eventMsg);
    private native String getOutGoingNum(long nativePtr, String eventMsg);
    private native String getOwnerNum(long nativePtr, String eventMsg);
    private native String getPSTNstate(long nativePtr, String eventMsg);
    private native String getRedialNumMax19(long nativePtr, String eventMsg);
    private native String getTAM_Message_New(long nativePtr, String eventMsg);
    private native String getTAM_Message_Num(long nativePtr, String eventMsg);
    private native String getTAM_Message_Res(long nativePtr, String eventMsg);
    private native String getTAM_Message_Total(long nativePtr, String eventMsg);
    private native String getTAM_Message_Waiting(long nativePtr, String eventMsg);
    private native String getTAMfunction(long nativePtr, String eventMsg);
    private native String getTransferEndExtNumber(long nativePtr, String eventMsg);
    private native String getTransferEndKind(long nativePtr, String eventMsg);
    private native String getTransferErrorCode(long nativePtr, String eventMsg);
    private native String getTransferErrorExtNumber(long nativePtr, String eventMsg);
    private native String getTransferProgressComplete(long nativePtr, String eventMsg);
    private native String getTransferProgressTotal(long nativePtr, String eventMsg);
    private native String getTransferStartExtNumber(long nativePtr, String eventMsg);
    private native String getTransferStartKind(long nativePtr, String eventMsg);
    private native String getUnRegisterExtNumber(long nativePtr, String eventMsg);
    private native String getVoice_Message_New(long nativePtr, String eventMsg);
    private native String getVoice_Message_Old(long nativePtr, String eventMsg);
    private native Boolean isCallWaitingBlocked(long nativePtr, String eventMsg);
    private native Boolean isCallerIdBlocked(long nativePtr, String eventMsg);
    private native Boolean isCallerIdReminder(long nativePtr, String eventMsg);

}
