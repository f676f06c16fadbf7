/*
 * Pages through the "donators" Firestore collection, largest "donate" value first and PAGE_SIZE
 * documents per query, and shows the results in a RecyclerView. onCreate, a swipe to refresh and
 * the binding of the last row all call loadDonators, which appends each page to entries, keeps the
 * page's last document as the cursor and passes a copy of entries to a listener object.
 * showDonators, when called, replaces the list that the adapter reads. showError and hideLoading
 * switch between the loading, list and error views and clear the loading flag that stops loads
 * from overlapping.
 */
package com.chat.portugaldating.Donators;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.TierViews;

import com.bumptech.glide.Glide;
import com.chat.portugaldating.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import donation.DonatorEntry;
import donation.DonatorsLoadListener;
import donation.DonatorsResultListener;
import donation.TierViewHolder;

import functions.ValueConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The donators, highest total first, a page at a time.
 */
public class DonatorsActivity extends AppCompatActivity {
    /**
     * A page shorter than this marks the end of the collection.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Every donator loaded so far, in query order across pages; only the success callback writes
     * it, and a first-page load empties it first.
     */
    public final List<DonatorEntry> entries = new ArrayList<>();
    /**
     * The list the adapter binds, replaced as a whole in showDonators, so a newly loaded page
     * changes no rows until showDonators runs.
     */
    public List<DonatorEntry> shown = new ArrayList<>();
    public RecyclerView list;
    public SwipeRefreshLayout swipeRefresh;
    public View loadingView;
    public View errorView;
    /**
     * Last document of the most recent non-empty page, used as the startAfter cursor for the next
     * page; an empty page leaves it as it was.
     */
    public DocumentSnapshot last;
    /**
     * A first-page load sets this again from its own size, so a refresh can reopen paging.
     */
    public boolean endReached;
    public boolean loadedOnce;
    /**
     * Set in loadDonators and cleared only in hideLoading; while it is true, every loadDonators
     * call returns at once.
     */
    public boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donators);
        list = findViewById(R.id.donators_list);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Rows());
        // After a first load has succeeded, this counts as a refresh because loadedOnce is true.
        swipeRefresh.setOnRefreshListener(() -> loadDonators(false));
        loadDonators(false);
    }

    /**
     * The first page, or with more the page after the last one shown. A first page after the
     * first load is a refresh.
     */
    public void loadDonators(boolean more) {
        // The last row is bound again on every scroll back to it, so repeated next-page requests
        // stop here while a query runs or once the end was reached.
        if (loading || (more && endReached)) return;
        loading = true;
        // Example: the call from onCreate has loadedOnce false, so refresh is false; a later swipe
        // has more false and loadedOnce true, so refresh is true.
        boolean refresh = !more && loadedOnce;
        Query query = FirebaseFirestore.getInstance().collection("donators")
                .orderBy("donate", Query.Direction.DESCENDING).limit(PAGE_SIZE);
        if (more && last != null) query = query.startAfter(last);
        // Both listeners are picked before the query runs; the success callback passes one of them
        // the page, and the failure callback passes the other the exception.
        ValueConsumer onPage = refresh ? new DonatorsResultListener(this, true, 0) : new DonatorsLoadListener(this, 0);
        ValueConsumer onError = more ? new DonatorsLoadListener(this, 1) : new DonatorsResultListener(this, refresh, 1);
        // Listeners tied to the activity are removed when it stops, so a result that arrives later
        // is not delivered.
        query.get().addOnSuccessListener(this, snapshot -> {
            // A first page replaces all entries, and a next page is added after them.
            if (!more) entries.clear();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                DonatorsClass donator = document.toObject(DonatorsClass.class);
                entries.add(new DonatorEntry(donator.getUser_name(), donator, System.currentTimeMillis()));
            }
            if (!snapshot.isEmpty()) last = snapshot.getDocuments().get(snapshot.size() - 1);
            // With PAGE_SIZE 20, a page of 20 leaves more to load, while a page of 7 or 0 ends
            // paging.
            endReached = snapshot.size() < PAGE_SIZE;
            loadedOnce = true;
            // A copy is passed so later pages added to entries do not change the list the listener
            // already holds.
            onPage.accept(new ArrayList<>(entries));
        }).addOnFailureListener(this, onError::accept);
    }

    /**
     * Shows the loaded donators; showList brings the list back over the error view, and loaded
     * ends the load.
     */
    public void showDonators(List donators, boolean showList, boolean loaded) {
        // The raw list is copied as DonatorEntry items; a wrong element type would only fail when
        // a row is bound.
        shown = new ArrayList<DonatorEntry>(donators);
        list.getAdapter().notifyDataSetChanged();
        if (showList) {
            list.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
        // Until some call passes loaded as true, the loading flag stays set and further loads are
        // blocked.
        if (loaded) hideLoading();
    }

    public void showError() {
        hideLoading();
        list.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the guard checked at the top of loadDonators and stops both the full-screen and the
     * pull-to-refresh spinners.
     */
    public void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Donator rows; the top three get gold, silver and bronze.
     */
    final class Rows extends RecyclerView.Adapter<TierViewHolder> {
        @NonNull
        @Override
        public TierViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TierViewHolder(TierViews.inflate(LayoutInflater.from(parent.getContext()), parent),
                    DonatorsActivity.this);
        }

        @Override
        public void onBindViewHolder(@NonNull TierViewHolder holder, int position) {
            DonatorEntry entry = shown.get(position);
            holder.binding.nameText.setText(entry.name);
            // Always two decimals with a dot, whatever the device locale: 12.5 becomes "12.50".
            holder.binding.amountText.setText(String.format(Locale.US, "%.2f", entry.donator.getDonate()));
            int[] tiers = {TierViewHolder.GOLD_COLOR, TierViewHolder.SILVER_COLOR, TierViewHolder.BRONZE_COLOR};
            // Positions 0, 1 and 2 index the tier colors, so position 1 gets silver; position 3
            // and later get gray.
            holder.binding.icon.setBackgroundColor(position < 3 ? tiers[position] : TierViewHolder.GRAY_COLOR);
            // Only a non-null thumbnail URL is loaded into the icon, over its tier color.
            if (entry.donator.getUser_thumb() != null) {
                Glide.with(DonatorsActivity.this).load(entry.donator.getUser_thumb()).into(holder.binding.icon);
            }
            // The last row asks for the next page.
            if (position == shown.size() - 1) new DonatorsLoadListener(DonatorsActivity.this, 0).onLoadMore();
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
