/*
 * Collects the parts of a new dare and shows each one either as a filled, checked entry or as a
 * grey placeholder with a plus icon. The parts are the friend to dare, the dare text, and an
 * amount with its elite flag. Starting values come from the arguments set by newInstance. Later
 * choices are pushed in by the host activity through selectFriend, selectDare and selectAmount,
 * which need the views bound in onCreateView. Taps on the rows go to the host, which must
 * implement NewDareFragmentListener. In live mode the friend row is hidden, the send button reads
 * as going live, and no friend is needed before confirmation.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.WebViewInfoActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.dorvinix.doubledog.utils.AppConst;

import java.lang.reflect.Field;

public class NewDareFragment extends Fragment {

    public static final String TAG = NewDareFragment.class.getSimpleName();

    /**
     * Set in onAttach from the host activity; onClick calls it for each row tap and for a send
     * with complete data.
     */
    private NewDareFragmentListener listener;

    private UserDto user;
    private String dare;
    private int amount;
    /**
     * Not part of the arguments, so the first render in initView formats the amount as bones until
     * selectAmount supplies a flag.
     */
    private boolean elite;
    private boolean isLive;

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.second_image)
    ImageView secondImageView;

    @BindView(R.id.dare_roulette_tv)
    TextView dareRouletteTv;

    @BindView(R.id.select_friend_lt)
    LinearLayout selectFriendLt;
    @BindView(R.id.friend_name)
    TextView friendName;
    @BindView(R.id.friend_plus)
    ImageView friendPlus;

    @BindView(R.id.select_dare_lt)
    LinearLayout selectDareLt;
    @BindView(R.id.dare_description)
    TextView dareName;
    @BindView(R.id.dare_plus)
    ImageView darePlus;

    @BindView(R.id.select_amount_lt)
    LinearLayout selectAmountLt;
    @BindView(R.id.amount)
    TextView amountName;
    @BindView(R.id.amount_plus)
    ImageView amountPlus;

    @BindView(R.id.send_btn)
    TextView send;

    @BindView(R.id.live_guide)
    TextView liveGuideView;

    /**
     * Packs the starting values into the argument bundle that onCreate reads back; dare may be
     * null and amount may be 0 to start with empty rows.
     */
    public static NewDareFragment newInstance(UserDto user, String dare, int amount, boolean isLive) {
        NewDareFragment fragment = new NewDareFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConst.USER, user);
        bundle.putString(AppConst.DARE, dare);
        bundle.putInt(AppConst.AMOUNT, amount);
        bundle.putBoolean(AppConst.IS_LIVE, isLive);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Callbacks the host activity must supply; each one only asks the host to move to another
     * step, and results come back through the public select methods.
     */
    public interface NewDareFragmentListener {
        void goToSelectFriend();
        void goToDescribeDare();
        void goToSelectAmount();
        void goToConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and the reads below fail.
        Bundle bundle = getArguments();
        user = (UserDto) bundle.getSerializable(AppConst.USER);
        dare = bundle.getString(AppConst.DARE, null);
        amount = bundle.getInt(AppConst.AMOUNT, 0);
        isLive = bundle.getBoolean(AppConst.IS_LIVE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_dare, container, false);
        // Binding must come before initView, which writes to the bound fields.
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {

        if (!isLive) {
            titleView.setText(getString(R.string.new_dare));
        } else {
            titleView.setText(getString(R.string.live_dare));
        }

        secondImageView.setVisibility(View.VISIBLE);
        secondImageView.setImageResource(R.drawable.icon_info_white);

        // The roulette message starts hidden and is shown again only by selectFriend when the
        // chosen user is the roulette entry.
        dareRouletteTv.setText(Html.fromHtml(getString(R.string.dare_roulette_msg)));
        dareRouletteTv.setVisibility(View.INVISIBLE);


        if (isLive) {
            selectFriendLt.setVisibility(View.GONE);
            send.setText(getResources().getString(R.string.golive));
            liveGuideView.setVisibility(View.VISIBLE);
        } else {
            selectFriendLt.setVisibility(View.VISIBLE);
            send.setText(getResources().getString(R.string.send));
            liveGuideView.setVisibility(View.GONE);
        }

        // Applies the argument values through the same methods the host uses later, so the rows
        // start in the same filled or placeholder style.
        selectFriend(user);
        selectDare(dare);
        selectAmount(amount, elite);
    }

    /**
     * One handler for all five bound views, dispatched by view id.
     */
    @OnClick({R.id.select_amount_lt, R.id.select_friend_lt, R.id.select_dare_lt, R.id.send_btn, R.id.second_image})
    public void  onClick(View view) {
        switch (view.getId()) {
            case R.id.select_amount_lt:
                listener.goToSelectAmount();
                break;
            case R.id.select_friend_lt:
                listener.goToSelectFriend();
                break;
            case R.id.select_dare_lt:
                listener.goToDescribeDare();
                break;
            case R.id.second_image:
                Intent intent = new Intent(getActivity(), WebViewInfoActivity.class);
                intent.putExtra("CAPTION", "rules_caption");
                intent.putExtra("URL", RestUrl.BASE_SECOND_URL + "/doubledog/rules");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.send_btn:
                // Send does nothing unless the dare is complete. Live mode needs non-empty text
                // and a positive amount, and other modes also need a friend. For example, text
                // "sing" with amount 0 stays on this screen.
                boolean dataCompleted = false;

                if (isLive) {
                    dataCompleted = !TextUtils.isEmpty(dare) && amount > 0;
                } else {
                    dataCompleted = (user != null && !TextUtils.isEmpty(dare) && amount > 0);
                }

                if (dataCompleted) {
                    listener.goToConfirmation();
                }
                break;
        }
    }

    /**
     * Fails at once with a descriptive message when the host activity does not implement the
     * listener, instead of failing on the first tap.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (NewDareFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NewDareFragmentListener");
        }
    }

    public void selectFriend(UserDto user) {
        this.user = user;
        dareRouletteTv.setVisibility(View.INVISIBLE);

        // A null user resets the row to its placeholder. A user with id -1 is shown as the
        // roulette entry with its message visible, and any other user is shown by full name.
        if (user != null) {

            if (user.mId == -1) {
                friendName.setText(getString(R.string.dare_roulette).toUpperCase());
                dareRouletteTv.setVisibility(View.VISIBLE);
            } else {
                friendName.setText(user.mFullName);
            }

            friendName.setTextColor(getResources().getColor(R.color.blackText));
            friendPlus.setImageDrawable(getResources().getDrawable(R.drawable.checked));
        } else {

            friendName.setText(getString(R.string.select_friend_to_dare));
            friendName.setTextColor(getResources().getColor(R.color.lightGray));
            friendPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_pink));
        }
        updateSend();
    }

    public void selectDare(String dare) {
        this.dare = dare;
        // Empty or null text counts as no dare, so the placeholder is shown and send will refuse.
        if (!TextUtils.isEmpty(dare)) {
            dareName.setText(dare);
            dareName.setTextColor(getResources().getColor(R.color.blackText));
            darePlus.setImageDrawable(getResources().getDrawable(R.drawable.checked));
        } else {
            dareName.setText(getString(R.string.describe_the_dare));
            dareName.setTextColor(getResources().getColor(R.color.lightGray));
            darePlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_pink));
        }
        updateSend();
    }

    public void selectAmount(int amount, boolean elite) {
        this.amount = amount;
        this.elite = elite;
        if (amount > 0) {
            // The elite flag picks the currency format: amount 25 shows as "$25" when elite and
            // "25 BONES" otherwise. Zero or negative amounts show the placeholder.
            amountName.setText(String.format(elite ? "$%d" : "%d BONES" , amount));
            amountName.setTextColor(getResources().getColor(R.color.blackText));
            amountPlus.setImageDrawable(getResources().getDrawable(R.drawable.checked));
        } else {
            amountName.setText(getString(R.string.choose_payment_amount));
            amountName.setTextColor(getResources().getColor(R.color.lightGray));
            amountPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_pink));
        }
        updateSend();
    }

    private void updateSend() {
        // Only makes the send button visible; completeness is checked when it is clicked.
        send.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager via reflection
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
