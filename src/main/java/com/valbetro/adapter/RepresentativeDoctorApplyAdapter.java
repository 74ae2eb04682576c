/*
 * Keeps the parent's row layout and name rule, but replaces the second line with the same fixed
 * status text for every user.
 */
package com.valbetro.adapter;

import android.content.Context;

import com.valbetro.model.UserInfo;

/**
 * Applicants: doctors a representative added by phone who have not registered yet. Each row shows
 * the phone (and the name, if one is known) with a "待注册" note.
 */
public class RepresentativeDoctorApplyAdapter extends RepressentativeAdapter {

	public RepresentativeDoctorApplyAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getInfo(UserInfo user) {
		return "已添加，待注册";
	}

}
