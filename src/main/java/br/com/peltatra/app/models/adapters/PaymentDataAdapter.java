/*
 * Lists saved payment cards and always ends with one extra add-card row. With no cards, that row
 * is the only one. A card row shows a masked number with a brand icon, the owner's name, and
 * swipe-revealed Edit and Delete buttons. Taps on those buttons send the row position to the
 * ClickFromAdapter callback. A "more" icon opens or closes the swipe. Taps on the add-card row go
 * to the plain click listener passed in. getItemViewType and getItemCount together keep the
 * add-card row last.
 */
package br.com.peltatra.app.models.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.interfaces.ClickFromAdapter;
import br.com.peltatra.app.utils.CardUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public class PaymentDataAdapter extends RecyclerView.Adapter<PaymentDataAdapter.ViewHolder> {

    private Context mContext;
    private List<Card> mCards;
    private View.OnClickListener mOnClickListener;
    /**
     * View type for the trailing add-card row.
     */
    private static final int ADD_CARD_TYPE = 1;
    /**
     * View type for a card row.
     */
    private static final int DEFAULT = 0;
    private ClickFromAdapter mClickFromAdapter;

    public PaymentDataAdapter(Context context, List<Card> cards, ClickFromAdapter clickFromAdapter, View.OnClickListener onClickListener) {
        mContext = context;
        mCards = cards;
        mClickFromAdapter = clickFromAdapter;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // The trailing add-card row adds one. For example, 3 cards give 4 rows: positions 0 to 2
        // are cards and 3 is the add row. A null list gives just the add row.
        return mCards != null ? mCards.size() + 1 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == DEFAULT)
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_payment_data, parent, false);
        else
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_add_fav_card_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The add row sits at index mCards.size(), just past the last card. A null or empty list
        // makes every position the add row.
        return mCards == null || mCards.isEmpty() || (position == mCards.size()) ? ADD_CARD_TYPE : DEFAULT;
    }

    @Override
    public void onBindViewHolder(final PaymentDataAdapter.ViewHolder holder, int position) {
        // This position is captured now and passed to the delete and edit callbacks when they are
        // tapped later.
        final int adapterPosition = holder.getAdapterPosition();

        // The holder's own view type decides the branch, so card fields are only touched on
        // holders built from the card layout.
        if (holder.getItemViewType() == DEFAULT) {

            Card card = mCards.get(position);

            String cardNumber = card.getNumber();
            // Only the masked form of the number is displayed.
            String maskedCardNumber = MaskUtil.maskedCardNumber(cardNumber);

            holder.hTextViewCardNumber.setText(maskedCardNumber);
            holder.hTextViewCardName.setText(card.getOwnerName());

            // The listeners are replaced on every bind, so a reused holder reports the row it
            // currently shows.
            holder.hButtonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickFromAdapter.deleteClicked(adapterPosition);
                }
            });

            holder.hButtonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickFromAdapter.editClicked(adapterPosition);
                }
            });

            // isOpen records the state this icon last requested and flips after each tap, which
            // alternates between open and close.
            holder.hImageViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.isOpen)
                        holder.mSwipeLayout.close();
                    else
                        holder.mSwipeLayout.open();
                    holder.isOpen = !holder.isOpen;
                }
            });

            // The brand icon appears at the end side of the number text, chosen from the unmasked
            // number.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.hTextViewCardNumber, 0, 0, CardUtil.brandByCardNumber(cardNumber), 0);
            TypefaceUtil.change(holder.hTextViewCardNumber, "fonts/dosis_regular.ttf");
            TypefaceUtil.change(holder.hTextViewCardName, "fonts/dosis_regular.ttf");
            TypefaceUtil.change(holder.hButtonDelete, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(holder.hButtonEdit, "fonts/dosis_bold.ttf");

        } else {
            TypefaceUtil.change(holder.hTextViewAddNewCard, "fonts/dosis_bold.ttf");
            // The add-card tap goes to the listener from the constructor, not to ClickFromAdapter.
            holder.hTextViewAddNewCard.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Holds views for both row types. Each field is null when the layout in use does not contain
     * it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.adapter_payment_data_swipe)
        SwipeLayout mSwipeLayout;
        @Nullable
        @BindView(R.id.adapter_payment_data_textview_cardnumber)
        TextView hTextViewCardNumber;
        @Nullable
        @BindView(R.id.adapter_payment_data_textview_cardname)
        TextView hTextViewCardName;
        @Nullable
        @BindView(R.id.adapter_payment_data_imageview_card)
        ImageView hImageviewCard;
        @Nullable
        @BindView(R.id.adapter_payment_data_buttonview_delete)
        Button hButtonDelete;
        @Nullable
        @BindView(R.id.adapter_payment_data_buttonview_edit)
        Button hButtonEdit;
        @Nullable
        @BindView(R.id.adapter_payment_data_imageview_more)
        ImageView hImageViewMore;
        @Nullable
        @BindView(R.id.adapter_add_fav_textview)
        TextView hTextViewAddNewCard;
        /**
         * Swipe state tracked by the "more" icon. It starts closed.
         */
        private boolean isOpen = false;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
