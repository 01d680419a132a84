/*
 * Lists the cards flagged favorite in Realm and hands the tapped one back to the calling screen.
 * onCreate gives the query result to FavCardAdapter with this activity as click listener. onClick
 * maps the tapped row to its position in that same list, puts a detached copy of the card in the
 * result Intent and finishes.
 */
package br.com.peltatra.app.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.adapters.FavCardAdapter;
import br.com.peltatra.app.models.classes.Card;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public class FavoriteCardsActivity extends HPCActivity implements View.OnClickListener {
    public static final int REQUEST_EXTRA_CARD_CODE = 68;
    public static final String RESULT_EXTRA_CARD = "ResultExtraCard";
    /**
     * Sent as the result code itself, so the caller compares against this value rather than
     * RESULT_OK.
     */
    public static final int RESULT_EXTRA_CARD_CODE = 69;

    @BindView(R.id.toolbar_image_right_confirm)
    public ImageView mImageViewConfirm;
    @BindView(R.id.fav_cards_recyclerview)
    public RecyclerView mRecyclerViewFavCards;
    private List<Card> mCards;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cards);
        ButterKnife.bind(this);

        //Hide save button
        mImageViewConfirm.setVisibility(View.GONE);

        mCards = getFavoriteCards();
        FavCardAdapter adapter = new FavCardAdapter(this, mCards, this);

        //Show recyclerview
        mRecyclerViewFavCards.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewFavCards.setAdapter(adapter);
    }

    @OnClick(R.id.toolbar_image_left_close)
    public void closeClicked(View view) {
        finish();
    }

    public List<Card> getFavoriteCards() {
        // The result stays backed by mRealm, which HPActivity.onCreate opened before this subclass
        // continues, so the list is readable only while that Realm is open.
        return mRealm.where(Card.class).equalTo("favorite", true).findAll();
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a row of this list, because its layout position is used
        // directly as the index into mCards.
        int index = mRecyclerViewFavCards.getChildLayoutPosition(v);
        Card card = mCards.get(index);

        Intent it = new Intent();
        // copyFromRealm yields an unmanaged copy, so the card handed to the caller does not depend
        // on this screen's Realm, which onDestroy closes.
        it.putExtra(RESULT_EXTRA_CARD, mRealm.copyFromRealm(card));
        setResult(RESULT_EXTRA_CARD_CODE, it);
        finish();
    }
}
