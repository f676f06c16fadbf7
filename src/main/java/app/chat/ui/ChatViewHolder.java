/*
 * Row holder for a chat item. bind fills the name, last message, unread badge, avatar and send
 * time from a chat and its user info. clear blanks the text, hides the badge, and cancels any
 * avatar load before setting the placeholder drawable, so a recycled row does not show an earlier
 * chat.
 */
package app.chat.ui;

import android.view.View;

import app.chats.ChatUserInfo;

import com.chat.portugaldating.Chats.ChatsClass;
import com.chat.portugaldating.Reports.AdminChatViewActivity;

import c1.a_2;

import views.ChatItemBinding;

/**
 * 聊天项 ViewHolder
 */
public final class ChatViewHolder extends w0.e0_2 {
    
    public final ChatItemBinding binding;
    /**
     * May be null. In that case, bind leaves the avatar unchanged for a thumb starting with
     * "http", and clear only sets the placeholder.
     */
    public final com.bumptech.glide.m_2 imageLoader;
    
    public ChatViewHolder(ChatItemBinding b, com.bumptech.glide.m_2 imageLoader) {
        super(b.root);
        this.binding = b;
        this.imageLoader = imageLoader;
    }
    
    /**
     * Name, last message, unread badge, avatar and send time are set on every call, so a recycled
     * holder does not show an earlier chat's values.
     */
    public void bind(ChatsClass chat, ChatUserInfo info) {
        // 设置名字
        binding.name.setText(info.name);
        
        // 设置最后消息
        binding.lastMessage.setText(info.lastMessage);
        
        // 未读数
        long unread = info.unreadCount;
        // The badge shows only for a positive count; zero or a negative count hides it.
        if (unread > 0) {
            binding.unreadCount.setVisibility(View.VISIBLE);
            binding.unreadCount.setText(String.valueOf(unread));
        } else {
            binding.unreadCount.setVisibility(View.GONE);
        }
        
        // 加载头像
        String thumb = info.thumb;
        // A null or empty thumb, the literal "thumb", or any value not starting with "http" gets
        // the same local drawable instead of a remote load.
        if (thumb == null || thumb.isEmpty() || "thumb".equals(thumb)) {
             binding.avatar.setImageResource(2131231076);
        } else {
            com.bumptech.glide.m_2 gm = imageLoader;
            if (gm != null) {
                if (!thumb.startsWith("http")) {
                    binding.avatar.setImageResource(2131231076);
                } else {
                    a_2 request = (com.bumptech.glide.j_2) ((com.bumptech.glide.j_2) gm.q(thumb)
                        .a(AdminChatViewActivity.AVATAR_OPTIONS)
                        .n(2131231076))
                        .g(2131231076);
                    ((com.bumptech.glide.j_2) ((com.bumptech.glide.j_2) request
                        .y(T0.q.c, new T0.k_2()))
                        .w(2000))
                        .F(binding.avatar);
                }
            }
        }
        
        // 设置发送时间
        if (chat.getUser_datesent() != null) {
             binding.sentTime.setReferenceTime(chat.getUser_datesent().c().getTime());
        } else {
             // With no send time, the reference is -1 and the text is blanked, so an earlier
             // chat's time does not remain.
             binding.sentTime.setReferenceTime(-1L);
             binding.sentTime.setText("");
        }
    }
    
    public void clear() {
        // 清除视图状态
        a.setTag(null);
        
        binding.name.setText("");
        binding.lastMessage.setText("");
        binding.unreadCount.setVisibility(View.GONE);
        
        // 取消加载并清除图片，防止错位
        com.bumptech.glide.m_2 gm = imageLoader;
        if (gm != null) {
            try {
                // Cancelling is best effort: an exception is ignored and the drawable is still
                // reset below.
                gm.m(binding.avatar);
            } catch (Exception ignored) { }
        }
        binding.avatar.setImageResource(2131231076);
    }
}
