/*
 * Lists the user's favorite payment cards from Realm and lets them be deleted, edited or added.
 * onResume reloads the list from Realm, and the adapter shares mCards, so every change is followed
 * by a notify call. Edit and add open other activities for a result. The delete action asks for
 * confirmation, removes the card from Realm by id and then removes it from the list at the same
 * position. The activity serves as both the adapter's row-action callback and its click listener.
 */
package br.com.peltatra.app.flow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.models.adapters.PaymentDataAdapter;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.interfaces.ClickFromAdapter;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PaymentCardsActivity extends HPCActivity implements ClickFromAdapter, View.OnClickListener {

    /**
     * Request codes keep the results of the add screen and the edit screen apart in
     * onActivityResult.
     */
    private static final int RQ_ADD_CARD = 31231;
    private static int RQ_CHANGE_CARD_INFO = 13213;

    private PaymentDataAdapter mAdapter;
    /**
     * The adapter's backing list; it holds unmanaged copies, not live Realm objects.
     */
    private List<Card> mCards;

    @BindView(R.id.toolbar_text_title)
    TextView mTextViewTitle;

    @BindView(R.id.fragment_payment_data_recyclerview)
    RecyclerView mRecyclerViewCards;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment_data);

        ButterKnife.bind(this);

        mTextViewTitle.setText(R.string.text_title_my_payment_data);
        TypefaceUtil.change(mTextViewTitle, "fonts/dosis_bold.ttf");

        mCards = new ArrayList<>();
        mAdapter = new PaymentDataAdapter(this, mCards, this, this);
        mRecyclerViewCards.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewCards.setAdapter(mAdapter);
    }

    /**
     * Only cards with favorite set to true are shown; a query with no matches leaves mCards empty
     * and shows the no-cards alert.
     */
    private void refreshCard() {
        final RealmResults<Card> cards = mRealm.where(Card.class).equalTo("favorite", true).findAll();

        mCards.clear();

        if (!cards.isEmpty()) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyFromRealm produces detached copies, so later Realm deletes do not alter
                    // entries already in mCards.
                    mCards.addAll(mRealm.copyFromRealm(cards));
                }
            });
        }

        mAdapter.notifyDataSetChanged();

        if (mCards.isEmpty())
            showDefaultAlert(getString(R.string.text_no_cards));
    }

    @Override
    @OnClick(R.id.toolbar_image_left)
    public void backClicked(View v) {
        finish();
    }

    @Override
    public void deleteClicked(final int position) {
        // The negative button, labelled "Não", has a null listener, so it only dismisses the
        // dialog.
        AlertFragment.newInstance(getString(R.string.alert_default_title),
                                  getString(R.string.text_are_you_sure_you_want_to_delete_this_card),
                                  getString(R.string.text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Card card = mCards.get(position);
                // The list entry is a detached copy, so the managed object is looked up again by
                // id before it can be deleted.
                Card cardR = mRealm.where(Card.class).equalTo("id", card.getId()).findFirst();

                mRealm.beginTransaction();
                cardR.deleteFromRealm();
                mRealm.commitTransaction();

                // Realm is updated before the list, so the list and the stored favorites stay in
                // step.
                mCards.remove(position);
                mAdapter.notifyItemRemoved(position);
                // Rows after the removed one rebind so the positions they report shift down; for
                // example, deleting position 1 of 4 leaves 3 cards and rebinds from index 1.
                mAdapter.notifyItemRangeChanged(position, mCards.size());
            }
        }, "Não", null).show(getSupportFragmentManager(), "AlertFragment");
    }

    @Override
    public void editClicked(int position) {
        Card card = mCards.get(position);
        Intent intent = new Intent(this, EditCardInfoActivity.class);
        // Only the card id is passed; the edit screen reads the card itself.
        intent.putExtra("extra_id", card.getId());
        startActivityForResult(intent, RQ_CHANGE_CARD_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_CHANGE_CARD_INFO && resultCode == Activity.RESULT_OK) {
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == RQ_ADD_CARD && resultCode == Activity.RESULT_OK) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCard();
    }

    @Override
    public void onClick(View v) {
        // The add button opens the screen that adds a favorite card; the new card appears once
        // onResume reloads the list.
        Intent intent = new Intent(this, AddCardToFavActivity.class);
        startActivityForResult(intent, RQ_ADD_CARD);
    }
}
