/*
 * Hosts the leaderboard screen: a title, three tiles and a child container holding the dare list.
 * Each tile opens StarBankerNewbieActivity for the star, banker or newbie ranking. The current
 * user's safe-mode flag decides which child fills the container: safe mode gets a plain
 * RankDareChildFragment with TYPE_NONE, otherwise a RankDareTabFragment is used. The flag is read
 * in onCreateView and checked again on each onResume, and the child is swapped only when the flag
 * has changed.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.AppConst;

import java.lang.reflect.Field;

public class RankFragment extends Fragment {

    public static RankFragment rankFragment;

    @BindView(R.id.title)
    TextView titleView;

    /**
     * The safe-mode value last applied to the container. updateFragment compares against it so the
     * child is not replaced on every resume.
     */
    boolean isSafeMode = true;

    public static RankFragment newInstance(){
        rankFragment = new RankFragment();
        return  rankFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);

        ButterKnife.bind(this, view);

        // Read before initViews so replaceFragment picks the right child on first show.
        // getCurrentUser must return a user at this point.
        isSafeMode = DoubleDogApplication.getCurrentUser().mSafeMode;
        initViews();
        return view;
    }

    private void initViews(){
        titleView.setText(getResources().getString(R.string.title_leaderboard));
        replaceFragment();
    }

    /**
     * Each tile maps to one ranking type, which is passed to the activity through the intent.
     */
    @OnClick({R.id.stars_view, R.id.bankers_view, R.id.newbies_view})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.stars_view:{
                startStarBankerNewbies(AppConst.TYPE_STAR);
                break;
            }
            case R.id.bankers_view:{
                startStarBankerNewbies(AppConst.TYPE_BANKKER);
                break;
            }
            case R.id.newbies_view:{
                startStarBankerNewbies(AppConst.TYPE_NEWBIE);
                break;
            }
        }
    }

    private void startStarBankerNewbies(String type){
        Intent intent = new Intent(getActivity(), StarBankerNewbieActivity.class);
        intent.putExtra(AppConst.TYPE, type);
        startActivity(intent);
        // Replaces the default activity transition with a fade for the screen being opened.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void replaceFragment(){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With TYPE_NONE, RankDareChildFragment sends no vip key, so the safe-mode list is
        // requested without a vip filter.
        if(isSafeMode){
            RankDareChildFragment fragment = new RankDareChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AppConst.TYPE, AppConst.TYPE_NONE);
            fragment.setArguments(bundle);

            // replace removes whatever fragment is already in the container, so switching modes
            // leaves a single child there.
            transaction.replace(R.id.container, fragment, AppConst.TYPE_NONE);
        } else {
            RankDareTabFragment fragment = new RankDareTabFragment();
            transaction.replace(R.id.container, fragment, RankDareTabFragment.TAG);
        }
        // commit is asynchronous: the new child appears when the transaction runs, not when this
        // method returns.
        transaction.commit();
    }

    /**
     * Example: a user in safe mode turns it off elsewhere and comes back here. safeMode is false
     * while isSafeMode is true, so the container switches to the tab fragment.
     */
    private void updateFragment(){
        boolean safeMode = DoubleDogApplication.getCurrentUser().mSafeMode;
        if(safeMode != isSafeMode ) {
            isSafeMode = safeMode;
            replaceFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The same reflective reset of mChildFragmentManager as in the child fragments. This
        // fragment does hold children, added in replaceFragment. A missing or unwritable field
        // ends in a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
