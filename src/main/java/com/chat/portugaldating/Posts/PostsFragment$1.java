/*
 * Paging adapter that shows Firestore posts inside PostsFragment, reading the fragment's request
 * manager, executor and handler. Each holder built in l receives these three. q binds a post into
 * the row's views and then queues a PostBindRunnable on the executor. n cancels the holder's image
 * loads and removes pending handler work before the holder is reused.
 */
package com.chat.portugaldating.Posts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.chat.portugaldating.R;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;

import views.PostItemBinding;

class PostsFragment$1 extends FirestorePagingAdapter<PostsClass, PostViewHolder> {
    public PostsFragment$1(@NonNull PostsFragment fragment, @NonNull FirestorePagingOptions<PostsClass> options) {
        super(options);
        this.fragment = fragment;
    }

    @Override
    public final void n(@NonNull PostViewHolder holder) {
        final PostItemBinding binding = holder.binding;
        // Clearing both targets cancels in-flight loads, so a reused row cannot later show a
        // previous post's picture or thumbnail.
        holder.requestManager.clear(binding.postImage);
        holder.requestManager.clear(binding.userThumb);

        if (holder.disposable != null && !holder.disposable.d()) {
            d6.a_2.a(holder.disposable);
        }

        // A null token removes every pending callback and message on this holder's handler.
        holder.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void q(@NonNull PostViewHolder holder, PostsClass post) {
        final PostItemBinding binding = holder.binding;

        // Rows with no post or a missing or empty uid collapse to zero height instead of being
        // removed, which keeps positions in the pages stable.
        if (post == null || post.getPostUid() == null || post.getPostUid().isEmpty()) {
            binding.postLayout.setVisibility(View.GONE);
            binding.postLayout.getLayoutParams().height = 0;
        } else {
            binding.postLayout.setVisibility(View.VISIBLE);

            // A recycled row may still have height 0 from an empty post, so the height must be
            // restored here.
            binding.postLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The image shows only when postImage is non-null and is not the literal string
            // "image".
            boolean hasText = post.getPostTexts() != null && !post.getPostTexts().isEmpty(), hasImage = post.getPostImage() != null && !"image".equals(post.getPostImage());

            binding.postText.setVisibility(hasText ? View.VISIBLE : View.GONE);

            if (hasText) {
                binding.postText.setText(post.getPostTexts());
            }

            if (post.getPostDate() != null) {
                final long date = post.getPostDate().toDate().getTime();

                binding.postTime.setReferenceTime(date);
            } else {
                // With no post date, the reference time is set to -1 and the text is cleared, so a
                // reused row shows no stale time.
                binding.postTime.setReferenceTime(-1L);
                binding.postTime.setText("");
            }

            holder.bindUserName(post.getPostUname());
            holder.bindUserThumb(post.getPostUthumb());

            binding.postImage.setVisibility(hasImage ? View.VISIBLE : View.GONE);

            if (hasImage) {
                final RequestBuilder builder = (RequestBuilder) ((RequestBuilder) holder.requestManager
                        .load(post.getPostImage())
                        .j(R.drawable.ads_placeholder))
                        .f(R.drawable.ads_placeholder);
                final com.bumptech.glide.a_2 transition = new com.bumptech.glide.a_2();
                transition.a = new c3.i_2(12, false);
                ((RequestBuilder) builder.G(transition).e(m1.l_2.b)).into(binding.postImage);
            }
        }

        // Queued for every bind, including collapsed rows where post may be null.
        fragment.executor.execute(new PostBindRunnable(holder, post, 0));
    }

    @NonNull
    @Override
    public final PostViewHolder l(@NonNull ViewGroup parent, int viewType) {
        // Every holder shares the fragment's request manager, executor and handler rather than
        // creating its own.
        return new PostViewHolder(PostItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment.requestManager, fragment.executor, fragment.handler);
    }

    public final PostsFragment fragment;
}
