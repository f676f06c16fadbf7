/*
 * View holder for one tier row, built around a TierViews binding. The constructor shows a
 * placeholder avatar and makes the container clickable and focusable, with the theme's
 * selectableItemBackground as its background. The four tier colors are static, so they are parsed
 * once and shared by every holder.
 */
package donation;

import binding.TierViews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.chat.portugaldating.R;
import com.chat.portugaldating.java.CircleImage;

import recycler.BaseViewHolder;

public final class TierViewHolder extends BaseViewHolder {

    /**
     * The colors are set in the static block below, at class load and not per holder.
     */
    public static final int GOLD_COLOR;
    public static final int SILVER_COLOR;
    public static final int BRONZE_COLOR;
    public static final int GRAY_COLOR;
    public final Context context;
    public final TierViews binding;
    public final LifecycleOwner lifecycleOwner;
    /**
     * The flag starts false in the constructor, and nothing in this class reads or changes it.
     */
    public boolean selected;

    static {
        GOLD_COLOR = Color.parseColor("#FFD700");
        SILVER_COLOR = Color.parseColor("#C0C0C0");
        BRONZE_COLOR = Color.parseColor("#CD7F32");
        GRAY_COLOR = Color.parseColor("#808080");
    }

    public TierViewHolder(TierViews binding, LifecycleOwner lifecycleOwner) {
        super(binding.root);
        this.selected = false;
        this.binding = binding;
        this.lifecycleOwner = lifecycleOwner;
        this.context = binding.root.getContext();
        TypedValue typedValue = new TypedValue();
        CircleImage icon = binding.icon;
        icon.setVisibility(View.VISIBLE);
        // The icon is made visible with a placeholder, so a row shows an avatar before any real
        // image is set.
        icon.setImageResource(R.drawable.avatar_placeholder);
        View container = binding.container;
        container.setClickable(true);
        container.setFocusable(true);
        // With resolveRefs set to true, resourceId holds the drawable that the attribute points
        // to, and that drawable becomes the container's background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        container.setBackgroundResource(typedValue.resourceId);
    }
}
