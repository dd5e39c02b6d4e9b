/*
 * An edit field that signals validation state by swapping its hint text, hint color and
 * background; each constructor stores its context in a static field, which both the styling
 * methods and the MessageHint constants read, so a view must exist before MessageHint is first
 * used.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obmevex.beltefen.R;

public class ValidationEditText extends AppCompatEditText {
    /**
     * Shared by every instance; the last constructed view's context wins.
     */
    static Context mContext;

    public ValidationEditText(Context context) {
        super(context);
        this.mContext = context;
    }

    public ValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    public ValidationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * @param errorType the {@link MessageHint} whose text is shown as the hint.
     */
    public void setError(MessageHint errorType) {
        this.setHint(errorType.toString());
        this.setHintTextColor(Color.BLACK);
        this.setBackground(mContext.getDrawable(R.drawable.fix_box_pink_stage3));
    }

    /**
     * Reverses setError: gray hint and the platform's standard edit text background.
     */
    public void clearError(MessageHint errorType) {
        this.setHint(errorType.toString());
        this.setHintTextColor(Color.GRAY);
        this.setBackground(mContext.getDrawable(android.R.drawable.edit_text));
    }


    public enum MessageHint {
        /**
         * Strings are looked up once, when the enum is first loaded, so they keep that context's
         * resources even if mContext changes later.
         */
        FIRST_NAME(mContext.getString(R.string.first_name_hint)),
        LAST_NAME(mContext.getString(R.string.org_tour_passenger_last_name)),
        FIRST_NAME_ERROR(mContext.getString(R.string.org_tour_passenger_first_name_error)),
        LAST_NAME_ERROR(mContext.getString(R.string.org_tour_passenger_last_name_error));

        private final String text;

        MessageHint(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }


    }
}
