package com.zennolor.psn.android.jpdect.gdw03.view.manager;

/**
 * ボタン　イベントクラス
 */
public enum VIEW_ITEM {
    /*----TAB ITEM----*/
    TAB_PHONE,
    /**
     * ordinal() follows declaration order, so inserting a constant shifts the ordinal of every
     * constant after it. ErrorView sends DIALOG_OK when an error dialog is closed by OK or by
     * back.
     */
    TAB_CALL_LOG,
    TAB_CONTACTS,
    TAB_MORE,
    /*---dial-----*/
    /**TABの発信タブ*/
    TAB_OUTGOING,
    /**TABの着信タブ*/
    TAB_INCOMING,
    /**TABの不在タブ*/
    TAB_MISSED,
    
    /** 設定ボタン */
    SETTING,

    /*---INCOMING CALL-----*/
    /**電話切るボタン*/
    DISCONNECT , 
    /** 閉じるボタン*/
    CLOSE,
    /** ドックにあるキーパッドボタン*/
    KEYPAD,
    /** ドックにある携帯使うボタン */
    MOBILE_PHONE,
    /** 通話ボタン*/
    TALK,
    /**子機間内線キー*/
    INTERCOM,
    /**スペーカークリック時*/
    SPEAKER,
    /**受話器ボタン*/
    RECEIVER,
    /**Bluetoothクリック時*/
    BLUETOOTH,
    /**ミュートクリック時*/
    MUTE,
    /**保留キークリック時*/
    HOLD,
    /**フラッシ・リコールキー　クリック時*/
    RECALL_FLASH,
    /**処理中のキャンセルボタン*/
    CANCEL,
    /**三者通話（会議）ボタン*/
    CONFERENCE,
    /**三者通話（会議）終了ボタン*/
    STOP_CONFERENCE,
    /**着信時に着信ボタンを押す*/
    ANSWER,
    /**着信に拒否するボタン*/
    REJECT,
    /**OKボタン*/
    OK,
    /**リスキーンボタン*/
    RESCAN,
    /**バックスペースボタン*/
    BS,
    /**1ボタン*/
    KEY1, 
    /**2ボタン*/
    KEY2,
    /**3ボタン*/
    KEY3,
    /**4ボタン*/
    KEY4,
    /**5ボタン*/
    KEY5,
    /**6ボタン*/
    KEY6,
    /**7ボタン*/
    KEY7,
    /**8ボタン*/
    KEY8,
    /**9ボタン*/
    KEY9,
    /**0ボタン*/
    KEY0,
    /**=*ボタン*/
    KEY_ASTER,
    /**=#ボタン*/
    KEY_SHARP,
    /**+=0の長押し（ダイアル中）*/
    PLUS,

    /*----発着信履歴-----*/
    /**着信履歴Clear全部ボタン*/
    CLEAR,
    /**設定子機 Quit Button */
    BACK, 
    /**設定子機 POWER */
    POWER,
    /**設定子機 HOME */
    HOME,
    /**設定子機 Volume_UP */
    VOLUME_UP,
    /**設定子機 Volume_DOWN */
    VOLUME_DOWN,
    /**設定子機 着信　*/
    EXIT,
    /**設定子機　削除*/
    DELETE,
    /**設定子機　DialogOK*/
    DIALOG_OK,
    /**設定子機　DialogCancel*/
    DIALOG_CANCEL,
    /**設定子機　Dialog FirmVersion Update*/
    DIALOG_FW_UPDATE,
    /**子機間内線選択画面*/
    SELECT_INTERCOM,
    /**地域ボタン*/
    DIAL_AREA,

    /*---子機-電話帳キー--*/
    /**子機電話帳fixpauseキー*/
    PAUSE,
    /**子機電話帳smallpauseキー*/
    PAUSE_SMALL,
    /**子機電話帳commapauseキー*/
    PAUSE_COMMA,
    /**子機電話帳erasepauseキー*/
    PAUSE_ERASE,
    /**子機電話帳erasereleasepauseキー*/
    PAUSE_ERASE_RELEASE,
    
    /*---TAM--*/
    /**TAMメッセージ再生ボタン*/
    PLAY_MESSAGES,
    /**TAMメッセージ全部削除ボタン*/
    ERASE_ALL_MESSAGES,
    /**TAMメッセージ再生開始ボタン(開始/再開のボタン)*/
    ANSWER_ON,
    /**TAMメッセージ再生停止ボタン*/
    ANSWER_OFF,
    /**TAMメッセージ次を再生ボタン*/
    SKIP,
    /**TAMメッセージ繰り返しボタン*/
    REPEAT,
    /**TAMメッセージ再生停止ボタン*/
    STOP,
    /**TAMメッセージ削除ボタン*/
    ERASE,

    /*---発着信履歴*/
    LIST_CALL_LOG,
    /*---発着信履歴詳細*/
    CALL_LOG_DETAIL,
    /*---留守録*/
    TAM,
    /*---初期*/
    INITIAL,

    /**親機検索*/
    SEARCH_BASE,
    /**登録*/
    REGISTER_TO_BASE,
    /**親機選択*/
    SELECT_BASE,
    /**親機選択BASEITEM*/
    SELECT_BASE_ITEM,
    /**親機詳細*/
    BASE_DETAIL,
    /**無線LAN AP接続*/
    WIRELESS_AP,
    /**無線LAN AP更新*/
    WIRELESS_AP_UPDATE_CONFIRM,
    /**無線LAN AP更新*/
    WIRELESS_AP_UPDATE,
    /**解除*/
    DEREGISTRATION,
    /**通話履歴削除1件*/
    DELETE_1RECODE_CALLLOG,
    /*---親機接続*/
    /**連絡先送信（POST）*/
    SEND_CONTACTS,
    /**壁紙送信（POST）*/
    SEND_WALLPAPER,
    /**着信音送信（POST）*/
    SEND_RINGTONE,
    /**リスト追加（GET・WALLPAPER・RINGTONE）*/
    ADD_TO_LIST,
    /**本体選択（GET）*/
    SELECT_HANDSET,
    /**送信（GET・WALLPAPER・RINGTONE）*/
    SEND_PROGRESS,
    /*send_ALL*/
    SEND_ALL,
    
    /*親機接続で、受話器選択完成後の画面*/
    SELECT_CONTACTS,
    
    /*端末間アドレス帳データコピー-->連絡先詳細画面onResume()*/
    INSERT_CONTACTS,
    
    /*端末間アドレス帳データコピー-->アドレス帳作成から戻る*/
    ADD_CONTACTS,
    
    /* キャンセルボタン押す*/
    SEND_CANCEL,
    
    /*other users leave the group Call,the same group still left one user（端末アプリ復帰） */
    USER_LEAVE,
    
    TOUCH_REFERENCE_CALL_LOG,
    
    /*端末間アドレス帳データコピー-->アドレス作成で戻る*/
    ADD_CONTACTS_REFERENCE_CALL_LOG
}
