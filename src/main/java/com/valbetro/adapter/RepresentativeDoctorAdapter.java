/*
 * Reuses RepressentativeAdapter unchanged, so rows show the name, the phone and the hospital and
 * department line.
 */
package com.valbetro.adapter;

import android.content.Context;

/**
 * A representative's doctors as the project leader sees them; the rows are the same as on the
 * representative's own list.
 */
public class RepresentativeDoctorAdapter extends RepressentativeAdapter {

	public RepresentativeDoctorAdapter(Context context) {
		super(context);
	}

}
