// Stand-in for ShareSDK's WeChat friends platform: shares through Platform's ACTION_SEND chooser.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	/** title, text and shareType (Platform.SHARE_TEXT) as the caller sets them. */
	public static class ShareParams extends Platform.ShareParams {
	}

	public Wechat(Context context) {
		super(context);
	}
}
