/*
 * Builds the support screen from SupportBinding and fetches the user's name in the background. It
 * records the label of the topic the user checks in supportInfo. Send and close both use
 * SupportSubmitListener and differ only by the int, 1 for send and 0 for close. The submitting
 * flag is shared state: SupportSavedListener clears it after a successful send.
 */
package com.chat.portugaldating.Settings;

import android.os.Bundle;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.handlers.SupportSubmitListener;

import bindings.SupportBinding;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the signed-in user's message to support under the topic they pick.
 */
public class SupportActivity extends AppCompatActivity {
    public SupportBinding binding;
    public FirebaseFirestore firestore;
    /**
     * SupportSavedListener sets this back to false when the message has been stored.
     */
    public final AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Stays empty until the user checks a topic.
     */
    public String supportInfo = "";
    public String userId;
    /**
     * Null until the user fetch succeeds. It stays null when the document has no user_name.
     */
    public String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SupportBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        firestore = FirebaseFirestore.getInstance();
        // Requires a signed-in user, because getUid is called on getCurrentUser() directly.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Asynchronous: a send that starts before this returns sees userName still null.
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(this, snapshot -> userName = snapshot.getString("user_name"));
        // Stores the checked button's label text as the topic, not its id.
        binding.topics.setOnCheckedChangeListener((group, checkedId) ->
                supportInfo = ((RadioButton) findViewById(checkedId)).getText().toString());
        binding.sendButton.setOnClickListener(new SupportSubmitListener(this, 1));
        binding.closeButton.setOnClickListener(new SupportSubmitListener(this, 0));
    }
}
