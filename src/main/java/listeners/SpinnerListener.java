/*
 * Click listener of the single-choice settings dialog. It shows and saves the picked option when
 * it differs from the current one, and closes the dialog in every case.
 */
package listeners;

import android.content.DialogInterface;

import com.chat.portugaldating.Settings.AccountSettings;

/**
 * Saves the option picked in the settings' single-choice dialog.
 */
public final class SpinnerListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AccountSettings settings;
    public final String current;

    public SpinnerListener(int kind, AccountSettings settings, String current) {
        this.kind = kind;
        this.settings = settings;
        this.current = current;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into choiceOptions, so the dialog must list that same array.
        String picked = settings.choiceOptions[which];
        // Picking the option that is already set writes nothing.
        if (!picked.equals(current)) {
            settings.binding.choiceValue.setText(picked);
            // Always saves under FIELD_KEYS[1], whatever kind holds.
            settings.saveField(AccountSettings.FIELD_KEYS[1], picked);
        }
        dialog.dismiss();
    }
}
