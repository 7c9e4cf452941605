/*
 * Shows a list of dares from the server and passes a tapped row to the host NewDareActivity's
 * describeDare. The list is either a general search or the user's favorites, chosen by the type
 * argument that newInstance stores. onCreateView reads that type, binds the views and calls
 * initView, which wires the adapter and runs an empty-query search. Both search paths share
 * currentCall and dareDatas: each cancels the previous request before enqueuing a new one, and
 * each sends failures to searchFailed. The host activity must be a NewDareActivity that implements
 * SelectDareTypeFragmentListener, or onAttach throws.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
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
import com.dorvinix.doubledog.model.DareNameDto;
import com.dorvinix.doubledog.model.DescribeDareDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectDareTypeSearchChildFragment extends Fragment {
    public final static String TAG = "SelectDareTypeFragment";
    private NewDareActivity newDareActivity;

    @BindView(R.id.listview)
    RecyclerView listView;

    /**
     * The adapter is given this same list, so each response clears and refills it in place and
     * then notifies the adapter instead of passing a new list.
     */
    private ArrayList<DescribeDareDto> dareDatas = new ArrayList<>();

    private DescribeDareAdapter dareadapter;
    /**
     * Only the latest search is kept. Starting a new one cancels this call so an older, slower
     * response cannot overwrite newer results.
     */
    private Call currentCall;

    private String type;

    private SelectDareTypeFragment.SelectDareTypeFragmentListener listener;

    public SelectDareTypeSearchChildFragment() {}

    public static SelectDareTypeSearchChildFragment newInstance(String type) {
        SelectDareTypeSearchChildFragment fragment = new SelectDareTypeSearchChildFragment();
        Bundle args = new Bundle();
        args.putString(AppConst.TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_new_dare_search_dare_type_child, container, false);
        newDareActivity = (NewDareActivity) getActivity();
        ButterKnife.bind(this, v);
        // The type must be set through newInstance, and it is read here before initView's first
        // search needs it.
        type = getArguments().getString(AppConst.TYPE);
        initView();
        return v;
    }


    private void initView(){
        listView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        dareadapter = new DescribeDareAdapter(dareDatas);
        listView.setAdapter(dareadapter);

        dareadapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position can be -1 (NO_POSITION) while the list is changing, so out-of-range
                // values are dropped rather than indexing dareDatas.
                int clickPosition = listView.getChildAdapterPosition(v);
                if(clickPosition< 0 || clickPosition  >= dareDatas.size() ){
                    return;
                }

                newDareActivity.describeDare(dareDatas.get(clickPosition));
            }
        });


        // An empty query fills the list as soon as the view exists.
        searchQuery("");
    }


    public void searchQuery(String query){


        // Only TYPE_ALL, compared without case, uses the general search. Any other type value
        // searches favorites.
        if(type.equalsIgnoreCase(AppConst.TYPE_ALL)){
            searchDares(query);
        }else{
            searchFavoriteDares(query);
        }
    }

    private void searchDares(String query){
        Map<String, Object> map = new HashMap<>();
        map.put("search", query);

        if(currentCall != null)
        {
            currentCall.cancel();
        }
        currentCall = RetrofitSingleton.DARE_REST.searchDare(map);
        currentCall.enqueue(new Callback<List<DareNameDto>>() {
            @Override
            public void onResponse(Call<List<DareNameDto>> call, Response<List<DareNameDto>> response) {
                if(response.isSuccessful())
                {
                    // A response can arrive after the fragment is detached, and it is then dropped
                    // without touching the list.
                    if(!isAdded()) return;
                    dareDatas.clear();


                    for(int i=0; i<response.body().size(); i++){
                        DareNameDto d = response.body().get(i);
                        // Each server DTO becomes a display row that keeps its name, VIP flag and
                        // favorite flag.
                        dareDatas.add(new DescribeDareDto(d.mName, d.mVip, d.mUserFavorite));
                    }

                    if(dareadapter != null){
                        dareadapter.notifyDataSetChanged();
                    }
                } else {
                    // An unsuccessful HTTP status is handled like a transport failure. The null
                    // throwable is harmless because searchFailed uses only the call.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<DareNameDto>> call, Throwable t) {
                searchFailed(call);
            }
        });
    }


    /**
     * A search cancelled for a newer one changes nothing. Any other failure drops the last query's
     * rows, which do not answer this one.
     */
    private void searchFailed(Call<?> call){
        if (call.isCanceled() || !isAdded()) return;
        dareDatas.clear();
        if(dareadapter != null){
            dareadapter.notifyDataSetChanged();
        }
        CommonUtils.showToastmessage("Error loading dares");
    }

    private void searchFavoriteDares(String query){
        Map<String, Object> map = new HashMap<>();
        map.put("search", query);

        if(currentCall != null)
        {
            currentCall.cancel();
        }
        currentCall = RetrofitSingleton.DARE_REST.searchFavoriteDare(map);
        currentCall.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if(response.isSuccessful())
                {
                    if(!isAdded()) return;
                    dareDatas.clear();

                    for(int i=0; i<response.body().size(); i++){


                        // The favorites endpoint returns bare names, so every row is built as not
                        // VIP and as a favorite.
                        dareDatas.add(new DescribeDareDto(response.body().get(i), false, true));
                    }

                    if(dareadapter != null){
                        dareadapter.notifyDataSetChanged();
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                searchFailed(call);
            }
        });
    }





    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts sit in one try block, so a host that is not a NewDareActivity also gets
            // the listener message.
            listener = (SelectDareTypeFragment.SelectDareTypeFragmentListener) activity;
            newDareActivity = (NewDareActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SelectDareTypeFragmentListener");
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // After detach, the private child fragment manager field of Fragment is set to null by
            // reflection. Either reflection error is rethrown unchecked, so detach fails rather
            // than continuing silently.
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
