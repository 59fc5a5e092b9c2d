/*
 * Runs a purchase as a chain of Play Billing callbacks started by the buy button. connect builds a
 * new client and opens a connection, and a successful setup queries the product named by productId
 * and productType. The first returned details launch the flow. Play then answers through
 * onPurchasesUpdated, which passes each purchased item to grant. PurchasePoints changes only the
 * product fields and grant, and every step hands answers other than OK to show.
 */
package com.bradano.skinify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Buys the VIP subscription through Play Billing: connects, queries the product, launches the
 * flow; a purchased subscription is acknowledged and then sets the user's scope to 2. Any other
 * answer is shown in a toast. PurchasePoints does the same for its points pack.
 */
public class Subscription extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Package-private so PurchasePoints can replace them in its onCreate; queryProduct reads them
     * only after the button is pressed.
     */
    String productId = "vip_badge";
    String productType = BillingClient.SkuType.SUBS;
    /**
     * Rebuilt on every press of buy; grant in either class uses this field, so it acts on the
     * client that was built most recently.
     */
    BillingClient billingClient;
    Button buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        buy = findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
    }

    private void connect() {
        // enablePendingPurchases lets Play report pending purchases. onPurchasesUpdated does not
        // grant them, because only the PURCHASED state reaches grant.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProduct();
                } else {
                    show(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only shows a toast; the next press of buy builds a new client and
                // connects again.
                Toast.makeText(Subscription.this, "Billing service disconnected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void queryProduct() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId)).setType(productType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, List<SkuDetails> skuDetails) {
                // A null or empty details list, for example for an unknown product ID, falls
                // through to show(result). If the response code is still OK there, show displays
                // nothing.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
                    // The value launchBillingFlow returns only says whether the flow started. A
                    // started flow returns OK, which show ignores.
                    show(billingClient.launchBillingFlow(Subscription.this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build()));
                } else {
                    show(result);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        // Errors and cancellations go to show; an OK answer with a null list also returns here,
        // and then show displays nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            show(result);
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases in any other state, such as pending, are skipped and get nothing.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                grant(purchase);
            }
        }
    }

    /** Acknowledges the subscription, then makes the signed-in user a VIP. */
    void grant(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                // Scope is written only after Play confirms the acknowledgement, so a failed
                // acknowledgement leaves the user's scope unchanged.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    userRef().child("scope").setValue(2);
                    Toast.makeText(Subscription.this, "You are now a VIP", Toast.LENGTH_SHORT).show();
                } else {
                    show(result);
                }
            }
        });
    }

    /**
     * Precondition: a Firebase user must be signed in, because getUid is called on
     * getCurrentUser() without a null check.
     */
    DatabaseReference userRef() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return FirebaseDatabase.getInstance().getReference("skinify-users").child(user.getUid());
    }

    /** Shows any answer but OK (the launched flow reports its outcome in onPurchasesUpdated). */
    void show(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // For example, response code 3 with the library's debug message gives the text that
            // BillingTest expects: "Billing error 3: " followed by the message.
            Toast.makeText(this, "Billing error " + result.getResponseCode() + ": " + result.getDebugMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
