/*
 * Autocomplete field whose committed value must be one of a fixed option list. The caller wires it
 * with init(container, delete, find, options, containsFilter, listener), which picks the adapter,
 * anchors the popup to the container and starts from an empty selection. Text is committed only in
 * onItemClick, which stores currentSelection, because replaceText writes nothing. Closing edit
 * mode through Back, Enter or focus loss puts currentSelection back, or clears the field when
 * resetTextOnClose is set. Because dismissDropDown does nothing, the popup closes only through
 * dismiss, dismissDropDownForReal or onDismiss, and the container color and search icon show
 * whether the field is being edited.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener, View.OnClickListener, AutoCompleteTextView.OnDismissListener {
    private final static String TAG = "MyAutoCompleteTextView";
    /**
     * Smallest free space, in pixels, below the field for which showDropDown sizes the popup to
     * fill that space; below this value the popup keeps its current height.
     */
    private static final int MINIMAL_HEIGHT = 50;
    private ImageView find;
    private View container;
    private ImageView delete;
    private String[] myStringArray;
    private OnItemSelected listener;
    private boolean showDeleteWhenFocused = false;
    /**
     * Last option picked from the list; it is null until init(...) sets it to an empty string, and
     * the text is put back to it whenever edit mode closes.
     */
    private String currentSelection;
    /**
     * Read by refreshAdapterList: true gives case-insensitive substring matching through
     * ContainsAdapter, and false gives the stock ArrayAdapter filter.
     */
    private boolean mContainsFilter;
    private boolean resetTextOnClose = false;
    /**
     * A zero here or in widthfordropdown means showDropDown leaves the popup's offset or width as
     * it is.
     */
    private int horizontalOffset;
    private int widthfordropdown;
    String notFoundMessage = "אין תוצאות.";
    String defaultHint = "";
    /**
     * Color resource id for an empty container; zero selects the built-in gray.
     */
    private int defaultBackground;
    private View mContainerParent;


    public void setResetTextOnClose(boolean resetTextOnClose) {
        this.resetTextOnClose = resetTextOnClose;
    }


    /**
     * Rebuilds the adapter from a fresh copy at once, so the new options apply from the next
     * filter.
     */
    public void setMyStringArray(String[] myStringArray) {
        this.myStringArray = myStringArray;
        refreshAdapterList();
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setWidthfordropdown(int widthfordropdown) {
        this.widthfordropdown = widthfordropdown;
    }

    public void setContainerParent(View containerParent) {
        mContainerParent = containerParent;
    }

    public interface OnItemSelected {
        void onItemSelected(String item);

        void OnViewClicked(String text);

        void OnItemNoFound(String text);
    }

    public void clearText() {
        setText("");
        setContainerDefaultColor();
    }

    interface onDestinationNotFound {
        void onDestinationNotFound(String text);
    }


    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public void showDeleteWhenFocused(boolean showDeleteWhenFocused) {
        this.showDeleteWhenFocused = showDeleteWhenFocused;
    }

    public void setDefaultBackground(int imgResource) {
        defaultBackground = imgResource;
    }

    public void setErrorMessage(String errorMessage) {
        notFoundMessage = errorMessage;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Check for the BACK button
        if (keyCode == KeyEvent.KEYCODE_BACK && (isPopupShowing() || isCursorVisible())) {
            // Only the up event closes edit mode, but the down event is still consumed below, so
            // one press closes once and Back never reaches the activity while editing.
            if (event.getAction() == KeyEvent.ACTION_UP)
                handleCloseEditMode();

            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        Logger.d(TAG, "mylog - autocompleteCheck 1 onKeyUp");
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter with text outside the options reports that text and shows notFoundMessage as
            // the hint; super.setHint leaves defaultHint untouched. Example: with options "A" and
            // "B", nothing picked yet and "x" typed, the listener gets "x", then closing restores
            // the empty selection, so the error-colored hint becomes visible.
            if (isCurrentTextNotExistOnOptions()) {
                setHintTextColor(getResources().getColor(R.color.auto_complete_hint_error));
                listener.OnItemNoFound(getText().toString());
                super.setHint(notFoundMessage);
            }

            handleCloseEditMode();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


    /**
     * Overload of TextView.setHint that also records the hint for onClick to restore and undoes
     * the error hint color set on Enter.
     */
    public void setHint(String textHint) {
        setHintTextColor(getResources().getColor(R.color.flights_filters_text_gray_not_selected));
        defaultHint = textHint;
        super.setHint(textHint);
    }


    /**
     * Exact, case-sensitive lookup; empty text counts as missing unless one of the options is
     * itself empty.
     */
    boolean isCurrentTextNotExistOnOptions() {
        String CurrentValue = getText().toString();
        Logger.d(TAG, "mylog - autocompleteCheck 9 isCurrentTextNotExistOnOptions + ");
        List<String> ary = Arrays.asList(myStringArray);
        return !ary.contains(CurrentValue);
    }

    /**
     * dismiss already puts currentSelection back, so resetTextOnClose then clears even a valid
     * pick; the delete icon is hidden here only in the mode where it is shown while focused.
     */
    public void handleCloseEditMode() {
        Logger.d(TAG, "mylog - autocompleteCheck 4 handleCloseEditMode");
        this.dismiss();
        hideKeyboard();
        this.setCursorVisible(false);
        if (resetTextOnClose) {
            setText("");
        } else if (isCurrentTextNotExistOnOptions() && !getText().toString().equals(currentSelection)) {
            Logger.d(TAG, "mylog - isCurrentTextNotExistOnOptions");

            setText(currentSelection);
        }
        setContainerDefaultColor();
        if (showDeleteWhenFocused) {
            hideDelete();
        }
    }


    /**
     * Closes edit mode without the resetTextOnClose and delete-icon handling, and calls the base
     * dismissDropDown because this class's own version does nothing.
     */
    void dismiss() {
        Logger.d(TAG, "mylog - 22 Dismiss() called");

        setCursorVisible(false);
        setContainerDefaultColor();
        if (!getText().toString().equals(currentSelection))
            setText(currentSelection);

        hideKeyboard();

        super.dismissDropDown();

    }

    @Override
    public void showDropDown() {
        int verticalOffset = 0;
        Logger.d(TAG, "mylog - showDropDown() called");

        setContainerSelectedColor();

        if (container != null) {
            container.setBackgroundColor(getResources().getColor(R.color.spinner_selected));
            setDropDownWidth();

            // Example: a parent height of 120, container bottom padding of 10 and container height
            // of 100 give 30, which shifts the popup down and is also taken off its height.
            if (mContainerParent != null)
                verticalOffset = mContainerParent.getHeight() + container.getPaddingBottom() - container.getHeight();
        }

        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        getLocationOnScreen(location);
        int viewBottom = location[1] + getHeight();
        // Space between the field's bottom on screen and the bottom of the visible window frame,
        // which shrinks while the keyboard is up.
        int availableHeight = rect.bottom - viewBottom;
        if (availableHeight >= MINIMAL_HEIGHT) {
            setDropDownHeight(availableHeight - verticalOffset);

        }
        // Set on every show, replacing the negative offset that init gave; it is zero when there
        // is no container or no container parent.
        setDropDownVerticalOffset(verticalOffset);
        if (horizontalOffset != 0)
            setDropDownHorizontalOffset(horizontalOffset);
        if (widthfordropdown != 0)
            setDropDownWidth(widthfordropdown);
        super.showDropDown();

    }

    /**
     * Really dismisses the drop down, since dismissDropDown() is overridden to do nothing.
     */
    public void dismissDropDownForReal() {
        super.dismissDropDown();
    }

    /**
     * Matches the popup to the container's current width, so the container must already be laid
     * out; if widthfordropdown is set, it overrides this in showDropDown.
     */
    public void setDropDownWidth() {
        if (container != null)
            setDropDownWidth(container.getWidth());
    }

    /**
     * The editing look also removes the container's click listener; find is non-null here once
     * init(...) has run, because init dereferences it.
     */
    private void setContainerSelectedColor() {
        if (container != null) {
            container.setOnClickListener(null);
            container.setBackgroundColor(getResources().getColor(R.color.spinner_selected));
            find.setImageResource(R.drawable.search);
        }
    }

    /**
     * Runs from every constructor: focus no longer opens the keyboard by itself, since
     * openKeyboard does that, and an empty option array lets the option lookup work before
     * init(...).
     */
    void init() {
        Logger.d(TAG, "mylog - autocompleteCheck - init");

        setShowSoftInputOnFocus(false);
        setCursorVisible(false);
        setOnItemClickListener(this);
        setOnClickListener(this);
        setOnDismissListener(this);
        myStringArray = new String[]{};
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The value is read from the row's text view, not from the adapter position.
        TextView textView = (TextView) view.findViewById(R.id.text);
        Logger.d(TAG, "mylog - 12 onItemClick :" + textView.getText());
        // The listener hears only real changes: not when the same option is picked again, and not
        // before init(...) while currentSelection is null.
        if (currentSelection != null && !textView.getText().toString().equals(currentSelection))
            listener.onItemSelected(textView.getText().toString());
        currentSelection = textView.getText().toString();
        setText(currentSelection);
        setCursorVisible(false);
        setContainerDefaultColor();
        // After a pick, the delete icon is shown only in the mode where it is not tied to focus.
        if (showDeleteWhenFocused) {
            hideDelete();
        } else
            showDelete();
        hideKeyboard();
        Logger.d(TAG, "mylog - 222 onItemClick :");

        dismiss();
    }


    public void setContainerDefaultColor() {

        // The background is reset only for an empty field, so a field holding text keeps its
        // current background, while the search icon is reset either way.
        if (container != null) {
            if (getText().toString().equals("")) {
                if (defaultBackground == 0)
                    container.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
                else
                    container.setBackgroundColor(getResources().getColor(defaultBackground));
            }

            if (find != null) {
                find.setImageResource(R.drawable.filter_search);
            }
        }
    }


    private void hideDelete() {

        // Blanks the icon with a transparent color instead of hiding the view.
        if (delete != null)
            delete.setImageResource(R.color.transparent);
    }

    private void showDelete() {

        if (delete != null)
            delete.setImageResource(R.drawable.spinner_delete);
    }

    /**
     * Edit mode opens only while the text is not an option and the popup is closed, and a listener
     * from init(...) is required. Clicks on find and gains of focus also reach this method through
     * requestFocus and performClick.
     */
    @Override
    public void onClick(View view) {
        Logger.d(TAG, "mylog onClick Text : is pop up showing : " + isPopupShowing());

        listener.OnViewClicked("dsa");
        if (isCurrentTextNotExistOnOptions() && !isPopupShowing()) {
            setHint(defaultHint);
            setCursorVisible(true);
            if (showDeleteWhenFocused)
                showDelete();
            else
                hideDelete();
            openKeyboard();
            setContainerSelectedColor();

        }
    }

    @Override
    public void onDismiss() {
        Logger.d(TAG, "mylog - onDismiss() called");
        // While the keyboard is still taking input, the field keeps its editing look; otherwise it
        // returns to the default look.
        if (!((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText()) {
            setCursorVisible(false);
            setContainerDefaultColor();
        }
        super.dismissDropDown();

    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    public void openKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(this.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Must run before any key, click or item event, since those call listener; find must be a
     * non-null ImageView, and delete, if given, must be an ImageView.
     */
    public void init(
            View container,
            View delete,
            View find,
            String[] myStringArray,
            boolean containesFilter,
            OnItemSelected listener) {
        Logger.d(TAG, "mylog - MyAutoCompleteTextView 2 init");

        this.container = container;
        this.listener = listener;
        this.myStringArray = myStringArray;
        this.mContainsFilter = containesFilter;
        if (container != null) {
            // Anchoring to the container places the popup under the whole container, and the
            // negative offset pulls it up by the container's bottom padding.
            setDropDownAnchor(container.getId());
            setDropDownVerticalOffset(container.getPaddingBottom() * -1);
        }

        this.setDropDownBackgroundResource(R.color.transparent);

        if (delete != null) {
            this.delete = (ImageView) delete;
            hideDelete();
        }
        // Filtering starts from one typed character.
        this.setThreshold(1);

        this.find = (ImageView) find;
        this.find.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFocus();
            }
        });

        setOnClickListener(this);
        setCursorVisible(false);
        setOnItemClickListener(this);
        setOnClickListener(this);
        setOnDismissListener(this);
        // Starting from an empty selection means the first pick will notify the listener.
        currentSelection = "";
        setContainerDefaultColor();
        // Runs after container and mContainsFilter are set, because it attaches a focus listener
        // to the container and picks the adapter from the flag.
        refreshAdapterList();

        this.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Emptying the field closes the popup through the real dismiss, since
                // dismissDropDown does nothing.
                if (s.length() < 1) {
                    dismissDropDownForReal();
                }

            }
        });

        // Leaves the field in the closed state with empty text.
        handleCloseEditMode();

    }

    /**
     * A new list copy is built on every call, so the adapter's clear and add during filtering
     * never touch myStringArray; the focus listeners on the container and the field are replaced
     * each time, and both lead to onFocusChanged.
     */
    private void refreshAdapterList() {

        List<String> tempList = new ArrayList<>();
        Collections.addAll(tempList, myStringArray);
        ArrayAdapter<String> adapter;
        if (mContainsFilter) {
            adapter = new ContainsAdapter(this.getContext(), R.layout.autocomplete_list_row, R.id.text, (ArrayList<String>) tempList);
        } else {
            adapter = new ArrayAdapter<>(this.getContext(), R.layout.autocomplete_list_row, R.id.text, (ArrayList<String>) tempList);
        }

        if (container != null)
            container.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    Logger.d(TAG, "mylog 1 onFocusChange: ");
                    onFocusChanged(hasFocus);
                }
            });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Logger.d(TAG, "mylog 2 onFocusChange: ");

                MyAutoCompleteTextView.this.onFocusChanged(hasFocus);

            }
        });

        this.setAdapter(adapter);
    }

    /**
     * Gaining focus simulates a click to enter edit mode, and losing focus closes it.
     */
    private void onFocusChanged(boolean hasFocus) {
        Logger.d(TAG, "mylog - onFocusChange() called -  hasFocus = [" + hasFocus + "]");
        if (hasFocus) {
            this.performClick();
        } else {
            handleCloseEditMode();


        }
    }

    @Override
    public void dismissDropDown() {
        // do nothing
    }

    @Override
    protected void replaceText(CharSequence s) {
        // the text is set in onItemClick instead
    }

    /**
     * Filters by case-insensitive substring against tempItems, a snapshot taken at construction;
     * items is the same list the adapter edits in clear and add, so without the snapshot each
     * filter would search only the previous results.
     */
    public class ContainsAdapter extends ArrayAdapter<String> {
        Context context;
        int resource, textViewResourceId;
        List<String> items, tempItems, suggestions;

        public ContainsAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
            super(context, resource, textViewResourceId, items);
            this.context = context;
            this.resource = resource;
            this.textViewResourceId = textViewResourceId;
            this.items = items;
            tempItems = new ArrayList<String>(items);
            suggestions = new ArrayList<String>();
        }

        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Logger.d(TAG, "mylog - autocompleteCheck 2 getView");
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autocomplete_list_row, parent, false);
            }
            // Reads from items, which publishResults has refilled with the current matches.
            String people = items.get(position);
            if (people != null) {
                TextView lblName = (TextView) convertView.findViewById(R.id.text);
                if (lblName != null)
                    lblName.setText(people);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        Filter nameFilter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Logger.d(TAG, "mylog - autocompleteCheck 2 performFiltering");
                // Example: with options "Rome" and "Paris", typing "AR" gives only "Paris", while
                // "r" matches both. A null constraint returns results with null values, which
                // publishResults turns into an empty list.
                if (constraint != null) {
                    List<String> suggestions = new ArrayList<String>();
                    for (String people : tempItems) {
                        if (people.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(people);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new Filter.FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                Logger.d(TAG, "mylog - autocompleteCheck 2 publishResults");
                List<String> people = (ArrayList<String>) results.values;
                // Replaces the shown rows with the matches; when there are none, observers are
                // told the data is invalid.
                clear();
                if (people != null && people.size() > 0) {
                    for (String asd : people) {
                        add(asd);
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetInvalidated();
                }

            }
        };

    }

}
