package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for the share SDK's one-key share (the SDK is served by no registry here): show() hands
 * the content to Android's own share (ACTION_SEND through a chooser) and tells the callback.
 */
public class OnekeyShare {

    private String platform = "";
    private String title;
    private String text;
    private String titleUrl;
    private String imageUrl;
    private String imagePath;
    private String url;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** The platforms' own apps are never used for sign-in here, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK's OnekeyShare, which reports the outcome after the user shares, this stub
     * calls onComplete with an empty map as soon as the chooser starts. onError comes only from an
     * exception while the intent is built or started.
     */
    public void show(Context context) {
        Platform target = new Platform(platform);
        try {
            StringBuilder body = new StringBuilder(text == null ? "" : text);
            for (String link : new String[] {titleUrl, url, imageUrl}) {
                if (link != null) {
                    body.append('\n').append(link);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (imagePath != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            } else {
                send.setType("text/plain");
            }
            Intent chooser = Intent.createChooser(send, title);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(target, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
