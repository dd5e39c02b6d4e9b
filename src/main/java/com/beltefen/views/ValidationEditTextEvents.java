/*
 * A compound input field: an EditText with an optional left image, a general error line and a
 * coupon error line, inflated from a layout and configured from XML attributes. setError toggles
 * the plain error state. setCouponError and initCouponView toggle the coupon state and also
 * restyle the static check-coupon button held by ContactPaymentDetailsActivity, which must already
 * be set when they run. Text, focus and image-click access pass through to the inner views.
 */
package com.beltefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.events.ContactPaymentDetailsActivity;

public class ValidationEditTextEvents extends LinearLayout {

    private final String boxHint;
    private Drawable leftDrawable;
    private Drawable defaultBackground;
    private Drawable errorBackground;
    private boolean isNumberType;
    private boolean isEmailType;
    private final int errorColor;

    private final TextView tvError;
    private final TextView tvCouponError;
    private final EditText etValidationText;
    private final ImageView ivLeftDrawable;

    public ValidationEditTextEvents(Context context, AttributeSet attrs) {
        super(context, attrs);
        // indices into R.styleable.ValidationEditTextEvents
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValidationEditTextEvents,
                0, 0);
        // Attribute indices used here: 0 hint, 1 default background, 2 error background, 3 error
        // colour (red if unset), 4 email flag, 5 number flag, 6 left image.
        errorColor = a.getColor(3, Color.RED);
        defaultBackground = a.getDrawable(1);
        // Missing background attributes fall back to the white rectangle drawables, so both
        // backgrounds are non-null afterwards.
        if(defaultBackground == null) {
            defaultBackground = getResources().getDrawable(R.drawable.rect_white);
        }
        errorBackground = a.getDrawable(2);
        if(errorBackground == null) {
            errorBackground = getResources().getDrawable(R.drawable.rect_white_error);
        }
        if (leftDrawable == null) {
            leftDrawable = a.getDrawable(6);
        }
        boxHint = a.getString(0);
        isNumberType = a.getBoolean(5, false);
        isEmailType = a.getBoolean(4, false);
        // Recycled only after every attribute has been read, since the TypedArray cannot be used
        // afterwards.
        a.recycle();

        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.RIGHT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (null != inflater) {
            inflater.inflate(R.layout.validation_edittext_events, this, true);
        }

        tvError = findViewById(R.id.tvError);
        tvError.setTextColor(errorColor);
        // INVISIBLE keeps the error line's space reserved, so the layout does not shift when an
        // error appears; the coupon line uses GONE instead.
        tvError.setVisibility(INVISIBLE);

        tvCouponError = findViewById(R.id.tvCouponError);
        tvCouponError.setTextColor(errorColor);
        tvCouponError.setVisibility(GONE);

        etValidationText = findViewById(R.id.etValidationText);
        etValidationText.setHint(boxHint);
        etValidationText.setBackground(defaultBackground);


        ivLeftDrawable = findViewById(R.id.ivValidationImage);
        // The image view is shown only when a left image attribute was supplied.
        if (leftDrawable != null) {
            ivLeftDrawable.setVisibility(VISIBLE);
            ivLeftDrawable.setBackground(leftDrawable);
        } else {
            ivLeftDrawable.setVisibility(GONE);
        }

        if (isNumberType) etValidationText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Runs after the number check, so when both flags are set the email input type wins.
        if (isEmailType) etValidationText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setError(String error) {

        // A null or empty message clears the error state; any other text is shown under the field
        // with the error background.
        if (error == null || error.isEmpty()) {
            etValidationText.setBackground(defaultBackground);
            tvError.setText("");
            tvError.setVisibility(INVISIBLE);
        } else {
            etValidationText.setBackground(errorBackground);
            tvError.setText(error);
            tvError.setVisibility(VISIBLE);
        }
    }



    /**
     * A null or empty message resets the coupon view, which also clears the typed text. Otherwise
     * the message is shown and the check-coupon button turns red.
     */
    public void setCouponError(String error) {

        if (error == null || error.isEmpty()) {
            initCouponView();
        } else {
            tvCouponError.setText(error);
            tvCouponError.setVisibility(VISIBLE);
            ContactPaymentDetailsActivity.btn_check_coupon.setBackgroundResource(R.drawable.btn_coupon_validate_red);
            ContactPaymentDetailsActivity.btn_check_coupon.setTextColor(getResources().getColor(R.color.btn_events_coupon_text_color_white));
        }
    }

    public void initCouponView() {
        ContactPaymentDetailsActivity.btn_check_coupon.setBackgroundResource(R.drawable.btn_coupon_validate);
        ContactPaymentDetailsActivity.btn_check_coupon.setTextColor(getResources().getColor(R.color.btn_events_coupon_text_color_gray));
        etValidationText.setBackground(defaultBackground);
        tvCouponError.setText("");
        tvCouponError.setVisibility(GONE);
        // Clearing the field is part of the reset, so clearing a coupon error also discards the
        // entered code.
        etValidationText.setText("");
    }

    public void setFocusChangedListener(OnFocusChangeListener focusChangedListener) {
        etValidationText.setOnFocusChangeListener(focusChangedListener);
    }

    public String getText() {
        return etValidationText.getText().toString();
    }

    public void setText(String txt) {
        etValidationText.setText(txt);
    }

    public void setImageClickListener(OnClickListener onClickListener) {
        if (null != ivLeftDrawable) {
            ivLeftDrawable.setOnClickListener(onClickListener);
        }
    }
}
