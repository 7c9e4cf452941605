package com.dorvinix.doubledog.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorvinix.doubledog.R;

/**
 * Fragment steps of an activity go into its R.id.container.
 */
public class FragmentUtils {

    public static void addFragment(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, tag)
                .commit();
    }

    /**
     * The replaced step goes on the back stack, so popBackStack returns to it.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public static void showDialog(DialogFragment dialog, FragmentManager manager) {
        dialog.show(manager, dialog.getClass().getSimpleName());
    }
}
