/*
 * Lets the user choose how many adults and infants will fly on one selected flight, then hands
 * those counts to the passenger-details activity. On creation it finds the flight in the app-wide
 * flight container, using the two position indexes supplied by the host activity. It also starts a
 * 720-unit session timer and shows it; detaching cancels the timer and hides it. All five buttons
 * route through onClick to two helpers that update the shared count fields and labels. Adults stay
 * between 1 and the available seats, and infants never exceed the adult count or four.
 */
package com.beltefen.flights.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.flights.FlightBaseClass;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.flights.FlightPassengerDetails;
import com.beltefen.utils.Logger;

public class PassengerNumberFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PassengerNumberFragment";
    private OnFragmentInteractionListener mListener;
    private TextView mNumberOfAdult, mNumberOfChild;
    private BeltefenApp mGlobalInstance;
    private FlightBaseClass mInfoObj;
    private String mPositionIndex, mIndexFlight, mAvailabeSeat, mNameOfPage;
    private FlightLastSecond mFlightObj;
    private FlightBaseClass mInfoObjStageTwo;
    /**
     * The only state carried between clicks; both helpers write these fields directly as well as
     * returning the new value.
     */
    int mAdultNumber, mChildNumber;
    private View mCurrentView;

    public static PassengerNumberFragment newInstance() {
        return new PassengerNumberFragment();
    }

    /**
     * Starts at one adult and no infants, the lowest values the minus buttons allow.
     */
    public PassengerNumberFragment() {
        // Required empty public constructor
        mAdultNumber = 1;
        mChildNumber = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the listener is normally set by now and supplies the
        // container key and the flight key.
        if (mListener != null) {
            mPositionIndex = mListener.getPositionIndex();
            mIndexFlight = mListener.getPositionIndexFlight();
        }
        mGlobalInstance = BeltefenApp.getInstance();
        mFlightObj = mGlobalInstance.getFlightContainer().get(mPositionIndex);
        mInfoObj = mFlightObj.ArrayFlight.get(mIndexFlight);
        mNameOfPage = "com.beltefen.flights.fragments.PassengerNumberFragment";

        if (mListener != null) {
            // The timer's total and context are set before StartTime; onDetach later calls
            // CancelTime on the same session object.
            mFlightObj.SessionClientDetail.TimeTotal = 720;
            mFlightObj.SessionClientDetail.content = getActivity();
            mFlightObj.SessionClientDetail.StartTime();
            mListener.toggleTimerVisibility(true);
        }
        mInfoObjStageTwo = mFlightObj.ArrayFlight.get(mIndexFlight);
        // AvailableSeats is kept as a string and parsed on every adult increment.
        mAvailabeSeat = mFlightObj.ArrayFlight.get(String.valueOf(mIndexFlight)).StringInformationBaseFlight.get("AvailableSeats");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreateView 22");
        mCurrentView = inflater.inflate(R.layout.fragment_passenger_number, container, false);
        TextView price = (TextView) mCurrentView.findViewById(R.id.infant_price);
        // The label is a fixed prefix followed by the flight's InfantPriceTitle value.
        price.setText("מחיר תינוק - "  + mInfoObjStageTwo.StringInformationBaseFlight.get("InfantPriceTitle"));
        mNumberOfAdult = (TextView) mCurrentView.findViewById(R.id.NumOfAdult);
        mNumberOfChild = (TextView) mCurrentView.findViewById(R.id.NumOfChild);
        // Read again here so that a recreated view uses the flight's current seat value.
        mAvailabeSeat = mFlightObj.ArrayFlight.get(String.valueOf(mIndexFlight)).StringInformationBaseFlight.get("AvailableSeats");

        ImageButton mImageBtnPlusAdult;
        ImageButton mImageBtnMinusAdult;
        ImageButton mImageBtnPlusChild;
        ImageButton mImageBtnMinusChild;

        mImageBtnPlusAdult = (ImageButton) mCurrentView.findViewById(R.id.ButtonPlusAdult);
        mImageBtnMinusAdult = (ImageButton) mCurrentView.findViewById(R.id.ButtonMinuosAdult);
        mImageBtnPlusChild = (ImageButton) mCurrentView.findViewById(R.id.ButtonPlusChild);
        mImageBtnMinusChild = (ImageButton) mCurrentView.findViewById(R.id.ButtonMinuosChild);
        ImageButton mImageBtnContinue = (ImageButton) mCurrentView.findViewById(R.id.cont_button);
        mImageBtnPlusAdult.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.flight_passenger_number_plus_adult));
        mImageBtnMinusAdult.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.flight_passenger_number_minus_adult));
        mImageBtnPlusChild.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.flight_passenger_number_plus_child));
        mImageBtnMinusChild.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.flight_passenger_number_minus_child));
        // This fragment is the single listener, and onClick tells the buttons apart by view id.
        mImageBtnPlusAdult.setOnClickListener(this);
        mImageBtnMinusAdult.setOnClickListener(this);
        mImageBtnPlusChild.setOnClickListener(this);
        mImageBtnMinusChild.setOnClickListener(this);
        mImageBtnContinue.setOnClickListener(this);

        return mCurrentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message, so a host that lacks the interface fails at attach time
            // rather than at the first listener call.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the timer started in onCreate and hides it before the listener reference is
        // dropped.
        mFlightObj.SessionClientDetail.CancelTime();
        mListener.toggleTimerVisibility(false);
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ButtonPlusAdult:
                mAdultNumber = incNumberOfPassengers(mAdultNumber, 0);
                Logger.d(TAG, "mylog - old easyTracker Validate choose_passenger_page ");
                break;
            case R.id.ButtonMinuosAdult:
                mAdultNumber = decNumberOfPassengers(mAdultNumber, 0);
                Logger.d(TAG, "mylog - old easyTracker 3 choose_passenger_page ");
                break;
            case R.id.ButtonPlusChild:
                mChildNumber = incNumberOfPassengers(mChildNumber, 1);
                Logger.d(TAG, "mylog - old easyTracker 6 choose_passenger_page ");
                break;
            case R.id.ButtonMinuosChild:
                mChildNumber = decNumberOfPassengers(mChildNumber, 1);
                Logger.d(TAG, "mylog - old easyTracker 7 choose_passenger_page ");
                break;
            case R.id.cont_button:
                Logger.d(TAG, "mylog - PassengerNumberFragment cont_button ");
                // Resets FlightPassengerDetails' static state and the session's passenger list, so
                // the details screen starts at the first passenger with no names left from an
                // earlier pass.
                FlightPassengerDetails.setFirstTime(true);
                FlightPassengerDetails.setIndex(0);
                FlightPassengerDetails.getNamesContainer().clear();
                mFlightObj.SessionClientDetail.PassengerDetail.clear();
                mFlightObj.SessionClientDetail.NumberOfAdults = mAdultNumber;
                mFlightObj.SessionClientDetail.NumberOfBabies = mChildNumber;
                Intent intent = new Intent(getActivity(), FlightPassengerDetails.class);
                intent.putExtra("PositionIndexFlight", mIndexFlight);
                intent.putExtra("PositionIndex", mPositionIndex);
                // Counts travel as strings alongside the fixed values "1" for NumberOfPeople and
                // "500" for Timer.
                intent.putExtra("AdultNum", String.valueOf(mAdultNumber));
                intent.putExtra("ChildNum", String.valueOf(mChildNumber));
                intent.putExtra("NumberOfPeople", String.valueOf(1));
                intent.putExtra("Timer", String.valueOf(500));
                startActivity(intent);
                break;
        }
    }

    /**
     * Here i selects the counter: 0 for adults, 1 for infants. With AvailableSeats "3" and three
     * adults, the adult test fails and the method falls through to return 3 unchanged. A
     * non-numeric seat string throws inside the try, is logged, and also leaves the adult count as
     * it was.
     */
    private int incNumberOfPassengers(int iChoose, int i) {
        try {

            if ((i == 0) && (mAdultNumber < Integer.valueOf(mAvailabeSeat))) {
                iChoose++;
                mAdultNumber = iChoose;
                mNumberOfAdult.setText(String.valueOf(iChoose));
                return mAdultNumber;


            } else if (i == 1) {
                // The infant note is shown on every infant plus click, even when the count is
                // already capped and does not change.
                View comment = mCurrentView.findViewById(R.id.infant_comment);
                comment.setVisibility(View.VISIBLE);
                // Two caps are checked: with 5 adults and 4 infants the first blocks further
                // increments, and with 2 adults and 2 infants the second does.
                if (mChildNumber > 3) {
                    return mChildNumber;
                }
                if (mChildNumber >= mAdultNumber) {
                    return mChildNumber;
                }
                mChildNumber++;
                mNumberOfChild.setText(String.valueOf(mChildNumber));
                return mChildNumber;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageTwo Function : UploadNumber");
        }
        // Reached for adults at the seat limit or after an exception; onClick stores it back, so
        // the adult count stays as it was.
        return mAdultNumber;

    }

    /**
     * Lowering adults also pulls infants down to match. For example, 3 adults and 3 infants become
     * 2 and 2, and both labels are updated.
     */
    private int decNumberOfPassengers(int iChoose, int i) {

        // removes one passenger from the adults (i == 0) or the children
        if (i == 0) {

            if (iChoose == 1) {
                return iChoose;
            }
            mAdultNumber--;
            mNumberOfAdult.setText(String.valueOf(mAdultNumber));
            if (mChildNumber > mAdultNumber) {
                mChildNumber = mAdultNumber;
                mNumberOfChild.setText(String.valueOf(mAdultNumber));
            }
            return mAdultNumber;

        } else {
            // Infants never go below zero.
            if (iChoose < 1) {
                return iChoose;
            }
            mChildNumber--;
            mNumberOfChild.setText(String.valueOf(mChildNumber));
            // Hides the note once no infants remain, the reverse of the show step in
            // incNumberOfPassengers.
            if (mChildNumber == 0) {
                View comment = mCurrentView.findViewById(R.id.infant_comment);
                comment.setVisibility(View.INVISIBLE);
            }

            return mChildNumber;

        }

    }

    /**
     * Of these methods, this fragment calls only getPositionIndex, getPositionIndexFlight,
     * setTitleText and toggleTimerVisibility.
     */
    public interface OnFragmentInteractionListener {
        public String getPositionIndex();

        public String getPositionIndexFlight();

        public void ShowErrorDialog(String sErr, boolean fatal);

        public void ToggleLoader(boolean bShow);

        public void setTitleText(String Text);

        public void toggleTimerVisibility(boolean visible);

    }

    @Override
    public void onResume() {
        Logger.d(TAG, "mylog onResume");
        super.onResume();
        // The title is rebuilt on each resume from the flight's DealDestinationName and
        // PriceTitle; it is skipped when no listener is attached.
        if (mListener != null) {
            String title = mInfoObj.StringInformationBaseFlight.get("DealDestinationName") + " " +
                    mInfoObj.StringInformationBaseFlight.get("PriceTitle");
            mListener.setTitleText(title);
        }
    }
}
