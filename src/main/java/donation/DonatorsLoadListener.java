/*
 * Serves DonatorsActivity both as a load-more callback and as a value consumer. onLoadMore asks
 * for the next page through loadDonators(true). accept uses the mode: mode 1 treats the value as
 * an error and resets the loading state, and any other mode shows the value as a list of donators.
 */
package donation;

import callbacks.MapEntry;

import com.chat.portugaldating.Donators.DonatorsActivity;

import functions.ValueConsumer;

import java.util.List;

public final class DonatorsLoadListener implements MapEntry, ValueConsumer {

    public final int mode;
    public final DonatorsActivity activity;

    public DonatorsLoadListener(DonatorsActivity donatorsActivity, int mode) {
        this.mode = mode;
        this.activity = donatorsActivity;
    }

    @Override
    public void onLoadMore() {
        activity.loadDonators(true);
    }

    @Override
    public void accept(Object obj) {
        DonatorsActivity act = activity;
        switch (mode) {
            case 1:
                // The throwable's content is not used; only the loading flag and the indicator are
                // reset.
                Throwable th = (Throwable) obj;
                act.loading = false;
                act.hideLoading();
                break;
            default:
                // Every mode except 1 casts the value to a List, so it must be given a list.
                List list = (List) obj;
                act.showDonators(list, true, true);
                break;
        }
    }
}
