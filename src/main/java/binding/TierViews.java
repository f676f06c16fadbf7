/*
 * Inflates one item_donator row and holds its icon, container, name and amount views for binding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.portugaldating.R;
import com.chat.portugaldating.java.CircleImage;

/**
 * Views of layout item_donator.
 */
public final class TierViews {
    public final LinearLayout root;
    public final CircleImage icon;
    public final LinearLayout container;
    public final TextView nameText;
    public final TextView amountText;

    private TierViews(View root) {
        // The cast requires the layout's root element to be a LinearLayout, and any other root
        // type throws ClassCastException here.
        this.root = (LinearLayout) root;
        this.icon = root.findViewById(R.id.icon);
        this.container = root.findViewById(R.id.container);
        this.nameText = root.findViewById(R.id.name_text);
        this.amountText = root.findViewById(R.id.amount_text);
    }

    public static TierViews inflate(LayoutInflater inflater, ViewGroup parent) {
        // The parent supplies layout parameters while attachment stays off, as list item views
        // require.
        return new TierViews(inflater.inflate(R.layout.item_donator, parent, false));
    }
}
