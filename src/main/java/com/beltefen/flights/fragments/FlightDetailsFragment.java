/*
 * Shows the details of one selected round-trip flight deal and moves on to passenger selection.
 * When attached, the fragment casts its host activity to OnFragmentInteractionListener. In
 * onCreate it asks the host for two keys and resolves the deal, first from the application's
 * flight container and then from that entry's ArrayFlight. onCreateView fills the layout from the
 * deal's string maps: FlightTo holds the outbound leg and FlightFrom the return leg. It also sets
 * the host's title and warns when the two legs use different airports. The continue button
 * replaces this fragment with PassengerNumberFragment on the back stack.
 */
package com.beltefen.flights.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdView;
import com.beltefen.connection.OnDialogResponse;
import com.beltefen.dialogs.GeneralPopUp;
import com.beltefen.flights.FlightBaseClass;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.utils.Logger;

public class FlightDetailsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FlightDetailsFragment";
    private static final String ARG_PARAM1 = "PositionIndex";
    private static final String ARG_PARAM2 = "PositionIndexFlight";
    private OnFragmentInteractionListener mListener;
    private BeltefenApp mGlobalInstance;
    private FlightLastSecond mFlightObj;
    /**
     * Key used to look up the selected entry in the application's flight container; supplied by
     * the host listener in onCreate.
     */
    private String mPositionIndex;
    /**
     * Key used to pick one flight out of the selected entry's ArrayFlight.
     */
    private String mIndexFlight;
    private AdView mBottomAd;
    private String NameOfPage;
    /**
     * Resolved deal whose FlightTo and FlightFrom maps feed every text view; it must be set in
     * onCreate before onCreateView reads it.
     */
    private FlightBaseClass mInfoObj;
    /**
     * Held in a field so the response callback can dismiss the same popup instance it belongs to.
     */
    private GeneralPopUp popup;

    public FlightDetailsFragment() {
    }
    /**
     * Passes no arguments Bundle; the selection reaches the fragment through the host listener
     * instead.
     */
    public static FlightDetailsFragment newInstance() {
        FlightDetailsFragment fragment = new FlightDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        // Casts the application object to BeltefenApp; this assumes the app's Application class is
        // that type, otherwise a ClassCastException is thrown here.
        mGlobalInstance = (BeltefenApp)getActivity().getApplication();
        // onAttach runs before onCreate in the fragment lifecycle, so the listener is normally set
        // here; if it is null, both keys keep their earlier values.
        if (mListener != null){
            mPositionIndex = mListener.getPositionIndex();
            mIndexFlight = mListener.getPositionIndexFlight();
        }
        // Two-step lookup: the position key selects a FlightLastSecond, and the flight key selects
        // one FlightBaseClass within it.
        mFlightObj = mGlobalInstance.getFlightContainer().get(mPositionIndex);
        mInfoObj = mFlightObj.ArrayFlight.get(mIndexFlight);
        NameOfPage ="com.beltefen.flights.fragments.FlightDetailsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_flight_details, container, false);
        ImageButton mNextView = (ImageButton) rootView.findViewById(R.id.cont_button);
        mNextView.setOnClickListener(this);

        TextView myCommentTextLable = (TextView) rootView.findViewById(R.id.CommentText);
        // Hides the comment label when CommentBegining is missing or empty, so the layout shows no
        // blank line for it.
        if (mInfoObj.StringInformationBaseFlight.get("CommentBegining") == null || mInfoObj.StringInformationBaseFlight.get("CommentBegining").length() == 0)
            myCommentTextLable.setVisibility(View.GONE);
        else
            myCommentTextLable.setText(mInfoObj.StringInformationBaseFlight.get("CommentBegining"));

        // Flags trips whose outbound arrival airport differs from the return departure airport.
        // The check ignores case, so "Rome" and "rome" match and no popup appears, while "Rome"
        // and "Milan" trigger it. The popup can only be dismissed; it does not block continuing.
        if(!mInfoObj.FlightTo.StringInformationFlight.get("ArrivalDestName").equalsIgnoreCase(mInfoObj.FlightFrom.StringInformationFlight.get("DepartureDestName"))){
            popup = new GeneralPopUp(getActivity(),getString(R.string.flight_remark),"חשוב!", new OnDialogResponse() {
                @Override
                public void onTaskCompleted(boolean Result) {
                    popup.dismiss();
                }
            });
            popup.show();
        }
        Logger.d(TAG, "mylog - old easyTracker event 13");

        // String concatenation turns a missing map value into the text "null", e.g. "Paris null"
        // when PriceTitle is absent.
        String titleString = mInfoObj.StringInformationBaseFlight.get("DealDestinationName")+" "+mInfoObj.StringInformationBaseFlight.get("PriceTitle");
        if (mListener != null){
            mListener.setTitleText(titleString);
        }

        // Both fillers catch their own exceptions, so a missing view or key leaves the later
        // fields unfilled but still returns the inflated view.
        InsertBoxUpDetail(rootView);
        InsertBoxDownDetail(rootView);

        return rootView;
    }

    /**
     * Fills the seat counts, both leg dates, the outbound flight code and the outbound airports,
     * times, dates and days. The views are set in order, so an exception stops at the first
     * failure and is logged.
     */
    private void InsertBoxUpDetail(View rootView) {
        try {
            TextView mNumberOfAvailbleSeat = (TextView) rootView.findViewById(R.id.NumbersOfAvailbleSeat);
            // The same AvailableSeats value is written to two separate views,
            // NumbersOfAvailbleSeat and NumbersOfAvailbleSeat2.
            mNumberOfAvailbleSeat.setText(mInfoObj.StringInformationBaseFlight.get("AvailableSeats") + " מקומות");
            mNumberOfAvailbleSeat = (TextView) rootView.findViewById(R.id.NumbersOfAvailbleSeat2);
            mNumberOfAvailbleSeat.setText(mInfoObj.StringInformationBaseFlight.get("AvailableSeats") + " מקומות");

            TextView mShowToTextView = (TextView) rootView.findViewById(R.id.DateInLableBoxUp);
            // DateInLableBoxUp gets the outbound departure date and DateInLableBoxDown gets the
            // return departure date.
            mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("DepartureDateOnlyTitle"));
            mShowToTextView = (TextView) rootView.findViewById(R.id.DateInLableBoxDown);
            mShowToTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("DepartureDateOnlyTitle"));

            mShowToTextView = (TextView) rootView.findViewById(R.id.FlightNumAndComp);
            // Flight code is the airline code directly followed by the flight number, with no
            // separator, then a fixed suffix.
            mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("AirlineCode") + mInfoObj.FlightTo.StringInformationFlight.get("FlightNumber") + " טיסה");
            TextView mShowToTextViewTitle = (TextView) rootView.findViewById(com.facebook.R.id.text2);
            mShowToTextViewTitle.setText(mInfoObj.FlightTo.StringInformationFlight.get("FlightNumber"));

        mShowToTextView = (TextView)rootView.findViewById(R.id.FromFlight);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("DepartureDestName"));
        mShowToTextView = (TextView)rootView.findViewById(R.id.ToFlight);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("ArrivalDestName"));

            /// To Page
        mShowToTextView = (TextView)rootView.findViewById(R.id.time_from);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("DepartureTimeTitle"));
        mShowToTextView = (TextView)rootView.findViewById(R.id.date_from);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("DepartureDateTitle"));
        mShowToTextView = (TextView)rootView.findViewById(R.id.day_from);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("DepartureDayTitle"));
        mShowToTextView = (TextView)rootView.findViewById(R.id.time_to);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("ArrivalTimeTitle"));
        mShowToTextView = (TextView)rootView.findViewById(R.id.date_to);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("ArrivalDateTitle"));
        mShowToTextView = (TextView)rootView.findViewById(R.id.day_to);
        mShowToTextView.setText(mInfoObj.FlightTo.StringInformationFlight.get("ArrivalDayTitle"));
        } catch (Exception r) {
            Logger.e(TAG, "mylog - InsertBoxUpDetail: " + r);
        }
    }

    /**
     * Mirrors InsertBoxUpDetail for the return leg using FlightFrom. Exceptions here are swallowed
     * without logging, so an error only shows as empty fields.
     */
    private void InsertBoxDownDetail(View rootView) {
        try {
            TextView mShowFromTextView = (TextView) rootView.findViewById(R.id.FlightNumAndCompRETURN);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("AirlineCode") + mInfoObj.FlightFrom.StringInformationFlight.get("FlightNumber") + " טיסה");
            TextView mShowFromTextViewPortName = (TextView) rootView.findViewById(R.id.textView1);
            // textView1 shows the outbound airline name even though this method otherwise fills
            // the return box; ComNameBackFlight gets the return airline.
            mShowFromTextViewPortName.setText(mInfoObj.FlightTo.StringInformationFlight.get("AirlineName"));
            mShowFromTextViewPortName = (TextView) rootView.findViewById(R.id.ComNameBackFlight);
            mShowFromTextViewPortName.setText(mInfoObj.FlightFrom.StringInformationFlight.get("AirlineName"));
            mShowFromTextViewPortName = (TextView) rootView.findViewById(R.id.textdown2);
            mShowFromTextViewPortName.setText(mInfoObj.FlightFrom.StringInformationFlight.get("FlightNumber"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.FromFlightRETURN);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("DepartureDestName"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.ToFlightRETURN);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("ArrivalDestName"));
                /// From Page
            mShowFromTextView = (TextView) rootView.findViewById(R.id.time_from_return);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("DepartureTimeTitle"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.date_from_return);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("DepartureDateTitle"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.day_from_return);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("DepartureDayTitle"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.time_to_return);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("ArrivalTimeTitle"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.date_to_return);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("ArrivalDateTitle"));
            mShowFromTextView = (TextView) rootView.findViewById(R.id.day_to_return);
            mShowFromTextView.setText(mInfoObj.FlightFrom.StringInformationFlight.get("ArrivalDayTitle"));
        } catch (Exception r) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast at attach time if the host activity does not implement the callback
            // interface, rather than later when onCreate needs it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so the fragment does not keep a detached activity alive.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
    /*---------------------
      Handling Click Events
     ---------------------*/
        if (view.getId() == R.id.cont_button){

            Fragment mNewFragment = PassengerNumberFragment.newInstance();
            FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            mTransaction.replace(R.id.flow_fragment_container, mNewFragment);
            // Adding to the back stack lets the back button return to these details instead of
            // leaving the flow.
            mTransaction.addToBackStack(null);
            mTransaction.commit();
            Logger.d(TAG, "mylog - old easyTracker - flight_detail_page");
            Logger.d(TAG, "mylog - old easyTracker 7 flight_detail_page " );

        }
    }


    /**
     * Implemented by the host activity; this fragment reads the two selection keys from it and
     * sends the page title to it.
     */
    public interface OnFragmentInteractionListener {

        String getPositionIndex();
        String getPositionIndexFlight();
        void setTitleText(String TitleText);
        void ShowErrorDialog(String Error, boolean ExitFlag);
        void ToggleLoader(boolean Loader);

    }

}
