package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.v4.app.Fragment;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.AppConst;

/**
 * Banker leaderboard tabs: users with the most bones and the most cash, each page a
 * StarBankerNewbieChildFragment.
 */
public class BankerTabFragment extends RankDareTabFragment {

    @Override
    protected String[] tabTitles() {
        return new String[]{getResources().getString(R.string.banker_tab_bones), getResources().getString(R.string.banker_tab_cash)};
    }

    @Override
    protected Fragment page(int position) {
        return StarBankerNewbieChildFragment.newInstance(position == 0 ? AppConst.TYPE_BONES : AppConst.TYPE_CASH);
    }
}
