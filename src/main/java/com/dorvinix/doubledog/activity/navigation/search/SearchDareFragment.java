/*
 * Lists dares whose names match a search string, fetched from DARE_REST.searchDare. initViews sets
 * up a vertical list whose adapter shares the datas list and reports taps to the host activity.
 * Each searchDare call cancels the previous request and sends the query under the "search" key. A
 * successful reply refills datas and redraws; any other outcome clears the list and shows a toast.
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
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareNameDto;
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

/**
 * Result page for dare searches. SearchFragment fills it through searchDare.
 */
public class SearchDareFragment extends Fragment {

    /**
     * Holds the instance last created by newInstance; each call replaces it.
     */
    public static SearchDareFragment searchDareFragment = null;
    @BindView(R.id.listview)
    RecyclerView listview;

    Call currentCall;
    SearchDareListAdapter listAdapter;
    private ArrayList<DareNameDto> datas = new ArrayList<>();

    public static SearchDareFragment newInstance(String userId) {
        searchDareFragment = new SearchDareFragment();
        return searchDareFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_search_user layout; only its listview is bound here.
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {

        // From Android O on, the list and everything inside it are kept out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listview.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        listview.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // The host activity must implement UserDareCallback, or this cast throws
        // ClassCastException when the view is created.
        listAdapter = new SearchDareListAdapter(datas, (UserDareCallback) getActivity());
        listview.setAdapter(listAdapter);

    }


    /**
     * If this runs before initViews, datas is filled but the redraw is skipped because listAdapter
     * is still null; the adapter built later over datas then shows those results.
     */
    public void searchDare(String query) {
        Map<String, Object> map = new HashMap<>();
        // The whole query goes into a body map under "search", including the empty string that
        // SearchFragment sends when the box gains focus.
        map.put("search", query);

        if (currentCall != null) {
            // Cancelling first means only the newest query's reply can refill the list.
            currentCall.cancel();
            currentCall = null;
        }
        currentCall = RetrofitSingleton.DARE_REST.searchDare(map);
        if (CommonUtils.isOnline()) {
            currentCall.enqueue(new Callback<List<DareNameDto>>() {
                @Override
                public void onResponse(Call<List<DareNameDto>> call, Response<List<DareNameDto>> response) {
                    if (response.isSuccessful()) {
                        // Each successful response replaces the whole list. Failures and
                        // unsuccessful responses clear it.
                        datas.clear();
                        datas.addAll(response.body());
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-2xx reply is routed to onFailure with a null Throwable, which
                        // onFailure does not read.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<List<DareNameDto>> call, Throwable t) {
                    // A search cancelled for a newer one changes nothing.
                    if (call.isCanceled() || !isAdded()) return;
                    datas.clear();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    CommonUtils.showToastmessage("Error loading dares");
                }
            });
        } else {
            // Offline, the call is created but never queued, and the current results stay on
            // screen.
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
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection
        // after detach; a missing or unwritable field is rethrown as an unchecked exception.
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
