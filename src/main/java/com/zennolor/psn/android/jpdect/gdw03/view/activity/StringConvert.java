/*
 * Converts full-width Japanese text into half-width forms and tells full-width characters apart
 * from the rest. changeZenkaku2Hankaku chains the per-class converters: Latin letters, then
 * digits, then hiragana through the katakana table, then katakana, then symbols. Each string
 * converter returns null for null input, and characters it does not cover come back unchanged.
 * isZenkaku tests a whole string against one pattern, while includeZenkaku and charsCheck apply
 * that test to one character at a time.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import java.util.BitSet;

public class StringConvert {

    private final static char[] ZENKAKU_KATAKANA = {
            // ァ ア ィ イ ゥ
            '\u30A1', '\u30A2', '\u30A3', '\u30A4', '\u30A5',
            // ウ ェ エ ォ オ
            '\u30A6', '\u30A7', '\u30A8', '\u30A9', '\u30AA',
            // カ ガ キ ギ ク
            '\u30AB', '\u30AC', '\u30AD', '\u30AE', '\u30AF',
            // グ ケ ゲ コ ゴ
            '\u30B0', '\u30B1', '\u30B2', '\u30B3', '\u30B4',
            // サ ザ シ ジ ス
            '\u30B5', '\u30B6', '\u30B7', '\u30B8', '\u30B9',
            // ズ セ ゼ ソ ゾ
            '\u30BA', '\u30BB', '\u30BC', '\u30BD', '\u30BE',
            // タ ダ チ ヂ ッ
            '\u30BF', '\u30C0', '\u30C1', '\u30C2', '\u30C3',
            // ツ ヅ テ デ ト
            '\u30C4', '\u30C5', '\u30C6', '\u30C7', '\u30C8',
            // ド ナ ニ ヌ ネ
            '\u30C9', '\u30CA', '\u30CB', '\u30CC', '\u30CD',
            // ノ ハ バ パ ヒ
            '\u30CE', '\u30CF', '\u30D0', '\u30D1', '\u30D2',
            // ビ ピ フ ブ プ
            '\u30D3', '\u30D4', '\u30D5', '\u30D6', '\u30D7',
            // ヘ ベ ペ ホ ボ
            '\u30D8', '\u30D9', '\u30DA', '\u30DB', '\u30DC',
            // ポ マ ミ ム メ
            '\u30DD', '\u30DE', '\u30DF', '\u30E0', '\u30E1',
            // モ ャ ヤ ュ ユ
            '\u30E2', '\u30E3', '\u30E4', '\u30E5', '\u30E6',
            // ョ ヨ ラ リ ル
            '\u30E7', '\u30E8', '\u30E9', '\u30EA', '\u30EB',
            // レ ロ ヮ ワ ヰ
            '\u30EC', '\u30ED', '\u30EE', '\u30EF', '\u30F0',
            // ヱ ヲ ン ヴ ヵ ヶ
            '\u30F1', '\u30F2', '\u30F3', '\u30F4', '\u30F5', '\u30F6' };

    private final static String[] HANKAKU_KATAKANA = { "ｧ", "ｱ", "ｨ", "ｲ", "ｩ",
            "ｳ", "ｪ", "ｴ", "ｫ", "ｵ", "ｶ", "ｶﾞ", "ｷ", "ｷﾞ", "ｸ", "ｸﾞ", "ｹ", "ｹﾞ", "ｺ",
            "ｺﾞ", "ｻ", "ｻﾞ", "ｼ", "ｼﾞ", "ｽ", "ｽﾞ", "ｾ", "ｾﾞ", "ｿ", "ｿﾞ", "ﾀ", "ﾀﾞ",
            "ﾁ", "ﾁﾞ", "ｯ", "ﾂ", "ﾂﾞ", "ﾃ", "ﾃﾞ", "ﾄ", "ﾄﾞ", "ﾅ", "ﾆ", "ﾇ", "ﾈ", "ﾉ",
            "ﾊ", "ﾊﾞ", "ﾊﾟ", "ﾋ", "ﾋﾞ", "ﾋﾟ", "ﾌ", "ﾌﾞ", "ﾌﾟ", "ﾍ", "ﾍﾞ", "ﾍﾟ", "ﾎ",
            "ﾎﾞ", "ﾎﾟ", "ﾏ", "ﾐ", "ﾑ", "ﾒ", "ﾓ", "ｬ", "ﾔ", "ｭ", "ﾕ", "ｮ", "ﾖ", "ﾗ", "ﾘ",
            "ﾙ", "ﾚ", "ﾛ", "ﾜ", "ﾜ", "ｲ", "ｴ", "ｦ", "ﾝ", "ｳﾞ", "ｶ", "ｹ" };

    private final static char ZENKAKU_KATAKANA_FIRST_CHAR = ZENKAKU_KATAKANA[0];
    private final static char ZENKAKU_KATAKANA_LAST_CHAR = ZENKAKU_KATAKANA[ZENKAKU_KATAKANA.length - 1];

    /**
     * Parallel to HANKAKU_KIGO by index, and searched linearly.
     */
    private final static char[] ZENKAKU_KIGO = {
            '＠', '．', '＿', 'ー', '＆', '＄', '￥', '％', '＋', '＝', '～', '＾', '！',
            '？', '／', '－', '＊', '＃', '，', '；', '：', '｜', '・', '’', '”',
            '（', '）', '［', '］', '｛', '｝', '＜', '＞', '「', '」', '゛', '゜', '、' , '。'};

    private final static String[] HANKAKU_KIGO = { "@", ".", "_", "ｰ", "&", "$",
            "\\", "%", "+", "=", "~", "^", "!", "?", "/", "-", "*", "#", ",",
            ";", ":", "|", "･", "'", "\"", "(", ")", "[", "]", "{", "}", "<",
            ">", "｢", "｣", "ﾞ", "ﾟ", "､" , "｡"};

    private static String ZenkakuKatakanaToHankakuKatakana(char ch) {

        if (ch >= ZENKAKU_KATAKANA_FIRST_CHAR && ch <= ZENKAKU_KATAKANA_LAST_CHAR) {
            return HANKAKU_KATAKANA[ch - ZENKAKU_KATAKANA_FIRST_CHAR];
        }

        return String.valueOf(ch);
    }

    private static String ZenkakuKigoToHankakuKigo(char ch) {

        for (int i = 0; i < ZENKAKU_KIGO.length; i++) {
            if (ZENKAKU_KIGO[i] == ch) {
                return HANKAKU_KIGO[i];
            }
        }
        return String.valueOf(ch);
    }

    public static String ZenkakuKatakanaToHankakuKatakana(String zenkakuStr) {

        if (zenkakuStr != null) {

            StringBuffer hankakuBuf = new StringBuffer();

            for (int j = 0; j < zenkakuStr.length(); j++) {
                hankakuBuf.append(ZenkakuKatakanaToHankakuKatakana(zenkakuStr.charAt(j)));
            }
            zenkakuStr = hankakuBuf.toString();
        }

        return zenkakuStr;
    }

    public static String ZenkakuKigoToHankakuKigo(String hankakuKigo) {

        if (hankakuKigo != null) {

            StringBuffer hankakuBuf = new StringBuffer();

            for (int j = 0; j < hankakuKigo.length(); j++) {
                hankakuBuf.append(ZenkakuKigoToHankakuKigo(hankakuKigo.charAt(j)));
            }
            hankakuKigo = hankakuBuf.toString();
        }

        return hankakuKigo;
    }

    public static String ZenkakuHiraganaToHankakuKatakana(String hiragana) {

        if (hiragana != null) {

            StringBuffer hankakuBuf = new StringBuffer(hiragana);
            int tmp;
            for (int i = 0; i < hankakuBuf.length(); i++) {
                tmp = (int) hankakuBuf.charAt(i);
                if (tmp >= 12353 && tmp <= 12435) {
                    hankakuBuf.setCharAt(i, (char) (tmp + 96));
                }

            }
            hiragana = ZenkakuKatakanaToHankakuKatakana(hankakuBuf.toString());
        }
        return hiragana;
    }

    public static String ZenkakuEijiToHankakuEiji(String zenkakuEiji) {
        if (zenkakuEiji != null) {

            StringBuffer hankakuBuf = new StringBuffer(zenkakuEiji);
            char tmp;

            for (int i = 0; i < hankakuBuf.length(); i++) {
                tmp = hankakuBuf.charAt(i);
                if (tmp >= '\uff41' && tmp <= '\uff5a') {
                    hankakuBuf.setCharAt(i, (char) (tmp - '\ufee0'));
                } else if (tmp >= '\uff21' && tmp <= '\uff3a') {
                    hankakuBuf.setCharAt(i, (char) (tmp - '\ufee0'));
                }
            }

            zenkakuEiji = hankakuBuf.toString();
        }
        return zenkakuEiji;
    }

    public static String ZenkakuSujiToHankakuSuji(String zenkakuSuji) {

        if (zenkakuSuji != null) {

            StringBuffer hankakuBuf = new StringBuffer(zenkakuSuji);
            char tmp;
            for (int i = 0; i < hankakuBuf.length(); i++) {
                tmp = hankakuBuf.charAt(i);
                if (tmp >= '０' && tmp <= '９') {
                    hankakuBuf.setCharAt(i, (char) (tmp - '\ufee0'));
                }
            }
            zenkakuSuji = hankakuBuf.toString();
        }
        return zenkakuSuji;
    }

    public static String changeZenkaku2Hankaku(String zenkaku) {
        if (zenkaku == null) {
            return null;
        }
        String hankaku = ZenkakuEijiToHankakuEiji(zenkaku);
        hankaku = ZenkakuSujiToHankakuSuji(hankaku);
        hankaku = ZenkakuHiraganaToHankakuKatakana(hankaku);
        // By this point the hiragana step has already converted the katakana, and half-width
        // output lies outside the table's range, so this pass leaves it unchanged.
        hankaku = ZenkakuKatakanaToHankakuKatakana(hankaku);
        hankaku = ZenkakuKigoToHankakuKigo(hankaku);
        return hankaku;
    }

    public static boolean isZenkaku(String str) {

        // True only when no character is in ASCII space to '~' or in '｡' to 'ﾟ'. The empty string
        // therefore yields true, and a null argument throws NullPointerException.
        return str.matches("[^ -~｡-ﾟ]*");

    }

    public static boolean includeZenkaku(String str) {

        boolean bRet = false;

        // Each char is tested separately, so each half of a surrogate pair counts as full-width.
        // The result is true if any char is full-width and false for an empty string.
        char[] tmp = str.toCharArray();
        int length = tmp.length;
        char character;
        char[] tmp2;

        for (int i = 0; i < length; i++) {
            character = tmp[i];
            tmp2 = new char[1];
            tmp2[0] = character;

            String str1 = new String(tmp2);
            if (isZenkaku(str1) == true) {
                bRet = true;
            }
        }

        return bRet;
    }
    
	
	/**
	 * Bit i is set when char i is full-width; for "aア" only bit 1 is set. Since BitSet.length()
	 * ends at the highest set bit, trailing half-width chars leave no trace of the string's
	 * length.
	 */
	public static BitSet charsCheck(String str) {
    	
        BitSet bitSet  = new BitSet();
            
        int counter    = 0;
        char[] tmp = str.toCharArray();
        int length = tmp.length;
        char character;
        char[] tmp2 = null;
        for (int i = 0; i < length; i++) {
            character = tmp[i];
            tmp2 = new char[1];
            tmp2[0] = character;

            String str1 = new String(tmp2);
            //全角の場合は1
            if (isZenkaku(str1) == true) {
                bitSet.set(counter);
            }
            counter++;    
        }
        return bitSet;
      }
}
