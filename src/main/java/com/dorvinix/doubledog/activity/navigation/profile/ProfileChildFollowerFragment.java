/*
 * Shows the current user's followers in a paged list, plus a banner with their pending-follower
 * count. onCreateView binds the views and runs initViews, which puts a UserListAdapter over the
 * datas list, wires the endless-scroll listener to loadMore, fills the banner and fetches the
 * first page. Each page request cancels any call still in flight, asks for INCREASE users starting
 * at loadedIndex, appends the reply and advances loadedIndex. An empty page stops further paging.
 * The host activity must implement UserDareCallback, because initViews casts it.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.adapter.UserListAdapter;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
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

public class ProfileChildFollowerFragment extends Fragment {

    /**
     * Page size for getFollowers and the step loadedIndex advances after each successful page, so
     * requests go to offsets 0, 50, 100 and so on.
     */
    private static final int INCREASE = 50;

    /**
     * Holds the instance most recently made by newInstance, until it detaches.
     */
    public static ProfileChildFollowerFragment profileChildFollowerFragment;
    UserListAdapter listAdapter;

    /**
     * The follower request in flight, if any. loadList cancels it before starting another, so only
     * the newest request can add rows.
     */
    Call currentCall;
    @BindView(R.id.listview)
    RecyclerView listview;

    @BindView(R.id.pending_parent)
    View pendingParentView;
    @BindView(R.id.count)
    TextView pendingFollowerCountView;

    private ArrayList<UserDto> datas = new ArrayList<>();

    /**
     * Cleared once a page comes back empty, after which loadMore returns false and no further
     * pages are requested; nothing here sets it back to true.
     */
    boolean moreload = true;

    /**
     * Offset of the next page. While it is 0 the reply replaces datas instead of extending it.
     */
    private int loadedIndex = 0;

    public static ProfileChildFollowerFragment newInstance() {
        profileChildFollowerFragment = new ProfileChildFollowerFragment();
        return profileChildFollowerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_follower, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // From Android O on, the list and all its descendants are excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listview.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        listview.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // The host activity is cast to UserDareCallback here, so a host that does not implement it
        // throws ClassCastException when the view is created.
        listAdapter = new UserListAdapter(datas, (UserDareCallback) getActivity(), UserListAdapter.Mode.FOLLOWING);
        listview.setAdapter(listAdapter);
        listview.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                // The returned flag tells the scroll listener whether a page load was started.
                return loadMore();
            }
        });
        updateView();
        loadList();
    }

    public void updateView() {
        // The banner shows only for a positive count; zero or a negative count hides it.
        if (DoubleDogApplication.getCurrentUser().mPendingFollowerCount > 0) {
            pendingParentView.setVisibility(View.VISIBLE);
            pendingFollowerCountView.setText(String.valueOf(DoubleDogApplication.getCurrentUser().mPendingFollowerCount));
        } else {
            pendingParentView.setVisibility(View.GONE);
        }
    }

    private boolean loadMore() {
        if (!moreload) return false;
        loadList();
        return true;
    }

    private void loadList() {
        if (CommonUtils.isOnline()) {
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }
            currentCall = RetrofitSingleton.USER_REST.getFollowers(DoubleDogApplication.getCurrentUser().mId, loadedIndex, INCREASE);
            currentCall.enqueue(new IndicatorCallback<List<UserDto>>(getContext(), false) {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    super.onResponse(call, response);

                    // isAdded drops replies that arrive after the fragment has left its activity,
                    // since the list and views may be gone.
                    if (response.isSuccessful() && isAdded()) {
                        List<UserDto> data = response.body();
                        if (loadedIndex == 0) datas.clear();
                        // Only an empty page ends paging. A short page of, say, 12 users does not,
                        // so the next scroll to the bottom asks once more and gets the empty page.
                        if (data.isEmpty()) moreload = false;
                        // the current user is left out of their own follower list
                        for (UserDto user : data) {
                            if (user.mId != DoubleDogApplication.getCurrentUser().mId)
                                datas.add(user);
                        }
                        // Advances by the full requested size even when the current user was
                        // filtered out, so the offset keeps counting server rows, not shown rows.
                        loadedIndex += INCREASE;

                        if (isAdded() && listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            // When offline, no request is made, paging state is unchanged and only an alert is
            // shown.
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A detached fragment is let go, so the static reference keeps no finished screen alive.
        if (profileChildFollowerFragment == this)
            profileChildFollowerFragment = null;

        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager to null
            // after detaching. If the field is missing or access is refused, the error is rethrown
            // as a RuntimeException and the detach crashes.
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
