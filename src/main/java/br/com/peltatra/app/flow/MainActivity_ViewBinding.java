/*
 * Binds MainActivity's drawer, search field, GPS target image, loader extras and buttons, and
 * routes their events to the activity's handler methods. It runs the HPActivity binding first,
 * then its own lookups, which are all required. Its unbind clears its own fields and listeners
 * before delegating to the base unbind. Because it sets a new listener on the toolbar's left image
 * after the base has set one, clicks there reach menuClick, not backClicked.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding extends HPActivity_ViewBinding {
    /**
     * Kept apart from the base class's private target so each unbind can check and clear its own
     * copy.
     */
    private MainActivity target;

    private View viewEditSearch;
    private View viewImageTargetGps;
    private View viewToolbarImageLeft;
    private View viewButtonRequestTech;
    private View viewLoaderButton;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        // Must run first: it binds the loader and toolbar fields, and the listener it sets on the
        // toolbar image is replaced below.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
        // layout missing these views fails at bind time.
        target.mDrawer =
                Utils.findRequiredViewAsType(source, R.id.main_drawer, "field 'mDrawer'", DrawerLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.main_edit_search,
                "field 'mEditTextSearch' and method 'editSearchFocusChanged'");
        target.mEditTextSearch = Utils.castView(view, R.id.main_edit_search, "field 'mEditTextSearch'",
                EditText.class);
        viewEditSearch = view;
        // Focus changes are not debounced; each gain or loss reaches editSearchFocusChanged with
        // the focus flag.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.editSearchFocusChanged(p0,p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_image_target_gps,
                "field 'mImageTarget' and method 'targetClick'");
        target.mImageTarget = Utils.castView(view, R.id.main_image_target_gps, "field 'mImageTarget'",
                ImageView.class);
        viewImageTargetGps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.targetClick(p0);
            }
        });
        target.mTextViewLoaderExtra =
                Utils.findRequiredViewAsType(source, R.id.loader_text_extra, "field 'mTextViewLoaderExtra'", TextView.class);
        // setOnClickListener replaces the base binding's backClicked listener on this same view,
        // so the left toolbar image opens the menu here.
        view = Utils.findRequiredView(source, R.id.toolbar_image_left, "method 'menuClick'");
        viewToolbarImageLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_button_request_tech, "method 'requestTechClick'");
        viewButtonRequestTech = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.requestTechClick(p0);
            }
        });
        // The loader's button cancels the technician search that requestTechClick starts through
        // the activity.
        view = Utils.findRequiredView(source, R.id.loader_button, "method 'cancelSearchForTech'");
        viewLoaderButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelSearchForTech(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawer = null;
        target.mEditTextSearch = null;
        target.mImageTarget = null;
        target.mTextViewLoaderExtra = null;
        // These views were required, so they are non-null here and need no null checks, unlike the
        // base class.
        viewEditSearch.setOnFocusChangeListener(null);
        viewEditSearch = null;
        viewImageTargetGps.setOnClickListener(null);
        viewImageTargetGps = null;
        viewToolbarImageLeft.setOnClickListener(null);
        viewToolbarImageLeft = null;
        viewButtonRequestTech.setOnClickListener(null);
        viewButtonRequestTech = null;
        viewLoaderButton.setOnClickListener(null);
        viewLoaderButton = null;

        // Runs last; it also nulls the toolbar image listener again through the base's own
        // reference to the same view.
        super.unbind();
    }
}
