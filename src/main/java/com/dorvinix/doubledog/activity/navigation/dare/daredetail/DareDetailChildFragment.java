/*
 * Loads one tab of shares for a dare name in pages and shows them in a two-column grid.
 * newInstance stores the type and id as arguments, and onCreateView reads them back. initViews
 * then sets up the grid, a scroll listener that asks loadMore for the next page and a
 * pull-to-refresh handler that resets paging, and fetches the first page. getShares sends the
 * request at the current offset. Its callback appends the page to the shares list, advances
 * loadedIndex and stops further loading once a page comes back empty.
 */
package com.dorvinix.doubledog.activity.navigation.dare.daredetail;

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
 * One tab of shares for a dare name, loaded in pages of INCREMENT items, with pull-to-refresh
 * and load-on-scroll.
 */
public class DareDetailChildFragment extends Fragment {

    public static DareDetailChildFragment dareDetailChildFragment;
    public static final String TAG = "DareDetailChildFragment";

    @BindView(R.id.listview)
    RecyclerView listView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<ShareDto> shares = new ArrayList<>();
    private SharePreviewListAdapter listAdapter;
    /**
     * Offset of the next page. It grows by INCREMENT after every successful response, so after
     * two pages it is 50.
     */
    private int loadedIndex = 0;
    private final static int INCREMENT = 25;
    /**
     * Set to false when a page comes back empty. From then on loadMore declines, until
     * pull-to-refresh sets it back to true.
     */
    private boolean moreLoad = true;
    private long darenameId;
    String type;

    /**
     * The single request in flight. Starting a new request cancels this one first, so a refresh
     * and a scroll load are never both appending to the list.
     */
    Call currentCall;

    /**
     * The type and id go into a Bundle so the fragment can be recreated with the same values. The
     * static field only holds the last instance created here.
     */
    public static DareDetailChildFragment newInstance(String type, long dareNameId) {
        dareDetailChildFragment = new DareDetailChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConst.TYPE, type);
        bundle.putLong(AppConst.DARE_NAME_ID, dareNameId);
        dareDetailChildFragment.setArguments(bundle);
        return dareDetailChildFragment;
    }

    public DareDetailChildFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dare_detail_child, container, false);

        // The arguments are read before initViews runs, which is needed because initViews uses
        // darenameId and type for the first request.
        type = this.getArguments().getString(AppConst.TYPE);
        darenameId = getArguments().getLong(AppConst.DARE_NAME_ID);

        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    private void initViews() {
        listView.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        listAdapter = new SharePreviewListAdapter(shares, getActivity().getWindowManager());
        listView.setAdapter(listAdapter);

        // loadMore returns false without sending a request once moreLoad is off, and true after
        // starting one.
        listView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging before fetching, so the response sees loadedIndex 0 and the list
                // starts again from offset 0.
                loadedIndex = 0;
                shares.clear();
                moreLoad = true;
                listAdapter.notifyDataSetChanged();
                getShares(true);
            }
        });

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

    public boolean loadMore() {
        if (!moreLoad)
            return false;
        getShares(true);

        return true;
    }

    private void getShares(boolean isBackground) {
        if (CommonUtils.isOnline()) {
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }
            // The second argument is the string "true" for the most-popular tab and "false" for
            // any other type. With loadedIndex at 25, this asks for 25 items starting at offset
            // 25.
            currentCall = RetrofitSingleton.SOCIAL_REST.getTrendingNameShares(darenameId, String.valueOf(type.equalsIgnoreCase(AppConst.TYPE_MOST_POPULAR)), loadedIndex, INCREMENT);
            currentCall.enqueue(new IndicatorCallback<List<ShareDto>>(this.getContext(), isBackground) {
                @Override
                public void onResponse(Call<List<ShareDto>> call, Response<List<ShareDto>> response) {
                    super.onResponse(call, response);
                    // isAdded skips the update once the fragment is no longer attached to its
                    // activity.
                    if (response.isSuccessful() && isAdded()) {
                        List<ShareDto> sharesDto = response.body();
                        // An empty page ends paging, but the offset still advances by 25. For
                        // example, after pages of 25, 25 and 0 items, loadedIndex is 75 and the
                        // list holds 50 shares.
                        if (sharesDto.isEmpty()) {
                            moreLoad = false;
                        }
                        // A first page clears the list again, so the refresh result replaces any
                        // items left in the list.
                        if (loadedIndex == 0) {
                            shares.clear();
                        }
                        shares.addAll(sharesDto);
                        loadedIndex += INCREMENT;
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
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
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets Fragment's private mChildFragmentManager to null by reflection after detach. If
            // the field is missing or cannot be accessed, the exception is rethrown as a
            // RuntimeException.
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
