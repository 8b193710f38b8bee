/*
 * Checks camera and storage permissions, then shows the picker fragment, which reports back
 * through the listener callbacks. A gallery pick is encoded and uploaded at once as png. A camera
 * photo is rotated and goes to the crop fragment on the back stack, and the cropped file is
 * encoded and uploaded as jpg. After a successful upload, the returned picture address is saved
 * into the stored login info and the screen finishes with RESULT_OK. A failed encoding or request
 * shows a toast and keeps the screen open.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ModifyUserAvatarParam;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;
import stepcounter.pedometer.steps.steptracker.fragment.AvatarCropFragment;
import stepcounter.pedometer.steps.steptracker.fragment.AvatarPickerFragment;
import stepcounter.pedometer.steps.steptracker.utils.BitmapEncodeTask;
import stepcounter.pedometer.steps.steptracker.utils.BitmapUtils;
import stepcounter.pedometer.steps.steptracker.utils.FileEncodeTask;
import stepcounter.pedometer.steps.steptracker.utils.IconItem;
import stepcounter.pedometer.steps.steptracker.utils.PermissionUtils;

/**
 * A new avatar for the logged-in user: a gallery picture (cropped by the picker) or a camera photo
 * (cropped here), sent to the server, whose picture address becomes the user's.
 */
public class EditAvatarActivity extends STBaseActivity implements AvatarPickerFragment.AvatarPickerListener,
        AvatarCropFragment.Callback2 {

    /**
     * onRequestPermissionsResult does not check this code, and this is the only permission request
     * the screen makes.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);
        // On recreation the fragment manager restores the picker or crop fragment, so neither the
        // permission check nor showPicker runs again.
        if (savedInstanceState == null) {
            if (PermissionUtils.checkPermissions(this, PERMISSIONS)) {
                showPicker();
            } else {
                PermissionUtils.requestPermissions(this, REQUEST_PERMISSIONS, PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is refused, the screen closes without showing the picker.
        if (PermissionUtils.allGranted(grantResults)) {
            showPicker();
        } else {
            finish();
        }
    }

    private void showPicker() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.avatar_container, AvatarPickerFragment.newInstance()).commit();
    }

    @Override
    public void onPickerClosed() {
        finish();
    }

    @Override
    public void onAvatarPicked(IconItem iconItem, boolean isFromAlbum) {
        if (isFromAlbum) {
            // The gallery picture comes cropped already.
            new BitmapEncodeTask(iconItem.bitmap, new WeakReference<>(this),
                    encoded -> upload(encoded, "png")).execute();
        } else {
            // A photo is turned upright (count holds its rotation), then cropped.
            iconItem.bitmap = BitmapUtils.rotateBitmap(iconItem.bitmap, iconItem.count);
            // Added to the back stack so that onCropCancelled's popBackStack, or the back key,
            // brings the picker back instead of closing the screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.avatar_container, AvatarCropFragment.newInstance(iconItem))
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onCropped(String path, boolean cfme) {
        // The crop result is a file, so it is encoded from the path and sent as jpg, unlike the
        // gallery bitmap, which is sent as png.
        new FileEncodeTask(path, new WeakReference<>(this), encoded -> upload(encoded, "jpg")).execute();
    }

    @Override
    public void onCropCancelled() {
        getSupportFragmentManager().popBackStack();
    }

    private void upload(String encoded, String imageType) {
        // A null encoding stops here with the failure toast; no request is sent and the screen
        // stays open.
        if (encoded == null) {
            showFailure();
            return;
        }
        HttpApiFactory.getUserHttpDao().modifyUserAvatar(new ModifyUserAvatarParam(encoded, imageType),
                new HttpResultCallback<String>() {
                    @Override
                    public void onSuccess(String pictureUrl) {
                        // The returned address replaces the picture in the current login info,
                        // which is then saved. With no login info or no user info, the save is
                        // skipped, but the screen still finishes with RESULT_OK.
                        LoginUserInfo login = UserManager.getInstance().getLoginUserInfo();
                        if (login != null && login.getUserInfo() != null) {
                            login.getUserInfo().setPictureUrl(pictureUrl);
                            LoginInfoManager.getInstance().saveLoginUserInfo(login);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpFailedException exception) {
                        // After a failed request the screen stays open; the toast is the only
                        // report.
                        showFailure();
                    }
                });
    }

    private void showFailure() {
        Toast.makeText(this, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
    }
}
