package com.prinorex.casinostar;

import android.app.Activity;

import com.android.vending.billing.PlayStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinorex.carsino.star.sdk.FatherSDK;

/** The app's SDK: FatherSDK with the Play store. */
public class Buy extends FatherSDK {
	PlayStore store;

	public void init(Activity activity) {
		super.init(activity);
		store = new PlayStore();
	}

	/** Buys the order's "productId"; Lua gets errorcode 0 when it is paid, 123 when not. */
	public void pay(JsonObject order, final Integer function) {
		store.purchase(order.get("productId").getAsString(), new PlayStore.PurchaseListener() {
			public void onPurchaseFinished(String productId, boolean paid) {
				JsonObject info = new JsonObject();
				info.addProperty("errorcode", paid ? 0 : 123);
				info.addProperty("productId", productId);
				callLua(function, info.toString());
			}
		});
	}

	/** Lua gets the product ids of the purchases paid and not yet delivered, as a JSON array. */
	public void rePay(String data, Integer function) {
		callLua(function, new Gson().toJson(store.getUndeliveredPurchases()));
	}
}
