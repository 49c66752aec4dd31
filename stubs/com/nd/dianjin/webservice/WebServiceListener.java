// Stand-in for the DianJin ad/offer-wall SDK, which no registry serves.
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	void onResponse(int responseCode, T t);
}
