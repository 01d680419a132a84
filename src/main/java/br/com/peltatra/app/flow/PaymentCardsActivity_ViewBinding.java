/*
 * Binds PaymentCardsActivity's title and card list and sends toolbar left-image clicks to
 * backClicked. The base binding runs first and sets up the loader and toolbar fields. This class
 * then adds its required views and swaps in its own back listener. unbind clears this class's
 * fields and listener before the base class clears its own.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentCardsActivity_ViewBinding extends HPActivity_ViewBinding {
    /**
     * Separate from the base's private target, so the double-unbind check works at each level.
     */
    private PaymentCardsActivity target;

    private View viewToolbarImageLeft;

    @UiThread
    public PaymentCardsActivity_ViewBinding(PaymentCardsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaymentCardsActivity_ViewBinding(final PaymentCardsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups throw at bind time if the layout lacks these ids or types.
        target.mTextViewTitle =
                Utils.findRequiredViewAsType(source, R.id.toolbar_text_title, "field 'mTextViewTitle'", TextView.class);
        target.mRecyclerViewCards = Utils.findRequiredViewAsType(source, R.id.fragment_payment_data_recyclerview,
                "field 'mRecyclerViewCards'", RecyclerView.class);
        View view;
        // Replaces the listener the base binding put on this view, with one that calls the
        // activity's overridden backClicked, which finishes the screen.
        view = Utils.findRequiredView(source, R.id.toolbar_image_left, "method 'backClicked'");
        viewToolbarImageLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PaymentCardsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextViewTitle = null;
        target.mRecyclerViewCards = null;

        // The base unbind later clears the listener on this same view through its own reference.
        viewToolbarImageLeft.setOnClickListener(null);
        viewToolbarImageLeft = null;

        super.unbind();
    }
}
