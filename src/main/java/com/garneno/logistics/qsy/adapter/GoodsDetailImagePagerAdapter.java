/*
 * Inflates one ImageView per picture path, hands it to ImageLoadingManager to load, adds it to the
 * pager when a page is needed and removes it when the pager drops that page.
 */
package com.garneno.logistics.qsy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.manager.ImageLoadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a drug's pictures (paths under Urls.IMAGE_DOMAIN).
 */
public class GoodsDetailImagePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private List<String> imgList = new ArrayList<>();

    public GoodsDetailImagePagerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setImgList(List<String> imgList) {
        // The list is kept by reference and must not be null, since getCount calls size on it;
        // notifyDataSetChanged makes the pager ask getCount again.
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so inflate returns the ImageView itself, which is then added by
        // hand and returned as the page key that isViewFromObject compares by identity.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_goods_detail_img, container, false);
        ImageLoadingManager.getInstance().loadImg(imgList.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
