/*
 * Adapter that backs the admin chat list with a list of chats and a map from receiver id to chat.
 * Binding a row reads user info from the activity's chat loader. Near the end of the list, binding
 * triggers loadMore, which fetches another page and hands the result to two ChatPageCallback
 * observers. setChats replaces the whole list. applyChanges and addChat merge live document
 * changes, and addChat inserts each chat in descending send-time order. The map lets addChat
 * reject a second chat for a receiver it already holds.
 */
package app.chat.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.chats.ChatChange;
import app.chats.ChatLoader;
import app.chats.ChatUserInfo;

import com.chat.portugaldating.Chats.ChatsClass;
import com.chat.portugaldating.Reports.AdminChatViewActivity;
import com.google.firebase.firestore.DocumentChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import loaders.LoaderTask;
import views.ChatItemBinding;

/**
 * 聊天列表适配器
 * 
 * 数据由 chats 列表和 chatsByReceiver 映射手动维护，按发送时间降序排列。
 */
public final class ChatListAdapter extends w0.G_2 {
    
    public final AdminChatViewActivity activity;

    
    // 必须在主线程操作
    public final ArrayList<ChatsClass> chats = new ArrayList<>();
    /**
     * Index from receiver id to chat. addChat consults it to reject duplicates, and setChats
     * clears it together with chats.
     */
    public final HashMap<String, ChatsClass> chatsByReceiver = new HashMap<>();
    
    /**
     * True while a page request is pending; loadMore and the bind-time trigger both refuse to
     * start another while it is set.
     */
    public volatile boolean loading = false;
    /**
     * When false, loadMore returns at once and binding no longer triggers it.
     */
    public boolean hasMore = true;
    /**
     * Makes the first loadMore call use loadPage(false); that call clears it, so it is used only
     * once.
     */
    public boolean firstPage = true;
    /**
     * Each page request's observer is added here after subscribing.
     */
    public final n5.a_2 disposables = new n5.a_2(0);
    
    // 加载状态回调
    public MapEntry loadingListener;
    
    public ChatListAdapter(AdminChatViewActivity activity) {
        super();
        this.activity = activity;
    }

    
    /**
     * Creates a row holder. The click listener receives the holder rather than a position, so it
     * still applies after the holder is recycled for another row.
     */
    @Override
    public w0.e0_2 i(ViewGroup parent) {
        ChatItemBinding binding = ChatItemBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent);
        ChatViewHolder holder = new ChatViewHolder(binding, activity.requestManager);
        
        // 点击监听器在创建 ViewHolder 时设置一次
        binding.container.setOnClickListener(new ChatClickListener(0, this, holder));
        
        return holder;
    }
    
    /**
     * Binds the chat at position. Missing user info, a holder whose reported position differs from
     * position, or any exception leaves the row cleared instead of showing stale data.
     */
    @Override
    public void g(w0.e0_2 holder, int position) {
        ChatViewHolder chatHolder = (ChatViewHolder) holder;
        
        try {
            // 直接从 List 获取数据
            ChatsClass chat = chats.get(position);
            
            // 从 ChatLoader 获取用户信息
            ChatUserInfo userInfo = 
                activity.chatLoader.getUserInfo(chat);
            
            if (userInfo == null) {
                chatHolder.clear();
                return;
            }
            
            // 设置 tag 用于回收复用检测
            chatHolder.a.setTag(userInfo.userId);
            
            // 检查是否是同一个 item
            int boundPosition = chatHolder.b();
            if (boundPosition == position) {
                chatHolder.bind(chat, userInfo);
            } else {
                chatHolder.clear();
            }
            
            // 触发加载更多
            if (position >= chats.size() - 3 && hasMore && !loading) {
                // Example: with 20 chats, binding position 17 or later asks for more, but only if
                // more pages exist, no request is pending and the loader is not busy.
                if (!activity.chatLoader.busy.get()) {
                    loadMore();
                }
            }
        } catch (Exception e) {
            chatHolder.clear();
        }
    }
    
    @Override
    public int a() {
        return chats.size();
    }
    
    /**
     * A recycled holder is cleared so its text and any pending avatar load do not carry over to
     * the next chat.
     */
    @Override
    public void m(w0.e0_2 holder) {
        ((ChatViewHolder) holder).clear();
    }
    
    /**
     * 加载更多数据
     */
    public void loadMore() {
        // Returning early while a request is pending keeps rapid binds near the end from starting
        // a second request.
        if (loading || !hasMore) return;
        loading = true;
        
        // The listener is read into a local so the null check and the call use the same object; it
        // is told loading began with (true, false, null).
        MapEntry listener = loadingListener;
        if (listener != null) {
            listener.onLoadStateChanged(true, false, null);
        }
        
        m5.h source;
        // Page source: the first call uses loadPage(false), a later call uses loadPage(true) when
        // the activity asked for a reload, and otherwise a loader task of kind 1 is wrapped and
        // run through the chain built below.
        if (firstPage) {
            firstPage = false;
            source = activity.chatLoader.loadPage(false);
        } else if (activity.reloadRequested) {
            source = activity.chatLoader.loadPage(true);
        } else {
            ChatLoader loader = activity.chatLoader;
            LoaderTask task = new LoaderTask(loader, 1);
            source = new v5.b_2(task, 1).d(A5.e_2.a);
        }
        
        n5.a_2 disposable = disposables;
        m5.g_2 scheduler = l5.c_2.a();
        
        // 结果回调在主线程执行
        s5.b_2 observer = new s5.b_2(
                1,
                new ChatPageCallback(this, 0),
                new ChatPageCallback(this, 1)
        );
        // The observer carries ChatPageCallback kinds 0 and 1, and subscribing wraps it with the
        // scheduler obtained just above.
        Objects.requireNonNull(observer, "observer is null");
        // A NullPointerException from subscribing is rethrown as is; any other throwable is
        // wrapped with the message "subscribeActual failed" and rethrown.
        try {
            source.b(new v5.i_2(observer, scheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw j1.d_2.g(e, "subscribeActual failed", e);
        }
        // The observer is added to disposables only after subscribing returned without throwing.
        disposable.a(observer);
    }

    /**
     * 设置聊天列表 (覆盖模式)
     */
    public void setChats(ArrayList<ChatsClass> newChats) {
        // oldSize is read before clearing so that the removal notice covers every old row.
        int oldSize = chats.size();
        chats.clear();
        chatsByReceiver.clear();
        
        // Rows are reported as removed and then inserted, not as changed. An empty old or new list
        // skips its notice.
        if (oldSize > 0) {
            d(0, oldSize);
        }
        
        // 跳过 receiver 为空的项，并填充 chatsByReceiver
        for (ChatsClass chat : newChats) {
            // Chats with no receiver are dropped. Two chats with the same receiver both stay in
            // chats, but the map keeps only the later one. Input order is kept as given, not
            // sorted.
            if (chat.getUser_receiver() != null) {
                chats.add(chat);
                chatsByReceiver.put(chat.getUser_receiver(), chat);
            }
        }
        
        if (!chats.isEmpty()) {
            c(0, chats.size());
        }
    }

    /**
     * Applies changes in the order given. Changes whose chat has a null receiver are skipped, and
     * any type other than ADDED or MODIFIED leaves the list untouched.
     */
    public void applyChanges(List<ChatChange> changes) {
        // MODIFIED 先移除旧项，再按排序位置重新插入
        
        for (ChatChange cc : changes) {
            String rid = cc.chat.getUser_receiver();
            if (rid == null) continue;
            
            if (cc.changeType == DocumentChange.Type.ADDED) {
                addChat(cc.chat);
            } else if (cc.changeType == DocumentChange.Type.MODIFIED) {
                // The map entry is removed first; otherwise addChat would reject the updated chat
                // as a duplicate.
                chatsByReceiver.remove(rid);
                int pos = -1;
                // Scans from the end and removes only the last row with this receiver.
                for (int j = chats.size() - 1; j >= 0; j--) {
                    if (rid.equals(chats.get(j).getUser_receiver())) {
                        pos = j;
                        break;
                    }
                }
                
                // If no row matches, the chat is still added, just like an ADDED change.
                if (pos != -1) {
                    chats.remove(pos);
                    e(pos);
                }
                
                // Reinserting by send time moves a chat with a newer time toward the top.
                addChat(cc.chat);
            }
        }
    }

    /**
     * Inserts item at its sorted place unless it has no receiver or its receiver is already in the
     * map.
     */
    public void addChat(ChatsClass item) {
        String rid = item.getUser_receiver();
        if (rid == null || chatsByReceiver.containsKey(rid)) return;
        
        // 二分查找插入位置，保持按发送时间降序
        int count = chats.size();
        int low = 0;
        int high = count;
        // Binary search for the first slot after every chat that sorts at or before item. Newer
        // times come first, the second field breaks ties, and null times go after all non-null
        // times. Example: times [30, 20, 10] with an item at 20 end with low 2, so the item goes
        // after the existing 20 and before 10.
        while (low < high) {
            int mid = (low + high) >>> 1;
            int result;
            K3.r_2 val1 = chats.get(mid).getUser_datesent();
            K3.r_2 val2 = item.getUser_datesent();
            
            if (val1 == null) {
                result = (val2 == null) ? 0 : 1;
            } else if (val2 == null) {
                result = -1;
            } else {
                // Timestamp 降序
                result = Long.compare(val2.a, val1.a);
                if (result == 0) {
                    result = Integer.compare(val2.b, val1.b);
                }
            }
            
            if (result <= 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        
        // The map and the list are updated together so they stay in step; the adapter is then told
        // one row was inserted at low.
        chatsByReceiver.put(rid, item);
        chats.add(low, item);
        a.d(low, 1);
    }
}
