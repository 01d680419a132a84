/*
 * Wires the favorite cards screen's list and confirm icon onto the activity and routes taps on the
 * close icon to closeClicked. unbind clears both fields, detaches that listener and then lets the
 * parent binding clean up.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@SuppressWarnings("all")
public class FavoriteCardsActivity_ViewBinding extends HPActivity_ViewBinding {
  private FavoriteCardsActivity target;

  /**
   * Kept so unbind can remove the click listener it set on this view.
   */
  private View closeView;

  @UiThread
  public FavoriteCardsActivity_ViewBinding(FavoriteCardsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteCardsActivity_ViewBinding(final FavoriteCardsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerViewFavCards = Utils.findRequiredViewAsType(source, R.id.fav_cards_recyclerview, "field 'mRecyclerViewFavCards'", RecyclerView.class);
    target.mImageViewConfirm = Utils.findRequiredViewAsType(source, R.id.toolbar_image_right_confirm, "field 'mImageViewConfirm'", ImageView.class);
    // The description names the method, so a layout without this id fails here with that text.
    view = Utils.findRequiredView(source, R.id.toolbar_image_left_close, "method 'closeClicked'");
    closeView = view;
    // DebouncingOnClickListener drops taps arriving right after one it already handled, so a quick
    // double tap calls closeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteCardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewFavCards = null;
    target.mImageViewConfirm = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
