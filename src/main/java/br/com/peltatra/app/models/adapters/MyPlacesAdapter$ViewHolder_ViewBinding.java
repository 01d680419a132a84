/*
 * Connects a MyPlacesAdapter.ViewHolder's root view and its two text fields to views inside an
 * inflated address row, and clears them on unbind. Every lookup is required, so the row layout
 * must contain all three ids.
 */
package br.com.peltatra.app.models.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyPlacesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyPlacesAdapter.ViewHolder target;

  @UiThread
  public MyPlacesAdapter$ViewHolder_ViewBinding(MyPlacesAdapter.ViewHolder target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the inflated row.
    target.hRoot = Utils.findRequiredView(source, R.id.adapter_my_places_root, "field 'hRoot'");
    target.hTextTitle = Utils.findRequiredViewAsType(source, R.id.adapter_my_places_textview_nickname, "field 'hTextTitle'", TextView.class);
    target.hTextAddress = Utils.findRequiredViewAsType(source, R.id.adapter_my_places_textview_address, "field 'hTextAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlacesAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hRoot = null;
    target.hTextTitle = null;
    target.hTextAddress = null;
  }
}
