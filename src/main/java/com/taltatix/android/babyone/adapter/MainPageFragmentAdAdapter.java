/*
 * Pager adapter for advertisement banners. Each page inflates an image view and loads the ad's
 * imageUrl with Glide. Tapping the image pulls a numeric ID out of the ad's url and passes it with
 * the title and url to SchemeParserManager.showScheme. Pages are added in instantiateItem and
 * removed in destroyItem, and isViewFromObject matches because the inflated view itself is the
 * page key.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;
import com.taltatix.android.babyone.model.Ad;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

public class MainPageFragmentAdAdapter extends PagerAdapter {

    /**
     * Built from the application context when the adapter is created, so inflation does not depend
     * on the activity.
     */
    private LayoutInflater inflater = LayoutInflater.from(App.getAppContext());

    public List<Ad> mLists;
    private Activity mActivity;

    public MainPageFragmentAdAdapter(List<Ad> mviewPagerBeans,
            Activity activity) {
        mLists = mviewPagerBeans;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Inherits the default position result, so a notifyDataSetChanged call does not rebuild
        // pages already on screen.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.view_main_page_ad, null);
        ImageView ivImage = (ImageView) view
                .findViewById(R.id.mIv_Image);

        // Final so the click listener below can read this page's ad.
        final Ad bean = mLists.get(position);
        Glide.with(mActivity)
                .load(bean.imageUrl)
                .placeholder(R.drawable.take_place)
                .error(R.drawable.default_pic_error)
                .into(ivImage);

        ((ViewPager) container).addView(view, 0);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getAppContext(),
                            DiscoverContentInformationActivity.class);
                // Takes the text after the last "int_ID=", skipping its 7 characters; for a url
                // ending in "int_ID=42" this gives "42". With no marker, lastIndexOf gives -1 and
                // the substring starts at index 6.
                String idStr = bean.url.substring(bean.url.lastIndexOf("int_ID=") + 7);

                // Stays -1 when the extracted text is not a plain long, for example "42&x=1".
                long lngAid = -1;
                try {
                    lngAid = Long.valueOf(idStr);
                } catch (NumberFormatException ex) {

                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("itemBodyId", lngAid);
                map.put("itemBodyName", bean.title);
                map.put("itemBodyContentURL", bean.url);
                SchemeParserManager.showScheme(mActivity,bean.url, map);
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
