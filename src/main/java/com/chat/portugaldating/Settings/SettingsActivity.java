/*
 * Loads the signed-in user's document from the Firestore "users" collection into an ArrayMap and
 * publishes it through settingsUpdater. After that it posts a SettingsRefreshTask to the
 * main-thread handler. A failed fetch goes to a FailureCallback that holds the same, still empty,
 * map. onDestroy raises the public destroyed flag, which other code holding this activity can
 * read.
 */
package com.chat.portugaldating.Settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import app.chat.ui.FailureCallback;
import app.settings.handlers.SettingsRefreshTask;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The settings screen, showing the signed-in user's settings row.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Set to true only in onDestroy. It is atomic, so any thread can read it.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so every task posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The settings row as last loaded; empty after a failed load.
     */
    public final MutableLiveData<ArrayMap<String, Object>> settingsUpdater = new MutableLiveData<>();
    public TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView created in code is the whole content view.
        nameText = new TextView(this);
        setContentView(nameText);
        // Both listeners share this one map. It stays empty if the fetch fails or the document
        // does not exist.
        ArrayMap<String, Object> row = new ArrayMap<>();
        // Requires a signed-in user, because getUid is called on getCurrentUser() directly.
        FirebaseFirestore.getInstance().collection("users")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid()).get()
                .addOnSuccessListener(this, snapshot -> {
                    // getData() is null for a missing document, so the map is filled only when the
                    // document exists. Otherwise an empty row is published.
                    if (snapshot.exists()) row.putAll(snapshot.getData());
                    settingsUpdater.setValue(row);
                    // Posted rather than run inline, so the refresh runs after this callback and
                    // the LiveData update have finished.
                    handler.post(new SettingsRefreshTask(this, 1));
                })
                .addOnFailureListener(this, new FailureCallback(1, this, row));
    }

    @Override
    protected void onDestroy() {
        destroyed.set(true);
        super.onDestroy();
    }
}
