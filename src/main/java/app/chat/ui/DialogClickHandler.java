/*
 * Confirm-button handler shared by several edit dialogs, where kind decides how owner, view, key
 * and extra are cast and used. Kinds 0 and 1 save a date-time or a text field through an
 * AdminUserEditor. Kinds 2 and 3 save typed country text or a single-choice pick through a
 * ProfileEditActivity, and any other kind joins multi-choice language picks. Empty input shows a
 * toast instead of saving. The fields are plain Objects, so a wrong pairing of kind and arguments
 * fails with a ClassCastException only when the button is clicked.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.chat.portugaldating.Profile.ProfileEditActivity;
import com.chat.portugaldating.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles a dialog's confirm button; kind picks the dialog.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object view;
    public final Object key;
    public final Object extra;
    public final int kind;

    /**
     * Form for kind 1: extra holds the field name, and key is the value passed first to
     * updateField.
     */
    public DialogClickHandler(AdminUserEditor owner, EditText view, String key, String extra) {
        this.kind = 1;
        this.owner = owner;
        this.view = view;
        this.key = key;
        this.extra = extra;
    }

    /**
     * General form; note that extra comes before key in the parameter list.
     */
    public DialogClickHandler(Object owner, Object view, Object extra, Object key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                AdminUserEditor editor = (AdminUserEditor) owner;
                // Seconds are set to 0, but milliseconds keep the current time's value because the
                // Calendar is not cleared.
                Calendar c = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so the month passes through
                // unchanged.
                int y = ((DatePicker) view).getYear(), m = ((DatePicker) view).getMonth(), d = ((DatePicker) view).getDayOfMonth();
                TimePicker t = (TimePicker) extra;
                c.set(y, m, d, t.getCurrentHour(), t.getCurrentMinute(), 0);
                editor.updateDateField((String) key, c.getTime());
                break;
            }
            case 1: {
                AdminUserEditor editor = (AdminUserEditor) owner;
                // The text is trimmed, so whitespace-only input counts as empty.
                String value = ((EditText) view).getText().toString().trim();
                if (value.isEmpty()) {
                    Toast.makeText(editor.context, "Cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    String k = (String) extra;
                    // Example: field "user_name" gives the message "USER NAME updated", and it
                    // also refreshes the displayed name.
                    String msg = k.replace("_", " ").toUpperCase() + " updated";
                    editor.updateField((String) key, k, value, msg);
                    if ("user_name".equals(k)) editor.binding.nameView.setText(value);
                }
                break;
            }
            case 2: {
                ProfileEditActivity profile = (ProfileEditActivity) owner;
                // The text is trimmed. When it is not empty, the label is updated before the value
                // is saved under key.
                String country = ((EditText) view).getText().toString().trim();
                if (country.isEmpty()) {
                    profile.showToast(R.string.input_empty);
                } else {
                    ((TextView) extra).setText(country);
                    profile.updateField((String) key, country);
                }
                break;
            }
            case 3: {
                ProfileEditActivity profile = (ProfileEditActivity) owner;
                // Reads the checked row from the dialog's list; -1 means nothing was picked, and a
                // null list does nothing.
                AbsListView lv = ((AlertDialog) dialog).getListView();
                if (lv != null) {
                    int pos = lv.getCheckedItemPosition();
                    if (pos == -1) {
                        profile.showToast(R.string.input_empty);
                    } else {
                        String[] options = (String[]) extra;
                        String selected = options[pos];
                        ((TextView) view).setText(selected);
                        profile.updateField((String) key, options[pos]);
                    }
                }
                break;
            }
            default: {
                // view holds the picked indexes and extra the options. Example: picks [2, 0] over
                // options [a, b, c] give "c, a", in pick order.
                ProfileEditActivity profile = (ProfileEditActivity) owner;
                StringBuilder sb = new StringBuilder();
                ArrayList<Integer> sel = (ArrayList<Integer>) view;
                for (int j = 0; j < sel.size(); j++) {
                    sb.append(((String[]) extra)[sel.get(j)]);
                    if (j < sel.size() - 1) sb.append(", ");
                }

                String langResult = sb.toString();
                if (langResult.isEmpty()) {
                    profile.showToast(R.string.input_empty);
                } else {
                    ((TextView) key).setText(langResult);
                    profile.updateField("user_language", langResult);
                }
                // The selection is cleared and pushed to languageSelection even when empty input
                // only showed a toast.
                sel.clear();
                profile.languageSelection.setValue(sel);
                break;
            }
        }
    }
}
