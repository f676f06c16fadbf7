/*
 * Drives the donation screens end to end. Each wallet test signs in a user, opens
 * DonationActivity, types an amount and reads back the latest toast. It then checks wallet_credit
 * in the users document and the donators document with the same id, which copies the name and
 * thumbnail and accumulates the donated total. Product buttons go through Billing, which refuses a
 * purchase until payNextPurchase marks one as paid. The last test seeds a ranked donators list and
 * feeds DonatorsResultListener failures directly, to check how refresh errors and first-load
 * errors are shown.
 */
package com.chat.portugaldating.Donators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testing.Screens.idle;
import static testing.Screens.layOut;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import billing.Billing;

import com.chat.portugaldating.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import donation.DonatorsResultListener;
import donation.TierViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest {
    private static DocumentReference doc(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id);
    }

    /**
     * Takes alternating names and values, so ("a", 1, "b", 2) gives {a=1, b=2}; an odd argument
     * count reads past the end of the array and throws.
     */
    private static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return fields;
    }

    /**
     * Signs in first so that the activity, built and taken through setup here, finds this uid as
     * the current user; idle then lets its loads finish before any assertion.
     */
    private static DonationActivity open(String uid) {
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the most recent toast, which is how the screen reports both success and every
     * refusal below.
     */
    private static String donate(DonationActivity activity, String amount) {
        activity.views.amountInput.setText(amount);
        activity.views.donateButton.performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aWalletDonationMovesCreditToTheDonatorRecord() {
        doc("users", "d-1").set(fields("user_name", "Rita", "user_thumb", "http://localhost/t.png", "wallet_credit", 30.0));
        DonationActivity activity = open("d-1");
        // The credit is shown to two decimals, so the stored 30.0 reads as "30.00".
        assertEquals(activity.getString(R.string.wallet_credit, "30.00"), activity.views.statusText.getText().toString());

        assertEquals(activity.getString(R.string.donation_success), donate(activity, "12.5"));
        // 12.5 is taken from the 30.0 wallet, leaving 17.5.
        assertEquals(17.5, doc("users", "d-1").get().getResult().getDouble("wallet_credit"), 0);
        DocumentSnapshot donator = doc("donators", "d-1").get().getResult();
        assertEquals("Rita", donator.getString("user_name"));
        assertEquals("http://localhost/t.png", donator.getString("user_thumb"));
        assertEquals(12.5, donator.getDouble("donate"), 0);
        assertEquals(activity.getString(R.string.wallet_credit, "17.50"), activity.views.statusText.getText().toString());

        // A second donation adds to the donators total rather than replacing it: 12.5 + 2.5 =
        // 15.0.
        donate(activity, "2.5");
        assertEquals(15.0, doc("donators", "d-1").get().getResult().getDouble("donate"), 0);

        // Blank, non-numeric, zero and more-than-available amounts are each refused with their own
        // message, and the two checks after them show that none of these attempts changed either
        // document.
        assertEquals(activity.getString(R.string.amount_empty), donate(activity, " "));
        assertEquals(activity.getString(R.string.amount_not_number), donate(activity, "abc"));
        assertEquals(activity.getString(R.string.amount_invalid), donate(activity, "0"));
        assertEquals(activity.getString(R.string.donation_failed) + activity.getString(R.string.insufficient_credit),
                donate(activity, "100"));
        assertEquals(15.0, doc("users", "d-1").get().getResult().getDouble("wallet_credit"), 0);
        assertEquals(15.0, doc("donators", "d-1").get().getResult().getDouble("donate"), 0);
    }

    @Test
    public void aDonationWithoutAUserDocumentFails() {
        DonationActivity activity = open("d-missing");
        assertEquals(activity.getString(R.string.donation_failed) + activity.getString(R.string.user_not_found),
                donate(activity, "5"));
        // With no users document, the donation fails before any donators document is written.
        assertFalse(doc("donators", "d-missing").get().getResult().exists());
    }

    @Test
    public void aProductButtonBuysThroughBilling() {
        DonationActivity activity = open("d-2");
        activity.findViewById(R.id.donate_5).performClick();
        idle();
        // Billing reports the purchase as unpaid, and the screen appends that reason to its
        // general failure text.
        assertEquals(activity.getString(R.string.general_failure) + "Purchase not paid", ShadowToast.getTextOfLatestToast());

        // Only the next purchase of this product id is marked as paid, so the second click
        // succeeds.
        Billing.payNextPurchase("donate_5");
        activity.findViewById(R.id.donate_5).performClick();
        idle();
        assertEquals(activity.getString(R.string.payment_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donatorsAreListedHighestFirstAndFailuresAreShown() {
        // Other tests' donators give less, so these three lead the list.
        doc("donators", "x1").set(fields("user_name", "Low", "donate", 1000.0));
        doc("donators", "x2").set(fields("user_name", "High", "donate", 5000.0));
        doc("donators", "x3").set(fields("user_name", "Mid", "donate", 2000.0));
        DonatorsActivity activity = Robolectric.buildActivity(DonatorsActivity.class).setup().get();
        idle();
        RecyclerView list = activity.list;
        layOut(list);
        assertEquals("High", ((TierViewHolder) list.findViewHolderForAdapterPosition(0)).binding.nameText.getText().toString());
        assertEquals("Mid", ((TierViewHolder) list.findViewHolderForAdapterPosition(1)).binding.nameText.getText().toString());
        assertEquals("Low", ((TierViewHolder) list.findViewHolderForAdapterPosition(2)).binding.nameText.getText().toString());
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        // Passing true as the second argument only stops the refresh spinner and keeps the error
        // view hidden; passing false shows the error view and hides the list.
        activity.swipeRefresh.setRefreshing(true);
        new DonatorsResultListener(activity, true, 1).accept(new Exception("offline"));
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertEquals(View.GONE, activity.errorView.getVisibility());
        new DonatorsResultListener(activity, false, 1).accept(new Exception("offline"));
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.GONE, activity.list.getVisibility());
    }
}
