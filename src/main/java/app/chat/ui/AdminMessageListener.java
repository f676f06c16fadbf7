/*
 * Connects two callbacks to the admin message screen. A failed profile lookup shows a message, and
 * an image click opens a full-image screen with the clicked image's address passed under the
 * "image_url" extra.
 */
package app.chat.ui;

import android.content.Intent;

import com.chat.portugaldating.Message.FullImageActivity;
import com.chat.portugaldating.Reports.AdminMessageActivity;

import callbacks.ImageClickListener;
import core.ProfileLookupListener;

/**
 * Handles a missing user profile and image clicks.
 */
public final class AdminMessageListener implements ProfileLookupListener, ImageClickListener {
    public final AdminMessageActivity activity;
    
    public AdminMessageListener(AdminMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onProfileNotFound(String userId) {
        // The message is skipped while the activity is finishing, so no message is shown on a
        // screen that is closing.
        if (!activity.isFinishing()) {
            activity.showMessage("User profile not found");
        }
    }
    
    @Override
    public void onImageClick(String imageUrl) {
        Intent intent = new Intent(activity, FullImageActivity.class);
        intent.putExtra("image_url", imageUrl);
        activity.startActivity(intent);
    }
}
