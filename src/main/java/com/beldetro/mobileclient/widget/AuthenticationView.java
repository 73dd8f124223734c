/*
 * Shows a user's credential verification state and lets them pick a photo of their credential
 * document. bindAuthInfo stores the AuthInfo and switches between a not-yet-verified layout and a
 * status layout. The stored value is read again by onWindowFocusChanged and onClick, so it must be
 * bound before the window gains focus or the photo area is tapped. A tap opens PhotoPicker with
 * this view as the listener. The picked result comes back through onCredentialsPhotoPicked, which
 * fills the fields read by the three getters.
 */
package com.beldetro.mobileclient.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import model.AuthInfo;
import util.ImageLoader;
import imaging.PhotoPick;
import imaging.PhotoPick.PhotoPickOptions;
import imaging.PhotoPicker;

import java.io.File;

public class AuthenticationView extends FrameLayout implements View.OnClickListener, PhotoPick.PhotoPickListener {

    private ImageView credentialsPhoto;
    private TextView credentialsTip;

    private View layoutNotAuth;
    private View layoutAuthStatus;
    private View layoutUserInfo;
    private TextView statusName;
    private TextView statusCredentialsNo;
    private ImageView statusCredentialsImage;
    private TextView authResultTip;


    /**
     * Set together with hasSelectedCredentials, and only when a non-null photo arrives; stays null
     * until then.
     */
    private File selectedCredentialsFile;
    private boolean hasSelectedCredentials;

    private AuthInfo authInfo;
    /**
     * File name handed to PhotoPickOptions in onClick, chosen per auth type by applyAuthType.
     */
    private String credentialsFileName;

    public AuthenticationView(Context context) {
        super(context);
        initViews();
    }

    public AuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_authentication, this, true);

        // Every child below is looked up inside this container rather than on the whole view.
        View authInfoContainer = findViewById(R.id.vs_auth_info);

        credentialsPhoto = (ImageView) authInfoContainer.findViewById(R.id.iv_credentials_photo);
        credentialsPhoto.setOnClickListener(this);
        credentialsTip = (TextView) authInfoContainer.findViewById(R.id.tv_credentials_tip);

        layoutUserInfo = authInfoContainer.findViewById(R.id.layout_auth_user_info);
        statusName = (TextView) authInfoContainer.findViewById(R.id.tv_auth_status_name);
        statusCredentialsNo = (TextView) authInfoContainer.findViewById(R.id.tv_auth_status_credentials_no);
        statusCredentialsImage = (ImageView) authInfoContainer.findViewById(R.id.iv_auth_status_credentials);
        authResultTip = (TextView) authInfoContainer.findViewById(R.id.tv_auth_result_tip);
        layoutAuthStatus = authInfoContainer.findViewById(R.id.layout_auth_status);
        layoutNotAuth = authInfoContainer.findViewById(R.id.layout_not_auth);

    }

    /**
     * Maps the three listed auth types to a file name. Any other type leaves the previous name in
     * place, which is null if none was ever set.
     */
    private void applyAuthType(AuthInfo.AuthType authType) {
        if(authType == AuthInfo.AuthType.AUTH_REAL_NAME) {
            credentialsFileName = "epz_id_card.jpeg";
        } else if(authType == AuthInfo.AuthType.AUTH_HG) {
            credentialsFileName = "epz_hg_auth.jpeg";
        } else if (authType == AuthInfo.AuthType.AUTH_HS) {
            credentialsFileName = "epz_hs_auth.jpeg";
        }

    }

    public void bindAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
        applyAuthType(authInfo.type);

        // Passing true shows the not-verified layout and hides the status layout; every other
        // status does the reverse.
        showAuthStatus(authInfo.getStatus() == AuthInfo.AuthStatus.NOT_AUTH);

        if(authInfo.getStatus() != AuthInfo.AuthStatus.NOT_AUTH) {
            // Only real-name records show the name and document number. Other types hide that
            // block and show just the image and the tip.
            if(authInfo.type != AuthInfo.AuthType.AUTH_REAL_NAME) {
                layoutUserInfo.setVisibility(GONE);
            } else {
                layoutUserInfo.setVisibility(VISIBLE);
                statusName.setText(authInfo.userInfo.name);
                statusCredentialsNo.setText(authInfo.userInfo.credentialsNo);
            }

            ImageLoader.display(getContext().getApplicationContext(), statusCredentialsImage, authInfo.imageUrl);
            this.authResultTip.setText(authInfo.tip);

        }
    }

    private void showAuthStatus(boolean isNotAuthed) {
        layoutNotAuth.setVisibility(isNotAuthed ? VISIBLE : GONE);
        layoutAuthStatus.setVisibility(isNotAuthed ? GONE : VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Runs on every focus gain, not just once. A verified status clears the parent's
        // background, while the not-verified state applies the same margin dimension as padding on
        // all four sides, so repeated calls give the same result.
        if(hasWindowFocus) {
            if(authInfo.getStatus() != AuthInfo.AuthStatus.NOT_AUTH) {
                ViewGroup parent = (ViewGroup) getParent();
                parent.setBackgroundDrawable(null);
            }else {
                int margin = getResources().getDimensionPixelOffset(R.dimen.auth_info_item_margin);

                setPadding(margin, margin, margin, margin);
            }
        }


        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onClick(View v) {
        // This cast, and the Activity passed to pick below, require the view to have been created
        // with an Activity context.
        ImageLoader.bindActivity((Activity) getContext());

        PhotoPickOptions photoPickOptions = new PhotoPickOptions(credentialsFileName);

        photoPickOptions.width = getResources().getInteger(R.integer.credentials_picture_width);
        photoPickOptions.height = getResources().getInteger(R.integer.credentials_picture_height);

        photoPickOptions.crop = true;
        // The crop aspect ratio is 3:2, so for example a crop box 300 pixels wide is 200 pixels
        // tall.
        photoPickOptions.aspectX = 3;
        photoPickOptions.aspectY = 2;

        // The result arrives later through onCredentialsPhotoPicked, because this view is passed
        // as the listener; the auth type is passed along with the options.
        PhotoPicker.pick((ViewGroup) getParent(), (Activity) getContext(), this, photoPickOptions, authInfo.type);

    }


    @Override
    public void onCredentialsPhotoPicked(Bitmap photo, File sourceFile) {
        // A null photo is ignored, so an earlier selection, its file and the hidden tip all stay
        // as they were.
        if(photo != null) {
            hasSelectedCredentials = true;
            credentialsPhoto.setImageBitmap(photo);
            selectedCredentialsFile = sourceFile;

            credentialsTip.setVisibility(GONE);
        }
    }

    public File getSelectedCredentialsFile() {
        return selectedCredentialsFile;
    }

    /**
     * Nothing here resets this flag, so once a photo is picked it stays true for the life of the
     * view.
     */
    public boolean isCredentialsSelected() {
        return hasSelectedCredentials;
    }

    public Bitmap getSelectedCredentialsPhoto() {
        // Reads the bitmap back from the image view. The cast holds after a pick because
        // setImageBitmap installs a BitmapDrawable, so check isCredentialsSelected first.
        return ((BitmapDrawable) credentialsPhoto.getDrawable()).getBitmap();
    }

    public void setSelectCredentialsPhotoTip(String tip) {
        credentialsTip.setText(tip);
    }
}
