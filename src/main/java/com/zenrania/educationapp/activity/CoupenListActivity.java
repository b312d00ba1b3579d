/*
 * Loads every offer from the server once, when the screen opens, and lists them as coupons in a
 * vertical RecyclerView. The response is read as a JSON array. Each element becomes a CouponModel
 * built from its id, percentage and code, and the filled list is handed to a new adapter in one
 * step.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.recycler.CouponListAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.CouponModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoupenListActivity extends BActivity{

    /**
     * getCoupons appends to this list and passes the same list to the adapter.
     */
    ArrayList<CouponModel> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupen_list);
        super.onCreate(savedInstanceState);

        setTitle("Coupons");
        recyclerView = findViewById(R.id.rvCoupon);

        // Tells RecyclerView that adapter content changes never alter its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        getCoupons();

    }


    private void getCoupons() {
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://backend.example:8080/EduAppNew/get/All/offers", null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray jsonArray) throws Exception {
                // An empty array still sets an adapter, which then simply has no rows.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject data = jsonArray.getJSONObject(i);
                    CouponModel couponModel = new CouponModel(data.getString("ofId"),data.getString("percentage"),data.getString("offerCode"));
                    arrayList.add(couponModel);
                }
                CouponListAdapter couponListAdapter = new CouponListAdapter(CoupenListActivity.this,arrayList);
                recyclerView.setAdapter(couponListAdapter);
            }
        });
    }

}
