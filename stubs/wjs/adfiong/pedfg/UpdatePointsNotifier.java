// Stand-in for the Waps ad/offer-wall SDK, which no registry serves.
package wjs.adfiong.pedfg;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int point);
	void getUpdatePointsFailed(String error);
}
