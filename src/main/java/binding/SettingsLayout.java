/*
 * Inflates the account settings layout and keeps direct references to its value texts and action
 * buttons, so the settings screen can fill and wire them without repeated lookups.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chat.portugaldating.R;

/**
 * Views of layout activity_account_settings.
 */
public final class SettingsLayout {
    public final View root;
    public final TextView firstFieldValue;
    public final TextView choiceValue;
    public final TextView birthDateText;
    public final TextView fifthFieldValue;
    public final TextView locationValue;
    public final View passwordButton;
    public final View bulkDeleteButton;
    public final View deleteButton;
    public final View closeButton;

    /**
     * Every lookup runs against this root, so each id must exist in activity_account_settings or
     * its field stays null.
     */
    private SettingsLayout(View root) {
        this.root = root;
        this.firstFieldValue = root.findViewById(R.id.first_field_value);
        this.choiceValue = root.findViewById(R.id.choice_value);
        this.birthDateText = root.findViewById(R.id.birth_date_text);
        this.fifthFieldValue = root.findViewById(R.id.fifth_field_value);
        this.locationValue = root.findViewById(R.id.location_value);
        this.passwordButton = root.findViewById(R.id.password_button);
        this.bulkDeleteButton = root.findViewById(R.id.bulk_delete_button);
        this.deleteButton = root.findViewById(R.id.delete_button);
        this.closeButton = root.findViewById(R.id.close_button);
    }

    public static SettingsLayout inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, which leaves the root for the
        // caller to set as content.
        return new SettingsLayout(inflater.inflate(R.layout.activity_account_settings, null, false));
    }
}
