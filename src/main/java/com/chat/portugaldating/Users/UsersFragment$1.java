/*
 * Adapter for a paged Firestore list of UsersClass items. l inflates one row, gathers eight
 * required children and the root into a UsersItemBinding, and wraps that in a UsersViewHolder that
 * shares the fragment's requestManager, executor and handler. q fills the row's name and gender
 * text for each item, then queues a UsersRunnable on the same executor. n clears the profile image
 * through the holder's requestManager.
 */
package com.chat.portugaldating.Users;

import C0.o0_2;

import U0.z_2;

import U1.UsersItemBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chat.portugaldating.java.CircleImage;
import com.chat.portugaldating.java.RoundedImageView;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;

import d1.n_2;

class UsersFragment$1 extends FirestorePagingAdapter<UsersClass, UsersViewHolder> {

    /**
     * Supplies the requestManager, executor and handler handed to every holder, and the executor
     * that q uses.
     */
    public final UsersFragment fragment;

    public UsersFragment$1(UsersFragment fragment, n_2 paging) {
        // The paging argument goes to the superclass unchanged.
        super(paging);
        this.fragment = fragment;
    }

    @Override
    public final o0_2 l(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the row is not added to parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493080, parent, false);
        // Each required child is looked up in turn; the id of the first missing one is reported.
        int missingId = 2131296422;
        CircleImage firstCircle = (CircleImage) z_2.e(view, 2131296422);
        if (firstCircle != null) {
            missingId = 2131296423;
            CircleImage secondCircle = (CircleImage) z_2.e(view, 2131296423);
            if (secondCircle != null) {
                missingId = 2131296666;
                RoundedImageView profileImage = (RoundedImageView) z_2.e(view, 2131296666);
                if (profileImage != null) {
                    missingId = 2131297030;
                    View childView = z_2.e(view, 2131297030);
                    if (childView != null) {
                        missingId = 2131297294;
                        TextView firstText = (TextView) z_2.e(view, 2131297294);
                        if (firstText != null) {
                            missingId = 2131297295;
                            TextView secondText = (TextView) z_2.e(view, 2131297295);
                            if (secondText != null) {
                                missingId = 2131297296;
                                TextView thirdText = (TextView) z_2.e(view, 2131297296);
                                if (thirdText != null) {
                                    missingId = 2131297297;
                                    TextView fourthText = (TextView) z_2.e(view, 2131297297);
                                    if (fourthText != null) {
                                        // The layout's root must be a FrameLayout, or this cast
                                        // throws ClassCastException.
                                        FrameLayout root = (FrameLayout) view;
                                        UsersItemBinding binding = new UsersItemBinding(root, firstCircle, secondCircle,
                                                profileImage, childView, firstText, secondText, thirdText, fourthText, 1);
                                        return new UsersViewHolder(binding,
                                                fragment.requestManager, fragment.executor, fragment.handler);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null. missingId then holds that lookup's id,
        // so the message names the first absent child.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void n(o0_2 viewHolder) {
        UsersViewHolder holder = (UsersViewHolder) viewHolder;
        // Clears what the holder's requestManager holds for the profile image.
        holder.requestManager.clear((RoundedImageView) holder.binding.profileImage);
    }

    @Override
    public final void q(o0_2 viewHolder, Object item) {
        UsersViewHolder holder = (UsersViewHolder) viewHolder;
        UsersClass usersClass = (UsersClass) item;
        UsersItemBinding binding = holder.binding;

        // A null item or any show_profile other than exactly "yes" hides the photo and clears the
        // name and gender texts that an earlier bind left in this recycled holder.
        if (usersClass == null || !"yes".equals(usersClass.getShow_profile())) {
            ((RoundedImageView) binding.profileImage).setVisibility(View.GONE);
            ((TextView) binding.nameText).setText("");
            ((TextView) binding.genderText).setText("");
        } else {
            ((RoundedImageView) binding.profileImage).setVisibility(View.VISIBLE);

            String fullName = usersClass.getUser_name();
            // Takes the first whitespace-separated word: "  Ana Maria " trims to "Ana Maria",
            // which splits to "Ana". A null or blank name shows "N/A".
            String firstName = (fullName != null && !fullName.trim().isEmpty())
                    ? fullName.trim().split("\\s+")[0]
                    : "N/A";

            ((TextView) binding.nameText).setText(firstName);

            String rawGender = usersClass.getUser_gender();
            // Only a case-insensitive "Male" gives "M". Null, "female" or any other value gives
            // "F".
            String genderLabel = (rawGender != null && rawGender.equalsIgnoreCase("Male")) ? "M" : "F";

            ((TextView) binding.genderText).setText(genderLabel);
        }

        // Runs for every bind, hidden rows included, and passes usersClass even when it is null.
        fragment.executor.execute(new UsersRunnable(holder, usersClass, 0));
    }
}
