/*
 * Loads one user document from the users collection and lets an admin rename the user, set its
 * creation time from date and time pickers, delete that user's posts, or sign in with the user's
 * email and a typed password. Each action starts a Firestore or Auth task whose outcome goes to
 * the shared TaskSuccessHandler or TaskFailureHandler, and each call passes its own kind number.
 * The edit dialogs hand their input to DialogClickHandler.
 */
package app.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bindings.AdminUserBinding;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;

/**
 * The admin's editor of one user's document, the user whose id comes as EXTRA_USER_ID.
 */
public class AdminUserEditor extends AppCompatActivity {
    /**
     * The launching intent supplies this extra, and its value becomes userId, the document id used
     * by every read and write here except updateField, which takes its own key.
     */
    public static final String EXTRA_USER_ID = "user_id";

    public Context context;
    public AdminUserBinding binding;
    public FirebaseFirestore firestore;
    public String userId;
    /**
     * This is set only when the initial read succeeds, and the login dialog reads it at the moment
     * OK is tapped.
     */
    public String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        firestore = FirebaseFirestore.getInstance();
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        binding = AdminUserBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // Listeners registered with the activity are removed by the Tasks API when the activity
        // stops, so a late result does not reach a stopped screen.
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(this, snapshot -> {
                    binding.nameView.setText(snapshot.getString("user_name"));
                    userEmail = snapshot.getString("user_email");
                })
                .addOnFailureListener(this, new TaskFailureHandler(this, 1));

        binding.editNameButton.setOnClickListener(v -> {
            EditText input = new EditText(this);
            // The field starts with the currently shown name, so the admin edits the name rather
            // than retyping it.
            input.setText(binding.nameView.getText());
            new AlertDialog.Builder(this).setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, input, userId, "user_name"))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
        binding.editDateButton.setOnClickListener(v -> {
            // Both pickers sit in one vertical layout because the dialog takes a single content
            // view.
            LinearLayout pickers = new LinearLayout(this);
            pickers.setOrientation(LinearLayout.VERTICAL);
            DatePicker date = new DatePicker(this);
            TimePicker time = new TimePicker(this);
            pickers.addView(date);
            pickers.addView(time);
            new AlertDialog.Builder(this).setView(pickers)
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, date, time, "user_datecreated", 0))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
        // The query matches posts whose postUid equals this user's id, and the matching snapshot
        // goes to TaskSuccessHandler together with that id.
        binding.deletePostsButton.setOnClickListener(v ->
                firestore.collection("posts").whereEqualTo("postUid", userId).get()
                        .addOnSuccessListener(this, new TaskSuccessHandler(this, userId, 3))
                        .addOnFailureListener(this, new TaskFailureHandler(this, 7)));
        binding.loginButton.setOnClickListener(v -> {
            EditText password = new EditText(this);
            // The password variation masks what is typed.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(this).setView(password)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            FirebaseAuth.getInstance().signInWithEmailAndPassword(userEmail, password.getText().toString())
                                    .addOnSuccessListener(this, new TaskSuccessHandler(this, userEmail, 1))
                                    .addOnFailureListener(this, new TaskFailureHandler(this, 2)))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
    }

    /**
     * Writes one string field to whichever user document docKey names, and passes the given
     * message to TaskSuccessHandler when the write succeeds.
     */
    public void updateField(String docKey, String fieldName, String value, String message) {
        firestore.collection("users").document(docKey).update(fieldName, value)
                .addOnSuccessListener(this, new TaskSuccessHandler(this, message, 2))
                .addOnFailureListener(this, new TaskFailureHandler(this, 4));
    }

    public void updateDateField(String fieldName, Date date) {
        // The date is stored as a Firestore Timestamp, and the message is built from the field
        // name, so user_datecreated gives "USER DATECREATED updated".
        firestore.collection("users").document(userId).update(fieldName, new Timestamp(date))
                .addOnSuccessListener(this, new TaskSuccessHandler(this, fieldName.replace("_", " ").toUpperCase() + " updated", 2))
                .addOnFailureListener(this, new TaskFailureHandler(this, 5));
    }

    public void onPostsDeleted(String userId) {
        Toast.makeText(context, "All posts deleted successfully", Toast.LENGTH_SHORT).show();
    }
}
