package com.ixdavan.lib;

public final class R {
	public static final class attr {
		public static int proportion_width = 0x7f010000;
		public static int proportion_height = 0x7f010001;
		public static int proportion_is_width = 0x7f010002;
	}

	public static final class styleable {
		public static final int[] ProportionRelativeLayout = { 0x7f010000,
				0x7f010001, 0x7f010002 };
		public static int ProportionRelativeLayout_proportion_width = 0;
		public static int ProportionRelativeLayout_proportion_height = 1;
		public static int ProportionRelativeLayout_proportion_is_width = 2;
	}

	public static final class anim {
		public static int dialog_bottom_out = 0x7f040007;
		public static int dialog_bottom_in = 0x7f040006;
	}

	public static final class drawable {
		public static int bg_action_sheet_item = 0x7f020057;
		public static int btn_actionsheet_normal = 0x7f02005c;
		public static int btn_actionsheet_press = 0x7f02005d;
		public static int framework_arrow_refresh_down = 0x7f020064;
		public static int framework_message_bg = 0x7f020065;
	}

	public static final class string {
		public static int app_name = 0x7f050001;
		public static int framework_pull_refresh_loosen_refresh = 0x7f050002;
		public static int framework_pull_refresh_pull_down_refresh = 0x7f050003;
		public static int framework_pull_refresh_refreshing = 0x7f050004;
		public static int framework_pull_refresh_loading = 0x7f050005;
		public static int framework_pull_refresh_load_more = 0x7f050006;
		public static int framework_pull_refresh_last_updated = 0x7f050007;
		public static int cancel = 0x7f050008;
	}

	public static final class layout {
		public static int fragment_pull_refresh_list_view = 0x7f03003f;
		public static int framework_loading_layout = 0x7f03004c;
		public static int framework_messege = 0x7f03004d;
		public static int framework_pull_refresh_head = 0x7f03004e;
		public static int framework_pull_refresh_load_more = 0x7f03004f;
		public static int widget_action_sheet = 0x7f03005f;
		public static int widget_popup_menu_item = 0x7f030060;
	}

	public static final class color {
		public static int pull_refresh_text_color = 0x7f070000;
	}

	public static final class id {
		public static int loading_layout = 0x7f0900d5;
		public static int progressBar = 0x7f0900d1;
		public static int framework_loding_layout = 0x7f0900d2;
		public static int framework_loding_imageView = 0x7f0900d3;
		public static int framework_loading_message = 0x7f0900d4;
		public static int framework_messege_tv = 0x7f0900d6;
		public static int head_contentLayout = 0x7f0900d7;
		public static int head_progressBar = 0x7f0900d9;
		public static int head_tipsTextView = 0x7f0900da;
		public static int head_lastUpdatedTextView = 0x7f0900db;
		public static int head_arrowImageView = 0x7f0900d8;
		public static int prompt_textView = 0x7f0900dc;
		public static int menu_container = 0x7f0900e6;
		public static int popup_menu_btn_cancel = 0x7f0900e7;
		public static int textView = 0x7f0900e8;
	}

	public static final class style {
		public static int bottomWindowAnim = 0x7f060000;
		public static int AppBaseTheme = 0x7f060001;
		public static int AppTheme = 0x7f060002;
		public static int message_text = 0x7f060003;
	}
}
