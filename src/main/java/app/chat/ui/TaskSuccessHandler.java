/*
 * Success listener for the admin user editor whose kind chooses the follow-up. The default kind
 * deletes every document a query returned in one batch, then reports the result through kind 0 of
 * this class or kind 0 of TaskFailureHandler.
 */
package app.chat.ui;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

/**
 * Task success callbacks; kind picks the operation.
 */
public final class TaskSuccessHandler implements OnSuccessListener<Object> {
    public final AdminUserEditor owner;
    public final String payload;
    public final int kind;

    public TaskSuccessHandler(AdminUserEditor owner, String payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onSuccess(Object result) {
        // kind picks what follows: 0 and 2 a write, 1 a sign-in, and any other kind a query whose
        // result is a QuerySnapshot.
        switch (kind) {
            case 0:
                this.owner.onPostsDeleted(this.payload);
                break;
            case 1:
                // The payload is appended to the sign-in toast.
                Toast.makeText(this.owner.context, "Logged in as: " + this.payload, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // For kind 2, the payload is the toast text itself.
                Toast.makeText(this.owner.context, this.payload, Toast.LENGTH_SHORT).show();
                break;
            default:
                QuerySnapshot qs = (QuerySnapshot) result;
                AdminUserEditor v = this.owner;
                // An empty result means no posts remain, so the success toast is shown; otherwise
                // the documents are deleted.
                if (qs.isEmpty()) {
                    Toast.makeText(v.context, "All posts deleted successfully", Toast.LENGTH_SHORT).show();
                } else {
                    WriteBatch b = v.firestore.batch();
                    for (DocumentSnapshot s : qs.getDocuments()) b.delete(s.getReference());
                    // A successful commit calls onPostsDeleted with the same payload, and a failed
                    // one shows the post-deletion failure toast.
                    b.commit().addOnSuccessListener(new TaskSuccessHandler(v, this.payload, 0)).addOnFailureListener(new TaskFailureHandler(v, 0));
                }
                break;
        }
    }
}
