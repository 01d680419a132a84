package br.com.peltatra.app.flow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import br.com.peltatra.app.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Chat screen whose input field clears its text when the right-side drawable is tapped.
 */
public class ChatActivity extends HPCActivity implements View.OnTouchListener {

    @BindView(R.id.chat_activity_edittext)
    public EditText mEditTextChat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        //Carrega o on touch para os touch da edittext
        mEditTextChat.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        //Verifica se o usuário soltou o toque
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            //Verifica se ele touchou na DRAWABLE_RIGHT da EditText e se ela existe
            if (mEditTextChat.getCompoundDrawables()[2] != null &&
                    motionEvent.getX() >= (mEditTextChat.getRight() - mEditTextChat.getLeft() -
                            mEditTextChat.getCompoundDrawables()[2].getBounds().width())) {

                //Exclui o texto da EditText
                mEditTextChat.setText("");

            }
        }

        // Returning false leaves the event to the EditText, so normal focus and cursor handling
        // still run.
        return false;
    }
}
