/*
 * Fragment that edits one text value. It shows the string passed as argument "content" with the
 * caret at its end, and save() hands the trimmed text back to the host as extra "result" with
 * RESULT_OK.
 */
package com.valbetro.ui.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.valbetro.R;
import com.valbetro.base.BaseFragment;

public class EditAddressFragment extends BaseFragment {

    private EditText editText;

    @Override
    protected int getContentView() {
        return R.layout.fragment_edit_address;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editText = (EditText) getView().findViewById(R.id.edit_name_edit);
        // Arguments are required; a null from getArguments() would throw here.
        editText.setText(getArguments().getString("content"));
        Editable etext = editText.getText();
        Selection.setSelection(etext, etext.length());
    }

    public void save() {
        Intent intent = new Intent();
        intent.putExtra("result", editText.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
    }
}
