/*
 * Builds ViewPager pages on demand: the page count is fixed at construction, and each page View is
 * made by the PageFactory when the pager instantiates a position, added to the container, then
 * removed when destroyed.
 */
package com.telteren.base;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 含有ViewPager的Fragment通用处理类，抽取重复代码，统一修改
 */
public class BaseViewPagerAdapter extends PagerAdapter {

    private int count;

    private PageFactory factory;

    public BaseViewPagerAdapter(int count, PageFactory factory) {
        this.count = count;
        this.factory = factory;
    }

    public interface PageFactory {
        View createView(int position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = factory.createView(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its View itself, so identity comparison matches a page to its key.
        return view == object;
    }

}
