/*
 * Follows the same edit-and-return flow as EditAddressFragment, with layout fragment_edit_content
 * and a clear control that empties the field.
 */
package com.valbetro.ui.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.valbetro.R;
import com.valbetro.base.BaseFragment;

public class EditContentFragment extends BaseFragment {

    private EditText editText;

    @Override
    protected int getContentView() {
        return R.layout.fragment_edit_content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editText = (EditText) getView().findViewById(R.id.edit_name_edit);
        editText.setText(getArguments().getString("content"));
        Editable etext = editText.getText();
        Selection.setSelection(etext, etext.length());
        getView().findViewById(R.id.text_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing reports nothing to the host; save() still has to be called to return
                // the empty value.
                editText.setText("");
            }
        });
    }

    /**
     * Works only after onActivityCreated has bound editText. The text is trimmed, so input of only
     * whitespace comes back as an empty string.
     */
    public void save() {
        Intent intent = new Intent();
        intent.putExtra("result", editText.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
    }
}
