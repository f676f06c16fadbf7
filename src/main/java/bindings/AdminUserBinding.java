/*
 * Inflates the admin user layout and keeps its name text and four action buttons for
 * AdminUserEditor.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chat.portugaldating.R;

/**
 * Views of layout activity_admin_user.
 */
public final class AdminUserBinding {
    public final View root;
    public final TextView nameView;
    public final Button editNameButton;
    public final Button editDateButton;
    public final Button deletePostsButton;
    public final Button loginButton;

    private AdminUserBinding(View root) {
        this.root = root;
        this.nameView = root.findViewById(R.id.name_view);
        this.editNameButton = root.findViewById(R.id.edit_name_button);
        this.editDateButton = root.findViewById(R.id.edit_date_button);
        this.deletePostsButton = root.findViewById(R.id.delete_posts_button);
        this.loginButton = root.findViewById(R.id.login_button);
    }

    public static AdminUserBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, and AdminUserEditor passes the root to setContentView.
        return new AdminUserBinding(inflater.inflate(R.layout.activity_admin_user, null, false));
    }
}
