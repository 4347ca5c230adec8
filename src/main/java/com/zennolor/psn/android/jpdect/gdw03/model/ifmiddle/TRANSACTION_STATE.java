package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

/**
 * 処理中種別
 *
 */
public enum TRANSACTION_STATE {
	/** 通話状態なし */
	IDLE,
	/** NORMAL(STATE_JKL他) */
	NORMAL,

	/** 切断処理中 */
	DISCONNECT,
	/** 保留処理中 */
	HOLD,
	/** 呼取消処理中 */
	TRANSCANCEL,
	/** 3者通話開始処理中 */
	CONF_START,
	/** 割込通話開始処理中 */
	BARGEIN_START,
	/** DTMF送出処理中 */
	SENDDTMF,
	/** 3者通話終了処理中 */
	CONF_STOP,
	/** TAM制御（共通） */
	TAM_CONTROL,
	/** 親機検索処理中 */
	BASE_SEARCH,
	/** 再登録(初操作)処理中 */
	REG_INIT,
	/** ハンセットネーム登録処理中 */
	REG_NAME,
	/** 局番登録処理中 */
	REG_LOCATE,
	/** 登録解除中 */
	UNREGIST,
	/** 子機端末名変更要求中 */
	CHANGE_MOBILEPHONE_NAME,
	/** ファームウェアダウンロード開始前処理開始要求中(ファームダウンロード(前半)処理中) */
	TRANSFER_FW_START,
	/** ファームウェアダウンロード開始前処理待ち(子機側Busy中) */
	TRANSFER_FW_START_READY,
	/** ファームウェアバージョン通知要求中(ファームダウンロード(後半)処理中) */
	TRANSFER_FW_VERSION,
	/** ファームウェア確定前処理中 */
	TRANSFER_FW,
	/** ファームウェアダウンロード完了通知待ち */
	TRANSFER_FW_END,
	/** 電話帳データダウンロード開始前処理開始要求中(電話帳データダウンロード(前半)処理中) */
	TRANSFER_PHONEBOOK_DATA_START,
	/** 電話帳登録処理中 */
	TRANSFER_PHONEBOOK_DATA,
	/** 電話帳データダウンロード完了通知待ち */
	TRANSFER_PHONEBOOK_DATA_END,
	/** 電話帳完了通知(画像あり)処理中（電話帳データダウンロード(後半)待ち） */
	TRANSFER_PHONEBOOK_END,
	/** 画像データダウンロード処理中 */
	TRANSFER_PICTURE_DATA,
	/** 画像データダウンロード完了通知待ち */
	TRANSFER_PICTURE_DATA_END,
	/** 待受画像登録可否問い合わせ処理中 */
	TRANSFER_WALLPAPER_DATA_START,
	/** 待受画像登録処理中 */
	TRANSFER_WALLPAPER_DATA,
	/** 待受画像登録完了通知待ち */
	TRANSFER_WALLPAPER_DATA_END,
	/** 着信音登録可否問い合わせ処理中 */
	TRANSFER_RINGTONE_DATA_START,
	/** 着信音登録処理中 */
	TRANSFER_RINGTONE_DATA,
	/** 着信音登録完了通知待ち */
	TRANSFER_RINGTONE_DATA_END,
	/** 転送中断指示要求中 */
	TRANSFER_CANCEL,
	/** 着信履歴参照要求中 */
	REFERENCE_CALL_LOG,
	/** 着信履歴転送要求中 */
	TRANSFER_CALL_LOG,
}
