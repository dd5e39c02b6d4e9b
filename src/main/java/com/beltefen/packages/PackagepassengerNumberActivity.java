/*
 * Lets the user pick one of up to six passenger-composition price options for a package and set an
 * infant count from 0 to 4. It then records the choice in the shared OrderSession and opens
 * PackagePassengerDetailsActivity. onCreate finds the package by the catalog and package ids from
 * the intent, sets up two fade animations and calls updatePassengerPatternUI, which fills each
 * option row, greys sold-out rows and wires row clicks through handleClick. The selected option
 * index in mChosenPattern is shared by the UI builder, the row click listeners and the Next
 * handler.
 */
package com.beltefen.packages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;
import com.beltefen.utils.OrderSession;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackagepassengerNumberActivity extends BaseActivity implements View.OnClickListener,
        Animation.AnimationListener {
    /**
     * Infant count, kept within 0 to 4 by the minus and plus handlers; it is added to the price as
     * numOfInfants times infantPrice and stored as the infant passenger count.
     */
    int numOfInfants = 0;
    TextView tvNumOfInfants;
    TextView tvChildRange;
    TextView tvInfRange;
    LinearLayout rlAddBaby;
    /**
     * Both are 200 ms alpha animations with this activity as listener, so their start and end
     * callbacks switch the visibility of the baby box and the infant age text.
     */
    Animation fadeIn, fadeOut;

    private Packages currentPackage;
    private Packages.Pattern packagePattern;

    /**
     * Radio icons of the non-sold-out rows only, collected by updatePassengerPatternUI so
     * uncheckRadioButtons can reset every selectable row before one is checked.
     */
    private List<ImageView> mRadioButtons = new ArrayList<ImageView>();
    /**
     * Each constant maps a zero-based index in packagePattern.prices to one fixed row view in the
     * layout.
     */
    private final static int FIRST_PATTERN = 0;
    private final static int SECOND_PATTERN = 1;
    private final static int THIRD_PATTERN = 2;
    private final static int FOURTH_PATTERN = 3;
    private final static int FIFTH_PATTERN = 4;
    private final static int SIXTH_PATTERN = 5;
    /**
     * Zero-based index of the selected price entry; it starts at defaultPattern, can be moved by
     * an entry flagged isSelected while the rows are built, and changes on each row click.
     */
    private int mChosenPattern;
    private String childRange;
    private String infantRange;
    /**
     * detailsText of the clicked option, with an infant suffix appended by the row click listener.
     */
    private String choice;

    String packageId;
    String catalogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TAG is assigned before the first log call so the message carries this screen's name.
        TAG = "PackagepassengerNumberActivity";
        Logger.d(TAG, "mylog onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_passengers_number);
        rlAddBaby = (LinearLayout) findViewById(R.id.addBabyBox);
        fadeOut = new AlphaAnimation(1.0f, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(this);

        fadeIn = new AlphaAnimation(0, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(200);
        fadeIn.setAnimationListener(this);

        packageId = getIntent().getStringExtra("packageId");
        catalogId = getIntent().getStringExtra("catalogId");
        PackagesTask currentCatalog = BeltefenApp.getInstance().getPackagesContainer().get(catalogId);
        // Without the catalog no package can be found, so the screen closes and returns before any
        // views are wired.
        if (currentCatalog == null) {
            finish();
            return;
        }
        currentPackage = currentCatalog.getmAllDeals().get(packageId);
        packagePattern = currentPackage.getPattern();
        // The default option is chosen before the rows are built, because the age texts below and
        // updatePassengerPatternUI both read mChosenPattern.
        mChosenPattern = packagePattern.defaultPattern;

        Button btnNext = (Button) findViewById(R.id.next);
        btnNext.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.orgtours_details_next));
        btnNext.setOnClickListener(this);
        ImageButton btnPlusInfant = (ImageButton) findViewById(R.id.ButtonPlusInfant);
        ImageButton btnMinusInfants = (ImageButton) findViewById(R.id.ButtonMinusInfant);
        btnPlusInfant.setOnClickListener(this);
        btnMinusInfants.setOnClickListener(this);
        tvNumOfInfants = (TextView) findViewById(R.id.NumOfInfants);
        tvNumOfInfants.setText(numOfInfants + "");
        tvChildRange = (TextView) findViewById(R.id.tvChildRange);
        tvInfRange = (TextView) findViewById(R.id.tvInfantRange);
        // The age-range texts first show the default option's values; a row click later replaces
        // them with the clicked option's values.
        childRange = packagePattern.prices.get(mChosenPattern).minimumChildAgeText;
        infantRange = packagePattern.prices.get(mChosenPattern).minimumInfantAgeText;
        tvChildRange.setText(childRange);
        tvInfRange.setText(infantRange);
        TextView tvPrice = (TextView) findViewById(R.id.tvInfantPrice);
        // The label is followed by the currency string and the formatted infant price, which is
        // converted to a Float through its string form.
        tvPrice.setText("המחיר לתינוק " + packagePattern.currencyString
                + Utils.getDisplayablePrice(Float.valueOf(packagePattern.infantPrice + "")));

        // Runs last because it needs packagePattern and the views above, and it may move
        // mChosenPattern to the entry marked isSelected.
        updatePassengerPatternUI();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.next:
            Packages.Prices packagePrice = packagePattern.prices.get(mChosenPattern);
            // OrderSession takes a one-based pattern number, so index 0 is stored as 1.
            OrderSession.getInstance().setChosenPattern(mChosenPattern + 1);
            // Only adults and children are counted here; infants are passed through the map below.
            OrderSession.getInstance().setPassengersNum(packagePrice.numOfAdults + packagePrice.numOfChlidren);
            // Example: a selling price of 1000 with two infants at 150 each gives 1000 + 2 * 150 =
            // 1300, stored both as selling price and as total sum.
            OrderSession.getInstance()
                    .setSellingPrice(packagePrice.sellingPrice + numOfInfants * packagePattern.infantPrice);
            OrderSession.getInstance().setmTotalSumDouble(
                    packagePattern.prices.get(mChosenPattern).sellingPrice + numOfInfants * packagePattern.infantPrice);
            // Passenger type (0 adults, 1 children, 2 infants) -> count
            Map<Integer,Integer> passengersAssociationMap = new HashMap<Integer,Integer>();
            // Keys are the OrderSession passenger-type constants, so the details screen can read
            // each type's count.
            passengersAssociationMap.put(OrderSession.ADULT_PASSENGER, packagePrice.numOfAdults);
            passengersAssociationMap.put(OrderSession.CHILD_PASSENGER, packagePrice.numOfChlidren);
            passengersAssociationMap.put(OrderSession.INFANT_PASSENGER, numOfInfants);
            OrderSession.getInstance().setAllPassangersNum(passengersAssociationMap);
            // Resets passenger entry to the first passenger and clears passengers entered earlier,
            // so returning here and pressing Next starts the details flow over.
            OrderSession.getInstance().setCurrentPassengerIndex(1);
            OrderSession.getInstance().getPassengers().clear();
            Intent intent = new Intent(this, PackagePassengerDetailsActivity.class);
            intent.putExtra("packageId", packageId);
            intent.putExtra("catalogId", catalogId);
            startActivity(intent);
            break;
        case R.id.ButtonMinusInfant:
            // The count stops at 0; pressing minus at 0 only rewrites the text as 0.
            if (numOfInfants > 0) {
                numOfInfants -= 1;
                tvNumOfInfants.setText(numOfInfants + "");
            } else {
                tvNumOfInfants.setText("0");
            }
            break;
        case R.id.ButtonPlusInfant:
            // The count stops at 4; pressing plus at 4 only rewrites the text as 4.
            if (numOfInfants < 4) {
                numOfInfants += 1;
                tvNumOfInfants.setText(numOfInfants + "");
            } else
                tvNumOfInfants.setText("4");
            break;
        }
        Packages.Prices packagePrice = packagePattern.prices.get(mChosenPattern);
        choice = packagePattern.prices.get(mChosenPattern).detailsText;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts a context-name extra into this activity's own intent on every start.
        getIntent().putExtra(getResources().getString(R.string.HpContextNameKey),
                getResources().getString(R.string.package_passenger_number_apppulse));
    }

    private final void updatePassengerPatternUI() {
        RelativeLayout pattern = null;
        TextView description;
        TextView price;
        ImageView rbIcon;
        ((TextView) findViewById(R.id.pink_header_title)).setText(currentPackage.getPageTitle());

        Logger.i(TAG, "mylog - Price Array size: " + packagePattern.prices.size());
        // Each price entry picks its fixed row by index; handleClick wires a click listener only
        // when the entry is not sold out.
        for (int priceIndex = 0; priceIndex < packagePattern.prices.size(); priceIndex++) {

            switch (priceIndex) {

            case FIRST_PATTERN:
                pattern = (RelativeLayout) findViewById(R.id.first_pattern);
                handleClick(packagePattern.prices.get(FIRST_PATTERN), pattern, FIRST_PATTERN);

                break;
            case SECOND_PATTERN:
                pattern = (RelativeLayout) findViewById(R.id.second_pattern);
                handleClick(packagePattern.prices.get(SECOND_PATTERN), pattern, SECOND_PATTERN);
                break;
            case THIRD_PATTERN:
                pattern = (RelativeLayout) findViewById(R.id.third_pattern);
                handleClick(packagePattern.prices.get(THIRD_PATTERN), pattern, THIRD_PATTERN);
                break;
            case FOURTH_PATTERN:
                pattern = (RelativeLayout) findViewById(R.id.fourth_pattern);
                handleClick(packagePattern.prices.get(FOURTH_PATTERN), pattern, FOURTH_PATTERN);
                break;
            case FIFTH_PATTERN:
                pattern = (RelativeLayout) findViewById(R.id.fifth_pattern);
                handleClick(packagePattern.prices.get(FIFTH_PATTERN), pattern, FIFTH_PATTERN);
                break;
            case SIXTH_PATTERN:
                pattern = (RelativeLayout) findViewById(R.id.sixth_pattern);
                handleClick(packagePattern.prices.get(SIXTH_PATTERN), pattern, SIXTH_PATTERN);
                break;
            }

            // The child views are looked up inside the row, so all six rows can reuse the same
            // ids.
            description = (TextView) pattern.findViewById(R.id.pattern);
            price = (TextView) pattern.findViewById(R.id.price);
            rbIcon = (ImageView) pattern.findViewById(R.id.radio_button);

            // Available rows show the details text and the total label with the selling price
            // text.
            if (!packagePattern.prices.get(priceIndex).isSoldOut) {
                description.setText(packagePattern.prices.get(priceIndex).detailsText);
                price.setText(getResources().getString(R.string.package_total) + " "
                        + packagePattern.prices.get(priceIndex).sellingPriceText);

                // Let us highlight the selected pattern
                if (packagePattern.prices.get(priceIndex).isSelected) {
                    rbIcon.setImageResource(R.drawable.radio_down);
                    mChosenPattern = priceIndex;
                } else {
                    rbIcon.setImageResource(R.drawable.radio_up);
                }
                // Only selectable icons are collected, so resetting the radio buttons never
                // replaces a sold-out icon.
                mRadioButtons.add(rbIcon);
            } else {
                // Let's gray the deals which are sold-out
                rbIcon.setImageResource(R.drawable.radio_soldout);
                price.setText(R.string.soldout);
                price.setTextColor(Color.parseColor("#FF4AAB"));
                description.setText(packagePattern.prices.get(priceIndex).detailsText);
                description.setTextColor(Color.parseColor("#C2C2C2"));

            }
        }
    }

    /**
     * A click handler for the pattern RelativeLayout
     * 
     * @param price
     *            Price pattern
     * @param patternView
     *            A view that includes a pattern UI
     * @param patternIndex
     *            The index of the pattern within the packagePattern array
     */
    private final void handleClick(final Packages.Prices price, RelativeLayout patternView, final int patternIndex) {
        // Sold-out options get no listener, so clicking their rows changes nothing.
        if (!price.isSoldOut) // If sold out, do nothing
        {
            patternView.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "="
                    + getResources().getString(R.string.orgtours__passenger_number_composition));
            patternView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // All collected icons are reset first, then only the clicked row's icon is
                    // checked, which keeps a single selection.
                    uncheckRadioButtons(); // Handle radio button clicks
                    mChosenPattern = patternIndex;
                    // Update the radio button UI to checked mode.
                    ImageView rbIcon = (ImageView) view.findViewById(R.id.radio_button);
                    rbIcon.setImageResource(R.drawable.radio_down);

                    // The choice text is rebuilt from the clicked option; one infant appends a
                    // singular suffix, two or more append the count with a plural form, and zero
                    // adds nothing.
                    choice = price.detailsText;

                    if (numOfInfants > 0) {
                        if (numOfInfants == 1)
                            choice += " + תינוק";
                        else
                            choice += " + " + numOfInfants + " תינוקות ";
                    }

                    // The age ranges shown follow the clicked option, since each price entry has
                    // its own child and infant age texts.
                    childRange = price.minimumChildAgeText;
                    infantRange = price.minimumInfantAgeText;
                    tvChildRange.setText(childRange);
                    tvInfRange.setText(infantRange);

                    Logger.d(TAG, price.numOfAdults + "");
                }

            });
        }
    }

    /**
     * Let's uncheck all radio buttons and just leave the one the user selected checked
     */
    private void uncheckRadioButtons() {
        // Sets each collected icon to the unchecked image; the caller then checks the clicked row.
        for (ImageView rbtns : mRadioButtons) {
            rbtns.setImageResource(R.drawable.radio_up);
        }
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // At the end of fade-in the baby box and infant range become visible; at the end of
        // fade-out they become GONE and leave the layout.
        if (anim == fadeIn) {
            ((RelativeLayout) findViewById(R.id.addBabyBox)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvInfantRange)).setVisibility(View.VISIBLE);
        } else if (anim == fadeOut) {
            ((RelativeLayout) findViewById(R.id.addBabyBox)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvInfantRange)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // At the start of fade-in both views are made invisible while still holding their layout
        // space.
        if (anim == fadeIn) {
            ((RelativeLayout) findViewById(R.id.addBabyBox)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tvInfantRange)).setVisibility(View.INVISIBLE);
        }

    }

}
