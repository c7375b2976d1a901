/*
 * Profile editor that loads the user's record for this device id and fills in the avatar,
 * nickname, gender and age. To change the avatar, the user takes a photo or picks one from the
 * gallery. The image then goes through a square crop, and the result is uploaded. The ImageView's
 * tag holds the current avatar URL: it is set on load and after an upload, and the save reads it
 * back. Gender toggles between two strings, and age comes from a wheel of 4 to 120. The title-bar
 * button saves only when something differs from the loaded record, then returns RESULT_OK and
 * finishes.
 */
package com.lorlatix.ahy.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.BaseResult;
import com.lorlatix.ahy.models.UploadAvatar;
import com.lorlatix.ahy.models.Userinfo;
import com.lorlatix.ahy.util.ConfigPaths;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.UiUtil;
import com.squareup.picasso.Picasso;
import com.soundcloud.android.crop.Crop;
import com.wx.wheelview.widget.WheelViewDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserinfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.user_item_head_imv)
    ImageView imv_head;

    @BindView(R.id.user_item_nickname_edt)
    EditText edt_nickname;

    @BindView(R.id.user_item_gender_tv)
    TextView tv_gender;

    @BindView(R.id.user_item_age_tv)
    TextView tv_age;

    @BindView(R.id.tv_titlebar_right)
    TextView tv_right;

    private AlertDialog photoDialog;
    private WheelViewDialog ageWheelView;
    /**
     * Request code for the camera capture, distinct from Crop's codes so onActivityResult can tell
     * the results apart.
     */
    public int cameraRequestCode = 0x68;

    /**
     * Baseline record from the last successful load, null until then; the save compares against it
     * to detect changes.
     */
    private Userinfo.ResponseBean userInfo;

    /**
     * Called for every crop result. On success it shows the bitmap, uploads the cropped file and
     * stores the returned URL in the image tag. On a crop error it shows Crop's message. Other
     * codes, such as a cancel, do nothing.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            final Uri resultUri = Crop.getOutput(result);
            try {
                // A decode failure is only logged; the upload below still runs.
                Bitmap bitmap =
                        MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                imv_head.setImageBitmap(bitmap);
            }catch (Exception e) {
                e.printStackTrace();
            }

            // Same path as startCrop's destination, so the upload reads the file Crop just wrote
            // rather than resultUri.
            File file = new File(getCacheDir(), "cropped_head.jpg");
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            addSubscription(ApiClient.getApiService().uploadAvatar(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UploadAvatar>() {
                        @Override
                        public void call(UploadAvatar uploadAvatar) {
                            String avatarUrl = uploadAvatar.getResponse();
                            // Only the tag is updated; if the upload fails, the tag keeps the
                            // previous URL and the save sends that.
                            imv_head.setTag(avatarUrl);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            UiUtil.showLongResToast(R.string.loading_failed);
                        }
                    }));

        } else if (resultCode == Crop.RESULT_ERROR) {
            // cropping failed
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always writes to the same cache file, overwriting the last crop; the crop result comes back
     * through onActivityResult as Crop.REQUEST_CROP.
     */
    private void startCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped_head.jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }

    Observer<Userinfo> userinfoCallback = new Observer<Userinfo>() {
        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            UiUtil.showResToast(R.string.loading_failed);
        }

        @Override
        public void onNext(Userinfo userinfo) {
            // Kept as the baseline for change detection in onClick.
            userInfo = userinfo.getResponse();
            if (userInfo != null) {
                String url = userInfo.getHeadImgAdd();
                // getHeadImgAdd must not be null here; an empty value means no avatar.
                if (!url.isEmpty()) {
                    Picasso.with(UserinfoActivity.this)
                            .load(url)
                            .fit()
                            .placeholder(R.drawable.gzwdr_tx)
                            .error(R.drawable.gzwdr_tx)
                            .into(imv_head);
                    // The tag records the URL whether or not Picasso's load succeeds, so an
                    // unchanged avatar compares equal on save.
                    imv_head.setTag(url);
                }else {
                    // An empty tag keeps the save's headImgUrl.equals comparison non-null and
                    // equal to the stored empty value.
                    imv_head.setTag("");
                }
                edt_nickname.setText(userInfo.getNickName());
                // Empty server values are shown as defaults, so saving without any edit still
                // counts as a change and is sent.
                tv_gender.setText(userInfo.getGender().equals("") ? UiUtil.getString(R.string.user_item_gender_boy) : userInfo.getGender());
                tv_age.setText(userInfo.getAge().equals("") ? UiUtil.getString(R.string.user_item_age_25) : userInfo.getAge());
            }
        }
    };

    private void loadUserinfo() {
        addSubscription(ApiClient.getApiService().getUserinfo(DeviceIds.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userinfoCallback));
    }

    /**
     * Ages 4 to 120 inclusive give 117 entries stored at index i - 4: "4" is at 0 and "25" is at
     * 21.
     */
    private String[] buildAgeOptions() {
        int start = 4, max = 120;
        String[] options = new String[max - start + 1];
        for (int i = start; i <= max; i ++) {
            options[i - start] = i + "";
        }

        return options;
    }

    private void initAgeWheel() {
        String[] options = buildAgeOptions();

        ageWheelView = new WheelViewDialog(this);

        ageWheelView.setTitle(UiUtil.getString(R.string.user_item_age_dialog_title)).setItems(options)
                .setButtonText(UiUtil.getString(R.string.user_item_age_dialog_btn))
                .setDialogStyle(getResources().getColor(R.color.app3_common_color))
                .setCount(5);
        ageWheelView.setOnDialogItemClickListener(new WheelViewDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(int index, String item) {
                // Only the label changes; the save reads the age from tv_age.
                tv_age.setText(item);
            }
        });
    }

    @OnClick(R.id.user_item_nickname_edt)
    void editNickname() {
        // Moves the cursor to the end, makes the field focusable and toggles the soft keyboard,
        // which shows it if hidden and hides it if shown.
        Editable text = edt_nickname.getText();
        edt_nickname.setSelection(text.length());
        edt_nickname.setFocusable(true);
        edt_nickname.setFocusableInTouchMode(true);
        edt_nickname.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick carries its URI in data. The camera wrote to temp.jpg through
        // EXTRA_OUTPUT, so that path is rebuilt. A crop result is passed on for any resultCode so
        // errors reach handleCropResult.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            startCrop(data.getData());
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            startCrop(Uri.fromFile(new File(ConfigPaths.storageDir, "temp.jpg" )) );
        }else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo2);
        ButterKnife.bind(this);

        setTitleBarText(R.string.user_title);
        tv_right.setText(UiUtil.getString(R.string.user_title_right));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        // The load is asynchronous; userInfo stays null until onNext runs on the main thread.
        loadUserinfo();

        initAgeWheel();

    }

   @Override
   public void onClick(View v) {
       // to save
       String nickName = edt_nickname.getText().toString();
       String gender = tv_gender.getText().toString();
       String age = tv_age.getText().toString();
       // The tag is set at load or after upload. If no load succeeded it can be null, but then
       // userInfo is null too, and the condition below short-circuits before headImgUrl.equals.
       String headImgUrl = (String)imv_head.getTag();

       if (nickName.equals("")) {
           UiUtil.showLongResToast(R.string.wd_userInfo_nickname_null);
       }else {
           // A request is sent when there is no baseline, or when any of the four fields differs
           // from it. If all four match, only the no-change notice appears.
           if (userInfo == null ||
                   !(nickName.equals(userInfo.getNickName())
                   && gender.equals(userInfo.getGender())
                   && age.equals(userInfo.getAge())
                   && headImgUrl.equals(userInfo.getHeadImgAdd()))) {
               addSubscription(ApiClient.getApiService().setUserinfo(DeviceIds.getDeviceId(), headImgUrl, nickName, gender, age)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Action1<BaseResult>() {
                           @Override
                           public void call(BaseResult baseResult) {
                               UiUtil.showLongResToast(R.string.user_title_save_success);
                               // Tells the caller the profile changed before closing.
                               setResult(RESULT_OK);
                               finish();
                           }
                       }, new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                               UiUtil.showResToast(R.string.loading_failed);
                           }
                       }));

           } else {
               UiUtil.showLongResToast(R.string.wd_userInfo_nickname_noChange);
           }
       }
   }

    /**
     * Toggles between the boy and girl strings; any other non-empty text becomes boy, and empty
     * text is left as is.
     */
    @OnClick(R.id.user_item_gender)
    void setGender() {
        String genderString = tv_gender.getText().toString();
        if (!genderString.isEmpty()) {
            if (genderString.equals(UiUtil.getString(R.string.user_item_gender_boy))) {
                tv_gender.setText(UiUtil.getString(R.string.user_item_gender_girl));
            }else if (genderString.equals(UiUtil.getString(R.string.user_item_gender_girl))) {
                tv_gender.setText(UiUtil.getString(R.string.user_item_gender_boy));
            } else {
                tv_gender.setText(UiUtil.getString(R.string.user_item_gender_boy));
            }
        }
    }

    @OnClick(R.id.user_item_age)
    void showSelectAgeDialog() {
        ageWheelView.show();
        // Index 21 is "25" per buildAgeOptions, the same default shown for an empty age; it is
        // reapplied on every show.
        ageWheelView.setSelection(21);
    }

    @OnClick(R.id.user_item_head_rl)
    void showSelectPhotoDialog() {
            // Built lazily on first tap and reused afterwards.
            if (photoDialog == null) {
                photoDialog = new AlertDialog.Builder(this).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 launches the camera; item 1 opens the gallery through
                        // Crop.pickImage, whose result returns as Crop.REQUEST_PICK.
                        if (which == 0) {
                            // 调用系统相机
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String state = Environment.getExternalStorageState();
                            // Capture only proceeds when external storage is mounted; otherwise a
                            // toast appears and the camera is not launched.
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                File dir = new File(ConfigPaths.storageDir);
                                if (!dir.exists()) {
                                    // mkdir creates only the last directory level and its result
                                    // is not checked.
                                    dir.mkdir();
                                }
                                File tempFile = new File(dir, "temp.jpg");
                                // The old temp photo is removed so createNewFile starts an empty
                                // file; if creation fails, a toast appears and the camera is not
                                // launched.
                                tempFile.delete();
                                if (!tempFile.exists()) {
                                    try {
                                        tempFile.createNewFile();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(UserinfoActivity.this, "照片创建失败!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                Uri uri = Uri.fromFile(tempFile);
                                // The camera writes the full image to temp.jpg, which
                                // onActivityResult reads back by path.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                Toast.makeText(UserinfoActivity.this, "无内存卡", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            UserinfoActivity.this.startActivityForResult(intent, cameraRequestCode);
                        } else if (which == 1) {
                            // 调用系统相册
                            Crop.pickImage(UserinfoActivity.this);
                        }
                    }
                }).create();
            }

            // Prevents calling show on a dialog that is already visible.
            if (!photoDialog.isShowing()) {
                photoDialog.show();
            }
    }
}
