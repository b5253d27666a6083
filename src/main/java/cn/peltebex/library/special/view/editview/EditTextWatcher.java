package cn.peltebex.library.special.view.editview;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies, so that subclasses override only what they need.
 */
public abstract class EditTextWatcher implements TextWatcher {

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
