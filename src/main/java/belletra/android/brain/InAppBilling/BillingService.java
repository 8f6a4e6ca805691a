package belletra.android.brain.InAppBilling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Talks to the Market's billing service: sends purchase and restore requests and saves the paid
 * app once an answer reports it as bought.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";
    private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String MARKET_PACKAGE = "com.android.vending";
    private static final int API_VERSION = 1;
    private static final int RESULT_OK = 0;

    private Context mContext;
    private IMarketBillingService mService;
    /** True once bindService accepted the bind. */
    private boolean mBound;
    /** True once the bind is answered; mService is then null when billing is unavailable. */
    private boolean mConnected;
    /** Requests made before the connection, sent once it is made. */
    private final LinkedList<Bundle> mPending = new LinkedList<Bundle>();

    public void setContext(Context context) {
        mContext = context;
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(MARKET_PACKAGE);
        try {
            mBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "Security exception: " + e);
        }
    }

    /** Asks to buy productId; false when billing is unavailable or the request is refused. */
    public boolean requestPurchase(String productId) {
        Bundle request = makeRequest("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        return send(request);
    }

    /** Asks for the items already bought. */
    public boolean restoreTransactions() {
        return send(makeRequest("RESTORE_TRANSACTIONS"));
    }

    private Bundle makeRequest(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", API_VERSION);
        request.putString("PACKAGE_NAME", mContext.getPackageName());
        return request;
    }

    private boolean send(Bundle request) {
        if (!mBound) {
            return false;
        }
        if (!mConnected) {
            mPending.add(request);
            return true;
        }
        if (mService == null) {
            return false;
        }
        Bundle response;
        try {
            response = mService.sendBillingRequest(request);
        } catch (RemoteException e) {
            Log.e(TAG, "Billing request failed: " + e);
            return false;
        }
        if (response.getInt("RESPONSE_CODE", -1) != RESULT_OK) {
            return false;
        }
        ArrayList<String> items = response.getStringArrayList("PURCHASED_ITEMS");
        if (items != null && items.contains(CatalogEntry.PAID_APP_ID)) {
            CatalogEntry.SavePaidApp(mContext, CatalogEntry.PAID_APP_ON);
            PurchaseController.purchaseComplete();
        }
        return true;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        mConnected = true;
        while (!mPending.isEmpty()) {
            send(mPending.poll());
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
