// Stand-in for the DianJin ad/offer-wall SDK, which no registry serves. The M-coin account is kept
// here and starts unpaid, at 0; only a test sets balance.
package com.nd.dianjin;

import android.content.Context;
import android.widget.Toast;

import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {
	public enum Oriention { SENSOR }
	public enum OfferWallStyle { ORANGE }

	public static Context mContext;
	public static float balance;
	private static int lastActionId;

	public static void initialize(Context context) {
		mContext = context;
	}
	public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
		// This stub only shows a toast, where the SDK opens an offer wall; the tests check this
		// text.
		Toast.makeText(context, "点金积分墙", Toast.LENGTH_SHORT).show();
	}
	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		listener.onResponse(0, balance);
	}
	public static void consume(Context context, float amount, WebServiceListener<Integer> listener) {
		if (balance < amount) {
			listener.onResponse(6002, null);
			return;
		}
		balance -= amount;
		listener.onResponse(0, ++lastActionId);
	}
	public static void destroy() {
		mContext = null;
	}
}
