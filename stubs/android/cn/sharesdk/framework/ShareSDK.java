// Stand-in for ShareSDK's entry point (a social share service we don't rebuild): only WeChat
// friends is known, and it shares through Android's own share sheet.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	/** Nothing to set up for the stand-in. */
	public static void initSDK(Context context) {
	}

	/** The platform with that name: the stand-in knows only WeChat friends. */
	public static Platform getPlatform(Context context, String name) {
		return new Wechat(context);
	}
}
