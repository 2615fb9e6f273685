package app.pay.model;

/**
 * A Google Play purchase as it is sent for verification; orderId is Google's order id.
 */
public class PurchaseRecord {

    public String packageName;
    public String productId;
    public String purchaseTime;
    public String purchaseState;
    public String purchaseToken;
    public String orderId;
    public String signature;
}
