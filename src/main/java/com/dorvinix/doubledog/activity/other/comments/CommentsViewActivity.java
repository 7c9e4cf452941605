/*
 * Shows the comment list of one dare play and, when it has been shared, lets the user post new
 * comments. The intent's comments are shown at once; loadComments then replaces them with the
 * share's list from the server, and a sent comment is followed by another load so it appears from
 * the server's copy. Mentions run through MentionEditText: onQueryChanged posts searchUsers, which
 * fills the parallel suggestions list and suggestionAdapter, and onQueryFinished cancels the
 * pending search and hides the list. comments backs CommentAdapter directly, so every change to it
 * must be followed by a notify call.
 */
package com.dorvinix.doubledog.activity.other.comments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.MentionEditText;
import com.dorvinix.doubledog.interfaces.MentionCallback;
import com.dorvinix.doubledog.model.CommentDto;
import com.dorvinix.doubledog.model.DareplayDto;
import com.dorvinix.doubledog.model.MentionDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Comments of the shared dare passed under "play_dare". Typing "@" and a name suggests users; a
 * picked user is inserted as "@username", which the server reads as a mention.
 */
public class CommentsViewActivity extends AppCompatActivity implements MentionCallback {

    /**
     * Required extra; without it onCreate finishes before any view is set up.
     */
    private DareplayDto darePlay;
    /**
     * Read by CommentAdapter on every bind; it is cleared and refilled, never swapped for a new
     * list.
     */
    private final List<CommentDto> comments = new ArrayList<>();
    /**
     * Kept in the same order as suggestionAdapter's strings, so a clicked row's position picks the
     * matching user.
     */
    private final List<UserDto> suggestions = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private ArrayAdapter<String> suggestionAdapter;
    private RecyclerView commentListView;
    private ListView suggestionListView;
    private MentionEditText commentEdit;
    /**
     * The latest user search, kept so a newer query or the end of a mention can cancel it.
     */
    private Call<List<UserDto>> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        darePlay = (DareplayDto) getIntent().getSerializableExtra("play_dare");
        // Returning before setContentView means no field below is set, so nothing else may run for
        // this instance.
        if (darePlay == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_comments_view);

        commentListView = (RecyclerView) findViewById(R.id.listview);
        commentListView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);

        suggestionListView = (ListView) findViewById(R.id.mention_list);
        suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDto user = suggestions.get(position);
                // Inserting ends the mention query, which hides the list through onQueryFinished.
                commentEdit.insertMention(new MentionDto(user.mId, "@" + user.mUsername));
            }
        });

        commentEdit = (MentionEditText) findViewById(R.id.comment_edit);
        commentEdit.setMentionCallback(this);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // These are shown as they are; for an unshared dare nothing ever replaces them.
        if (darePlay.mComments != null) {
            comments.addAll(darePlay.mComments);
        }
        // Only a share has comments on the server; a dare that was never shared can't take one.
        if (darePlay.isShared) {
            loadComments();
        } else {
            findViewById(R.id.editcommetnparent).setVisibility(View.GONE);
        }
    }

    private void loadComments() {
        // Offline, only an alert is shown and the intent's comments stay on screen.
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        RetrofitSingleton.SOCIAL_REST.getShare(darePlay.shareId).enqueue(new IndicatorCallback<ShareDto>(this, false) {
            @Override
            public void onResponse(Call<ShareDto> call, Response<ShareDto> response) {
                super.onResponse(call, response);
                // isFinishing stops the reply from updating views of an activity that is closing.
                if (!response.isSuccessful() || response.body() == null || isFinishing()) {
                    return;
                }
                // Clearing first makes the server's list replace the intent's comments instead of
                // adding to them; a null list leaves the screen empty.
                comments.clear();
                if (response.body().mComments != null) {
                    comments.addAll(response.body().mComments);
                }
                commentAdapter.notifyDataSetChanged();
                // With no comments, size - 1 would be -1, so the scroll is skipped.
                if (!comments.isEmpty()) {
                    commentListView.scrollToPosition(comments.size() - 1);
                }
            }

            @Override
            public void onFailure(Call<ShareDto> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void sendComment() {
        // The sent text is getInternelResult of the edit, trimmed, so input of only spaces is
        // never posted.
        String text = commentEdit.getInternelResult().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        Map<String, Object> comment = new HashMap<>();
        // The request body is a one-key map, commentText to the trimmed text.
        comment.put("commentText", text);
        RetrofitSingleton.SOCIAL_REST.comment(darePlay.shareId, comment).enqueue(new IndicatorCallback<Void>(this) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                super.onResponse(call, response);
                if (isFinishing()) {
                    return;
                }
                // The field is cleared only on success, so after a failure the typed text stays
                // for a retry.
                if (response.isSuccessful()) {
                    commentEdit.setText("");
                    CommonUtils.hideSoftkeyboard(CommentsViewActivity.this, commentEdit);
                    // A reload, rather than a local insert, brings in the stored comment with its
                    // user.
                    loadComments();
                } else {
                    CommonUtils.showToastmessage(getString(R.string.comments_failed));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.comments_failed));
            }
        });
    }

    /**
     * MentionEditText reports every suggestions toggle as onQueryFinished, also the one that
     * follows the first query of a mention, so the search starts after that has run.
     */
    @Override
    public void onQueryChanged(final String query) {
        commentEdit.post(new Runnable() {
            @Override
            public void run() {
                searchUsers(query);
            }
        });
    }

    /**
     * Suggests users for the name typed after "@". A newer query cancels the search still in
     * flight, so older results can't replace newer ones.
     */
    private void searchUsers(String query) {
        // The posted runnable can run after the activity has begun to close.
        if (isFinishing()) {
            return;
        }
        // The old search is cancelled before the offline check, so even offline its results can no
        // longer arrive.
        if (searchCall != null) {
            searchCall.cancel();
        }
        if (!CommonUtils.isOnline()) {
            // Offline no alert is shown, since this runs while the user types.
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("search", query);
        searchCall = RetrofitSingleton.USER_REST.search(params);
        searchCall.enqueue(new Callback<List<UserDto>>() {
            @Override
            public void onResponse(Call<List<UserDto>> call, Response<List<UserDto>> response) {
                // isCanceled drops a reply from a search that a newer query or onQueryFinished has
                // already replaced.
                if (call.isCanceled() || !response.isSuccessful() || response.body() == null || isFinishing()) {
                    return;
                }
                // Both lists are rebuilt together so the positions of suggestions and
                // suggestionAdapter stay aligned; for example, three users give rows 0 to 2 in the
                // same order.
                suggestions.clear();
                suggestions.addAll(response.body());
                suggestionAdapter.clear();
                for (UserDto user : suggestions) {
                    suggestionAdapter.add("@" + user.mUsername);
                }
                // An empty result hides the list instead of showing an empty box.
                suggestionListView.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<UserDto>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onQueryFinished() {
        // Setting searchCall to null after the cancel makes the next searchUsers start with no
        // earlier call to cancel.
        if (searchCall != null) {
            searchCall.cancel();
            searchCall = null;
        }
        suggestionListView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade runs on every close, including the early finish in onCreate.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Binds the outer comments list; it has no copy of its own, so loadComments must notify it.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView avatarView;
            final TextView usernameView;
            final TextView commentView;

            ViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.avatar);
                usernameView = (TextView) itemView.findViewById(R.id.username);
                commentView = (TextView) itemView.findViewById(R.id.comment);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CommentDto comment = comments.get(position);
            // A comment without a user shows a blank name and the R.drawable.avatar image, since
            // the image URL passed is null.
            UserDto user = comment.mUser;
            holder.usernameView.setText(user != null ? user.mUsername : "");
            ImageUtils.setImage(CommentsViewActivity.this, holder.avatarView, R.drawable.avatar,
                    user != null ? user.mAvatarUrl : null);
            holder.commentView.setText(comment.mCommentText);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}
