/*
 * Binds one chat row: it keeps the receiver id for later use, and shows the name, last message,
 * unread badge and a relative time.
 */
package app.chats;

import listeners.ClickHandler;

import recycler.ViewHolderBase;

import ui.ChatRowBinding;

import android.view.View;

import com.chat.portugaldating.Chats.ChatsClass;

public final class ChatViewHolder extends ViewHolderBase {
    public final ChatRowBinding binding;
    public String userId;

    public ChatViewHolder(ChatRowBinding binding) {
        super(binding.root);
        this.binding = binding;

        binding.root.setOnClickListener(new ClickHandler(this, 15));
    }

    public final void bind(ChatsClass chat, ChatSummary data) {
        // A chat with no receiver leaves userId null, so its row opens nothing.
        userId = chat.getUser_receiver();

        binding.nameText.setText(data.name);
        binding.messageText.setText(data.lastMessage);

        // Zero or negative counts hide the badge instead of showing "0".
        if (data.unreadCount > 0) {
            binding.unreadText.setText(String.valueOf(data.unreadCount));
            binding.unreadText.setVisibility(View.VISIBLE);
        } else {
            binding.unreadText.setVisibility(View.GONE);
        }

        if (chat.getUser_datesent() != null) {
            // Firestore timestamps are given in seconds, and the time view needs milliseconds. For
            // example, 90 seconds becomes 90000 ms.
            long timeMillis = chat.getUser_datesent().getSeconds() * 1000L;
            binding.timeText.setReferenceTime(timeMillis);
        } else {
            // With -1 and empty text, a recycled row does not keep the previous chat's time.
            binding.timeText.setReferenceTime(-1L);
            binding.timeText.setText("");
        }
    }
}
