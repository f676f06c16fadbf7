package com.chat.portugaldating.Delete;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Deletes the account.
 */
public class DeleteActivity extends AppCompatActivity {
}
