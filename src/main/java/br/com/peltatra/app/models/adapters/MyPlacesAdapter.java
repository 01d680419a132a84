/*
 * Shows a list of saved addresses, one row each, with the nickname and the full address. Every row
 * shares one click listener. The row's root view is tagged with its position so the listener can
 * tell which address was tapped.
 */
package br.com.peltatra.app.models.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class MyPlacesAdapter extends RecyclerView.Adapter<MyPlacesAdapter.ViewHolder> {

    private Context mContext;
    private final View.OnClickListener mOnClickListener;
    private List<Address> mAddresses;

    /**
     * The list is kept by reference, so later changes to it appear after the adapter is told to
     * refresh.
     */
    public MyPlacesAdapter(Context context, View.OnClickListener onClickListener, List<Address> addresses) {
        mContext = context;
        mOnClickListener = onClickListener;
        mAddresses = addresses;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_my_places_root)
        protected View hRoot;
        @BindView(R.id.adapter_my_places_textview_nickname)
        protected TextView hTextTitle;
        @BindView(R.id.adapter_my_places_textview_address)
        protected TextView hTextAddress;

        /**
         * Fonts are set once when the holder is created, because they are the same for every
         * address.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            TypefaceUtil.change(hTextTitle, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(hTextAddress, "fonts/dosis_regular.ttf");
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_places, parent, false);
        // One listener instance serves every row. The position tag set in onBindViewHolder is what
        // tells rows apart.
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address address = mAddresses.get(position);
        // The position is stored as an Integer tag and replaced on every bind, so a reused view
        // carries its current position.
        holder.hRoot.setTag(position);
        holder.hTextTitle.setText(address.getNickname());
        holder.hTextAddress.setText(address.getFullAddress(true));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mAddresses != null ? mAddresses.size() : 0;
    }

}
