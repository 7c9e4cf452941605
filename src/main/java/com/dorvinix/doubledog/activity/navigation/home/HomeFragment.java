/*
 * Wires a scrolling home screen to the REST layer and to local broadcasts. onCreateView binds the
 * views and calls initViews, which registers the socket and user receivers, attaches adapters to
 * liveDtos and shares, and starts the first show and share requests; onDestroyView removes both
 * receivers. Socket events and loadShowList edit liveDtos and allLiveDtos in place and re-sort the
 * strip. loadShareList, loadMore, refresh and updateShare share loadedIndex, moreload and
 * currentCall to page through shares. Tapping a show runs gotoWatcher, which either opens the
 * watcher or leads through showJoinDialog and showgiveTipDialog to giveBones.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.live.LiveWatcherActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.customview.WrapGridLayoutManager;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.ShowDto;
import com.dorvinix.doubledog.model.ShowNameDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.BottomEndlessRecyclerScrollListener;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Home screen with a horizontal strip of other users' live shows, sorted by tips, and a two-column
 * grid of followed shares. Shares load in pages of INCREMENT. Live show changes arrive as local
 * broadcasts and are relayed to other listeners.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    /**
     * Page size for share requests and the step added to loadedIndex after each successful page;
     * with 15, requests start at offsets 0, 15, 30 and so on.
     */
    private static final int INCREMENT = 15;

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.livelistview)
    RecyclerView liveListView;

    @BindView(R.id.darelistview)
    RecyclerView dareListView;

    @BindView(R.id.bones_count)
    TextView bonesCountView;

    @BindView(R.id.play_value)
    TextView playValueView;

    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Offset sent with the next share request. It is reset to 0 on refresh or updateShare, and a
     * page fetched at offset 0 replaces the list instead of appending to it.
     */
    private int loadedIndex = 0;
    /**
     * Cleared when a share page comes back empty; while false, loadMore requests nothing until a
     * refresh or updateShare sets it back to true.
     */
    boolean moreload = true;

    /**
     * Shows in the horizontal strip: live shows not owned by the current user, re-sorted with
     * BONES_COMPARATOR after each change. This object is handed to the live adapter once and
     * afterwards only mutated in place, followed by notifyDataSetChanged.
     */
    ArrayList<ShowDto> liveDtos = new ArrayList<>();
    /**
     * Unlike liveDtos, this list also holds the current user's own shows and is never sorted;
     * replacements keep their old position.
     */
    public ArrayList<ShowDto> allLiveDtos = new ArrayList<>();
    /**
     * Shares accumulated page by page and shown by the grid adapter; it is cleared on refresh and
     * when a page at offset 0 arrives.
     */
    private ArrayList<ShareDto> shares = new ArrayList<>();
    SharePreviewListAdapter previewListAdapter;
    LiveListAdapter liveListAdapter;

    private BroadcastReceiver livesocketReceiver;
    private BroadcastReceiver userReceiver;

    /**
     * Refers to the last instance made by newInstance; a fragment created any other way is not
     * recorded here.
     */
    public static HomeFragment homeFragment;
    public static HomeFragment newInstance() {
        homeFragment = new HomeFragment();
        return homeFragment;
    }

    /**
     * The share request in flight, if any. loadShareList cancels it before starting another, so
     * only the newest page request is left running.
     */
    Call currentCall = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be bound before initViews, which reads them straight away.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews(){
        // Handles SHOW events from the live socket. ADD inserts the show, an UPDATE without an
        // owner removes it, and any other UPDATE replaces it. Each change is then re-broadcast as
        // liveaddedBroadcast, liveclosedBroadcast or liveupdatedBroadcast with the show attached,
        // and other entity or event types are ignored.
        livesocketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                try {
                    EventDto event = (EventDto) intent.getSerializableExtra("event");
                    if(event.mEntityType.equalsIgnoreCase("SHOW")) {
                        // The event's entity is serialised back to JSON and parsed again to turn
                        // it into a typed ShowDto.
                        Gson gson = new Gson();
                        String dtoJson = gson.toJson(event.mEntity);
                        ShowDto showDto = gson.fromJson(dtoJson, ShowDto.class);
                        Log.e("LivePlayer", "received data from pusher = " + showDto.mChannelname + "      " + event.mEventType);
                        if (event.mEventType.equalsIgnoreCase("ADD")) {
                            // addShowtoList first removes any entry with the same id, so a
                            // repeated ADD does not list the show twice.
                            addShowtoList(showDto);

                            Intent lintent = new Intent("liveaddedBroadcast");
                            lintent.putExtra("show", showDto);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(lintent);
                        }
                        else if (event.mEventType.equalsIgnoreCase("UPDATE") ) {
                            // An UPDATE whose owner is null is treated as the show closing.
                            if (showDto.mOwnerUser == null) {
                                removeShowfromList(showDto);

                                Intent lintent = new Intent("liveclosedBroadcast");
                                lintent.putExtra("show", showDto);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(lintent);
                            } else {
                                updateShow(showDto);

                                Intent lintent = new Intent("liveupdatedBroadcast");
                                lintent.putExtra("show", showDto);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(lintent);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    // Any exception, such as a missing event extra or a null field, is only
                    // printed, so the strip is left unchanged and nothing is relayed for that
                    // event.
                    ex.printStackTrace();
                }
            }
        };

        // Refreshes the balance labels on every userBroadcast, whatever the intent carries.
        userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                updateBones();
            }
        };

        updateBones();

        // The grid and its empty view both start hidden; the first share response decides which
        // one becomes visible.
        emptyView.setVisibility(View.GONE);
        dareListView.setVisibility(View.GONE);

        final LinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        liveListView.setLayoutManager(linearLayoutManager);
        liveListAdapter = new LiveListAdapter(liveDtos);
        liveListView.setAdapter(liveListAdapter);
        liveListAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = liveListView.getChildAdapterPosition(v);
                // getChildAdapterPosition gives -1 (NO_POSITION) for a view no longer in the
                // adapter, and the list may have shrunk since layout, so such taps are ignored.
                if(p < 0 || p >= liveDtos.size())
                    return;
                ShowDto showDto = liveDtos.get(p);
                gotoWatcher(showDto);
            }
        });

        // The show request and the share request below run independently; neither waits for the
        // other.
        loadShowList();

        final GridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getActivity(), 2);
        dareListView.setLayoutManager(gridLayoutManager);
        previewListAdapter = new SharePreviewListAdapter(shares, getActivity().getWindowManager());

        dareListView.setAdapter(previewListAdapter);

        // loadMore returns false once moreload is cleared, and true after queuing the next page.
        dareListView.addOnScrollListener(new BottomEndlessRecyclerScrollListener() {
            @Override
            public boolean onLoadMore() {
                return loadMore();
            }
        });

        loadShareList();

        // Both receivers are removed in onDestroyView, so each view creation pairs one
        // registration with one removal.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(livesocketReceiver,
                new IntentFilter("livesocketBroadcast"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userReceiver,
                new IntentFilter("userBroadcast"));

        // A refresh resets paging to offset 0, empties the grid and hides both views before
        // reloading. moreload is restored so paging works again after an earlier empty page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadedIndex = 0;
                shares.clear();
                moreload = true;
                emptyView.setVisibility(View.GONE);
                dareListView.setVisibility(View.GONE);
                previewListAdapter.notifyDataSetChanged();
                loadShareList();
            }
        });
    }

    /**
     * go_live opens NewDareActivity in live mode and shop opens ShopActivity; both fade in.
     */
    @OnClick({R.id.go_live, R.id.shop})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.go_live:
                gotoLive();
                break;
            case R.id.shop:
                Intent shopactivity = new Intent(getActivity(), ShopActivity.class);
                startActivity(shopactivity);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Reloads only when no shares are held, so a non-empty grid is not refreshed by this call.
     */
    public void updateShare()
    {
        if(shares.size() == 0)
        {
            loadedIndex = 0;
            moreload = true;
            emptyView.setVisibility(View.GONE);
            dareListView.setVisibility(View.GONE);
            loadShareList();
        }
    }

    /**
     * Shows the balance and the escrowed bones truncated to whole numbers by the int casts; for
     * example, a balance of 12.7 is displayed as 12.
     */
    public void updateBones() {
        bonesCountView.setText((int)DoubleDogApplication.getCurrentUser().getBalance(false) + "");
        playValueView.setText(String.format(getResources().getString(R.string.in_play), (int)DoubleDogApplication.getCurrentUser().mEscrows.mBones));
    }

    /**
     * Returns false without loading once an empty page has ended paging; otherwise it queues the
     * next page at loadedIndex.
     */
    private boolean loadMore() {
        if(!moreload)
            return false;

        loadShareList();
        return true;
    }

    /**
     * Every resume enqueues a cancel-all request and then a close-all request, without waiting for
     * either; their responses are not inspected here.
     */
    @Override
    public void onResume() {
        super.onResume();

        closeAllShow(true);
        closeAllShow(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(livesocketReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userReceiver);
    }

    /**
     * Opens NewDareActivity with the IS_LIVE extra set to true.
     */
    private void gotoLive() {
        Intent newDareActivity = new Intent(getActivity(), NewDareActivity.class);
        newDareActivity.putExtra(AppConst.IS_LIVE, true);
        startActivity(newDareActivity);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * If offline, only an alert is shown. Otherwise the server is asked about the show with
     * checkShow: a true body opens LiveWatcherActivity with the show, and false offers the
     * tip-to-join dialog. An unsuccessful response or a failure leaves things to
     * IndicatorCallback.
     */
    private void gotoWatcher(final ShowDto showDto) {
        if(! CommonUtils.isOnline()) {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
            return;
        }
        RetrofitSingleton.SHOW_REST.checkShow(showDto.mId).enqueue(new IndicatorCallback<Boolean>(getActivity(), false) {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    if (response.body()) {
                        // The answer can arrive after the fragment is detached, when starting an
                        // activity from it would throw.
                        if(isAdded()) {
                            Intent liveWatcherActivity = new Intent(getContext(), LiveWatcherActivity.class);
                            liveWatcherActivity.putExtra("show", showDto);
                            startActivity(liveWatcherActivity);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else {
                        showJoinDialog(showDto);
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * forcecancel selects cancelAllShow, otherwise closeAllShow is used; the callback only defers
     * to IndicatorCallback.
     */
    private void closeAllShow(boolean forcecancel){
        Call<Void> listcall = null;
        if(forcecancel)
            listcall = RetrofitSingleton.SHOW_REST.cancelAllShow();
        else
            listcall = RetrofitSingleton.SHOW_REST.closeAllShow();
        if(listcall != null) {
            listcall.enqueue(new IndicatorCallback<Void>(getActivity(), false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }
    }

    /**
     * Replaces the entry with the same id at its old index in each list. liveDtos is re-sorted
     * because the new copy may carry different tip totals, while allLiveDtos keeps its order. A
     * show not already listed is not added.
     */
    private void updateShow(ShowDto showDto){
        for(int i = 0; i < liveDtos.size(); i ++){
            ShowDto listedShow = liveDtos.get(i);
            if(showDto.mId == listedShow.mId) {
                liveDtos.remove(i);
                liveDtos.add(i, showDto);
                Collections.sort(liveDtos, BONES_COMPARATOR);
                liveListAdapter.notifyDataSetChanged();
                break;
            }
        }
        for(int i = 0; i < allLiveDtos.size(); i ++){
            ShowDto listedShow = allLiveDtos.get(i);
            if(showDto.mId == listedShow.mId) {
                allLiveDtos.remove(i);
                allLiveDtos.add(i, showDto);
                break;
            }
        }
    }

    private void addShowtoList(ShowDto showDto){
        removeShowfromList(showDto);
        // The current user's own shows go only into allLiveDtos, the same filter loadShowList
        // applies.
        if(showDto.mOwnerUser.mId != DoubleDogApplication.getCurrentUser().mId)
            liveDtos.add(showDto);
        allLiveDtos.add(showDto);
        Collections.sort(liveDtos, BONES_COMPARATOR);
        liveListAdapter.notifyDataSetChanged();
    }

    /**
     * Orders shows by total tips, highest first. For example, a 40-tip lhs against a 10-tip rhs
     * gives 10 - 40 = -30, so the 40-tip show comes first. Equal totals give 0, and
     * Collections.sort is stable, so such shows keep their previous relative order.
     */
    public Comparator<ShowDto> BONES_COMPARATOR = new Comparator<ShowDto>() {
        @Override
        public int compare(ShowDto lhs, ShowDto rhs) {
            return getBonesofShow(rhs) - getBonesofShow(lhs);
        }
    };

    /**
     * Removes the first entry matching the show's id from each list and refreshes the strip; a
     * show that is not listed leaves both lists unchanged.
     */
    private void removeShowfromList(ShowDto showDto){
        for(int i = 0; i < liveDtos.size(); i ++){
            ShowDto listedShow = liveDtos.get(i);
            if(showDto.mId == listedShow.mId) {
                liveDtos.remove(i);
                Collections.sort(liveDtos, BONES_COMPARATOR);
                liveListAdapter.notifyDataSetChanged();
                break;
            }
        }
        for(int i = 0; i < allLiveDtos.size(); i ++){
            ShowDto listedShow = allLiveDtos.get(i);
            if(showDto.mId == listedShow.mId) {
                allLiveDtos.remove(i);
                break;
            }
        }
    }

    private void showJoinDialog(final ShowDto showDto)
    {
        // A dialog cannot be attached to an activity that is going away, nor shown once the
        // fragment is detached.
        if(!isAdded() || getActivity().isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        // Removing the dialog's own background and clearing FLAG_DIM_BEHIND leaves only the
        // layout's drawing visible, without darkening the screen behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // requestWindowFeature must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the dialog not cancelable, back presses and outside taps do not close it; only the
        // two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);
        // The holder looks its views up by id in the dialog, so setContentView must come first.
        DefaultDialogHolder holder = new DefaultDialogHolder(dialog);
        holder.titleView.setText(getResources().getString(R.string.dareinprogress));
        holder.okView.setText(getResources().getString(R.string.ok));
        holder.cancelView.setText(getResources().getString(R.string.cancel));
        holder.messageView.setText(getResources().getString(R.string.tiptojoin));
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        holder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming leads on to the tip picker for the same show.
                showgiveTipDialog(showDto);
            }
        });
        dialog.show();
    }

    /**
     * A bottom-anchored tip picker without a subtitle. Each of the five amount buttons dismisses
     * it and tips that many bones, and cancel only dismisses it.
     */
    private void showgiveTipDialog(final ShowDto showDto) {
        if(getActivity().isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the picker to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_tips);
        TipDialogHolder holder = new TipDialogHolder(dialog);
        holder.titleView.setText(getResources().getString(R.string.tiptojoin1));
        holder.subTitleView.setVisibility(View.GONE);
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        holder.tip100View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                giveBones(showDto, 100);
            }
        });
        holder.tip50View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                giveBones(showDto, 50);
            }
        });
        holder.tip25View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                giveBones(showDto, 25);
            }
        });
        holder.tip10View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                giveBones(showDto, 10);
            }
        });
        holder.tip5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                giveBones(showDto, 5);
            }
        });
        dialog.show();
    }

    /**
     * Checks funds, finds the show name to tip, then posts the tip; on success it reloads the user
     * and opens the watcher. If funds are short it opens PurchaseActivity instead. For example, 20
     * available plus an onboarding value of 10, for a user without a contract, gives 30: enough
     * for a 25 tip but not for 50.
     */
    private void giveBones(final ShowDto showDto, final int giveBones) {
        final UserDto currentUser = DoubleDogApplication.getCurrentUser();
        int availableFunds = currentUser.getAvailableFunds(false);
        // Users who have not created a contract also count their onboarding task value, truncated
        // to int.
        if(! currentUser.mCreatedContract)
            availableFunds += (int)currentUser.mAppData.mOnboardingTaskValue;

        if(availableFunds < giveBones) {
            startActivity(new Intent(getActivity(), PurchaseActivity.class));
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            return;
        }
        // Without an active or accepted show name there is nothing to tip, so the tap is dropped
        // with no message.
        final ShowNameDto showName = getActiveOrAcceptedShow(showDto);
        if(showName == null)
            return;

        // The tip body names the amount, the target show name and the currency BONES; the show id
        // goes in the path.
        Map<String, Object> params = new HashMap<>();
        params.put("amount", giveBones);
        params.put("showNameId", showName.mId);
        params.put("currency", "BONES");

        RetrofitSingleton.SHOW_REST.tipShow(showDto.mId, params).enqueue(new IndicatorCallback<Void>(getActivity(), false) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                super.onResponse(call, response);

                if(response.isSuccessful()) {
                    // loadUser runs before the isAdded check, so it still happens when the
                    // fragment has been detached.
                    DoubleDogApplication.loadUser();
                    if(!isAdded())
                        return;

                    Intent liveWatcherActivity = new Intent(getContext(), LiveWatcherActivity.class);
                    liveWatcherActivity.putExtra("show", showDto);
                    startActivity(liveWatcherActivity);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Returns the first name whose status equals SHOW_ACTIVE or SHOW_ACCEPTED, ignoring case. It
     * returns null when the list is null or no name matches.
     */
    private ShowNameDto getActiveOrAcceptedShow(ShowDto showDto) {
        ShowNameDto showName;
        List<ShowNameDto> names = showDto.mShowNames;
        if (names == null)
            return null;
        for (int i = 0; i < names.size(); i++) {
            showName = names.get(i);
            if (showName.mStatus.equalsIgnoreCase(AppConst.SHOW_ACTIVE)
                    || showName.mStatus.equalsIgnoreCase(AppConst.SHOW_ACCEPTED)) {
                return showName;
            }
        }
        return null;
    }

    /**
     * Requests INCREMENT shares starting at loadedIndex. When offline it only shows an alert and
     * leaves the paging state untouched.
     */
    private void loadShareList() {
        if(! CommonUtils.isOnline()) {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
        else {
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }

            currentCall = RetrofitSingleton.SOCIAL_REST.getSharesFollowList(true, loadedIndex, INCREMENT);
            currentCall.enqueue(new IndicatorCallback<List<ShareDto>>(getContext(), false) {
                @Override
                public void onResponse(Call<List<ShareDto>> call, Response<List<ShareDto>> response) {
                    super.onResponse(call, response);
                    List<ShareDto> freshArray;

                    // Responses that arrive after the fragment is detached are dropped, so
                    // loadedIndex does not advance for them.
                    if (response.isSuccessful() && isAdded()) {
                        freshArray = response.body();
                        // An empty page ends paging. A page fetched at offset 0 replaces whatever
                        // shares holds instead of appending to it.
                        if (freshArray.isEmpty())
                            moreload = false;
                        if (loadedIndex == 0)
                            shares.clear();
                        shares.addAll(freshArray);
                        for(int i = 0; i < freshArray.size(); i ++)
                            Log.e("WangWang", "loaded index = " + loadedIndex + "    " + INCREMENT + "     " + freshArray.get(i).mId);
                        // The offset grows by INCREMENT whatever the page size; for example, pages
                        // at 0 and 15 leave it at 30.
                        loadedIndex += INCREMENT;
                        previewListAdapter.notifyDataSetChanged();
                        // Exactly one of the empty view and the grid is shown once any page has
                        // arrived.
                        if(shares.size() == 0)
                        {
                            emptyView.setVisibility(View.VISIBLE);
                            dareListView.setVisibility(View.GONE);
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                            dareListView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ShareDto>> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }
        // The refresh spinner stops as soon as the request is queued or the offline alert is
        // shown, not when the response arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds both show lists from the server. liveDtos gets every show not owned by the current
     * user, sorted by tips; allLiveDtos gets every show in server order.
     */
    private void loadShowList() {
        if(! CommonUtils.isOnline()) {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
        else {
            RetrofitSingleton.SHOW_REST.listShows().enqueue(new IndicatorCallback<List<ShowDto>>(getActivity(), false) {
                @Override
                public void onResponse(Call<List<ShowDto>> call, Response<List<ShowDto>> response) {
                    super.onResponse(call, response);

                    try {
                        if (response.isSuccessful()) {
                            List<ShowDto> freshArray = response.body();
                            if(!isAdded())
                                return;

                            liveDtos.clear();
                            allLiveDtos.clear();
                            for (int i = 0; i < freshArray.size(); i++) {
                                if(freshArray.get(i).mOwnerUser.mId != DoubleDogApplication.getCurrentUser().mId)
                                    liveDtos.add(freshArray.get(i));
                                allLiveDtos.add(freshArray.get(i));
                            }
                            if(liveListAdapter != null) {
                                Collections.sort(liveDtos, BONES_COMPARATOR);
                                liveListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<ShowDto>> call, Throwable t) {
                    super.onFailure(call, t);

                }
            });
        }
    }

    /**
     * Sums mTotalTip over all show names, and null or empty names count as 0. For example, names
     * tipped 5 and 20 give 25.
     */
    private int getBonesofShow(ShowDto showDto){
        int bones = 0;
        if(showDto.mShowNames == null || showDto.mShowNames.size() <= 0)
            return bones;
        for(int i = 0; i < showDto.mShowNames.size(); i ++){
            bones += showDto.mShowNames.get(i).mTotalTip;
        }
        return bones;
    }

    /**
     * Views of dialog_default. ButterKnife.bind fills them through
     * HomeFragment$DefaultDialogHolder_ViewBinding from the dialog's content, so the layout must
     * already be set.
     */
    public class DefaultDialogHolder {
        @BindView(R.id.title)
        TextView titleView;

        @BindView(R.id.message)
        TextView messageView;

        @BindView(R.id.divider)
        View dividerView;

        @BindView(R.id.cancel)
        TextView cancelView;

        @BindView(R.id.ok)
        TextView okView;

        public DefaultDialogHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Views of dialog_tips, filled through HomeFragment$TipDialogHolder_ViewBinding. All eight ids
     * are required, including sub_title, even though the picker hides it.
     */
    public class TipDialogHolder {
        @BindView(R.id.title)
        TextView titleView;

        @BindView(R.id.sub_title)
        TextView subTitleView;

        @BindView(R.id.tip_100)
        TextView tip100View;

        @BindView(R.id.tip_50)
        TextView tip50View;

        @BindView(R.id.tip_25)
        TextView tip25View;

        @BindView(R.id.tip_10)
        TextView tip10View;

        @BindView(R.id.tip_5)
        TextView tip5View;

        @BindView(R.id.cancel)
        TextView cancelView;

        public TipDialogHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * After detaching, Fragment's private mChildFragmentManager field is nulled by reflection, so
     * a later getChildFragmentManager call builds a new manager instead of reusing the old one. If
     * the field is missing or cannot be set, the failure is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
