package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.Utils;

@SuppressWarnings("all")
public class HistoryActivity_ViewBinding extends HPActivity_ViewBinding {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerViewServices = Utils.findRequiredViewAsType(source, R.id.history_services_recycler, "field 'mRecyclerViewServices'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.history_services_swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_text_title, "field 'mTextViewTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewServices = null;
    target.swipeRefreshLayout = null;
    target.mTextViewTitle = null;

    super.unbind();
  }
}
