/*
 * Shows a dialog that lists phone brands and, when a brand is tapped, sends its numeric code to an
 * OnItemListener and closes. onCreate rebuilds the brand list, onCreateView binds that list to an
 * inner BaseAdapter, and the adapter reads the same list together with markBrand to tick the
 * current choice. The listener and the mark must be set before the view is shown, and a
 * re-creation by the system closes the dialog at once.
 */
package com.oblator.base.feverhealthy.ui.fragment.runInBg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;

import java.util.ArrayList;
import java.util.List;

public class BrandSelectFragment extends DialogFragment implements View.OnClickListener {
    private List<BrandItem> brands = new ArrayList<>();
    private ListView brandList;
    private View root;
    private LinearLayout brand_list_cancel;
    private Context context;
    private String markBrand = null;
    private OnItemListener onItemListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brand_list_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared first so that a second onCreate does not add the brands twice.
        brands.clear();

        // Named brands get codes 11 to 18 and other gets 10; other is added last, so it is the
        // bottom row.
        BrandItem other = new BrandItem(10, getString(R.string.brand_other));// 其他
        BrandItem huawei = new BrandItem(11, getString(R.string.brand_huawei));// 华为
        BrandItem mi = new BrandItem(12, getString(R.string.brand_mi));// 小米
        BrandItem samsung = new BrandItem(13, getString(R.string.brand_samsung));// 三星
        BrandItem oppo = new BrandItem(14, getString(R.string.brand_oppo));// oppo
        BrandItem vivo = new BrandItem(15, getString(R.string.brand_vivo));// vivo
        BrandItem meizu = new BrandItem(16, getString(R.string.brand_meizu));// 魅族
        BrandItem oneplus = new BrandItem(17, getString(R.string.brand_oneplus));// 一加
        BrandItem lenovo = new BrandItem(18, getString(R.string.brand_lenovo));// 联想

        brands.add(huawei);
        brands.add(mi);
        brands.add(samsung);
        brands.add(oppo);
        brands.add(vivo);
        brands.add(meizu);
        brands.add(oneplus);
        brands.add(lenovo);

        brands.add(other);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the list has lost its listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.brand_select_fragment, container, false);
        // Kept for the adapter, which inflates each row with it.
        context = getActivity();
        // Any failure while binding is printed, and the inflated root is still returned.
        try {

            brandList = root.findViewById(R.id.brand_list);
            brand_list_cancel = root.findViewById(R.id.brand_list_cancel);
            brand_list_cancel.setOnClickListener(this);

            ListAdapter listAdapter = new ListAdapter();
            brandList.setAdapter(listAdapter);
            brandList.setOnItemClickListener (new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (onItemListener != null) {
                        // The row position indexes brands directly, so tapping the first row sends
                        // 11 and tapping the last sends 10.
                        onItemListener.onItemSelect(brands.get(i).getBrandType());
                    }
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    public interface OnItemListener {
        void onItemSelect(int item);
    }

    /**
     * Pairs a brand's display name with the code that is sent to the listener.
     */
    public class BrandItem {
        private String brandName;
        private int brandType;// 手机品牌

        public BrandItem(int brandType, String brandName) {
            setBrandName(brandName);
            setBrandType(brandType);
        }


        public String getBrandName() {
            return brandName;
        }

        public int getBrandType() {
            return brandType;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setBrandType(int brandType) {
            this.brandType = brandType;
        }

    }

    private class ListAdapter extends BaseAdapter {
        class Holder {
            private ImageView bind_img;
            private TextView bind_name;
        }

        @Override
        public int getCount() {
            return brands.size();
        }

        @Override
        public Object getItem(int i) {
            return brands.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds each row fresh, and shows the tick and the green text only on the row whose
            // name equals markBrand.
            Holder holder = new Holder();
            view = View.inflate(context, R.layout.brand_item, null);
            holder.bind_img = view.findViewById(R.id.brand_select_check);
            holder.bind_name = view.findViewById(R.id.brand_name);

            // With no brands, the bare row layout is returned without a name.
            if ((brands == null) || (brands.size() <= 0)) {
                return view;
            }

            holder.bind_name.setText(brands.get(i).brandName);
            if ((markBrand != null) && (brands.get(i).brandName.equals(markBrand))) {
                holder.bind_name.setTextColor(getActivity().getResources().getColor(R.color.scale_data_green));
                holder.bind_img.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Matched against the display names from string resources, not the codes, so it must equal the
     * text the list shows; set it before the list is drawn.
     */
    public void setMarkBrand(String markBrand) {
        this.markBrand = markBrand;
    }

    /**
     * Without a listener, a tap on a row only closes the dialog.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
