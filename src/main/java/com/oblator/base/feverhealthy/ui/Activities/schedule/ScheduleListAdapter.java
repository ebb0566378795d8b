/*
 * RecyclerView adapter that draws two kinds of row: month headers and schedule entries. The kind
 * is chosen per position by whether an item's title and content are both null. Header rows show
 * the item's time as month and year. Entry rows show the day of month, the time with the weekday,
 * the title and the content. Click and long-click callbacks set by the owner fire only from entry
 * rows, with the adapter position. The list is held by reference, and notifyData swaps it and
 * redraws.
 */
package com.oblator.base.feverhealthy.ui.Activities.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.ScheduleData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType and checked when creating and binding rows; the two
     * values only need to differ.
     */
    private final int VIEW_TYPE_MONTH = 0x5b;
    private final int VIEW_TYPE_DATA = 0x5c;

    private List<ScheduleData> adapterList;
    private Context context;

    public ScheduleListAdapter(List<ScheduleData> adapterList, Context context) {
        this.adapterList = adapterList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HyLog.e(ScheduleAc.class.getSimpleName(), "ViewHolder viewType = " + viewType);

        // Any type other than the month kind gets an entry row.
        if (viewType == VIEW_TYPE_MONTH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_month_item, parent, false);
            MonthHolder viewHolder = new MonthHolder(view);

            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item, parent, false);
            ListHolder viewHolder = new ListHolder(view);

            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null items are left unbound.
        ScheduleData data = adapterList.get(position);
        if (data != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data.getScheduleTime());

            if (holder.getItemViewType() == VIEW_TYPE_MONTH) {
                MonthHolder monthHolder = (MonthHolder) holder;
                // A new SimpleDateFormat is made on each bind in the default locale. MM/yyyy gives
                // a two-digit month, a slash and a four-digit year.
                monthHolder.setMonth(TimeUtil.formatDateWithFormat(new SimpleDateFormat("MM/yyyy"), data.getScheduleTime()));

            } else if (holder.getItemViewType() == VIEW_TYPE_DATA) {
                ListHolder listHolder = (ListHolder) holder;
                // The day of month is printed unpadded, so the 5th shows as 5.
                listHolder.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
                // Shows 24-hour time followed by the locale's short weekday name, such as 08:05
                // and then that name.
                listHolder.setTime(TimeUtil.formatDateWithFormat(new SimpleDateFormat("HH:mm EE"), data.getScheduleTime()));
                listHolder.setTitle(data.getScheduleTitle());
                listHolder.setContent(data.getScheduleContent());
            }
        }
    }

    @Override
    public int getItemCount() {
        return adapterList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Both fields must be null for a header, so an item with a title and null content is still
        // an entry row.
        if (adapterList.get(position).getScheduleTitle() == null && adapterList.get(position).getScheduleContent() == null) {
            return VIEW_TYPE_MONTH;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    /**
     * Swaps the list reference and redraws every row. ScheduleAc passes the same list the adapter
     * already holds.
     */
    public void notifyData(List<ScheduleData> scheduleList) {
        this.adapterList = scheduleList;
        notifyDataSetChanged();
    }


    /**
     * Entry row whose whole layout carries the click and long-click handlers.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        TextView schedule_day;
        TextView schedule_time;
        TextView schedule_title;

        TextView schedule_content;
        LinearLayout schedule_list_layout;

        public ListHolder(View itemView) {
            super(itemView);

            schedule_day = itemView.findViewById(R.id.schedule_day);
            schedule_time = itemView.findViewById(R.id.schedule_time);
            schedule_title = itemView.findViewById(R.id.schedule_title);
            schedule_content = itemView.findViewById(R.id.schedule_content);
            schedule_list_layout = itemView.findViewById(R.id.schedule_list_layout);

            schedule_list_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition returns NO_POSITION while a pending data change is
                        // not yet laid out, and such clicks are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mOnItemClickListener.onItemClicked(v, position);
                        }
                    }
                }
            });

            schedule_list_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mOnItemLongClickListener.onItemLongClicked(position);
                        }
                    }

                    // The long press is consumed when a long-click listener is set, so lifting the
                    // finger does not also deliver the click above.
                    return mOnItemLongClickListener != null;
                }
            });
        }

        public void setDay(String day) {
            this.schedule_day.setText(day);
        }

        public void setTime(String time) {
            this.schedule_time.setText(time);
        }

        public void setTitle(String title) {
            this.schedule_title.setText(title);
        }

        public void setContent(String content) {
            this.schedule_content.setText(content);
        }

    }

    /**
     * Header row. It sets no listeners, so headers never reach the click callbacks.
     */
    public class MonthHolder extends RecyclerView.ViewHolder {
        TextView month;

        public MonthHolder(View itemView) {
            super(itemView);

            month = itemView.findViewById(R.id.schedule_month);
        }

        public void setMonth(String content) {
            this.month.setText(content);
        }
    }

    //define interface
    public static interface OnListItemClickListener {
        void onItemClicked(View view, int position);
    }

    public interface OnListItemLongClickListener {
        void onItemLongClicked(int position);
    }

    /**
     * Both stay null until set. While null, taps do nothing and long presses are not consumed.
     */
    private ScheduleListAdapter.OnListItemClickListener mOnItemClickListener;
    private OnListItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(ScheduleListAdapter.OnListItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnListItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
}
