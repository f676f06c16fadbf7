package donation;

import com.chat.portugaldating.Donators.DonatorsActivity;

import functions.ValueConsumer;

import java.util.List;

/**
 * On an error, the refreshing flag decides whether the error view or only the loading indicator
 * is changed.
 */
public final class DonatorsResultListener implements ValueConsumer {

    public final boolean refreshing;

    public final int mode;
    public final DonatorsActivity activity;

    public DonatorsResultListener(DonatorsActivity activity, boolean refreshing, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public final void accept(Object value) {
        boolean isRefresh = refreshing;
        DonatorsActivity act = activity;
        switch (mode) {
            case 0:
                List donators = (List) value;
                // A refresh and a first load alike show the list and end the loading.
                act.showDonators(donators, true, true);
                break;
            default:
                Throwable throwable2 = (Throwable) value;
                if (!isRefresh) {
                    act.showError();
                } else {
                    act.hideLoading();
                }
                break;
        }
    }
}
