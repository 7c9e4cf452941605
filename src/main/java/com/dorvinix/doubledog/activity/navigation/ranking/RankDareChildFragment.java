/*
 * Shows a paged list of trending shares in a RecyclerView, fetched 25 at a time from the social
 * REST service. onCreateView reads the type argument, binds the view and calls initViews.
 * initViews builds the adapter over the datas list, attaches an endless-scroll listener and
 * requests the first page. Each scroll to the bottom goes through loadMore, which calls loadList
 * only while moreload is true. loadedIndex and moreload are the paging state that the scroll
 * listener and the response callback share.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.content.Context;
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
import com.dorvinix.doubledog.model.TrendingShareDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RankDareChildFragment extends Fragment {

    @BindView(R.id.dare_list)
    RecyclerView dareListView;

    /**
     * Backing list handed to the adapter. The response callback clears it for the first page,
     * appends later pages in place, then notifies the adapter.
     */
    private ArrayList<TrendingShareDto> datas = new ArrayList<>();
    TrendingDareListAdapter listAdapter;
    String type;
    /**
     * newInstance sets this to the instance it most recently created. Instances built with the
     * plain constructor, as RankFragment builds them, leave it unchanged.
     */
    public static RankDareChildFragment rankDareChildFragment;
    /**
     * Turns false once a page comes back empty. After that, loadMore returns false and scrolling
     * starts no more requests.
     */
    boolean moreload = true;
    /**
     * Start offset for the next request. Each successful response advances it by INCREASE, giving
     * 0, 25, 50 and so on, however many items that page held.
     */
    private int loadedIndex = 0;
    private static final int INCREASE = 25;
    Call currentCall;

    /**
     * Stores the type under AppConst.TYPE in the arguments so onCreateView can read it back.
     */
    public static RankDareChildFragment newInstance(String type){
        rankDareChildFragment = new RankDareChildFragment();
        Bundle args = new Bundle();
        args.putString(AppConst.TYPE, type);
        rankDareChildFragment.setArguments(args);
        return  rankDareChildFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_darechild, container, false);
        // The arguments must be set and must hold a type string, because initViews and loadList
        // call equalsIgnoreCase on it.
        type = getArguments().getString(AppConst.TYPE);
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    private void initViews(){

        // The autofill flag exists only from API 26 (O), hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            dareListView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        dareListView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));

        // Only the VIP type turns on the adapter's vip flag. HOT and every other type pass false.
        boolean vip = false;
        if(type.equalsIgnoreCase(AppConst.TYPE_VIP)){
            vip = true;

        }

        // The hosting activity must implement UserDareCallback, or this cast throws
        // ClassCastException.
        listAdapter = new TrendingDareListAdapter(datas, vip , (UserDareCallback)getActivity());
        dareListView.setAdapter(listAdapter);
        // The listener receives loadMore's result: true when loadList ran, false once paging has
        // ended.
        dareListView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });
        loadList();

    }

    private boolean loadMore(){
        if(!moreload){
            return false;
        }

        loadList();
        return true;
    }

    private void loadList() {
        // Query for the shares request, where count is the page size and start is the offset. For
        // example, the third page asks for count 25, start 50.
        Map<String, Object> queries = new HashMap<>();
        queries.put("count", INCREASE);
        queries.put("start", loadedIndex);

        // VIP sends vip=true and HOT sends vip=false. Any other type, such as TYPE_NONE from
        // RankFragment's safe mode, omits the vip key entirely.
        if(type.equalsIgnoreCase(AppConst.TYPE_VIP)){
            queries.put("vip", true);
        }else if(type.equalsIgnoreCase(AppConst.TYPE_HOT)){
            queries.put("vip", false);
        }

        // When offline, no request is made and an alert is shown. The paging state stays
        // unchanged, so a later scroll retries the same offset.
        if(CommonUtils.isOnline()) {
            // Cancelling the previous call keeps at most one request in flight. Two calls started
            // before any response arrives would carry the same start value.
            if(currentCall != null){
                currentCall.cancel();
                currentCall = null;
            }
            currentCall = RetrofitSingleton.SOCIAL_REST.getSharesList(queries);
            currentCall.enqueue(new IndicatorCallback<List<TrendingShareDto>>(getContext(), false) {
                @Override
                public void onResponse(Call<List<TrendingShareDto>> call, Response<List<TrendingShareDto>> response) {
                    super.onResponse(call, response);
                    // An unsuccessful response leaves datas, loadedIndex and moreload untouched.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // Drops results that arrive after the fragment has left its activity.
                    if(!isAdded()){
                        return;
                    }
                    final List<TrendingShareDto> retSharesList = response.body();

                    // A start of 0 means a fresh first page, so earlier rows are replaced instead
                    // of appended to.
                    if(loadedIndex == 0) {
                        datas.clear();
                    }

                    // An empty page ends paging. It is still appended, which adds nothing, and
                    // loadedIndex still advances.
                    if(retSharesList.isEmpty()){
                        moreload = false;
                    }
                    datas.addAll(retSharesList);
                    loadedIndex += INCREASE;

                    // Guards only the adapter notification; datas has already been updated either
                    // way.
                    if (!isAdded() || listAdapter == null) {
                        return;
                    }
                    listAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(Call<List<TrendingShareDto>> call, Throwable t) {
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
    public void onDetach() {
        super.onDetach();
        // After the normal detach, reflection sets Fragment's private mChildFragmentManager field
        // to null. If the field is missing or cannot be written, the checked exception is rethrown
        // as a RuntimeException from onDetach.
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
