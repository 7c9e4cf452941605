/*
 * Lets the user pick a dare amount and hands it to the host activity, which must be a
 * NewDareActivity that also implements SelectDareAmountFragmentListener. Preset buttons set the
 * amount, a tap on plus or minus changes it by one, and holding either button repeats steps of
 * ten. A radio group chooses between bones and elite dollars, and dollars are allowed only when
 * SharedUtils reports elite mode enabled. Available funds and the one-third limit used by Done
 * outside live mode come from the current user. They are recomputed on each currency change and on
 * each "userBroadcast" local broadcast.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.settings.SettingsActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.SharedUtils;

import java.lang.reflect.Field;
import java.util.List;

public class SelectDareAmountFragment extends Fragment implements View.OnTouchListener {

    public static final String TAG = SelectDareAmountFragment.class.getSimpleName();
    private SelectDareAmountFragmentListener listener;

    /**
     * Starts from the argument value; the minus paths stop at zero, and the cap against max is
     * applied only when Done is pressed.
     */
    private int amount;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.plus_btn)
    View plusBtn;

    @BindView(R.id.minus_btn)
    View minusBtn;

    @BindView(R.id.amount_text)
    TextView amountText;

    @BindView(R.id.available)
    TextView availableText;
    @BindView(R.id.max)
    TextView maxText;

    @BindView(R.id.elitemode)
    RadioGroup radioGroup;

    /**
     * available and max are refreshed together by updateAmounts; max is available divided by three
     * with integer division.
     */
    private int available;
    private int max;
    private List<Integer> depositAmounts;

    /**
     * True only after the dollar option was chosen with elite mode enabled; it picks the dollar
     * format and which funds updateAmounts reads.
     */
    private boolean elite;

    /**
     * Created in onCreate, registered in initView and unregistered in onDestroyView, so it is
     * active only while a view exists.
     */
    private BroadcastReceiver userReceiver;


    public SelectDareAmountFragment() {

    }

    /**
     * Stores the starting amount under the key "amount", which onCreate reads back with 0 as
     * default.
     */
    public static SelectDareAmountFragment newInstance(int amount) {
        SelectDareAmountFragment fragment = new SelectDareAmountFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putInt("amount", amount);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        amount = getArguments().getInt("amount", 0);

        userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAmounts();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_dare_amount_select, container, false);
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {

        titleView.setText(getResources().getString(R.string.amount));

        // Handlers made here use the main thread's looper, so the repeating runnables change
        // amount and its text on the UI thread.
        final Handler h_plus = new Handler();
        final Handler h_minus = new Handler();

        // Repeats while the plus/minus button is held down
        final Runnable run_plus = new Runnable() {
            @Override public void run() {
                // Each run adds ten and posts itself again 50 ms later, until the touch listener
                // removes it.
                amount += 10;
                update();
                h_plus.postDelayed(this, 50);
            }
        };

        final Runnable run_minus = new Runnable() {
            @Override public void run() {
                // Steps down by ten but lands on zero instead of going negative, so 30 becomes 20
                // and 7 becomes 0.
                if (amount > 10) {
                    amount -= 10;
                } else {
                    amount = 0;
                }
                update();
                h_minus.postDelayed(this, 50);
            }
        };

        // Casts the host to NewDareActivity; any other host fails here with a ClassCastException.
        boolean isLive = ((NewDareActivity)getActivity()).isLive;

        minusBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Repeating starts only after the button has been held for 500 ms;
                        // releasing or cancelling earlier removes the pending runnable.
                        h_minus.postDelayed(run_minus, 500);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        h_minus.removeCallbacks(run_minus);
                        break;
                }
                // Returning false lets the view keep handling the touch, so a short tap still
                // reaches onClick and changes the amount by one.
                return false;
            }
        });

        plusBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        h_plus.postDelayed(run_plus, 500);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        h_plus.removeCallbacks(run_plus);
                        break;
                }
                return false;
            }
        });


        // Live dares hide the currency choice, so elite stays false and amounts remain in bones.
        if (isLive) {
            radioGroup.setVisibility(View.GONE);
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.usd_btn) {
                    // Without elite mode enabled the dollar choice is refused. A dialog offers the
                    // settings screen, and the selection moves back to bones, which re-enters this
                    // listener with the bones id before this call finishes.
                    if (SharedUtils.isEliteModeEnabled()) {
                        elite = true;
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle("Elite Mode Disabled")
                                .setMessage("Activate Elite Mode?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getContext(), SettingsActivity.class));
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                        elite = false;
                        radioGroup.check(R.id.bones_btn);
                    }
                } else {
                    elite = false;
                }
                // Both the displayed format and the funds depend on elite, so each must be
                // refreshed after a change.
                update();
                updateAmounts();
            }
        });

        // Registered on the application context's local broadcast manager; onDestroyView
        // unregisters from the same instance.
        LocalBroadcastManager.getInstance(getActivity().getApplication().getApplicationContext()).registerReceiver(userReceiver,
                new IntentFilter("userBroadcast"));

        // Renders the starting amount and funds once, before any broadcast arrives.
        update();
        updateAmounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a fresh load of the current user each time the screen resumes; the figures on
        // screen are refreshed by the receiver, not here.
        DoubleDogApplication.loadUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity().getApplication().getApplicationContext()).unregisterReceiver(userReceiver);
    }

    @OnClick({R.id.amount_10, R.id.done_btn, R.id.minus_btn, R.id.plus_btn, R.id.amount_50, R.id.amount_20, R.id.amount_5, R.id.amount_2, R.id.amount_100})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plus_btn:
                amount++;
                update();
                break;
            case R.id.minus_btn:
                amount--;
                if(amount < 0)
                    amount = 0;
                update();
                break;
            case R.id.amount_5:
                amount = 5;
                update();
                break;
            case R.id.amount_2:
                amount = 2;
                update();
                break;
            case R.id.amount_10:
                amount = 10;
                update();
                break;
            case R.id.amount_20:
                amount = 20;
                update();
                break;
            case R.id.amount_50:
                amount = 50;
                update();
                break;
            case R.id.amount_100:
                amount = 100;
                update();
                break;
            case R.id.done_btn:
                // Done ignores zero. In live mode any positive amount is accepted. Otherwise an
                // amount above max opens the purchase screen instead of returning, so with 90
                // available (max 30), choosing 40 leads to buying more.
                if (amount > 0) {
                    if (((NewDareActivity)getActivity()).isLive) {
                        listener.selectAmount(amount, elite);
                    } else {
                        if (amount <= max) {
                            listener.selectAmount(amount, elite);
                        } else {
                            deposit();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Formats with the elite flag: 15 becomes "$15" when elite and "15 BONES" otherwise.
     */
    private void update() {
        amountText.setText(String.format(elite ? "$%d" : "%d BONES" , amount));
    }

    private void updateAmounts() {

        UserDto userDto = DoubleDogApplication.getCurrentUser();
        available = userDto.getAvailableFunds(elite);
        // Users who have not yet created a contract get the onboarding task value added to their
        // bones, but not to elite funds.
        if (!userDto.mCreatedContract && !elite) {
            available += (int) userDto.mAppData.mOnboardingTaskValue;
        }
        // Integer division, so 100 available gives a max of 33.
        max = available / 3;
        availableText.setText(String.format(getString(R.string.available), available));
        maxText.setText(String.format(getString(R.string.max_dare), max));
    }

    private void deposit() {
        startActivity(new Intent(getActivity(), PurchaseActivity.class));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SelectDareAmountFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SelectDareAmountFragmentListener");
        }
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

    /**
     * The fragment's own touch listener consumes nothing; the plus and minus buttons use separate
     * listeners set in initView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Implemented by the host; it receives the amount and currency flag only from Done.
     */
    public interface SelectDareAmountFragmentListener {
        void selectAmount(int amount, boolean elite);
    }
}
