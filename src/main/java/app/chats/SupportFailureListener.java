package app.chats;

import com.google.firebase.firestore.CollectionReference;

/**
 * Gives the signed-in user's chats collection to the loader.
 */
public interface SupportFailureListener {
    /**
     * This is called for every page, so each query starts from the collection it returns.
     */
    CollectionReference get();
}
