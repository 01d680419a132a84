/*
 * Shows one FAQ's title and answer as HTML, read from Realm by the id passed in "extra-faq-id".
 * The id is saved in onSaveInstanceState and restored in onCreate, so a recreated screen shows the
 * same entry.
 */
package br.com.peltatra.app.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.FAQ;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FAQDetailActivity extends HPCActivity {
    private long mId;

    @BindView(R.id.faq_detail_text_title)
    TextView mTextTitle;
    @BindView(R.id.faq_detail_text_text)
    TextView mTextText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);
        ButterKnife.bind(this);

        Intent it = getIntent();
        if (savedInstanceState == null) {
            // Defaults to 0 when the extra is absent.
            mId = it.getLongExtra("extra-faq-id", 0L);
        } else {
            mId = savedInstanceState.getLong("extra-faq-id");
        }

        setToolbarTitle("");

        TypefaceUtil.change(mTextTitle, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mTextText, "fonts/dosis_regular.ttf");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queried on every resume, so the text reflects any sync that happened while the screen
        // was away.
        FAQ faq = mRealm.where(FAQ.class).equalTo("id", mId).findFirst();

        mTextTitle.setText(Html.fromHtml(faq.getTitle()));
        mTextText.setText(Html.fromHtml(faq.getText()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState == null) {
            outState = new Bundle();
        }
        // Uses the same key as the intent extra, so onCreate reads it from either source.
        outState.putLong("extra-faq-id", mId);
    }
}
