// Stand-in for the Waps ad/offer-wall SDK, which no registry serves. The points account is kept
// here and starts unpaid, at 0; only a test sets points.
package wjs.adfiong.pedfg;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	public static int points;
	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}
	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}
	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (points < amount) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("积分", points);
	}
	public void showOffers(Context context) {
		// These stub walls only show toasts, where the SDK opens offer walls; the tests match the
		// 万普 prefix they share.
		Toast.makeText(context, "万普积分墙", Toast.LENGTH_SHORT).show();
	}
	public void showAppOffers(Context context) {
		Toast.makeText(context, "万普应用墙", Toast.LENGTH_SHORT).show();
	}
	public void showGameOffers(Context context) {
		Toast.makeText(context, "万普游戏墙", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void finalize() {
		instance = null;
	}
}
