/*
 * Drives a one-key share through the ShareSDK OnekeyShare dialog for a request map and reports the
 * outcome as a JSON string to the module listener under "mobsharesdk"/"mobShare". mobShare stores
 * the map, the listener and a fresh result object, then checks write-storage permission. If the
 * permission is granted or the device is below Android M, it goes straight to dealShare; otherwise
 * PermissionActivity is launched and onActivityResult resumes into dealShare. dealShare maps a
 * numeric platform code to a platform name, fills in title, text, links and image, and attaches
 * the shared PlatformActionListener. The map, listener and callBackResult fields are shared
 * between these steps, so mobShare must run before any result is reported.
 */
package com.elvano.bcore.module.mobshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobShareHandler
{
    /**
     * Holder class: the JVM initialises it, and so builds mInstance, only on the first getInstance
     * call.
     */
    private static class InstanceImpl
    {

        private static final MobShareHandler mInstance = new MobShareHandler();

    }


    /**
     * Builds the one SDK listener reused by every dealShare call. It writes into callBackResult
     * and reports through listener, both of which mobShare sets, so mobShare must have run before
     * any of these callbacks fires.
     */
    public MobShareHandler()
    {
        // Wechat and QQ results are reported through setCallBack, so the SDK callbacks skip them
        callback = new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap)
            {
                try
                {
                    BCoreLog.d("platform====" + platform.getName());
                    if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName()) || "QZone".equals(platform.getName()))
                    {
                        return;
                    }
                    BCoreLog.d("\u5206\u4EAB\u6210\u529F");
                    // Code 1 marks completion, onCancel uses 2 and onError uses 3; dealShare's own
                    // failure path also reports 3.
                    callBackResult.put("code", 1);
                    callBackResult.put("msg", "\u5206\u4EAB\u6210\u529F");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // A JSONException still falls through to this call, so the listener receives
                // whatever fields were put before the failure.
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable)
            {
                try
                {
                    BCoreLog.d("platform====" + platform.getName());
                    if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName()) || "QZone".equals(platform.getName()))
                    {
                        return;
                    }
                    BCoreLog.d("\u5206\u4EAB\u9519\u8BEF\uFF0Cmsg=" + throwable);
                    callBackResult.put("code", 3);
                    // The message is the throwable's toString, which is its class name followed by
                    // its message.
                    callBackResult.put("msg", throwable.toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }

            @Override
            public void onCancel(Platform platform, int i)
            {
                try
                {
                    BCoreLog.d("platform====" + platform.getName());
                    if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName()) || "QZone".equals(platform.getName()))
                    {
                        return;
                    }
                    BCoreLog.d("\u5206\u4EAB\u53D6\u6D88");
                    callBackResult.put("code", 2);
                    callBackResult.put("msg", "\u5206\u4EAB\u53D6\u6D88");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }
        };
        isWechat = false;
        isQQ = false;
    }

    public static final MobShareHandler getInstance()
    {
        return InstanceImpl.mInstance;
    }

    /**
     * Entry point for a share. callBackResult is replaced on each call so a previous share's code
     * and msg do not carry over, and the listener is re-read from MobShareModule every time.
     */
    public void mobShare(Map<String, Object> map)
    {
        this.map = map;
        listener = MobShareModule.getInstance().getModuleListener();
        callBackResult = new JSONObject();
        isShareNeedRequestPermission();
    }

    private void wxCallBack()
    {
        isWechat = true;
    }

    /**
     * Only request code 5917, which isShareNeedRequestPermission uses, is handled. A null intent
     * or a resultCode other than 5917 shows a toast and stops. An intent whose RESULT extra
     * (default 10) is not 11 shows the same toast but still continues to dealShare.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != 5917)
        {
            return;
        }
        if (resultCode != requestCode || data == null)
        {
            Toast.makeText(MobShareModule.getInstance().getActivity(), "\u7F3A\u5C11SD\u5361\u6743\u9650", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data.getIntExtra("RESULT", 10) != 11)
        {
            Toast.makeText(MobShareModule.getInstance().getActivity(), "\u7F3A\u5C11SD\u5361\u6743\u9650", Toast.LENGTH_SHORT).show();
        }
        dealShare();
    }

    /**
     * Clears whichever flag is set and reports success once. isWechat is checked first, so if both
     * flags were set, the QQ report waits for the next onResume.
     */
    public void onResume()
    {
        if (isWechat)
        {
            isWechat = false;
            setCallBack();
        } else
        if (isQQ)
        {
            isQQ = false;
            setCallBack();
        }
    }

    public void onStop()
    {
    }

    /**
     * Reports code 1 with its own new JSONObject rather than callBackResult, so it leaves the
     * object the SDK listener fills untouched. dealShare calls it as soon as platform codes 2 to 6
     * are chosen, before the dialog is shown.
     */
    public void setCallBack()
    {
        JSONObject jsonobject;
        jsonobject = new JSONObject();
        try
        {
            jsonobject.put("code", 1);
            jsonobject.put("msg", "\u5206\u4EAB\u6210\u529F");
            listener.onModule("mobsharesdk", "mobShare", jsonobject.toString());
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Three outcomes. Below Android M, or with the permission already granted, the share runs at
     * once. Without the support ActivityCompat.requestPermissions, only a toast is shown and the
     * listener is not called. Otherwise PermissionActivity is started for a result with code 5917,
     * also passed as the REQUEST extra, and onActivityResult carries on.
     */
    public void isShareNeedRequestPermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            dealShare();
            return;
        }
        if (MobShareModule.getInstance().getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
        {
            dealShare();
            return;
        }
        if (!hasRequestMethod())
        {
            BCoreLog.d("\u7F3A\u5C11SD\u5361\u6743\u9650");
            Toast.makeText(MobShareModule.getInstance().getActivity(), "\u7F3A\u5C11SD\u5361\u6743\u9650", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(MobShareModule.getInstance().getActivity(), PermissionActivity.class);
        intent.putExtra("REQUEST", 5917);
        MobShareModule.getInstance().getActivity().startActivityForResult(intent, 5917);
    }

    /**
     * Reads platform, title, titleUrl, content, images and url from map as strings. An empty title
     * or content is only logged, and the share still goes ahead.
     */
    private void dealShare()
    {
        BCoreLog.d("enter map:" + map);
        try
        {
            OnekeyShare onekeyshare = new OnekeyShare();
            String platform = StringUtil.toString(map.get("platform"));
            String title = StringUtil.toString(map.get("title"));
            String titleUrl = StringUtil.toString(map.get("titleUrl"));
            String content = StringUtil.toString(map.get("content"));
            String images = StringUtil.toString(map.get("images"));
            String url = StringUtil.toString(map.get("url"));
            BCoreLog.d("platform=" + platform + ";title=" + title + ";titleUrl=" + titleUrl + ";content=" + content + "--images=" + images + "--url=" + url);
            if (TextUtils.isEmpty(title))
            {
                BCoreLog.d("\u5206\u4EAB\u6807\u9898\u4E3A\u7A7A");
            }
            if (TextUtils.isEmpty(content))
            {
                BCoreLog.d("\u5206\u4EAB\u5185\u5BB9\u4E3A\u7A7A");
            }
            // Platform codes "1" to "13" each select one platform. For example, "5" selects QQ and
            // at once reports code 1 through setCallBack. An empty or unknown code sets no
            // platform on the dialog.
            if (!TextUtils.isEmpty(platform))
            {
                switch (platform)
                {
                case "1":
                    onekeyshare.setPlatform("SinaWeibo");
                    break;
                case "2":
                    onekeyshare.setPlatform("Wechat");
                    setCallBack();
                    break;
                case "3":
                    onekeyshare.setPlatform("WechatMoments");
                    setCallBack();
                    break;
                case "4":
                    onekeyshare.setPlatform("WechatFavorite");
                    setCallBack();
                    break;
                case "5":
                    onekeyshare.setPlatform("QQ");
                    setCallBack();
                    break;
                case "6":
                    onekeyshare.setPlatform("QZone");
                    setCallBack();
                    break;
                case "7":
                    onekeyshare.setPlatform("Facebook");
                    break;
                case "8":
                    onekeyshare.setPlatform("Instagram");
                    break;
                case "9":
                    onekeyshare.setPlatform("KakaoTalk");
                    break;
                case "10":
                    onekeyshare.setPlatform("KakaoStory");
                    break;
                case "11":
                    onekeyshare.setPlatform("Line");
                    break;
                case "12":
                    onekeyshare.setPlatform("Twitter");
                    break;
                case "13":
                    onekeyshare.setPlatform("VKontakte");
                    break;
                default:
                    break;
                }
            }
            onekeyshare.disableSSOWhenAuthorize();
            onekeyshare.setTitle(title);
            onekeyshare.setText(content);
            // An empty titleUrl is only logged; setTitleUrl is called just when there is a value.
            if (TextUtils.isEmpty(titleUrl))
            {
                BCoreLog.d("titleurl\u4E3A\u7A7A");
            } else
            {
                onekeyshare.setTitleUrl(titleUrl);
            }
            if (!TextUtils.isEmpty(images))
            {
                if (images.startsWith("http"))
                {
                    onekeyshare.setImageUrl(images);
                } else
                {
                    onekeyshare.setImagePath(images);
                }
            } else
            {
                BCoreLog.d("\u5206\u4EAB\u56FE\u7247\u5730\u5740\u4E3A\u7A7A");
            }
            if (!TextUtils.isEmpty(url))
            {
                onekeyshare.setUrl(url);
            } else
            {
                BCoreLog.d("\u5206\u4EABurl\u4E3A\u7A7A");
            }
            onekeyshare.setCallback(callback);
            // The dialog is shown on the activity held by MobShareModule; results then come back
            // through callback.
            onekeyshare.show(MobShareModule.getInstance().getActivity());
        }
        catch (Exception e)
        {
            // Any exception while building or showing the dialog is reported as code 3 with the
            // exception text, through the same callBackResult object.
            BCoreLog.d("\u53C2\u6570\u9519\u8BEF:" + e.getStackTrace());
            BCoreLog.d("\u53C2\u6570\u5F02\u5E38:" + e);
            try
            {
                callBackResult.put("code", 3);
                callBackResult.put("msg", "\u53C2\u6570\u9519\u8BEF:" + e);
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Probes by reflection for android.support.v4.app.ActivityCompat and its
     * requestPermissions(Activity, String[], int) method, and returns false if either is absent.
     */
    private boolean hasRequestMethod()
    {
        Class<?> activityCompat;
        try
        {
            activityCompat = Class.forName("android.support.v4.app.ActivityCompat");
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            BCoreLog.d("|hasRequestMethod,\u6CA1\u627E\u5230\u8FD9\u4E2A\u7C7B");
            return false;
        }
        try
        {
            activityCompat.getMethod("requestPermissions", new Class[] {
                Activity.class, String[].class, Integer.TYPE
            });
        }
        catch (NoSuchMethodException nosuchmethodexception)
        {
            BCoreLog.d("|hasRequestMethod,\u6CA1\u627E\u5230\u8FD9\u4E2A\u65B9\u6CD5");
            return false;
        }
        return true;
    }

    PlatformActionListener callback;
    private JSONObject callBackResult;
    private OnModuleListener listener;
    /**
     * Read and cleared by onResume, which turns a set flag into one success report.
     */
    private boolean isQQ;
    private boolean isWechat;
    /**
     * Request set by mobShare and read by dealShare, including after the PermissionActivity round
     * trip.
     */
    private Map<String, Object> map;
}
