// Stand-in for Google Play Billing (not served; billing services are not rebuilt). Every purchase
// answers unpaid. Only a test's own call to payNextPurchase makes the next purchase of a product
// succeed, with a purchase token.
package billing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Billing {
    private static final Set<String> paidProducts = ConcurrentHashMap.newKeySet();

    private Billing() {
    }

    /** The purchase token of a paid purchase; fails when the purchase is not paid. */
    public static Task<String> purchase(String productId) {
        if (paidProducts.remove(productId)) {
            return Tasks.forResult(UUID.randomUUID().toString());
        }
        return Tasks.forException(new Exception("Purchase not paid"));
    }

    /** For tests only. */
    public static void payNextPurchase(String productId) {
        paidProducts.add(productId);
    }
}
