package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import br.com.peltatra.app.R;

import butterknife.internal.Utils;

@SuppressWarnings("all")
public class ChatActivity_ViewBinding extends HPActivity_ViewBinding {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mEditTextChat = Utils.findRequiredViewAsType(source, R.id.chat_activity_edittext, "field 'mEditTextChat'", EditText.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextChat = null;

    super.unbind();
  }
}
