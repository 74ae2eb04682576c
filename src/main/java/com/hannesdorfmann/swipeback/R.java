package com.hannesdorfmann.swipeback;

public final class R {
	public static final class attr {
		public static int swipeBackStyle = 0x7f010003;
		public static int sbContentBackground = 0x7f010004;
		public static int sbSwipeBackBackground = 0x7f010005;
		public static int sbSwipeBackSize = 0x7f010006;
		public static int sbDividerEnabled = 0x7f010007;
		public static int sbDividerSize = 0x7f010008;
		public static int sbDividerAsShadowColor = 0x7f010009;
		public static int sbDivider = 0x7f01000a;
		public static int sbBezelSize = 0x7f01000b;
		public static int sbMaxAnimationDuration = 0x7f01000c;
		public static int sbDrawOverlay = 0x7f01000d;
		public static int sbTransformer = 0x7f01000e;
		public static int sbSwipeBackPosition = 0x7f01000f;
	}

	public static final class styleable {
		public static final int[] SwipeBack = { 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
		public static int SwipeBack_sbContentBackground = 0;
		public static int SwipeBack_sbSwipeBackBackground = 1;
		public static int SwipeBack_sbSwipeBackSize = 2;
		public static int SwipeBack_sbDividerEnabled = 3;
		public static int SwipeBack_sbDividerSize = 4;
		public static int SwipeBack_sbDividerAsShadowColor = 5;
		public static int SwipeBack_sbDivider = 6;
		public static int SwipeBack_sbBezelSize = 7;
		public static int SwipeBack_sbMaxAnimationDuration = 8;
		public static int SwipeBack_sbDrawOverlay = 9;
		public static int SwipeBack_sbTransformer = 10;
		public static int SwipeBack_sbSwipeBackPosition = 11;
	}

	public static final class anim {
		public static int swipeback_slide_left_in = 0x7f04000c;
		public static int swipeback_slide_left_out = 0x7f04000d;
		public static int swipeback_slide_right_in = 0x7f04000e;
		public static int swipeback_slide_right_out = 0x7f04000f;
		public static int swipeback_stack_right_in = 0x7f040010;
		public static int swipeback_stack_right_out = 0x7f040011;
		public static int swipeback_stack_to_back = 0x7f040012;
		public static int swipeback_stack_to_front = 0x7f040013;
	}

	public static final class color {
		public static int sb__defaultBackground = 0x7f070001;
		public static int sb__defaultDivider = 0x7f070002;
		public static int sb__defaultText = 0x7f070003;
	}

	public static final class string {
		public static int swipeback_back = 0x7f05000a;
	}

	public static final class integer {
		public static int slide_in_duration = 0x7f0a0000;
		public static int slide_out_duration = 0x7f0a0001;
		public static int back_slide_out_duration = 0x7f0a0002;
		public static int back_slide_in_duration = 0x7f0a0003;
		public static int stack_duration = 0x7f0a0004;
	}

	public static final class drawable {
		public static int swipeback_arrow_left = 0x7f0200a4;
	}

	public static final class id {
		public static int sb__content = 0x7f090002;
		public static int sb__swipeBackContainer = 0x7f090003;
		public static int sb__swipeBack = 0x7f090004;
		public static int sbContent = 0x7f090000;
		public static int sbSwipeBackView = 0x7f090001;
		public static int sbActiveViewPosition = 0x7f090005;
		public static int sb__translationX = 0x7f090006;
		public static int sb__translationY = 0x7f090007;
		public static int bottom = 0x7f09000e;
		public static int end = 0x7f09000f;
		public static int left = 0x7f090010;
		public static int right = 0x7f090011;
		public static int start = 0x7f090012;
		public static int top = 0x7f090013;
		public static int arrowTop = 0x7f0900dd;
		public static int text = 0x7f0900de;
		public static int arrowBottom = 0x7f0900df;
	}

	public static final class layout {
		public static int swipeback_default = 0x7f030056;
	}

	public static final class dimen {
		public static int arrow_width = 0x7f080000;
		public static int arrow_height = 0x7f080001;
		public static int arrow_to_text_space = 0x7f080002;
	}

	public static final class style {
		public static int Widget = 0x7f060005;
		public static int Widget_SwipeBack = 0x7f060006;
		public static int swipeBackText = 0x7f060007;
	}
}
