/*
 * Fills the side menu list: a header row showing the signed-in user's or technician's name,
 * picture and, for a technician, a role subtitle, followed by one row per string in the menu_items
 * resource with a matching icon. Which of the two constructors was used decides the mode for the
 * adapter's whole life, because exactly one of mUser and mTech is non-null. getItemViewType marks
 * position 0 as the header. onCreateViewHolder picks the layout from that type, and
 * onBindViewHolder maps every later position p to mItems[p - 1]. All row clicks go to the fragment
 * that created the adapter.
 */
package br.com.peltatra.app.models.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.fragments.MenuFragment;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.classes.enums.TechType;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private final Context mContext;
    private final String[] mItems;
    private final User mUser;
    /**
     * Exactly one of mUser and mTech is non-null. onBindViewHolder uses mUser != null to choose
     * between the user and technician behaviour.
     */
    private final Tech mTech;
    private final View.OnClickListener mOnClickListener;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DEFAULT = 1;
    /**
     * Icons for technician mode. They are indexed with the same position - 1 as the menu labels,
     * so order must match menu_items.
     */
    private static final int[] ICONS_TECH = {
            R.drawable.ic_peltatra,
            R.drawable.ic_history,
            R.drawable.ic_faq,
            R.drawable.ic_info,
            R.drawable.ic_out
    };
    /**
     * Icons for user mode, matched to the menu labels by position - 1.
     */
    private static final int[] ICONS = {
            R.drawable.ic_profile,
            R.drawable.ic_history,
            R.drawable.ic_payment,
            R.drawable.ic_faq,
            R.drawable.ic_info,
            R.drawable.ic_out
    };

    /**
     * User mode: the header shows the user, and row icons come from ICONS.
     */
    public MenuAdapter(MenuFragment fragment, User user) {
        mContext = fragment.getContext();
        mOnClickListener = fragment;
        mItems = fragment.getResources().getStringArray(R.array.menu_items);
        mUser = user;
        mTech = null;
    }

    /**
     * Technician mode: the header shows the technician and role, and row icons come from
     * ICONS_TECH.
     */
    public MenuAdapter(MenuFragment fragment, Tech tech) {
        mContext = fragment.getContext();
        mOnClickListener = fragment;
        mItems = fragment.getResources().getStringArray(R.array.menu_items);
        mTech = tech;
        mUser = null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.adapter_menu_header_image)
        CircleImageView hImage;
        @BindView(R.id.adapter_menu_text)
        TextView hTextTitle;
        @Nullable
        @BindView(R.id.adapter_menu_header_image_1)
        ImageView hImageChar;
        @Nullable
        @BindView(R.id.adapter_fragment_menu_header_relative_root)
        RelativeLayout hRelativeHeaderRoot;
        @Nullable
        @BindView(R.id.adapter_menu_subtext)
        TextView hTextSubtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // TYPE_HEADER and any other value inflate the header layout.
        if (viewType == TYPE_DEFAULT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_menu, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_header, parent, false);
        }
        // The fragment gets clicks from every row, the header included.
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name;
        String pictureUrl;
        int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_DEFAULT:
                // Rows are shifted by one because of the header. For example, position 3 shows
                // mItems[2], with ICONS[2] (ic_payment) for a user or ICONS_TECH[2] (ic_faq) for a
                // technician.
                holder.hTextTitle.setText(mItems[position - 1]);
                if (mUser != null)
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.hTextTitle, ICONS[position - 1], 0, 0, 0);
                else
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.hTextTitle, ICONS_TECH[position - 1], 0, 0, 0);
                break;
            default:
                if (mUser != null) {
                    name = mUser.getName();
                    // An empty or null name falls back to the email, so the header always gets
                    // some identifying text.
                    if (StringUtil.isNullOrEmpty(name)) name = mUser.getEmail();
                    pictureUrl = mUser.getPictureUrl();
                } else {
                    // In technician mode the header's background is colored. This line and the
                    // subtitle lines below require the header layout to contain those optional
                    // views.
                    holder.hRelativeHeaderRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_light));
                    name = mTech.getName();
                    if (StringUtil.isNullOrEmpty(name)) name = mTech.getEmail();
                    pictureUrl = mTech.getPictureUrl();

                    holder.hTextSubtitle.setVisibility(View.VISIBLE);
                    TypefaceUtil.change(holder.hTextSubtitle, "fonts/dosis_light.ttf");

                    // Any TechType other than ANALYST shows "Especialista".
                    if (mTech.getTechType() == TechType.ANALYST)
                        holder.hTextSubtitle.setText("Analista");
                    else
                        holder.hTextSubtitle.setText("Especialista");
                }

                // With a picture URL, Glide loads it into the circular image. Otherwise the
                // placeholder drawable is shown.
                if (!StringUtil.isNullOrEmpty(pictureUrl)) {
                    holder.hImageChar.setVisibility(View.GONE);
                    Glide.with(mContext).load(pictureUrl).into(holder.hImage);
                } else {
                    holder.hImageChar.setVisibility(View.GONE);
                    // Clearing first cancels any pending load for this view before the placeholder
                    // request is started.
                    Glide.with(mContext).clear(holder.hImage);
                    Glide.with(mContext).load(R.drawable.img_nopic).into(holder.hImage);
                }
                holder.hTextTitle.setText(name);
                break;
        }
        // Runs for both row types, so titles always use the light font.
        TypefaceUtil.change(holder.hTextTitle, "fonts/dosis_light.ttf");
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. For example, 5 menu strings give 6 rows.
        return mItems.length + 1; //  the header row
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every other position is a plain menu row.
        return position == 0 ? TYPE_HEADER : TYPE_DEFAULT;
    }

}
