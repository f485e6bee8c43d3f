// Stand-in for Play Billing's Purchase, read from the purchase's JSON as Play gives it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature is dropped here, unlike Play's Purchase, which keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    /** Play's JSON state 4 is pending (2), 0 is purchased (1). */
    public int getPurchaseState() {
        int state = json.optInt("purchaseState", 1);
        return state == 4 ? 2 : state == 0 ? 1 : 0;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
