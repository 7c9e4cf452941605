package com.dorvinix.doubledog.activity.credential;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base for screens with an editable avatar. A click on any view given listener offers the camera
 * or the gallery; the picked photo is scaled down, uploaded through the call the subclass gives
 * in getUploadCall, and the URL the server answers with becomes avatarUrl.
 */
public abstract class EditAvatarActivity extends AppCompatActivity {

    private static final int REQUEST_GALLERY = 3001;
    private static final int REQUEST_CAMERA = 3002;
    private static final int REQUEST_CAMERA_PERMISSION = 3003;

    /**
     * Longest side, in pixels, of the uploaded picture.
     */
    private static final int MAX_SIZE = 640;

    /**
     * Set by the subclass to its avatar view before listener is attached to it.
     */
    protected ImageView avatar;

    /**
     * URL of the current avatar; null or empty when there is none.
     */
    protected String avatarUrl;

    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            choosePhoto();
        }
    };

    /**
     * The upload request for the picked photo, sent as the multipart part "file".
     */
    protected abstract Call<ResponseBody> getUploadCall(MultipartBody.Part part);

    /**
     * Shows avatarUrl in avatar, or the default picture when there is no URL.
     */
    protected void updateAvatar() {
        if (avatar == null) {
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            avatar.setImageResource(R.drawable.avatar);
        } else {
            ImageUtils.setImage(this, avatar, R.drawable.avatar, avatarUrl);
        }
    }

    private void choosePhoto() {
        CharSequence[] items = {getString(R.string.media_take_photo), getString(R.string.media_choose_gallery), getString(R.string.cancel)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openGallery();
                }
            }
        }).show();
    }

    private void openCamera() {
        // The manifest asks for CAMERA, so the capture intent is refused until it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            CommonUtils.showToastmessage(getString(R.string.media_no_app));
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            CommonUtils.showToastmessage(getString(R.string.media_no_app));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_GALLERY) {
            if (data.getData() != null) {
                bitmap = decodeScaled(data.getData());
            }
        } else if (data.getExtras() != null) {
            // Without an output file the camera hands back a small picture in "data", which is
            // enough for an avatar.
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            CommonUtils.showToastmessage(getString(R.string.avatar_upload_failed));
            return;
        }
        upload(bitmap);
    }

    private Bitmap decodeScaled(Uri uri) {
        Bitmap sampled = ImageUtils.decodeSampled(this, uri, MAX_SIZE);
        if (sampled == null) {
            return null;
        }
        int longest = Math.max(sampled.getWidth(), sampled.getHeight());
        if (longest <= MAX_SIZE) {
            return sampled;
        }
        float scale = (float) MAX_SIZE / longest;
        return Bitmap.createScaledBitmap(sampled, Math.round(sampled.getWidth() * scale), Math.round(sampled.getHeight() * scale), true);
    }

    private void upload(Bitmap bitmap) {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        File file = new File(getCacheDir(), "avatar.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            CommonUtils.showToastmessage(getString(R.string.avatar_upload_failed));
            return;
        }
        // The picked picture shows at once; a failed upload puts the previous avatar back.
        if (avatar != null) {
            avatar.setImageBitmap(bitmap);
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        getUploadCall(part).enqueue(new IndicatorCallback<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (isFinishing()) {
                    return;
                }
                String url = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The reply body is the URL of the stored picture, as plain text.
                        url = response.body().string().trim();
                    } catch (IOException ignored) {
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    avatarUrl = url;
                } else {
                    CommonUtils.showToastmessage(getString(R.string.avatar_upload_failed));
                }
                updateAvatar();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                if (isFinishing()) {
                    return;
                }
                CommonUtils.showToastmessage(getString(R.string.avatar_upload_failed));
                updateAvatar();
            }
        });
    }
}
