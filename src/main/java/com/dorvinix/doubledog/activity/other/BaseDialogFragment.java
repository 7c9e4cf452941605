/*
 * Shows dialog fragments with commitAllowingStateLoss instead of the default commit. Showing a
 * dialog after the host's state was saved therefore does not throw IllegalStateException, but the
 * add can be lost if that state is restored.
 */
package com.dorvinix.doubledog.activity.other;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        // Returns the commit's back-stack identifier, as the overridden method does. It is
        // negative when the transaction was not added to the back stack.
        return transaction.commitAllowingStateLoss();
    }

}
