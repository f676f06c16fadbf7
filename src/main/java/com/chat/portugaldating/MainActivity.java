/*
 * Starts the app by adding ChatsFragment as the whole content of this activity.
 */
package com.chat.portugaldating;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chats.ChatsFragment;

/**
 * The app's start: the signed-in user's chats.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets back the fragment the manager restored, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ChatsFragment())
                    .commit();
        }
    }
}
