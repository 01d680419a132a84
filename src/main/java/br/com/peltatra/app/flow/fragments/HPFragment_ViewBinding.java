/*
 * Sets HPFragment's two loader fields from a root view and clears them again. The constructor
 * looks up both ids in source, and either may be missing and stay null. unbind nulls both fields
 * and drops the target, so a second call throws IllegalStateException.
 */
package br.com.peltatra.app.flow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HPFragment_ViewBinding implements Unbinder {
  private HPFragment target;

  @UiThread
  public HPFragment_ViewBinding(HPFragment target, View source) {
    this.target = target;

    target.mLoaderView = source.findViewById(R.id.loader_relative_root);
    target.mLoaderText = Utils.findOptionalViewAsType(source, R.id.loader_text, "field 'mLoaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoaderView = null;
    target.mLoaderText = null;
  }
}
