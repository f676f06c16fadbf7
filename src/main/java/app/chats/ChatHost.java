package app.chats;

/**
 * The screen that holds the chat list.
 */
public interface ChatHost {
}
