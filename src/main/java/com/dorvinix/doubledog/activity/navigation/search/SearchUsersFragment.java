/*
 * Shows user search results in a RecyclerView backed by the datas list, which the adapter built in
 * initViews reads directly. searchUser cancels any request still in flight and sends the query as
 * the "search" parameter. On success it replaces the contents of datas with the response and
 * refreshes the adapter. A static field holds the latest instance from newInstance, so other code
 * can reach it and call searchUser. The list shows nothing until onCreateView has created
 * listAdapter.
 */
package com.dorvinix.doubledog.activity.navigation.search;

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
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUsersFragment extends Fragment {

    @BindView(R.id.listview)
    RecyclerView listview;
    /**
     * Overwritten by each newInstance call, so it refers only to the most recent instance.
     */
    public static SearchUsersFragment searchUsersFragment;
    UserListAdapter listAdapter;
    /**
     * Handed to the adapter by reference in initViews, so results are updated in place with clear
     * and addAll rather than by replacing the list.
     */
    private ArrayList<UserDto> datas = new ArrayList<>();
    /**
     * The request in flight, kept so that a newer search can cancel it.
     */
    Call currentCall = null;


    public static SearchUsersFragment newInstance(String query) {

        // Stored in the static field before being returned.
        searchUsersFragment = new SearchUsersFragment();
        return searchUsersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {

        // Autofill APIs exist only from API 26. This keeps autofill from treating the list or any
        // of its rows as fillable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listview.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        listview.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // The hosting activity must implement UserDareCallback, or this cast throws
        // ClassCastException.
        listAdapter = new UserListAdapter(datas, (UserDareCallback) getActivity(), UserListAdapter.Mode.FOLLOWING);
        listview.setAdapter(listAdapter);
    }


    public void searchUser(String query) {

        Map<String, Object> params = new HashMap<>();
        params.put("search", query);

        // Cancelling first means a slower, earlier response cannot overwrite newer results. The
        // cancelled call reaches onFailure, which ignores it.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }

        // The call is created even when offline and is then never sent. The next search cancels it
        // like any other pending call.
        currentCall = RetrofitSingleton.USER_REST.search(params);

        // When offline, no request is sent and an alert is shown instead.
        if (CommonUtils.isOnline()) {
            currentCall.enqueue(new Callback<List<UserDto>>() {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    // Results are applied only while the fragment is attached. An unsuccessful
                    // response is a failed search.
                    if (!response.isSuccessful()) {
                        // onFailure reads only the call and isAdded, never the throwable, so
                        // passing null here is accepted.
                        onFailure(call, null);
                    } else if (isAdded()) {
                        datas.clear();
                        datas.addAll(response.body());
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {
                    // A search cancelled for a newer one changes nothing. Any other failure drops
                    // the last query's results, which do not answer this one.
                    if (call.isCanceled() || !isAdded()) return;
                    datas.clear();
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                    CommonUtils.showToastmessage("Error loading users");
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
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager via reflection after detaching
        try {
            // The field is looked up on the support Fragment class itself. If the library has no
            // field of this name, the app fails with a RuntimeException.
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
