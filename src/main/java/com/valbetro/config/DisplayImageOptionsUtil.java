/*
 * Builds four shared Universal Image Loader display option sets once, when the class loads, for
 * callers to pass when showing avatars and album pictures. Each set uses one placeholder drawable
 * for the loading, empty-URI and failed states, and turns on both memory and disk caching.
 */
package com.valbetro.config;

import com.valbetro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionsUtil {

	//对头像的操作
	public static final DisplayImageOptions userAvatarImagesOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_def_user).showImageOnFail(R.drawable.ic_def_user)
			.showImageOnLoading(R.drawable.ic_def_user)
			.cacheInMemory(true).cacheOnDisc(true).build();
	/**
	 * Uses the same drawable and caching as roundAvatarImagesOptions, so the two give identical
	 * results; change both together to keep them alike.
	 */
	public static final DisplayImageOptions menuAvatarImagesOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang)
	.showImageOnLoading(R.drawable.touxiang)
	.cacheInMemory(true).cacheOnDisc(true).build();
	//对头像的操作
	public static final DisplayImageOptions roundAvatarImagesOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang)
	.showImageOnLoading(R.drawable.touxiang)
	.cacheInMemory(true).cacheOnDisc(true).build();
	
	//对图集的操作
	public static final DisplayImageOptions albumImagesOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.pic_bg).showImageOnFail(R.drawable.pic_bg)
			.showImageOnLoading(R.drawable.pic_bg)
			.cacheInMemory(true).cacheOnDisc(true).build();
}
