// Stand-in for Mob ShareSDK (a vendor share/sign-in SDK that no registry serves). Sign-in and the
// platforms' services are not rebuilt. authorize() signs in as this phone (its Android id) when the
// platform's client app is installed; share() hands the content to that client app through
// Android's ACTION_SEND. Without the client, both report onError.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private final HashMap<String, Object> devInfo = new HashMap<>();

    public abstract String getName();

    /** The package of the platform's client app. */
    protected abstract String getClientPackage();

    public PlatformDb getDb() {
        return db;
    }

    void setDevInfo(HashMap<String, Object> info) {
        devInfo.putAll(info);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        return context.getPackageManager().getLaunchIntentForPackage(getClientPackage()) != null;
    }

    public void authorize() {
        if (!isClientValid()) {
            fail(ACTION_AUTHORIZING, new Throwable(getName() + " client is not installed"));
            return;
        }
        Context context = MobSDK.getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        db.put("userID", getName() + "_" + androidId);
        db.put("unionid", getName() + "_" + androidId);
        db.put("nickname", getName() + " " + androidId);
        db.put("icon", "");
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public void share(ShareParams params) {
        if (!isClientValid()) {
            fail(ACTION_SHARE, new Throwable(getName() + " client is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getClientPackage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String imagePath = params.imagePath;
        if (imagePath == null && params.imageData != null) {
            // Image data goes to the client as a file, as an image path does.
            File file = new File(MobSDK.getContext().getCacheDir(), "sharesdk_image.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                params.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
                imagePath = file.getPath();
            } catch (IOException e) {
                fail(ACTION_SHARE, e);
                return;
            }
        }
        if (imagePath != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        String text = params.text != null ? params.text : "";
        if (params.url != null || params.titleUrl != null) {
            text = text + " " + (params.url != null ? params.url : params.titleUrl);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        MobSDK.getContext().startActivity(intent);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void fail(int action, Throwable t) {
        if (listener != null) {
            listener.onError(this, action, t);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    public static class ShareParams {
        String title, titleUrl, text, imageUrl, imagePath, url;
        android.graphics.Bitmap imageData;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(android.graphics.Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
