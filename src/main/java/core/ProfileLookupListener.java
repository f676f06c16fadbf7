package core;

/**
 * Told when a user's profile document does not exist.
 */
public interface ProfileLookupListener {
    /**
     * Gets the id whose profile document was looked up and not found.
     */
    void onProfileNotFound(String userId);
}
