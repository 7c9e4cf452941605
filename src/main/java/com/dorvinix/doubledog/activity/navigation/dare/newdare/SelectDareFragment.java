/*
 * Shows one dare's text in an EditText with a status icon and reports the trimmed text to the
 * hosting activity. The report happens when the user taps done or presses the keyboard's done
 * action. newInstance stores the DescribeDareDto and the editable flag in the argument bundle,
 * onCreate reads them back, and then onCreateView finds the views and calls initView to fill them.
 * onAttach requires the activity to implement SelectDareFragmentListener, and done shows a toast
 * instead of calling the listener when the text is blank.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.DescribeDareDto;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;

/**
 * Last step of picking a dare: shows the chosen text, lets users with the custom-dare feature
 * edit it, and hands the final text to the host through selectDare.
 */
public class SelectDareFragment extends Fragment {

    public static final String TAG = SelectDareFragment.class.getSimpleName();

    /**
     * Bundle key for the serialized dare; the editable flag uses the shared AppConst.EDITABLE key
     * instead.
     */
    private static final String DESCRIBE_DARE = "describe_dare";

    private SelectDareFragmentListener listener;

    private TextView titleView;
    private EditText dareText;
    private ImageView statusView;

    private DescribeDareDto describeDare;
    private boolean editable;

    /**
     * Values go through the argument bundle rather than fields so they survive the system
     * recreating the fragment. A null describeDare is stored as is and replaced in onCreate.
     */
    public static Fragment newInstance(DescribeDareDto describeDare, boolean editable) {
        SelectDareFragment fragment = new SelectDareFragment();
        Bundle args = new Bundle();
        args.putSerializable(DESCRIBE_DARE, describeDare);
        args.putBoolean(AppConst.EDITABLE, editable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds for fragments built by newInstance. A
        // missing dare becomes a placeholder built from an empty string and two false flags, so
        // initView can read its fields without null checks.
        describeDare = (DescribeDareDto) getArguments().getSerializable(DESCRIBE_DARE);
        if (describeDare == null) {
            describeDare = new DescribeDareDto("", false, false);
        }
        // A missing key reads as false, so the text is read-only by default.
        editable = getArguments().getBoolean(AppConst.EDITABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_new_dare_select_dare, container, false);
        titleView = view.findViewById(R.id.title);
        dareText = view.findViewById(R.id.dare_text);
        statusView = view.findViewById(R.id.status);
        // The button and the keyboard's done action both end in done(), so the blank-text check
        // lives in one place.
        view.findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        initView();
        return view;
    }

    private void initView() {
        titleView.setText(getString(R.string.describe_the_dare));
        dareText.setText(describeDare.mDarename);
        // Without the custom-dare feature the chosen text can only be confirmed, not changed.
        dareText.setEnabled(editable);
        dareText.setFocusable(editable);
        dareText.setFocusableInTouchMode(editable);
        if (editable) {
            // Puts the cursor after the existing text so typing appends; for a 12-character dare
            // the selection index is 12.
            dareText.setSelection(dareText.getText().length());
        }
        dareText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Only IME_ACTION_DONE is consumed; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    done();
                    return true;
                }
                return false;
            }
        });

        // Same marks as the dare lists: VIP wins over favourite, neither hides the icon.
        if (describeDare.mVip) {
            statusView.setImageResource(R.drawable.vip_club_small);
            statusView.setVisibility(View.VISIBLE);
        } else if (describeDare.mFavorite) {
            statusView.setImageResource(R.drawable.star_selected);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private void done() {
        // Trimming turns input such as three spaces into an empty string, which is rejected like
        // no text at all.
        String dare = dareText.getText().toString().trim();
        if (TextUtils.isEmpty(dare)) {
            // The prompt string doubles as the error message; the fragment stays open and the text
            // is left untouched.
            CommonUtils.showToastmessage(getString(R.string.describe_the_dare));
            return;
        }
        CommonUtils.hideSoftkeyboard(getActivity(), dareText);
        // listener is set in onAttach, so this call works only while the fragment is attached.
        listener.selectDare(dare);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SelectDareFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SelectDareFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager via reflection
        try {
            // A missing field or refused access is rethrown as an unchecked exception, so
            // detaching crashes if this private support library field does not exist.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public interface SelectDareFragmentListener {
        void selectDare(String dare);
    }
}
