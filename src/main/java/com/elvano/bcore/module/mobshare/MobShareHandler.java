package com.elvano.bcore.module.mobshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobShareHandler
{
    private static class InstanceImpl
    {

        private static final MobShareHandler mInstance = new MobShareHandler();

    }


    public MobShareHandler()
    {
        // Wechat and QQ results are reported through setCallBack, so the SDK callbacks skip them
        callback = new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap)
            {
                try
                {
                    BCoreLog.d((new StringBuilder("platform====")).append(platform.getName()).toString());
                    // For these platforms the return skips the listener call below, so nothing is
                    // reported from here.
                    if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName()) || "QZone".equals(platform.getName()))
                    {
                        return;
                    }
                    BCoreLog.d("\u5206\u4EAB\u6210\u529F");
                    // callBackResult is the object created in mobShare; put overwrites code and
                    // msg, so only the latest outcome is sent. Codes: 1 success, 2 cancel, 3
                    // error.
                    callBackResult.put("code", 1);
                    callBackResult.put("msg", "\u5206\u4EAB\u6210\u529F");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Still reached after a JSONException, so the listener may get a result without
                // code or msg.
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable)
            {
                try
                {
                    BCoreLog.d((new StringBuilder("platform====")).append(platform.getName()).toString());
                    if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName()) || "QZone".equals(platform.getName()))
                    {
                        return;
                    }
                    BCoreLog.d((new StringBuilder("\u5206\u4EAB\u9519\u8BEF\uFF0Cmsg=")).append(throwable.toString()).toString());
                    callBackResult.put("code", 3);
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
                    BCoreLog.d((new StringBuilder("platform====")).append(platform.getName()).toString());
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
        isWechat = Boolean.valueOf(false);
        isQQ = Boolean.valueOf(false);
    }

    public static final MobShareHandler getInstance()
    {
        return InstanceImpl.mInstance;
    }

    /**
     * The map, listener and a fresh result object must be set before the share starts, because the
     * SDK callbacks and the error path in dealShare read these fields.
     */
    public void mobShare(Map<String, Object> map)
    {
        this.map = map;
        listener = MobShareModule.getInstance().getModuleListener();
        callBackResult = new JSONObject();
        isShareNeedRequesetPermission();
    }

    private void wxCallBack()
    {
        isWechat = Boolean.valueOf(true);
    }

    /**
     * Handles only request code 5917, the one passed to PermissionActivity; the host activity must
     * forward its results here.
     */
    public void onActivityResult(int i, int j, Intent intent)
    {
        if (i != 5917)
        {
            return;
        }
        // A result code other than the request code, or no data, shows the toast and stops without
        // sharing or notifying the listener.
        if (j != i || intent == null)
        {
            Toast.makeText(MobShareModule.getInstance().getActivity(), "\u7F3A\u5C11SD\u5361\u6743\u9650", 0).show();
            return;
        }
        if (intent.getIntExtra("RESULT", 10) != 11)
        {
            Toast.makeText(MobShareModule.getInstance().getActivity(), "\u7F3A\u5C11SD\u5361\u6743\u9650", 0).show();
        }
        dealShare();
    }

    /**
     * Each flag is cleared before reporting, so a later resume does not report the same share
     * again; at most one report is sent per resume.
     */
    public void onResume()
    {
        if (isWechat.booleanValue())
        {
            isWechat = Boolean.valueOf(false);
            setCallBack();
        } else
        if (isQQ.booleanValue())
        {
            isQQ = Boolean.valueOf(false);
            setCallBack();
        }
    }

    public void onStop()
    {
    }

    /**
     * Always reports code 1. dealShare calls this for the Wechat and QQ platforms before the share
     * UI opens, so the listener hears success whatever the user then does.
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
     * Runtime permissions start at API 23, so older devices share at once.
     */
    public void isShareNeedRequesetPermission()
    {
        if (Build.VERSION.SDK_INT < 23)
        {
            dealShare();
            return;
        }
        boolean flag;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (MobShareModule.getInstance().getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            dealShare();
            return;
        }
        // Without the support library's requestPermissions the share is abandoned after a toast,
        // and the listener gets no result.
        if (!hasRequestMethod())
        {
            BCoreLog.d("\u7F3A\u5C11SD\u5361\u6743\u9650");
            Toast.makeText(MobShareModule.getInstance().getActivity(), "\u7F3A\u5C11SD\u5361\u6743\u9650", 0).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(MobShareModule.getInstance().getActivity(), PermissionActivity.class);
        intent.putExtra("REQUEST", 5917);
        // The share resumes in onActivityResult once PermissionActivity returns.
        MobShareModule.getInstance().getActivity().startActivityForResult(intent, 5917);
    }

    /**
     * Builds and shows the share UI from the map stored by mobShare. Any exception, including one
     * from a null map, is reported to the listener as code 3.
     */
    private void dealShare()
    {
        BCoreLog.d((new StringBuilder("enter map:")).append(map).toString());
        try
        {
            OnekeyShare onekeyshare = new OnekeyShare();
            String s = StringUtil.toString(map.get("platform"));
            String s1 = StringUtil.toString(map.get("title"));
            String s2 = StringUtil.toString(map.get("titleUrl"));
            String s3 = StringUtil.toString(map.get("content"));
            String s4 = StringUtil.toString(map.get("images"));
            String s5 = StringUtil.toString(map.get("url"));
            BCoreLog.d((new StringBuilder("platform=")).append(s).append(";title=").append(s1).append(";titleUrl=").append(s2).append(";content=").append(s3).append("--images=").append(s4).append("--url=").append(s5).toString());
            // An empty title or content is only logged; the share still goes ahead.
            if (TextUtils.isEmpty(s1))
            {
                BCoreLog.d("\u5206\u4EAB\u6807\u9898\u4E3A\u7A7A");
            }
            if (TextUtils.isEmpty(s3))
            {
                BCoreLog.d("\u5206\u4EAB\u5185\u5BB9\u4E3A\u7A7A");
            }
            // Codes "1" to "13" select one platform. An empty or unknown code leaves the platform
            // unset.
            if (!TextUtils.isEmpty(s))
            {
                switch (s)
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
            onekeyshare.setTitle(s1);
            onekeyshare.setText(s3);
            if (TextUtils.isEmpty(s2))
            {
                BCoreLog.d("titleurl\u4E3A\u7A7A");
            } else
            {
                onekeyshare.setTitleUrl(s2);
            }
            if (!TextUtils.isEmpty(s4))
            {
                // A value starting with "http" (which includes "https") is sent as a remote image
                // URL; anything else is treated as a local file path.
                if (s4.startsWith("http"))
                {
                    onekeyshare.setImageUrl(s4);
                } else
                {
                    onekeyshare.setImagePath(s4);
                }
            } else
            {
                BCoreLog.d("\u5206\u4EAB\u56FE\u7247\u5730\u5740\u4E3A\u7A7A");
            }
            if (!TextUtils.isEmpty(s5))
            {
                onekeyshare.setUrl(s5);
            } else
            {
                BCoreLog.d("\u5206\u4EABurl\u4E3A\u7A7A");
            }
            onekeyshare.setCallback(callback);
            onekeyshare.show(MobShareModule.getInstance().getActivity());
        }
        catch (Exception e)
        {
            BCoreLog.d((new StringBuilder("\u53C2\u6570\u9519\u8BEF:")).append(e.getStackTrace()).toString());
            BCoreLog.d((new StringBuilder("\u53C2\u6570\u5F02\u5E38:")).append(e.toString()).toString());
            try
            {
                callBackResult.put("code", 3);
                callBackResult.put("msg", (new StringBuilder("\u53C2\u6570\u9519\u8BEF:")).append(e.toString()).toString());
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uses reflection to check for ActivityCompat.requestPermissions(Activity, String[], int), so
     * this module has no compile-time dependency on the support library.
     */
    private boolean hasRequestMethod()
    {
        boolean flag;
        flag = false;
        Class class1;
        Method method;
        try
        {
            class1 = Class.forName("android.support.v4.app.ActivityCompat");
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            BCoreLog.d((new StringBuilder("|")).append("hasRequestMethod").append(",\u6CA1\u627E\u5230\u8FD9\u4E2A\u7C7B").toString());
            return false;
        }
        if (class1 == null)
        {
            return false;
        }
        try
        {
            method = class1.getMethod("requestPermissions", new Class[] {
                Activity.class, String[].class, Integer.TYPE
            });
        }
        catch (NoSuchMethodException nosuchmethodexception)
        {
            BCoreLog.d((new StringBuilder("|")).append("hasRequestMethod").append(",\u6CA1\u627E\u5230\u8FD9\u4E2A\u65B9\u6CD5").toString());
            return false;
        }
        if (method != null)
        {
            flag = true;
        }
        return flag;
    }

    PlatformActionListener callback;
    private JSONObject callBackResult;
    private OnModuleListener listener;
    private Boolean isQQ;
    private Boolean isWechat;
    private Map<String, Object> map;
}
