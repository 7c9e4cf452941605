/*
 * Shows one ranked user's weekly stats in a dialog. newInstance stores the rank number, the
 * RankDto (as Serializable) and the title in arguments. onCreateView binds the views, and initView
 * reads the arguments back to fill the text fields, the RoundedStatsView counts and the avatar.
 * Without a RankDto the dialog still appears, but its views keep their layout defaults. The close
 * button is the only bound action, and it dismisses the dialog.
 */
package com.dorvinix.doubledog.activity.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.RoundedStatsView;
import com.dorvinix.doubledog.model.RankDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankStatsDialogFragment extends BaseDialogFragment {

    @BindView(R.id.profile_img)
    CircleImageView profileImg;
    @BindView(R.id.rounded_stats_view)
    RoundedStatsView statsView;
    @BindView(R.id.name_tv)
    TextView name;
    @BindView(R.id.points_last_week_tv)
    TextView pointsLastWeek;
    @BindView(R.id.rank)
    TextView rankTv;
    @BindView(R.id.rank_title)
    TextView rankTitle;

    /**
     * Read back from arguments in initView, falling back to 1 when absent.
     */
    private int rank;
    private RankDto rankDto;
    private String title;

    public static RankStatsDialogFragment newInstance(int rank, RankDto rankDto, String title) {
        Bundle bundle = new Bundle();
        RankStatsDialogFragment fragment = new RankStatsDialogFragment();
        bundle.putInt("rankInt", rank);
        bundle.putSerializable("rank", rankDto);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_stats_dialog, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Example: rank 3 with the title "Puppy" shows "#3" and calls setPuppy(true).
        rank = getArguments().getInt("rankInt", 1);
        rankDto = (RankDto) getArguments().getSerializable("rank");
        title = getArguments().getString("title");
        if (rankDto != null) {

            rankTitle.setText(title);
            rankTv.setText("#" + rank);

            pointsLastWeek.setText("+" + rankDto.mTotal + " points last week");
            // Each count is narrowed with an int cast before it is handed to the stats view.
            statsView.setClones((int) rankDto.mCopyCount);
            statsView.setDares((int) rankDto.mInitiatedCount);
            statsView.setLikes((int) rankDto.mLikeCount);
            statsView.setReshares((int) rankDto.mReshareCount);
            statsView.setShares((int) rankDto.mShareCount);
            statsView.setWins((int) rankDto.mPayeeCount);
            statsView.setTotal((int) rankDto.mTotal);
            // An exact, case-sensitive match. A null title gives false rather than an exception
            // because the literal is the receiver.
            statsView.setPuppy("Puppy".equals(title));

            // rankDto.mUser must be non-null here, or this line throws NullPointerException.
            name.setText(rankDto.mUser.mUsername);
            ImageUtils.setImage(getActivity(), profileImg, R.drawable.avatar, rankDto.mUser.mAvatarUrl);

        }
    }

    @OnClick(R.id.close_btn)
    public void onClick(View view) {
        // Only one id is bound, so the switch has a single case and needs no break.
        switch (view.getId()) {
            case R.id.close_btn:
                getDialog().dismiss();
        }
    }
}
