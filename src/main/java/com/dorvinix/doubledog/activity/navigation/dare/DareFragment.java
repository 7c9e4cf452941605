/*
 * Shows the current user's friends as a horizontal row and their groups as a paged vertical list,
 * with optional trial and roulette entries inserted at the top of the groups. onResume resets
 * paging, loads the first group page and the friends, registers a receiver that reloads groups on
 * "socketBroadcast", and starts a one-second timer that counts down active dare expirations.
 * onPause unregisters the receiver and stops the timer. loadGroups is reached from the refresh
 * paths and, through loadMore, from the scroll listener; groupIndex, moreGroups and currentCall
 * carry paging state between those calls. The host activity must implement both DareCallback and
 * UserDareCallback.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.interfaces.DareCallback;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.TaskDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DareFragment extends Fragment {
    /**
     * Page size for both group and friend requests. After each successful group page, groupIndex
     * advances by this amount, so successive offsets are 0, 25, 50.
     */
    private static final int INCREMENT = 25;
    private static String TAG = "DareFragment";
    /**
     * Set by newInstance to the most recently created instance; the public constructor alone
     * leaves it unchanged.
     */
    public static DareFragment dareFragment;
    /**
     * Handed to DareGroupAdapter when the adapter is created. Each change to this list here is
     * followed by notifyDataSetChanged.
     */
    private List<GroupDto> groups = Collections.synchronizedList(new ArrayList<GroupDto>());
    /**
     * DareFriendAdapter stores this same list object, so loadFriends refills it in place instead
     * of assigning a new list.
     */
    private ArrayList<UserDto> friends = new ArrayList<>();

    @BindView(R.id.friend_list)
    RecyclerView friendListView;

    @BindView(R.id.group_list)
    RecyclerView groupListView;

    /**
     * Created in initViews, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver socketReceiver;

    /**
     * Offset of the next group page to request. It is reset to 0 before every full refresh.
     */
    private int groupIndex = 0;

    DareFriendAdapter dareFriendAdapter;

    private DareGroupAdapter dareGroupAdapter;

    /**
     * Set from the PUBLIC type count and cleared when a trial fetch fails. While it is true,
     * updateTopGroups puts a trial entry first.
     */
    private boolean trialAvailable;

    /**
     * Set from the OPEN_ENDED type count and cleared when a roulette fetch fails. While it is
     * true, updateTopGroups inserts a roulette entry at the top.
     */
    private boolean rouletteAvailable;

    /**
     * Becomes false once the server returns an empty page. After that, loadMore stops requesting
     * pages until a full refresh starts paging again.
     */
    private boolean moreGroups = true;

    /**
     * The group request still in flight. loadGroups cancels it before starting a new one, so only
     * the newest page request is outstanding.
     */
    Call currentCall = null;

    Timer updateTimer;

    TimerTask updateTimerTask;

    /**
     * Created in onCreateView on the main thread, so runnables posted to it from the timer thread
     * run on the main thread.
     */
    private Handler mHandler;

    public static DareFragment newInstance() {
        dareFragment = new DareFragment();
        return dareFragment;
    }

    DareCallback listener;

    public DareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dare, container, false);
        ButterKnife.bind(this, rootView);

        // A host activity that does not implement DareCallback throws ClassCastException here.
        listener = (DareCallback) getActivity();

        // Must exist before onResume starts the timer, because every tick posts to this handler.
        mHandler = new Handler();
        initViews();

        return rootView;
    }

    @OnClick({R.id.go_senddare})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.go_senddare) {
            goSendDare();
        }
    }


    private void initViews() {

        socketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A socket broadcast restarts paging at offset 0 and replaces the group list with
                // the fresh first page.
                groupIndex = 0;
                moreGroups = true;
                loadGroups(true);
            }
        };

        // When the group list is scrolled to its end, loadMore decides whether to request another
        // page.
        groupListView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });

        WrapLinearLayoutManager friendLayoutManager = new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        friendListView.setLayoutManager(friendLayoutManager);
        dareFriendAdapter = new DareFriendAdapter(friends);
        friendListView.setAdapter(dareFriendAdapter);
        dareFriendAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition returns -1 for a view with no adapter position, and a
                // stale position may lie past the end of the list; such clicks are ignored.
                int itemPosition = friendListView.getChildAdapterPosition(v);
                if(itemPosition < 0 || itemPosition >= friends.size()) {
                    return;
                }

                Intent intent = new Intent(getActivity(), NewDareActivity.class);
                intent.putExtra(AppConst.USER, friends.get(itemPosition));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        WrapLinearLayoutManager groupLayoutManager = new WrapLinearLayoutManager(getActivity());
        groupListView.setLayoutManager(groupLayoutManager);
        // The host activity is cast to UserDareCallback here, so it must implement that interface
        // too.
        dareGroupAdapter = new DareGroupAdapter(groups, (UserDareCallback) getActivity());
        groupListView.setAdapter(dareGroupAdapter);
        dareGroupAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = groupListView.getChildAdapterPosition(v);
                if(itemPosition < 0 || itemPosition >= groups.size()) {
                    return;
                }

                GroupDto group = groups.get(itemPosition);
                // The trial and roulette entries are the placeholder groups built in
                // updateTopGroups. Any other group is passed to the host's onGroupSelected.
                if(group.mTrial) {
                    RetrofitSingleton.DARE_REST.getTrialDare("doubledog").enqueue(new IndicatorCallback<DareDto>(getContext()) {
                        @Override
                        public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                            super.onResponse(call, response);
                            if(response.isSuccessful()) {
                                listener.goToTrial(response.body());
                            } else {
                                Toast.makeText(getContext(), "No trials available", Toast.LENGTH_SHORT).show();
                                // An unsuccessful trial response removes the trial entry: with the
                                // flag cleared, updateTopGroups drops the entry and does not add
                                // it back.
                                trialAvailable = false;
                                updateTopGroups();
                                dareGroupAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<DareDto> call, Throwable t) {
                            super.onFailure(call, t);
                        }
                    });
                } else if(group.mRoulette) {
                    RetrofitSingleton.DARE_REST.getRouletteDare("doubledog").enqueue(new IndicatorCallback<DareDto>(getContext()) {
                        @Override
                        public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                            super.onResponse(call, response);
                            if(response.isSuccessful()) {
                                DareDto dare = response.body();
                                if(dare != null) {
                                    // Before the roulette dare goes to goToDare, it gets a locally
                                    // built current task with form key "partnerView", an empty id
                                    // and the current user as assignee.
                                    TaskDto task = new TaskDto();
                                    task.mFormKey = "partnerView";
                                    task.mId = "";
                                    task.mAssignedId = DoubleDogApplication.getCurrentUser().mId;
                                    dare.mCurrentTask = task;

                                    listener.goToDare(dare);
                                } else {
                                    // A successful response with an empty body is handled the same
                                    // way as an unsuccessful one: the roulette entry is removed.
                                    Toast.makeText(getContext(), "No dare roulettes available", Toast.LENGTH_SHORT).show();
                                    rouletteAvailable = false;
                                    updateTopGroups();
                                    dareGroupAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(getContext(), "No dare roulettes available", Toast.LENGTH_SHORT).show();
                                rouletteAvailable = false;
                                updateTopGroups();
                                dareGroupAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<DareDto> call, Throwable t) {
                            super.onFailure(call, t);
                        }
                    });
                } else {
                    listener.onGroupSelected(groups.get(itemPosition));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paging restarts on every resume, so the first page replaces whatever list was shown
        // before the fragment was paused.
        groupIndex = 0;
        moreGroups = true;
        loadGroups(true);
        loadFriends();
        // The receiver is registered only between onResume and onPause, so socket broadcasts
        // reload groups only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((socketReceiver),
                new IntentFilter("socketBroadcast")
        );

        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(socketReceiver);

        // The countdowns stop while the fragment is paused. The next onResume reloads the groups
        // from the server.
        stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    private void goSendDare() {
        Intent intent = new Intent(getActivity(), NewDareActivity.class);
        // Opens NewDareActivity with a placeholder user instead of a real friend. The placeholder
        // has id -1 and the dare roulette string as its name.
        UserDto rouletteUser = new UserDto();
        rouletteUser.mFullName = getString(R.string.dare_roulette);
        rouletteUser.mId = -1L;
        intent.putExtra(AppConst.USER, rouletteUser);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    public void startTimer() {
        // Cancels any earlier timer so that only one ticks at a time. Two timers would take two
        // seconds off each countdown every second.
        if(updateTimer != null) {
            stopTimer();
        }

        updateTimer = new Timer();
        initializeProgressTimerTask();
        // The first tick runs at once, then one runs every 1000 ms.
        updateTimer.schedule(updateTimerTask, 0, 1000);
    }

    public void stopTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    public void initializeProgressTimerTask() {
        updateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. Adapter updates must be posted to the
                // main thread. Each tick takes a second off every running countdown.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks that arrive before the group adapter exists do nothing.
                        if(dareGroupAdapter != null) {
                            for(GroupDto group : groups) {
                                if(group.mActiveContracts != null) {
                                    for(DareDto dare : group.mActiveContracts) {
                                        // Counts down only values above zero, so an expiration
                                        // stops at 0 and never goes negative.
                                        if(dare.mExpirationTime > 0) {
                                            dare.mExpirationTime--;
                                        }
                                    }
                                }
                            }
                            dareGroupAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
    }

    // Load more when reaching end of screen
    public boolean loadMore() {
        // After an empty page has come back, no more pages are requested and false is returned to
        // the scroll listener.
        if(!moreGroups) {
            return false;
        }

        // At offset 0 the full refresh is still to come, so it is not appended to the old list.
        loadGroups(groupIndex == 0);
        return true;
    }

    private void loadGroups(final boolean fullRefresh) {
        // Read before the request starts. A null user skips the type-count request further down.
        UserDto user = DoubleDogApplication.getCurrentUser();
        if (CommonUtils.isOnline()) {
            if(currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }

            // Requests INCREMENT groups starting at offset groupIndex.
            currentCall = RetrofitSingleton.GROUP_REST.getUserGroups(groupIndex, INCREMENT);
            currentCall.enqueue(new IndicatorCallback<List<GroupDto>>(getActivity(), !groups.isEmpty()) {
                       @Override
                       public void onResponse(Call<List<GroupDto>> call, Response<List<GroupDto>> response) {
                           super.onResponse(call, response);
                           // Responses that arrive after the fragment has been detached are
                           // dropped.
                           if (response.isSuccessful() && isAdded()) {
                               List<GroupDto> grp = response.body();
                               // Only an empty server page stops paging. This check runs before
                               // filtering, so a page whose groups are all filtered out still lets
                               // paging continue.
                               if(grp.size() == 0) {
                                   moreGroups = false;
                               }



                               // Drops every group that is neither joinable nor has active contracts.
                               for(int i = 0; i < grp.size(); i++) {
                                   // i is decremented after a removal so that the element shifted
                                   // into slot i is checked next. For example, removing index 2 of
                                   // 5 moves the old index 3 to index 2.
                                   if(!grp.get(i).mJoinable && grp.get(i).mActiveContracts.isEmpty()) {
                                       grp.remove(i--);
                                   }
                               }

                               // A full refresh also drops the old trial and roulette entries;
                               // updateTopGroups, called below, adds them again as needed.
                               if (fullRefresh) {
                                   groups.clear();
                                   groups.addAll(grp);
                               } else {
                                   groups.addAll(grp);
                               }
                               // Advances by the page size requested, not by the number of groups
                               // kept after filtering, so the next offset follows the server's
                               // paging.
                               groupIndex += INCREMENT;
                               updateTopGroups();
                               dareGroupAdapter.notifyDataSetChanged();
                           }
                       }

                       @Override
                       public void onFailure(Call<List<GroupDto>> call, Throwable t) {
                           super.onFailure(call, t);
                       }
                   }
            );

            // Type counts are fetched only for a user who has both completed and created a
            // contract. For any other user, trialAvailable and rouletteAvailable keep their
            // previous values.
            if(user != null && user.mCompletedContract && user.mCreatedContract) {
                RetrofitSingleton.DARE_REST.getTypeCounts("doubledog").enqueue(new Callback<Map<String, Long>>() {
                    @Override
                    public void onResponse(Call<Map<String, Long>> call, Response<Map<String, Long>> response) {
                        if(response.isSuccessful() && isAdded()) {
                            Map<String, Long> counts = response.body();
                            // The PUBLIC count controls the trial entry, and the OPEN_ENDED count
                            // controls the roulette entry.
                            long trialCount = counts.get("PUBLIC");
                            trialAvailable = trialCount > 0;

                            long rouletteCount = counts.get("OPEN_ENDED");
                            rouletteAvailable = rouletteCount > 0;

                            updateTopGroups();
                            dareGroupAdapter.notifyDataSetChanged();
                        }
                    }

                    // A failed request leaves both availability flags unchanged.
                    @Override
                    public void onFailure(Call<Map<String, Long>> call, Throwable t) {

                    }
                });
            }
        } else {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Removes at most two placeholder entries from the head: first a trial or roulette entry, then
     * a roulette entry. It then inserts roulette and then trial at index 0, so when both are
     * available the list begins trial, roulette. For example, [trial, roulette, A] with only
     * roulette available becomes [A] and then [roulette, A].
     */
    private void updateTopGroups() {
        if(!groups.isEmpty()) {
            if(groups.get(0).mTrial || groups.get(0).mRoulette) {
                groups.remove(0);
            }
            if(!groups.isEmpty() && groups.get(0).mRoulette) {
                groups.remove(0);
            }
        }

        if(rouletteAvailable) {
            GroupDto rouletteGroup = new GroupDto();
            rouletteGroup.mRoulette = true;
            groups.add(0, rouletteGroup);
        }

        if(trialAvailable) {
            GroupDto trialGroup = new GroupDto();
            trialGroup.mTrial = true;
            groups.add(0, trialGroup);
        }
    }

    /**
     * Appends only groups whose mId is not already in the list. Each added group is checked
     * against later candidates too, so duplicates within newGroups are skipped. Null input is
     * ignored.
     */
    private void addIfNotPresent(List<GroupDto> newGroups) {
        if(newGroups == null) return;

        for(GroupDto candidate : newGroups) {
            boolean add = true;
            for(GroupDto existing : groups) {
                if(candidate.mId == existing.mId) {
                    add = false;
                    break;
                }
            }
            if(add) {
                groups.add(candidate);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detach, sets the support Fragment's private mChildFragmentManager field to
            // null by reflection. If that field is missing or cannot be set, the exception is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void loadFriends() {

        // When offline, an alert is shown and no request is made.
        if(CommonUtils.isOnline()) {
            // Only the first friend page (offset 0, size INCREMENT) is requested; the friend row
            // has no paging.
            RetrofitSingleton.USER_REST.loadAllFriends(0, INCREMENT).enqueue(new IndicatorCallback<List<UserDto>>(getContext()) {
                @Override
                public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                    super.onResponse(call, response);
                    if(response.isSuccessful() && isAdded()) {
                        List<UserDto> userDtos = response.body();
                        friends.clear();
                        friends.addAll(userDtos);
                        dareFriendAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<UserDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }
}
