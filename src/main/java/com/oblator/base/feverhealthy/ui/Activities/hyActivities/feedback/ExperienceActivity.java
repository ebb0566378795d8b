/*
 * Feedback screen where the user enters a contact and a message, may attach one picture from the
 * gallery, and submits them. onCreate creates the NetworkManager before the views are set up, so
 * the submit handler always has it. Tapping the add-picture area calls
 * PhotoPicker.requestCameraPermission on API 23 and above, and the picker dialog then opens from
 * onRequestPermissionsResult once every result is granted; below 23 the dialog opens at once. The
 * chosen image comes back in onActivityResult, where it is decoded, written to a JPEG file whose
 * path is kept in pictureUri, and shown as a preview; commitExperience later sends that path with
 * the two text fields.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.feedback;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.dsnetwork.request.CommitExperience;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 设置 - 意见反馈
 */
public class ExperienceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout experience_add_picture;
    private ImageView experience_picture;
    private EditText experience_contact,experience_content;
    private TextView experience_submit;
    private NetworkManager mNetWorkManager;
    /**
     * Holds a file-system path (Uri.getPath of a file Uri), not a URI string; each new pick
     * replaces it, so only the last saved picture is sent.
     */
    private String pictureUri = null;
    private TextView tv_feedback_title;

    /**
     * Both fields are trimmed first, so input of only spaces counts as empty; contact is checked
     * before content, and the first empty one gets focus and the same warning toast while nothing
     * is sent.
     */
    private void commitExperience(){
       String contact =  experience_contact.getText().toString().trim();
       String content = experience_content.getText().toString().trim();
       if(StringUtils.isEmpty(contact)){
           experience_contact.requestFocus();
           Toast.makeText(this,getText(R.string.settings_invalid_information),Toast.LENGTH_SHORT).show();
           return;
       }
        if(StringUtils.isEmpty(content)){
            experience_content.requestFocus();
            Toast.makeText(this,getText(R.string.settings_invalid_information),Toast.LENGTH_SHORT).show();
            return;
        }
        CommitExperience experience = new CommitExperience();
        experience.setUsername(HyUserUtil.loginUser.getUserAccount());
        // pictureUri stays null if no picture was chosen. It is also reset to null if
        // saving the last picture threw.
        experience.setImgUrl(pictureUri);
        // The text from the contact box goes into the request's address field, and the request's
        // own contact field is sent as an empty string.
        experience.setAddress(contact);
        experience.setContact("");
        experience.setAssessment(content);
        HyLog.e("experience.rul = "+experience.getImgUrl()+",account = "+experience.getUsername()+",address = "+experience.getAddress()+",content = "+experience.getAssessment() +
                ",number = "+experience.getContact());
        mNetWorkManager.commitExperience(experience);
        Toast.makeText(this,getText(R.string.settings_submit_success),Toast.LENGTH_SHORT).show();
        finish();
    }
    private void initNetWork(){
        mNetWorkManager = new NetworkManager(this);
    }
    private void initView(){
        experience_add_picture = findViewById(R.id.experience_add_picture);
        experience_picture = findViewById(R.id.experience_picture);
        experience_contact = findViewById(R.id.experience_contact);
        experience_content = findViewById(R.id.experience_content);
        experience_submit = findViewById(R.id.experience_submit);
        tv_feedback_title = findViewById(R.id.tv_feedback_title);

        findViewById(R.id.setting_experience_back).setOnClickListener(this);
        experience_add_picture.setOnClickListener(this);
        experience_submit.setOnClickListener(this);
        // smaller text sizes for languages that need them
        if ( LanguageUtil.isSmallTextNeeded(this)) {
            tv_feedback_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            experience_submit.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            experience_contact.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        }
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 into the TAB_PICTURE directory, named after the
     * current time in SystemContant.timeFormat9. Any exception is printed and resets pictureUri
     * to null.
     */
    private void saveRequestPicture(Bitmap bitmap) {

        try {
            // The file name is the current time in timeFormat9 plus ".jpg", so a later pick saved
            // with the same formatted time writes over the earlier file.
            String now = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9, new Date());
            String randomFilePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + now + ".jpg";
            File file = new File(randomFilePath);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            // Set only after the stream has been written and closed, so pictureUri is never set to
            // a file whose write threw.
            pictureUri = Uri.fromFile(file).getPath();
        } catch (Exception e) {
            e.printStackTrace();
            pictureUri = null;
        }

    }
    private void setPicture(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
        experience_picture.setImageBitmap(bitmap);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5002 is handled. A cancelled pick returns before data is touched.
        if (requestCode == PhotoPicker.REQUEST_GALLERY) {
            if (resultCode == RESULT_CANCELED)
                return;
            // data is read only after the cancel check; the bitmap is then taken from
            // PhotoPicker.galleryUri as it stands after prepareOutputUri, not from dataUri.
            Uri dataUri = data.getData();
            HyLog.e("dataUri:" + dataUri);
            PhotoPicker.prepareOutputUri(this, dataUri);
            Uri gallery = PhotoPicker.galleryUri;
            if (gallery != null) {
                if (gallery != null) {
                    Bitmap bitmap = null;
                    ContentResolver resolver = getContentResolver();
                    // try-with-resources closes the stream; an IOException is printed and leaves
                    // bitmap null, and BitmapFactory.decodeStream also returns null for data it
                    // cannot decode, so in both cases nothing is saved or shown.
                    try (InputStream in = resolver.openInputStream(gallery)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        // The picture is saved before the preview is set, so pictureUri already
                        // names the new file when the image appears.
                        saveRequestPicture(bitmap);
                        setPicture(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.experience_add_picture:
                // From API 23 Android grants dangerous permissions at run time, so there the
                // dialog waits for the permission result.
                if (Build.VERSION.SDK_INT >= 23) {
                    PhotoPicker.requestCameraPermission(this);
                } else {
                    PhotoPicker.showSetPhotoDialog(this);
                }
                break;
            case R.id.experience_submit:
                commitExperience();
                break;
            case R.id.setting_experience_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_experience);
        initNetWork();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED; granted stays true only if every entry is 0, and
        // an empty grantResults array also leaves it true. Other request codes are ignored here.
        if (requestCode == PhotoPicker.REQUEST_PERMISSION) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    granted = false;
                }
            }
            if (granted) {
                PhotoPicker.showSetPhotoDialog(this);
            }
        }
    }
}
