package br.com.peltatra.app.models.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.FAQ;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import java.util.List;

/**
 * One row per question, titled with its HTML title. A tap on the row goes to the listener.
 */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {

    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    private final List<FAQ> mFaqs;

    public FAQAdapter(Context context, View.OnClickListener onClickListener, List<FAQ> faqs) {
        mContext = context;
        mOnClickListener = onClickListener;
        mFaqs = faqs;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView hTextTitle;

        ViewHolder(View itemView) {
            super(itemView);
            hTextTitle = (TextView) itemView.findViewById(R.id.adapter_faq_textview_title);
            TypefaceUtil.change(hTextTitle, "fonts/dosis_regular.ttf");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_faq, parent, false);
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.hTextTitle.setText(StringUtil.fromHtml(mFaqs.get(position).getTitle()));
    }

    @Override
    public int getItemCount() {
        return mFaqs.size();
    }
}
