/*
 * Keeps a single static PurchaseCallback shared across the process; registering replaces any
 * earlier one, and purchaseComplete forwards only when one is set.
 */
package belletra.android.brain.InAppBilling;

public class PurchaseController {
  private static PurchaseCallback sPurchaseCallback;

  /**
   * コールバックを登録
   */
  public static void regist(PurchaseCallback callback) {
    sPurchaseCallback = callback;
  }

  /**
   * コールバックを削除
   */
  public static void unregist(PurchaseCallback callback) {
    // Clears the field no matter which callback is passed.
    sPurchaseCallback = null;
  }

  /**
   * 購入完了を通知
   */
  public static void purchaseComplete() {
    if (sPurchaseCallback != null) {
      sPurchaseCallback.onPurchaseComplete();
    }
  }

}
