/*
 * Shows one conversation of the signed-in user as a live list. The static messages method builds
 * the collection path, which the admin screen also uses. onCreate builds a MessageFirestore
 * adapter on that collection ordered by chat_datesent. onStart and onStop start and stop its
 * listening, so updates arrive only while the activity is started.
 */
package com.chat.portugaldating.Message;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.portugaldating.Chats.ChatsClassNew;
import com.chat.portugaldating.R;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * The conversation between the signed-in user and the user whose id comes as EXTRA_USER_ID.
 */
public class MessageActivity extends AppCompatActivity {
    /**
     * Intent extra that holds the other user's id.
     */
    public static final String EXTRA_USER_ID = "user_id";

    public MessageFirestore adapter;

    /**
     * Messages between two users, kept under the first user's chat with the second.
     */
    public static CollectionReference messages(String userId, String otherUserId) {
        // Example: messages("a", "b") gives users/a/chats/b/messages; swapping the arguments gives
        // users/b/chats/a/messages, a separate collection.
        return FirebaseFirestore.getInstance().collection("users").document(userId)
                .collection("chats").document(otherUserId).collection("messages");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user there is no uid for the path, so the screen closes before
        // inflating anything and adapter stays null.
        if (user == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_message);
        RecyclerView list = findViewById(R.id.messages);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Ascending chat_datesent puts the oldest message first.
        FirestoreRecyclerOptions<ChatsClassNew> options = new FirestoreRecyclerOptions.Builder<ChatsClassNew>()
                .setQuery(messages(user.getUid(), getIntent().getStringExtra(EXTRA_USER_ID))
                        .orderBy("chat_datesent"), ChatsClassNew.class)
                .build();
        adapter = new MessageFirestore(options, this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is null when onCreate returned early.
        if (adapter != null) adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) adapter.stopListening();
    }
}
