/*
 * Shows dial choices in a RecyclerView grid, each row with a name and a Glide-loaded image. One
 * position at a time can be marked checked, which shows that row's highlight background;
 * setOnCheckPosition changes it and rebinds every row. Clicks on a row's layout report the adapter
 * position to the listener set through setOnGridItemClickListener.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DialGridData> list;
    /**
     * Position of the highlighted row; -1 means none, since no position equals it.
     */
    private int checkPosition = -1;

    public GridAdapter(List<DialGridData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialGridData dialGridData = list.get(position);
        // Every holder is a GrideHolder, created in onCreateViewHolder.
        GrideHolder myHolder = (GrideHolder) holder;
        if (checkPosition == position) {
            myHolder.setCheck(true);
        } else {
            myHolder.setCheck(false);
        }
        myHolder.setText(dialGridData.dialName);
        myHolder.setImage(dialGridData.dialImgUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.dial_grid_item, parent, false);
        return new GrideHolder(view);
    }

    /**
     * Rebinds all rows, because both the old and the new checked row must redraw.
     */
    public void setOnCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    private OnGridItemClickListener mOnItemClickListener;

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnGridItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * Returning the position makes every row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class GrideHolder extends RecyclerView.ViewHolder {
        ImageView dial_image;
        TextView dial_name;
        LinearLayout dial_layout;
        LinearLayout dial_bg;

        public GrideHolder(View itemView) {
            super(itemView);
            dial_image = itemView.findViewById(R.id.dial_image);
            dial_name = itemView.findViewById(R.id.dial_name);
            dial_layout = itemView.findViewById(R.id.dial_layout);
            dial_bg = itemView.findViewById(R.id.dial_bg);
            dial_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is NO_POSITION while the row is being removed or the
                        // data is changing, and such clicks are dropped.
                        int adapterPosition = getAdapterPosition();//接口回调
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            mOnItemClickListener.onItemClicked(v, adapterPosition);
                        }
                    }
                }
            });
        }

        public void setCheck(boolean ischeck) {
            if (ischeck) {
                dial_bg.setVisibility(View.VISIBLE);
            } else {
                dial_bg.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces the constructor's listener, which forwarded clicks to mOnItemClickListener.
         */
        public void setClick(View.OnClickListener listener) {
            dial_layout.setOnClickListener(listener);
        }

        public void setImage(String url) {
            // An error icon is shown when the URL fails to load.
            Glide.with(context).load(url)
                    .error(R.drawable.ic_error_outline_black_36dp)
                    .into(dial_image);
        }

        public void setText(String text) {
            dial_name.setText(text);
        }
    }
}
