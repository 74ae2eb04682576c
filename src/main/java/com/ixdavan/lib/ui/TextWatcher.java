/*
 * Implements all three android.text.TextWatcher callbacks as no-ops, so a listener overrides only
 * the ones it needs.
 */
package com.ixdavan.lib.ui;

import android.text.Editable;

/**
 * android.text.TextWatcher 的空实现，按需覆盖
 */
public class TextWatcher implements android.text.TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
