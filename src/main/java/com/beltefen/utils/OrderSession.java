/*
 * Holds the state of one booking in progress as a single shared instance: tour and deal
 * identifiers, contact details, prices, payment token and choices, and passengers keyed in a
 * SparseArray. Screens fill it through setters on the object returned by getInstance.
 * createRequestObject then turns the collected values into the order JSON, and destroySession
 * clears the contact and passenger data for the next booking. Every caller sees the same fields,
 * so a value set on one screen stays until it is overwritten or reset.
 */
package com.beltefen.utils;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.facebook.FacebookSdk;
import com.beltefen.helpers.CrashlyticsHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSession {
    private static final String TAG = "OrderSession";

    public static final int ZOOZ_ACTIVITY_ID = 999;
    public static final String ZOOZ_CURRENCY_CODE = "ILS";

    public static final int ADULT_PASSENGER = 0;
    public static final int CHILD_PASSENGER = 1;
    public static final int INFANT_PASSENGER = 2;

    private String mCatalogId = null;
    private String mDealId = null;
    private String mPatternId = null;
    private int mChosenPattern = 0;
    private String mTourCategory = null;

    /**
     * The whole-number total is stored separately from mTotalSumDouble, and setting one leaves the
     * other unchanged.
     */
    private int mTotalSum = 0;
    private double mTotalSumDouble = 0;

    private boolean isApprovedInsurance = false;

    private OrderSession() {}

    public double getmTotalSumDouble() {
        return mTotalSumDouble;
    }

    public void setmTotalSumDouble(double mTotalSumDouble) {
        this.mTotalSumDouble = mTotalSumDouble;
    }

    public int getmTotalSum() {
        return mTotalSum;
    }

    public void setmTotalSum(int mTotalSum) {
        this.mTotalSum = mTotalSum;
    }

    /**
     * Created lazily by getInstance and never set back to null in this class, so destroySession
     * resets fields instead of replacing the object.
     */
    private static OrderSession sInstance;
    private String J5TokenSave;

    /**
     * The private constructor makes this the only way to obtain an instance; the first call
     * constructs it and later calls return that same object.
     */
    public static OrderSession getInstance(){
        if (sInstance == null){
            sInstance = new OrderSession();
        }
        return sInstance;
    }

    /**
     * Resets only the passenger count and current index to 1, the three contact fields to null,
     * and empties the passenger array; identifiers, prices, token, payment count, insurance flag
     * and the all-passengers map keep their values.
     */
    public void destroySession(){
        setPassengersNum(1);
        setCurrentPassengerIndex(1);
        setPhone(null);
        setFullName(null);
        setEmail(null);

        mPassengers.clear();
    }

    /**
     * Both start at 1, the same value destroySession restores.
     */
    private int mPassengersNum = 1;
    private int mCurrentPassengerIndex = 1;

    private String mFullName = null;
    private String mPhone = null;
    private String mEmail = null;
    private String mNotificationId = null;
    private String mToken = null;
    /**
     * Stays -1 until a payment count is set; createRequestObject sends it as J5NumOfPayments
     * whatever its value.
     */
    private int mSelectedPayments = -1;

    public int getPassengersNum() {
        return mPassengersNum;
    }

    public void setPassengersNum(int passengersNum) {
        this.mPassengersNum = passengersNum;


    }

    public String getJ5TokenSave() {
        return J5TokenSave;
    }

    public void setJ5TokenSave(String j5TokenSave) {
        J5TokenSave = j5TokenSave;
    }


    public Map<Integer, Integer> getAllPassangersNum() {
        return mAllPassangersNum;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map are seen through
     * getAllPassangersNum.
     */
    public void setAllPassangersNum(Map<Integer, Integer> allPassangersNum) {
        this.mAllPassangersNum = allPassangersNum;
    }

    /**
     * Null until setAllPassangersNum is called; createRequestObject does not read it.
     */
    private Map<Integer, Integer> mAllPassangersNum;

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        this.mFullName = fullName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getDealId() {
        return mDealId;
    }

    public void setDealId(String dealId) {
        this.mDealId = dealId;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(String notificationId) {
        this.mNotificationId = notificationId;
    }

    /**
     * Passengers are keyed by int, and createRequestObject walks them in ascending key order, so
     * the keys decide their order in the request.
     */
    private SparseArray<Passenger> mPassengers = new SparseArray<>();

    private String mSellingPriceText = null;
    /**
     * mSellingPrice goes out as SalePrice; mSellingPriceInShekel goes out as J5Amount and as both
     * the room's and each passenger's PriceInShekel.
     */
    private double mSellingPrice = 0.0;
    private double mSellingPriceInShekel = 0.0;

    private String mPatternTourDetailsText = null;

    private boolean mAllowEmail = false;

    /**
     * Returns the live array rather than a copy, so callers add passengers through it and any
     * change they make alters what the request will contain.
     */
    public SparseArray<Passenger> getPassengers() {
        return mPassengers;
    }

    public int getCurrentPassengerIndex() {
        return mCurrentPassengerIndex;
    }

    public void setCurrentPassengerIndex(int currentPassengerIndex) {
        this.mCurrentPassengerIndex = currentPassengerIndex;
    }

    public String getSellingPriceText() {
        return mSellingPriceText;
    }

    public void setSellingPriceText(String sellingPriceText) {
        this.mSellingPriceText = sellingPriceText;
    }

    public String getCatalogId() {
        return mCatalogId;
    }

    public void setCatalogId(String catalogId) {
        this.mCatalogId = catalogId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public double getSellingPrice() {
        return mSellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.mSellingPrice = sellingPrice;
    }

    public double getSellingPriceInShekel() {
        return mSellingPriceInShekel;
    }

    public void setSellingPriceInShekel(double sellingPriceInShekel) {
        this.mSellingPriceInShekel = sellingPriceInShekel;
    }

    public String getPatternId() {
        return mPatternId;
    }

    public void setPatternId(String patternId) {
        this.mPatternId = patternId;
    }

    public String getTourCategory() {
        return mTourCategory;
    }

    public void setTourCategory(String tourCategory) {
        this.mTourCategory = tourCategory;
    }

    public String getPatternTourDetailsText() {
        return mPatternTourDetailsText;
    }

    public void setPatternTourDetailsText(String patternTourDetailsText) {
        this.mPatternTourDetailsText = patternTourDetailsText;
    }

    public int getSelectedPayments() {
        return mSelectedPayments;
    }

    public void setSelectedPayments(int selectedPayments) {
        this.mSelectedPayments = selectedPayments;
    }

    public boolean getAllowEmail() {
        return mAllowEmail;
    }

    public void setAllowEmail(boolean allowEmail) {
        this.mAllowEmail = allowEmail;
    }

    public int getChosenPattern() {
        return mChosenPattern;
    }

    public void setChosenPattern(int chosenPattern) {
        this.mChosenPattern = chosenPattern;
    }

    /**
     * Holds one traveller's details as strings. The birthday, first and last names and prefix
     * become the Passenger* fields of the request, while the type is not written by
     * createRequestObject.
     */
    public static class Passenger{

        private String mType;

        public String getPrefixName() {
            return mPrefixName;
        }

        public void setPrefixName(String prefixName) {
            this.mPrefixName = prefixName;
        }

        private String mPrefixName = null;

        public String getFirstName() {
            return mFirstName;
        }

        public void setFirstName(String firstName) {
            this.mFirstName = firstName;
        }

        private String mFirstName = null;

        public String getLastName() {
            return mLastName;
        }

        public void setLastName(String lastName) {
            this.mLastName = lastName;
        }

        private String mLastName = null;

        public String getBirthDay() {
            return mBirthDay;
        }

        public void setBirthDay(String birthDay) {
            this.mBirthDay = birthDay;
        }

        private String mBirthDay = null;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }
    }

    /**
     * Builds the order body: top-level customer, deal, payment and device fields, plus a Rooms
     * array holding a single room with all passengers. On any exception it reports through
     * CrashlyticsHelper with the given context, logs, and rethrows the same exception, so callers
     * still see the failure.
     */
    public final JSONObject createRequestObject(Context context) throws Exception {
        try {
            JSONObject orderObject = new JSONObject();
            JSONObject deviceInfoObject = new JSONObject();
            JSONObject orderRoomsObject = new JSONObject();//it's one room
            JSONArray orderRoomArray = new JSONArray();
            JSONArray passengersArray = new JSONArray();
            // With org.json, putting a null value removes the key, so any field still null here
            // (category, email, name, phone, deal, token, pattern) is left out of the JSON rather
            // than sent as null.
            orderObject.put("CategoryName", mTourCategory);
            orderObject.put("CustomerEmail", mEmail);
            // The customer id comes from app-wide shared preferences via the SDK's application
            // context and defaults to an empty string when absent; an empty id is only logged and
            // is still sent as "".
            String Cid = FacebookSdk.getApplicationContext().getSharedPreferences("TeraPush", Context.MODE_PRIVATE).getString("customer_id", "");
            if (Cid.equals("")) {
                Logger.e(TAG, "mylog - error customer_id / customerId is empty !!!!!!!!!!");

            } else {
                Logger.e(TAG, "mylog -  customer_id / customerId is " + Cid);
            }
            orderObject.put("CustomerId", Cid);
            orderObject.put("CustomerName", mFullName);
            orderObject.put("CustomerPhone", mPhone);
            orderObject.put("DealId", mDealId);

            deviceInfoObject.put("AppVersion", "3.4.5");
            deviceInfoObject.put("DeviceType", "android");
            deviceInfoObject.put("OsType", "android");
            // This is an int API level, not a release name, e.g. 33.
            deviceInfoObject.put("OsVersion", Build.VERSION.SDK_INT);

            orderObject.put("DeviceInfo", deviceInfoObject);

            orderObject.put("J5Amount", mSellingPriceInShekel);
            orderObject.put("J5Token", mToken);
            orderObject.put("J5NumOfPayments", mSelectedPayments);


            // SparseArray keeps its keys sorted, so index i with keyAt yields ascending key order;
            // keys 2 then 1 inserted in that order still come out as 1, 2.
            for (int i = 0; i < mPassengers.size(); i++) {
                int key = mPassengers.keyAt(i);
                JSONObject passengerObject = new JSONObject();
                // Putting null removes the key instead of setting it, so BirthDate and Id never
                // appear; the birth date travels as PassengerBirthDate.
                passengerObject.put("BirthDate", null);
                passengerObject.put("Id", null);
                passengerObject.put("PassengerBirthDate", mPassengers.get(key).getBirthDay());
                passengerObject.put("PassengerFirstName", mPassengers.get(key).getFirstName());
                passengerObject.put("PassengerLastName", mPassengers.get(key).getLastName());
                passengerObject.put("PassengerTitle", mPassengers.get(key).getPrefixName());
                // Every passenger carries the same whole-order shekel amount, not a per-person
                // share: with 3 passengers and an amount of 900, each entry shows 900.
                passengerObject.put("PriceInShekel", mSellingPriceInShekel);
                passengersArray.put(passengerObject);
            }

            orderRoomsObject.put("Passengers", passengersArray);

            orderRoomsObject.put("PatternId", mPatternId);
            orderRoomsObject.put("PriceInShekel", mSellingPriceInShekel);

            // Only one room object is added, so all passengers sit in Rooms[0].
            orderRoomArray.put(orderRoomsObject);
            orderObject.put("Rooms", orderRoomArray);
            orderObject.put("SalePrice", mSellingPrice);

            return orderObject;
        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(context, e);
            Logger.e(TAG, "mylog - createRequestObject " + e.toString());
            throw e;
        }
    }

    /**
     * Wraps the JSONObject string constructor; malformed text raises a JSONException that is
     * logged and rethrown unchanged.
     */
    public final JSONObject parseOrderDetails(String orderDetails) throws Exception {
        try {
            return new JSONObject(orderDetails);
        } catch (Exception e) {
            Logger.e(TAG, "mylog - parseOrderDetails " + e.toString());
            throw e;
        }
    }

    public boolean isApprovedInsurance() {
        return isApprovedInsurance;
    }

    public void setApprovedInsurance(boolean approvedInsurance) {
        isApprovedInsurance = approvedInsurance;
    }
}
