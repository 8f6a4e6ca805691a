package belletra.android.brain;

import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;

/** For the tests alone: a Market that reports the paid app as bought, on purchase and restore. */
public class PaidMarketBillingService extends IMarketBillingService.Stub {
	final ArrayList<String> requests = new ArrayList<String>();

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		requests.add(request.getString("BILLING_REQUEST"));
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		ArrayList<String> items = new ArrayList<String>();
		items.add("paid_app");
		response.putStringArrayList("PURCHASED_ITEMS", items);
		return response;
	}
}
