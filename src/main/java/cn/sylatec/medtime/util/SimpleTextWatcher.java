package cn.sylatec.medtime.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，子类只需覆写 onTextChanged。
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    /**
     * The three callbacks do nothing; subclasses override the ones they need, and may call super.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
