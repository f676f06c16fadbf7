/*
 * When run, adds two key and value pairs as MapEntry objects to the settings' writeQueue, which
 * collects fields for a batched write.
 */
package app.settings.handlers;

import com.chat.portugaldating.Settings.AccountSettings;

/**
 * Queues two edited fields for the batched write to the user's document.
 */
public final class SettingsFieldWriter implements Runnable {
    public final AccountSettings settings;
    public final String firstKey;
    public final String firstValue;
    public final String secondKey;
    public final String secondValue;
    public final int kind;

    public SettingsFieldWriter(AccountSettings settings, String firstKey, String firstValue,
                               String secondKey, String secondValue, int kind) {
        this.settings = settings;
        this.firstKey = firstKey;
        this.firstValue = firstValue;
        this.secondKey = secondKey;
        this.secondValue = secondValue;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The first pair is offered before the second, in the order the constructor received them.
        settings.writeQueue.offer(new MapEntry(firstKey, firstValue));
        settings.writeQueue.offer(new MapEntry(secondKey, secondValue));
    }
}
