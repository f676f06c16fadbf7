/*
 * Serves three kinds of failure callback from one class, selected by kind. In each kind, target,
 * payload and extra hold different types. Kind 0 reports a failed settings write and hands its
 * values back to the retry queues. Kind 1 passes a batch failure on unless the batch is in state
 * 3. Any other kind removes a pending task from its registry and completes it with null.
 */
package app.settings.handlers;

import android.util.ArrayMap;

import com.chat.portugaldating.Settings.AccountSettings;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import data.PendingWrite;
import registry.TaskRegistry;
import sync.BatchFailureTask;
import sync.TaskBatch;

public final class SettingsFailureHandler implements OnFailureListener {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public SettingsFailureHandler(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onFailure(Exception error) {
        switch (this.kind) {
            case 0:
                AccountSettings settings = (AccountSettings) this.target;
                // The toast is posted only while the screen is alive. Requeueing happens in both
                // cases, so the failed values are kept for a later attempt.
                if (!settings.destroyed.get()) {
                    settings.mainHandler.post(new SettingsLoadTask(settings, 7));
                }
                settings.failedValues.requeue((ArrayMap) this.payload);
                settings.failedUpdates.requeue((HashMap) this.extra);
                break;
            case 1:
                TaskBatch batch = (TaskBatch) this.target;
                if (batch.state.get() != 3) {
                    // Nothing is reported when the batch state is 3. In every other state the
                    // failure is handled together with a follow-up task for the pending write.
                    batch.handleFailure("Batch operation failed", new BatchFailureTask(batch, (PendingWrite) this.payload, (Runnable) this.extra, 2));
                }
                break;
            default:
                ConcurrentHashMap<String, TaskCompletionSource<?>> tasks = ((TaskRegistry) this.target).pendingTasks;
                String key = (String) this.payload;
                TaskCompletionSource task = (TaskCompletionSource) this.extra;
                // The two-argument remove deletes the entry only if it still maps to this exact
                // task, so a newer task under the same key is left alone.
                tasks.remove(key, task);
                // trySetResult does nothing if the task has already completed. Waiters see a null
                // result rather than an error.
                task.trySetResult(null);
        }
    }
}
