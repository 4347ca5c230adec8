package com.zennolor.psn.android.jpdect.gdw03.controller.manager;

/**
 * ファイル転送メッセージ受信時の状態
 */
public enum FILE_TRANSFER_STATE {
	// アイドル
	TS_IDLE,
	// フォン帳開始
	TS_PHONEBOOK_START,
	// フォン帳
	TS_PHONEBOOK,
	// フォン帳終了
	TS_PHONEBOOK_END, 
	// フォン帳（添付）
	TS_PHONEBOOK_PICTURE, 
	// フォン帳（添付）終了
	TS_PHONEBOOK_PICTURE_END,
	// 開始(壁紙)
	TS_WALLPAPER_START,
	// 壁紙
	TS_WALLPAPER,
	// 終了(壁紙)
	TS_WALLPAPER_END,
	// 開始(着信音)
	TS_RINGTONE_START,
	// 着信音
	TS_RINGTONE,
	// 終了(着信音)
	TS_RINGTONE_END,
	
}
