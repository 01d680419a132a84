/*
 * Shows and edits the stored user's profile. onCreate fills the views from mUser and loads its
 * picture. Tapping the photo opens an image chooser, and the result lands in onActivityResult.
 * Saving sends the phone, plus the new picture when one was picked, as a multipart request, and
 * this activity receives the reply in onResponse or onErrorResponse, which hide the loader that
 * saveProfileClicked showed. shouldSendToServer and mBitmapUser are the shared state:
 * onActivityResult sets both, saveProfileClicked reads them, and a successful response clears the
 * flag.
 */
package br.com.peltatra.app.flow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.utils.FileUtils;
import br.com.peltatra.app.utils.ImageUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;
import br.com.peltatra.app.utils.UserUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;

import org.json.JSONObject;

public class ProfileActivity extends HPCActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    @BindView(R.id.toolbar_text_title)
    public TextView mTextViewToolbarTitle;
    @BindView(R.id.profile_imageview_user)
    CircleImageView mImageViewUser;
    @BindView(R.id.profile_textview_email)
    public TextView mTextViewEmail;
    @BindView(R.id.profile_textview_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.profile_textview_username)
    public TextView mTextViewUsername;
    @BindView(R.id.profile_edittext_email)
    public EditText mEditTextEmail;
    @BindView(R.id.profile_edittext_phone)
    public EditText mEditTextPhone;

    /**
     * Set to true only together with storing a bitmap in mBitmapUser, and cleared after a
     * successful save; while false the request carries no file arrays at all.
     */
    private boolean shouldSendToServer = false;

    /**
     * Camera request code. The chooser result comes back as ImageUtil.REQUEST_CODE_CHOOSER in
     * onActivityResult, so the two codes must stay different.
     */
    static final int REQUEST_IMAGE_CAPTURE = 111;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        mTextViewToolbarTitle.setText(R.string.text_my_profile);
        TypefaceUtil.change(mTextViewEmail, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewPhone, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewUsername, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextEmail, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextPhone, "fonts/dosis_regular.ttf");

        // The watcher is added before the setText calls below, so the phone loaded from mUser also
        // passes through it.
        mEditTextPhone.addTextChangedListener(MaskUtil.phone(mEditTextPhone));

        // Without a stored user the fields stay empty and updateUserPhoto is skipped, which
        // matters because updateUserPhoto reads mUser directly.
        if (mUser != null) {
            mTextViewUsername.setText(mUser.getName());
            mEditTextEmail.setText(mUser.getEmail());
            mEditTextPhone.setText(mUser.getPhone());

            updateUserPhoto();
        }
    }

    /**
     * A null or empty picture URL leaves whatever the image view already shows; otherwise Glide
     * loads the URL into the circular view.
     */
    private void updateUserPhoto() {
        String pictureUrl = mUser.getPictureUrl();
        if (!StringUtil.isNullOrEmpty(pictureUrl)) {
            Glide.with(this).load(pictureUrl).into(mImageViewUser);
        }
    }

    /**
     * Holds the last captured or chosen picture; saveProfileClicked reads it only while
     * shouldSendToServer is true, so after a successful save it is not sent again until a new
     * picture replaces it.
     */
    private Bitmap mBitmapUser;

    @OnClick(R.id.profile_button_save_profile)
    public void saveProfileClicked(View v) {
        // Only the phone is validated and sent; the email field is filled on screen but is not
        // part of this request.
        String phone = MaskUtil.unmask(mEditTextPhone.getText().toString());
        boolean isListFieldsEmpty = StringUtil.isNullOrEmpty(phone);
        if (!isListFieldsEmpty) {
            showLoader(R.id.profile_relative_container, R.string.text_saving_profile);
            JSONObject json = new JSONObject();
            JSONUtil.putOrNull(json, "phone", phone);

            File[] files = null;
            String[] filenames = null;
            String[] filemimes = null;
            // The three arrays are index-aligned: entry 0 of each describes the same part, named
            // photoProfile and sent as image/jpeg. When no new picture was picked they stay null,
            // and only the JSON fields go out.
            if (shouldSendToServer) {
                File userFilePhoto = FileUtils.bitmapToFile(mBitmapUser, this, "photoProfile");
                files = new File[1];
                filenames = new String[1];
                filemimes = new String[1];

                files[0] = userFilePhoto;
                filenames[0] = "photoProfile";
                filemimes[0] = "image/jpeg";
            }
            // Both listeners are this activity, so the loader shown above is hidden in whichever
            // callback Volley delivers.
            RequestUtil.requestMultipartFormData(this, URL.UPDATE_PROFILE, this, this, files, filenames, filemimes, json);

        } else {
            showDefaultAlert(getString(R.string.text_error_fill_fields));
        }
    }

    @Override
    @OnClick(R.id.toolbar_image_left)
    public void backClicked(View v) {
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoader(R.id.profile_relative_container);
        showDefaultAlert(error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        hideLoader(R.id.profile_relative_container);

        // The flag is cleared first so the uploaded bitmap is not resent on the next save; the
        // server's copy of the user is then written locally.
        if (RequestUtil.isSuccess(response)) {
            shouldSendToServer = false;

            String pictureUrl = null;
            String phone = null;

            // If the response has no user object, both values stay null, and the transaction below
            // then sets the phone to null and keeps the old picture.
            if (!JSONUtil.isNullOrHasnt(response, "user")) {
                JSONObject jsonUser = (JSONObject) JSONUtil.get(response, "user");
                pictureUrl = UserUtil.getPictureUrlFromJson(jsonUser);

                if (!JSONUtil.isNullOrHasnt(jsonUser, "phone")) {
                    phone = (String) JSONUtil.get(jsonUser, "phone");
                }
            }

            // Copied into final locals so the anonymous transaction can capture them.
            final String finalPictureUrl = pictureUrl;
            final String finalPhone = phone;

            // Realm allows changes to stored objects only inside a write transaction, and
            // executeTransaction opens and commits one around the block.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mUser.setPhone(finalPhone);
                    // An empty URL from the server keeps the existing picture, unlike the phone,
                    // which is overwritten even with null.
                    if (!StringUtil.isNullOrEmpty(finalPictureUrl)) {
                        mUser.setPictureUrl(finalPictureUrl);
                    }
                }
            });
        }

        // The alert is shown on both success and failure; only the fallback text differs.
        String responseMessage = getResponseMessage(response);
        showDefaultAlert(responseMessage);
    }

    /**
     * Prefers the server's responseMessage in either case. The fallback is SUCCESS_UPDATED_PROFILE
     * on success and alert_default_message otherwise; for example, a successful response without
     * responseMessage gives the success string.
     */
    private String getResponseMessage(JSONObject response) {
        String responseMessage;
        if (RequestUtil.isSuccess(response)) {
            if (!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                responseMessage = (String) JSONUtil.get(response, "responseMessage");
            } else {
                responseMessage = getString(R.string.SUCCESS_UPDATED_PROFILE);
            }
        } else {
            if (!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                responseMessage = (String) JSONUtil.get(response, "responseMessage");
            } else {
                responseMessage = getString(R.string.alert_default_message);
            }
        }
        return responseMessage;
    }

    @OnClick(R.id.profile_imageview_user)
    public void addProfilePicClicked(View v){
        // The chosen image comes back to onActivityResult under ImageUtil.REQUEST_CODE_CHOOSER.
        ImageUtil.showFileChooser(this, null);
    }

    /**
     * Starts the camera only when some activity can handle ACTION_IMAGE_CAPTURE, and otherwise
     * does nothing. The result returns under REQUEST_IMAGE_CAPTURE.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no output location given, the camera returns only a small thumbnail bitmap in the
        // extras under data.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            mBitmapUser = imageBitmap;
            mImageViewUser.setImageBitmap(imageBitmap);
            shouldSendToServer = true;
        } else if (requestCode == ImageUtil.REQUEST_CODE_CHOOSER) {
            // result of the chooser opened by ImageUtil.showFileChooser
            Bitmap imageFromGallery = ImageUtil.getImageFromGallery(data, this);
            // A null image from ImageUtil leaves the previous picture and the upload flag
            // unchanged.
            if (imageFromGallery != null) {
                mBitmapUser = imageFromGallery;
                mImageViewUser.setImageBitmap(imageFromGallery);
                shouldSendToServer = true;
            }
        }
    }
}
