package com.chat.portugaldating.Start;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the user's location.
 */
public class LocationActivity extends AppCompatActivity {
}
