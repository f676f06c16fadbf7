/*
 * Runs one of several fragment actions, chosen by an integer kind, so that each can be posted to a
 * scheduler or a view as a Runnable. Initialization runs as kind 4 then 8, which build the loader
 * and then the adapter, and kind 8 starts the first page load through kind 1. Refresh runs kind 0,
 * kind 6 is the refresh timeout, and kind 3 restarts the snapshot listener. Kinds 5 and 7 handle
 * scrolling, and any kind without its own case starts listening. Most kinds check the fragment's
 * binding or active state first, because they may run after the view is gone.
 */
package app.chats;

import bindings.ChatsBinding;

import listeners.CallbackHandler;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChatTask implements Runnable {
    public final int kind;
    public final ChatsFragment owner;

    public ChatTask(ChatsFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Each kind is a separate action scheduled on behalf of the owning fragment.
        switch (kind) {
            // Pull-to-refresh reload. It reaches here through runIfActive, which has already made
            // sure the adapter is non-null. If a load or a pager fetch is already in progress it
            // does nothing, so the refresh simply ends when its timeout fires.
            case 0: {
                ChatAdapter adapter = owner.adapter;
                if (!adapter.loading && !adapter.pager.busy.get()) {
                    adapter.host.removeListener();
                    adapter.reloading = true;
                    // firstLoad is false here, which marks this as a reload rather than the
                    // initial fill that kind 1 does.
                    adapter.firstLoad = false;
                    adapter.loadMore();
                }
                return;
            }
            // Initial load. The compareAndSet only succeeds the first time, so each adapter starts
            // at most one initial load, and only while its list is empty and no refresh, load or
            // page fetch is running.
            case 1: {
                ChatAdapter adapter = owner.adapter;
                if (adapter.items.isEmpty()
                        && adapter.initialLoadStarted.compareAndSet(false, true)
                        && !adapter.loading
                        && !adapter.pager.busy.get()
                        && !adapter.host.refreshing) {
                    adapter.reloading = true;
                    adapter.firstLoad = true;
                    // The pager is reset so the first page starts from the beginning.
                    adapter.pager.reset();
                    adapter.loadMore();
                }
                return;
            }
            // Loads the next page. Unlike the other adapter kinds it does not check for null or
            // busy state.
            case 2:
                owner.adapter.loadMore();
                return;
            // Used by scheduleRetry to rebuild the snapshot listener. It removes the old
            // registration first so that startListening's compareAndSet on the listening flag can
            // succeed.
            case 3: {
                ChatsFragment fragment = owner;
                if (fragment.isActive()) {
                    fragment.removeListener();
                    fragment.startListening();
                }
                return;
            }
            // Builds the loader for the current user. The application context is cached on the
            // fragment; when there is no cached one and no attached context, the loader gets null.
            case 4: {
                ChatsFragment fragment = owner;
                try {
                    if (fragment.currentUser != null) {
                        String userId = fragment.currentUser.getUid();
                        Context appContext = fragment.appContext;
                        if (appContext == null) {
                            Context context = fragment.getContext();
                            appContext = context != null ? context.getApplicationContext() : null;
                            fragment.appContext = appContext;
                        }
                        ChatListenerHandler listenerHandler = new ChatListenerHandler(fragment);
                        AtomicBoolean destroyed = fragment.destroyed;
                        fragment.chatLoader = new ChatLoader(userId, appContext, listenerHandler, destroyed);
                    }
                    // Kind 8 is posted even when there is no user, and it then just stops the
                    // spinner.
                    fragment.scheduler.post(new ChatTask(fragment, 8));
                } catch (Exception e) {
                    // Any failure while building the loader is reported as an initialization error
                    // through kind 9.
                    fragment.scheduler.post(new ChatTask(fragment, 9));
                }
                return;
            }
            // Scrolls to the first row with no offset, but only while the view binding still
            // exists.
            case 5: {
                ChatsFragment fragment = owner;
                if (fragment.binding != null) {
                    fragment.layoutManager.scrollToPositionWithOffset(0, 0);
                }
                return;
            }
            // Refresh timeout. It ends the refresh only if one is still running.
            // showLoadedAnimation clears the flag, so a refresh that already finished is left
            // alone.
            case 6: {
                ChatsFragment fragment = owner;
                if (fragment.refreshing) {
                    fragment.showLoadedAnimation();
                }
                return;
            }
            // Restores the scroll position saved in onPause. Resetting the position to -1
            // afterwards makes the restore happen once per resume.
            case 7: {
                ChatsFragment fragment = owner;
                if (fragment.binding != null
                        && fragment.scrollPosition >= 0
                        && fragment.layoutManager != null) {
                    fragment.layoutManager.scrollToPositionWithOffset(fragment.scrollPosition, fragment.scrollOffset);
                    fragment.scrollPosition = -1;
                    fragment.scrollOffset = 0;
                }
                return;
            }
            // Second stage of initialization, after kind 4. If the fragment went inactive in
            // between, or there is no signed-in user, it only stops the spinner.
            case 8: {
                ChatsFragment fragment = owner;
                if (!fragment.isActive() || !fragment.hasUser) {
                    ChatsBinding binding = fragment.binding;
                    if (binding != null) {
                        binding.swipeRefresh.setRefreshing(false);
                    }
                    return;
                }
                // The adapter is created only once per view, so running this kind again does not
                // replace a list that is already showing.
                if (fragment.adapter == null && fragment.hasUser) {
                    fragment.adapter = new ChatAdapter(fragment.chatLoader, fragment);
                    fragment.adapter.callback = fragment.loadTask;
                    CallbackHandler loadCallback = new CallbackHandler(fragment, 1);
                    // The loader gets only a weak reference to the callback, while the adapter
                    // holds the strong one.
                    fragment.chatLoader.loadCallback = new WeakReference<>(loadCallback);
                    fragment.adapter.pageCallback = loadCallback;
                    fragment.binding.recyclerView.setAdapter(fragment.adapter);
                    fragment.runIfActive(new ChatTask(fragment, 1));
                }
                return;
            }
            // Shows the failure only if the fragment still has a live view.
            case 9: {
                ChatsFragment fragment = owner;
                if (fragment.isActive() && fragment.binding != null) {
                    fragment.binding.swipeRefresh.setRefreshing(false);
                    fragment.showError("Initialization failed");
                }
                return;
            }
            // Any kind without its own case starts the snapshot listener.
            default: {
                owner.startListening();
                return;
            }
        }
    }
}
