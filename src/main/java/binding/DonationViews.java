/*
 * Inflates the donation layout once and looks up its amount input, donate button and status text.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.portugaldating.R;

/**
 * Views of layout activity_donation.
 */
public final class DonationViews {
    public final View root;
    public final EditText amountInput;
    public final Button donateButton;
    public final TextView statusText;

    private DonationViews(View root) {
        this.root = root;
        this.amountInput = root.findViewById(R.id.amount_input);
        this.donateButton = root.findViewById(R.id.donate_button);
        this.statusText = root.findViewById(R.id.status_text);
    }

    public static DonationViews inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, and DonationActivity installs the root with
        // setContentView.
        return new DonationViews(inflater.inflate(R.layout.activity_donation, null, false));
    }
}
