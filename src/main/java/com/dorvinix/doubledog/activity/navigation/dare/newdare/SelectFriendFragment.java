/*
 * Lets the user pick a friend for a new dare and reports the choice to the host through
 * SelectFriendFragmentListener.selectFriend. The friend list is paged from the server 50 at a time
 * as the list scrolls, and typing switches it to a server search. searchResults backs the adapter,
 * while userIndex and moreUsers track paging. Clearing the search text resets paging so the first
 * friend page replaces the search results. Search and paging each keep their own call and cancel
 * the one before.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectFriendFragment extends Fragment {

    public static String TAG = "SelectFriendFragment";
    private NewDareActivity newDareActivity;

    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.search_query) EditText searchView;
    @BindView(R.id.cancel) TextView cancelView;
    @BindView(R.id.friend_list) RecyclerView friendList;
    private DareFriendListAdapter userAdapter;

    private ArrayList<UserDto> searchResults = new ArrayList<>();

    /**
     * The page size sent as the count to loadAllFriends, and also the step added to userIndex
     * after each page.
     */
    private static final int INCREMENT = 50;
    /**
     * Cleared when a page comes back empty or when search results arrive. After that, loadMore
     * fetches nothing more until clearing the search resets it.
     */
    private boolean moreUsers = true;
    /**
     * The offset of the next friend page. At 0 the page replaces the list instead of appending;
     * after two pages it is 100.
     */
    private int userIndex = 0;

    Call currentCall = null;
    /**
     * Search and paging use separate calls. A search also cancels a pending page, and clearing
     * the search cancels a pending search, so neither answer lands in the other's list.
     */
    Call moreCall = null;

    private SelectFriendFragmentListener listener;

    public SelectFriendFragment() {
        // Required empty public constructor
    }

    public static SelectFriendFragment newInstance() {
        SelectFriendFragment fragment = new SelectFriendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SelectFriendFragmentListener) activity;
            newDareActivity = (NewDareActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SelectFriendFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_dare_friend_select, container, false);
        ButterKnife.bind(this, view);
        newDareActivity = (NewDareActivity) getActivity();
        initView();
        return view;
    }

    private void initView() {

        titleView.setText(getResources().getString(R.string.friend));
        // The field starts unfocused with cancel hidden. onFocusChanged shows cancel when the
        // field gains focus.
        searchView.clearFocus();
        cancelView.setVisibility(View.GONE);
        friendList.setLayoutManager(new WrapLinearLayoutManager(getActivity()));

        userAdapter = new DareFriendListAdapter(searchResults, newDareActivity);

        friendList.setAdapter(userAdapter);
        userAdapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int pos = friendList.getChildAdapterPosition(view);

                // Positions outside the list, such as NO_POSITION during layout changes, are
                // ignored.
                if (pos >= 0 && pos < searchResults.size()) {
                    listener.selectFriend(searchResults.get(pos));
                }
            }
        });

        // The scroll listener's request is routed through loadMore, whose return value reports
        // whether a page was requested.
        friendList.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });

        // Requests the first page, at offset 0, as soon as the view is built.
        loadPartners();

    }


    @OnFocusChange(R.id.search_query)
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
            CommonUtils.hideSoftkeyboard(getActivity(), searchView);
        }
    }


    @OnTextChanged(R.id.search_query)
    public void onTextChanged(CharSequence s) {
        // Every edit reaches searchQuery, which either searches or reloads friends from the
        // trimmed text.
        searchQuery();
    }


    @OnEditorAction(R.id.search_query)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The Done key clears focus, which hides cancel through onFocusChanged, and hides the
        // keyboard. Returning true consumes the action; other actions get default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            v.clearFocus();
            CommonUtils.hideSoftkeyboard(getActivity(), searchView);
            return true;
        }

        return false;
    }


    @OnClick({R.id.cancel, R.id.dare_roulette_btn})
    public void onClick(View view) {
            switch (view.getId()) {

                case R.id.cancel:
                    searchView.setText("");
                    cancelView.setVisibility(View.GONE);
                    searchView.clearFocus();
                    searchQuery();
                    break;

                case R.id.dare_roulette_btn:
                    // Roulette goes through the same selectFriend path as a real friend, as a
                    // placeholder user carrying the localized roulette name.
                    UserDto roulette = new UserDto();
                    roulette.mFullName =  getResources().getString(R.string.dare_roulette);
                    roulette.mId = -1L; //Special ID for Roulette
                    listener.selectFriend(roulette);
                    break;

            }

        }



    private void searchQuery(){

        String query = searchView.getText().toString().trim();

        // Whitespace-only text counts as empty. It drops a pending search and resets paging so
        // the first friends page replaces the search results.
        if (TextUtils.isEmpty(query)) {
            if(currentCall != null){
                currentCall.cancel();
                currentCall = null;
            }
            userIndex = 0;
            moreUsers = true;
            loadPartners();
        } else {
            searchUser(query);
        }

    }

    /**
     * Returns false without any request once moreUsers is off. Otherwise it asks for the page at
     * the current userIndex.
     */
    public boolean loadMore(){

        if(!moreUsers){
            return false;
        }

        loadPartners();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    public void searchUser(String query) {

        Map<String, Object> map = new HashMap<>();
        map.put("search", query);

        // A new search replaces any pending one, so only the latest query's answer is shown.
        if(currentCall != null){
            currentCall.cancel();
            currentCall = null;
        }
        // A pending friends page would replace the search results.
        if(moreCall != null){
            moreCall.cancel();
            moreCall = null;
        }

        // When offline, only the alert is shown. Pending calls were already cancelled above.
        if(CommonUtils.isOnline())
        {
            currentCall = RetrofitSingleton.USER_REST.search(map);
            currentCall.enqueue(new Callback<List<UserDto>>() {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    if(response.isSuccessful())
                    {
                        if(!isAdded()) return;
                        searchResults.clear();
                        // Search results replace the whole list, and paging is switched off so
                        // scrolling does not append friend pages below them.
                        searchResults.addAll(response.body());
                        moreUsers = false;

                        if(userAdapter != null) {
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Failed searches, including cancelled ones, leave the list unchanged and show no
                // message. Unsuccessful responses are ignored the same way.
                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {

                }
            });
        }else {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }



    private void loadPartners(){


        if(CommonUtils.isOnline()) {


            // A pending page is cancelled before requesting another. Since userIndex changes only
            // on a response, the new request asks for the same offset instead of skipping one.
            if(moreCall != null){
                moreCall.cancel();
                moreCall = null;
            }


            moreCall = RetrofitSingleton.USER_REST.loadAllFriends(userIndex, INCREMENT);

            moreCall.enqueue(new IndicatorCallback<List<UserDto>>(getContext()) {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    // The base callback runs first in both paths, before the detached check can
                    // return early.
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        if(!isAdded()) return;
                        List<UserDto> results = response.body();

                        // After the search is cleared, userIndex is 0, so the search rows are
                        // dropped; the next page, at 50, appends.
                        if(userIndex == 0){
                            searchResults.clear();
                        }

                        // Only an empty page ends paging. A page shorter than 50 leaves it on, so
                        // the end is found by the following request.
                        if(results.isEmpty()){
                            moreUsers = false;
                        }

                        searchResults.addAll(results);
                        // The offset advances by a full page even when fewer rows came back.
                        userIndex += INCREMENT;

                        if (userAdapter != null) {
                            userAdapter.notifyDataSetChanged();
                            Log.e("Harlow", "search result = "+searchResults.size());
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {
                    super.onFailure(call, t);
                    try {
                        // A NullPointerException while showing the toast is printed rather than
                        // allowed to crash the callback. A page cancelled for a newer request is no
                        // error.
                        if (!call.isCanceled())
                            CommonUtils.showToastmessage("Error loading friends");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }

    }





    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Same reflection as in the other dare fragments: the private child fragment manager
            // field is nulled. Either reflection error is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The host activity must implement this, or onAttach throws ClassCastException.
     */
    public interface SelectFriendFragmentListener{
        void goToUser(UserDto user);
        void selectFriend(UserDto user);
    }

}
