/*
 * Shows one purchased inventory item, passed in through Intent extras, and lets the signed-in user
 * ask the backend to redeem it. onCreate fills the views and wires the redeem text to
 * RedeemAlertDialogue, whose confirm button calls redeemProduct. That method posts a form request
 * on the shared Volley queue and reports the outcome only through Toasts. The product and
 * inventory ids reach the request as arguments carried through the click listeners, while the user
 * email, user id and bearer token are read from SessionManager.
 */
package com.bradano.skinify;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bradano.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemPurchase extends AppCompatActivity {

    private ImageView productImage;
    private TextView productName,productPrice,productDescription,pDate,productRedeem,productWear,productAmount;
    private Boolean purchaseStatus = true;
    /**
     * Static and built by the first onCreate, so every instance sends through the same queue and
     * its dispatcher threads are started once.
     */
    private static RequestQueue queue;
    private String productId;
    private Button redeemNowButton;
    /**
     * Holds the most recent confirmation dialog, because each RedeemAlertDialogue call replaces
     * it; the confirm listener dismisses whatever dialog this field holds when it is clicked.
     */
    Dialog MyDialog;
    private SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_purchase);
        // Fullscreen hides the status bar for this screen; the action bar set up below stays
        // visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            getSupportActionBar().setTitle("Redeem Inventory");
        }

        productName = findViewById(R.id.ProductName1);
        productPrice = findViewById(R.id.Product_price1);
        productDescription = findViewById(R.id.product_des);
        pDate = findViewById(R.id.purchase_date1);
        productImage = findViewById(R.id.productImage2);
        productRedeem = findViewById(R.id.product_redeem);

        // getStringExtra returns null for a missing extra, and setText(null) then shows an empty
        // view.
        Intent intent = getIntent();
        String p_name =         intent.getStringExtra("product_name");
        String p_price =        intent.getStringExtra("product_price");
        String p_image =        intent.getStringExtra("product_image");
        String inventory_id =   intent.getStringExtra("inventory_id");
        String product_desc =   intent.getStringExtra("product_description");
        String product_date =   intent.getStringExtra("purchase_date");
        // Kept in a field, while inventory_id stays a local captured by the click listener below;
        // both reach redeemProduct the same way.
        productId = intent.getStringExtra("product_id");

        productName.setText(p_name);
        productPrice.setText(p_price);
        productDescription.setText(product_desc);
        // Keeps only the first ten characters, so the extra must hold at least ten; for an ISO
        // timestamp this leaves the date and drops the time part.
        String newDateStr = product_date.substring(0, 10);
        pDate.setText(newDateStr);
        // Glide loads the image asynchronously and ties the load to this activity's lifecycle.
        Glide.with(this).load(p_image).into(productImage);
        if (queue == null) queue = Volley.newRequestQueue(this, new HurlStack());
        sessionManager = new SessionManager(this);

        productRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login email is passed as userName, so the server receives the email as
                // inventory[user_name].
                RedeemAlertDialogue(productId, inventory_id, sessionManager.getKeyLoginEmail(), sessionManager.getKeyLoginId());
            }
        });
    }

    public void goback(View view) {
        super.onBackPressed();
    }

    public void redeemProduct(String ProductID, String inv_id, String userName, String userID) {
        String url = getString(R.string.backend_url) + "/api/products/redeemProduct";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this callback on the main thread, which is why Toasts
                        // can be shown directly. A status of false shows nothing, and a missing
                        // "status" key throws the JSONException handled below.
                        try {
                            JSONObject jsnobject = new JSONObject(response);
                            Boolean status = jsnobject.getBoolean("status");
                            if (status) {
                                Toast.makeText(getApplicationContext(), "Your Redeem Request Has Been Received, You will receive your items within next 14 days", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null for timeouts and lost connections, so those fall
                        // through to the generic message; only an HTTP 408 reply is reported as
                        // the cooldown.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            Toast.makeText(getApplicationContext(), "14 Days of Cooldown is not passed Yet", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Connection Problem, Try Again Later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // Volley form-encodes this map into the POST body; the bracketed keys group the four
            // values under "inventory".
            @Override
            protected Map<String, String> getParams() {
                // Add your Parameters here
                Map<String, String> params = new HashMap<String, String>();

                params.put("inventory[product_id]", ProductID);
                params.put("inventory[inventory_id]", inv_id);
                params.put("inventory[user_id]", userID);
                params.put("inventory[user_name]", userName);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + sessionManager.getLoginToken());
                return headers;
            }

        };
        // Each attempt waits 60000 ms. DEFAULT_MAX_RETRIES allows one retry, and with a backoff
        // multiplier of 1 the retry's timeout grows to 60000 + 60000 × 1 = 120000 ms, so a slow
        // POST can reach the server twice.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);

    }

    /**
     * Builds a fresh, untitled dialog on each call. Nothing is sent until its button is pressed,
     * and the dialog is dismissed before the request is queued.
     */
    public void RedeemAlertDialogue(String ProductID, String inv_id, String userName, String userID) {
        MyDialog = new Dialog(RedeemPurchase.this);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.setContentView(R.layout.redeemdialogue);

        redeemNowButton = MyDialog.findViewById(R.id.redeemNowButton);
        redeemNowButton.setEnabled(true);
        redeemNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.dismiss();
                redeemProduct(ProductID, inv_id, userName, userID);
            }
        });

        MyDialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the up arrow enabled in onCreate by finishing the activity; the item is still
        // passed to super, whose result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
