/*
 * Pager adapter over a caller-supplied list of prebuilt views, one per page. Each view is both the
 * page that is shown and the key returned for it.
 */
package com.evvenix.support.lib.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter
{
	private List<View> views;
	
	public EmojiPagerAdapter(List<View> views)
	{
		this.views = views;
	}
	
	@Override
	public int getCount()
	{
		return views.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return arg0 == arg1;
	}

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    @Override
	public void destroyItem(View container, int position,Object object)
	{
		((ViewPager) container).removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}
}
