/*
 * Shows one group's screen. It has a single time-ordered list that mixes items derived from each
 * dare's history with chat messages, plus two sliding panels for the other members and for the
 * active dares. The group arrives as an intent extra; onResume renders it through setGroup,
 * fetches it again from the server, marks it read and starts listening for local socket
 * broadcasts. Those broadcasts append chat messages or add and update dares. setGroup rebuilds
 * three source lists, and showMessages merges them into the list behind the chat adapter.
 * Pull-to-refresh pages in older completed dares five at a time and then reloads chat from the new
 * start date.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.UnlockActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.customview.CircleView;
import com.dorvinix.doubledog.model.ChatDto;
import com.dorvinix.doubledog.model.DareChatItem;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.GroupMembershipDto;
import com.dorvinix.doubledog.model.TaskDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.DareUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupActivity extends AppCompatActivity {
    /**
     * Request code used by goToDare. onActivityResult reopens a returned dare only for this code
     * together with RESULT_OK.
     */
    private static final int UNLOCK_REQUEST = 100;
    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.parent)
    View parentView;

    @BindView(R.id.black_cover)
    FrameLayout blackCover;

    @BindView(R.id.dare_members)
    ListView darememberlistView;

    @BindView(R.id.chat_list_view)
    ListView chatlistView;

    @BindView(R.id.active_dares)
    ListView activeDarelistView;

    @BindView(R.id.chat_et)
    EditText chatEt;

    @BindView(R.id.dare_members_ll)
    LinearLayout dareMembersLL;

    @BindView(R.id.active_dares_ll)
    LinearLayout activeDaresLL;

    @BindView(R.id.active_dares_btn)
    Button activeDaresBtn;

    @BindView(R.id.add_button)
    ImageView addView;

    @BindView(R.id.second_image)
    ImageView secondImageView;

    @BindView(R.id.active_arrow)
    ImageView activeArrow;

    @BindView(R.id.members_header)
    TextView membersHeader;

    @BindView(R.id.active_indicator)
    CircleView indicator;

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    /**
     * Read once in onCreate. Its id decides "you" wording, excludes the user from the members
     * panel and drives turn detection.
     */
    UserDto user;

    private MembersAdapter membersAdapter;
    private ChatAdapter chatAdapter;
    private DaresAdapter dareAdapter;
    /**
     * Created on the main thread with the activity, so timer ticks posted through it change dares
     * and the adapter on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only while the active dares panel is open. It ticks once a second to count down
     * expiration times.
     */
    private Timer timer;
    /**
     * Registered in onResume and unregistered in onPause, so pushed events are applied only while
     * the screen is in the foreground.
     */
    private BroadcastReceiver socketReceiver;

    /**
     * Backs the dares adapter. setGroup rebuilds it with the user's own dares first, newest update
     * first, followed by everyone else's dares. It holds the same DareDto objects as
     * group.mActiveContracts.
     */
    private List<DareDto> activeDares = new ArrayList<DareDto>();

    /**
     * Memberships of everyone except the current user. While it is empty the members panel cannot
     * open.
     */
    private List<GroupMembershipDto> members = new ArrayList<GroupMembershipDto>();

    /**
     * The list the chat adapter displays. showMessages replaces its contents, while the receiver
     * and sendChat also append to it directly.
     */
    private List<DareChatItem> messages = new ArrayList<DareChatItem>();
    /**
     * Source lists that showMessages merges, holding items from active dares, completed dares and
     * chat. setGroup clears all three before refilling them.
     */
    private List<DareChatItem> activeMessages = new ArrayList<DareChatItem>();
    private List<DareChatItem> completedMessages = new ArrayList<DareChatItem>();
    private List<DareChatItem> chatMessages = new ArrayList<DareChatItem>();

    /**
     * bgColors and fontColors are parallel arrays of nine entries each, so one index picks a
     * matching background and font. getNextColorIndex wraps on bgColors.length.
     */
    private static final Integer[] bgColors = {R.color.greenBackground, R.color.yellowBackground, R.color.blueBackground, R.color.purpleBackground
            , R.color.redBackground, R.color.tealBackground, R.color.brownBackground, R.color.orangeBackground, R.color.grayBackground};

    private static final Integer[] fontColors = {R.color.greenFont, R.color.yellowFont, R.color.blueFont, R.color.purpleFont
            , R.color.redFont, R.color.tealFont, R.color.brownFont, R.color.orangeFont, R.color.grayFont};

    /**
     * At most one panel is open at a time, because opening either panel first closes the other.
     */
    private boolean activeOpen;
    private boolean membersOpen;

    /**
     * Maps a dare id to its color index so that a dare keeps its color each time setGroup
     * re-renders.
     */
    private Map<Long, Integer> idColorMap = new HashMap<Long, Integer>();

    /**
     * The group being rendered. Every setGroup call replaces it, and the receiver and loadMore
     * change its contract and message lists in place.
     */
    private GroupDto group;

    /**
     * Starts at -1 so that the first getNextColorIndex call returns 0.
     */
    private int colorIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // Views are bound before initViews, which reads and configures the bound fields.
        ButterKnife.bind(this);

        // Read before initViews, because the listeners and the title use user.mId.
        user = DoubleDogApplication.getCurrentUser();

        initViews();
    }

    /**
     * Builds the socket receiver and the three list adapters with their click handlers. It then
     * loads the group from the intent and finishes the activity when that extra is missing.
     */
    private void initViews() {
        secondImageView.setVisibility(View.VISIBLE);

        // Handles pushed events for this group only. Chat events append straight to messages
        // without re-sorting. Dare events edit the group's contract lists and then re-render
        // everything through setGroup.
        socketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventDto event = (EventDto) intent.getSerializableExtra("event");

                Log.e("Rowan", "recieved new chat message = " + new Gson().toJson(event));

                // Events that belong to any other group are dropped.
                if (event.mGroupId != group.mId)
                    return;

                if (AppConst.EVENT_CHAT.equals(event.mEntityType)) {
                    ChatDto chatDto = (ChatDto) event.mEntity;
                    // Also stored in group.mMessages so that the next setGroup pass, through
                    // drawChat, keeps the message.
                    group.mMessages.add(chatDto);

                    DareChatItem item = new DareChatItem();
                    item.mChat = true;
                    item.mMessage = chatDto.mMessage;
                    item.mAvatarUrl = chatDto.mAvatarUrl;
                    item.mFullName = chatDto.mFullName;
                    item.mCurrentUser = chatDto.mUserId == user.mId;
                    item.mUserId = chatDto.mUserId;
                    // mCreatedDate is parsed as a long and used as the sort key. A non-numeric
                    // string throws NumberFormatException.
                    item.mDate = Long.parseLong(chatDto.mCreatedDate);

                    // Appended at the end without sorting, on the assumption that a pushed message
                    // is the newest one.
                    messages.add(item);

                    chatAdapter.notifyDataSetChanged();
                }
                else if (AppConst.EVENT_DARE.equals(event.mEntityType)) {
                    DareDto dare = (DareDto) event.mEntity;
                    // An ADD event gives the new dare the next color and appends it to the active
                    // list. Any other event replaces the stored dare that has the same id and
                    // keeps that dare's colors. When the dare is no longer active it moves to the
                    // completed list. An unmatched id changes nothing apart from the re-render.
                    if ("ADD".equals(event.mEventType)) {
                        int colorIndex = getNextColorIndex();
                        dare.mBgColor = bgColors[colorIndex];
                        dare.mFontColor = fontColors[colorIndex];

                        group.mActiveContracts.add(dare);
                    } else {
                        boolean active = dare.isActive();
                        for (int i = 0; i < group.mActiveContracts.size(); i++) {
                            DareDto storedDare = group.mActiveContracts.get(i);
                            if (storedDare.mId == event.mEntityId) {
                                dare.mBgColor = storedDare.mBgColor;
                                dare.mFontColor = storedDare.mFontColor;

                                if (active)
                                    group.mActiveContracts.set(i, dare);
                                else {
                                    group.mCompletedContracts.add(dare);
                                    // The dare is removed after it is copied to completed, and the
                                    // loop breaks right away, so the index shift does not matter.
                                    group.mActiveContracts.remove(i);
                                }

                                break;
                            }
                        }
                    }

                    // Rebuilds the members, the active dares and every timeline item from the
                    // updated group.
                    setGroup(group);
                }
            }
        };

        secondImageView.setImageResource(R.drawable.more_dots);

        // Pull-to-refresh pages in older dares. loadMore stops the spinner on every path it takes.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore();
            }
        });

        chatAdapter = new ChatAdapter(this, messages);
        chatlistView.setAdapter(chatAdapter);
        chatlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only dare items open anything. Chat items built in this class never set mDareId.
                // The matching DareDto is looked up first among active and then among completed
                // contracts.
                DareChatItem item = messages.get(position);
                if (item.mDareId > 0) {
                    if (group == null)
                        return;

                    for (DareDto dare : group.mActiveContracts) {
                        if (dare.mId == item.mDareId) {
                            goToDare(dare);
                            return;
                        }
                    }

                    for (DareDto dare : group.mCompletedContracts) {
                        if (dare.mId == item.mDareId) {
                            goToDare(dare);
                            return;
                        }
                    }
                }
            }
        });

        // The adapter receives the current user's id, presumably to mark the user's own dares.
        dareAdapter = new DaresAdapter(this, activeDares, DoubleDogApplication.getCurrentUser().mId);
        activeDarelistView.setAdapter(dareAdapter);
        activeDarelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes activeDares, which is the same order the adapter shows.
                    goToDare(activeDares.get(position));
            }
        });

        membersAdapter = new MembersAdapter(this, members);
        darememberlistView.setAdapter(membersAdapter);
        // Tapping a member opens NewDareActivity with this group and that user already filled in,
        // then closes the panel.
        darememberlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupActivity.this, NewDareActivity.class);
                intent.putExtra(AppConst.GROUP_ID, group.mId);
                intent.putExtra(AppConst.USER, members.get(position).mUser);
                startActivity(intent);

                toggleDareMembers();
            }
        });

        // Without a group extra the screen finishes. A group without a name gets its title from
        // getNameFromGroupMembers, given the current user's id.
        group = (GroupDto) getIntent().getSerializableExtra(AppConst.GROUP);
        if (group != null) {
            if (TextUtils.isEmpty(group.mName)) {
                String name = group.getNameFromGroupMembers(user.mId);
                titleView.setText(name);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Renders the cached group at once, then replaces it with the server copy when that copy
        // arrives.
        super.onResume();

        setGroup(group);

        loadGroup();

        markRead();

        // Closes the active dares panel if it was left open, which also cancels its countdown
        // timer.
        if (activeOpen)
            toggleActiveDares();

        LocalBroadcastManager.getInstance(this).registerReceiver(socketReceiver, new IntentFilter("socketBroadcast"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(socketReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The countdown of an active dares panel still open at leaving stops with the screen.
        if (timer != null)
            timer.cancel();
    }

    /**
     * The add button and the members header both toggle the members panel. The active dares button
     * and the black cover toggle the dares panel, so tapping the cover closes it. second_image
     * opens a two-item options dialog.
     */
    @OnClick({R.id.add_button, R.id.members_header, R.id.active_dares_btn, R.id.black_cover, R.id.enter_chat, R.id.second_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_button:
            case R.id.members_header:
                toggleDareMembers();
                break;

            case R.id.active_dares_btn:
            case R.id.black_cover:
                toggleActiveDares();
                break;

            case R.id.enter_chat:
                sendChat();

                break;

            case R.id.second_image:
                if (group != null) {
                    boolean muted = group.mMuted;
                    // Item 0 always leaves the group. Item 1 toggles mute, and its label follows
                    // the current local flag.
                    String[] items = {"Leave Group", muted ? "Unmute Group" : "Mute Group"};
                    new AlertDialog.Builder(this)
                            .setTitle("Group Options")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0)
                                        showLeaveGroupDialog();
                                    else
                                        toggleMute();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }

                break;
        }
    }

    /**
     * Shows the message at once as the current user's item, then posts it. The server response is
     * only used to tell the user that the message was not sent.
     */
    private void sendChat() {
        // Focus is cleared first, and then the keyboard is hidden for whichever view still holds
        // focus.
        chatEt.clearFocus();
        View view = this.getCurrentFocus();
        if (view != null) {
            CommonUtils.hideSoftkeyboard(this, view);
        }

        String message = chatEt.getText().toString();
        // Only an empty field sends nothing. Whitespace-only text passes TextUtils.isEmpty and is
        // sent.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        chatEt.setText("");

        DareChatItem dareChatItem = new DareChatItem();
        dareChatItem.mMessage = message;
        dareChatItem.mChat = true;
        dareChatItem.mCurrentUser = true;
        dareChatItem.mDate = new Date().getTime();
        dareChatItem.mAvatarUrl = user.mAvatarUrl;
        dareChatItem.mFullName = user.mFullName;
        // Added to messages so it shows at once, and to chatMessages so that a showMessages call
        // without a new setGroup keeps it.
        messages.add(dareChatItem);
        chatMessages.add(dareChatItem);

        chatAdapter.notifyDataSetChanged();

        // The first active contract's id is attached if there is one, otherwise the first
        // completed contract's id, otherwise none.
        Long contractId = null;
        if (group.mActiveContracts != null && !group.mActiveContracts.isEmpty())
            contractId = group.mActiveContracts.get(0).mId;
        else if (group.mCompletedContracts != null && !group.mCompletedContracts.isEmpty())
            contractId = group.mCompletedContracts.get(0).mId;

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("message", message);
        if (contractId != null)
            body.put("contractId", contractId);

        // When offline, the local item stays visible but nothing is sent, and only an alert is
        // shown.
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.GROUP_REST.sendChat(group.mId, body).enqueue(new Callback<ChatDto>() {
                @Override
                public void onResponse(Call<ChatDto> call, Response<ChatDto> response) {
                    if (!response.isSuccessful())
                        CommonUtils.showToastmessage("Failed to send message");
                }

                @Override
                public void onFailure(Call<ChatDto> call, Throwable t) {
                    CommonUtils.showToastmessage("Failed to send message");
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Opening needs at least one member, while closing is always allowed. Opening closes the dares
     * panel first. The height is animated from 0 to half of the parent's measured height over 500
     * ms; for example a 1600 px parent gives 0 to 800 px.
     */
    private void toggleDareMembers() {
        if (membersOpen == false && members.isEmpty())
            return;

        membersOpen = !membersOpen;

        if (membersOpen) {
            if (activeOpen)
                toggleActiveDares();

            dareMembersLL.setVisibility(View.VISIBLE);

            ValueAnimator anim = ValueAnimator.ofInt(0, parentView.getMeasuredHeight() / 2);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = dareMembersLL.getLayoutParams();
                    layoutParams.height = val;

                    dareMembersLL.setLayoutParams(layoutParams);
                }
            });
            anim.setDuration(500);
            anim.start();
        } else

        {
            ValueAnimator anim = ValueAnimator.ofInt(parentView.getMeasuredHeight() / 2, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = dareMembersLL.getLayoutParams();
                    layoutParams.height = val;

                    dareMembersLL.setLayoutParams(layoutParams);

                    // The panel is hidden only on the frame that reaches height 0, after the
                    // collapse has finished.
                    if (val == 0)
                        dareMembersLL.setVisibility(View.GONE);
                }
            });
            anim.setDuration(500);
            anim.start();
        }

    }

    /**
     * Works like toggleDareMembers but also shows the black cover and flips the arrow. Opening
     * starts a one-second timer that runs on a background thread and posts each tick to handler.
     * Closing cancels that timer.
     */
    private void toggleActiveDares() {
        if (activeOpen == false && activeDares.isEmpty())
            return;

        activeOpen = !activeOpen;

        if (activeOpen) {
            if (membersOpen)
                toggleDareMembers();

            blackCover.setVisibility(View.VISIBLE);

            activeDaresLL.setVisibility(View.VISIBLE);
            activeArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));

            ValueAnimator anim = ValueAnimator.ofInt(0, parentView.getMeasuredHeight() / 2);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = activeDaresLL.getLayoutParams();
                    layoutParams.height = val;

                    activeDaresLL.setLayoutParams(layoutParams);
                }

            });
            anim.setDuration(500);
            anim.start();

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Each tick takes one from every positive mExpirationTime, and the
                            // value never goes below zero. activeDares holds these same objects,
                            // so the adapter shows the countdown.
                            for (DareDto dare : group.mActiveContracts) {
                                if (dare.mExpirationTime > 0)
                                    dare.mExpirationTime--;
                            }

                            dareAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }, 0, 1000);
        } else

        {
            activeArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));

            ValueAnimator anim = ValueAnimator.ofInt(parentView.getMeasuredHeight() / 2, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = activeDaresLL.getLayoutParams();
                    layoutParams.height = val;

                    activeDaresLL.setLayoutParams(layoutParams);

                    if (val == 0) {
                        activeDaresLL.setVisibility(View.GONE);
                        // The cover is hidden together with the panel once the collapse reaches 0.
                        blackCover.setVisibility(View.GONE);
                    }
                }
            });
            anim.setDuration(500);
            anim.start();

            // The timer is non-null here, because the only way to open the panel creates it.
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Holds the title, message, cancel and ok views of the dialog_default layout. The constructor
     * binds them, so it must run after the dialog's setContentView.
     */
    public class DialogViewHolder {
        @BindView(R.id.title)
        TextView titleView;

        @BindView(R.id.message)
        TextView messageView;

        @BindView(R.id.cancel)
        TextView cancelView;

        @BindView(R.id.ok)
        TextView okView;

        public DialogViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Refuses when the user is initiator or partner in any active dare. Otherwise it shows a
     * transparent, undimmed, untitled dialog that back and outside taps cannot dismiss, so only
     * its two buttons close it.
     */
    private void showLeaveGroupDialog() {
        if (isFinishing())
            return;

        for (DareDto dare : group.mActiveContracts) {
            if (dare.mInitiatorId == user.mId || dare.mPartnerId == user.mId) {
                CommonUtils.showToastmessage("Cannot leave group with an active dare");
                return;
            }
        }

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Android requires requestWindowFeature to run before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);

        DialogViewHolder holder = new DialogViewHolder(dialog);
        holder.titleView.setText(getResources().getString(R.string.leave_group));
        holder.messageView.setText(getResources().getString(R.string.leave_group_message));
        holder.okView.setText(getResources().getString(R.string.yes));
        holder.cancelView.setText(getResources().getString(R.string.no));

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        holder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the request, so the dialog is already gone when
                // the network result arrives.
                leaveGroup();
            }
        });

        dialog.show();
    }

    /**
     * The activity finishes only after a successful response. A failed response or failed call
     * shows a toast, and offline shows an alert.
     */
    private void leaveGroup() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.GROUP_REST.leaveGroup(group.mId).enqueue(new IndicatorCallback<Void>(this) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        finish();
                    } else {
                        CommonUtils.showToastmessage("Failed to leave group");
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                    CommonUtils.showToastmessage("Failed to leave group");
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Sends mute or unmute according to the local flag. The flag flips only after a successful
     * response, and a failure leaves it unchanged without a message.
     */
    private void toggleMute() {
        boolean muted = group.mMuted;
        if (CommonUtils.isOnline()) {
            if (!muted)
                RetrofitSingleton.GROUP_REST.muteGroup(group.mId).enqueue(new IndicatorCallback<Void>(this) {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful())
                            group.mMuted = true;
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
            else
                RetrofitSingleton.GROUP_REST.unmuteGroup(group.mId).enqueue(new IndicatorCallback<Void>(this) {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful())
                            group.mMuted = false;
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Runs only while the group is unread. The flag is cleared locally right after sending,
     * without waiting for the result, so later onResume calls do not send again. Both outcomes of
     * the request are ignored.
     */
    private void markRead() {
        if (group.mUnread) {
            RetrofitSingleton.GROUP_REST.markRead(group.mId).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });

            group.mUnread = false;
        }
    }

    /**
     * Central render step. It stores the group, clears the members and the three source lists,
     * refills them from the group, updates the button text and indicator, and finally merges
     * everything through showMessages. It does nothing once the activity is finishing. A null
     * group leaves the lists empty and returns before any adapter is notified.
     */
    private void setGroup(GroupDto group) {
        if (isFinishing())
            return;

        this.group = group;


        activeMessages.clear();
        completedMessages.clear();
        chatMessages.clear();

        members.clear();

        if (group == null)
            return;

        for (GroupMembershipDto membership : group.mMemberships) {
            // The current user never appears in the members panel.
            if (membership.mUserId != user.mId)
                members.add(membership);
        }

        membersAdapter.notifyDataSetChanged();

        int active = group.mActiveContracts.size();
        // For example, three active dares put " (3)" into the active_dares text, and zero puts in
        // an empty suffix.
        activeDaresBtn.setText(String.format(getString(R.string.active_dares), active > 0 ? " (" + active + ")" : ""));

        // Once hidden, the add button is never made visible again here.
        if (!group.mJoinable) {
            addView.setVisibility(View.GONE);
        }


        // Becomes true when any of the user's own active dares reports isYourTurn for them.
        boolean yourTurn = false;
        List<DareDto> yourDares = new ArrayList<DareDto>();
        List<DareDto> otherDares = new ArrayList<DareDto>();
        for (DareDto dare : group.mActiveContracts) {
            if (dare.mInitiatorId == user.mId || dare.mPartnerId == user.mId) {
                yourDares.add(dare);

                if (yourTurn || dare.isYourTurn(user.mId)) {
                    yourTurn = true;
                }
            } else {
                otherDares.add(dare);
            }

            // A dare that already has a mapped index reuses it; an unseen dare takes the next
            // index and records it.
            Integer colorIndex = idColorMap.get(dare.mId);
            if (colorIndex != null) {
                dare.mBgColor = bgColors[colorIndex];
                dare.mFontColor = fontColors[colorIndex];
            } else {
                int index = getNextColorIndex();
                dare.mBgColor = bgColors[index];
                dare.mFontColor = fontColors[index];

                idColorMap.put(dare.mId, index);
            }

            drawDare(dare, activeMessages);
        }

        // The user's dares are sorted with the newest mUpdatedDate first, parsing each value as a
        // long.
        Collections.sort(yourDares, new Comparator<DareDto>() {
            @Override
            public int compare(DareDto l, DareDto r) {
                if (Long.parseLong(r.mUpdatedDate) > Long.parseLong(l.mUpdatedDate))
                    return 1;
                else if (Long.parseLong(r.mUpdatedDate) < Long.parseLong(l.mUpdatedDate))
                    return -1;
                else
                    return 0;
            }
        });

        activeDares.clear();
        activeDares.addAll(yourDares);
        activeDares.addAll(otherDares);
        dareAdapter.notifyDataSetChanged();

        // The indicator shows only when the user takes part in an active dare. It is teal when at
        // least one of those dares is the user's turn and gray otherwise.
        indicator.setVisibility(!yourDares.isEmpty() ? View.VISIBLE : View.GONE);
        indicator.setColor(yourTurn ? "#5ae0d7" : "#aaaaaa");

        for (DareDto dare : group.mCompletedContracts) {
            Integer colorIndex = idColorMap.get(dare.mId);
            if (colorIndex != null) {
                dare.mBgColor = bgColors[colorIndex];
                dare.mFontColor = fontColors[colorIndex];
            } else {
                int index = getNextColorIndex();
                dare.mBgColor = bgColors[index];
                dare.mFontColor = fontColors[index];

                idColorMap.put(dare.mId, index);
            }

            drawDare(dare, completedMessages);
        }

        drawChat();

        showMessages();
    }

    /**
     * Appends one chat item per message to chatMessages without clearing it first. setGroup and
     * loadChat clear the list before calling this method.
     */
    private void drawChat() {
        for (ChatDto chatDto : group.mMessages) {
            DareChatItem item = new DareChatItem();
            item.mChat = true;
            item.mMessage = chatDto.mMessage;
            item.mAvatarUrl = chatDto.mAvatarUrl;
            item.mFullName = chatDto.mFullName;
            item.mCurrentUser = chatDto.mUserId == user.mId;
            item.mUserId = chatDto.mUserId;
            item.mDate = Long.parseLong(chatDto.mCreatedDate);

            chatMessages.add(item);
        }
    }

    /**
     * Turns one dare into timeline items: a header, one item per completed task in order, and then
     * either a cancellation or a payment item. Names become "You"/"you" when the user is the party
     * concerned and first names otherwise. Every item carries the dare's colors and id.
     */
    private void drawDare(DareDto dare, List<DareChatItem> list) {
        boolean isRoulette = dare.isRoulette();
        long initiatorId = dare.mInitiatorId;
        // A roulette dare uses partner id 0 and the label "Dare Roulette" and never reads
        // dare.mPartner.
        long partnerId = isRoulette ? 0 : dare.mPartnerId;

        String initiatorName = dare.mInitiator.getFirstName();
        String partnerName = isRoulette ? "Dare Roulette" : dare.mPartner.getFirstName();

        boolean youAreInitiator = initiatorId == user.mId;
        boolean youArePartner = partnerId == user.mId;

        String cancelReason = dare.mCancelReason;
        boolean isCancelled = !TextUtils.isEmpty(cancelReason);
        boolean isElite = dare.isElite();
        boolean isBot = DareUtils.isBotInitiated(dare, DoubleDogApplication.getCurrentUser().mAppData.mBotIds);

        DareChatItem chatItem = new DareChatItem();

        // The roulette initiator, the partner and everyone else each get different header wording.
        // The header is dated at the dare's creation time.
        if (isRoulette && youAreInitiator)
            chatItem.mMessage = "Your dare roulette was sent! Hold tight.";
        else if (youArePartner)
            chatItem.mMessage = "YOU GOT A NEW DARE!";
        else
            chatItem.mMessage = String.format("%1$s dared %2$s", youAreInitiator ? "You" : initiatorName
                    , youArePartner ? "you" : partnerName);
        chatItem.mDate = Long.parseLong(dare.mCreatedDate);
        chatItem.mBgColor = dare.mBgColor;
        chatItem.mFontColor = dare.mFontColor;
        chatItem.mDareId = dare.mId;
        list.add(chatItem);

        // set once the partner double dared; a rejected trial then adds no automatic double dare
        boolean addTrialItem = false;
        // Set when the partner ignored the dare. A dare that ended afterwards then gets no payment
        // item.
        boolean ignoredDare = false;
        if (dare.mCompletedTasks != null) {
            for (TaskDto completedTask : dare.mCompletedTasks) {
                String formKey = completedTask.mFormKey;
                DareChatItem item = new DareChatItem();
                DareChatItem trialItem = null;
                item.mBgColor = dare.mBgColor;
                item.mFontColor = dare.mFontColor;
                item.mDareId = dare.mId;

                // A task with an assignee records that sender. Assignee id 1 marks a system user,
                // whose message gets " (auto)" appended further down.
                if (completedTask.mAssignedId > 0) {
                    item.mCurrentUser = completedTask.mAssignedId == user.mId;
                    item.mUserId = completedTask.mAssignedId;
                    item.mSystemUser = item.mUserId == 1;
                } else {
                    item.mCurrentUser = false;
                }
                item.mDate = Long.parseLong(completedTask.mEndDate);

                if ("partnerView".equals(formKey)) {
                    if (!completedTask.mVariables.mView) {
                        // An ignore on a cancelled dare is skipped, because the cancellation item
                        // already covers it.
                        if (isCancelled)
                            continue;

                        item.mMessage = String.format("%1$s ignored a dare from %2$s", youArePartner ? "You" : partnerName
                                , youAreInitiator ? "you" : initiatorName);
                        ignoredDare = true;
                    } else {
                        item.mMessage = String.format("%1$s accepted a dare from %2$s to \"%3$s\"", youArePartner ? "You" : partnerName
                                , youAreInitiator ? "you" : initiatorName, dare.mName);
                    }
                } else if ("partnerTask".equals(formKey)) {
                    // A partnerTask without variables produces no item.
                    if (completedTask.mVariables == null)
                        continue;

                    if (completedTask.mVariables.mPerform) {
                        item.mDocument = dare.getDocument(completedTask.mVariables.mDocumentId);
                        item.mMessage = String.format("%1$s did %2$s dare", youArePartner ? "You" : partnerName
                                , youAreInitiator ? "your" : initiatorName + "'s");
                    } else {
                        item.mMessage = String.format("%1$s double dared %2$s", youArePartner ? "You" : partnerName
                                , youAreInitiator ? "you" : initiatorName);
                        addTrialItem = true;
                    }

                } else if ("partnerVerify".equals(formKey)) {
                    // A confirmed proof produces no item; only contests are shown.
                    if (completedTask.mVariables.mVerify)
                        continue;

                    item.mMessage = String.format("%1$s contested %2$s proof saying \"%3$s\"", youArePartner ? "You" : partnerName
                            , youAreInitiator ? "your" : initiatorName + "'s", completedTask.mVariables.mContestComment);
                } else if ("partnerContest".equals(formKey)) {
                    if (completedTask.mVariables.mPerform) {
                        item.mDocument = dare.getDocument(completedTask.mVariables.mDocumentId);
                        item.mMessage = String.format("%1$s redid %2$s dare", youArePartner ? "You" : partnerName
                                , youAreInitiator ? "your" : initiatorName + "'s");
                    } else if (completedTask.mVariables.mTrial) {
                        // Trials on bot-initiated dares are not shown.
                        if (isBot)
                            continue;

                        item.mMessage = String.format("%1$s sent a dare to trial", youArePartner ? "You" : partnerName);
                    } else {
                        item.mMessage = String.format("%1$s double dared %2$s", youArePartner ? "You" : partnerName
                                , youAreInitiator ? "you" : initiatorName);
                        addTrialItem = true;
                    }
                } else if ("initiatorTask".equals(formKey)) {
                    // Only a performed initiatorTask produces an item.
                    if (!completedTask.mVariables.mPerform)
                        continue;

                    item.mDocument = dare.getDocument(completedTask.mVariables.mDocumentId);
                    item.mMessage = String.format("%1$s did %2$s own dare", youAreInitiator ? "You" : initiatorName
                            , youAreInitiator ? "your" : "their");
                } else if ("initiatorVerify".equals(formKey)) {
                    if (completedTask.mVariables.mVerify)
                        continue;

                    // Contests by the initiator on bot-initiated dares are not shown.
                    if (isBot)
                        continue;

                    item.mMessage = String.format("%1$s contested %2$s proof saying \"%3$s\"", youAreInitiator ? "You" : initiatorName
                            , youArePartner ? "your" : partnerName + "'s", completedTask.mVariables.mContestComment);
                } else if ("initiatorContest".equals(formKey)) {
                    if (completedTask.mVariables.mPerform) {
                        item.mDocument = dare.getDocument(completedTask.mVariables.mDocumentId);
                        item.mMessage = String.format("%1$s redid %2$s dare", youAreInitiator ? "You" : initiatorName
                                , youArePartner ? "your" : partnerName + "'s");
                    } else if (completedTask.mVariables.mTrial) {
                        item.mMessage = String.format("%1$s sent a dare to trial", youAreInitiator ? "You" : initiatorName
                        );
                    } else {
                        // An initiator contest that is neither redone nor sent to trial produces
                        // no item.
                        continue;
                    }
                } else if ("publicVerify".equals(formKey)) {
                    // A rejected trial adds an automatic double-dare item unless the partner
                    // already double dared. That item is dated 1 ms after the verdict so it sorts
                    // right after it; for example an end of 1000 gives 1001.
                    boolean verify = completedTask.mVariables.mVerify;
                    if (verify) {
                        item.mMessage = "Proof confirmed in trial";
                    } else {
                        item.mMessage = "Proof rejected in trial";
                        if (!addTrialItem) {
                            trialItem = new DareChatItem();
                            trialItem.mBgColor = dare.mBgColor;
                            trialItem.mFontColor = dare.mFontColor;
                            trialItem.mMessage = String.format("%1$s double dared %2$s (auto)", youArePartner ? "You" : partnerName
                                    , youAreInitiator ? "you" : initiatorName
                            );
                            trialItem.mCurrentUser = false;
                            trialItem.mSystemUser = true;
                            trialItem.mDate = item.mDate + 1;
                            trialItem.mDareId = dare.mId;
                        }
                    }
                }

                if (item.mSystemUser)
                    item.mMessage += " (auto)";

                list.add(item);

                if (trialItem != null)
                    list.add(trialItem);
            }
        }

        // EXPIRED and Canceled each have their own wording. Any other reason is quoted at the end
        // of the message. The item is dated at the dare's end date.
        if (isCancelled) {
            DareChatItem cancelItem = new DareChatItem();
            cancelItem.mBgColor = dare.mBgColor;
            cancelItem.mFontColor = dare.mFontColor;
            cancelItem.mDareId = dare.mId;
            if ("EXPIRED".equals(cancelReason)) {
                if (isRoulette)
                    cancelItem.mMessage = "Your dare roulette has expired";
                else
                    cancelItem.mMessage = String.format("Dare between %1$s & %2$s has expired"
                            , youAreInitiator ? "you" : initiatorName, youArePartner ? "you" : partnerName);
            } else if ("Canceled".equals(cancelReason)) {
                if (isRoulette)
                    cancelItem.mMessage = "You canceled a dare roulette";
                else
                    cancelItem.mMessage = String.format("Dare between %1$s & %2$s was canceled"
                            , youAreInitiator ? "you" : initiatorName, youArePartner ? "you" : partnerName);
            } else {
                cancelItem.mMessage = String.format("Dare between %1$s & %2$s was canceled: %3$s"
                        , youAreInitiator ? "you" : initiatorName, youArePartner ? "you" : partnerName, cancelReason);
            }
            cancelItem.mDate = Long.parseLong(dare.mEndDate);
            list.add(cancelItem);
        } else if (!dare.isActive()) {
            if (ignoredDare)
                return;

            boolean payeeIsYou = user.mId == dare.mPayeeId;
            boolean payeeIsInitiator = dare.mPayeeId == dare.mInitiatorId;
            DareChatItem payItem = new DareChatItem();
            payItem.mBgColor = dare.mBgColor;
            payItem.mFontColor = dare.mFontColor;
            payItem.mDareId = dare.mId;
            payItem.mPayEvent = true;
            // The payment is dated at the end date or 1 ms after the list's last item, whichever
            // is later, so it sorts after this dare's other items. For example, an end of 5000 and
            // a last item at 5200 give 5201. The list is never empty here because the header was
            // added.
            payItem.mDate = Math.max(Long.parseLong(dare.mEndDate), list.get(list.size() - 1).mDate + 1);

            // For a party to the dare: if the user is the payee, the other party paid "you";
            // otherwise "You" paid the other party. Observers see the non-payee paying the payee.
            // mPayTotal is truncated to int, so 12.7 becomes "12 BONES", or "$12" for elite dares.
            if (youAreInitiator || youArePartner) {
                payItem.mMessage = String.format("%1$s paid %2$s %3$s%4$d%5$s"
                        , payeeIsYou ? payeeIsInitiator ? partnerName : initiatorName : "You"
                        , payeeIsYou ? "you" : youAreInitiator ? partnerName : initiatorName
                        , isElite ? "$" : ""
                        , (int) dare.mPayTotal
                        , isElite ? "" : " BONES");
            } else {
                payItem.mMessage = String.format("%1$s paid %2$s %3$s%4$d%5$s"
                        , payeeIsInitiator ? partnerName : initiatorName, payeeIsInitiator ? initiatorName : partnerName
                        , isElite ? "$" : ""
                        , (int) dare.mPayTotal
                        , isElite ? "" : " BONES");
            }

            list.add(payItem);
        }
    }

    /**
     * Merges the active, completed and chat items and sorts them by ascending mDate.
     * Collections.sort is stable, so ties keep that order. It then drops items older than the
     * user's membership mUpdatedDate. If anything was dropped, paging stops; for example 40 items
     * with 3 older ones show 37 and turn moreMessages off.
     */
    private void showMessages() {
        messages.clear();
        messages.addAll(activeMessages);
        messages.addAll(completedMessages);
        messages.addAll(chatMessages);

        Collections.sort(messages, new Comparator<DareChatItem>() {
            @Override
            public int compare(DareChatItem l, DareChatItem r) {
                if (l.mDate > r.mDate)
                    return 1;
                else if (l.mDate < r.mDate)
                    return -1;
                else
                    return 0;
            }
        });

        int size = messages.size();

        // Stays 0 when no membership matches the user, and then nothing is filtered.
        long latestClearTime = 0;
        for (GroupMembershipDto membership : group.mMemberships) {
            if (membership.mUserId == user.mId) {
                latestClearTime = Long.parseLong(membership.mUpdatedDate);
                break;
            }
        }

        List<DareChatItem> visibleMessages = new ArrayList<DareChatItem>();
        for (DareChatItem message : messages) {
            if (message.mDate >= latestClearTime) {
                visibleMessages.add(message);
            }
        }

        messages.clear();
        messages.addAll(visibleMessages);

        if (size != messages.size())
            moreMessages = false;

        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Cycles through 0 to 8 and then wraps, so the tenth new dare shares the first one's color.
     */
    private int getNextColorIndex() {
        colorIndex++;
        if (colorIndex >= bgColors.length)
            colorIndex = 0;

        return colorIndex;
    }

    /**
     * Passes 0 and the current contractIndex, which loadMore raises by CONTRACT_COUNT for each
     * loaded page. The result is rendered through setGroup unless the activity is finishing, and
     * failures are ignored.
     */
    private void loadGroup() {
        if (CommonUtils.isOnline()) {
            Log.e("Super", "group id = " + group.mId + "     " + contractIndex);

            RetrofitSingleton.GROUP_REST.getGroup(group.mId, 0, contractIndex).enqueue(new Callback<GroupDto>() {
                @Override
                public void onResponse(Call<GroupDto> call, Response<GroupDto> response) {
                    if (response.isSuccessful() && !isFinishing())
                        setGroup(response.body());
                }

                @Override
                public void onFailure(Call<GroupDto> call, Throwable t) {

                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Fetches chat from group.mStartDate and replaces group.mMessages and chatMessages with the
     * result. It then merges again without rebuilding any dare items.
     */
    private void loadChat() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.GROUP_REST.getChat(group.mId, group.mStartDate).enqueue(new Callback<List<ChatDto>>() {
                @Override
                public void onResponse(Call<List<ChatDto>> call, Response<List<ChatDto>> response) {
                    if (response.isSuccessful() && !isFinishing()) {
                        chatMessages.clear();
                        group.mMessages = response.body();
                        drawChat();
                        showMessages();
                    }
                }

                @Override
                public void onFailure(Call<List<ChatDto>> call, Throwable t) {

                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Cleared when a page comes back empty or when showMessages filters out items by clear time.
     */
    private boolean moreMessages = true;
    /**
     * Offset of the next page of dares. It starts equal to CONTRACT_COUNT.
     */
    private int contractIndex = 5;
    private static final int CONTRACT_COUNT = 5;

    /**
     * Returns true when paging is on and at least five completed dares are held, whether or not
     * the request could be sent. Otherwise it returns false. Every response path stops the refresh
     * spinner.
     */
    public boolean loadMore() {
        if (moreMessages && group.mCompletedContracts.size() >= CONTRACT_COUNT) {
            if (CommonUtils.isOnline()) {
                RetrofitSingleton.GROUP_REST.getDares(group.mId, contractIndex, CONTRACT_COUNT).enqueue(new Callback<List<DareDto>>() {
                    @Override
                    public void onResponse(Call<List<DareDto>> call, Response<List<DareDto>> response) {
                        swipe.setRefreshing(false);
                        if (response.isSuccessful() && !isFinishing()) {
                            // The offset advances on any successful response, before the
                            // empty-page check.
                            contractIndex += CONTRACT_COUNT;

                            List<DareDto> page = response.body();

                            // An empty page ends paging, leaves mStartDate unchanged and skips the
                            // chat reload.
                            if (page.isEmpty()) {
                                moreMessages = false;
                                return;
                            }

                            // Only dares not already held, compared by id, are appended. Each one
                            // gets the next color, which is recorded in idColorMap.
                            for (DareDto dare : page) {
                                boolean exists = false;
                                for (DareDto storedDare : group.mCompletedContracts) {
                                    if (storedDare.mId == dare.mId) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    int index = getNextColorIndex();
                                    dare.mBgColor = bgColors[index];
                                    dare.mFontColor = fontColors[index];

                                    idColorMap.put(dare.mId, index);

                                    group.mCompletedContracts.add(dare);
                                }
                            }

                            // All completed items are redrawn from the group; the active and chat
                            // items stay untouched.
                            completedMessages.clear();
                            for (DareDto dare : group.mCompletedContracts) {
                                drawDare(dare, completedMessages);
                            }

                            showMessages();


                            // Chat then loads from the group's creation date once paging has
                            // ended, or else from the creation date of the last completed contract
                            // in the list.
                            if (!moreMessages)
                                group.mStartDate = Long.parseLong(group.mCreatedDate);
                            else
                                group.mStartDate = Long.parseLong(group.mCompletedContracts.get(group.mCompletedContracts.size() - 1).mCreatedDate);

                            // Runs after mStartDate is set, because loadChat reads it.
                            loadChat();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DareDto>> call, Throwable t) {
                        swipe.setRefreshing(false);
                    }
                });
            } else {
                swipe.setRefreshing(false);
                CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            }
            return true;
        } else {
            swipe.setRefreshing(false);
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish of this screen, including the back key and leaving the group, uses the fade
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * When it is the user's turn and there is no current task or the task is partnerView, the dare
     * opens in UnlockActivity; every other case opens DareActivity. It is always started for
     * result with UNLOCK_REQUEST.
     */
    public void goToDare(DareDto dare) {
        Intent intent = null;

        if (dare.isYourTurn(DoubleDogApplication.getCurrentUser().mId)) {
            if (dare.mCurrentTask == null || "partnerView".equals(dare.mCurrentTask.mFormKey)) {
                intent = new Intent(this, UnlockActivity.class);
            } else {
                intent = new Intent(this, DareActivity.class);
            }
        } else {
            intent = new Intent(this, DareActivity.class);
        }

        intent.putExtra("dare", dare);
        startActivityForResult(intent, UNLOCK_REQUEST);
    }

    public void goToUser(UserDto userDto, Long groupId) {
        // A null user or the current user opens nothing.
        if (userDto == null || userDto.mId == DoubleDogApplication.getCurrentUser().mId)
            return;

        Intent intent = new Intent(this, OtherProfileActivity.class);
        intent.putExtra(AppConst.USER, userDto);
        intent.putExtra(AppConst.GROUP_ID, groupId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful result that carries a dare opens it again through goToDare, which picks the
        // screen based on that dare's turn state.
        if (resultCode == Activity.RESULT_OK && requestCode == UNLOCK_REQUEST) {
            DareDto dare = (DareDto) intent.getSerializableExtra("dare");
            if (dare != null) {
                goToDare(dare);
            }
        }
    }

    @Override
    public void finishAffinity() {
        super.finishAffinity();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes with the fade transition; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
