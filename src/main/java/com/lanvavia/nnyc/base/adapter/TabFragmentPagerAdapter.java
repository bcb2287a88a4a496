/*
 * Feeds a ViewPager from a list of FragmentBinder entries, each pairing a fragment with a title, a
 * type and an enabled flag. Page count, fragments and titles are all read from that list by index,
 * so list order is page order. getItemPosition lets the pager drop pages whose fragment has left
 * the list.
 */
package com.lanvavia.nnyc.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {


    private Context context;
    private List<FragmentBinder> binders;

    public TabFragmentPagerAdapter(Context context, FragmentManager fm,
                                   List<FragmentBinder> binders) {
        super(fm);
        this.context = context;
        this.binders = binders;
        // A null list is rejected here, so later methods index binders without a null check; an
        // empty list is accepted and gives zero pages.
        if (this.binders == null) {
            throw new IllegalArgumentException("FragmentBinders must not be null!");
        }
    }

    @Override
    public Fragment getItem(int position) {
        return binders.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return binders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = binders.get(position).getTitle();
        // A null title falls back to the base adapter's title; any other CharSequence is turned
        // into a String.
        return  title == null ?  super.getPageTitle(position) : title.toString();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still held by some binder keeps the position the base class reports. A
        // fragment found in no binder gets POSITION_NONE, which makes the pager remove that page
        // after notifyDataSetChanged. Matching uses equals, and null binders are skipped.
        for (FragmentBinder binder : binders) {
            if (binder != null && object.equals(binder.getFragment())) {
                return super.getItemPosition(object);
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    public FragmentBinder getBinder(int position) {
        return binders.get(position);
    }

    public static class FragmentBinder {
        private long id;
        private int type;
        private CharSequence title;
        private Fragment fragment;
        private boolean enabled = false;

        public FragmentBinder(long id, CharSequence title, int type, Fragment fragment) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.fragment = fragment;
        }

        public FragmentBinder(long id, CharSequence title, int type, Fragment fragment, boolean enabled) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.fragment = fragment;
            this.enabled = enabled;
        }

        public CharSequence getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
