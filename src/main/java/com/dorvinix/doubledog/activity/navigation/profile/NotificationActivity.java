/*
 * Shows the signed-in user's notifications in a paged list, with the first pending follower passed
 * to the adapter for the top of the list. Each resume clears the cached follower, requests pending
 * followers again and reloads notifications from offset 0. Scrolling near the end calls loadMore,
 * which asks for the next 25 rows from notificationIndex. A new notification request always
 * cancels the one still held in currentCall. Responses change notificationLists in place and then
 * notify the adapter, because the adapter was given that same list.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.NotificationDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity implements UserDareCallback {
    public final static String TAG = "NotificationActivity";

    @BindView(R.id.notification_listview)
    ListView notificationListView;

    @BindView(R.id.title)
    TextView titleView;

    /**
     * The adapter holds this same list instance, so it must be cleared and refilled, never
     * reassigned, or the list view would stop seeing changes.
     */
    private List<NotificationDto> notificationLists = new ArrayList<>();
    private List<UserDto> followers = new ArrayList<>();
    /**
     * Set to null on every resume, then filled with the first user of the pending-followers
     * response.
     */
    private UserDto firstFollower = null;
    NotificationAdapter adapter;
    UserDto currentUser;

    /**
     * Offset of the next page, set to start + count after each successful response; the resume
     * load of 0,25 sets it to 25, and the next page sets it to 50.
     */
    private int notificationIndex;
    /**
     * Cleared by an empty page and set again by a load from offset 0; loadMore stops paging while
     * it is false.
     */
    private boolean moreNotifications = true;

    private static final int INCREMENT = 25;
    /**
     * Holds the latest notification call so that a newer request can cancel it first.
     */
    Call currentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        // Read before initView because both the adapter and the row-0 click check use it.
        currentUser = DoubleDogApplication.getCurrentUser();
        initView();
    }

    private void initView() {
        titleView.setText(getResources().getString(R.string.notification));
        // firstFollower is still null here; loadFistFollower later passes the real user through
        // setFirstUser.
        adapter = new NotificationAdapter(this, notificationLists, currentUser, firstFollower, this);
        notificationListView.setAdapter(adapter);
        notificationListView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                return loadMore();
            }
        });

        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens follow requests only while the current user has a positive pending
                // count; clicks on other rows do nothing.
                if (position == 0 && currentUser.mPendingFollowerCount > 0) {
                    Intent intent = new Intent(NotificationActivity.this, FollowRequestsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so the follower request below is made with its indicator flag true.
        firstFollower = null;
        loadFistFollower();
        // Offset 0 makes the response replace the list, so coming back to this screen reloads the
        // rows instead of appending them.
        loadNotification(0, INCREMENT);
    }


    // ************************* GET NOTIFICATION FEEDS *********************************************

    public void loadNotification(final int start, int count) {
        if (CommonUtils.isOnline()) {
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }
            currentCall = RetrofitSingleton.USER_REST.getNotification(start, count);
            // The second argument is true only while the list is still empty, so only the first
            // load of the list passes true.
            currentCall.enqueue(new IndicatorCallback<List<NotificationDto>>(this, notificationLists.isEmpty()) {
                @Override
                public void onResponse(Call<List<NotificationDto>> call, Response<List<NotificationDto>> response) {
                    super.onResponse(call, response);

                    if (response.isSuccessful()) {
                        // Skips touching the list and adapter once the activity is closing.
                        if (!isFinishing()) {
                            List<NotificationDto> newNotifications = response.body();

                            // Offset 0 means a fresh load, as on every resume, so old rows are
                            // replaced instead of duplicated and paging starts again.
                            if (start == 0) {
                                notificationLists.clear();
                                moreNotifications = true;
                            }

                            // an empty page means there is nothing more to load
                            if (newNotifications.isEmpty()) {
                                moreNotifications = false;
                            }

                            notificationLists.addAll(newNotifications);
                            // Advances by the requested count, not by the rows received: a request
                            // of 25 at offset 25 that returns 10 rows still sets 50.
                            notificationIndex = start + count;

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(NotificationActivity.this, "Failed to load notification", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<NotificationDto>> call, Throwable t) {
                    super.onFailure(call, t);
                    // A load cancelled by a newer page request is no failure.
                    if (!call.isCanceled()) {
                        Toast.makeText(NotificationActivity.this, "Failed to load notification", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    private void loadFistFollower() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.USER_REST.getPendingFollowers().enqueue(new IndicatorCallback<List<UserDto>>(this, firstFollower == null) {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    super.onResponse(call, response);

                    // Only the first user in the response is used; an empty response leaves the
                    // adapter's earlier first user in place.
                    if (response.isSuccessful() && !NotificationActivity.this.isFinishing()) {
                        List<UserDto> users = response.body();
                        if (users.size() > 0) {
                            firstFollower = users.get(0);
                            adapter.setFirstUser(firstFollower);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }


    /**
     * Returns false once an empty page has been received, until a fresh load from the first page.
     */
    public boolean loadMore() {
        if (!moreNotifications) {
            return false;
        }
        // Uses the offset saved by the last successful page; if that page is still loading, the
        // same offset is asked for again and the earlier call is cancelled.
        loadNotification(notificationIndex, INCREMENT);
        return true;
    }

    @Override
    public void gotoUser(UserDto user) {
        // A null user or the signed-in user leads nowhere; any other user opens their profile,
        // passed as an extra under AppConst.USER.
        if (user == null || user.mId == DoubleDogApplication.getCurrentUser().mId) {

        } else {
            Intent intent = new Intent(NotificationActivity.this, OtherProfileActivity.class);
            intent.putExtra(AppConst.USER, user);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void goToShare(ShareDto share) {

    }

    @Override
    public void goToLikes(long dareId) {

    }

    @Override
    public void gotoDareName(long dareNameId) {

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same fade when leaving as this screen uses when opening others.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
