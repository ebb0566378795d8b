/*
 * Fills a six-by-seven month grid and marks days as finished or unfinished. Item views come from a
 * static pool that initCalendarItemViews must fill first. When getView has no view to recycle, it
 * takes a holder from the pool, tags it with the adapter's page index and records it in
 * viewAllUse. releaseCalendarItemViews or releaseCalendarByPageIndex put holders back.
 * LinkedBlockingQueue.take waits for an element, so getView blocks while the pool is empty. Mark
 * positions are day numbers shifted by dayOffset, which the constructor derives from year and
 * month before any mark can be added.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.CalendarItemHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DateAdapter extends BaseAdapter {
    /**
     * 42 cells, six rows of seven, filled row by row from dayTable.
     */
    private int[] days=new int[7*6];
    private Context context;
    private int index;
    /**
     * Number of pooled item views, shared by every DateAdapter instance.
     */
    private static int itemViewCount=50*3;
    public static LinkedBlockingQueue<CalendarItemHolder> calendarItemViews=new LinkedBlockingQueue<>();
    public static List<CalendarItemHolder> viewAllUse=new ArrayList<>();


    private int year;
    private int month;

    private int dayOffset=0;

    private List<Integer> finishedDays=new ArrayList<Integer>();
    private List<Integer> unFinishedDays=new ArrayList<Integer>();


 //设置标注位置
    public void addFinishedDay(int day){
        // Converts a day of the month to its grid cell. If the month starts on a Wednesday,
        // dayOffset is 2, so day 1 maps to cell 2 and day 10 to cell 11.
        this.finishedDays.add(day-1+dayOffset);
    }
 //设置标注位置
    public void addUnfinishedDay(int day){
        unFinishedDays.add(day-1+dayOffset);
    }

  //清除标注位置的状态
    public void clearMark(){
        // Replaces the lists instead of clearing them. Cells already bound keep their marks until
        // getView runs for them again.
        finishedDays=new ArrayList<Integer>();
        unFinishedDays=new ArrayList<Integer>();
    }
    private int currentPageIndex=0;

    public static void initCalendarItemViews(Context context){
        for(int i=0;i<itemViewCount;i++){
            View view= LayoutInflater.from(context).inflate(R.layout.date_item,null);
            CalendarItemHolder calendarItemHolder=new CalendarItemHolder();
            calendarItemHolder.setView(view);
            calendarItemHolder.setPosition(0);
            try {
                calendarItemViews.put(calendarItemHolder);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * dayTable is flattened row by row into days, so it must hold at most 42 values, and cells it
     * does not fill stay 0. month is 1-based, because setDayOffset subtracts 1 before passing it
     * to Calendar.
     */
    public DateAdapter(Context context,int[][] dayTable,int year,int month,int currentPageIndex){
        this.currentPageIndex=currentPageIndex;
        this. context=context;
        int index=0;
        for(int i=0;i<dayTable.length;i++){
                for(int j=0;j<dayTable[i].length;j++){
                    days[index]= dayTable[i][j];
                    index++;
                }
        }
        this.year=year;
        this.month=month;
        setDayOffset(year,month);
    }
    public void setDayOffset(int year,int month){
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month-1,1);//设置一个月的开始时间
        int[][] index = new int[6][7];
        // grid position of the month's first day, weeks starting on Monday
        dayOffset = (calendar.get(Calendar.DAY_OF_WEEK) + 6) > 7 ? (calendar.get(Calendar.DAY_OF_WEEK) - 1)
                : (calendar.get(Calendar.DAY_OF_WEEK) + 6);
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7). The expression above gives 7 for
        // Sunday and DAY_OF_WEEK-1 otherwise, and subtracting 1 turns that into a 0-based column,
        // so Monday yields 0 and Sunday yields 6.
        dayOffset=dayOffset-1;
    }
    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {

        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder=null;
        View view=null;
        if(convertView!=null){
            view=convertView;
            hoder = (ViewHolder) view.getTag();
        }else{
            try {
                // Blocks until a pooled holder is free. Tagging the holder with currentPageIndex
                // lets releaseCalendarByPageIndex return exactly this page's views.
                CalendarItemHolder calendarItemHolder=calendarItemViews.take();
                view=calendarItemHolder.getView();
                index++;
                calendarItemHolder.setPosition(currentPageIndex);
                viewAllUse.add(calendarItemHolder);
            }catch (InterruptedException e){
                e.printStackTrace();
            }


            hoder = new ViewHolder();
            hoder.date_item = view.findViewById(R.id.date_item);
            hoder.rl_bg_finish = view.findViewById(R.id.rl_bg_finish);
            hoder.rl_bg_un_finish = view.findViewById(R.id.rl_bg_un_finish);
            view.setTag(hoder);
        }

        // Every state is reset before marks are applied, because a recycled view may still carry
        // the look of another cell.
        hoder.date_item.setVisibility(View.VISIBLE);
        hoder.date_item.setText(days[position]+"");
        hoder.date_item.setTextColor(Color.parseColor("#808080"));
        hoder.rl_bg_finish.setVisibility(View.INVISIBLE);
        hoder.rl_bg_un_finish.setVisibility(View.INVISIBLE);
        for(int j=0;j<finishedDays.size();j++) {
                if(position==finishedDays.get(j)){
                    hoder.date_item.setTextColor(context.getResources().getColor(R.color.color_white));
                    hoder.rl_bg_finish.setVisibility(View.VISIBLE);
                }
            }

        LogUtil2.logInfo("unFinishedDays.size():"+unFinishedDays.size());
        // Checked after finished days, so a cell in both lists shows both backgrounds with white
        // text.
        for(int j=0;j<unFinishedDays.size();j++){
            if(position==unFinishedDays.get(j)){
                hoder.date_item.setTextColor(context.getResources().getColor(R.color.color_white));
                hoder.rl_bg_un_finish.setVisibility(View.VISIBLE);
            }
        }


        // Cells holding 32 keep their slot in the grid but hide their label.
        if(days[position]==32){
            hoder.date_item.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * 复用的view
     */
    class ViewHolder {
        private TextView date_item;
        private RelativeLayout rl_bg_finish;
        private RelativeLayout rl_bg_un_finish;
    }

    /**
     * Returns every view in use to the pool, whichever page took it, and empties the tracking
     * list. Later take calls can then hand out views that are still attached to a grid.
     */
    public static void releaseCalendarItemViews(){
        for(int i=0;i<viewAllUse.size();i++){
            try {
                calendarItemViews.put(viewAllUse.get(i));
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        viewAllUse=new ArrayList<>();

    }


    /**
     * Returns only holders tagged with pageIndex to the pool and keeps the rest tracked in their
     * original order.
     */
    public static void releaseCalendarByPageIndex(int pageIndex){
        List<CalendarItemHolder> items=new ArrayList<>();
        int start=-1;
        for(int i=0;i<viewAllUse.size();i++){
            CalendarItemHolder holder=viewAllUse.get(i);
            if(holder.getPosition()==pageIndex){
                    if(start==-1){
                    start=i;
                }
                try {
                    calendarItemViews.put(holder);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }else{
                items.add(holder);
            }
        }

      viewAllUse=items;

    }
}
