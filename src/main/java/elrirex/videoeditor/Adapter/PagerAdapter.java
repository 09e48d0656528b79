/*
 * Supplies the ViewPager's fragments, with the number of pages fixed by the count given to the
 * constructor. getItem builds a new fragment for each position it is asked for.
 */
package elrirex.videoeditor.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import elrirex.videoeditor.Fragment.Fragment1;
import elrirex.videoeditor.Fragment.Fragment2;
import elrirex.videoeditor.Fragment.Fragment3;
import elrirex.videoeditor.Fragment.Fragment4;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 2 gets Fragment4 and 3 gets Fragment3. Any position past 3 falls back to
        // Fragment1.
        switch (position) {
            case 0:
                return new Fragment1();
            case 1:
                return new Fragment2();
            case 2:
                return new Fragment4();
            case 3:
                return new Fragment3();
            default:
                return new Fragment1();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
