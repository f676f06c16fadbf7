/*
 * Listens to the birth-date pickers and shows the resulting age as, for example, "(23 yrs)" each
 * time any picker turns.
 */
package listeners;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.chat.portugaldating.Settings.AccountSettings;

/**
 * Shows the age that the birth date pickers give while they turn.
 */
public final class NumberPickerListener implements NumberPicker.OnValueChangeListener {
    public final int kind;
    public final AccountSettings settings;
    public final TextView previewText;

    public NumberPickerListener(int kind, AccountSettings settings, TextView previewText) {
        this.kind = kind;
        this.settings = settings;
        this.previewText = previewText;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        AccountSettings s = settings;
        // Reads all three pickers instead of newValue, so one listener serves the day, month and
        // year pickers alike.
        int age = s.calculateAge(s.dayPicker.getValue(), s.monthPicker.getValue(), s.yearPicker.getValue());
        previewText.setText("(" + age + " yrs)");
    }
}
