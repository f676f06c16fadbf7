package testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** What the screen tests share: running the main thread and reaching into dialogs. */
public final class Screens {
    public static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void until(java.util.function.BooleanSupplier condition) {
        // At most 250 rounds with 20 ms sleeps, about five seconds plus idling, before giving up.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition met during the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Lays a list out on a tall screen, so every row of a short list is bound. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog must be an AlertDialog with a positive button; idling afterwards runs the work
     * its click posts.
     */
    public static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first view of the given type in a dialog or a view tree. */
    public static <T extends View> T find(Object where, Class<T> type) {
        // A dialog is searched from its window's decor view; anything else must be a View, or the
        // cast throws.
        View root = where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
        // Depth first with the root before its children, so the outermost match wins; null when
        // nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
