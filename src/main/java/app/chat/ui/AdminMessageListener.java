package app.chat.ui;

import android.content.Context;
import android.content.Intent;

import com.chat.portugaldating.Message.FullImageActivity;
import com.chat.portugaldating.Reports.AdminMessageActivity;

import com.bumptech.glide.request.RequestOptions;
import callbacks.ImageClickListener;
import core.ProfileLookupListener;

/**
 * 处理用户资料缺失与图片点击
 */
public final class AdminMessageListener implements ProfileLookupListener, ImageClickListener {
    public final AdminMessageActivity activity;
    
    public AdminMessageListener(AdminMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onProfileNotFound(String userId) {
        RequestOptions f = AdminMessageActivity.REQUEST_OPTIONS;
        // No message is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.showMessage("User profile not found");
        }
    }
    
    @Override
    public void onImageClick(String imageUrl) {
        RequestOptions f = AdminMessageActivity.REQUEST_OPTIONS;
        Context cleanThis = activity;
        Intent intent = new Intent(cleanThis, FullImageActivity.class);
        // FullImageActivity must read the URL under this same "image_url" key.
        intent.putExtra("image_url", imageUrl);
        cleanThis.startActivity(intent);
    }
}
