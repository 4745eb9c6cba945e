package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.utils.Trace;

import java.util.List;

/**
 * Time line of trace rows: courier tracking (newest first, so the first row is the current state)
 * or, with mode "1", the after-sale log (appended in order, so the last row is the current state).
 * The list is kept by reference; callers change it and call notifyDataSetChanged.
 */
public class TraceListAdapter extends RecyclerView.Adapter<TraceListAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<Trace> traceList;
    private final String mode;

    public TraceListAdapter(Context context, List<Trace> traceList) {
        this(context, traceList, "0");
    }

    public TraceListAdapter(Context context, List<Trace> traceList, String mode) {
        this.inflater = LayoutInflater.from(context);
        this.traceList = traceList;
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Trace trace = traceList.get(position);
        int current = "1".equals(mode) ? traceList.size() - 1 : 0;
        boolean now = position == current;
        holder.tvAcceptStation.setText(trace.getAcceptStation());
        holder.tvAcceptTime.setText(trace.getAcceptTime());
        holder.tvAcceptStation.setTextColor(now ? Color.parseColor("#D81418") : Color.parseColor("#666666"));
        holder.tvDot.setBackgroundResource(now ? R.drawable.trace_dot_now : R.drawable.trace_dot);
        holder.tvTopLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.tvBottomLine.setVisibility(position == traceList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return traceList == null ? 0 : traceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAcceptTime, tvAcceptStation;
        final View tvTopLine, tvBottomLine, tvDot;

        ViewHolder(View itemView) {
            super(itemView);
            tvAcceptTime = (TextView) itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStation = (TextView) itemView.findViewById(R.id.tvAcceptStation);
            tvTopLine = itemView.findViewById(R.id.tvTopLine);
            tvBottomLine = itemView.findViewById(R.id.tvBottomLine);
            tvDot = itemView.findViewById(R.id.tvDot);
        }
    }
}
