/*
 * For one genre channel, shows two child fragments in a ViewPager with tabs: top tracks and
 * popular artists. newInstance stores the channel in the arguments, onCreate reads it, and the
 * pager adapter hands it to each page it creates. A network-state change is passed on to every
 * child fragment that the child fragment manager holds at that moment.
 */
package com.elvator.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvator.R;
import com.elvator.model.video.VideoItem;

/**
 * A genre's page: its top tracks and its popular artists, in two tabs.
 */
public class MusicFragment extends AbstractFragment {

    private static final String ARG_CHANNEL = "channel";

    private VideoItem mChannel;

    @BindView(R.id.musicTabs)
    TabLayout mTabLayout;

    @BindView(R.id.musicPager)
    ViewPager mViewPager;

    public MusicFragment() {
    }

    public static MusicFragment newInstance(VideoItem channel) {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs newInstance; with the bare constructor there are no arguments and this line fails.
        mChannel = (VideoItem) getArguments().getSerializable(ARG_CHANNEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        ButterKnife.bind(this, view);
        // The child fragment manager nests the pages inside this fragment, which is why
        // networkStateChanged finds them there.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives top tracks; any other position, which with a count of 2 means
                // only 1, gives artists.
                return position == 0 ? TopSongFragment.newInstance(mChannel) : TopArtistFragment.newInstance(mChannel);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_top_tracks : R.string.tab_popular_artists);
            }
        });
        // The tab labels come from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    @Override
    public void networkStateChanged() {
        // Each child is cast, so every fragment kept in the child manager must extend
        // AbstractFragment.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            ((AbstractFragment) fragment).networkStateChanged();
        }
    }
}
