/*
 * A non-cancellable message dialog that types out its text character by character and closes with
 * a single button. newInstance packs the text, the button label and the DialogType name into
 * arguments, and onCreateView reads them back. Pressing the button reports the type to the hosting
 * activity if that activity implements DialogListener, then dismisses the dialog.
 */
package com.dorvinix.doubledog.activity.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.TypeWriter;

public class MyDialogFragment extends BaseDialogFragment {

    private Button closeBtn;
    private TypeWriter textView;
    private DialogType type;

    public enum DialogType {
        SEND_DARE, ACCEPT_DARE, COLLECT
    }

    public interface DialogListener {
        void onDialogComplete(DialogType type);
    }

    public static MyDialogFragment newInstance(String text, String buttonText, DialogType type) {

        Bundle bundle = new Bundle();
        MyDialogFragment fragment = new MyDialogFragment();
        bundle.putString("text", text);
        bundle.putString("buttonText", buttonText);
        // Stored by name and rebuilt with valueOf, so renaming a constant breaks dialogs restored
        // from saved arguments. A null type throws here.
        bundle.putString("type", type.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_dialog, container, false);
        // Removes the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        type = DialogType.valueOf(getArguments().getString("type"));

        closeBtn = (Button) view.findViewById(R.id.close_btn);
        closeBtn.setText(getArguments().getString("buttonText"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. An activity that doesn't implement DialogListener only
                // sees the dialog dismissed.
                if (getActivity() instanceof DialogListener) {
                    ((DialogListener) getActivity()).onDialogComplete(type);
                }
                getDialog().dismiss();
            }
        });

        textView = (TypeWriter) view.findViewById(R.id.text);
        textView.setCharacterDelay(60);
        textView.animateText(getArguments().getString("text"));
        // Back presses and outside touches no longer close the dialog, so the user can leave only
        // through the button.
        setCancelable(false);
        return view;
    }
}
