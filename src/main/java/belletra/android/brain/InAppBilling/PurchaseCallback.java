/*
 * Abstract listener that PurchaseController invokes when a purchase completes.
 */
package belletra.android.brain.InAppBilling;

abstract public class PurchaseCallback {
  /**
   * 購入完了
   */
  public abstract void onPurchaseComplete();
}
