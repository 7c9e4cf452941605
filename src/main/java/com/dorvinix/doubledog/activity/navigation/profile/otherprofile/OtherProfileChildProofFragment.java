/*
 * Shows the profile user's shares in a two-column grid that pages in 25 at a time and supports
 * pull-to-refresh. updateView takes OtherProfileActivity's current userDto, resets paging and
 * fetches the first page. Scrolling to the bottom calls loadMore, and a swipe clears the grid and
 * refetches from offset 0. Every fetch goes through getShares, which cancels any pending call,
 * appends the returned page to the list behind SharePreviewListAdapter and advances the offset.
 * userDto is set only in updateView, so updateView must run before a scroll or swipe can fetch.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.home.SharePreviewListAdapter;
import com.dorvinix.doubledog.customview.WrapGridLayoutManager;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OtherProfileChildProofFragment extends Fragment {
    public static final String TAG = "OtherProfileChildProofFragment";

    public static OtherProfileChildProofFragment profileChildProofFragment;
    /**
     * Page size and offset step, so offsets run 0, 25, 50.
     */
    private final static int INCREMENT = 25;

    @BindView(R.id.listview) RecyclerView listView;
    @BindView(R.id.swipe) SwipeRefreshLayout swipeRefreshLayout;

    private SharePreviewListAdapter listAdapter;
    private ArrayList<ShareDto> shares = new ArrayList<>();

    UserDto userDto;

    private int loadedIndex = 0;
    /**
     * Turns false after an empty page, which stops loadMore until a swipe or updateView resets it.
     */
    private boolean moreLoad = true;

    Call currentCall;

    public static OtherProfileChildProofFragment newInstance() {
        profileChildProofFragment = new OtherProfileChildProofFragment();
        return profileChildProofFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_profile_child_proof, container, false);
        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    private void initViews() {
        // Two spans, so shares fill rows of two.
        listView.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        // The adapter reads shares directly, so every change to it is followed by
        // notifyDataSetChanged.
        listAdapter = new SharePreviewListAdapter(shares, getActivity().getWindowManager());
        listView.setAdapter(listAdapter);
        listView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe resets paging the same way updateView does, but it keeps the current
                // userDto and shows the request indicator.
                loadedIndex = 0;
                shares.clear();
                moreLoad = true;
                listAdapter.notifyDataSetChanged();

                getShares(true);
            }
        });
    }

    public void updateView(){
        userDto = ((OtherProfileActivity) getActivity()).userDto;

        loadedIndex = 0;
        shares.clear();
        moreLoad = true;
        // The grid is told at once, so it never lays out shares that are gone.
        listAdapter.notifyDataSetChanged();

        // This first load passes false for showIndicator, while scroll loads and swipes pass true.
        getShares(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Returns false without a request once paging has ended, and true after starting the next
     * page.
     */
    public boolean loadMore() {
        if (!moreLoad)
            return false;

        getShares(true);
        return true;
    }

    private void getShares(boolean showIndicator) {
        if (CommonUtils.isOnline()) {
            // Only one request runs at a time. The earlier call is cancelled, and Retrofit sends
            // it to onFailure, so it adds nothing.
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }

            currentCall = RetrofitSingleton.SOCIAL_REST.getShares(userDto.mId, loadedIndex, INCREMENT);
            currentCall.enqueue(new IndicatorCallback<List<ShareDto>>(getContext(), showIndicator) {
                @Override
                public void onResponse(Call<List<ShareDto>> call, Response<List<ShareDto>> response) {
                    super.onResponse(call, response);

                    if (response.isSuccessful() && isAdded()) {
                        // Offset 0 means a fresh start, so any leftover shares are cleared before
                        // the page is added.
                        if (loadedIndex == 0) {
                            shares.clear();
                        }

                        List<ShareDto> list = response.body();

                        // Only an empty page ends paging. After a short page of, say, 10 shares,
                        // one more request is made and that one comes back empty.
                        if (list.isEmpty()) {
                            moreLoad = false;
                        }

                        shares.addAll(list);
                        // After the first response loadedIndex is 25, and after the second it is
                        // 50.
                        loadedIndex = loadedIndex + INCREMENT;
                        listAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<ShareDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            // When offline, no request is made and an alert is shown; paging state is unchanged.
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }

        // This runs right after the call is queued or the alert is shown, not when the response
        // comes, so the swipe spinner stops before the data arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDetach(){
        super.onDetach();

        // Drops the support library's child fragment manager so a re-attach starts clean
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing field or denied access is rethrown unchecked, so detaching fails loudly
            // rather than silently.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
