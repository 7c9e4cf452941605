/*
 * Final step of creating a dare: shows who is dared, the dare text and the stakes, then posts the
 * dare when confirmed. onCreateView unpacks the arguments written by newInstance into fields,
 * binds the views, and initView renders them. The stakes shown are the amount, twice it as the
 * reward, and three times it as the penalty and escrow, in dollars when elite and in bones
 * otherwise. The confirm button calls confirm(), which builds the request parameters and sends
 * them through DARE_REST.create. On success it redeems a promo code and finishes the host
 * activity.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.DareUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ConfirmationFragment extends Fragment {

    public static String TAG = ConfirmationFragment.class.getSimpleName();

    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.dare_text) TextView dareTextView;
    @BindView(R.id.double_dare) TextView doubledareView;
    @BindView(R.id.question) TextView questionView;
    @BindView(R.id.avatar) ImageView avatarView;
    @BindView(R.id.earn_double) TextView earndoubleView;
    @BindView(R.id.pay_triple) TextView payTripleView;
    @BindView(R.id.amount_dare) TextView amountDareView;
    @BindView(R.id.escrow) TextView escrowView;

    private UserDto friend;

    private String dare;
    private int amount;
    private boolean elite;
    /**
     * Optional ids: newInstance stores them only when non-null, and onCreateView reads a missing
     * one back as 0 rather than null.
     */
    private Long groupId;
    private Long relatedTo;

    private boolean sent;

    public static ConfirmationFragment newInstance(UserDto friend, String dare, int amount, boolean elite, Long groupId, Long relatedTo){
        ConfirmationFragment fragment = new ConfirmationFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConst.USER, friend);
        args.putString(AppConst.DARE, dare);
        args.putInt(AppConst.AMOUNT, amount);
        args.putBoolean(AppConst.IS_ELITE, elite);
        if(groupId != null){
            args.putLong(AppConst.GROUP_ID, groupId);
        }
        if(relatedTo != null){
            args.putLong(AppConst.RELATED_TO, relatedTo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_dare_confirmation, container, false);
        dare = getArguments().getString(AppConst.DARE);
        elite = getArguments().getBoolean(AppConst.IS_ELITE);
        amount = getArguments().getInt(AppConst.AMOUNT);
        groupId = getArguments().getLong(AppConst.GROUP_ID, 0);
        // getLong with default 0 turns an absent id into 0, so these fields are never null after
        // this point.
        relatedTo = getArguments().getLong(AppConst.RELATED_TO, 0);
        friend = (UserDto) getArguments().getSerializable(AppConst.USER);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView(){
        titleView.setText("");
        if (friend != null){
            doubledareView.setText(getResources().getString(R.string.user_doubles));
            // Any negative friend id shows the question mark; an id of exactly -1 also switches
            // the title to the roulette text.
            questionView.setVisibility(friend.mId < 0? View.VISIBLE: View.INVISIBLE);
            if (!TextUtils.isEmpty(friend.mAvatarUrl)) {
                ImageUtils.setImage(getContext(), avatarView, R.drawable.avatar, friend.mAvatarUrl);
            } else {
                avatarView.setImageResource(R.drawable.avatar);
            }
            if(friend.mId == -1){
                titleView.setText(getString(R.string.dare_roulette));
            }else{
                titleView.setText(String.format(getString(R.string.dare_to), friend.getFirstName()));
            }
        }
        if(dare != null){
            dareTextView.setText(dare);
        }
        // Each format gets prefix, number and unit in that order; for example amount 5 and not
        // elite gives earn 10 bones, pay triple 15, amount 5 and escrow 15, while elite adds "$"
        // and uses "usd".
        earndoubleView.setText(String.format(getString(R.string.earn), (elite? "$":""), amount * 2, (elite? "usd": "bones")));
        payTripleView.setText(String.format(getString(R.string.pay_triple), (elite? "$":""), amount * 3, (elite? "usd": "bones")));
        amountDareView.setText(String.format(getString(R.string.amount_dare), (elite? "$":""), amount, (elite? "usd": "bones")));
        escrowView.setText(String.format(getString(R.string.escrow), (elite? "$":""), amount * 3, (elite? "usd": "bones")));
    }

    @OnClick(R.id.confirm_btn) public void onClick(){
        confirm();
    }

    /**
     * sent blocks a second request while one is pending. It is cleared when the device is offline,
     * the server rejects the dare or the call fails, so the user can retry. After success it stays
     * set because the activity finishes.
     */
    private void confirm() {
        if(sent){
            return;
        }
        sent = true;
        Map<String, Object> params = new HashMap<>();
        // Needs a logged-in current user, and friend is dereferenced here, so confirm assumes a
        // friend argument was supplied.
        params.put("initiatorId", DoubleDogApplication.getCurrentUser().mId);
        params.put("partnerId", friend.mId);
        params.put("dare", dare);
        params.put("payment", amount);
        // The server gets the currency in upper case, while the display text uses lower case.
        params.put("currency", elite? "USD": "BONES");
        if (CommonUtils.isOnline()) {
            // groupId and relatedTo are passed as separate call arguments next to the params map,
            // as 0 when they were absent.
            RetrofitSingleton.DARE_REST.create("YOUR_DARE_API_KEY", groupId, relatedTo, params).enqueue(new IndicatorCallback<Long>(getContext(), "Sending dare...") {
                @Override
                public void onResponse(Call<Long> call, Response<Long> response) {
                    super.onResponse(call, response);
                    try {
                        if (response.isSuccessful()) {
                            // If the fragment was detached before success arrives, it returns
                            // without a toast or finish, and sent stays true.
                            if(!isAdded())
                                return;

                            Toast.makeText(getContext(), "Dare sent!", Toast.LENGTH_SHORT).show();
                            // Both activity calls come before finish() and rely on the isAdded
                            // check above to keep getActivity() non-null.
                            DareUtils.redeemPromoCode("DD_CREATE_DARE", true, getActivity().getApplication());
                            getActivity().finish();
                        } else {
                            CommonUtils.showToastmessage("Failed tosend dare.");
                            sent = false;
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Long> call, Throwable t) {
                    super.onFailure(call, t);
                    sent = false;
                    CommonUtils.showToastmessage("Failed tosend dare.");
                }
            });
        } else {
            sent = false;
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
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
