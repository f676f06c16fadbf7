package app.chats;

import androidx.lifecycle.MutableLiveData;

/**
 * Events that reach the chat list from other screens.
 */
public final class ChatEvents {
    /**
     * The id of a chat that was removed elsewhere.
     */
    public static final MutableLiveData<String> removedChatId = new MutableLiveData<>();
}
