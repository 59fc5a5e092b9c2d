/*
 * Reuses Subscription's connect, query and launch chain for a one-time pack. It sets the product
 * fields before the parent's onCreate and overrides only the grant step. The pack is consumed
 * instead of acknowledged, and only a successful consume leads on to a read of the user's points
 * and a write of the raised total.
 */
package com.bradano.skinify;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Buys the in-app pack points_1000 through Play Billing, as Subscription does; the purchase is
 * consumed and then adds 1000 points to the signed-in user.
 */
public class PurchasePoints extends Subscription {
    static final int PACK_POINTS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The product fields are set before super.onCreate. The buy button is only assigned inside
        // super.onCreate, so its label can only be changed after that call.
        productId = "points_1000";
        productType = BillingClient.SkuType.INAPP;
        super.onCreate(savedInstanceState);
        buy.setText("Buy " + PACK_POINTS + " Points");
    }

    @Override
    void grant(Purchase purchase) {
        // Consuming, instead of acknowledging, finishes the in-app purchase so the same pack can
        // be bought again.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String token) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    show(result);
                    return;
                }
                final DatabaseReference points = userRef().child("points");
                points.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing points node reads as null and counts as 0, so the write stores
                        // 0 + 1000 = 1000; a stored 250 becomes 1250.
                        Integer current = snapshot.getValue(Integer.class);
                        points.setValue((current == null ? 0 : current) + PACK_POINTS);
                        Toast.makeText(PurchasePoints.this, PACK_POINTS + " Points Added", Toast.LENGTH_SHORT).show();
                    }

                    // A cancelled read writes nothing and shows no toast.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }
        });
    }
}
