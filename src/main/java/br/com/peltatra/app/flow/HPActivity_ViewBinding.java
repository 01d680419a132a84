/*
 * Binds the shared loader and toolbar views of an HPActivity and wires the toolbar's left image to
 * backClicked. The constructor fills the activity's fields and remembers the clicked view, and
 * unbind reverses both. Subclass bindings call this constructor first, and their unbind calls this
 * one last.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HPActivity_ViewBinding implements Unbinder {
    private HPActivity target;

    private View viewToolbarImageLeft;

    @UiThread
    public HPActivity_ViewBinding(HPActivity target) {
        // With no explicit root, the window's decor view is searched, so any view in the
        // activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HPActivity_ViewBinding(final HPActivity target, View source) {
        this.target = target;

        // All three lookups are optional: a layout without a loader or toolbar leaves these fields
        // null instead of failing.
        target.mLoaderView = source.findViewById(R.id.loader_relative_root);
        target.mLoaderText = Utils.findOptionalViewAsType(source, R.id.loader_text, "field 'mLoaderText'", TextView.class);
        target.mTextTitle = Utils.findOptionalViewAsType(source, R.id.toolbar_text_title, "field 'mTextTitle'", TextView.class);
        View view;
        view = source.findViewById(R.id.toolbar_image_left);
        if (view != null) {
            viewToolbarImageLeft = view;
            // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps calls
            // backClicked once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.backClicked(p0);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        HPActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoaderView = null;
        target.mLoaderText = null;
        target.mTextTitle = null;

        // Guarded because the toolbar image is optional and may never have been found.
        if (viewToolbarImageLeft != null) {
            viewToolbarImageLeft.setOnClickListener(null);
            viewToolbarImageLeft = null;
        }
    }
}
