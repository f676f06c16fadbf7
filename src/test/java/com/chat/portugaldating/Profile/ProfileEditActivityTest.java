/*
 * Covers ProfileEditActivity, where clicking a profile field opens a dialog and confirming it
 * writes the chosen value to the signed-in user's users document and updates that field's text.
 * Text fields refuse blank input, and choice dialogs refuse a confirmation with nothing checked.
 * Each refusal is a toast that leaves the stored field as it was.
 */
package com.chat.portugaldating.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Screens.confirm;
import static testing.Screens.dialog;
import static testing.Screens.find;
import static testing.Screens.idle;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.chat.portugaldating.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    @Test
    public void eachProfileFieldIsEditedInItsDialogAndSaved() {
        FirebaseAuth.getInstance().signInWithCustomToken("p-user");
        DocumentReference user = FirebaseFirestore.getInstance().collection("users").document("p-user");
        // Only the country is seeded, so it is the one text filled in when the screen opens.
        user.set(Collections.singletonMap("user_country", "Spain"));
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        idle();
        assertEquals("Spain", activity.countryText.getText().toString());
        String refused = activity.getString(R.string.input_empty);

        activity.countryText.performClick();
        AlertDialog country = dialog();
        find(country, EditText.class).setText("Portugal");
        confirm(country);
        assertEquals("Portugal", activity.countryText.getText().toString());
        assertEquals("Portugal", user.get().getResult().getString("user_country"));

        activity.countryText.performClick();
        country = dialog();
        // Whitespace-only input counts as empty: the toast appears and the stored country stays
        // "Portugal".
        find(country, EditText.class).setText("  ");
        confirm(country);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals("Portugal", user.get().getResult().getString("user_country"));

        activity.genderText.performClick();
        AlertDialog gender = dialog();
        // Checking item 1 of the single-choice list stores "Female".
        gender.getListView().setItemChecked(1, true);
        confirm(gender);
        assertEquals("Female", user.get().getResult().getString("user_gender"));
        assertEquals("Female", activity.genderText.getText().toString());

        activity.languagesText.performClick();
        // The first languages dialog is canceled, so only the confirmation of the second one
        // writes user_language.
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.languagesText.performClick();
        ListView languages = dialog().getListView();
        languages.performItemClick(null, 2, 2);
        languages.performItemClick(null, 0, 0);
        confirm(dialog());
        assertEquals("Spanish, English", user.get().getResult().getString("user_language"));
        // The pending selection is emptied once it has been saved.
        assertTrue(activity.languageSelection.getValue().isEmpty());

        activity.cityText.performClick();
        AlertDialog city = dialog();
        EditText cityInput = find(city, EditText.class);
        cityInput.setText("Lisbon");
        ((EditText) ((ViewGroup) cityInput.getParent()).getChildAt(1)).setText("Portugal");
        confirm(city);
        assertEquals("Lisbon (Portugal)", activity.cityText.getText().toString());
        assertEquals("Lisbon (Portugal)", user.get().getResult().getString("user_location"));
    }

    @Test
    public void choiceDialogsWithNothingCheckedAreRefused() {
        FirebaseAuth.getInstance().signInWithCustomToken("p-none");
        DocumentReference user = FirebaseFirestore.getInstance().collection("users").document("p-none");
        user.set(Collections.singletonMap("user_gender", "Male"));
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        idle();
        String refused = activity.getString(R.string.input_empty);

        // Confirming either choice dialog with nothing checked shows the refusal toast, two toasts
        // in all, and the stored gender and the absent language stay as they were.
        activity.genderText.performClick();
        confirm(dialog());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        activity.languagesText.performClick();
        confirm(dialog());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Male", user.get().getResult().getString("user_gender"));
        assertEquals(null, user.get().getResult().getString("user_language"));
    }
}
