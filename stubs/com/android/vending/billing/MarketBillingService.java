// Stand-in for the Market's billing service (not served by any registry): nothing is ever paid
// for, so it refuses every purchase and restores nothing.
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingService extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		boolean purchase = "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"));
		response.putInt("RESPONSE_CODE", purchase ? RESULT_USER_CANCELED : RESULT_OK);
		return response;
	}
}
