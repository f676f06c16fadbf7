/*
 * Holds seven Object slots whose types depend on which of the four constructors filled them. Two
 * constructors only store view references from a layout. The String, Config, Dispatcher
 * constructor builds message gating state. The Context constructor inflates a view and prepares
 * WindowManager.LayoutParams for a small window. enqueue works only on an instance built with the
 * Dispatcher constructor, because it casts bounds to ToastGate and the gate owner's view to
 * Dispatcher.
 */
package overlay;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.portugaldating.java.RelativeTime;
import com.google.android.material.appbar.MaterialToolbar;

import config.Config;
import app.settings.handlers.AlertDialogBuilder;
import dispatch.Dispatcher;
import gate.ToastGate;
import messages.MessageFilter;
import messages.MessageStore;
import tasks.EnqueueTask;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class OverlayPopup {
    /**
     * Every reader has to cast a slot to the type that the constructor used put there.
     */
    public final Object layoutParams;
    public final Object bounds;
    public final Object location;
    public final Object size;
    public final Object context;
    public final Object view;
    /**
     * Of the seven slots, only this one is not final.
     */
    public Object textView;

    /**
     * context holds the first LinearLayout and view the second, while the other slots take the
     * text views and the RelativeTime in parameter order.
     */
    public OverlayPopup(LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, TextView textView2, RelativeTime relativeTime, TextView textView3, TextView textView4) {
        this.context = linearLayout;
        this.textView = textView;
        this.view = linearLayout2;
        this.layoutParams = textView2;
        this.bounds = relativeTime;
        this.location = textView3;
        this.size = textView4;
    }

    /**
     * The slots take the button, the two edit texts, the progress bar, the radio group, the list
     * and the toolbar in order; the ConstraintLayout is not stored.
     */
    public OverlayPopup(ConstraintLayout constraintLayout, Button button, EditText editText, EditText editText2, ProgressBar progressBar, RadioGroup radioGroup, RecyclerView recyclerView, MaterialToolbar materialToolbar) {
        this.context = button;
        this.view = editText;
        this.textView = editText2;
        this.layoutParams = progressBar;
        this.bounds = radioGroup;
        this.location = recyclerView;
        this.size = materialToolbar;
    }

    public OverlayPopup(String str, Config config, Dispatcher dispatcher) {
        // Two gates are built, one with false and one with true, and enqueue works through the one
        // in bounds.
        this.layoutParams = new ToastGate(this, false);
        this.bounds = new ToastGate(this, true);
        this.location = new AlertDialogBuilder(8, (byte) 0);
        // The reference starts with no filter and an unset mark.
        this.size = new AtomicMarkableReference<MessageFilter>(null, false);
        this.textView = str;
        this.context = new MessageStore(config);
        this.view = dispatcher;
    }

    public OverlayPopup(Context context) {
        this.layoutParams = new WindowManager.LayoutParams();
        this.bounds = new Rect();
        this.location = new int[2];
        this.size = new int[2];
        this.context = context;
        // Inflating with a null parent means that the root's layout params from the XML are not
        // applied.
        View inflate = LayoutInflater.from(context).inflate(2131492891, null);
        this.view = inflate;
        this.textView = inflate.findViewById(2131296943);
        ((WindowManager.LayoutParams) this.layoutParams).setTitle(OverlayPopup.class.getSimpleName());
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.layoutParams;
        layoutParams.packageName = context.getPackageName();
        layoutParams.type = 1002;
        // A width and height of -2 match ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes
        // the size of the inflated view.
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.format = -3;
        layoutParams.windowAnimations = 2131951620;
        layoutParams.flags = 24;
    }

    /**
     * Drops a message that the filter does not report as new; otherwise it marks the filter
     * reference and makes sure one EnqueueTask is posted to the dispatcher's queue.
     */
    public void enqueue(String str) {
        ToastGate gate = (ToastGate) this.bounds;
        // Locking on the gate makes the isNew check and the mark update one step for concurrent
        // callers.
        synchronized (gate) {
            MessageFilter messageFilter = ((AtomicMarkableReference<MessageFilter>) gate.filterRef).getReference();
            if (!messageFilter.isNew(str)) {
                return;
            }
            AtomicMarkableReference<MessageFilter> atomicMarkableReference = (AtomicMarkableReference<MessageFilter>) gate.filterRef;
            // The same filter stays in place and only the mark is set to true.
            atomicMarkableReference.set(atomicMarkableReference.getReference(), true);
        }
        // A task is built on every call that passes the filter, even when it is never posted.
        EnqueueTask runnable = new EnqueueTask(gate, 25);
        AtomicReference atomicReference = ((AtomicReference) gate.pendingTask);
        // Only the caller that installs the pending task posts it
        while (true) {
            // Example: thread A installs its task and posts it, then thread B's compareAndSet
            // fails, B sees a task already pending and returns. The loop repeats only when
            // compareAndSet fails but the slot reads null again.
            if (atomicReference.compareAndSet(null, runnable)) {
                ((Dispatcher) ((OverlayPopup) gate.owner).view).queue.post(runnable);
                break;
            } else if (atomicReference.get() != null) {
                return;
            }
        }
    }
}
