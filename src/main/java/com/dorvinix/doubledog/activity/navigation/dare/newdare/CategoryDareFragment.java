/*
 * Fragment that lists ready-made dares for one category and lets the user pick one or write their
 * own. onCreateView reads the category and editable flag from the arguments built by newInstance
 * and binds the views. initView then wires the adapter to the shared dareLists, requests the
 * category's dares from the server and registers a local "userBroadcast" receiver that refreshes
 * editable from the current user. Tapping a row, or the write-my-own button when editable, hands a
 * DescribeDareDto to the hosting NewDareActivity captured in onAttach; otherwise the button opens
 * a dialog that leads to the shop. The receiver is unregistered in onDestroyView.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.model.CategoryDto;
import com.dorvinix.doubledog.model.DescribeDareDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryDareFragment extends Fragment{

    public static final String TAG = CategoryDareFragment.class.getSimpleName();
    public interface CategoryDareFragmentListener{
        void selectDareType(CategoryDto categoryDto);
    }

    static final int RC_REQUEST = 10001;

    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.darelist) RecyclerView dareListView;

    CategoryDto categoryDto;
    BroadcastReceiver userReceiver;
    /**
     * Whether the user may write a custom dare; it starts from the arguments and is replaced by
     * canCreateCustomDares() each time userBroadcast arrives.
     */
    private boolean editable;

    CategoryDareAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    ArrayList<String> dareLists = new ArrayList<>();

    private NewDareActivity newDareActivity;

    /**
     * Packs the arguments into a Bundle so they survive fragment re-creation; categoryDto must be
     * Serializable to go through putSerializable.
     */
    public static CategoryDareFragment newInstance(CategoryDto categoryDto, boolean editable, String dare){
        CategoryDareFragment fragment = new CategoryDareFragment();
        Bundle args = new Bundle();
        args.putBoolean(AppConst.EDITABLE, editable);
        args.putSerializable(AppConst.CATEGORY, categoryDto);
        args.putString(AppConst.DARE, dare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_dare_category_dare, container, false);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        categoryDto = (CategoryDto) this.getArguments().getSerializable(AppConst.CATEGORY);
        editable = getArguments().getBoolean(AppConst.EDITABLE);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView(){
        userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                editable = DoubleDogApplication.getCurrentUser().canCreateCustomDares();
            }
        };
        dareListView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        adapter = new CategoryDareAdapter(dareLists);
        dareListView.setAdapter(adapter);
        if (categoryDto != null && !TextUtils.isEmpty(categoryDto.mName)) {
            titleView.setText(categoryDto.mName);
        }else{
            titleView.setText("");
        }
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the clicked row view back to its adapter position; the bounds check drops
                // taps when the position is NO_POSITION (-1) or the list has just shrunk.
                int position = dareListView.getChildAdapterPosition(v);
                if (position < 0 || position >= dareLists.size()) {
                    return;
                }
                newDareActivity.describeDare(new DescribeDareDto(dareLists.get(position), false, false));
            }
        });
        // The list starts empty and fills only when the response arrives.
        getDaresofCategory();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userReceiver, new IntentFilter("userBroadcast"));
    }

    @OnClick(R.id.write_my_own_btn) public void onClick(View v){
        if (v.getId() == R.id.write_my_own_btn) {
            // Editable users start describing from an empty dare text; other users get a dialog
            // whose only button opens the shop.
            if (editable) {
                newDareActivity.describeDare(new DescribeDareDto("", false, false));
            } else {
                (new AlertDialog.Builder(getContext()))
                        .setMessage("Use BONES to get this upgrade!")
                        .setPositiveButton("GO TO SHOP", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startShopActivity();
                            }
                        })
                        .show();
            }
        }
    }

    private void getDaresofCategory() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.APP_REST.getDares(categoryDto == null ? null : categoryDto.mName).enqueue(new IndicatorCallback<List<String>>(getContext()) {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        return;
                    }

                    // The response can arrive after the fragment has been removed; in that case
                    // the list is left untouched.
                    if(!isAdded())
                        return;

                    // Replaces rather than appends, so a repeated fetch does not duplicate
                    // entries.
                    dareLists.clear();
                    dareLists.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            // Offline, only an alert is shown; no retry is scheduled and the list stays empty.
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView; getActivity() is still available here because
        // onDestroyView runs before onDetach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a NewDareActivity; the row clicks, the
        // write-my-own button and startShopActivity all use this reference.
        newDareActivity = (NewDareActivity) getActivity();
    }

    private void startShopActivity() {
        Intent intent = new Intent(newDareActivity, ShopActivity.class);
        // If a ShopActivity is already in the task, the activities above it are closed rather than
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Reset the support library's child fragment manager so a stale one is not reused after detach
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection on a private field; a missing field or denied access is rethrown
            // unchecked, so detach crashes instead of going on silently.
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
