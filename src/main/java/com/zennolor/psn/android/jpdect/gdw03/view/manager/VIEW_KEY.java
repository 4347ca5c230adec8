package com.zennolor.psn.android.jpdect.gdw03.view.manager;

/**
 * 画面タイプ列挙
 */
public enum VIEW_KEY{
    /** ダイアルトップ */
    START_DIAL, 
    /** 発着信履歴トップ*/
    START_CALL_LOG, 
    /** More画面トップ*/
    START_MORE, 
    /** 設定子機画面トップ*/
    START_SETTING,

    /*----TAB ITEM-----*/
    /**TAB　発信Add画面*/
    DIAL_ADDVIEW,
    /**TAB　発着信履歴表示*/
    DIAL_CALL_LOG,
    
    /*---PHONEの状態の画面表示-----*/
    /**子機通話相手の登録がない電話かかってくる画面*/
    PHONE_INCOMING,
    /**子機通話発信中画面*/
    PHONE_CALLING,
    /**子機通話発信中画面(待ち受け画面から)*/
    PHONE_CALLING_PRE,
    /**子機通話中画面*/
    PHONE_TALKING,
    /**子機等話自動切れ中画面*/
    PHONE_CLOSING,
    /**子機通話中画面*/
    PHONE_BUSY,
    /**子機通話保留の画面*/
    PHONE_LOCK_HOLDING,
    
    /*---dial-----*/
        /**子機間内線選択画面*/
    SELECT_INTERCOM, 
    /**子機間内線選択画面*/
    SELECT_LOCK_INTERCOM, 
    
    /*---TAM画面-----*/
    /**留守録画面*/
    TAM_START,
    /**留守録TAB画面*/
    TAM_PLAY,
    
    /**終了 */
    EXIT,
    
    /*---Boot画面-----*/
    /**親機検索画面*/
    BASE_SEARCH,
    /**親機登録画面*/
    REGISTER_TO_BASE,
    /**親機選択画面*/
    SELECT_BASE,
    /**親機詳細画面*/
    BASE_DETAIL,
    
    /*----設定子機-----*/
    /**無線LAN AP接続詳細画面*/
    WIRELESS_AP,
    /**親機解除画面*/
    DEREGISTRATION,
    
    /*---contacts-----*/
    /**設定子機着信//電話帳から着信TAB画面*/
    START_CONTACTS,
    
    /*---親機接続-----*/
    /**連絡先送信*/
    SEND_CONTACTS,
    /**選択受話器*/
    ADD_TO_LIST,
    /**選択受話器*/
    SELECT_HANDSET,
    /**進捗表示*/
    SEND_PROGRESS,
    /**成功画面表示*/
    DATA_TRANSFER_PHONEBOOK_END,
    /**SendAll*/
    SEND_ALL,
    
    /*----壁紙(MORE)-----*/
    START_WALLPAPER,
    /**
     * START_RINGTONE and SEND_RINGTONE sit under the wallpaper (More) heading, but they name
     * ringtone screens. SEND_RINGTONE has the same name as the VIEW_ITEM constant.
     */
    START_RINGTONE,
    SEND_RINGTONE,
    /*----- SendCancel -----*/
    SEND_CANCEL
}
