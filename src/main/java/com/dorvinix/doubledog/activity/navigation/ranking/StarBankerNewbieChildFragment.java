/*
 * Shows a paged list of users for one ranking type in a RecyclerView. The type argument decides
 * both how the adapter renders rows and which endpoint loadList calls. Stars use most likes over
 * five days, bones and cash use most currency, and newbies use new users. As in the dare list, the
 * scroll listener calls loadMore, which calls loadList while moreload is true. Each successful
 * response appends to datas and advances loadedIndex by 25. Newbie results arrive in a single
 * request, after which paging stops.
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
import com.dorvinix.doubledog.model.UserDto;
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

public class StarBankerNewbieChildFragment extends Fragment {

    @BindView(R.id.listview)
    RecyclerView listview;

    /**
     * Rows shown by the adapter. Cleared when a response for start 0 arrives, appended to for
     * later pages.
     */
    private ArrayList<UserDto> datas = new ArrayList<>();

    StarBankerNewbieUserListAdapter listAdapter;
    String type;
    /**
     * Holds the instance newInstance most recently created. StarBankerNewbieActivity constructs
     * the fragment directly, so it does not set this.
     */
    public static StarBankerNewbieChildFragment starBankerNewbieChildFragment;
    boolean moreload = true;
    /**
     * Offset sent as start for stars and passed to getMostCurrency for bones and cash. Each
     * successful response advances it by 25, so the third request uses 50.
     */
    private int loadedIndex = 0;
    private static final int INCREASE = 25;
    Call currentCall;

    public static StarBankerNewbieChildFragment newInstance(String type){
        starBankerNewbieChildFragment = new StarBankerNewbieChildFragment();
        Bundle args = new Bundle();
        args.putString(AppConst.TYPE, type);
        starBankerNewbieChildFragment.setArguments(args);
        return  starBankerNewbieChildFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_starbankernewbie_child, container, false);
        type = getArguments().getString(AppConst.TYPE);
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    private void initViews(){

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            listview.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        listview.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // Unlike the dare list, the adapter receives the type string itself. The activity must
        // implement UserDareCallback or the cast throws.
        listAdapter = new StarBankerNewbieUserListAdapter(datas, type, (UserDareCallback)getActivity());
        listview.setAdapter(listAdapter);
        listview.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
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
        // When offline, nothing is sent and an alert is shown, leaving the paging state as it was.
        if(CommonUtils.isOnline()) {
            // Cancelling first keeps a single request in flight. Because the field is cleared
            // here, a type with no matching branch leaves currentCall null and nothing is
            // enqueued.
            if(currentCall != null){
                currentCall.cancel();
                currentCall = null;
            }
            // Stars: most-liked results over five days with nsfw=false, paged by start and count.
            if(type.equalsIgnoreCase(AppConst.TYPE_STAR)){
                Map<String, Object> queries = new HashMap<>();
                queries.put("days", 5);
                queries.put("start", loadedIndex);
                queries.put("count", INCREASE);
                queries.put("nsfw", false);
                currentCall = RetrofitSingleton.SOCIAL_REST.getMostLikes(queries);
            } else if(type.equalsIgnoreCase(AppConst.TYPE_BONES)){
                // Bones and cash both call getMostCurrency with the type string, loadedIndex and
                // the page size. They differ only in the first argument, 1 for bones and 7 for
                // cash.
                currentCall = RetrofitSingleton.USER_REST.getMostCurrency(1, type, loadedIndex, INCREASE);
            } else if(type.equalsIgnoreCase(AppConst.TYPE_CASH)){
                currentCall = RetrofitSingleton.USER_REST.getMostCurrency(7, type, loadedIndex, INCREASE);
            } else if(type.equalsIgnoreCase(AppConst.TYPE_NEWBIE)){
                // The new-users call takes no offset or count. The response handler turns paging
                // off for this type after the first successful result.
                currentCall = RetrofitSingleton.USER_REST.getNewUsers();
            }

            // Only a type that matched one of the four branches reaches enqueue.
            if(currentCall != null) {
                currentCall.enqueue(new IndicatorCallback<List<UserDto>>(getContext(), false) {
                    @Override
                    public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                        super.onResponse(call, response);
                        // A failed response changes neither datas nor the paging state.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        final List<UserDto> list = response.body();

                        // A first-page response replaces the rows instead of adding to them.
                        if (loadedIndex == 0) {
                            datas.clear();
                        }

                        // An empty page stops paging for any type.
                        if (list.isEmpty()) {
                            moreload = false;
                        }

                        // Newbies get exactly one page: moreload goes false after the first
                        // successful response, even if that page had entries.
                        if(type.equalsIgnoreCase(AppConst.TYPE_NEWBIE)){
                            moreload = false;
                        }

                        datas.addAll(list);
                        // Advances even for newbies and short pages; for newbies the value is
                        // never sent.
                        loadedIndex += INCREASE;

                        // Checked again before touching the adapter; datas has already changed
                        // either way.
                        if (!isAdded() || listAdapter == null) {
                            return;
                        }

                        listAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Call<List<UserDto>> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
            }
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
        // After detaching, reflection clears Fragment's private mChildFragmentManager field. A
        // missing or unwritable field ends in a RuntimeException from onDetach.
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
