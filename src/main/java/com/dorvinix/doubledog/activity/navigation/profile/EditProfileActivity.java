/*
 * Lets the current user edit their profile and save it to the server. initViews fills the fields
 * from the cached current user and reuses the avatar state inherited from EditAvatarActivity
 * (avatar, avatarUrl, listener); getUploadCall supplies the avatar upload request to that
 * inherited code. saveUser checks the name and username locally and then sends the update. On an
 * AUTHENTICATED reply it reloads the cached user and closes the screen.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.credential.EditAvatarActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class EditProfileActivity extends EditAvatarActivity {
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.name_tv)
    EditText nameView;
    @BindView(R.id.bio_et)
    EditText bioView;
    @BindView(R.id.username_et)
    EditText usernameView;
    @BindView(R.id.phone_et)
    EditText phoneView;
    @BindView(R.id.remove_btn)
    TextView removeView;
    @BindView(R.id.photo)
    ImageView avatarView;
    @BindView(R.id.edit_btn)
    TextView editImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleView.setText(getResources().getString(R.string.profile));
        // Hands this layout's image view to the inherited avatar field, which the rest of this
        // class then uses.
        avatar = avatarView;
        avatar.setOnClickListener(listener);

        UserDto user = DoubleDogApplication.getCurrentUser();
        nameView.setText(user.mFullName);
        phoneView.setText(user.mPhone);
        bioView.setText(user.mStatus);
        usernameView.setText(user.mUsername);

        // Keeps the current avatar URL so that a save without a new upload sends it again.
        avatarUrl = user.mAvatarUrl;
        ImageUtils.setImage(this, avatar, R.drawable.avatar, avatarUrl);

        editImageView.setOnClickListener(listener);
        updateRemoveBtn();
    }

    @OnClick(R.id.save_btn)
    public void onClick(View v){
        if (v.getId() == R.id.save_btn) {
            saveUser();
        }
    }

    private void updateRemoveBtn(){
        // The remove button keeps its space but is hidden when the avatar URL is null or empty.
        if(TextUtils.isEmpty(avatarUrl)){
            removeView.setVisibility(View.INVISIBLE);
        }else{
            removeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected Call<ResponseBody> getUploadCall(MultipartBody.Part file) {
        return RetrofitSingleton.USER_REST.uploadAvatar(file);
    }

    private void removeAvatar(){
        // Clearing the URL makes the next save send an empty avatar value, and the default
        // drawable replaces the shown image.
        avatarUrl = null;
        avatar.setImageDrawable(ContextCompat.getDrawable(EditProfileActivity.this, R.drawable.avatar));
    }

    private void saveUser() {
        String fullName = nameView.getText().toString();
        String username = usernameView.getText().toString();
        String status = bioView.getText().toString();
        // The checks run in order and stop at the first failure: an empty name, then a username
        // under 6 characters, then a username with anything other than ASCII letters and digits.
        // For example, "abc" fails on length, while "abc_def" passes the length check but fails
        // the pattern.
        if(fullName.length() < 1){
            CommonUtils.showToastmessage(getResources().getString(R.string.error_enterfullname));
            return;
        }

        if (username.length() < 6) {
            CommonUtils.showToastmessage(getResources().getString(R.string.username_limit));
            return;
        }

        if(!username.matches("[a-zA-Z0-9]+")){
            CommonUtils.showToastmessage(getResources().getString(R.string.msg_username));
            return;
        }
        // The request always carries an avatar value, so a missing one goes out as an empty
        // string.
        if(avatarUrl == null) {
            avatarUrl = "";
        }
        Call<ResponseBody> call = RetrofitSingleton.USER_REST.updateUser(fullName, username, avatarUrl, "DOUBLE_DOG", status);
        call.enqueue(new IndicatorCallback<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    String result = null;
                    try {
                        // The body is read once as plain text and compared with the two known
                        // replies.
                        result = response.body().string();
                        if ("AUTHENTICATED".equals(result)) {
                            DoubleDogApplication.loadUser();
                            EditProfileActivity.this.finish();
                        }else if("USERNAME_IN_USE".equals(result)){
                            CommonUtils.showToastmessage(EditProfileActivity.this.getResources().getString(R.string.msg_aleady_use));
                        }
                    } catch (IOException ex) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
