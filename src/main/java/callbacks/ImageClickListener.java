package callbacks;

/**
 * Told when a message's image is tapped.
 */
public interface ImageClickListener {
    /**
     * imageUrl is the tapped message's image address.
     */
    void onImageClick(String imageUrl);
}
