/*
 * Shows the current user's pending follow requests and opens a requester's profile when asked. The
 * list is fetched again on every resume. The result replaces the contents of the same pendingUsers
 * instance handed to PendingUsersAdapter, and then the adapter is notified. The activity is also
 * the adapter's UserDareCallback, and gotoUser is the only callback here that does anything.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FollowRequestsActivity extends AppCompatActivity implements UserDareCallback{

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.pending_listview)
    ListView pendingListView;

    private List<UserDto> pendingUsers = new ArrayList<>();
    private PendingUsersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_requests);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleView.setText(getResources().getString(R.string.follow_requests));

        // The activity is passed twice, once as the context and once as the UserDareCallback.
        adapter = new PendingUsersAdapter(this, pendingUsers, this);
        pendingListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching in onResume rather than onCreate also refreshes the list each time the user
        // returns to this screen.
        getPendingUsers();
    }

    private void getPendingUsers() {
        // When offline, no request is made and an alert is shown instead; the list keeps what it
        // already had.
        if(CommonUtils.isOnline()) {
            Call<List<UserDto>> call = RetrofitSingleton.USER_REST.getPendingFollowers();
            call.enqueue(new IndicatorCallback<List<UserDto>>(this) {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    super.onResponse(call, response);
                    // Results that arrive after the activity began finishing are dropped.
                    if (response.isSuccessful() && !FollowRequestsActivity.this.isFinishing()) {
                        pendingUsers.clear();
                        List<UserDto> users = response.body();
                        // Every returned user is flagged as pending before display, since they all
                        // came from the pending-followers call.
                        for(UserDto user : users){
                            user.mPending = true;
                        }
                        pendingUsers.addAll(users);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else{
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void goToShare(ShareDto share) {
    }

    @Override
    public void gotoUser(UserDto user) {
        // A missing user or the current user's own entry opens nothing.
        if(user == null || user.mId == DoubleDogApplication.getCurrentUser().mId) return;
        Intent intent = new Intent(FollowRequestsActivity.this, OtherProfileActivity.class);
        intent.putExtra(AppConst.USER, user);
        startActivity(intent);
    }

    @Override
    public void goToLikes(long id) {

    }

    @Override
    public void gotoDareName(long dareNameId) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
