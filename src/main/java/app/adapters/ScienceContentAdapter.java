/*
 * Builds one ScienceDialog.ScienceFragment per entry of the content list, numbered in order.
 * getCount and getItem both read that same list.
 */
package app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import bot.touchkin.model.ScienceContent;
import bot.touchkin.ui.dialogs.ScienceDialog;

/**
 * One science card per content entry. Cards show "n/total", and only the last one offers the
 * read-more link.
 */
public class ScienceContentAdapter extends FragmentStatePagerAdapter {
    private final ScienceContent scienceContent;

    public ScienceContentAdapter(FragmentManager fm, ScienceContent scienceContent) {
        super(fm);
        this.scienceContent = scienceContent;
    }

    @Override
    public int getCount() {
        return scienceContent.getContents().size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ScienceContent.Content content = scienceContent.getContents().get(position);
        // For example, with 3 entries position 2 is last and gets "3/3" and the url, while
        // position 0 gets "1/3" and null.
        boolean last = position == getCount() - 1;
        ScienceDialog.ScienceFragment fragment = ScienceDialog.ScienceFragment.newInstance(content.getTitle(),
                content.getMessage(), (position + 1) + "/" + getCount(),
                last ? scienceContent.getUrl() : null, null);
        // The last-page flag is set on the fragment directly, besides passing the url.
        fragment.lastPage = last;
        return fragment;
    }
}
