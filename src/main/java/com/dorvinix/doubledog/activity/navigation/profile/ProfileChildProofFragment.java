/*
 * Shows a two-column paged grid of dares. It shows completed dares when its TYPE argument is
 * profile_proof, and the current user's liked dares otherwise. newInstance stores the type in the
 * arguments, onCreateView reads it, and initViews builds a DarePreviewListAdapter over the dares
 * list and hooks up endless scroll and pull-to-refresh. Each onResume and each pull resets paging
 * and refetches from offset 0, and each request cancels the one before it. Pages hold INCREMENT
 * items, and an empty page stops further loading.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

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

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.WrapGridLayoutManager;
import com.dorvinix.doubledog.model.DareDto;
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

public class ProfileChildProofFragment extends Fragment {

    /**
     * Page size and the step of loadedIndex, so offsets go 0, 15, 30 and so on.
     */
    private static final int INCREMENT = 15;

    public static final String TAG = "ProfileChildProofFragment";
    /**
     * Reassigned to the new fragment by each newInstance call.
     */
    public static ProfileChildProofFragment profileChildProofFragment;

    Call currentCall;

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.listview)
    RecyclerView listView;

    private DarePreviewListAdapter listAdapter;

    private ArrayList<DareDto> dares = new ArrayList<>();

    private int loadedIndex = 0;

    private String type;

    private boolean moreLoad = true;

    public static ProfileChildProofFragment newInstance(String type) {
        profileChildProofFragment = new ProfileChildProofFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConst.TYPE, type);
        profileChildProofFragment.setArguments(bundle);
        return profileChildProofFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_child_proof, container, false);
        ButterKnife.bind(this, view);
        // getArguments holds TYPE only for instances built by newInstance, and type must be read
        // before initViews, which branches on it.
        type = getArguments().getString(AppConst.TYPE);
        initViews();
        return view;
    }

    private void initViews() {
        listView.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        // The adapter's flag is true only for type profile_proof, compared ignoring case.
        if (type.equalsIgnoreCase("profile_proof"))
            listAdapter = new DarePreviewListAdapter(dares, getActivity().getWindowManager(), true);
        else
            listAdapter = new DarePreviewListAdapter(dares, getActivity().getWindowManager(), false);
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
                reload();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to the screen always starts again from the first
        // page.
        reload();
    }

    private void reload() {
        // Resetting and notifying first empties the grid at once. loadedIndex 0 also makes the
        // coming reply replace dares rather than extend it.
        loadedIndex = 0;
        dares.clear();
        moreLoad = true;
        listAdapter.notifyDataSetChanged();
        getDares(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets go of the adapter, which stops the countdowns of its rows.
        listView.setAdapter(null);
    }

    public boolean loadMore() {
        // Once a page has come back empty, scroll-driven loads stop until reload sets moreLoad
        // again.
        if (!moreLoad)
            return false;
        getDares(true);
        return true;
    }

    private void getDares(boolean showIndicator) {
        if (CommonUtils.isOnline()) {
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }
            // The same type test picks the endpoint: profile_proof requests completed dares with
            // the fixed "doubledog" argument, and any other type requests the current user's liked
            // dares.
            if (type.equalsIgnoreCase("profile_proof")) {
                currentCall = RetrofitSingleton.DARE_REST.getCompletedDares("doubledog", loadedIndex, INCREMENT);
            } else {
                // Writes the current user's id to the error log on each liked-dares request.
                Log.e("Tester", "user id = " + DoubleDogApplication.getCurrentUser().mId);
                currentCall = RetrofitSingleton.DARE_REST.getLikedDares(DoubleDogApplication.getCurrentUser().mId, loadedIndex, INCREMENT);
            }
            currentCall.enqueue(new IndicatorCallback<List<DareDto>>(getContext(), showIndicator) {
                @Override
                public void onResponse(Call<List<DareDto>> call, Response<List<DareDto>> response) {
                    super.onResponse(call, response);

                    if (response.isSuccessful() && isAdded()) {
                        if (loadedIndex == 0) {
                            dares.clear();
                        }
                        final List<DareDto> data = response.body();
                        if (data.isEmpty()) {
                            moreLoad = false;
                        }

                        // Every returned dare is appended without filtering, then the offset moves
                        // on by 15.
                        dares.addAll(data);
                        loadedIndex += INCREMENT;
                        listAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<DareDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
        // The refresh spinner is stopped as soon as the request is queued or refused offline, not
        // when the reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to set the private mChildFragmentManager to null after detaching. A
            // missing field or refused access is rethrown as a RuntimeException.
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
