/*
 * Defines the names, URIs, default values and row holder classes shared by code that reads and
 * writes two content-provider databases: a settings database with five tables and a call log
 * database with one table. Each nested table class gives its table name, column names, a content
 * URI built from AUTHORITY_BASE plus the database authority and table path, and per-column
 * defaults. GeneralSettings stores settings as key/value rows, with KEY_ITEMS and
 * DEFAULT_VALUE_ITEMS as parallel arrays. Each database's VALID_TABLE_NAMES set is filled by a
 * static initializer when its class is first initialized.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import android.net.Uri;

import java.util.HashSet;

public class DataManager {
	/**
	 * A compile-time constant true, so any code guarded by if (DBG) is compiled in and runs.
	 */
	public static final boolean DBG = true;
	public static final String PACKAGE_LOG_TAG = "DataManager";
	/**
	 * Ends with a dot so that appending a database name gives a dotted authority, for example
	 * "jpdect.gdw03." + "settings" gives "jpdect.gdw03.settings".
	 */
	public static final String AUTHORITY_BASE = "jpdect.gdw03.";
	public static final class Settings {
		public static final String AUTHORITY = AUTHORITY_BASE + "settings";
		/**
		 * Joined with DATABASE_SUFFIX this gives "settings.db".
		 */
		public static final String DATABASE_NAME = "settings";
		public static final String DATABASE_SUFFIX = ".db";
		public static final int DATABASE_VERSION = 6;
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");
		/**
		 * Filled once, by the static block below, with the five settings table names; code that
		 * has a table name can test it with contains().
		 */
		public static final HashSet<String> VALID_TABLE_NAMES = new HashSet<String>();
		static {
			// The TABLE_NAME fields are compile-time string constants, so reading them here
			// inlines the strings and does not force the nested classes to initialize.
			VALID_TABLE_NAMES.add(GeneralSettings.TABLE_NAME);
			VALID_TABLE_NAMES.add(BaseInfo.TABLE_NAME);
			VALID_TABLE_NAMES.add(HandsetInfo.TABLE_NAME);
			VALID_TABLE_NAMES.add(ExportInfo.TABLE_NAME);
			VALID_TABLE_NAMES.add(WirelessApInfo.TABLE_NAME);
		}

		/**
		 * Holds one row per setting rather than one column per setting: each row pairs a key
		 * string from KEY_ITEMS with its value stored as a string, and flags use "1" for on and
		 * "0" for off.
		 */
		public static final class GeneralSettings {
			public static final String TABLE_NAME = "generalsettings";
			public static final String AREA_CODE = "areacode";
			public static final String AREA_CODE_DEFAULT_VALUE = "";//none
			public static final String INITIAL_REGISTER_COMPLETED = "initialregistercompleted";//initial register completed
			public static final String INITIAL_REGISTER_COMPLETED_DEFAULT_VALUE = "0";
			public static final String INTERNATIONAL_NUMBER_DIALOG = "internationalnumberdialog";
			public static final String INTERNATIONAL_NUMBER_DIALOG_DEFAULT_VALUE = "0";
			public static final String CONNECT_NEW_AP_EXEC = "connectnewapexec";
			public static final String CONNECT_NEW_AP_EXEC_DEFAULT_VALUE = "1";
			public static final String EAR_SPEAKER_VOLUME = "earspeakervolume";//ear speaker volume
			public static final String EAR_SPEAKER_VOLUME_DEFAULT_VALUE = "4";
			public static final String SPEAKER_VOLUME = "speakervolume";//speaker volume
			public static final String SPEAKER_VOLUME_DEFAULT_VALUE = "4";
			public static final String BLUETOOTH_HEADSET_VOLUME = "bluetoothheadsetvolume";//bluetooth headset volume
			public static final String BLUETOOTH_HEADSET_VOLUME_DEFAULT_VALUE = "7";
			public static final String WIRED_HEADSET_VOLUME = "wiredheadsetvolume";//wired headset volume
			public static final String WIRED_HEADSET_VOLUME_DEFAULT_VALUE = "4";
			public static final String INCOMING_NOTIFY_ENABLED = "incomingnotifyenabled";//incoming notification
			public static final String INCOMING_NOTIFY_ENABLED_DEFAULT_VALUE = "1";
			public static final String SMS_NOTIFY_ENABLED = "smsnotifyenabled";//sms notification
			public static final String SMS_NOTIFY_ENABLED_DEFAULT_VALUE = "1";
			public static final String SMS_FROM_NOTIFY_ENABLED = "smsfromnotifyenabled";//sms sender notification
			public static final String SMS_FROM_NOTIFY_ENABLED_DEFAULT_VALUE = "1";
			public static final String GMAIL_NOTIFY_ENABLED = "gmailnotifyenabled";//gmail notification
			public static final String GMAIL_NOTIFY_ENABLED_DEFAULT_VALUE = "1";
			public static final String MISSED_CALL_DISPLAY_ENABLED = "missedcalldisplayenabled";//status display missed call display
			public static final String MISSED_CALL_DISPLAY_ENABLED_DEFAULT_VALUE = "1";
			public static final String TAM_DISPLAY_ENABLED = "tamdisplayenabled";//status display tam display
			public static final String TAM_DISPLAY_ENABLED_DEFAULT_VALUE = "1";
			public static final String VOICE_MAIL_DISPLAY = "voicemaildisplay";//status display voice mail display
			public static final String VOICE_MAIL_DISPLAY_DEFAULT_VALUE = "1";
			public static final String EXTENSION_RINGTONE_URI = "extensionringtoneuri";//ringtone
			public static final String EXTENSION_RINGTONE_URI_DEFAULT_VALUE = "";//none
			public static final String EXTERNAL_RINGTONE_URI = "externalringtoneuri";//ringtone external
			public static final String EXTERNAL_RINGTONE_URI_DEFAULT_VALUE = "";//none
			public static final String APPLICATION_AUTO_BOOT_ENABLED = "applicationautobootenabled";//auto boot
			public static final String APPLICATION_AUTO_BOOT_ENABLED_DEFAULT_VALUE = "1";
			public static final String WIFI_TALK_ABORT_EXEC = "wifitalkabortexec";//wifi talk
			public static final String WIFI_TALK_ABORT_EXEC_DEFAULT_VALUE = "0";
			/**
			 * Unlike the other keys, this one is mixed case; the stored key is this exact string,
			 * so lookups must not change its case.
			 */
			public static final String NEED_FIRST_WIFI_CONNECT_DETECTION = "NeedFirstWiFiConnectDetection";//need first wifi connect detection
			public static final String NEED_FIRST_WIFI_CONNECT_DETECTION_DEFAULT_VALUE = "0";
			public static final String EULA_AGREED = "eulaagreed";//eula related
			public static final String EULA_AGREED_DEFAULT_VALUE = "0";
			/**
			 * Values to compare against the stored EULA_AGREED value; the default "0" equals
			 * REJECTED_ABOUT_EULA.
			 */
			public static final String AGREED_ABOUT_EULA = "1";
			public static final String REJECTED_ABOUT_EULA = "0";
			public static final String SMARTPHONE_MAC_ADDRESS = "smartphone_mac_address";//mac address
			public static final String SMARTPHONE_MAC_ADDRESS_DEFAULT_VALUE = "";

			public static final String VOICE_QUALITY_ALARM_ENABLED = "voicequalityalarmenabled";
			public static final String VOICE_QUALITY_ALARM_ENABLED_DEFAULT_VALUE = "1";
			public static final String DOOR_RING_ENABLED = "doorringenabled";
			public static final String DOOR_RING_ENABLED_DEFAULT_VALUE = "1";
			public static final String USER_SELECTED_BASE_NUMBER = "userselectedbasenumber";
			public static final String USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE = "0";
			public static final String CURRENT_CONNECTED_BASE_NUMBER = "currentconnectedbasenumber";
			public static final String CURRENT_CONNECTED_BASE_NUMBER_DEFAULT_VALUE = "0";
			public static final String TAM_ACCESS_ENABLED = "tamaccessenabled";
			public static final String TAM_ACCESS_ENABLED_DEFAULT_VALUE = "1";
			public static final String REDIAL_NUM_MAX_19_ENABLED = "redialnummax19enabled";
			public static final String REDIAL_NUM_MAX_19_ENABLED_DEFAULT_VALUE = "0";
			public static final String EXIT_CHECKBOX_ENABLED = "exitcheckboxenabled";
			public static final String EXIT_CHECKBOX_ENABLED_DEFAULT_VALUE = "1";
			public static final Uri CONTENT_URI = Uri.parse("content://" + Settings.AUTHORITY + "/settings/" + TABLE_NAME);
			public static final String _ID = "_id";
			public static final String KEY = "key";
			public static final String VALUE = "value";
			/**
			 * Lists the 29 keys in an order that differs from the declarations above, and
			 * DEFAULT_VALUE_ITEMS follows this same order index by index; for example,
			 * KEY_ITEMS[5] is BLUETOOTH_HEADSET_VOLUME and DEFAULT_VALUE_ITEMS[5] is "7". A new
			 * key must be inserted at the same position in both arrays.
			 */
			public static final String[] KEY_ITEMS = {
					EXTENSION_RINGTONE_URI,
					EXTERNAL_RINGTONE_URI,
					EAR_SPEAKER_VOLUME,
					SPEAKER_VOLUME,
					WIRED_HEADSET_VOLUME,
					BLUETOOTH_HEADSET_VOLUME,
					INCOMING_NOTIFY_ENABLED,
					SMS_NOTIFY_ENABLED,
					SMS_FROM_NOTIFY_ENABLED,
					GMAIL_NOTIFY_ENABLED,
					MISSED_CALL_DISPLAY_ENABLED,
					TAM_DISPLAY_ENABLED,
					VOICE_MAIL_DISPLAY,
					APPLICATION_AUTO_BOOT_ENABLED,
					WIFI_TALK_ABORT_EXEC,
					CONNECT_NEW_AP_EXEC,
					VOICE_QUALITY_ALARM_ENABLED,
					DOOR_RING_ENABLED,
					USER_SELECTED_BASE_NUMBER,
					CURRENT_CONNECTED_BASE_NUMBER,
					INITIAL_REGISTER_COMPLETED,
					TAM_ACCESS_ENABLED,
					REDIAL_NUM_MAX_19_ENABLED,
					EXIT_CHECKBOX_ENABLED,
					AREA_CODE,
					NEED_FIRST_WIFI_CONNECT_DETECTION,
					EULA_AGREED,
					INTERNATIONAL_NUMBER_DIALOG,
					SMARTPHONE_MAC_ADDRESS
			};
			/**
			 * Projection order for this table: index 0 is _id, index 1 is the key and index 2 is
			 * the value.
			 */
			public static final String[] COLUMN_LIST = {
					_ID,
					KEY,
					VALUE,
			};
			/**
			 * Most entries are literal copies of the matching *_DEFAULT_VALUE constants, not
			 * references to them. Only AREA_CODE and SMARTPHONE_MAC_ADDRESS point at their
			 * constants, so changing any other default means editing both places.
			 */
			public static final String[] DEFAULT_VALUE_ITEMS = {
					"",//EXTENSION_RINGTONE_URI
					"",//EXTERNAL_RINGTONE_URI
					"4",//EAR_SPEAKER_VOLUME
					"4",//SPEAKER_VOLUME
					"4",//WIRED_HEADSET_VOLUME
					"7",//BLUETOOTH_HEADSET_VOLUME
					"1",//INCOMING_NOTIFY_ENABLED
					"1",//SMS_NOTIFY_ENABLED
					"1",//SMS_FROM_NOTIFY_ENABLED
					"1",//GMAIL_NOTIFY_ENABLED
					"1",//MISSED_CALL_DISPLAY_ENABLED
					"1",//TAM_DISPLAY_ENABLED
					"1",//VOICE_MAIL_DISPLAY
					"1",//APPLICATION_AUTO_BOOT_ENABLED
					"0",//WIFI_TALK_ABORT_EXEC
					"1",//CONNECT_NEW_AP_EXEC
					"1",//VOICE_QUALITY_ALARM_ENABLED
					"1",//DOOR_RING_ENABLED
					"0",//USER_SELECTED_BASE_NUMBER
					"0",//CURRENT_CONNECTED_BASE_NUMBER
					"0",//INITIAL_REGISTER_COMPLETED
					"1",//TAM_ACCESS_ENABLED
					"0",//REDIAL_NUM_MAX_19_ENABLED
					"1",//EXIT_CHECKBOX_ENABLED
					AREA_CODE_DEFAULT_VALUE,//AREA_CODE
					"0",//NEED_FIRST_WIFI_CONNECT_DETECTION
					"0",//REJECTED_ABOUT_EULA
					"0",//INTERNATIONAL_NUMBER_DIALOG
					SMARTPHONE_MAC_ADDRESS_DEFAULT_VALUE//SMARTPHONE_MAC_ADDRESS
			};
		}

		/**
		 * One row per base, numbered from BASEINFO_START_ID 1 to BASEINFO_END_ID 4; the INDEX
		 * constant names the column "number".
		 */
		public static final class BaseInfo {
			public static final String TABLE_NAME = "baseinfo";
			public static final int BASEINFO_START_ID = 1;
			public static final int BASEINFO_END_ID = 4;

			public static final String INDEX = "number";
			/**
			 * Held as a long and narrowed with (int) in BaseInfoData; the value 1 fits without
			 * loss.
			 */
			public static final long INDEX_DEFAULT_VALUE = BASEINFO_START_ID;
			public static final String NAME = "name";
			public static final String NAME_DEFAULT_VALUE = "";
			public static final String TYPE = "type";
			public static final String TYPE_DEFAULT_VALUE = "";
			public static final String VERSION = "version";
			public static final String VERSION_DEFAULT_VALUE = "";
			public static final String IP_ADDRESS = "ipaddress";
			public static final String IP_ADDRESS_DEFAULT_VALUE = "";
			public static final String MAC_ADDRESS = "macaddress";
			public static final String MAC_ADDRESS_DEFAULT_VALUE = "";
			public static final String OWN_EXTENSION_NUMBER = "ownextensionnumber";
			/**
			 * Same value as HandsetInfo.HANDSETINFO_SMARTPHONE_HANDSET_START_ID, 21, though it is
			 * written as its own literal.
			 */
			public static final long OWN_EXTENSION_NUMBER_DEFAULT_VALUE = 21L;
			public static final String OWN_NAME = "ownname";
			public static final String OWN_NAME_DEFAULT_VALUE = "";
			public static final Uri CONTENT_URI = Uri.parse("content://" + Settings.AUTHORITY + "/settings/" + TABLE_NAME);
			public static final String _ID = "_id";

			/**
			 * Projection order for BaseInfo rows; a cursor's column indexes follow this array, so
			 * _id is 0 and OWN_NAME is 8.
			 */
			public static final String[] COLUMN_LIST = {
				_ID,
				INDEX,
				NAME,
				TYPE,
				VERSION,
				IP_ADDRESS,
				MAC_ADDRESS,
				OWN_EXTENSION_NUMBER,
				OWN_NAME
			};

			/**
			 * Mutable holder for one BaseInfo row. The constructor sets every string field to ""
			 * and the ints to 1 and 21, so a new instance has no null fields.
			 */
			public static class BaseInfoData {
				public int mIndex;
				public String mName;
				public String mType;
				public String mVersion;
				public String mIpAddress;
				public String mMacAddress;
				public int mOwnExtensionNumber;
				public String mOwnName;

				public BaseInfoData() {
					mIndex = (int) INDEX_DEFAULT_VALUE;
					mName = NAME_DEFAULT_VALUE;
					mType = TYPE_DEFAULT_VALUE;
					mVersion = VERSION_DEFAULT_VALUE;
					mIpAddress = IP_ADDRESS_DEFAULT_VALUE;
					mMacAddress = MAC_ADDRESS_DEFAULT_VALUE;
					mOwnExtensionNumber = (int) OWN_EXTENSION_NUMBER_DEFAULT_VALUE;
					mOwnName = OWN_NAME_DEFAULT_VALUE;
				}
			}
		}

		/**
		 * Handset rows are keyed by base index and extension number. The base range is 1 to 4;
		 * DECT handset numbers run 1 to 6 and smartphone numbers run 21 to 24, so the two handset
		 * ranges do not overlap.
		 */
		public static final class HandsetInfo {
			public static final String TABLE_NAME = "handsetinfo";
			public static final int HANDSETINFO_BASE_START_ID = 1;
			public static final int HANDSETINFO_BASE_END_ID = 4;
			public static final int HANDSETINFO_DECT_HANDSET_START_ID = 1;
			public static final int HANDSETINFO_DECT_HANDSET_END_ID = 6;
			public static final int HANDSETINFO_SMARTPHONE_HANDSET_START_ID = 21;
			public static final int HANDSETINFO_SMARTPHONE_HANDSET_END_ID = 24;

			public static final String BASE_INDEX = "baseindex";
			public static final long BASE_INDEX_DEFAULT_VALUE = HANDSETINFO_BASE_START_ID;
			public static final String EXTENSION_NUMBER = "extensionnumber";
			public static final long EXTENSION_NUMBER_DEFAULT_VALUE = HANDSETINFO_DECT_HANDSET_START_ID;
			public static final String NAME = "name";
			public static final String NAME_DEFAULT_VALUE = "";
			public static final String NOTIFY_ENABLED = "notifyenabled";
			public static final long NOTIFY_ENABLED_DEFAULT_VALUE = 0;
			/**
			 * Spelled with an underscore, unlike the other column names here; HandsetInfoData has
			 * no field for this column.
			 */
			public static final String WIFI_ENABLED = "wifi_enabled";
			public static final long WIFI_ENABLED_DEFAULT_VALUE = 0;
			public static final Uri CONTENT_URI = Uri.parse("content://" + Settings.AUTHORITY + "/settings/" + TABLE_NAME);
			public static final String _ID = "_id";

			/**
			 * WIFI_ENABLED comes before NOTIFY_ENABLED here, at indexes 4 and 5, which is the
			 * reverse of their declaration order.
			 */
			public static final String[] COLUMN_LIST = {
				_ID,
				BASE_INDEX,
				EXTENSION_NUMBER,
				NAME,
				WIFI_ENABLED,
				NOTIFY_ENABLED,
			};

			/**
			 * Holds base index, extension number, name and notify flag; the constructor sets them
			 * to 1, 1, "" and 0.
			 */
			public static class HandsetInfoData {
				public int mBaseIndex;
				public int mExtensionNumber;
				public String mName;
				public int mNotifyEnabled;

				public HandsetInfoData() {
					mBaseIndex = (int) BASE_INDEX_DEFAULT_VALUE;
					mExtensionNumber = (int) EXTENSION_NUMBER_DEFAULT_VALUE;
					mName = NAME_DEFAULT_VALUE;
					mNotifyEnabled = (int) NOTIFY_ENABLED_DEFAULT_VALUE;
				}
			}
		}

		/**
		 * One row per exported contact, with up to six numbers. NUMBER_DATA_COLUMN_START and END
		 * are 1 and 6, matching the suffixes, so "number" + i for i from 1 through 6 gives NUMBER1
		 * through NUMBER6.
		 */
		public static final class ExportInfo {
			public static final String TABLE_NAME = "exportinfo";
			public static final int NUMBER_DATA_COLUMN_START = 1;
			public static final int NUMBER_DATA_COLUMN_END = 6;

			public static final String NAME = "name";
			public static final String NAME_DEFAULT_VALUE = "";
			public static final String NUMBER1 = "number1";
			public static final String NUMBER1_DEFAULT_VALUE = "";
			public static final String NUMBER2 = "number2";
			public static final String NUMBER2_DEFAULT_VALUE = "";
			public static final String NUMBER3 = "number3";
			public static final String NUMBER3_DEFAULT_VALUE = "";
			public static final String NUMBER4 = "number4";
			public static final String NUMBER4_DEFAULT_VALUE = "";
			public static final String NUMBER5 = "number5";
			public static final String NUMBER5_DEFAULT_VALUE = "";
			public static final String NUMBER6 = "number6";
			public static final String NUMBER6_DEFAULT_VALUE = "";
			public static final String ICON_URI = "iconuri";
			public static final String ICON_URI_DEFAULT_VALUE = "";
			public static final String ICON_SEND_ENABLED = "iconsendenabled";
			/**
			 * Default 1 for ICON_SEND_ENABLED; the next default, for SEND_ENABLED, is also 1.
			 */
			public static final long ICON_SEND_ENABLED_URI_DEFAULT_VALUE = 1;
			public static final String SEND_ENABLED = "sendenabled";
			public static final long SEND_URI_DEFAULT_VALUE = 1;
			public static final String LOOKUP_KEY = "lookup_key";
			public static final String LOOKUP_KEY_DEFAULT_VALUE = "";
			public static final String NAMEKANA = "namekana";
			public static final String NAMEKANA_DEFAULT_VALUE = "";
			public static final String SORTKEY = "sortkey";
			public static final String SORTKEY_DEFAULT_VALUE = "";
			public static final Uri CONTENT_URI = Uri.parse("content://" + Settings.AUTHORITY + "/settings/" + TABLE_NAME);
			public static final String _ID = "_id";

			public static final String[] COLUMN_LIST = {
				_ID,
				NAME,
				NUMBER1,
				NUMBER2,
				NUMBER3,
				NUMBER4,
				NUMBER5,
				NUMBER6,
				ICON_URI,
				ICON_SEND_ENABLED,
				SEND_ENABLED,
				LOOKUP_KEY,
				NAMEKANA,
				SORTKEY,
			};

			/**
			 * Has no constructor, so the Java field defaults apply: the String fields start null
			 * and the int flags start 0, not the "" and 1 defaults declared above.
			 */
			public static class ExportInfoData {
				public String mName;
				public String mNumber1;
				public String mNumber2;
				public String mNumber3;
				public String mNumber4;
				public String mNumber5;
				public String mNumber6;
				public String mIconUri;
				public int mIconSendEnabled;
				public int mSendEnabled;
				public String mLookupKey;
				public String mNameKana;
				public String mSortKey;
			}
		}

		/**
		 * Row ids run from WIRELESS_AP_DATA_START_ID 1 to WIRELESS_AP_DATA_END_ID 10. Here the
		 * string defaults are null and the base index default is 0, while the other tables use ""
		 * and 1.
		 */
		public static final class WirelessApInfo {
			public static final String TABLE_NAME = "wirelessapinfo";
			public static final int WIRELESS_AP_DATA_START_ID = 1;
			public static final int WIRELESS_AP_DATA_END_ID = 10;

			public static final String BASE_INDEX = "baseindex";//base
			public static final long BASE_INDEX_DEFAULT_VALUE = 0;
			public static final String SSID = "ssid";
			public static final String SSID_DEFAULT_VALUE = null;
			public static final String MAC_ADDRESS = "macaddress";
			public static final String MAC_ADDRESS_DEFAULT_VALUE = null;
			public static final Uri CONTENT_URI = Uri.parse("content://" + Settings.AUTHORITY + "/settings/" + TABLE_NAME);
			public static final String _ID = "_id";

			public static final String[] COLUMN_LIST = {
				_ID,
				BASE_INDEX,
				SSID,
				MAC_ADDRESS,
			};

			/**
			 * The constructor leaves mSsid and mMacAddress null and mBaseIndex 0, so readers of a
			 * fresh instance must allow for null strings.
			 */
			public static class WirelessApInfoData {
				public int mBaseIndex;
				public String mSsid;
				public String mMacAddress;

				public WirelessApInfoData() {
					mBaseIndex = (int) BASE_INDEX_DEFAULT_VALUE;
					mSsid = SSID_DEFAULT_VALUE;
					mMacAddress = MAC_ADDRESS_DEFAULT_VALUE;
				}
			}
		}

	}

	/**
	 * Constants for the second database, authority jpdect.gdw03.calllog, whose single valid table
	 * is "calls".
	 */
	public static final class CallLog {
		public static final String AUTHORITY = AUTHORITY_BASE + "calllog";
		public static final String DATABASE_NAME = "calllog";
		public static final String DATABASE_SUFFIX = ".db";
		public static final int DATABASE_VERSION = 1;
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/calllog");
		public static final HashSet<String> VALID_TABLE_NAMES = new HashSet<String>();
		static {
			// Runs when CallLog is first initialized and adds the single call table name, "calls".
			VALID_TABLE_NAMES.add(CallLogInfo.TABLE_NAME);
		}

		/**
		 * Column names and type codes for the calls table. INCOMING through VOICEMAIL use the same
		 * values 1 to 4 as android.provider.CallLog.Calls.
		 */
		public static final class CallLogInfo {
			public static final String TABLE_NAME = "calls";
			/**
			 * The number that the user called.
			 * <P>
			 * Type: TEXT
			 * </P>
			 */
			public static final String NUMBER = "number";
			public static final String SOURCE_PACKAGE = "source_package";
			/**
			 * Same string as SOURCE_PACKAGE, so both constants name one column.
			 */
			public static final String SOURCE_PACKAGE_FIELD = "source_package";
			public static final String MIME_TYPE = "mime_type";
			public static final String SOURCE_DATA = "source_data";
			/**
			 * Whether the call log entry has been read.
			 */
			public static final String IS_READ = "is_read";
			public static final String DURATION = "duration";

			/**
			 * The date the call occurred.
			 */
			public static final String DATE = "date";
			public static final String CALLERID = "callerid";
			public static final String _ID = "_id";
			public static final String NEW = "new";
			public static final String TYPE = "type";
			public static final String STATE = "state";
			/**
			 * The cached caller name lives in a column named just "name".
			 */
			public static final String CACHED_NAME = "name";
			public static final String CACHED_NUMBER_TYPE = "numbertype";
			public static final String CACHED_NUMBER_LABEL = "numberlabel";
			public static final String COUNTRY_ISO = "countryiso";
			public static final String VOICEMAIL_URI = "voicemail_uri";
			public static final String PHONE_NORMALIZED_NUMBER = "data4";
			/**
			 * Same string as CACHED_NORMALIZED_NUMBER, so both constants refer to one column,
			 * normalized_number.
			 */
			public static final String PHONELOOKUP_NORMALIZED_NUMBER = "normalized_number";
			public static final String _DATA = "_data";
			public static final String HAS_CONTENT = "has_content";
			public static final String GEOCODED_LOCATION = "geocoded_location";
			public static final String CACHED_LOOKUP_URI = "lookup_uri";
			public static final String CACHED_MATCHED_NUMBER = "matched_number";
			public static final String CACHED_NORMALIZED_NUMBER = "normalized_number";
			public static final String CACHED_PHOTO_ID = "photo_id";
			public static final String CACHED_FORMATTED_NUMBER = "formatted_number";
			/**
			 * Call log type for incoming calls.
			 */
			public static final int INCOMING_TYPE = 1;
			/**
			 * Call log type for outgoing calls.
			 */
			public static final int OUTGOING_TYPE = 2;
			/**
			 * Call log type for missed calls.
			 */
			public static final int MISSED_TYPE = 3;

			/**
			 * Call log type for voicemails.
			 */
			public static final int VOICEMAIL_TYPE = 4;

			/**
			 * Extends the type numbering after VOICEMAIL_TYPE 4.
			 */
			public static final int MISSED_CONF_TYPE = 5;

			/**
			 * Codes for the STATE column: 0 inbox, 1 deleted, 2 undeleted. Unlike the type codes,
			 * these and the presentation values below are not final.
			 */
			public static int STATE_INBOX = 0;

			public static int STATE_DELETED = 1;
			public static int STATE_UNDELETED = 2;
			/**
			 * Presentation value used by caller-id which indicates number is
			 * allowed to display for call log entries.
			 */
			public static int PRESENTATION_ALLOWED = 1;
			/**
			 * Presentation value used by caller-id which indicates number is
			 * restricted for call log entries.
			 */
			public static int PRESENTATION_RESTRICTED = 2;
			/**
			 * Presentation value used by caller-id which indicates presentation is
			 * unknown.
			 */
			public static int PRESENTATION_UNKNOWN = 3;
			/**
			 * Presentation value used by caller-id which indicates presentation is
			 * payphone for call log entries.
			 */
			public static int PRESENTATION_PAYPHONE = 4;
			/**
			 * Presentation value for private caller-id number.
			 */
			public static int PRESENTATION_PRIVATE_CALLER = 10;
			/**
			 * Presentation value for out-of-range caller-id number.
			 */
			public static int PRESENTATION_OUT_OF_AREA = 11;
			/**
			 * Presentation value for long-distance caller-id number.
			 */
			public static int PRESENTATION_LONG_DISTANCE = 12;
			/**
			 * Presentation value for coin-phone caller-id number.
			 */
			public static int PRESENTATION_COIN_PHONE = 13;
			/**
			 * Presentation value for international caller-id number.
			 */
			public static int PRESENTATION_INTERNATIONAL = 14;
			/**
			 * Android system property keys, kept here as plain strings.
			 */
			public static final String PROPERTY_OPERATOR_ISO_COUNTRY = "gsm.operator.iso-country";
			public static String PROPERTY_ICC_OPERATOR_ISO_COUNTRY = "gsm.sim.operator.iso-country";
			public static final String PROPERTY_IDP_STRING = "ro.cdma.idpstring";
			/**
			 * Each of these strings is the negative of a presentation value above, for example
			 * "-10" for PRESENTATION_PRIVATE_CALLER 10 and "-14" for PRESENTATION_INTERNATIONAL
			 * 14.
			 */
			public static String PRIVATE_CALLER = "-10";
			public static String OUT_OF_AREA = "-11";
			public static String LONG_DISTANCE = "-12";
			public static String COIN_PHONE = "-13";
			public static String INTERNATIONAL = "-14";
			/**
			 * Query parameter key appended by CONTENT_URI_WITH_VOICEMAIL below.
			 */
			public static final String ALLOW_VOICEMAILS_PARAM_KEY = "allow_voicemails";

			/**
			 * The content:// style URL for this table
			 */
			public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/calllog/calls");
			/**
			 * Default caller id is null, not "".
			 */
			public static final String CALLERID_DEFAULT_VALUE = null;
			public static final Uri CONTENT_URI_WITH_VOICEMAIL = CONTENT_URI.buildUpon()
						.appendQueryParameter(ALLOW_VOICEMAILS_PARAM_KEY, "true").build();
			/**
			 * Gives "date DESC", an SQL ORDER BY clause that puts the newest calls first.
			 */
			public static final String DEFAULT_SORT_ORDER = DATE + " DESC";

		}
	}
}
