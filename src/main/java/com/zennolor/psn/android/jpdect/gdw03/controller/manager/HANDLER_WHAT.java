/*
 * Gives each event kind an int code, grouped by hundreds: UI events start at 0, telephone states
 * at 100, timers at 200, notify events at 300, and so on up to the call log reference events at
 * 1800. Within a group, each constant is its group base plus a fixed offset, read through
 * getIntValue() on the base constant. valueOf(int) maps a received int back to its constant.
 * Constructor arguments may only use constants declared earlier, because enum constants are built
 * in declaration order. The enum is package-private, so only code in this package can use these
 * codes.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.manager;

/**
 * Handlerの定数
 */
enum HANDLER_WHAT {
	/** UI イベント開始 値: 0 */
	UI_EVENT(0),
	
	/** 初期化 */
	UI_INITIAL(UI_EVENT.getIntValue()+1),
	
	/** サーチ中ダイアログ内の選択肢 */
	UI_SEARCH_BASE(UI_EVENT.getIntValue()+2),

	/** タブのタッチ */
	UI_TAB(UI_EVENT.getIntValue()+3),

	/** 終了ダイアログの終了を選択 */
	UI_DISCONNECT(UI_EVENT.getIntValue()+4),
	
	/** キャンセルボタン */
	UI_CANCEL(UI_EVENT.getIntValue()+5),
	
	/*** クローズボタン */
	UI_CLOSE(UI_EVENT.getIntValue()+6),
	
	/*** 内線選択画面を表示 */
	UI_SELECT_INTERCOM(UI_EVENT.getIntValue()+7),

	/*** 携帯電話ボタン */
	UI_MOBILE_PHONE(UI_EVENT.getIntValue() + 8),
	
	/** キーフォンボタン */
	UI_KEYPAD(UI_EVENT.getIntValue() + 9),
		
	/** スピーカボタン */
	UI_SPEAKER(UI_EVENT.getIntValue()+10),

	/** 通話ボタン */
	UI_TALK(UI_EVENT.getIntValue()+11),

	/** ミュートボタン */
	UI_MUTE(UI_EVENT.getIntValue()+12),
	
	/** 保留ボタン */
	UI_HOLD(UI_EVENT.getIntValue()+13),

	/** リコール/フラッシュボタン */
	UI_RECALL_FLASH(UI_EVENT.getIntValue()+14),

	/** 内線ボタン */
	UI_INTERCOM(UI_EVENT.getIntValue()+15),

	/** Bluetoothボタン */
	UI_BLUETOOTH(UI_EVENT.getIntValue()+16),

	/** 電話会議ボタン */
	UI_CONFERENCE(UI_EVENT.getIntValue()+18),
	
	/** 電話会議からの離脱 */
	UI_STOP_CONFERENCE(UI_EVENT.getIntValue()+19),

	/** キーフォン画面 */
	UI_KEY(UI_EVENT.getIntValue() + 20),
	
	/** キーフォン画面のBS */
	UI_BS(UI_EVENT.getIntValue() + 21),
	
	/** 応答 */
	UI_ANSWER(UI_EVENT.getIntValue() + 22),
	
	/** 拒否 */
	UI_REJECT(UI_EVENT.getIntValue() + 23),
	
	/** ダイヤルエリア */
	UI_DIAL_AREA(UI_EVENT.getIntValue() + 24),

	/** 戻る */
	UI_BACK(UI_EVENT.getIntValue() + 25),
	
	/** 音量 UP */
	UI_VOLUME_UP(UI_EVENT.getIntValue()+26),
	
	/** 音量 down */
	UI_VOLUME_DOWN(UI_EVENT.getIntValue()+27),
	
	/** TAM */
	UI_TAM(UI_EVENT.getIntValue()+28),
	
	/** 履歴 */
	UI_LIST_CALL_LOG(UI_EVENT.getIntValue()+29),
	
	/** terminate application */
	UI_EXIT(UI_EVENT.getIntValue() + 30),
	
	/** 削除ボタン */
	UI_DELETE(UI_EVENT.getIntValue() + 31),
	
	/** OKボタン */
	UI_OK(UI_EVENT.getIntValue()+32),
	
	/** 再スキャン */
	UI_RESCAN(UI_EVENT.getIntValue()+33),
	
	/** 親機一覧の項目選択 */
	UI_SELECT_BASE_ITEM(UI_EVENT.getIntValue()+34),
	
	/** ダイアログのOK選択 */
	UI_DIALOG_OK(UI_EVENT.getIntValue()+35),
	
	/** ダイアログのCANCEL選択 */
	UI_DIALOG_CANCEL(UI_EVENT.getIntValue()+36),
	
	/** FW更新ダイアログの選択 */
	UI_DIALOG_FW_UPDATE(UI_EVENT.getIntValue() + 39),
	
	/** 
	 * 履歴画面：履歴の全消去ボタンタッチ 
	 */
	UI_CLEAR(UI_EVENT.getIntValue() + 40),
	
	/** 
	 * 履歴画面：履歴一件の削除アイコンをタッチ
	 */
	UI_DELETE_1RECORD_CALLLOG(UI_EVENT.getIntValue() + 41),

	/** 
	 * 履歴画面：履歴詳細から連絡先の新規登録
	 */
	UI_INSERT_CONTACTS(UI_EVENT.getIntValue() + 42),

	/** 
	 * 履歴画面：履歴詳細から連絡先画像をタッチ(既に連絡先が存在する場合)
	 */
	UI_SELECT_CONTACTS(UI_EVENT.getIntValue() + 43),

	/** 
	 * 履歴画面：履歴詳細からお気に入り登録をタッチ
	 */
	UI_ADD_CONTACTS(UI_EVENT.getIntValue() + 44),
	
	/** 受話音量 */
	UI_RECEIVER(UI_EVENT.getIntValue() + 45),

	/** 着信履歴／発信履歴詳細画面 */
	UI_CALL_LOG_DETAIL(UI_EVENT.getIntValue() + 47),
	
	/** ユーザ操作中断 Home Backボタン */
	UI_USER_LEAVE(UI_EVENT.getIntValue() + 48),

	/** 
	 * 履歴画面：履歴一件のサムネイルをタッチ
	 */
	UI_TOUCH_REFERENCE_CALL_LOG(UI_EVENT.getIntValue() + 49),

	/** 
	 * 履歴画面：履歴一件のお気に入り追加をタッチ
	 */
	UI_ADD_CONTACTS_REFERENCE_CALL_LOG(UI_EVENT.getIntValue() + 50),

	/** ★子機情報画面　無線LAN状態でFW更新の場合 */
	UI_WIRELESS_AP_UPDATE(UI_EVENT.getIntValue() + 51),

	/** 機能制限／制限解除ボタン押下 */
	UI_DEMO_MODE(UI_EVENT.getIntValue() + 52),

	/** 電話状態変化イベント */
	TELEPHONE_STATE_CHANGED_EVENT(100),
	/**
	 * The telephone state codes are the base 100 plus 1 to 3, so TELEPHONE_STATE_RINGING is 100 +
	 * 2 = 102. The offsets must stay below 100, or they would run into TIMER_EVENT's 200 group.
	 */
	TELEPHONE_STATE_IDLE(TELEPHONE_STATE_CHANGED_EVENT.getIntValue() + 1),
	TELEPHONE_STATE_RINGING(TELEPHONE_STATE_CHANGED_EVENT.getIntValue() + 2),
	TELEPHONE_STATE_OFFHOOK(TELEPHONE_STATE_CHANGED_EVENT.getIntValue() + 3),

	/** タイムアウトイベント */
	TIMER_EVENT(200),
	
	/* [アプリ終了中断]アプリの終了完了待ちタイマー満了。*/
	TIMER_CLOSE(TIMER_EVENT.getIntValue() + 1),
	/* [アプリ終了中断]設定画面等から履歴画面を表示させるタイマー満了。*/
	TIMER_CW_CLOSE(TIMER_EVENT.getIntValue() + 2),
	/* 再度スキャンするまでのインターバル。*/
	TIMER_SCAN(TIMER_EVENT.getIntValue() + 3),
	/* [FW更新・復旧]FW更新・復旧開始まで待ち時間を示すタイマー満了。*/
	TIMER_FWDL_START(TIMER_EVENT.getIntValue() + 4),
	/* [FW更新・復旧]ベースにFW更新再依頼メッセージ送信後、待ち時間を示すタイマー満了。*/
	TIMER_FWDL_RESTART(TIMER_EVENT.getIntValue() + 5),
	/* [FW更新・復旧]ベース再起動後、DECT再始動するまでの待ち時間。*/
	TIMER_FWDL_WAIT_TO_START(TIMER_EVENT.getIntValue() + 6),
	/* 離脱判定のための待受け時間の満了を通知*/
	TIMER_RECV_UNREGIST(TIMER_EVENT.getIntValue() + 7),
	/** DTMF送出の終了を示すためのタイマー満了。*/
	TIMER_DTMF_WAIT_END(TIMER_EVENT.getIntValue() + 8),
	/** [VoIP通話品質警告音]VoIP通話品質低下警告音の再生終了間隔。*/
	TIMER_VOICE_QUALITY_ALARM(TIMER_EVENT.getIntValue() + 9),
	/** [着信/発信時の表示] 履歴参照タイマー満了。*/
	TIMER_REFERENCE_CALL_LOG(TIMER_EVENT.getIntValue() + 10),
	
	/** Notify APIイベント */
	NOTIFY_EVENT(300),
	/** 不在着信 */
	NOTIFY_MISSED_CALL(NOTIFY_EVENT.getIntValue()+1),
	/** 着信応答メッセージ蓄積 */
	NOTIFY_TAM(NOTIFY_EVENT.getIntValue()+2),
	/** 未読着信発生 */
	NOTIFY_CALL(NOTIFY_EVENT.getIntValue()+3),
	/** 未読ボイスメール発生 */
	NOTIFY_VM(NOTIFY_EVENT.getIntValue()+4),
	
	/** LinPhone状態コールバックイベント */
	CALL_STATE_CHANGED_EVENT(400),
	// コールIDLE状態
	CALL_STATE_IDLE(CALL_STATE_CHANGED_EVENT.getIntValue()+1),
	// 着信通知
	CALL_STATE_INCOMING_RECEIVED(CALL_STATE_CHANGED_EVENT.getIntValue()+2),
	// 開始
	CALL_STATE_OUTGOING_INIT(CALL_STATE_CHANGED_EVENT.getIntValue()+3),
	// 接続中
	CALL_STATE_OUTGOING_PROGRESS(CALL_STATE_CHANGED_EVENT.getIntValue()+4),
	// 発信中
	CALL_STATE_OUTGOING_RINGING(CALL_STATE_CHANGED_EVENT.getIntValue()+5),
	// 通話中
	CALL_STATE_CONNECTED(CALL_STATE_CHANGED_EVENT.getIntValue()+6),
	/**
	 * The streams-running state is 400 + 7 = 407. It lies between CALL_STATE_CONNECTED (406) and
	 * CALL_STATE_ERROR (408), so the ordinal order and the numeric order agree in this group.
	 */
	CALL_STATE_STREAMS_RUNNING(CALL_STATE_CHANGED_EVENT.getIntValue()+7),
	// エラー
	CALL_STATE_ERROR(CALL_STATE_CHANGED_EVENT.getIntValue()+8),
	// 終了
	CALL_STATE_CALL_END(CALL_STATE_CHANGED_EVENT.getIntValue()+9),
	// 通話アップデート
	CALL_STATE_CALL_UPDATED(CALL_STATE_CHANGED_EVENT.getIntValue()+10),
	
	/** SIPメッセージ受信イベント */
	REMOTE_STATE_CHANGED_EVENT(500),
	// REGISTER
	REMOTE_STATE_REGISTER(REMOTE_STATE_CHANGED_EVENT.getIntValue()+1),
	// UNREGISTER
	REMOTE_STATE_UNREGISTER(REMOTE_STATE_CHANGED_EVENT.getIntValue()+2),
	// PSTN状態
	REMOTE_STATE_PSTNSTATE(REMOTE_STATE_CHANGED_EVENT.getIntValue()+3),
	// 電話の状態
	REMOTE_STATE_TSTATE_KIND(REMOTE_STATE_CHANGED_EVENT.getIntValue()+4),
	// CallerID
	REMOTE_STATE_CALLERID(REMOTE_STATE_CHANGED_EVENT.getIntValue()+5),
	// CallerID 読込み済み
	REMOTE_STATE_ALREADYREADCID(REMOTE_STATE_CHANGED_EVENT.getIntValue()+6),
	// CallerID Retrieve
	REMOTE_STATE_CIDRETRIEVE(REMOTE_STATE_CHANGED_EVENT.getIntValue()+7),
	// 発信電話番号
	REMOTE_STATE_OUTGOINGNUM(REMOTE_STATE_CHANGED_EVENT.getIntValue()+8),
	// 終端識別 
	REMOTE_STATE_ENDDIALING(REMOTE_STATE_CHANGED_EVENT.getIntValue()+9),
	// コールウェイティイング
	REMOTE_STATE_CALLWAITING(REMOTE_STATE_CHANGED_EVENT.getIntValue()+10),
	/**
	 * The transfer-related remote states take 511 to 516. TRANSFER_END here is 515, while
	 * TRANSFER_STATE_TRANSFER_END below is 901. The same word in two groups never shares a code,
	 * so a handler must match the exact constant.
	 */
	REMOTE_STATE_TRANSFER_START(REMOTE_STATE_CHANGED_EVENT.getIntValue()+11),
	REMOTE_STATE_TRANSFER_PROGRESS(REMOTE_STATE_CHANGED_EVENT.getIntValue()+12),
	REMOTE_STATE_TRANSFER_ERROR(REMOTE_STATE_CHANGED_EVENT.getIntValue()+13),
	REMOTE_STATE_TRANSFER_SENTCOUNT(REMOTE_STATE_CHANGED_EVENT.getIntValue()+14),
	REMOTE_STATE_TRANSFER_END(REMOTE_STATE_CHANGED_EVENT.getIntValue()+15),
	REMOTE_STATE_TRANSFER_FIRMWARESTART(REMOTE_STATE_CHANGED_EVENT.getIntValue()+16),
	/**
	 * The TAM message remote states follow the transfer block with consecutive offsets 17 to 21,
	 * giving codes 517 to 521.
	 */
	REMOTE_STATE_TAM_MESSAGES_WAITING(REMOTE_STATE_CHANGED_EVENT.getIntValue()+17),
	REMOTE_STATE_TAM_MESSAGE_NUM(REMOTE_STATE_CHANGED_EVENT.getIntValue()+18),
	REMOTE_STATE_TAM_MESSAGE_END(REMOTE_STATE_CHANGED_EVENT.getIntValue()+19),
	REMOTE_STATE_TAM_MESSAGE_RES(REMOTE_STATE_CHANGED_EVENT.getIntValue()+20),
	REMOTE_STATE_TAM_MESSAGE_MEMORY_FULL(REMOTE_STATE_CHANGED_EVENT.getIntValue()+21),
	/**
	 * The messages-waiting code is 522, which is separate from TAM_MESSAGES_WAITING at 517.
	 */
	REMOTE_STATE_MESSAGES_WAITING(REMOTE_STATE_CHANGED_EVENT.getIntValue()+22),
	REMOTE_STATE_FIRMWARE_VERSION(REMOTE_STATE_CHANGED_EVENT.getIntValue()+23),
	REMOTE_STATE_ALL_INFO(REMOTE_STATE_CHANGED_EVENT.getIntValue()+24),
	/**
	 * REMOTE_STATE_INVALID is an ordinary member with code 525. It is not what valueOf returns for
	 * an unknown int; that case yields null.
	 */
	REMOTE_STATE_INVALID(REMOTE_STATE_CHANGED_EVENT.getIntValue()+25),
	/**
	 * The door talk and door ring states take 526 and 527.
	 */
	REMOTE_STATE_TALK_DOOR(REMOTE_STATE_CHANGED_EVENT.getIntValue()+26),
	REMOTE_STATE_RING_DOOR(REMOTE_STATE_CHANGED_EVENT.getIntValue()+27),
	REMOTE_STATE_ANSWERING(REMOTE_STATE_CHANGED_EVENT.getIntValue()+28),
	/**
	 * REMOTE_STATE_TRANSFER_CALL_LOG_ERROR is the highest remote offset, at 500 + 30 = 530. That
	 * is still below BASE_STATE_CHANGED_EVENT's 600, so no two constants share a value and valueOf
	 * finds at most one match.
	 */
	REMOTE_STATE_REFERENCE_CALL_LOG(REMOTE_STATE_CHANGED_EVENT.getIntValue()+29),
	REMOTE_STATE_TRANSFER_CALL_LOG_ERROR(REMOTE_STATE_CHANGED_EVENT.getIntValue()+30),
	
	/** LinPhoneベース状態コールバックイベント */
	BASE_STATE_CHANGED_EVENT(600),
	
	/** LinPhone登録状態コールバックイベント */
	REGISTRATION_STATE_CHANGED_EVENT(700),
	// 未登録
	REGISTRATION_STATE_REGISTRATION_NONE(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+1),
	// 登録中
	REGISTRATION_STATE_REGISTRATION_PROGRESS(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+2),
	// 登録済み
	REGISTRATION_STATE_REGISTRATION_OK(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+3),
	// 初期化済み
	REGISTRATION_STATE_REGISTRATION_INITIALIZED(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+4),
	// 登録を解除
	REGISTRATION_STATE_REGISTRATION_CLEARED(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+5),
	// 登録に失敗
	REGISTRATION_STATE_REGISTRATION_FAILED(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+6),
	// リトライタイムアウト
	REGISTRATION_STATE_REGISTRATION_TO(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+7),
	// 禁止
	REGISTRATION_STATE_REGISTRATION_FORBIDDEN(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+8),
	/**
	 * The long-retry registration state is 700 + 9 = 709. It is the last member of the
	 * registration group.
	 */
	REGISTRATION_STATE_REGISTRATION_LONG_RETRY(REGISTRATION_STATE_CHANGED_EVENT.getIntValue()+9),
	
	/** LinPhoneメッセージ状態コールバックイベント */
	MESSAGE_STATE_CHANGED_EVENT(800),
	/**
	 * The message results take 801 to 805 in the order OK, NG, TO, BUSY, FORBIDDEN. Inserting a
	 * new result in the middle would shift every later code.
	 */
	MESSAGE_STATE_MESSAGE_OK(MESSAGE_STATE_CHANGED_EVENT.getIntValue()+1),
	MESSAGE_STATE_MESSAGE_NG(MESSAGE_STATE_CHANGED_EVENT.getIntValue()+2),
	MESSAGE_STATE_MESSAGE_TO(MESSAGE_STATE_CHANGED_EVENT.getIntValue()+3),
	MESSAGE_STATE_MESSAGE_BUSY(MESSAGE_STATE_CHANGED_EVENT.getIntValue()+4),
	MESSAGE_STATE_MESSAGE_FORBIDDEN(MESSAGE_STATE_CHANGED_EVENT.getIntValue()+5),

	/** 転送状態コールバックイベント */
	TRANSFER_STATE_CHANGED_EVENT(900),
	/**
	 * The transfer callback states take 901 to 906. Their offsets are in a different order from
	 * the REMOTE_STATE_TRANSFER_* block: for example, PROGRESS is +5 here but +12 there.
	 */
	TRANSFER_STATE_TRANSFER_END(TRANSFER_STATE_CHANGED_EVENT.getIntValue()+1),
	TRANSFER_STATE_TRANSFER_ERROR(TRANSFER_STATE_CHANGED_EVENT.getIntValue()+2),
	TRANSFER_STATE_TRANSFER_ERROR_FILE_ACCESS(TRANSFER_STATE_CHANGED_EVENT.getIntValue()+3),
	TRANSFER_STATE_TRANSFER_FIRMWARE_START(TRANSFER_STATE_CHANGED_EVENT.getIntValue()+4),
	TRANSFER_STATE_TRANSFER_PROGRESS(TRANSFER_STATE_CHANGED_EVENT.getIntValue()+5),
	TRANSFER_STATE_TRANSFER_SEND_COUNT(TRANSFER_STATE_CHANGED_EVENT.getIntValue()+6),
	
	/** RSSI（電波強度） */
	RSSI_NOTIFIED_EVENT(1000),

	/** WIFI状態 */
	WIFI_STATE_CHANGED_EVENT(1100),
	/**
	 * The WiFi connected and disconnected codes are 1101 and 1102 under the 1100 base.
	 */
	WIFI_STATE_CONNECTED_EVENT(WIFI_STATE_CHANGED_EVENT.getIntValue()+1),//WIFI接続状態
	WIFI_STATE_DISCONNECTED_EVENT(WIFI_STATE_CHANGED_EVENT.getIntValue()+2),//WIFI遮断状態
	

	/** Bluetooth SCO 状態 */
	BLUETOOTH_SCO_STATE_CHANGED_EVENT(1200),
	/**
	 * The Bluetooth SCO connected and disconnected codes are 1201 and 1202.
	 */
	BLUETOOTH_SCO_STATE_CONNECTED_EVENT(BLUETOOTH_SCO_STATE_CHANGED_EVENT.getIntValue()+1),//Bluetooth接続状態
	BLUETOOTH_SCO_STATE_DISCONNECTED_EVENT(BLUETOOTH_SCO_STATE_CHANGED_EVENT.getIntValue()+2),//Bluetooth遮断状態
	
	/** 有線ヘッドセット 状態 */
	WIRED_HEADSET_STATE_CHANGED_EVENT(1300),
	/**
	 * The wired headset connected and disconnected codes are 1301 and 1302.
	 */
	WIRED_HEADSET_STATE_CONNECTED_EVENT(WIRED_HEADSET_STATE_CHANGED_EVENT.getIntValue()+1),//有線ヘッドセット接続状態
	WIRED_HEADSET_STATE_DISCONNECTED_EVENT(WIRED_HEADSET_STATE_CHANGED_EVENT.getIntValue()+2),//有線ヘッドセット遮断状態
	
	/** 状態監視イベント */
	STATE_MONITORING_EVENT(1400),
	/**
	 * The monitoring sub-events are 1401 (own IP address changed) and 1402 (notify monitor
	 * timeout).
	 */
	OWN_IP_ADDRESS_CHANGED_EVENT(STATE_MONITORING_EVENT.getIntValue()+1),//自分のIPアドレスが変わった
	NOTIFY_MONITOR_TIMEOUTED_EVENT(STATE_MONITORING_EVENT.getIntValue()+2),//NOTIFY API、タイムアウト
	
	/** その他インテントイベント */
	OTHER_INTENT_EVENT(1500),
	/**
	 * The intent sub-events are 1501 and 1502.
	 */
	CALL_PRIVILEGED_EVENT(OTHER_INTENT_EVENT.getIntValue()+1),//ACTION_CALL_PRIVILEGED
	SEND_IMAGE_EVENT(OTHER_INTENT_EVENT.getIntValue()+2),//送信元アプリから画像共有

	/** 受話センサーイベント */
	PROXIMITY_CHANGED_EVENT(1600),
	/**
	 * The proximity codes are 1601 for far and 1602 for near. Far is the first offset, matching
	 * its note as the default state.
	 */
	PROXIMITY_SENSOR_FAR_EVENT(PROXIMITY_CHANGED_EVENT.getIntValue()+1),	// デフォルト（離れている状態）
	PROXIMITY_SENSOR_NEAR_EVENT(PROXIMITY_CHANGED_EVENT.getIntValue()+2),	// 近づいた

	/** 拡張ファイルダウンロードイベント */
	EXPANSION_FILE_DOWNLOAD_EVENT(1700),
	/**
	 * The expansion file download outcomes are 1701 for completed and 1702 for failed.
	 */
	EXPANSION_FILE_DOWNLOAD_COMPLETED(EXPANSION_FILE_DOWNLOAD_EVENT.getIntValue() + 1),		// ダウンロード完了
	EXPANSION_FILE_DOWNLOAD_FAILED(EXPANSION_FILE_DOWNLOAD_EVENT.getIntValue() + 2),			// ダウンロード失敗

	/** 履歴参照イベント */
	REFERENCE_CALL_LOG_EVENT(1800),
	/**
	 * The call log reference add and failed codes are 1801 and 1802, the highest values in the
	 * enum.
	 */
	REFERENCE_CALL_LOG_ADD(REFERENCE_CALL_LOG_EVENT.getIntValue() + 1),
	REFERENCE_CALL_LOG_FAILED(REFERENCE_CALL_LOG_EVENT.getIntValue() + 2), // 着信・発信履歴の参照失敗
	/**
	 * The lone semicolon ends the constant list. It is required before the field and methods, and
	 * keeps the trailing comma after the last constant legal.
	 */
	;
	
	/**
	 * mValue holds the code given to the constructor. No shown method reassigns it, so each
	 * constant's code is fixed once the class is initialized.
	 */
	private int mValue;
	    
	/**
	 * Enum constructors are implicitly private, so the listed constants are the only instances. No
	 * code outside the enum can create a new code.
	 */
	private HANDLER_WHAT(int value) {
		mValue = value;
	}
	
	/**
	 * getIntValue() returns mValue. The code relies on it twice: other code reads the numeric code
	 * through it, and later constants use it on their group base to compute their own values.
	 */
	public int getIntValue() {
		return mValue;
	}

    /**
     * 指定した 整数 値を HANDLER_WHAT 型に変換します。<br/>
     * @param value 変換する整数値
     * @return HANDLER_WHAT 型（該当なしの場合は null）
     */
    public static HANDLER_WHAT valueOf(int value) {
		// valueOf(int) overloads the compiler-generated valueOf(String) and works by a linear scan
		// over values(). values() returns a new array on each call, so every lookup costs one
		// array copy plus up to one comparison per constant. If two constants ever shared a value,
		// the first one declared would win.
		for (HANDLER_WHAT list : HANDLER_WHAT.values()) {
			if (list.getIntValue() == value) {
				return list;
			}
		}
		// Ints that no constant carries fall through to null, so callers must check the result.
		// For example, 17 lies between UI_BLUETOOTH (16) and UI_CONFERENCE (18), and 37, 38 and 46
		// are also unassigned in the UI group.
		return null;
	}
}
