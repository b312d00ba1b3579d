/*
 * Lists the payments of the signed-in user, or of the child when the user is a parent. onCreate
 * binds a ListView to an ArrayAdapter over the shared payments list and then calls loadPayments.
 * loadPayments refills that list from a GET response, refreshes the adapter and shows the
 * empty-state view only when no rows came back.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The payments made for the signed-in user (a parent sees the child's): what each was for, the
 * amount and the date, newest as the server sends them.
 */
public class PaymentDetails extends BActivity {
    /**
     * The adapter and the response handler share this list. The adapter reads it in place, so it
     * is cleared and refilled but never reassigned.
     */
    private ArrayList<JSONObject> payments = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;
    private View nullText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        setTitle(R.string.payment_details);

        nullText = findViewById(R.id.null_txt);
        ListView listView = findViewById(R.id.payment_list);
        // The adapter is assigned inside the same expression so the response callback can call
        // notifyDataSetChanged on it. getView is overridden because each row fills three text
        // fields from the JSON object instead of showing its toString.
        listView.setAdapter(adapter = new ArrayAdapter<JSONObject>(this, R.layout.payment_item, payments) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row passed in by the list is reused, and a new one is inflated only
                // when there is none.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.payment_item, parent, false);
                }
                JSONObject payment = getItem(position);
                ((TextView) view.findViewById(R.id.payment_description)).setText(payment.optString("description"));
                ((TextView) view.findViewById(R.id.payment_amount)).setText(getString(R.string.rs) + " " + payment.optString("amount"));
                ((TextView) view.findViewById(R.id.payment_date)).setText(payment.optString("paymentDate"));
                return view;
            }
        });

        loadPayments();
    }

    private void loadPayments() {
        HashMap<String, String> params = new HashMap<>();
        // For a parent the request carries the child's id, so the server returns the child's
        // payments.
        params.put("userId", Profile.isParent() ? Profile.getChildId() : Profile.getUserId());

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/get/payment-details", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {
                // The list is cleared before the error check, so an error response shows the empty
                // text rather than stale rows.
                payments.clear();
                if (!jsonObject.getBoolean("error")) {
                    JSONArray result = jsonObject.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        payments.add(result.getJSONObject(i));
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty text is shown only when the refilled list has no rows.
                nullText.setVisibility(payments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
