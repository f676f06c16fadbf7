/*
 * Shows the signed-in user's chat list in a RecyclerView, fed by a chat loader and adapter. It
 * supports pull-to-refresh and keeps a Firestore snapshot listener on the user's chats
 * subcollection. onViewCreated prepares the list and schedules ChatTask kind 4, which builds the
 * loader and then runs kind 8, which creates the adapter and starts the first load. The lifecycle
 * callbacks and scheduled tasks share public fields: destroyed, refreshing and listening decide
 * whether queued work still runs, and scrollPosition and scrollOffset carry the list position from
 * onPause to onResume. onPause and onDestroyView detach the snapshot listener and cancel the
 * pending refresh timeout.
 */
package app.chats;

import app.settings.handlers.ScreenVisibility;

import ui.TierViews;

import scheduling.Schedulers;

import bindings.ChatsBinding;

import listeners.EventHandler;
import listeners.UpdateHandler;

import messages.DeferredTask;

import callbacks.HostCallback;

import android.animation.ValueAnimator;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chat.portugaldating.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatsFragment extends Fragment implements ComponentCallbacks2, ChatHost {
    /**
     * Shared by every avatar load. lock() makes the options immutable so no single request can
     * change them, and RGB_565 uses two bytes per pixel instead of four.
     */
    public static final RequestOptions requestOptions =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .lock();
    public TierViews scheduler;
    public ChatsBinding binding;
    public FirebaseFirestore firestore;
    public LinearLayoutManager layoutManager;
    public ListenerRegistration listenerRegistration;
    public FirebaseUser currentUser;
    public ChatLoader chatLoader;
    public ChatAdapter adapter;
    public Context appContext;
    public com.bumptech.glide.RequestManager glideManager;
    public final HostCallback loadTask = new HostCallback(this, 6);
    public final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * A single instance is kept so that removeCallbacks can cancel exactly the timeout that
     * onRefresh posted.
     */
    public final ChatTask retryTask = new ChatTask(this, 6);
    /**
     * A value of -1 means no saved position, so onResume skips the restore.
     */
    public int scrollPosition = -1;
    public int scrollOffset = 0;
    /**
     * Set at view teardown and cleared in onViewCreated. isActive and the loader read it, so tasks
     * still queued stop once the view is gone.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public long lastErrorTime = 0;
    public boolean refreshing = false;
    public boolean hasUser = false;
    public boolean pendingLoad = false;
    /**
     * An atomic flag that lets startListening register at most one snapshot listener at a time.
     */
    public final AtomicBoolean listening = new AtomicBoolean(false);

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            binding = ChatsBinding.inflate(layoutInflater, viewGroup);
            return binding.root;
        } catch (Exception e) {
            // If inflation fails, an empty view is returned and binding stays null, which makes
            // onViewCreated skip all setup.
            return new View(requireContext());
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This is set first so that any ChatTask still queued, such as a kind 3 retry, sees the
        // fragment as inactive.
        destroyed.set(true);

        scheduler.handler.removeCallbacks(retryTask);
        refreshing = false;

        removeListener();

        if (adapter != null) {
            adapter.tracker.clear();
        }
        adapter = null;

        if (binding != null) {
            try {
                if (glideManager != null) {
                    glideManager.clear(binding.recyclerView);
                }
                // Detaching the adapter and layout manager stops the RecyclerView from keeping
                // references to them after the view is gone.
                binding.recyclerView.setAdapter(null);
                binding.recyclerView.setLayoutManager(null);
                binding = null;
            } catch (Exception ignored) {
            }
        }

        glideManager = null;
        layoutManager = null;
        appContext = null;

        // The loader is released but kept in the field, and kind 4 replaces it when a new view is
        // created.
        if (chatLoader != null) {
            chatLoader.release();
        }
        hasUser = false;
        pendingLoad = false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (binding != null && layoutManager != null) {
            // LinearLayoutManager returns -1 when nothing is visible, and onResume then skips the
            // restore.
            scrollPosition = layoutManager.findFirstVisibleItemPosition();
            View firstChild = binding.recyclerView.getChildAt(0);
            scrollOffset = firstChild != null ? firstChild.getTop() : 0;
        }

        scheduler.handler.removeCallbacks(retryTask);
        refreshing = false;

        removeListener();

        if (adapter != null) {
            adapter.tracker.clear();
        }

        ScreenVisibility.tracker.setVisible(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!isActive()) return;

        ScreenVisibility.tracker.setVisible(true);

        if (adapter != null && !refreshing) {
            // The listener is only re-attached when pendingLoad is set and no registration is
            // active.
            if (!listening.get() && chatLoader != null && pendingLoad) {
                startListening();
            }

            if (scrollPosition >= 0) {
                // The 200 ms delay gives the list time to lay out before kind 7 scrolls it.
                scheduler.postDelayed(new ChatTask(this, 7), 200);
            }
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        if (chatLoader != null) {
            // Passes true only at TRIM_MEMORY_RUNNING_LOW or any more severe level.
            chatLoader.trim(level >= TRIM_MEMORY_RUNNING_LOW);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The same fragment instance can get a new view after onDestroyView, so the flag has to be
        // cleared here.
        destroyed.set(false);
        scheduler = Schedulers.main;

        // The observer is tied to the view's lifecycle owner, so a removal event updates only this
        // view's list.
        ChatEvents.removedChatId.observe(getViewLifecycleOwner(), new ChatListenerHandler(this));

        if (binding != null && isActive()) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            currentUser = auth.getCurrentUser();
            firestore = FirebaseFirestore.getInstance();

            // hasUser decides in kind 8 whether an adapter is created at all.
            hasUser = currentUser != null;

            try {
                glideManager = Glide.with(this);
            } catch (Exception ignored) {
            }

            binding.swipeRefresh.setRefreshing(true);

            layoutManager = new LinearLayoutManager(requireContext());
            binding.recyclerView.setLayoutManager(layoutManager);
            binding.recyclerView.setHasFixedSize(true);
            binding.recyclerView.setItemViewCacheSize(40);
            binding.recyclerView.setItemAnimator(null);

            binding.swipeRefresh.setOnRefreshListener(new ChatListenerHandler(this));

            // Loader setup runs through the scheduler as kind 4, and kind 4 then posts the adapter
            // setup as kind 8.
            scheduler.execute(new ChatTask(this, 4), 8);
        }
    }

    public final CollectionReference chatsCollection() {
        if (currentUser == null || firestore == null) {
            throw new IllegalStateException("Firebase not initialized");
        }
        return firestore
                .collection("users")
                .document(currentUser.getUid())
                .collection("chats");
    }

    // Retries up to three times with a delay growing by one second per attempt.
    public final void scheduleRetry() {
        // The count is reset by each pull-to-refresh. For example, the first failure waits 1000
        // ms, the second 2000 ms and the third 3000 ms. The fourth failure gives up.
        int attempts = retryCount.incrementAndGet();
        if (attempts <= 3) {
            long delay = attempts * 1000L;
            scheduler.postDelayed(new ChatTask(this, 3), delay);
        } else {
            // Giving up detaches the listener, so no more snapshot events arrive until something
            // calls startListening again.
            removeListener();
            showError("Network connectivity issues");
        }
    }

    public final void showLoadedAnimation() {
        refreshing = false;
        scheduler.handler.removeCallbacks(retryTask);

        if (binding != null) {
            binding.swipeRefresh.setRefreshing(false);

            // The animator runs for 1000 ms between two colours, and UpdateHandler applies each
            // value as it arrives.
            ValueAnimator animator = ValueAnimator.ofArgb(276547683, 8112227);
            animator.addUpdateListener(new UpdateHandler(this, 8));
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    public final boolean isActive() {
        // All four conditions must hold. The destroyed flag covers the gap where the fragment is
        // still added but its view has already been torn down.
        return isAdded() && !isDetached() && !isRemoving() && !destroyed.get();
    }

    public final void loadImage(String url, ImageView view) {
        if (glideManager == null) return;

        // Any url that does not start with "http", null included, gets the placeholder without
        // making a network request.
        if (url == null || !url.startsWith("http")) {
            view.setImageResource(R.drawable.avatar_placeholder);
            return;
        }

        glideManager
                .load(url)
                .apply(requestOptions)
                .placeholder(R.drawable.avatar_placeholder)
                .error(R.drawable.avatar_placeholder)
                .timeout(2000)
                .into(view);
    }

    public final void removeListener() {
        // The flag is cleared even when there is no registration, so startListening can always
        // register again afterwards.
        listening.set(false);

        if (listenerRegistration != null) {
            try {
                listenerRegistration.remove();
            } catch (Exception ignored) {
            }
            listenerRegistration = null;
        }
    }

    public final void runIfActive(Runnable task) {
        try {
            // The task is skipped when there is no adapter, so the adapter kinds 0 and 1 can use
            // it without their own null check. Exceptions thrown by the task are dropped.
            if (adapter != null && isActive()) {
                task.run();
            }
        } catch (Exception ignored) {
        }
    }

    public final void scrollToSavedPosition() {
        if (binding == null || layoutManager == null) return;
        // The scroll is posted to the RecyclerView so it runs after pending layout.
        binding.recyclerView.post(new ChatTask(this, 5));
    }

    public final void startListening() {
        if (currentUser == null || firestore == null || chatLoader == null) return;
        // Only one caller can flip the flag from false to true, so two concurrent calls never
        // register two listeners.
        if (!listening.compareAndSet(false, true)) return;

        try {
            // Listens to the five most recent chats by send time, newest first.
            listenerRegistration =
                    chatsCollection()
                            .orderBy("user_datesent", Query.Direction.DESCENDING)
                            .limit(5)
                            .addSnapshotListener(new EventHandler(this, 2));
        } catch (Exception e) {
            // If registration fails, for example when chatsCollection throws, the flag is reset so
            // a later call can try again.
            listening.set(false);
        }
    }

    public final void showError(String error) {
        if (destroyed.get() || error == null) return;

        // Drop errors that arrive within 350 ms of the previous one.
        long now = System.currentTimeMillis();
        // Only accepted errors move lastErrorTime. For example, errors at 1000, 1200 and 1400 ms
        // show the first and the third.
        if (now - lastErrorTime < 350) return;
        lastErrorTime = now;

        scheduler.post(new DeferredTask(18, this, error));
    }

    public final void updateEmptyState() {
        if (binding == null || adapter == null) return;

        // Exactly one of the empty view and the list is visible at any time.
        boolean isEmpty = adapter.items.isEmpty();
        binding.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
