/*
 * Shows one list of users (following, followers, pending followers, blocked users or users who
 * liked a share), chosen by the TYPE extra, for the user in the USER_ID extra or else the current
 * user. initViews picks the adapter mode, the title and the empty-state text, attaches the scroll
 * listener and fetches the first page. getUsers builds the matching REST call, and its callback
 * merges the results into datas, the list the adapter shares, and then refreshes the empty-state
 * text. Followers and following are fetched in pages tracked by loadedIndex and moreload; the
 * other lists arrive in one response.
 */
package com.dorvinix.doubledog.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.daredetail.DareDetailActivity;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.adapter.UserListAdapter;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UsersListActivity extends Activity implements UserDareCallback {
    /**
     * Page size sent with paged requests, and the step by which loadedIndex advances after each
     * successful response.
     */
    private static final int INCREASE = 50;
    /**
     * The latest request; getUsers cancels it before starting another, so an older request is not
     * left running beside the new one.
     */
    Call currentCall;
    /**
     * Compared case-insensitively by initViews, getUsers and the response handler; initViews
     * rewrites an unrecognised value to TYPE_FOLLOWING.
     */
    String type;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.no_users_et)
    TextView noUsersText;
    @BindView(R.id.listview)
    RecyclerView usersListView;
    UserListAdapter.Mode mode = UserListAdapter.Mode.VOID;
    /**
     * Whose list is shown; comparing it with the current user's id decides whether a following
     * list is marked as followed.
     */
    long userId = 0L;
    /**
     * Cleared when a paged list returns an empty page, or after the first response for the unpaged
     * types; while false, loadMore sends no request.
     */
    boolean moreload = true;
    /**
     * Backing list handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<UserDto> datas = new ArrayList<>();
    private UserListAdapter userAdapter;
    /**
     * Offset of the next page: 0, then 50, 100 and so on; 0 also marks the first response, which
     * clears datas before adding.
     */
    private int loadedIndex = 0;

    /**
     * Shows the empty-state text only while datas holds no users; called after each successful
     * response.
     */
    public void update() {
        if (datas.isEmpty())
            noUsersText.setVisibility(View.VISIBLE);
        else
            noUsersText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra(AppConst.TYPE);
        userId = getIntent().getLongExtra(AppConst.USER_ID, 0L);
        // An absent or zero USER_ID extra falls back to the signed-in user.
        if (userId == 0L)
            userId = DoubleDogApplication.getCurrentUser().mId;
        setContentView(R.layout.activity_user_list);
        // Binding must follow setContentView so the annotated views exist, and precede initViews,
        // which uses them.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Each branch sets the adapter mode plus the matching title and empty-state text; the mode
        // must be set before the adapter is built below.
        if (type.equalsIgnoreCase(AppConst.TYPE_FOLLOWING)) {
            mode = UserListAdapter.Mode.FOLLOWING;
            noUsersText.setText(getResources().getString(R.string.no_following));
            titleView.setText(getResources().getString(R.string.following));
        } else if (type.equalsIgnoreCase(AppConst.TYPE_PENDING)) {
            mode = UserListAdapter.Mode.PENDING;
            noUsersText.setText(getResources().getString(R.string.no_pending));
            titleView.setText(getResources().getString(R.string.pending_followers));
        } else if (type.equalsIgnoreCase(AppConst.TYPE_BLOCKED)) {
            mode = UserListAdapter.Mode.BLOCKED;
            noUsersText.setText(getResources().getString(R.string.no_block));
            titleView.setText(getResources().getString(R.string.blocked));
        } else if (type.equalsIgnoreCase(AppConst.TYPE_LIKED)) {
            mode = UserListAdapter.Mode.LIKED;
            noUsersText.setText(getResources().getString(R.string.no_share));
            titleView.setText(getResources().getString(R.string.liked_by));
        } else if (type.equalsIgnoreCase(AppConst.TYPE_FOLLOWER)) {
            mode = UserListAdapter.Mode.FOLLOWERS;
            noUsersText.setText(getResources().getString(R.string.no_follower));
            titleView.setText(getResources().getString(R.string.followers));
        } else { // unknown type falls back to following
            // Rewriting type keeps getUsers and the response handler on the following branch as
            // well.
            type = AppConst.TYPE_FOLLOWING;
            mode = UserListAdapter.Mode.FOLLOWING;
            noUsersText.setText(getResources().getString(R.string.no_following));
            titleView.setText(getResources().getString(R.string.following));
        }

        usersListView.setLayoutManager(new WrapLinearLayoutManager(this));
        // The adapter gets the same datas list and this activity as its UserDareCallback, so later
        // additions show after notifyDataSetChanged.
        userAdapter = new UserListAdapter(datas, this, mode);

        usersListView.setAdapter(userAdapter);
        // The listener's onLoadMore result reports whether another page was requested.
        usersListView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });
        // First request, with loadedIndex still 0.
        getUsers();
    }

    /**
     * Returns false without a request once moreload is cleared; otherwise fetches the page at
     * loadedIndex and returns true.
     */
    private boolean loadMore() {
        if (!moreload)
            return false;
        getUsers();
        return true;
    }

    private void getUsers() {
        // Cancelling before building the new call leaves at most one request stored in
        // currentCall.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
        // Offline, no request is sent and an alert is shown; loadedIndex and moreload stay
        // unchanged, so loadMore can try again.
        if (CommonUtils.isOnline()) {
            if (type.equalsIgnoreCase(AppConst.TYPE_FOLLOWING)) {
                currentCall = RetrofitSingleton.USER_REST.getFollowing(userId, loadedIndex, INCREASE);
            } else if (type.equalsIgnoreCase(AppConst.TYPE_PENDING)) {
                // Pending, blocked and liked lists take no offset or size, so they come in one
                // response; the liked list is keyed by the shareId extra.
                currentCall = RetrofitSingleton.USER_REST.getPendingFollowers();
            } else if (type.equalsIgnoreCase(AppConst.TYPE_LIKED)) {
                currentCall = RetrofitSingleton.SOCIAL_REST.getLikes(getIntent().getLongExtra("shareId", 0L));
            } else if (type.equalsIgnoreCase(AppConst.TYPE_BLOCKED)) {
                currentCall = RetrofitSingleton.USER_REST.getBlocked();
            } else if (type.equalsIgnoreCase(AppConst.TYPE_FOLLOWER)) {
                currentCall = RetrofitSingleton.USER_REST.getFollowers(userId, loadedIndex, INCREASE);
            } else {
                currentCall = RetrofitSingleton.USER_REST.getFollowing(userId, loadedIndex, INCREASE);
            }
            if (currentCall != null)
                currentCall.enqueue(new IndicatorCallback<List<UserDto>>(UsersListActivity.this) {
                    @Override
                    public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            // A response arriving while the activity is finishing is dropped
                            // before it touches the views.
                            if (isFinishing())
                                return;
                            // The first page replaces any earlier contents instead of appending to
                            // them.
                            if (loadedIndex == 0)
                                datas.clear();
                            List<UserDto> userDtoList = response.body();
                            // only followers and following are paged
                            if (type.equalsIgnoreCase(AppConst.TYPE_FOLLOWER) || type.equalsIgnoreCase(AppConst.TYPE_FOLLOWING)) {
                                // An empty page ends paging: with 120 followers, requests go out
                                // at offsets 0, 50, 100 and 150, and the fourth, empty one clears
                                // moreload.
                                if (userDtoList.isEmpty()) {
                                    moreload = false;
                                }
                            } else {
                                // Unpaged lists stop after their single response.
                                moreload = false;
                            }
                            if (type.equalsIgnoreCase(AppConst.TYPE_PENDING)) {
                                for (UserDto userDto : userDtoList) {
                                    // Users from the pending endpoint are flagged as pending
                                    // before they reach the adapter.
                                    userDto.mPending = true;
                                }
                            }
                            // Only the current user's own following list is known to be followed.
                            if (type.equalsIgnoreCase(AppConst.TYPE_FOLLOWING) && userId == DoubleDogApplication.getCurrentUser().mId) {
                                for (UserDto userDto : userDtoList) {
                                    // Overwrites whatever relationship status came from the
                                    // server.
                                    userDto.mRelationshipStatus = "FOLLOWING";
                                }
                            }
                            datas.addAll(userDtoList);
                            // Advances by the full page size even when fewer users arrived.
                            loadedIndex += INCREASE;
                            userAdapter.notifyDataSetChanged();
                            update();
                        }
                    }

                    // Failures add nothing beyond the base callback; datas, loadedIndex and
                    // moreload are left as they were.
                    @Override
                    public void onFailure(Call<List<UserDto>> call, Throwable t) {
                        super.onFailure(call, t);
                    }


                });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    //UserDareCallback
    @Override
    public void gotoDareName(long id) {
        // Opens the dare detail screen for the given dare-name id, with a fade transition.
        Intent intent = new Intent(UsersListActivity.this, DareDetailActivity.class);
        intent.putExtra(AppConst.DARE_NAME_ID, id);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goToLikes(long id) {
        // Likes and share taps only show an alert here rather than navigating.
        CommonUtils.showAlert(this, "Go to Likes");
    }

    @Override
    public void goToShare(ShareDto shareDto) {
        CommonUtils.showAlert(this, "Go to Share");
    }

    @Override
    public void gotoUser(UserDto userDto) {
        // Tapping the current user's own entry is ignored; any other user opens
        // OtherProfileActivity with the UserDto as the USER extra.
        if (userDto.mId == DoubleDogApplication.getCurrentUser().mId)
            return;
        Intent intent = new Intent(this, OtherProfileActivity.class);
        intent.putExtra(AppConst.USER, userDto);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void finish() {
        // The fade is applied whenever this activity finishes, matching the transitions used when
        // it opens other screens.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
