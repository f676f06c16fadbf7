/*
 * RecyclerView adapter that renders a live Firestore query of chat messages. Each row becomes a
 * sent row (view type 1) or a received row (type 0), depending on whether chat_sender equals the
 * signed-in user's id. onAttachedToRecyclerView keeps the RecyclerView and its
 * LinearLayoutManager, and onDetachedFromRecyclerView clears them. While both are set and the
 * adapter is listening, each data change posts a ScrollToEndRunnable. startListening and
 * stopListening use the listening flag, so the base class is started or stopped only once per
 * change of state.
 */
package com.chat.portugaldating.Message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.SentMessageBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chat.portugaldating.Chats.ChatsClassNew;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import holders.ReceivedMessageViewHolder;
import holders.SentMessageViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

import layouts.ReceivedMessageBinding;

import tasks.ScrollToEndRunnable;

public final class MessageFirestore extends FirestoreRecyclerAdapter<ChatsClassNew, RecyclerView.ViewHolder> {
    public static final RequestOptions requestOptions;
    /**
     * Shared by every row: day and month without leading zeros, a two-digit year and a 12-hour
     * clock, with the US locale keeping the AM/PM marker in English.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d-M-yy h:mm a", Locale.US);
    public final RequestManager requestManager;
    /**
     * Empty when no user is signed in, so messages then bind as received unless their sender is
     * also empty.
     */
    public final String currentUserId;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * Written by startListening and stopListening and read by onDataChanged.
     */
    public volatile boolean listening;
    /**
     * Reset to -1 whenever listening starts or stops and on detach.
     */
    public int pendingPosition = -1;

    // Shared image request options, decoding images as RGB_565
    static {
        final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        final DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        // RGB_565 stores 2 bytes per pixel instead of 4, halving image memory at the cost of
        // alpha. The setting applies to both still images and GIF frames.
        requestOptions = options.set(Downsampler.DECODE_FORMAT, format).set(GifOptions.DECODE_FORMAT, format);
    }

    public MessageFirestore(FirestoreRecyclerOptions<ChatsClassNew> options, Context context) {
        super(options);
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        this.currentUserId = user != null ? user.getUid() : "";

        final RequestManager manager = Glide.with(context);
        // These become the defaults for every request made through the manager returned for this
        // context, not only this adapter's requests.
        synchronized (manager) {
            manager.setDefaultRequestOptions(requestOptions);
        }
        this.requestManager = manager;

        // Enable stable IDs
        setHasStableIds(true);
    }

    /**
     * Stable id is the send time in nanoseconds, so two messages in the same second keep their own
     * ids. Rows with no timestamp yet (server time pending) or that fail fall back to their position.
     */
    @Override
    public final long getItemId(int position) {
        try {
            ChatsClassNew message = getItem(position);
            if (message != null && message.getChatDateSent() != null) {
                final Timestamp sent = message.getChatDateSent();
                // Example: seconds 1,700,000,000 and nanoseconds 500 give
                // 1,700,000,000,000,000,500, which fits in a long.
                return sent.getSeconds() * 1000000000L + sent.getNanoseconds();
            }
            return position;
        } catch (Exception e) {
            return position;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        try {
            final ChatsClassNew message = getItem(position);
            // A null sender throws here and is caught, so that row becomes type 0, received.
            return message.getChatSender().equals(currentUserId) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        this.recyclerView = rv;

        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            // Fills the list from the bottom, so a short conversation sits next to the input area
            // rather than at the top.
            this.layoutManager.setStackFromEnd(true);
        }

        // Optimize RecyclerView
        rv.setHasFixedSize(true);
        // With no item animator, live updates rebind rows in place and no change or move
        // animations run.
        rv.setItemAnimator(null);
        // Keeps up to 30 off-screen rows bound before they are recycled, so scrolling back through
        // recent messages avoids rebinding.
        rv.setItemViewCacheSize(30);

        rv.addOnScrollListener(new MessageScrollListener(this));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1, from getItemViewType, picks the sent layout; every other value picks the
        // received layout.
        return viewType == 1
                ? new SentMessageViewHolder(SentMessageBinding.inflate(inflater, parent, false))
                : new ReceivedMessageViewHolder(ReceivedMessageBinding.inflate(inflater, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull ChatsClassNew message) {
        // A null sender binds as received, as getItemViewType gives it. A holder or type mismatch
        // leaves the row unbound instead of crashing.
        try {
            if (currentUserId.equals(message.getChatSender())) {
                bindSentMessage((SentMessageViewHolder) holder, message);
            } else {
                bindReceivedMessage((ReceivedMessageViewHolder) holder, message);
            }
        } catch (Exception e) {
            // Handle silently
        }
    }

    public final void bindSentMessage(@NonNull SentMessageViewHolder holder, @NonNull ChatsClassNew message) {
        final boolean hasImage = !TextUtils.isEmpty(message.getChatImage());
        final SentMessageBinding binding = holder.binding;

        // INVISIBLE rather than GONE keeps both views in the layout. Setting both visibilities on
        // every bind hides stale text or images left in a recycled holder.
        binding.messageText.setVisibility(hasImage ? View.INVISIBLE : View.VISIBLE);
        binding.messageImage.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);

        if (hasImage) {
            requestManager
                    .load(message.getChatImage())
                    .into(binding.messageImage);
        } else {
            binding.messageText.setText(message.getChatMessage());
        }

        final Timestamp sentDate = message.getChatDateSent();
        // A message whose server time is still pending shows an empty date rather than failing.
        binding.dateText.setText(sentDate != null ? dateFormat.format(sentDate.toDate()) : "");

        // Only the exact string "yes" counts as seen; null or any other value shows the sent icon.
        final boolean isSeen = "yes".equals(message.getChatSeenChat());
        binding.sentIcon.setVisibility(isSeen ? View.INVISIBLE : View.VISIBLE);
        binding.seenIcon.setVisibility(isSeen ? View.VISIBLE : View.INVISIBLE);
    }

    public final void bindReceivedMessage(@NonNull ReceivedMessageViewHolder holder, @NonNull ChatsClassNew message) {
        final boolean hasImage = !TextUtils.isEmpty(message.getChatImage());
        final ReceivedMessageBinding binding = holder.binding;

        binding.messageText.setVisibility(hasImage ? View.INVISIBLE : View.VISIBLE);
        binding.messageImage.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);

        if (hasImage) {
            requestManager
                    .load(message.getChatImage())
                    .into(binding.messageImage);
        } else {
            binding.messageText.setText(message.getChatMessage());
        }

        final Timestamp sentDate = message.getChatDateSent();
        // Received rows carry no sent or seen icons, so only the content and the date are bound.
        binding.dateText.setText(sentDate != null ? dateFormat.format(sentDate.toDate()) : "");
    }

    @Override
    public final void startListening() {
        if (!listening) {
            pendingPosition = -1;
            super.startListening();
            // Set after the base class starts, and a repeated call while already listening does
            // nothing.
            listening = true;
        }
    }

    @Override
    public final void stopListening() {
        if (listening) {
            // Cleared before the base class stops, so any onDataChanged that runs during or after
            // that call returns without scrolling.
            listening = false;
            pendingPosition = -1;
            super.stopListening();
        }
    }

    @Override
    public final void onDataChanged() {
        // Skips the scroll while not listening or while detached, because detaching nulls
        // layoutManager.
        if (!listening || layoutManager == null) return;
        if (recyclerView != null) {
            // Posting defers the scroll to the view's message queue, so it runs after the current
            // change is handled instead of inside the callback.
            recyclerView.post(new ScrollToEndRunnable(this, 3));
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        // Drops the view references so the adapter does not hold the list after detach; later data
        // changes then return early.
        recyclerView = null;
        layoutManager = null;
        pendingPosition = -1;
    }
}
