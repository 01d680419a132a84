/*
 * Connects SearchAddressActivity's annotated fields and handlers to its layout. The constructor
 * looks up every view by id and assigns it to the activity's fields. It attaches one focus
 * listener and four debounced click listeners that forward to the activity's methods, keeping each
 * listened view so unbind can detach it. unbind nulls the fields and listeners, and may run only
 * once.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchAddressActivity_ViewBinding extends HPActivity_ViewBinding {
    /**
     * Set in the constructor and cleared in unbind; a null value marks the binding as already
     * released.
     */
    private SearchAddressActivity target;

    /**
     * Views that carry listeners, kept so unbind can detach exactly what the constructor attached.
     */
    private View viewPostalcode;
    private View viewToolbarClose;
    private View viewAdjustOnMap;
    private View viewConfirm;
    private View viewSavePlace;

    /**
     * With no source view given, the window's decor view serves as the root for every lookup.
     */
    @UiThread
    public SearchAddressActivity_ViewBinding(SearchAddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchAddressActivity_ViewBinding(SearchAddressActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when the id is absent from the layout;
        // the quoted text names the field in that error message.
        target.mRecyclerViewMyPlaces = Utils.findRequiredViewAsType(source, R.id.address_recyclerview_my_places, "field 'mRecyclerViewMyPlaces'", RecyclerView.class);
        View view;
        // One lookup serves both the postal-code field and its focus handler, so the view is found
        // and then cast separately.
        view = Utils.findRequiredView(source, R.id.address_edit_address_postalcode, "field 'mEditTextAddressPostalcode' and method 'editAddressFocusedChanged'");
        target.mEditTextAddressPostalcode = Utils.castView(view, R.id.address_edit_address_postalcode, "field 'mEditTextAddressPostalcode'", EditText.class);

        viewPostalcode = view;
        // Forwards every focus change, gained or lost, to the activity, which decides on the
        // boolean what to do.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.editAddressFocusedChanged(p0, p1);
            }
        });
        target.mEditTextAddress = Utils.findRequiredViewAsType(source, R.id.address_edit_address, "field 'mEditTextAddress'", EditText.class);
        target.mEditTextAddressNeighborhood = Utils.findRequiredViewAsType(source, R.id.address_edit_address_neighborhood, "field 'mEditTextAddressNeighborhood'", EditText.class);
        target.mEditTextAddressCity = Utils.findRequiredViewAsType(source, R.id.address_edit_address_city, "field 'mEditTextAddressCity'", EditText.class);
        target.mEditTextAddressNumber = Utils.findRequiredViewAsType(source, R.id.address_edit_address_number, "field 'mEditTextAddressNumber'", EditText.class);
        target.mEditTextAddressComplement = Utils.findRequiredViewAsType(source, R.id.address_edit_address_complement, "field 'mEditTextAddressComplement'", EditText.class);
        target.mRelativeLayoutTextViews = Utils.findRequiredViewAsType(source, R.id.address_layout_textviews, "field 'mRelativeLayoutTextViews'", RelativeLayout.class);
        target.mRelativeLayoutFavAddresses = Utils.findRequiredViewAsType(source, R.id.address_relative2, "field 'mRelativeLayoutFavAddresses'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.toolbar_image_left_close, "method 'toolbarCloseClicked'");

        viewToolbarClose = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap on close,
        // confirm or save runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toolbarCloseClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.address_textview_adjust_on_map, "method 'adjustOnMapClicked'");

        viewAdjustOnMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adjustOnMapClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_image_right_confirm, "method 'confirmAddressClicked'");

        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmAddressClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.address_textview_save_place, "method 'savePlaceClicked'");

        viewSavePlace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePlaceClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchAddressActivity target = this.target;
        // A second unbind fails fast instead of silently nulling fields that another binding may
        // have set.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerViewMyPlaces = null;
        target.mEditTextAddressPostalcode = null;
        target.mEditTextAddress = null;
        target.mEditTextAddressNeighborhood = null;
        target.mEditTextAddressCity = null;
        target.mEditTextAddressNumber = null;
        target.mEditTextAddressComplement = null;
        target.mRelativeLayoutTextViews = null;
        target.mRelativeLayoutFavAddresses = null;

        // Listeners are removed so the kept views hold no reference back to the activity after
        // release.
        viewPostalcode.setOnFocusChangeListener(null);
        viewPostalcode = null;
        viewToolbarClose.setOnClickListener(null);
        viewToolbarClose = null;
        viewAdjustOnMap.setOnClickListener(null);
        viewAdjustOnMap = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewSavePlace.setOnClickListener(null);
        viewSavePlace = null;

        // The superclass releases the bindings it made in its own constructor, after this class
        // has cleared its own.
        super.unbind();
    }
}
