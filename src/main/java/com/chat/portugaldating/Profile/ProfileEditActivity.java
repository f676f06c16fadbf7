/*
 * Lets the signed-in user edit country, gender, languages and location in users/{uid}. onCreate
 * fetches that document once to fill four text views, then makes each view open an AlertDialog:
 * free text for country, a single choice for gender, multiple choice for languages and two inputs
 * for the location. The OK buttons hand the inputs to DialogClickHandler or
 * SettingsEditDialogListener objects, which get this activity as their ProfileHost. saveField and
 * updateField write one key of the profile document.
 */
package com.chat.portugaldating.Profile;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import app.chat.ui.DialogClickHandler;
import app.settings.handlers.SettingsEditDialogListener;

import com.chat.portugaldating.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import ui.ProfileHost;

/**
 * The signed-in user's profile fields, each edited in its own dialog and written to users/{uid}.
 */
public class ProfileEditActivity extends AppCompatActivity implements ProfileHost {
    /**
     * The indices checked in the languages dialog, in the order they were checked.
     */
    public final MutableLiveData<ArrayList<Integer>> languageSelection = new MutableLiveData<>(new ArrayList<>());
    /**
     * Set in onCreate; updateField needs it.
     */
    public DocumentReference profile;
    public TextView countryText;
    public TextView genderText;
    public TextView languagesText;
    public TextView cityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        countryText = findViewById(R.id.country_text);
        genderText = findViewById(R.id.gender_text);
        languagesText = findViewById(R.id.languages_text);
        cityText = findViewById(R.id.city_text);
        // Needs a signed-in user, since getUid is called directly on getCurrentUser().
        profile = FirebaseFirestore.getInstance().collection("users")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Only success is handled, and only while the activity is started; a missing field makes
        // getString return null, which leaves that view empty.
        profile.get().addOnSuccessListener(this, snapshot -> {
            countryText.setText(snapshot.getString("user_country"));
            genderText.setText(snapshot.getString("user_gender"));
            languagesText.setText(snapshot.getString("user_language"));
            cityText.setText(snapshot.getString("user_location"));
        });

        countryText.setOnClickListener(v -> {
            EditText input = new EditText(this);
            // The dialog starts from the value now shown.
            input.setText(countryText.getText());
            new AlertDialog.Builder(this).setTitle(R.string.country).setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, input, countryText, "user_country", 2))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
        genderText.setOnClickListener(v -> {
            String[] options = getResources().getStringArray(R.array.gender_options);
            // Nothing is checked when the dialog opens, and with no item listener a tap only moves
            // the check.
            new AlertDialog.Builder(this).setTitle(R.string.gender).setSingleChoiceItems(options, -1, null)
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, genderText, options, "user_gender", 3))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
        languagesText.setOnClickListener(v -> {
            String[] options = getResources().getStringArray(R.array.language_options);
            // The shared list is emptied each time the dialog opens, which matches the null
            // checked array that shows every item unchecked.
            ArrayList<Integer> selection = languageSelection.getValue();
            selection.clear();
            new AlertDialog.Builder(this).setTitle(R.string.languages)
                    .setMultiChoiceItems(options, null, (dialog, which, checked) -> {
                        // Items are kept in the order they were checked. Integer.valueOf removes
                        // the value, not an index: unchecking item 3 in [5, 3] leaves [5], while
                        // remove(3) would be out of range.
                        if (checked) selection.add(which);
                        else selection.remove(Integer.valueOf(which));
                    })
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, selection, options, languagesText, 4))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
        cityText.setOnClickListener(v -> {
            // City and country inputs are stacked vertically, both empty with hints.
            LinearLayout inputs = new LinearLayout(this);
            inputs.setOrientation(LinearLayout.VERTICAL);
            EditText city = new EditText(this);
            city.setHint(R.string.city);
            EditText country = new EditText(this);
            country.setHint(R.string.country);
            inputs.addView(city);
            inputs.addView(country);
            new AlertDialog.Builder(this).setTitle(R.string.location).setView(inputs)
                    .setPositiveButton(android.R.string.ok, new SettingsEditDialogListener(this, city, country, cityText, "user_location"))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
    }

    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A single-key update of the existing document; Firestore's update does not create a missing
     * document.
     */
    public void updateField(String key, String value) {
        profile.update(key, value);
    }

    /**
     * Both ProfileHost write methods end in the same single-key update.
     */
    public void saveField(String key, String value) {
        updateField(key, value);
    }
}
