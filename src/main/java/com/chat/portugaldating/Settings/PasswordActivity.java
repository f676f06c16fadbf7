package com.chat.portugaldating.Settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Changes the account password; started with the account email and username.
 */
public class PasswordActivity extends AppCompatActivity {
}
