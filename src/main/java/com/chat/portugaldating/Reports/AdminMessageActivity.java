/*
 * Shows an admin the conversation stored under EXTRA_USER_ID's chat with EXTRA_OTHER_USER_ID, on
 * the same path MessageActivity uses. onCreate checks that both user documents exist, reports a
 * missing one to AdminMessageListener, and posts an AdminMessageTask to the main handler;
 * onRestart posts another. loadMessages shows a progress dialog, and refreshMessages fetches the
 * messages once, oldest first, replaces the list, notifies the adapter and posts a further task.
 * Rows chooses the sent or received layout by comparing each message's sender with EXTRA_USER_ID.
 */
package com.chat.portugaldating.Reports;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.AdminMessageListener;
import app.chat.ui.AdminMessageTask;

import bindings.SentMessageBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.portugaldating.Chats.ChatsClassNew;
import com.chat.portugaldating.Message.MessageActivity;
import com.chat.portugaldating.Message.MessageFirestore;
import com.chat.portugaldating.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import holders.ReceivedMessageViewHolder;
import holders.SentMessageViewHolder;
import layouts.ReceivedMessageBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The admin's view of the messages between two users: EXTRA_USER_ID's are shown as sent, the
 * other user's as received.
 */
public class AdminMessageActivity extends AppCompatActivity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_OTHER_USER_ID = "other_user_id";
    /**
     * Options of every message image.
     */
    public static final RequestOptions REQUEST_OPTIONS = new RequestOptions().placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder);

    /**
     * Runnables posted here run on the UI thread after the current work, for example after
     * onCreate returns.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole by each refresh and read directly by the adapter.
     */
    public final List<ChatsClassNew> messages = new ArrayList<>();
    public AdminMessageListener listener;
    public ProgressDialog progressDialog;
    public RecyclerView list;
    public String userId;
    public String otherUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        otherUserId = getIntent().getStringExtra(EXTRA_OTHER_USER_ID);
        listener = new AdminMessageListener(this);
        progressDialog = new ProgressDialog(this);
        list = findViewById(R.id.messages);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Rows());
        // Two separate lookups: each reports only its own id, and an existing profile gives no
        // callback.
        for (String id : new String[]{userId, otherUserId}) {
            FirebaseFirestore.getInstance().collection("users").document(id).get()
                    .addOnSuccessListener(this, profile -> {
                        if (!profile.exists()) listener.onProfileNotFound(id);
                    });
        }
        // Posting defers the task until onCreate has returned.
        handler.post(new AdminMessageTask(this, 2));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back after being stopped.
        handler.post(new AdminMessageTask(this, 1));
    }

    public void loadMessages() {
        progressDialog.show();
        refreshMessages();
    }

    public void refreshMessages() {
        // A one-time get rather than a live listener, so new messages appear only after another
        // refresh; only success is handled.
        MessageActivity.messages(userId, otherUserId).orderBy("chat_datesent").get()
                .addOnSuccessListener(this, snapshot -> {
                    // Clearing first keeps a repeated fetch from adding the messages twice.
                    messages.clear();
                    for (DocumentSnapshot message : snapshot.getDocuments()) {
                        messages.add(message.toObject(ChatsClassNew.class));
                    }
                    list.getAdapter().notifyDataSetChanged();
                    handler.post(new AdminMessageTask(this, 0));
                });
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rows of the two users' messages; an image opens full size.
     */
    final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 1 (sent layout) when the sender equals userId; a message from otherUserId, or
            // from any other sender, gets type 0.
            return userId.equals(messages.get(position).getChatSender()) ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return viewType == 1
                    ? new SentMessageViewHolder(SentMessageBinding.inflate(inflater, parent, false))
                    : new ReceivedMessageViewHolder(ReceivedMessageBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatsClassNew message = messages.get(position);
            // The holder's class, which onCreateViewHolder chose from the view type, decides which
            // binding the views come from.
            boolean sent = holder instanceof SentMessageViewHolder;
            TextView text = sent ? ((SentMessageViewHolder) holder).binding.messageText : ((ReceivedMessageViewHolder) holder).binding.messageText;
            ImageView image = sent ? ((SentMessageViewHolder) holder).binding.messageImage : ((ReceivedMessageViewHolder) holder).binding.messageImage;
            TextView date = sent ? ((SentMessageViewHolder) holder).binding.dateText : ((ReceivedMessageViewHolder) holder).binding.dateText;
            String url = message.getChatImage();
            // A null or empty URL makes the row a text message.
            boolean hasImage = !TextUtils.isEmpty(url);
            // Only one of text and image is visible; INVISIBLE keeps the hidden view's space in
            // the layout.
            text.setVisibility(hasImage ? View.INVISIBLE : View.VISIBLE);
            image.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
            text.setText(message.getChatMessage());
            // Text rows get a null click listener, so a recycled holder loses an earlier image's
            // click.
            image.setOnClickListener(hasImage ? v -> listener.onImageClick(url) : null);
            if (hasImage) Glide.with(AdminMessageActivity.this).load(url).apply(REQUEST_OPTIONS).into(image);
            // A message without a timestamp shows an empty date; the formatter is the one
            // MessageFirestore shares.
            date.setText(message.getChatDateSent() != null ? MessageFirestore.dateFormat.format(message.getChatDateSent().toDate()) : "");
            if (sent) {
                // Only the exact string "yes" counts as seen; any other value, null included,
                // shows the sent icon.
                boolean isSeen = "yes".equals(message.getChatSeenChat());
                ((SentMessageViewHolder) holder).binding.sentIcon.setVisibility(isSeen ? View.INVISIBLE : View.VISIBLE);
                ((SentMessageViewHolder) holder).binding.seenIcon.setVisibility(isSeen ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
