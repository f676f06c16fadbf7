/*
 * Routes taps on the account settings screen to one of several actions, chosen by the integer
 * given at construction. The actions open a field edit dialog, start the password, location,
 * bulk-delete or delete screens, finish the screen, offer a single-choice list, or show and
 * confirm a birth-date dialog. The default branch builds that dialog lazily, stores the dialog and
 * its three pickers on the settings object, and puts a second instance with action 6 on the
 * confirm button. Action 6 reads those pickers, so it depends on that branch having run first. It
 * then checks the age, formats the date under the calendar write lock, and pushes the result to
 * the views, the value map, the cache, storage and, when Firestore exists, a background writer.
 */
package app.settings.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.chat.portugaldating.Delete.BulkDeleteActivity;
import com.chat.portugaldating.Delete.DeleteActivity;
import com.chat.portugaldating.R;
import com.chat.portugaldating.Settings.AccountSettings;
import com.chat.portugaldating.Settings.PasswordActivity;
import com.chat.portugaldating.Start.LocationActivity;
import com.chat.portugaldating.java.NumberPicker;

import java.util.Calendar;
import java.util.concurrent.locks.Lock;

import androidx.appcompat.app.AlertDialog;

import listeners.NumberPickerListener;
import listeners.SpinnerListener;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 through 8 have their own cases, and any other value falls
     * through to the birth-date dialog opener.
     */
    public final int action;
    public final AccountSettings settings;

    public SettingsClickListener(AccountSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                AccountSettings current = this.settings;

                // Opens the shared edit dialog for the key at index 4. The view holding the
                // current value is passed so the dialog can show it and compare against it.
                current.showEditDialog(current.binding.fifthFieldValue, AccountSettings.FIELD_KEYS[4], R.string.edit_fifth_field);
                return;
            }
            case 1: {
                AccountSettings current = this.settings;
                Intent intent = new Intent(current, PasswordActivity.class);
                // Sized for exactly the two extras that follow, the email under key 5 and the
                // username under key 6, which the password screen receives.
                Bundle bundle = new Bundle(2);
                String[] keys = AccountSettings.FIELD_KEYS;
                bundle.putString(keys[5], current.accountEmail);
                bundle.putString(keys[6], current.accountUsername);
                intent.putExtras(bundle);
                current.startActivity(intent);
                return;
            }
            case 2:
                // This navigation action and the next two start another screen with no extras and
                // leave this screen on the back stack.
                this.settings.startActivity(new Intent(this.settings, LocationActivity.class));
                return;
            case 3:
                this.settings.startActivity(new Intent(this.settings, BulkDeleteActivity.class));
                return;
            case 4:
                this.settings.startActivity(new Intent(this.settings, DeleteActivity.class));
                return;
            case 5:
                // Finishing the activity returns to whatever started it, much like Back.
                this.settings.finish();
                return;
            case 6: {
                AccountSettings target = this.settings;
                // The age comes from the current picker values. The check below accepts 14 through
                // 85 inclusive, so an age of 13 or 86 only shows a toast and leaves the dialog
                // open.
                int age = target.calculateAge(target.dayPicker.getValue(), this.settings.monthPicker.getValue(), this.settings.yearPicker.getValue());
                if (age >= 14 && age <= 85) {
                    int day = target.dayPicker.getValue();
                    int month = target.monthPicker.getValue();
                    int year = target.yearPicker.getValue();
                    Calendar calendar = target.birthCalendar;
                    StringBuilderPool pool = target.builderPool;

                    // Failures are ignored here; the dialog is closed either way.
                    try {
                        // Reuses a pooled builder when one is available and otherwise allocates
                        // one with capacity 16. The outer finally hands it back to the pool either
                        // way.
                        StringBuilder pooled = pool.builders.poll();
                        StringBuilder builder = pooled == null ? new StringBuilder(16) : pooled;
                        try {
                            // Write side of the same lock whose read side the default branch holds
                            // while it reads the current year.
                            Lock lock = target.calendarLock.writeLock();
                            lock.lock();
                            try {
                                // Picker months run from 1 to 12, while Calendar months start at
                                // 0. So picker value 3 becomes Calendar index 2, which is March.
                                calendar.set(year, month - 1, day);
                                String date = target.dateFormat.format(calendar.getTime());
                                builder.setLength(0);
                                // Produces text of the form "(30 yrs) " followed by the formatted
                                // date. The default branch parses everything after ") " back as
                                // three hyphen-separated numbers, so this layout, the date format
                                // and that parser must stay in step.
                                builder.append('(').append(age).append(" yrs) ").append(date);
                                target.binding.birthDateText.setText(builder);
                                ArrayMap update = new ArrayMap(2);
                                String[] keys = AccountSettings.FIELD_KEYS;
                                update.put(keys[2], date);
                                update.put(keys[3], String.valueOf(age));
                                // Date (key 2) and age (key 3) are merged into the in-memory
                                // values. Fields 2 and 3 are then flagged in changedFields, which
                                // the preference writer in SettingsLoadTask reads to decide which
                                // fields to persist.
                                target.values.putAll(update);
                                SparseBooleanArray changed = target.changedFields;
                                changed.put(2, true);
                                changed.put(3, true);
                                target.updateCache(keys[2], date);
                                target.updateCache(keys[3], String.valueOf(age));
                                target.storeValue(keys[2], date);
                                target.storeValue(keys[3], String.valueOf(age));
                                target.scheduleLocalSave();
                                // Profile sync runs only when isSyncedKey accepts the age key.
                                if (AccountSettings.isSyncedKey(keys[3])) {
                                    target.syncProfile();
                                }

                                // The remote write runs on the executor, off the click thread.
                                // Without a Firestore instance it is skipped, but every local
                                // update above has already happened.
                                if (target.firestore != null) {
                                    target.executor.execute(new SettingsFieldWriter(target, keys[2], date, keys[3], String.valueOf(age), 0));
                                }
                            } finally {
                                lock.unlock();
                            }
                        } finally {
                            pool.release(builder);
                        }
                    } catch (Exception ignored) {
                    }

                    this.settings.birthDateDialog.dismiss();
                    return;
                }

                // An age out of range writes nothing and keeps the dialog open, so the user can
                // pick again.
                this.settings.showToast(R.string.age_out_of_range);
                return;
            }
            case 7: {
                AccountSettings current = this.settings;

                current.showEditDialog(current.binding.firstFieldValue, AccountSettings.FIELD_KEYS[0], R.string.edit_first_field);
                return;
            }
            case 8: {
                // Finds the option whose text equals the value currently shown, so the list opens
                // with it already selected.
                String current = this.settings.binding.choiceValue.getText().toString();
                int checked = 0;
                String[] options = this.settings.choiceOptions;
                while (checked < options.length) {
                    if (options[checked].equals(current)) {
                        break;
                    }
                    ++checked;
                }

                // When no option matches, -1 tells the single-choice dialog to open with nothing
                // selected.
                if (checked >= options.length) {
                    checked = -1;
                }

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.settings);
                dialogBuilder.setTitle(R.string.choose_option);
                options = this.settings.choiceOptions;
                // The listener receives the value shown when the dialog opened, along with the
                // settings screen.
                SpinnerListener listener = new SpinnerListener(2, this.settings, current);
                dialogBuilder.setSingleChoiceItems(options, checked, listener);
                // A null listener means Cancel just dismisses the dialog without changing
                // anything.
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.show();
                return;
            }
            default: {
                Calendar calendar = this.settings.pickerCalendar;
                AccountSettings owner = this.settings;

                // The dialog and pickers are created only once per settings instance. Later taps
                // skip this block and reuse them with the ranges and listeners set here.
                if (owner.birthDateDialog == null) {
                    owner.birthDateDialog = new Dialog(this.settings);
                    this.settings.birthDateDialog.setContentView(R.layout.dialog_birth_date);
                    owner.dayPicker = (NumberPicker) owner.birthDateDialog.findViewById(R.id.day_picker);
                    owner.monthPicker = (NumberPicker) owner.birthDateDialog.findViewById(R.id.month_picker);
                    owner.yearPicker = (NumberPicker) owner.birthDateDialog.findViewById(R.id.year_picker);
                    TextView previewText = (TextView) this.settings.birthDateDialog.findViewById(R.id.preview_text);
                    this.settings.dayPicker.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    this.settings.monthPicker.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    this.settings.yearPicker.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    owner.dayPicker.setMinValue(1);
                    owner.dayPicker.setMaxValue(31);
                    owner.monthPicker.setMinValue(1);
                    owner.monthPicker.setMaxValue(12);
                    // Twelve names in January-to-December order, matching the 1–12 range set just
                    // above.
                    String[] monthNames = new String[]{
                            this.settings.getString(R.string.month_january),
                            this.settings.getString(R.string.month_february),
                            this.settings.getString(R.string.month_march),
                            this.settings.getString(R.string.month_april),
                            this.settings.getString(R.string.month_may),
                            this.settings.getString(R.string.month_june),
                            this.settings.getString(R.string.month_july),
                            this.settings.getString(R.string.month_august),
                            this.settings.getString(R.string.month_september),
                            this.settings.getString(R.string.month_october),
                            this.settings.getString(R.string.month_november),
                            this.settings.getString(R.string.month_december),
                    };

                    this.settings.monthPicker.setDisplayedValues(monthNames);
                    // Read side of the lock that action 6 takes for writing around the birth
                    // calendar.
                    Lock readLock = this.settings.calendarLock.readLock();
                    readLock.lock();

                    try {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int currentYear = calendar.get(Calendar.YEAR);
                        // The year range follows from the age limits. For a current year Y the
                        // years run from Y-85 to Y-14, and the default is Y-25, which fits the
                        // 14–85 check in action 6.
                        this.settings.yearPicker.setMinValue(currentYear - 85);
                        owner.yearPicker.setMaxValue(currentYear - 14);
                        owner.yearPicker.setValue(currentYear - 25);
                    } finally {
                        readLock.unlock();
                    }

                    // One listener, in mode 5, is shared by all three pickers and holds the
                    // preview text view, so a change in any picker reaches the same preview.
                    NumberPickerListener pickerListener = new NumberPickerListener(5, this.settings, previewText);
                    this.settings.dayPicker.setOnValueChangedListener(pickerListener);
                    this.settings.monthPicker.setOnValueChangedListener(pickerListener);
                    this.settings.yearPicker.setOnValueChangedListener(pickerListener);
                    // Confirming runs this same class with action 6, which validates and saves the
                    // picked date.
                    this.settings.birthDateDialog.findViewById(R.id.confirm_button).setOnClickListener(new SettingsClickListener(this.settings, 6));
                    // The transparent window background is applied only on API 23 and above. On
                    // older versions the dialog keeps its default background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (this.settings.birthDateDialog.getWindow() != null) {
                            this.settings.birthDateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                    }
                }

                if (this.settings.birthDateDialog != null) {
                    this.settings.birthDateDialog.show();
                    // Restores the pickers from the displayed text. For "(30 yrs) " followed by
                    // the date, ")" sits at index 7, so parsing starts at index 9, after ") ".
                    String shown = this.settings.binding.birthDateText.getText().toString();
                    if (shown.contains(")")) {
                        try {
                            int closing = shown.indexOf(")");
                            // Requires at least one character after the ")" and its trailing space
                            // before anything is substringed.
                            if (closing >= 0 && shown.length() > closing + 2) {
                                String[] parts = shown.substring(closing + 2).split("-");
                                // Text that does not split into three parts is skipped. A
                                // non-numeric part makes parseInt throw into the empty catch,
                                // which leaves the pickers at their earlier values.
                                if (parts.length == 3) {
                                    this.settings.dayPicker.setValue(Integer.parseInt(parts[0]));
                                    this.settings.monthPicker.setValue(Integer.parseInt(parts[1]));
                                    this.settings.yearPicker.setValue(Integer.parseInt(parts[2]));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return;
            }
        }
    }
}
