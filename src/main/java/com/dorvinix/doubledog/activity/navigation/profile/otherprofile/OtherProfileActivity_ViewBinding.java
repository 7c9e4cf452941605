/*
 * Connects an OtherProfileActivity to the views in its layout. The constructor looks up each
 * required view by id and stores it in the activity's fields. It also routes clicks on seven views
 * to the activity's single onClick method through debouncing listeners. Those seven views are kept
 * in this object's own fields so that unbind can later remove their listeners. The binding has to
 * be built after the activity's content view exists, because every lookup fails on a missing id.
 * unbind may run once only; a second call throws.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class OtherProfileActivity_ViewBinding implements Unbinder {
    private OtherProfileActivity target;

    /**
     * These clickable views are held only so unbind can detach their listeners. The first three
     * also feed fields of the activity.
     */
    private View viewFirstImage;
    private View viewSecondImage;
    private View viewAvatar;
    private View viewGoSafeMode;
    private View viewDareMe;
    private View viewFollowerParent;
    private View viewFollowingParent;

    @UiThread
    public OtherProfileActivity_ViewBinding(OtherProfileActivity target) {
        // The window's decor view is the search root, so each id may sit anywhere in the
        // activity's window hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OtherProfileActivity_ViewBinding(final OtherProfileActivity target, View source) {
        this.target = target;

        // Each findRequired call throws if the id is absent or the view has a different type. The
        // quoted text only names the field in that error message.
        target.titleView = Utils.findRequiredViewAsType(source,R.id.title, "field 'titleView'", TextView.class);

        View view;

        // One lookup serves both the field and the click handler. The view is found untyped, cast
        // for the field, and that same instance gets the listener.
        view = Utils.findRequiredView(source, R.id.first_image, "field 'firstImageView' and method 'onClick'");
        target.firstImageView = Utils.castView(view, R.id.first_image, "field 'firstImageView'", ImageView.class);
        viewFirstImage = view;
        // The debouncing listener ignores further clicks until its posted re-enable has run, so a
        // rapid double tap reaches onClick once. Every clickable view forwards to the same
        // onClick, which must tell them apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.second_image, "field 'secondImageView' and method 'onClick'");
        target.secondImageView = Utils.castView(view, R.id.second_image, "field 'secondImageView'", ImageView.class);
        viewSecondImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.profile_img, "field 'avatar' and method 'onClick'");
        target.avatar = Utils.castView(view, R.id.profile_img, "field 'avatar'", ImageView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        target.bones = Utils.findRequiredViewAsType(source,R.id.bones_qty, "field 'bones'", TextView.class);

        target.usdLbl = Utils.findRequiredViewAsType(source,R.id.usd_lbl, "field 'usdLbl'", TextView.class);

        target.lockView = Utils.findRequiredViewAsType(source,R.id.lock, "field 'lockView'", ImageView.class);

        target.dollarsView = Utils.findRequiredViewAsType(source,R.id.dollars, "field 'dollarsView'", ImageView.class);

        target.rank = Utils.findRequiredViewAsType(source,R.id.rank, "field 'rank'", TextView.class);

        target.bioView = Utils.findRequiredViewAsType(source,R.id.bio, "field 'bioView'", TextView.class);

        target.usd = Utils.findRequiredViewAsType(source,R.id.usd_qty, "field 'usd'", TextView.class);

        target.followerCountView = Utils.findRequiredViewAsType(source,R.id.follower_count, "field 'followerCountView'", TextView.class);

        target.followingCountView = Utils.findRequiredViewAsType(source,R.id.following_count, "field 'followingCountView'", TextView.class);

        // The element with id hiddenprofile must be a RelativeLayout or a subclass of it, or
        // binding throws.
        target.hiddenView = Utils.findRequiredViewAsType(source,R.id.hiddenprofile, "field 'hiddenView'", RelativeLayout.class);

        // This is stored as a plain View, so any view type with this id is accepted.
        target.profileParentView  = Utils.findRequiredView(source, R.id.profile_parent, "field 'profileParentView'");

        // These four views are bound for clicks only; the activity gets no field for them.
        viewGoSafeMode = Utils.findRequiredView(source, R.id.gosafemode, "method 'onClick'");
        viewGoSafeMode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        viewDareMe = Utils.findRequiredView(source, R.id.dare_me, "method 'onClick'");
        viewDareMe.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        viewFollowerParent = Utils.findRequiredView(source, R.id.follower_parent, "method 'onClick'");
        viewFollowerParent.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        viewFollowingParent = Utils.findRequiredView(source, R.id.following_parent, "method 'onClick'");
        viewFollowingParent.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherProfileActivity t = target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the activity's fields, so any later call hits the check above.
        target = null;

        t.titleView = null;
        t.firstImageView = null;
        t.secondImageView = null;
        t.avatar = null;
        t.bones = null;
        t.usdLbl = null;
        t.lockView = null;
        t.dollarsView = null;
        t.rank = null;
        t.bioView = null;
        t.usd = null;
        t.followerCountView = null;
        t.followingCountView = null;
        t.hiddenView = null;
        t.profileParentView = null;

        // Listeners are removed before the references are dropped because each anonymous listener
        // captures the activity. If left attached, a view that outlives this binding would still
        // hold the activity and call its onClick.
        viewFirstImage.setOnClickListener(null);
        viewFirstImage = null;
        viewSecondImage.setOnClickListener(null);
        viewSecondImage = null;
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewGoSafeMode.setOnClickListener(null);
        viewGoSafeMode = null;
        viewDareMe.setOnClickListener(null);
        viewDareMe = null;
        viewFollowerParent.setOnClickListener(null);
        viewFollowerParent = null;
        viewFollowingParent.setOnClickListener(null);
        viewFollowingParent = null;
    }
}
