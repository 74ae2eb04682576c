package com.galmetix.imageCrop;

public final class R {
	public static final class drawable {
		public static int gl_indicator_autocrop = 0x7f020066;
		public static int gl_indicator_autocrop2 = 0x7f020067;
	}

	public static final class string {
		public static int gl_wait = 0x7f050000;
	}
}
