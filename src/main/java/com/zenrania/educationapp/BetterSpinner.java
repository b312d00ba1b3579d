package com.zenrania.educationapp;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A drop-down chooser built on an auto-complete field: it cannot be typed into, and a tap opens
 * (or closes) the full list of its adapter. The chosen item's text becomes the field's text, then
 * the item-click listener is told. Without an adapter a tap only reaches the click listener.
 */
public class BetterSpinner extends AppCompatAutoCompleteTextView {

    public BetterSpinner(Context context) {
        super(context);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_NULL);
        setKeyListener(null);
        setCursorVisible(false);
        // not focusable, so the first tap is already a click
        setFocusable(false);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && getAdapter() != null) {
            if (isPopupShowing()) {
                dismissDropDown();
            } else {
                showDropDown();
            }
        }
        return super.performClick();
    }

    /**
     * The list is never narrowed by the text, so the whole list shows whatever is chosen.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }
}
