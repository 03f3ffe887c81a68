/*
 * Gates event reporting to the AnalysisSDK behind an on/off switch and turns a loosely keyed map
 * into the SDK's arguments. report sends event_id, event_label, desc, stack and extra as strings.
 * reportCustomData also needs a non-empty yz_game_id config value and expands extra into a string
 * map tagged with game_id. Both return with only a log line when reporting is switched off or a
 * required value is empty, and keys outside the known set are only logged. getInstance hands out
 * one shared instance, which starts with reporting on.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatsExternal
{

    /**
     * Reporting starts enabled and stays so until open(false) is called.
     */
    private StatsExternal()
    {
        open = true;
    }

    public static StatsExternal getInstance()
    {
        return InstanceImpl.mInstance;
    }

    public void open(boolean flag)
    {
        BCoreLog.d("open: " + flag);
        open = flag;
    }

    /**
     * The argument map is not used; the SDK builds the device info from StatsModule's activity.
     */
    public String getDeviceInfo(Map<String, Object> map)
    {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }

    /**
     * Needs non-empty event_id and event_label. The map must not be null, because those keys are
     * read from it before anything else.
     */
    public void report(Map<String, Object> map)
    {
        BCoreLog.d("report");
        if (!open)
        {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v(String.valueOf(map));
        String eventId = StringUtil.toString(map.get("event_id"));
        String eventLabel = StringUtil.toString(map.get("event_label"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        if (TextUtils.isEmpty(eventId))
        {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventLabel))
        {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        } else
        {
            // desc, stack and extra stay "" when their keys are absent. For example,
            // {event_id:"e1", event_label:"l", desc:"d", foo:1} reports ("e1","l","d","","") and
            // logs foo as an invalid key.
            String desc = "";
            String stack = "";
            String extra = "";
            if (map != null)
            {
                for (Map.Entry<String, Object> entry : map.entrySet())
                {
                    String key = entry.getKey();
                    if ("event_id".equals(key) || "event_label".equals(key))
                    {
                        continue;
                    }
                    if ("desc".equals(key))
                    {
                        desc = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("stack".equals(key))
                    {
                        stack = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("extra".equals(key))
                    {
                        extra = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }
            BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);
            AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, extra);
            BCoreLog.d("report end");
            return;
        }
    }

    public void reportCustomData(Map<String, Object> map)
    {
        BCoreLog.d("reportCustomData");
        if (!open)
        {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v(String.valueOf(map));
        String eventId = StringUtil.toString(map.get("event_id"));
        String eventLabel = StringUtil.toString(map.get("event_label"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        // The game id comes from config with "" as the default; an empty value stops the report
        // before the event checks run.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        if (TextUtils.isEmpty(gameId))
        {
            BCoreLog.w("reportCustomData gameId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventId))
        {
            BCoreLog.w("reportCustomData eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventLabel))
        {
            BCoreLog.w("reportCustomData eventLabel is empty, please check");
            return;
        } else
        {
            String desc = "";
            String stack = "";
            // Collects extra's fields as strings plus game_id. It stays empty, not null, when the
            // map has no extra key, and the report is then sent without game_id.
            Map<String, String> customData = new HashMap<>();
            if (map != null)
            {
                for (Map.Entry<String, Object> entry : map.entrySet())
                {
                    String key = entry.getKey();
                    if ("event_id".equals(key) || "event_label".equals(key))
                    {
                        continue;
                    }
                    if ("desc".equals(key))
                    {
                        desc = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("stack".equals(key))
                    {
                        stack = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("extra".equals(key))
                    {
                        try
                        {
                            JSONObject json;
                            // A JSONObject is used as it is, and any other non-null value has its
                            // toString parsed as JSON. A null extra returns from the whole method,
                            // so nothing is reported.
                            if (entry.getValue() != null && (entry.getValue() instanceof JSONObject))
                            {
                                json = (JSONObject)entry.getValue();
                            } else
                            if (entry.getValue() != null && (entry.getValue() instanceof String))
                            {
                                json = new JSONObject(entry.getValue().toString());
                            } else
                            if (entry.getValue() != null)
                            {
                                json = new JSONObject(entry.getValue().toString());
                            } else
                            {
                                BCoreLog.d("extra is null");
                                return;
                            }
                            BCoreLog.d("extra json: " + json);
                            Iterator<String> iterator = json.keys();
                            while (iterator.hasNext())
                            {
                                String extraKey = iterator.next();
                                BCoreLog.d("key: " + extraKey);
                                // optString turns every value into text. For example, {"lv":3}
                                // yields "lv" → "3", and nested objects become their JSON text.
                                String extraValue = json.optString(extraKey);
                                BCoreLog.d("value: " + extraValue);
                                customData.put(extraKey, extraValue);
                            }
                            customData.put("game_id", gameId);
                        }
                        catch (Exception e)
                        {
                            // A parse failure, such as extra = "abc", sets customData to null. The
                            // loop still finishes, but the null check after it drops the report.
                            BCoreLog.d("extra can't cast to map:" + e.getMessage());
                            customData = null;
                        }
                        continue;
                    }
                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }
            if (customData == null)
            {
                BCoreLog.d("extra is null");
                return;
            }
            AnalysisSDK.getInstance().reportCustomData(StatsModule.getInstance().getActivity(), eventId, eventLabel, desc, stack, customData);
            BCoreLog.d("report end");
            return;
        }
    }

    /**
     * Toggled by open(boolean) and checked first by both report methods.
     */
    private boolean open;

    private static class InstanceImpl
    {

        private static final StatsExternal mInstance = new StatsExternal();

    }
}
