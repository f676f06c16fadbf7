/*
 * Failure listener for the admin user editor that shows a short toast chosen by kind. Only kind 2
 * includes the exception's message.
 */
package app.chat.ui;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Task failure callbacks; kind picks the operation.
 */
public final class TaskFailureHandler implements OnFailureListener {
    public final AdminUserEditor owner;
    public final int kind;

    public TaskFailureHandler(AdminUserEditor owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        // Kinds: 0 post deletion, 1 loading user data, 2 password sign-in, 3 a delete, 4 to 6 an
        // update, and any other value loading posts.
        switch (kind) {
            case 0:
                Toast.makeText(this.owner.context, "Posts deletion failed", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this.owner.context, "Error loading user data", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // If getMessage returns null, string concatenation shows it as "null".
                Toast.makeText(this.owner.context, "Password login failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this.owner.context, "Delete operation failed", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this.owner.context, "Update failed", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(this.owner.context, "Update failed", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this.owner.context, "Update failed", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this.owner.context, "Error loading posts", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
