/*
 * Shows the fragment_contact layout through BaseFragment and adds no behaviour of its own.
 */
package com.valbetro.ui.userSetting;

import com.valbetro.R;
import com.valbetro.base.BaseFragment;

public class ContactFragment extends BaseFragment {

    @Override
    protected int getContentView() {
        return R.layout.fragment_contact;
    }

}
