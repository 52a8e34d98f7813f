/*
 * Wraps one masked numeric EditText capped at six characters and passes the text to the listener
 * each time it reaches six.
 */
package com.sydalix.obsidiango.view.animation;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Summary 6-digit PIN field; calls the listener once the 6th digit is typed
 */
public class SecurityPasswordEditText extends LinearLayout {

    private static final int PIN_LENGTH = 6;
    private SecurityEditCompileListener mListener = null;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText editText = new EditText(context);
        // Number keypad, with the typed digits hidden.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter blocks a seventh character, so the check below never sees more than
        // six.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so deleting a digit and typing it again calls the listener
                // again; with no listener set yet, a completed PIN is not reported later.
                if (s.length() == PIN_LENGTH && mListener != null) {
                    mListener.onNumCompleted(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSecurityEditCompileListener(SecurityEditCompileListener listener) {
        mListener = listener;
    }
}
