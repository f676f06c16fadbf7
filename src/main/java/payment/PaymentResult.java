package payment;

/**
 * A paid purchase of a donation product.
 */
public final class PaymentResult {
    public final String productId;
    public final String purchaseToken;

    /**
     * Both values are stored as given. Nothing here checks them.
     */
    public PaymentResult(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
