/*
 * Shows a Scro_Listview filled by a Home_ListViewAdpater given null data, with an image loader and
 * display options from BaseFragment. The context comes from the one-argument constructor and is
 * used for both the loader and the adapter.
 */
package com.nortevik.project.jihuigou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Home_ListViewAdpater;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.Scro_Listview;

public class DongTaiFragment extends BaseFragment {

    private View view;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, and
     * initview passes it on as is.
     */
    private Context context;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private Scro_Listview listview_home;

    public DongTaiFragment() {
    }

    public DongTaiFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dong_tai, container, false);
        initview();
        return view;
    }

    private void initview() {
        imageLoader = getImageLoader(context);
        options = getOptions();
        listview_home = (Scro_Listview) view.findViewById(R.id.listview_home);
        listview_home.setAdapter(new Home_ListViewAdpater(context, null, imageLoader, options));
    }
}
