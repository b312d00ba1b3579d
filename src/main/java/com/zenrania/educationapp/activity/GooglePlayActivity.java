/*
 * Runs the store purchase for the yearly subscription and then records it with the server.
 * onCreate connects the BillingClient and, once setup succeeds, starts onBuy without a tap. The
 * buy button is hidden while a flow runs, and showStatus brings it back with a reason on each
 * failure. The store's answer arrives in onPurchasesUpdated, which passes the first purchase of
 * the subscription SKU to onSubscribe. onSubscribe posts a JSON record in the background and
 * updates Profile only when the reply has active 1.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Hands the yearly subscription over to the store (opened from FeesActivity2's subscribe button).
 * The store's purchase flow starts at once; only a purchase the store reports as made is recorded
 * with the server (set/user-subscription/new/plan, as FeesActivity does for a paid gateway
 * result), and only the server's active answer marks the user subscribed.
 */
public class GooglePlayActivity extends BActivity implements PurchasesUpdatedListener {
    /**
     * Product id of the subscription in the store; onPurchasesUpdated also filters the returned
     * purchases by it.
     */
    private static final String SUBSCRIPTION_SKU = "yearly_subscription";

    private BillingClient billingClient;
    private TextView textStatus;
    private View btnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play);
        setTitle(R.string.subscribe);

        textStatus = findViewById(R.id.text_status);
        btnBuy = findViewById(R.id.btn_buy);

        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Only an OK setup starts the flow on its own; any other code, or a disconnect,
                // shows a status and the buy button for a retry.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    onBuy(null);
                } else {
                    showStatus(getString(R.string.store_unavailable));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showStatus(getString(R.string.store_unavailable));
            }
        });
    }

    public void onBuy(View view) {
        // A user who is already subscribed skips the store and the screen closes.
        if (Profile.isSubscribed()) {
            Util.showToast(this, getString(R.string.you_have_already_subscribed));
            finish();
            return;
        }
        btnBuy.setVisibility(View.GONE);
        textStatus.setText(R.string.please_wait);

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(SUBSCRIPTION_SKU)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // launchBillingFlow reports only whether the flow could start; the purchase itself is
        // reported later to onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(this, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            showStatus(getString(R.string.store_unavailable));
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // With OK and a non-null list, the first purchase with the subscription SKU is handled and
        // the method returns; if none match, it falls through to the status below.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (SUBSCRIPTION_SKU.equals(purchase.getSku())) {
                    onSubscribe(purchase);
                    return;
                }
            }
        }
        // A user cancel shows "payment not completed"; any other code, including OK with no
        // matching purchase, shows that the store is unavailable.
        showStatus(getString(responseCode == BillingClient.BillingResponse.USER_CANCELED
                ? R.string.payment_not_completed : R.string.store_unavailable));
    }

    private void showStatus(String status) {
        textStatus.setText(status);
        btnBuy.setVisibility(View.VISIBLE);
    }

    private void onSubscribe(final Purchase purchase) {
        BServerTask.with(this).doInBackground(false, getString(R.string.please_wait), new BServerTask.BackgroundListener() {
            @Override
            public String doInBackground(BServerTask.LoaderTask task) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();
                    // The dates come from the store's purchase time, not the device clock: the
                    // payment date is the purchase day and the due date is the same day one year
                    // later, both as yyyy-MM-dd text.
                    cal.setTime(new Date(purchase.getPurchaseTime()));

                    JSONObject entryObject = new JSONObject();
                    // For a parent the subscription is recorded against the child id from Profile;
                    // otherwise against the user's own id.
                    entryObject.put("userId", Profile.isParent() ? Profile.getChildId() : Profile.getUserId());
                    entryObject.put("active", "1");
                    entryObject.put("transactionId", purchase.getOrderId());
                    entryObject.put("productId", purchase.getSku());
                    entryObject.put("purchaseToken", purchase.getPurchaseToken());
                    // When Profile already holds a subscription id it is sent as "id"; otherwise
                    // the key is left out.
                    if (!To.isNullOrEmpty(Profile.getSubscriptionId())) {
                        entryObject.put("id", Profile.getSubscriptionId());
                    }
                    entryObject.put("paymentDate", sdf.format(cal.getTime()));
                    cal.add(Calendar.YEAR, 1);
                    entryObject.put("dueDate", sdf.format(cal.getTime()));

                    // Returns the raw reply text, or null if building or sending the request
                    // throws.
                    return WebUtil.sendPostRequest("https://web.server.example:8080/EduAppNewTest/set/user-subscription/new/plan", "application/json", new StringEntity(entryObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A null or non-JSON reply throws here and ends in the not-recorded status,
                    // the same as an active value other than 1.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("active") == 1) {
                        Profile.setSubscription(true);
                        // The reply's dates are read as epoch milliseconds and stored as
                        // java.sql.Date text, which has the form yyyy-mm-dd.
                        Profile.setSubscriptionPaymentDate(new Date(Long.parseLong(jsonObject.getString("paymentDate"))).toString());
                        Profile.setSubscriptionDueDate(new Date(Long.parseLong(jsonObject.getString("dueDate"))).toString());
                        Profile.setSubscriptionId(jsonObject.getString("id"));

                        Util.showToast(GooglePlayActivity.this, getString(R.string.you_subscribe_successfully));
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path without a confirmed active subscription ends here, showing the status
                // and the buy button again.
                showStatus(getString(R.string.subscription_not_recorded));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The billing connection opened in onCreate is closed when the screen is destroyed.
        billingClient.endConnection();
        super.onDestroy();
    }
}
