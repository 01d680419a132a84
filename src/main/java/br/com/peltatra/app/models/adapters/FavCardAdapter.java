package br.com.peltatra.app.models.adapters;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.utils.CardUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import java.util.List;

/**
 * The saved cards to pay with: masked number with the brand icon, and the owner's name. A tap on
 * the row goes to the listener.
 */
public class FavCardAdapter extends RecyclerView.Adapter<FavCardAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Card> mCards;
    private final View.OnClickListener mOnClickListener;

    public FavCardAdapter(Context context, List<Card> cards, View.OnClickListener onClickListener) {
        mContext = context;
        mCards = cards;
        mOnClickListener = onClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView hTextNumber;
        final TextView hTextName;

        ViewHolder(View itemView) {
            super(itemView);
            hTextNumber = (TextView) itemView.findViewById(R.id.adapter_fav_card_textview_number);
            hTextName = (TextView) itemView.findViewById(R.id.adapter_fav_card_textview_name);
            TypefaceUtil.change(hTextNumber, "fonts/dosis_regular.ttf");
            TypefaceUtil.change(hTextName, "fonts/dosis_regular.ttf");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_fav_card, parent, false);
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Card card = mCards.get(position);
        holder.hTextNumber.setText(MaskUtil.maskedCardNumber(card.getNumber()));
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.hTextNumber, 0, 0, CardUtil.brandByCardNumber(card.getNumber()), 0);
        holder.hTextName.setText(card.getOwnerName());
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }
}
