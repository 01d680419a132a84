/*
 * Connects the fields of a MenuAdapter.ViewHolder to the views inside an inflated menu row, and
 * later clears them. The same holder is built from both the header layout and the plain row
 * layout, so most lookups accept a missing view. The title is the one view every layout must
 * provide.
 */
package br.com.peltatra.app.models.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.ViewHolder target;

  @UiThread
  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the id is absent from the inflated layout, so a
    // plain row gets null header fields.
    target.hRelativeHeaderRoot = Utils.findOptionalViewAsType(source, R.id.adapter_fragment_menu_header_relative_root, "field 'hRelativeHeaderRoot'", RelativeLayout.class);
    target.hImage = Utils.findOptionalViewAsType(source, R.id.adapter_menu_header_image, "field 'hImage'", CircleImageView.class);
    target.hImageChar = Utils.findOptionalViewAsType(source, R.id.adapter_menu_header_image_1, "field 'hImageChar'", ImageView.class);
    // This required lookup throws if the id is missing, so every layout this holder is built from
    // must contain adapter_menu_text.
    target.hTextTitle = Utils.findRequiredViewAsType(source, R.id.adapter_menu_text, "field 'hTextTitle'", TextView.class);
    target.hTextSubtitle = Utils.findOptionalViewAsType(source, R.id.adapter_menu_subtext, "field 'hTextSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAdapter.ViewHolder target = this.target;
    // Only one unbind per binding is allowed: the target is cleared first, so a second call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hRelativeHeaderRoot = null;
    target.hImage = null;
    target.hImageChar = null;
    target.hTextTitle = null;
    target.hTextSubtitle = null;
  }
}
