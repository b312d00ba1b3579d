/*
 * Text view that can load its typeface from an asset path given by the font_name XML attribute or
 * by setFont. It also marks itself selected whenever text is set through setText(String), since
 * TextView marquee scrolling only runs on a selected view.
 */
package com.zenrania.educationapp.comp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenrania.educationapp.R;

public class BTextView extends TextView {
    public String fontName;

    public BTextView(Context context) {
        // Skips init, so views built in code keep the default typeface until setFont is called.
        super(context);
    }

    public BTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.BTextView, 0, 0);
        try {
            // font_name is read as an asset path. A missing attribute or font throws, the exception
            // is swallowed, and the default typeface stays.
            setFont(typedArray.getString(R.styleable.BTextView_font_name));
        } catch (Exception e) {
        } finally {
            typedArray.recycle();
        }
    }

    public void setFont(String font) {
        // The name is stored before loading, so fontName keeps the requested path even when
        // createFromAsset throws.
        this.fontName = font;
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
    }

    /**
     * This overload takes only String; setText calls made with a CharSequence bypass it and do not
     * set the selected state.
     */
    public void setText(String s) {
        super.setText(s);

        if (!isSelected()) {
            setSelected(true);
        }
    }
}
