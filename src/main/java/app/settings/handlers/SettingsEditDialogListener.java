/*
 * Handles the positive button of a text-edit dialog in one of two modes, fixed by which
 * constructor built the listener. Mode 0, from account settings, saves the trimmed input only when
 * it is non-empty and differs from the old value, then shows it in the title view. Mode 1, from
 * profile editing, combines two views into "title (message)", shows it and saves it. Each branch
 * casts host and views back to the types its own constructor took.
 */
package app.settings.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.portugaldating.Profile.ProfileEditActivity;
import com.chat.portugaldating.Settings.AccountSettings;

import java.util.Locale;

import ui.ProfileHost;

public final class SettingsEditDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ProfileHost host;
    public final TextView messageView;
    public final TextView titleView;
    /**
     * In mode 0 this holds the previous value as a CharSequence, and in mode 1 it holds the
     * TextView that shows the result, which is why it is typed Object.
     */
    public final Object valueView;
    public final String prefKey;

    public SettingsEditDialogListener(AccountSettings host, EditText messageView, CharSequence valueView, TextView titleView, String prefKey) {
        this.mode = 0;
        this.host = host;
        this.messageView = messageView;
        this.valueView = valueView;
        this.titleView = titleView;
        this.prefKey = prefKey;
    }

    public SettingsEditDialogListener(ProfileEditActivity host, TextView titleView, TextView messageView, TextView valueView, String prefKey) {
        this.mode = 1;
        this.host = host;
        this.titleView = titleView;
        this.messageView = messageView;
        this.valueView = valueView;
        this.prefKey = prefKey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (this.mode) {
            case 0:

                String value = ((EditText) this.messageView).getText().toString().trim();
                // Whitespace-only input and input equal to the previous value cause no view update
                // and no save.
                if (!value.isEmpty() && !value.equals(this.valueView.toString())) {
                    this.titleView.setText(value);
                    ((AccountSettings) this.host).saveField(this.prefKey, value);
                }

                return;
            default:
                // Locale.US keeps the formatting independent of device settings. For title "X" and
                // message "Y" the saved text is "X (Y)".
                String text = String.format(Locale.US, "%s (%s)", this.titleView.getText(), this.messageView.getText());
                ((TextView) this.valueView).setText(text);
                ((ProfileEditActivity) this.host).saveField(this.prefKey, text);

        }

    }
}
