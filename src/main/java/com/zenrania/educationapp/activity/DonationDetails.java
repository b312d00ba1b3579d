/*
 * Shows one donation cause whose title, description, image address and id all come from the
 * launching intent, and lets the user donate an amount to it. Tapping the donate button posts the
 * user id, donation id and amount as multipart form fields. When the server answers with result
 * "success", it opens DonationSuccess with the amount and title, then clears the amount field. Any
 * other result leaves the screen unchanged.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.squareup.picasso.Picasso;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class DonationDetails extends BActivity{
    TextView title,description;
    ImageView image;
    EditText amount;
    View submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_details);

        description = findViewById(R.id.descr_dd);
        image = findViewById(R.id.image_dd);
        amount = findViewById(R.id.amount);
        submit = findViewById(R.id.donate_btn);

        setTitle(getIntent().getStringExtra("title"));
        description.setText(getIntent().getStringExtra("descr"));
        // Picasso fetches the image from the address in the intent and places it into the view
        // asynchronously.
        Picasso.with(this).load(getIntent().getStringExtra("imageUrl")).into(image);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission goes ahead only when the value derived from the entered text is
                // greater than zero; otherwise the tap does nothing.
                if (To.Int(amount.getText().toString())>0)
                submitDonation();
            }
        });


    }

    private void submitDonation() {
        MultipartEntity entity = null;
        try {

            // StringBody's constructor declares an encoding exception, so the parts are added
            // inside the try.
            entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            entity.addPart("donationId", new StringBody(getIntent().getStringExtra("donationId")));
            entity.addPart("amount",new StringBody(amount.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();

        }
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://backend.example:8080/EduAppNew/donate/amount", entity, false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {


                Log.i("yResult",jsonObject.toString());
                if(jsonObject.getString("result").equals("success")) {

                    Intent okIntext = new Intent(DonationDetails.this,DonationSuccess.class);
                    // The amount is read here, before the field is cleared below, so the success
                    // screen receives the entered text.
                    okIntext.putExtra("amount",amount.getText().toString());
                    okIntext.putExtra("orgs",getIntent().getStringExtra("title"));

                    startActivity(okIntext);

                    amount.setText("");
                }
            }
        });
    }
}
