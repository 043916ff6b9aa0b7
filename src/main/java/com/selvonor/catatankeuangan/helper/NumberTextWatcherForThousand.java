package com.selvonor.catatankeuangan.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/**
 * Groups the digits typed into an EditText by thousands with commas, e.g. 1234567 as 1,234,567,
 * keeping the cursor at the end.
 */
public class NumberTextWatcherForThousand implements TextWatcher {

    private final EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = trimCommaOfString(s.toString());
        if (digits.isEmpty()) {
            return;
        }
        try {
            String formatted = String.format(Locale.US, "%,d", Long.parseLong(digits));
            if (!formatted.equals(s.toString())) {
                // Removed while the text is replaced, so the change does not call this again.
                editText.removeTextChangedListener(this);
                editText.setText(formatted);
                editText.setSelection(formatted.length());
                editText.addTextChangedListener(this);
            }
        } catch (NumberFormatException e) {
            // Not a whole number: the text is left as typed.
        }
    }

    public static String trimCommaOfString(String string) {
        return string.replace(",", "");
    }
}
