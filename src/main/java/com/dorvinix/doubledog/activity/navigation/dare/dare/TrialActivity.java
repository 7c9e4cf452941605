/*
 * Shows a dare under trial with its newest document and its latest contest comment, and lets the
 * current user submit a verify verdict. onCreate reads the dare passed in the intent. Each
 * onResume draws that held copy at once and also refetches the dare by id, drawing again when the
 * response arrives. Tapping the preview enlarges an image through MediaHandler or opens a video
 * player. The left and right buttons submit a form with verify false or true for the current task,
 * then close the screen. Back first collapses an enlarged image before leaving.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.videoplay.VideoPlayerActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DocumentDto;
import com.dorvinix.doubledog.model.TaskDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.dorvinix.doubledog.utils.MediaHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrialActivity extends FormActionActivity {

  /**
   * Injected by the binding class; these fields are non-null only between bind and unbind.
   */
  @BindView(R.id.container)
  LinearLayout container;

  @BindView(R.id.expanded_image)
  ImageView expandedImage;

  @BindView(R.id.black_cover)
  View blackCover;

  @BindView(R.id.title)
  TextView titleView;

  @BindView(R.id.preview)
  ImageView preview;

  @BindView(R.id.play)
  ImageView play;

  @BindView(R.id.dare)
  TextView dareView;

  @BindView(R.id.comment)
  TextView comment;

  /**
   * The last entry of the dare's documents, set by drawDare. It stays null until a dare with
   * documents is drawn, and until then a preview tap does nothing.
   */
  private DocumentDto document;

  /**
   * Created lazily on the first image preview tap and reused after that.
   */
  private MediaHandler mediaHandler;

  /**
   * Starts as the intent copy and is replaced by each successful reload. If it is null, the screen
   * shows only its title and either button just closes it.
   */
  private DareDto dare;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trial_layout);
    ButterKnife.bind(this);


    // getSerializableExtra returns null when the intent carries no such extra.
    dare = (DareDto)getIntent().getSerializableExtra(AppConst.DARE);

    titleView.setText(getResources().getString(R.string.trial));

  }

  @OnClick({R.id.left_btn, R.id.right_btn, R.id.preview})
  public void onClick(View view) {
    // The preview and both buttons all arrive here and are told apart by view id.
    switch (view.getId()) {
      case R.id.preview:
        if (document != null) {
          if (document.isImage()) {
            if (mediaHandler == null) {
              // The platform's short animation time is passed as the animation duration.
              mediaHandler = new MediaHandler(this, container, blackCover, expandedImage,
                         getResources().getInteger(
                           android.R.integer.config_shortAnimTime));
            }
            mediaHandler.showImage(preview, document.mPreviewUrl, document.mUrl);
          }
          else {
            // Any document that is not an image is treated as a video and played from its full URL
            // in a separate activity.
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("url", document.mUrl);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
          }
        }
        break;

      case R.id.left_btn:
      {
        // The form carries the verdict and the current user's id as verifier; this button sends
        // verify false.
        Map<String, Object> form = new HashMap<>();
        form.put("verify", false);
        form.put("verifierId", DoubleDogApplication.getCurrentUser().mId);
        if (dare == null)
          Log.e("Corvin", "dare is null");
        else
          Log.e("Corvin", "dare trial id = " + dare.mId);
        if (dare != null && dare.mCurrentTask == null)
          Log.e("Corvin", "current task is null");
        // Without a current task there is nothing to submit against, so the screen simply closes.
        if (dare == null || dare.mCurrentTask == null)
          finish();
        else {
          // Closes on success; on an error or failure FormActionActivity tells the user and
          // closes the screen itself.
          submitForm(form, dare.mCurrentTask.mId, dare.mId, new Callback<DareDto>() {
            @Override
            public void onResponse(Call<DareDto> call, Response<DareDto> response) {
              finish();
            }

            @Override
            public void onFailure(Call<DareDto> call, Throwable t) {
              finish();
            }
          });
        }

      }
      break;
      case R.id.right_btn:
      {
        Map<String, Object> form = new HashMap<>();
        // Same flow as the left button, but the verdict is verify true.
        form.put("verify", true);
        form.put("verifierId", DoubleDogApplication.getCurrentUser().mId);
        if (dare == null || dare.mCurrentTask == null)
          finish();
        else {
          submitForm(form, dare.mCurrentTask.mId, dare.mId, new Callback<DareDto>() {
            @Override
            public void onResponse(Call<DareDto> call, Response<DareDto> response) {
              finish();
            }

            @Override
            public void onFailure(Call<DareDto> call, Throwable t) {
              finish();
            }
          });
        }
      }
      break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // loadDare only queues a request, so the drawDare call below renders the copy held now, and
    // the response triggers a second draw.
    loadDare();
    drawDare();

  }

  private void drawDare() {
    if (dare == null)
      return;

    List<DocumentDto> docs = dare.mDocuments;
    if (docs != null && !docs.isEmpty()) {
      // Only the newest document is shown; with three documents, for example, index 2 is used.
      document = docs.get(docs.size() - 1);
      String previewUrl = document.mPreviewUrl;
      // A non-empty preview URL wins. Otherwise only images fall back to the full URL, so a video
      // without a preview leaves the preview image unchanged.
      if (!TextUtils.isEmpty(previewUrl)) {
        ImageUtils.setImage(this, preview, -1, previewUrl);
      }
      else if (document.isImage()) {
        ImageUtils.setImage(this, preview, -1, document.mUrl);
      }

      // The play icon appears only for non-image documents, marking them as video.
      play.setVisibility(document.isImage() ? View.GONE : View.VISIBLE);
    }

    dareView.setText(dare.mName);

    // Scans completed tasks from newest to oldest and stops at the first verify task, so the most
    // recent contest comment is shown. If no task matches, the comment keeps its current text.
    for (int i = dare.mCompletedTasks.size() - 1; i >= 0; i--) {
      TaskDto task = dare.mCompletedTasks.get(i);
      if ("initiatorVerify".equals(task.mFormKey) || "partnerVerify".equals(task.mFormKey)) {
        comment.setText(String.format("\"%s\"", task.mVariables.mContestComment));
        break;
      }
    }

  }

  private void loadDare() {
    if (dare == null)
      return;

    if (CommonUtils.isOnline()) {
      RetrofitSingleton.DARE_REST.getDare(dare.mId).enqueue(new Callback<DareDto>() {
        @Override
        public void onResponse(Call<DareDto> call, Response<DareDto> response) {
          if (response.isSuccessful()) {
            // A response that arrives after the screen has begun finishing is ignored.
            if (!isFinishing()) {
              // A successful response with an empty body leaves dare null, so nothing is redrawn
              // and later button presses just close the screen.
              dare = response.body();
              if (dare != null) {
                if (dare.mCurrentTask == null)
                  Log.e("Corvin", "draw dare current task is null = " + dare.mId);
                drawDare();
              }
            }
          }
          else {
            // A non-success HTTP status is treated like a network failure: notify the user and
            // close.
            Toast.makeText(TrialActivity.this, "Failed to load dare", Toast.LENGTH_SHORT).show();
            finish();
          }
        }

        @Override
        public void onFailure(Call<DareDto> call, Throwable t) {
          Toast.makeText(TrialActivity.this, "Failed to load dare", Toast.LENGTH_SHORT).show();
          finish();
        }
      });
    }
    else {
      // When offline, the held dare stays as it is and the drawDare call in onResume still shows
      // it.
      CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
    }
  }

  @Override
  public void onBackPressed() {
    // While the cover or the enlarged image is visible, back becomes a click on the expanded image
    // instead of leaving the screen.
    if (blackCover.getVisibility() == View.VISIBLE || expandedImage.getVisibility() == View.VISIBLE) {
      expandedImage.performClick();
    }
    else
      super.onBackPressed();
  }
}
