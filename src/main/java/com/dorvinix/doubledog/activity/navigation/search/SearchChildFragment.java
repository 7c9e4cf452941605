/*
 * Shows a two-column grid of shares fetched from SOCIAL_REST.getShareList in pages, using an
 * offset and a fixed page size. initViews builds the grid with an adapter over the shares list,
 * hooks up endless scrolling and pull-to-refresh, and starts the first load; scroll loads reach
 * getShares through loadMore. getShares cancels any request still in flight, asks for INCREMENT
 * items from loadedIndex, and on success appends them, advances loadedIndex and redraws. moreLoad
 * turns false after an empty page and blocks further scroll loads until a refresh turns it back
 * on.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.home.SharePreviewListAdapter;
import com.dorvinix.doubledog.customview.WrapGridLayoutManager;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One grid page of shares whose type argument picks the hot or the VIP list. It loads INCREMENT
 * items per request and adds more as the list scrolls.
 */
public class SearchChildFragment extends Fragment {

    public static final String TAG = "SearchChildFragment";

    /**
     * Holds the instance last made by newInstance; each call replaces it.
     */
    public static SearchChildFragment searchChildFragment = null;
    /**
     * Page size sent as the count with each request, and also the step loadedIndex takes after
     * each successful page, giving offsets 0, 8, 16 for the first three loads.
     */
    private static final int INCREMENT = 8;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.listview)
    RecyclerView listView;

    /**
     * The one request in flight; getShares cancels it before starting another, so only the newest
     * request can reach onResponse.
     */
    Call currentCall;
    private SharePreviewListAdapter listAdapter;
    private ArrayList<ShareDto> shares = new ArrayList<>();
    /**
     * Offset sent with the next request. It grows by INCREMENT after each successful page and
     * goes back to 0 on pull-to-refresh.
     */
    private int loadedIndex = 0;
    String type;
    /**
     * Cleared when a page comes back empty; loadMore then refuses to fetch until pull-to-refresh
     * sets it again.
     */
    private boolean moreLoad = true;

    /**
     * Puts type in the arguments bundle under AppConst.TYPE, where onCreateView reads it back, so
     * it survives the fragment being recreated from its arguments.
     */
    public static SearchChildFragment newInstance(Context context, String type) {
        searchChildFragment = new SearchChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConst.TYPE, type);
        searchChildFragment.setArguments(bundle);
        return searchChildFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_child, container, false);
        // type must be set before initViews, whose first getShares branches on it; a fragment
        // built without newInstance has no arguments, and getArguments then returns null.
        type = getArguments().getString(AppConst.TYPE);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // The adapter holds the same shares list object, so later clear and addAll calls on it
        // show on screen once notifyDataSetChanged runs.
        WrapGridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getActivity(), 2);
        listView.setLayoutManager(gridLayoutManager);
        listAdapter = new SharePreviewListAdapter(shares, getActivity().getWindowManager());
        listView.setAdapter(listAdapter);

        // loadMore's return value reports whether a fetch was started; it is false once moreLoad
        // is off.
        listView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page with offset 0, an empty list and moreLoad back on, so
                // scroll loading works again after an earlier empty page had stopped it.
                loadedIndex = 0;
                shares.clear();
                moreLoad = true;
                listAdapter.notifyDataSetChanged();
                getShares(true);
            }
        });
        // The first load passes background false, while refresh and scroll loads pass true to
        // IndicatorCallback.
        getShares(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns false without a request once an empty page has turned moreLoad off; otherwise it
     * starts the next page at the current loadedIndex.
     */
    public boolean loadMore() {
        if (!moreLoad) {
            return false;
        }
        getShares(true);
        return true;
    }

    private void getShares(boolean background) {
        // loadedIndex only moves when a response arrives, so without this cancel two requests
        // could ask for the same offset and append the same page twice.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
        // The hot type asks with false and every other type, VIP included, asks with true; the
        // comparison ignores case.
        if (type.equalsIgnoreCase(AppConst.TYPE_HOT)) {
            currentCall = RetrofitSingleton.SOCIAL_REST.getShareList(false, loadedIndex, INCREMENT);
        } else {
            currentCall = RetrofitSingleton.SOCIAL_REST.getShareList(true, loadedIndex, INCREMENT);
        }
        if (currentCall != null) {
            // When offline nothing is queued, loadedIndex stays as it is and an alert is shown
            // instead.
            if (CommonUtils.isOnline()) {
                currentCall.enqueue(new IndicatorCallback<List<ShareDto>>(getContext(), background) {
                    @Override
                    public void onResponse(Call<List<ShareDto>> call, Response<List<ShareDto>> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            // The response arrives asynchronously, so the list is only touched
                            // while the fragment is still attached.
                            if (isAdded()) {
                                List<ShareDto> loadedShares = response.body();
                                // An empty page stops further scroll loads but still runs through
                                // the steps below: at offset 16 with 0 items, moreLoad becomes
                                // false and loadedIndex becomes 24.
                                if (loadedShares.isEmpty()) {
                                    moreLoad = false;
                                }

                                // A first-page result replaces the list rather than adding to it.
                                if (loadedIndex == 0) {
                                    shares.clear();
                                }

                                shares.addAll(loadedShares);
                                if (type.equalsIgnoreCase(AppConst.TYPE_HOT)) {

                                    for (int i = 0; i < loadedShares.size(); i++) {
                                        Log.e("MorrowHot", "start =  " + loadedIndex + "   increment=  " + INCREMENT + "   loaded count = " + loadedShares.size() + "    " + loadedShares.get(i).mId);

                                    }
                                }

                                // Advances by the page size, not by the number of items returned,
                                // so a short page of 3 items at offset 8 still moves the offset to
                                // 16.
                                loadedIndex += INCREMENT;
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ShareDto>> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
            } else {
                CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
            }
        }
        // Runs right after enqueue rather than in the callbacks, so the refresh spinner stops
        // before the response arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After the normal detach, sets the support Fragment's private mChildFragmentManager field
        // to null by reflection, so a later getChildFragmentManager call finds it null; a missing
        // or unwritable field is rethrown as an unchecked exception.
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
