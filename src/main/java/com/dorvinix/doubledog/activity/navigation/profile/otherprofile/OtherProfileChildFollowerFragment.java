/*
 * Shows, in a paged list, the users who follow the profile currently loaded in
 * OtherProfileActivity. It reads that activity's userDto and asks the REST service for followers
 * in pages of 50 by offset. Each page is appended to the list behind a UserListAdapter, and the
 * next page is requested when the scroll listener reaches the bottom. updateView resets paging and
 * rereads userDto, which loadList needs for userDto.mId. Only one request is kept in currentCall,
 * so a new load cancels any call still in flight.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class OtherProfileChildFollowerFragment extends Fragment {
    /**
     * Points to the instance most recently made by newInstance.
     */
    public static OtherProfileChildFollowerFragment profileChildFollowerFragment;
    /**
     * Passed with loadedIndex to getFollowers and added to loadedIndex after each page, so offsets
     * run 0, 50, 100.
     */
    private final static int INCREASE = 50;

    private UserDto userDto;
    private ArrayList<UserDto> datas = new ArrayList<>();
    @BindView(R.id.listview) RecyclerView listview;
    UserListAdapter listAdapter;
    Call currentCall;
    /**
     * Turns false once a page comes back empty. loadMore then starts nothing until updateView sets
     * it true again.
     */
    boolean moreload = true;
    private int loadedIndex = 0;

    public static OtherProfileChildFollowerFragment newInstance() {
        profileChildFollowerFragment = new OtherProfileChildFollowerFragment();
        return profileChildFollowerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_profile_follower, container, false);
        ButterKnife.bind(this, view);

        // The host must be an OtherProfileActivity, or this cast throws.
        userDto = ((OtherProfileActivity) getActivity()).userDto;
        initViews();

        return view;
    }

    private void initViews(){
        // On Android O and later the list and its descendants are excluded from autofill. The
        // version check keeps older systems from calling an API they lack.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listview.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        listview.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // The host must also implement UserDareCallback. The adapter reads datas directly, so each
        // change to datas is followed by notifyDataSetChanged.
        listAdapter = new UserListAdapter(datas, (UserDareCallback) getActivity(), UserListAdapter.Mode.FOLLOWING);
        listview.setAdapter(listAdapter);
        listview.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });
    }

    /**
     * Returns false without a request once paging has ended, and true after starting the next
     * page.
     */
    private boolean loadMore() {
        if (!moreload)
            return false;

        loadList();
        return true;
    }

    /**
     * Reloads for the activity's current user: it rereads userDto, resets the offset and flag,
     * empties the list and fetches page one.
     */
    public void updateView(){
        userDto = ((OtherProfileActivity) getActivity()).userDto;

        loadedIndex = 0;
        datas.clear();
        moreload = true;
        // The list is told at once, so it never lays out rows that are gone.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();

        loadList();
    }

    private void loadList(){
        // When offline, nothing is requested and an alert is shown instead; paging state is left
        // unchanged.
        if (CommonUtils.isOnline()) {
            // Cancelling the earlier call stops two pages from landing out of order. A cancelled
            // Retrofit call reports to onFailure, not onResponse, so it cannot add rows.
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }

            currentCall = RetrofitSingleton.USER_REST.getFollowers(userDto.mId, loadedIndex, INCREASE);
            currentCall.enqueue(new IndicatorCallback<List<UserDto>>(getContext(), false) {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    super.onResponse(call, response);

                    // isAdded drops a response that arrives after the fragment has left its
                    // activity. Failed responses change nothing, so the next load retries the same
                    // offset.
                    if (response.isSuccessful() && isAdded()) {
                        List<UserDto> list = response.body();

                        // At offset 0 any rows still in the list are replaced rather than kept in
                        // front of page one.
                        if (loadedIndex == 0) {
                            datas.clear();
                        }

                        // A page holding only the profile's own user is not empty, so paging goes
                        // on even though that page adds no rows.
                        if (list.isEmpty()) {
                            moreload = false;
                        }

                        // The profile's own user is left out of its follower list
                        for (UserDto dto : list) {
                            if(dto.mId != userDto.mId) {
                                datas.add(dto);
                            }
                        }

                        // The offset moves by the full page size, not by the rows added. For
                        // example, after two pages loadedIndex is 100 even if one row was filtered
                        // out, so skipped rows are not asked for again.
                        loadedIndex = loadedIndex + INCREASE;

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
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
