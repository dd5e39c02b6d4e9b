/*
 * Turns an autocomplete text field into a read-only drop-down picker. init(container, array,
 * listener) shows the first choice as the text and routes click, item-click, dismiss and focus
 * events back to this view. Each time the list opens, setAdapter rebuilds it without the value now
 * shown, using an adapter whose filter ignores what was typed, and showDropDown sizes the popup to
 * the space left below the view. Picking a row updates currentSelection and the text and tells the
 * listener when the value changed. Dismissing puts the text back to currentSelection and recolors
 * the container against defaultValue.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySpinner extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener, View.OnClickListener,
        AutoCompleteTextView.OnDismissListener {
    /**
     * Its filter ignores the typed constraint, so the autocomplete machinery always shows the
     * whole list held by the adapter.
     */
    public class NoFilterAdapter<T> extends ArrayAdapter<T> {

        private class NoFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // The result is the items list unchanged, with its size, whatever constraint is
                // passed.
                FilterResults results = new FilterResults();
                // Do not perform the filtering here
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Only refreshes the rows, because the adapter already holds exactly the items
                // that performFiltering returned.
                notifyDataSetChanged();
            }
        }

        private Filter filter = new NoFilter();
        public List<T> items;

        public NoFilterAdapter(Context context, int viewResourceId, int textViewResourceId, List<T> objects) {
            super(context, viewResourceId, textViewResourceId, objects);
            // items is the same list object given to the superclass, so the filter's results match
            // what the adapter displays.
            items = objects;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }

    private static final String TAG = "MySpinner";

    /**
     * Pixel threshold: when less space than this is left below the view, showDropDown keeps the
     * drop-down height it already had.
     */
    private static final int MINIMAL_HEIGHT = 50;
    private String[] myStringArray;
    private View container;
    private MyAutoCompleteTextView.OnItemSelected listener;
    /**
     * When the text equals this value, or no value is set, onDismiss paints the container gray
     * instead of the selected color.
     */
    private String defaultValue;
    /**
     * The last confirmed choice, set by init and onItemClick and written back into the text on
     * every dismiss.
     */
    private String currentSelection;
    private View mContainerParent;
    /**
     * Time of the last dismiss in milliseconds; onClick ignores clicks within 200 ms of it, so a
     * tap that just closed the popup does not toggle it again.
     */
    long mLastTimeDismissed;

    /**
     * Fixed-size list view of the array given to init; setAdapter reads it, so init(View,
     * String[], ...) must run before the list is first shown.
     */
    List<String> myStringArrayList;

    public MySpinner(Context context) {
        super(context);
        init();
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
    }

    @Override
    public void showDropDown() {

        // Rebuilt on every open so the value now shown is left out of the choices.
        setAdapter();

        int heightBalance = 0;
        if (container != null) {
            container.setBackgroundColor(getResources().getColor(R.color.spinner_selected));
            setDropDownWidth();
            if (mContainerParent != null) {
                // Extra room between this container and its parent's bottom; for example, parent
                // height 300, bottom padding 10 and container height 200 give 110, which moves the
                // popup down by 110 and shrinks it by the same amount.
                heightBalance = (mContainerParent.getHeight() + container.getPaddingBottom() - container.getHeight());
            }
        }
        setDropDownBackgroundResource(R.color.transparent);
        Rect r = new Rect();
        this.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        getLocationOnScreen(location);
        int distanceBottom = r.bottom;
        int viewBottom = location[1] + this.getHeight();
        // Space from this view's bottom edge to the bottom of the visible window frame; for
        // example, frame bottom 1800, view top 600 and height 100 leave 1100 px.
        int maxDropDownHeight = (int) (distanceBottom - viewBottom);
        if (maxDropDownHeight >= MINIMAL_HEIGHT) {
            setDropDownHeight(maxDropDownHeight - heightBalance);
        }

        setDropDownVerticalOffset(heightBalance);
        super.showDropDown();
    }

    void init() {


        // Runs from every constructor: no soft keyboard or cursor, and taps open the list instead
        // of editing.
        setShowSoftInputOnFocus(false);
        setCursorVisible(false);
        setOnItemClickListener(this);
        setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void setDropDownWidth() {

        if (container != null) {
            this.setDropDownWidth(container.getWidth());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Reads the row's text through the same view id that setAdapter passes to the adapter.
        TextView tv = ((TextView) view.findViewById(com.facebook.R.id.text));
        Logger.d(TAG, "mylog - 2 onItemClick :" + tv.getText());
        // The listener is only called when a previous selection exists and the picked text differs
        // from it, so picking the current value fires nothing.
        if (currentSelection != null) {
            if (!(tv.getText().toString().equals(currentSelection))) {
                listener.onItemSelected(tv.getText().toString());
            }
        }
        currentSelection = tv.getText().toString();
        setText(tv.getText().toString());
        setCursorVisible(false);
        hideKeyboard();
        super.dismissDropDown();
    }

    @Override
    public void onClick(View view) {

        Logger.d(TAG, "mylog - onClick Text : is pop up showing : " + isPopupShowing());
        hideKeyboard();
        // Toggles the popup, but only when more than 200 ms have passed since the last dismiss.
        if (mLastTimeDismissed + 200 < System.currentTimeMillis()) {
            if (!isPopupShowing()) {
                showDropDown();
            } else {
                dismissDropDown();
            }
        }

    }

    @Override
    public void onDismiss() {
        Logger.d(TAG, "mySpinner onDismiss() called");
        mLastTimeDismissed = System.currentTimeMillis();
        this.setCursorVisible(false);
        if (container != null) {
            // For example, with defaultValue "All" and the text "All", the container goes gray;
            // any other text keeps the selected color.
            if (defaultValue == null || defaultValue.equals(getText().toString())) {
                container.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
            } else {
                container.setBackgroundColor(getResources().getColor(R.color.spinner_selected));
            }
        }

        // Keeps the shown text equal to the last confirmed choice after the popup closes.
        if (!getText().toString().equals(currentSelection)) {
            setText(currentSelection);
        }
        hideKeyboard();
        super.dismissDropDown();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    public void init(View container, String[] stringArray, MyAutoCompleteTextView.OnItemSelected listener) {
        // With no key listener, the field cannot be edited from the keyboard.
        setKeyListener(null);

        this.container = container;
        this.listener = listener;

        this.myStringArray = stringArray;
        if (container != null) {
            setDropDownWidth();
            container.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
        }
        setOnClickListener(this);
        if (container != null) {
            // Taps on the surrounding container toggle the list in the same way as taps on the
            // field.
            container.setOnClickListener(this);
        }
        this.setCursorVisible(false);
        setOnItemClickListener(this);
        setOnClickListener(this);
        setOnDismissListener(this);

        // The array must hold at least one item, since its first entry is read as the starting
        // selection.
        setText(myStringArray[0]);
        currentSelection = myStringArray[0];

        myStringArrayList = Arrays.asList(stringArray);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, for example through keyboard navigation, runs performClick and so
                // goes through onClick and its debounce.
                if (hasFocus) {
                    performClick();
                }
            }
        });

        setAdapter();
    }

    /**
     * Copies every entry that is not equal to the current text; for example, ["A","B","C"] with
     * "B" shown gives ["A","C"], and every copy of the shown value is dropped.
     */
    private void setAdapter() {

        List<String> list = new ArrayList<String>();

        for (String s : myStringArrayList) {
            if (!getText().toString().equals(s)) {
                list.add(s);
            }
        }

        setAdapter(new NoFilterAdapter(
                getContext(),
                R.layout.autocomplete_list_row,
                com.facebook.R.id.text,
                list));
    }

    public void setContainerParent(View view) {
        mContainerParent = view;
    }

    @Override
    protected void replaceText(CharSequence text) {
        return;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
