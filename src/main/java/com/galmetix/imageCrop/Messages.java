/*
 * Integer codes for handler messages that show or remove a progress indicator.
 */
package com.galmetix.imageCrop;

public class Messages {
	/**
	 * handler msg
	 */
	public static final int SHOW_PROGRESS = 2000;

	public static final int REMOVE_PROGRESS = 2001;
}
