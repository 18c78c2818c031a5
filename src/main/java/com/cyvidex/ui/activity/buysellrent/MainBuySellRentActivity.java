/*
 * Hosts three tabs, buy, rent and sale, and shows each tab's fragment in the R.id.block container.
 * onCreate binds the views, wires the tab buttons, opens the buy fragment and fetches a Braintree
 * client token into GlobalClass. currentFragment records the open tab (0 buy, 1 rent, 2 sale), so
 * tapping the open tab does nothing. Tapping another tab resets all three tab looks, highlights
 * the tapped tab and replaces the fragment. The token provider and HTTP client are static fields,
 * so any class can read them through this activity's class.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBuySellRentActivity extends FragmentActivity {

    @BindView(R.id.saleTabImage)
    ImageView saleTabImage;

    @BindView(R.id.saleTabText)
    TextView saleTabText;

    @BindView(R.id.saleTabButton)
    LinearLayout saleTabButton;

    @BindView(R.id.rentTabImage)
    ImageView rentTabImage;

    @BindView(R.id.rentTabText)
    TextView rentTabText;

    @BindView(R.id.rentTabButton)
    LinearLayout rentTabButton;

    @BindView(R.id.buyTabImage)
    ImageView buyTabImage;

    @BindView(R.id.buyTabText)
    TextView buyTabText;

    @BindView(R.id.buyTabButton)
    LinearLayout buyTabButton;

    FragmentTransaction fTrans;
    BuyFragment fragment_buy;
    RentFragment fragment_rent;
    SaleFragment fragment_sale;

    /**
     * Starts at 0 to match the buy fragment that onCreate opens.
     */
    int currentFragment = 0;
    /**
     * Static and reassigned on every onCreate, so other classes can read the latest provider
     * without holding an instance.
     */
    public static TokenProvider tokenProvider;
    /**
     * One static client shared by every instance; onCreate sets the form content-type header on it
     * before the token request.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_buy_sell_rent);
        ButterKnife.bind(this);

        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        setAllTheClickListeners();
        openBuyFragment();
        getBraintreeToken();
    }

    /**
     * Stores clientToken in GlobalClass only when status is true. A false status, a JSON error or
     * a failed request leaves the stored token as it was.
     */
    private void getBraintreeToken() {
        Requests.getInstance().getBraintreeToken(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        GlobalClass.braintreeToken = response.getString("clientToken");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Defers to the library's default failure handling; nothing is stored.
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResp) {
                super.onFailure(i, headers, throwable, errorResp);
            }
        });
    }

    /**
     * Puts all three tabs into their unselected image and inactive text color; each tab handler
     * calls this before highlighting its own tab.
     */
    private void resetTabs() {
        buyTabImage.setImageDrawable(getResources().getDrawable(R.drawable.buy_unselected));
        rentTabImage.setImageDrawable(getResources().getDrawable(R.drawable.rent_unselected));
        saleTabImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_unselected));
        buyTabText.setTextColor(getResources().getColor(R.color.tab_text_inactive));
        rentTabText.setTextColor(getResources().getColor(R.color.tab_text_inactive));
        saleTabText.setTextColor(getResources().getColor(R.color.tab_text_inactive));
    }

    private void setAllTheClickListeners() {

        buyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment != 0) {
                    currentFragment = 0;
                    resetTabs();
                    buyTabImage.setImageDrawable(getResources().getDrawable(R.drawable.buy_selected));
                    buyTabText.setTextColor(getResources().getColor(R.color.tab_text_active));
                    openBuyFragment();
                }
            }
        });

        rentTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment != 1) {
                    currentFragment = 1;
                    resetTabs();
                    rentTabImage.setImageDrawable(getResources().getDrawable(R.drawable.rent_selected));
                    rentTabText.setTextColor(getResources().getColor(R.color.tab_text_active));
                    openRentFragment();
                }
            }
        });

        saleTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment != 2) {
                    currentFragment = 2;
                    resetTabs();
                    saleTabImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_selected));
                    saleTabText.setTextColor(getResources().getColor(R.color.tab_text_active));
                    openSaleFragment();
                }
            }
        });
    }

    private void openBuyFragment() {
        // Removing the previous entry first keeps the back stack at one entry, so Back does not
        // walk through earlier tabs; it closes the screen (onBackPressed).
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        // Builds a new fragment on every switch, so returning to a tab does not reuse the earlier
        // instance.
        fragment_buy = new BuyFragment();
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.block, fragment_buy, "buy");
        fTrans.addToBackStack("buy");
        fTrans.commit();
    }

    /**
     * Same single-entry back-stack scheme as openBuyFragment, with the rent fragment tagged
     * "rent".
     */
    private void openRentFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        fragment_rent = new RentFragment();
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.block, fragment_rent, "rent");
        fTrans.addToBackStack("rent");
        fTrans.commit();
    }

    /**
     * Same single-entry back-stack scheme as openBuyFragment, with the sale fragment tagged
     * "sale".
     */
    private void openSaleFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }

        fragment_sale = new SaleFragment();
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.block, fragment_sale, "sale");
        fTrans.addToBackStack("sale");
        fTrans.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
