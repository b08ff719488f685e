/*
 * Taps on the two buttons and typed text are checked against minDefaultNum and currentInventory.
 * Values that are out of range trigger a warning callback. Accepted values go through input(),
 * which writes the field and reports onInput. All writes to the field go through show(), which
 * raises the silent flag so the text watcher ignores text set by the code itself.
 */
package com.dranonex.yubei.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonex.yubei.R;

/**
 * Quantity picker: "-", an editable number and "+". Only the user's taps and typing report
 * through OnClickInputListener; the setters change the number silently. The stock defaults to
 * unlimited until setCurrentInventory.
 */
public class NumberPickerView extends LinearLayout {

    private EditText et_number;
    private int minDefaultNum = 1;
    private int currentInventory = Integer.MAX_VALUE;
    /**
     * The value last accepted. While the field is empty it keeps its previous value, so it can
     * differ from what the field shows.
     */
    private int currentNum = 1;
    /**
     * True only during show(). Without it, each setText would re-enter afterTextChanged and report
     * code-set values as user input.
     */
    private boolean silent;
    private OnClickInputListener listener;

    public interface OnClickInputListener {
        void onWarningForInventory(int inventory);

        void onWarningMinInput(int minValue);

        void onWarningMaxInput(int maxValue);

        void onInput(int currentInput);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_number_picker, this, true);
        et_number = findViewById(R.id.et_numberPicker);
        TextView minus = findViewById(R.id.tv_numberPicker_minus);
        TextView add = findViewById(R.id.tv_numberPicker_add);
        minus.setOnClickListener(v -> {
            // Example: with a minimum of 1 and a current value of 1, the candidate 0 is below the
            // minimum, so only onWarningMinInput(1) fires and the number stays 1.
            if (currentNum - 1 < minDefaultNum) {
                warnMin();
            } else {
                input(currentNum - 1);
            }
        });
        add.setOnClickListener(v -> {
            // The bound is the stock. setCurrentInventory never lowers currentNum, so a shown
            // number can exceed a newly lowered stock until the next tap or edit.
            if (currentNum + 1 > currentInventory) {
                if (listener != null) {
                    listener.onWarningForInventory(currentInventory);
                }
            } else {
                input(currentNum + 1);
            }
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so the user can clear the field while typing a new number.
                if (silent || s.length() == 0) {
                    return;
                }
                int typed;
                try {
                    typed = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // Text that does not parse, such as digits too long for an int, counts as
                    // Integer.MAX_VALUE and then goes through the same range checks.
                    typed = Integer.MAX_VALUE;
                }
                if (typed < minDefaultNum) {
                    warnMin();
                    // When the value is already the minimum, only the field is rewritten, so
                    // onInput is not reported again for the same number. Example: typing 0 while 1
                    // is shown just restores "1".
                    if (currentNum != minDefaultNum) {
                        input(minDefaultNum);
                    } else {
                        show(minDefaultNum);
                    }
                } else if (typed > currentInventory) {
                    if (listener != null) {
                        listener.onWarningForInventory(currentInventory);
                    }
                    // Example: with stock 5 and a typed 8, onWarningForInventory(5) fires, then
                    // the field becomes 5 and onInput(5) is reported.
                    input(currentInventory);
                } else if (typed != currentNum) {
                    // An accepted typed value is not written back to the field, so the cursor
                    // stays where the user is typing.
                    currentNum = typed;
                    if (listener != null) {
                        listener.onInput(typed);
                    }
                }
            }
        });
        show(currentNum);
    }

    /**
     * Changes only the bound used by later checks; the shown number is not clamped to it.
     */
    public NumberPickerView setMinDefaultNum(int min) {
        minDefaultNum = min;
        return this;
    }

    /**
     * Shows num without any range check and without calling the listener.
     */
    public NumberPickerView setCurrentNum(int num) {
        show(num);
        return this;
    }

    public NumberPickerView setCurrentInventory(int inventory) {
        currentInventory = inventory;
        return this;
    }

    public NumberPickerView setmOnClickInputListener(OnClickInputListener listener) {
        this.listener = listener;
        return this;
    }

    private void warnMin() {
        if (listener != null) {
            listener.onWarningMinInput(minDefaultNum);
        }
    }

    private void input(int num) {
        show(num);
        if (listener != null) {
            listener.onInput(num);
        }
    }

    private void show(int num) {
        currentNum = num;
        silent = true;
        et_number.setText(String.valueOf(num));
        // Moves the cursor after the last digit, so further typing appends to the number.
        et_number.setSelection(et_number.length());
        silent = false;
    }
}
