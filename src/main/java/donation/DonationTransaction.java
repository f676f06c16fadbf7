/*
 * Runs as the body of a Firestore transaction that takes the given amount from the user's
 * wallet_credit and adds it to the running donate total in the donator document. It reads both
 * documents first, then checks the user, then writes. Each failed check throws a RuntimeException
 * carrying a localized message, which aborts the transaction before any write. On success it
 * returns null.
 */
package donation;

import android.content.Context;

import com.chat.portugaldating.Donators.DonationActivity;
import com.chat.portugaldating.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;

public final class DonationTransaction implements Transaction.Function {

    public final double amount;
    public final DocumentReference donatorRef;
    public final DocumentReference userRef;
    public final DonationActivity activity;

    public DonationTransaction(DonationActivity activity, DocumentReference user, DocumentReference donator, double d) {
        this.activity = activity;
        this.userRef = user;
        this.donatorRef = donator;
        this.amount = d;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        String[] strings = DonationActivity.STRINGS;
        Context context = activity;
        DocumentReference user = this.userRef;
        // Both reads come before any write, as Firestore transactions require all reads to happen
        // before writes.
        DocumentSnapshot snapshot = transaction.get(user);
        DocumentReference donator = this.donatorRef;
        DocumentSnapshot snapshot2 = transaction.get(donator);
        if (!snapshot.exists()) {
            throw new RuntimeException(context.getString(R.string.user_not_found));
        }
        String string = snapshot.getString("user_name");
        String string2 = snapshot.getString("user_thumb");
        Double d = snapshot.getDouble("wallet_credit");
        // A null or empty user_name aborts, because the name is copied into a new donator document
        // below.
        if (string == null || string.isEmpty()) {
            throw new RuntimeException(context.getString(R.string.user_name_missing));
        }
        // Example: a credit of 10.0 with an amount of 2.5 writes 7.5; a credit of 2.0 is refused;
        // a credit equal to the amount is allowed and leaves 0.0.
        if (d == null || d.doubleValue() < this.amount) {
            throw new RuntimeException(context.getString(R.string.insufficient_credit));
        }
        transaction.update(user, "wallet_credit", Double.valueOf(d.doubleValue() - this.amount));
        // For an existing donator the amount is added to the old total, and a missing donate field
        // counts as 0.0; for example, 5.0 plus 2.5 writes 7.5.
        if (snapshot2.exists()) {
            Double d2 = snapshot2.getDouble("donate");
            transaction.update(donator, "donate", Double.valueOf(this.amount + (d2 != null ? d2 : 0.0)));
            return null;
        }
        // For a first donation the document is created with the user's name, thumb (which may be
        // null) and the amount as its total.
        HashMap hashMap = new HashMap<>();
        hashMap.put("user_name", string);
        hashMap.put("user_thumb", string2);
        hashMap.put("donate", Double.valueOf(this.amount));
        transaction.set(donator, hashMap);
        return null;
    }
}
