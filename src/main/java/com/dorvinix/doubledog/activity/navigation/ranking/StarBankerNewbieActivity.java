/*
 * Full-screen ranking page for one type taken from the launching intent: star, banker or newbie.
 * initViews sets the matching title, banner image and contest text. setFragment then places the
 * list in the container: a BankerTabFragment for bankers, a StarBankerNewbieChildFragment for the
 * others. The activity is also the UserDareCallback that StarBankerNewbieChildFragment casts its
 * host to. Only gotoUser navigates, opening another user's profile; the share, dare and likes
 * callbacks just show an alert.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.GlideApp;

public class StarBankerNewbieActivity extends AppCompatActivity implements UserDareCallback {

    @BindView(R.id.title)
   TextView titleView;
    @BindView(R.id.contest)
    TextView contestView;
    @BindView(R.id.banner)
    ImageView bannerView;

    /**
     * Ranking type from the intent extra. It must be non-null, because initViews and setFragment
     * call equalsIgnoreCase on it.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starbankernewbie);
        ButterKnife.bind(this);

        type = getIntent().getStringExtra(AppConst.TYPE);
        initViews();
    }

    private void initViews(){
        // A type matching none of the three branches leaves the title, banner and contest text as
        // the layout defines them, but setFragment still adds a list.
        if(type.equalsIgnoreCase(AppConst.TYPE_STAR)){
            titleView.setText(getResources().getString(R.string.dare_star));
            // Glide loads the banner from a constant source. RESOURCE disk caching keeps the
            // decoded, transformed image rather than the original data, and centerCrop fills the
            // view.
            GlideApp
                    .with(this)
                    .load(AppConst.BANNER_STAR)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(bannerView);
            contestView.setText(getResources().getString(R.string.star_contest));

        } else if(type.equalsIgnoreCase(AppConst.TYPE_BANKKER)) {
            titleView.setText(getResources().getString(R.string.rank_banker));
            GlideApp
                    .with(this)
                    .load(AppConst.BANNER_BANKER)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(bannerView);
            contestView.setText(getResources().getString(R.string.banker_contest));
        } else if(type.equalsIgnoreCase(AppConst.TYPE_NEWBIE)){
            titleView.setText(getResources().getString(R.string.rank_newbies));
            GlideApp
                    .with(this)
                    .load(AppConst.BANNER_NEWBIE)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(bannerView);
            contestView.setText(getResources().getString(R.string.newbie_contest));
        }
        setFragment();
    }

    private void setFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        Bundle bundle = null;
        // Bankers get a tab fragment. Star, newbie and any other type share
        // StarBankerNewbieChildFragment, which picks its request from the same type string. The
        // type also serves as the fragment tag.
        if(type.equalsIgnoreCase(AppConst.TYPE_BANKKER)){
            fragment = new BankerTabFragment();
            bundle = new Bundle();
            bundle.putString(AppConst.TYPE, type);
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment, type);
        } else {
            fragment = new StarBankerNewbieChildFragment();
            bundle = new Bundle();
            bundle.putString(AppConst.TYPE, type);
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment, type);
        }
        transaction.commit();
    }

    /**
     * Applying the fade after super.finish makes the closing transition match the fade used when
     * RankFragment opened this screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void gotoUser(UserDto userDto) {
        // Tapping the signed-in user's own entry, matched by mId, does nothing instead of opening
        // a profile.
        if (userDto.mId == DoubleDogApplication.getCurrentUser().mId) {
            return;
        }
        Intent intent = new Intent(this, OtherProfileActivity.class);
        // The whole UserDto travels as an intent extra, so it must be a type an Intent can carry.
        intent.putExtra(AppConst.USER, userDto);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goToShare(ShareDto shareDto) {
        // Shows an alert only; the ShareDto is not used.
        CommonUtils.showAlert(this, "Go to Share");
    }

    @Override
    public void gotoDareName(long dareId) {
        // Shows an alert only; dareId is not used.
        CommonUtils.showAlert(this, "Go to Dare");
    }

    @Override
    public void goToLikes(long shareid) {
        // Shows an alert only; shareid is not used.
        CommonUtils.showAlert(this, "Go to Likes");
    }
}
