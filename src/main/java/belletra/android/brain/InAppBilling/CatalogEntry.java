/*
 * Lists the fixed catalog of purchasable products, each entry pairing a product ID with a
 * display-name string resource, a state and an optional storage file. SavePaidApp records the
 * paid-app state by writing it as decimal text to that entry's file through FileService.
 */
package belletra.android.brain.InAppBilling;

import android.content.Context;

import belletra.android.brain.FileService;
import belletra.android.brain.R;

public class CatalogEntry {

    /** ON */
    public static final int PAID_APP_ON = 1;
    /** OFF */
    public static final int PAID_APP_OFF = 0;
    /** アイテムID */
    public static final String PAID_APP_ID = "paid_app";
    /** ファイル名 */
    public static final String PAID_APP_FILE_NAME = "paid_app.txt";

    /**
     * Only the paid-app entry has a real state and a file name; the four android.test entries use
     * state -1 and a null file name.
     */
    public static final CatalogEntry[] CATALOG = new CatalogEntry[] {
        new CatalogEntry(PAID_APP_ID,
                R.string.paid_app_name, CatalogEntry.PAID_APP_ON, PAID_APP_FILE_NAME),
        new CatalogEntry("android.test.purchased", 
                R.string.android_test_purchased, -1, null),
        new CatalogEntry("android.test.canceled", 
                R.string.android_test_canceled, -1, null),
        new CatalogEntry("android.test.refunded", 
                R.string.android_test_refunded, -1, null),
        new CatalogEntry("android.test.item_unavailable", 
                R.string.android_test_item_unavailable, -1, null),

    };

    /** 商品ID */
    public String productId;
    /** 名前 */
    public int nameId;
    public int state;
    public String fileName;

    public CatalogEntry(String productId, int nameId, int state, String fileName) {
        this.productId = productId;
        this.nameId = nameId;
        this.state = state;
        this.fileName = fileName;
    }

    public static final void SavePaidApp(Context context, int state) {
    	try {
    		FileService fd = new FileService(context);
    		// The state is stored as text, so PAID_APP_ON is written as "1"; any exception is
    		// printed and dropped, and callers cannot tell whether the save worked.
    		fd.save(PAID_APP_FILE_NAME, String.valueOf(state));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
