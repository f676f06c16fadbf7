package com.chat.portugaldating.Delete;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Deletes the user's content in bulk.
 */
public class BulkDeleteActivity extends AppCompatActivity {
}
