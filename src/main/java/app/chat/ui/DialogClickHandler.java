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
 * 对话框确认按钮处理，kind 区分不同对话框
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object view;
    public final Object key;
    public final Object extra;
    public final int kind;

    /**
     * This constructor always uses kind 1. The five-argument constructor takes extra before key,
     * and what each slot holds depends on kind.
     */
    public DialogClickHandler(AdminUserEditor owner, EditText view, String key, String extra) {
        this.kind = 1;
        this.owner = owner;
        this.view = view;
        this.key = key;
        this.extra = extra;
    }

    public DialogClickHandler(Object owner, Object view, Object extra, Object key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        switch (kind) {
            case 0:
                AdminUserEditor v = (AdminUserEditor) owner;
        Calendar c = Calendar.getInstance();
        int y = ((DatePicker) view).getYear(), m = ((DatePicker) view).getMonth(), d2 = ((DatePicker) view).getDayOfMonth();
        TimePicker t = (TimePicker) extra;
        // Seconds are set to zero, and milliseconds keep their value from getInstance. DatePicker
        // months are zero-based, as Calendar.set expects.
        c.set(y, m, d2, t.getCurrentHour(), t.getCurrentMinute(), 0);
        v.updateDateField((String) key, c.getTime());
            break;
            case 1:
                AdminUserEditor ux = (AdminUserEditor) owner;
        // The value is trimmed, so whitespace-only input counts as empty and nothing is written.
        String value = ((EditText) view).getText().toString().trim();
        if (value.isEmpty()) {
            Toast.makeText(ux.context, "Cannot be empty", Toast.LENGTH_SHORT).show();
        } else {
            String k = (String) extra;
            // For example, "user_name" gives "USER NAME updated", and that key also updates the
            // visible name.
            String msg = k.replace("_", " ").toUpperCase() + " updated";
            ux.updateField((String) key, k, value, msg);
            if ("user_name".equals(k)) ux.binding.nameView.setText(value);
        }
            break;
            case 2:
                ProfileEditActivity pe2 = (ProfileEditActivity) owner;
        String country = ((EditText) view).getText().toString().trim();
        if (country.isEmpty()) {
            pe2.showToast(R.string.input_empty);
        } else {
            ((TextView) extra).setText(country);
            pe2.updateField((String) key, country);
        }
            break;
            case 3:
                ProfileEditActivity pe = (ProfileEditActivity) owner;
        AbsListView lv = ((AlertDialog) d).getListView();
        if (lv != null) {
            // With no checked row pos is -1, and nothing is saved.
            int pos = lv.getCheckedItemPosition();
            if (pos == -1) {
                pe.showToast(R.string.input_empty);
            } else {
                String[] options = (String[]) extra;
                String selected = options[pos];
                ((TextView) view).setText(selected);
                pe.updateField((String) key, options[pos]);
            }
        }
            break;
            default:
                ProfileEditActivity pe3 = (ProfileEditActivity) owner;
        StringBuilder sb = new StringBuilder();
        ArrayList<Integer> sel = (ArrayList<Integer>) view;
        // The chosen texts are joined in selection order with ", ". For example, indices [2, 0]
        // give options[2] + ", " + options[0].
        for (int j = 0; j < sel.size(); j++) {
            sb.append(((String[]) extra)[sel.get(j)]);
            if (j < sel.size() - 1) sb.append(", ");
        }

        String langResult = sb.toString();
        if (langResult.isEmpty()) {
            pe3.showToast(R.string.input_empty);
        } else {
            ((TextView) key).setText(langResult);
            pe3.updateField("user_language", langResult);
        }
        // The selection is cleared in both branches, whether or not a value was saved.
        sel.clear();
        pe3.languageSelection.setValue(sel);
            break;
        }
    }
}
