package br.com.peltatra.app.models.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.utils.TypefaceUtil;

import java.util.List;

/**
 * Billing addresses the server suggests. Each row carries its position as its tag, and a tap on it
 * goes to the listener.
 */
public class AddressSuggestionsAdapter extends RecyclerView.Adapter<AddressSuggestionsAdapter.ViewHolder> {

    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    private final List<CardAddress> mSuggestions;

    public AddressSuggestionsAdapter(Context context, View.OnClickListener onClickListener, List<CardAddress> suggestions) {
        mContext = context;
        mOnClickListener = onClickListener;
        mSuggestions = suggestions;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView hTextAddress;

        ViewHolder(View itemView) {
            super(itemView);
            hTextAddress = (TextView) itemView.findViewById(R.id.adapter_address_suggestion_textview);
            TypefaceUtil.change(hTextAddress, "fonts/dosis_regular.ttf");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_address_suggestion, parent, false);
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CardAddress address = mSuggestions.get(position);
        holder.itemView.setTag(position);
        holder.hTextAddress.setText(String.format("%s, %s - %s/%s - %s", address.getStreet(), address.getNumber(),
                address.getCity(), address.getState(), address.getPostalCode()));
    }

    @Override
    public int getItemCount() {
        return mSuggestions.size();
    }
}
