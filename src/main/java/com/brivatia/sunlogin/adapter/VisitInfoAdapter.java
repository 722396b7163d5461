/*
 * Binds each VisitInfo to a list row: it shows the visit name plus start and end times, each
 * formatted through DateUtils and placed into a string resource template, and forwards taps on the
 * row's content view to an optional listener.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.pojo.VisitInfo;
import com.brivatia.sunlogin.recyclerview.CommonAdapter;
import com.brivatia.sunlogin.recyclerview.ViewHolder;
import com.brivatia.sunlogin.utils.DateUtils;

import java.util.List;

public class VisitInfoAdapter extends CommonAdapter<VisitInfo> {

    /**
     * Optional; stays null until setOnItemClickListener is called, and taps are then ignored.
     */
    private OnItemClickListener mListener;
    private Context context;

    public VisitInfoAdapter(Context context, int layoutId, List<VisitInfo> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final VisitInfo visitInfo) {

        final String target_name = visitInfo.getVisitName();
        // The resource string is a format template whose single argument is the formatted time, so
        // the label text lives in resources.
        final String start_time = String.format(context.getResources().getString(R.string.conver_start_time), DateUtils.getDetailTime(visitInfo.getVisitTime()));
        final String end_time = String.format(context.getResources().getString(R.string.conver_end_time), DateUtils.getDetailTime(visitInfo.getEndTime()));
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after rows are bound still receives clicks.
        holder.setOnClickListener(R.id.content_view, v -> {
            if (mListener != null) {
                mListener.onClick(visitInfo);
            }
        });
        holder.setText(R.id.target_name, target_name);
        holder.setText(R.id.start_time, start_time);
        holder.setText(R.id.end_time, end_time);
    }

    public interface OnItemClickListener {
        void onClick(VisitInfo visitInfo);
    }
}
