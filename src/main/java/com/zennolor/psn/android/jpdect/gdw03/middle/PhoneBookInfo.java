package com.zennolor.psn.android.jpdect.gdw03.middle;

import java.util.List;

/**
 * This class allows provide addition infomartion for call, used by the
 * phonebook function.
 *
 */
public class PhoneBookInfo {

	/**
	 * These fields are static, so each construction overwrites the values shared by all instances.
	 * The list is stored as given, not copied.
	 */
	private static List<String> sDestinationHandsetNumber = null;
	private static boolean sHasPhoneBook = false;
	private static boolean sHasPhoto = false;

	/**
	 * consruct phonebook infomartion,
	 * 
	 * @param destinationHandsetNum
	 *            destination handset extension numbers
	 * @param hasPhoneBook
	 *            if has any phone book set true, if none set false.
	 * @param hasPhoto
	 *            if has any photo set true, if none set false.
	 */
	public PhoneBookInfo(List<String> destinationHandsetNum, boolean hasPhoneBook, boolean hasPhoto) {
		sDestinationHandsetNumber = destinationHandsetNum;
		sHasPhoneBook = hasPhoneBook;
		sHasPhoto = hasPhoto;
	}

}
