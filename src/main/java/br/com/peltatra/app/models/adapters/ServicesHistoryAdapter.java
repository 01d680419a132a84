/*
 * Fills a RecyclerView with one row per Attendance, showing the technician's photo and name, the
 * status, the date, and either a star rating or an evaluate link. onCreateViewHolder inflates the
 * row layout and puts the shared click listener on the whole row. onBindViewHolder fills a reused
 * holder from the attendance at its position and stores that attendance in the holder. The
 * holder's click handlers read that stored attendance, either to start AttendanceDetailsActivity
 * or to open ReviewDialogFragment through the HistoryActivity given to the adapter. The list is
 * kept by reference, so callers change rows by changing that list.
 */
package br.com.peltatra.app.models.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.AttendanceDetailsActivity;
import br.com.peltatra.app.flow.HistoryActivity;
import br.com.peltatra.app.flow.alerts.ReviewDialogFragment;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.utils.StringUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.List;

public class ServicesHistoryAdapter extends RecyclerView.Adapter<ServicesHistoryAdapter.ViewHolder> {
    /**
     * A null list counts as empty in getItemCount.
     */
    private List<Attendance> mAttendances;

    /**
     * Used as the context for inflation, Glide and resources, and handed to each holder so it can
     * navigate.
     */
    private HistoryActivity mActivity;
    /**
     * The same listener instance is set on every row's root view.
     */
    private View.OnClickListener mOnClickListener;

    public ServicesHistoryAdapter(List<Attendance> attendances, HistoryActivity activity, View.OnClickListener onClickListener) {
        this.mAttendances = attendances;
        this.mActivity = activity;
        this.mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        View mServiceHistoryView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_history_service, parent, false);

        mServiceHistoryView.setOnClickListener(mOnClickListener);

        return new ViewHolder(mServiceHistoryView, mActivity);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Attendance attendance = mAttendances.get(position);

        // Holders are reused across positions, so the click handlers must act on the attendance
        // bound here, not on one captured at creation.
        holder.hAttendance = attendance;

        // Each branch sets the visibility of both views so a reused holder keeps nothing from its
        // previous row. With no rating the bar is GONE and takes no space. With a rating the
        // evaluate link is INVISIBLE, so it still keeps its space.
        if (attendance.getRating() == null){
            holder.hRatingBar.setVisibility(View.GONE);
            holder.hTextViewEvaluate.setVisibility(View.VISIBLE);
        }else{
            holder.hRatingBar.setVisibility(View.VISIBLE);
            holder.hTextViewEvaluate.setVisibility(View.INVISIBLE);
            holder.hRatingBar.setRating(attendance.getRating());
        }

        String createdTime = attendance.getCreatedTime();
        // A null or empty creation time shows fixed fallback text instead of a blank date.
        if (!StringUtil.isNullOrEmpty(createdTime))
            holder.hTextViewDate.setText(createdTime);
        else
            holder.hTextViewDate.setText("Data não identificada");

        Tech tech = attendance.getTech();

        if (tech != null){
            holder.hTextViewTechname.setText(tech.getName());
            // With a picture URL, Glide loads the image into the view without blocking the bind.
            // Without one, the bundled profile drawable is shown.
            if (!StringUtil.isNullOrEmpty(tech.getPictureUrl()))
                Glide.with(mActivity)
                        .load(tech.getPictureUrl())
                        .into(holder.hImageViewTech);
            else {
                // A load still on its way for the row this holder showed before is dropped.
                Glide.with(mActivity).clear(holder.hImageViewTech);
                holder.hImageViewTech.setImageDrawable(ResourcesCompat.getDrawable(mActivity.getResources(),R.drawable.ic_profile, null));
            }

            Status status = attendance.getStatus();

            // The status text is derived from the attendance status only when a technician exists;
            // otherwise the not-started string resource is shown.
            String statusText = Status.getStatusText(status);

            holder.hTextViewStatus.setText(statusText);

        }else{
            holder.hTextViewTechname.setText(mActivity.getString(R.string.text_tech_not_found));
            // Clearing Glide before setting the placeholder stops an earlier load for this reused
            // view from replacing it later.
            Glide.with(mActivity).clear(holder.hImageViewTech);
            holder.hImageViewTech.setImageDrawable(ResourcesCompat.getDrawable(mActivity.getResources(),R.drawable.ic_profile, null));
            holder.hTextViewStatus.setText(R.string.text_attendance_not_started);
            // Runs after the rating branch above, so the evaluate link stays hidden when there is
            // no technician, even for an unrated attendance.
            holder.hTextViewEvaluate.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView shows no rows instead of failing.
        return mAttendances != null ? mAttendances.size() : 0;
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor. hAttendance is set
     * by onBindViewHolder, and the click handlers rely on it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_service_imageview_tech)
        ImageView hImageViewTech;
        @BindView(R.id.adapter_service_textview_techname)
        TextView hTextViewTechname;
        @BindView(R.id.adapter_service_textview_status)
        TextView hTextViewStatus;
        @BindView(R.id.adapter_service_textview_date)
        TextView hTextViewDate;
        @BindView(R.id.adapter_service_textview_details)
        TextView hTextViewDetails;
        @BindView(R.id.adapter_service_textview_evaluate)
        TextView hTextViewEvaluate;
        @BindView(R.id.adapter_service_rating_bar)
        AppCompatRatingBar hRatingBar;

        private final HistoryActivity hActivity;
        private Attendance hAttendance;


        public ViewHolder(View itemView, HistoryActivity activity) {
            super(itemView);
            hActivity = activity;

            // After this call every @BindView field refers to a view inside itemView and the
            // @OnClick methods are wired.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.adapter_service_textview_details)
        public void detailsClicked(View v){

            Intent it = new Intent(hActivity, AttendanceDetailsActivity.class);

            // The receiving activity must read the attendance under this same "ATTENDANCE_KEY"
            // string.
            it.putExtra("ATTENDANCE_KEY", hAttendance);

            hActivity.startActivity(it);
        }

        @OnClick(R.id.adapter_service_textview_evaluate)
        public void reviewClicked(View v){
            // Shown through the activity's getFragmentManager rather than a support fragment
            // manager, under the tag "ReviewDialogFragment".
            ReviewDialogFragment.newInstance(hActivity, hAttendance)
                    .show(hActivity.getFragmentManager(), "ReviewDialogFragment");
        }


    }
}
