/*
 * Offers donations either as fixed billing products or as an amount the user enters on the donate
 * button. On creation it wires one DonationClickListener per button, each with its own mode
 * number. It then reads the signed-in user's document, and the outcome goes to
 * DonationSuccessListener or DonationFailureListener. A purchase result is wrapped with its
 * product id before reaching the same listener classes.
 */
package com.chat.portugaldating.Donators;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import billing.Billing;

import binding.DonationViews;

import com.chat.portugaldating.R;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import donation.DonationClickListener;
import donation.DonationFailureListener;
import donation.DonationSuccessListener;

import payment.PaymentResult;

import java.util.Locale;

/**
 * Donations: fixed amounts bought through billing, or any amount paid from the wallet credit.
 */
public class DonationActivity extends AppCompatActivity {
    /**
     * The screen's hidden strings table.
     */
    public static final String[] STRINGS = new String[0];

    /**
     * Holds the signed-in user.
     */
    public static final class ViewModel {
        public FirebaseUser user;
    }

    /**
     * The user is set in onCreate, and resetState reads it.
     */
    public final ViewModel viewModel = new ViewModel();
    public DonationViews views;
    public FirebaseFirestore firestore;
    public Double walletCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = DonationViews.inflate(getLayoutInflater());
        setContentView(views.root);
        firestore = FirebaseFirestore.getInstance();
        viewModel.user = FirebaseAuth.getInstance().getCurrentUser();
        views.donateButton.setOnClickListener(new DonationClickListener(this, 1));
        // The products and modes arrays are parallel, so the i-th button gets modes[i], while the
        // donate button takes mode 1.
        int[] products = {R.id.donate_250, R.id.donate_1, R.id.donate_5, R.id.donate_10, R.id.donate_25,
                R.id.donate_50, R.id.donate_100};
        int[] modes = {0, 2, 3, 4, 5, 6, 7};
        for (int i = 0; i < products.length; i++) {
            findViewById(products[i]).setOnClickListener(new DonationClickListener(this, modes[i]));
        }
        // This first call both enables the donate button and starts the first read.
        resetState();
    }

    public void donate(String productId) {
        // The billing token is paired with its product id in a PaymentResult, so the success
        // listener receives both values.
        Billing.purchase(productId)
                .onSuccessTask(token -> Tasks.forResult(new PaymentResult(productId, token)))
                .addOnSuccessListener(this, new DonationSuccessListener(this, 2))
                .addOnFailureListener(this, new DonationFailureListener(this, 2));
    }

    public void updateWallet(double credit) {
        // Locale.US fixes the decimal point, so a credit of 12.5 shows as "12.50" whatever the
        // device locale.
        views.statusText.setText(getString(R.string.wallet_credit, String.format(Locale.US, "%.2f", credit)));
    }

    /**
     * Ready for the next donation: the wallet credit is read again.
     */
    public void resetState() {
        views.donateButton.setEnabled(true);
        // With no signed-in user, the button is still enabled but no read starts.
        if (viewModel.user == null) return;
        firestore.collection("users").document(viewModel.user.getUid()).get()
                .addOnSuccessListener(this, new DonationSuccessListener(this, 0))
                .addOnFailureListener(this, new DonationFailureListener(this, 1));
    }
}
