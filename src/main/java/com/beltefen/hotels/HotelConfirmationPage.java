/*
 * Shows the outcome of a hotel order. On a fresh start it shows a loading dialog and reads the
 * order URL, an after-payment flag and analytics parameters from the launching intent. It then
 * fetches the order details with one Volley GET. A normal response fills the hotel, dates, board
 * basis and one or two room rows; a response with an "Error" object opens a popup instead, and
 * that popup's "Abort" mode leaves for the hotels screen. When recreated from saved state the
 * activity restores nothing and restarts the app at the splash screen, and any pending request is
 * cancelled when the activity is destroyed.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.obmevex.beltefen.HotelsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelConfirmationPage extends Activity implements View.OnClickListener {

    private static final String TAG = "HotelConfirmationPage";


    private TextView tv_hotel_confirmation_location, tv_confirmation_order_status,
            tv_confirmation_order_subtitle_one, tv_confirmation_order_number_info,
            tv_rooms_confirmation_hotel_name, tv_rooms_confirmation_deal_duration,
            tv_rooms_confirmation_board_base, tv_rooms_confirmation_room_1_pax,
            tv_rooms_confirmation_room_2_pax;
    private ImageView iv_confirmation_hotel_image, iv_confirmation_room_two_bed_icon;

    /**
     * Full-screen translucent loader built in setDialog; it stays up until the booking request
     * answers either way, when stopLoader dismisses it.
     */
    private Dialog mDialog;

    /**
     * Filled only by a successful response; until then it is null, and a tap on the location text
     * would put the text "null" into the map query.
     */
    private String hotel_address, getDetailsUrl;
    private ConstraintLayout cl_continue_button_container;

    private ImageView mIcon;
    /**
     * isAfterPayment comes from the intent (default false) and decides both the continue button's
     * visibility and what back does; inOnCreate is true only while onCreate runs.
     */
    private boolean isAfterPayment, inOnCreate;
    /**
     * Sent with both analytics events; it is null when the launching intent has no such extra.
     */
    private HashMap<String, String>  parametersMap;
    /**
     * Kept so onDestroy can cancel it; Volley delivers no callbacks for a cancelled request, so no
     * views or dialogs are touched after the activity is gone.
     */
    private StringRequest mBookingRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG, "mylog -HotelConfirmationPage onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotel_confirmation);

        // No state is saved by this activity, so after a recreation it cannot rebuild the page; it
        // finishes and restarts at the splash screen, in a new task and without keeping the splash
        // in history.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else {
            // Order matters: the loader must exist before the request so stopLoader can close it,
            // views must be found before setHomePageBtn and setLocationUnderLine use them, and
            // getIntentParams must run before the request needs the URL and before setHomePageBtn
            // reads the flag.
            setDialog();
            findViewsAndSetListeners();
            getIntentParams();
            getHotelBookingApi();
            setHomePageBtn();
            setLocationUnderLine();

            // Runs after getIntentParams so the event carries the parameters from the intent.
            reportToFirebase();
        }

        inOnCreate = false;
    }

    private void reportToFirebase() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotel_order_confirmation_stage_six", parametersMap);
    }

    @Override
    protected void onDestroy() {
        if (mBookingRequest != null) {
            mBookingRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After payment, back opens the main screen instead of returning to the booking flow; this
        // activity is not finished here.
        if (isAfterPayment) {
            startActivity(new Intent(this, NewMainActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    private void getHotelBookingApi() {
        Logger.d(TAG, "mylog - getHotelBookingApi before sending url: " + getDetailsUrl);

        // Despite its name this is a GET to the URL taken from the intent.
        StringRequest postRequest = new StringRequest(Request.Method.GET, getDetailsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        Logger.d(TAG, "mylog - getHotelBookingApi Response: " + responseString);
                        // The loader is closed before parsing, so it disappears even if the body
                        // turns out to be invalid.
                        stopLoader();

                        try {
                            JSONObject response = new JSONObject(responseString);
                            // isNull is true both when "Error" is absent and when it is JSON null,
                            // so either case counts as success.
                            if (response.isNull("Error")) {
                                Logger.d(TAG, "mylog - getHotelBookingApi - response is ok");
                                setViews(response);

                            } else {
                                JSONObject errorobj = response.getJSONObject("Error");
                                String Title = errorobj.getString("Title");
                                String Message = errorobj.getString("Message");
                                String ButtonText = errorobj.getString("ButtonText");
                                // The server's boolean becomes the popup mode; only "Abort" makes
                                // the popup leave this screen.
                                String StayInScreen = errorobj.getBoolean("StayInScreen") ? "StayInScreen" : "Abort";
                                Logger.d(TAG, "mylog - hotels - 1 getHotelBookingApi Failed " + Title + " / " + Message + " / " + StayInScreen);
                                showErrorPopUp(Title, Message, ButtonText, StayInScreen);
                            }

                        } catch (JSONException error) {
                            // Thrown for a malformed body or for any missing key, including those
                            // read in setViews; it is only logged, so fields set before the throw
                            // stay shown and the rest stay as in the layout.
                            Logger.d(TAG, "mylog - getHotelBookingApi JSONException " + error.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "mylog - HotelConfirmationPage onErrorResponse: " + error);
                stopLoader();
                // Network and HTTP failures use fixed text and the StayInScreen mode, so the user
                // stays on this page.
                String errorMessage = getString(R.string.server_error_url);
                Logger.d(TAG, "mylog - hotels - getHotelBookingApi Failed לידיעתך" + " / " + errorMessage + " / " + "true");
                showErrorPopUp("לידיעתך", errorMessage, "הבנתי", "StayInScreen");
            }
        });

        // Timeout 240000 ms, that is four minutes, with zero retries, so the GET is sent once; the
        // backoff multiplier has no effect without retries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((BeltefenApp) getApplication()).addToRequestQueue(postRequest);
        mBookingRequest = postRequest;
    }

    /**
     * Both the OK button and the exit icon dismiss the popup and navigate only for "Abort"; a null
     * mode or any other value keeps the user here. A null button text falls back to a fixed label.
     */
    private void showErrorPopUp(String Title, String Message, String btn_txt, final String stay_in_screen) {
        Logger.e(TAG, "mylog - 1 HotelPaxActivity showErrorPopUp " + Title + " " + Message);
        final Dialog ErrorPopUp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ErrorPopUp.setContentView(R.layout.popup_message);

        TextView message = (TextView) ErrorPopUp.findViewById(R.id.textView2);
        Button ok_btn = (Button) ErrorPopUp.findViewById(R.id.btn_popup_ok);
        if (btn_txt != null) {
            ok_btn.setText(btn_txt);
        } else {
            ok_btn.setText("הבנתי");
        }
        ok_btn.setVisibility(View.VISIBLE);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErrorPopUp.dismiss();
                if (stay_in_screen != null && stay_in_screen.equals("Abort")) {
                    switchToHotels();
                }
            }
        });

        TextView title = (TextView) ErrorPopUp.findViewById(R.id.textView1);
        title.setText(Title);

        message.setText(Message);

        ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPopUp.dismiss();
                if (stay_in_screen != null && stay_in_screen.equals("Abort")) {
                    switchToHotels();
                }
            }
        });
        // Not cancelable, so the back key cannot close it; the user must press one of the two
        // buttons.
        ErrorPopUp.setCancelable(false);
        ErrorPopUp.show();
    }

    /**
     * Opens the hotels main screen with no transition and finishes this one, so back does not
     * return to it.
     */
    private void switchToHotels() {
        Logger.d(TAG, "mylog - from pax switchToHotels");
        Intent intent = new Intent(this, HotelsMainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Each getString throws JSONException on a missing key, stopping at that point. The first room
     * is required: an empty Rooms array throws at index 0. With three rooms, only indexes 0 and 1
     * get rows.
     */
    private void setViews(JSONObject jsonResponse) throws JSONException {
        Logger.d(TAG, "mylog - HotelConfirmationPage  setViews");
        String mainImageUrl = jsonResponse.getString("MainImageUrl");
        GlideHelper.loadImage(Glide.with(this), mainImageUrl, iv_confirmation_hotel_image, R.drawable.default_hotel_room);
        tv_confirmation_order_status.setText(jsonResponse.getString("Title"));
        tv_confirmation_order_subtitle_one.setText(jsonResponse.getString("Subtitle"));
        tv_confirmation_order_number_info.setText(jsonResponse.getString("SubtitleSecond"));

        tv_rooms_confirmation_hotel_name.setText(jsonResponse.getString("HotelName"));
        hotel_address = jsonResponse.getString("HotelAddress");
        tv_hotel_confirmation_location.setText(hotel_address);

        // With CheckOutDate X, CheckInDate Y and Duration Z the text is "X - Y (Z)".
        String deal_duration = jsonResponse.getString("CheckOutDate") + " - " + jsonResponse.getString("CheckInDate") + " (" + jsonResponse.getString("Duration") + ")";
        tv_rooms_confirmation_deal_duration.setText(deal_duration);

        tv_rooms_confirmation_board_base.setText(jsonResponse.getString("BoardBaseName"));

        // Room rows are a fixed prefix with the room number followed by the room's Capacity in
        // parentheses.
        String str_room_1_pax = "חדר 1 (" + jsonResponse.getJSONArray("Rooms").getJSONObject(0).getString("Capacity") + ")";
        tv_rooms_confirmation_room_1_pax.setText(str_room_1_pax);

        if (jsonResponse.getJSONArray("Rooms").length() > 1) {
            String str_room_2_pax = "חדר 2 (" + jsonResponse.getJSONArray("Rooms").getJSONObject(1).getString("Capacity") + ")";
            tv_rooms_confirmation_room_2_pax.setText(str_room_2_pax);
            tv_rooms_confirmation_room_2_pax.setVisibility(View.VISIBLE);
            iv_confirmation_room_two_bed_icon.setVisibility(View.VISIBLE);
        }
    }

    private void setLocationUnderLine() {
        // OR keeps the view's existing paint flags and only adds underlining.
        tv_hotel_confirmation_location.setPaintFlags(tv_hotel_confirmation_location.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void stopLoader() {
        Logger.d(TAG, "mylog - HotelConfirmationPage stopLoader");
        // Stops the frame animation that onShow started, then dismisses the dialog through the
        // Utils helper.
        if (mIcon != null) {
            ((AnimationDrawable) mIcon.getBackground()).stop();
            Utils.dismissDialogWithCheck(mDialog);
        }
    }

    private void setHomePageBtn() {
        // The continue button appears only when the page was opened after payment.
        if (isAfterPayment) {
            cl_continue_button_container.setVisibility(View.VISIBLE);
        } else {
            cl_continue_button_container.setVisibility(View.GONE);
        }
    }

    private void getIntentParams() {
        getDetailsUrl = getIntent().getStringExtra("orderViewUrl");
        isAfterPayment = getIntent().getBooleanExtra("isAfterPayment", false);

        // Unchecked cast of the serializable extra; the map is used only for the analytics events.
        parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");

        Logger.d(TAG, "mylog - HotelConfirmationPage getDetailsUrl / isAfterPayment " + getDetailsUrl + "---" + isAfterPayment);
    }

    private void setDialog() {
        Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.preloader_anim);
        mIcon = (ImageView) mDialog.findViewById(R.id.pre_loder);

        // Starting the animation in the show listener makes the frames run once the dialog is on
        // screen.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
                mIcon.setBackgroundResource(R.drawable.loder_anim);
                AnimationDrawable frameAnimation = (AnimationDrawable) mIcon.getBackground();
                frameAnimation.start();
            }
        });

        // Skips showing the dialog when the activity is already finishing, so no window is added
        // over an activity that is going away.
        if (!isFinishing()){
            mDialog.show();
            mDialog.setCancelable(false);
        }
    }

    /**
     * Takes the bitmap now in the hotel image, rounds its corners with a radius of 3 converted to
     * pixels, and puts the result back; it requires the image drawable to be a BitmapDrawable.
     */
    private void setCornersToImageView() {
        Logger.d(TAG, "mylog - HotelConfirmationPage setCornersToImageView");
        Bitmap bitmap = ((BitmapDrawable) iv_confirmation_hotel_image.getDrawable()).getBitmap();
        Bitmap roundedCornerBitmap = Utils.getRoundedCornerBitmap(bitmap, Utils.convertToPixels(this, 3));
        iv_confirmation_hotel_image.setImageBitmap(roundedCornerBitmap);
    }


    private void findViewsAndSetListeners() {
        cl_continue_button_container = findViewById(R.id.cl_continue_button_container);
        iv_confirmation_hotel_image = findViewById(R.id.iv_confirmation_hotel_image);

        tv_confirmation_order_status = findViewById(R.id.tv_confirmation_order_status);
        tv_confirmation_order_subtitle_one = findViewById(R.id.tv_confirmation_order_subtitle_one);
        tv_confirmation_order_number_info = findViewById(R.id.tv_confirmation_order_number_info);

        tv_rooms_confirmation_hotel_name = findViewById(R.id.tv_rooms_confirmation_hotel_name);
        tv_hotel_confirmation_location = findViewById(R.id.tv_hotel_confirmation_location);

        tv_rooms_confirmation_deal_duration = findViewById(R.id.tv_rooms_confirmation_deal_duration);

        tv_rooms_confirmation_board_base = findViewById(R.id.tv_rooms_confirmation_board_base);

        tv_rooms_confirmation_room_1_pax = findViewById(R.id.tv_rooms_confirmation_room_1_pax);
        tv_rooms_confirmation_room_2_pax = findViewById(R.id.tv_rooms_confirmation_room_2_pax);
        iv_confirmation_room_two_bed_icon = findViewById(R.id.iv_confirmation_room_two_bed_icon);

        // Only these two views route clicks to this activity's onClick.
        cl_continue_button_container.setOnClickListener(this);
        tv_hotel_confirmation_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "mylog HotelConfirmationPage onClick " + v.getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            case R.id.cl_continue_button_container:
                Logger.d(TAG, "mylog - clicked cl_continue_button_container");
                switchToHomePage();
                break;
            case R.id.tv_hotel_confirmation_location:
                Logger.d(TAG, "mylog - clicked tv_hotel_confirmation_location");
                openLocationHotel();
                break;
        }
    }

    private void openLocationHotel() {
        Logger.d(TAG, "mylog - navigateEvent onClick " + hotel_address);
        // A geo URI at 0,0 with q set asks a map app to search for the address text, which is
        // inserted as is.
        Uri mapUri = Uri.parse("geo:0,0?q=" + hotel_address);
        startActivity(new Intent(Intent.ACTION_VIEW, mapUri));
    }

    private void switchToHomePage() {
        Logger.d(TAG, "mylog - HotelConfirmationPage switchToHomePage");
        // The analytics event is sent before leaving so it carries the same parameters as the
        // stage event.
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotel_back_to_hp", parametersMap);
        // The main screen opens with no transition and this activity finishes, so it is not left
        // in the back stack.
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
