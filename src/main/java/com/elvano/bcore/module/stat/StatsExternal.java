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
     * Reporting starts enabled; open(false) makes both report methods return early.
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
        BCoreLog.d((new StringBuilder("open: ")).append(flag).toString());
        open = flag;
    }

    /**
     * The map argument is ignored.
     */
    public String getDeviceInfo(Map<String, Object> map)
    {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }

    /**
     * Requires non-empty event_id and event_label. desc, stack and extra are optional and default
     * to "". Other keys are only logged.
     */
    public void report(Map<String, Object> map)
    {
        BCoreLog.d("report");
        if (!open)
        {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v((new StringBuilder()).append(map).toString());
        String s = StringUtil.toString(map.get("event_id"));
        String s1 = StringUtil.toString(map.get("event_label"));
        BCoreLog.d((new StringBuilder("eventId: ")).append(s).append(", eventLabel: ").append(s1).toString());
        if (TextUtils.isEmpty(s))
        {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(s1))
        {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        } else
        {
            String s2 = "";
            String s3 = "";
            String s4 = "";
            if (map != null)
            {
                for (Map.Entry<String, Object> entry : map.entrySet())
                {
                    String s6 = entry.getKey();
                    if ("event_id".equals(s6) || "event_label".equals(s6))
                    {
                        continue;
                    }
                    if ("desc".equals(s6))
                    {
                        s2 = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("stack".equals(s6))
                    {
                        s3 = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("extra".equals(s6))
                    {
                        // Here extra is passed on as a plain string; reportCustomData instead
                        // parses it into a map.
                        s4 = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    BCoreLog.d((new StringBuilder("invalid key: ")).append(s6).append(", ").append(entry.getValue()).toString());
                }
            }
            BCoreLog.v((new StringBuilder("data: ")).append(s2).append(", ").append(s3).append(", ").append(s4).toString());
            AnalysisSDK.getInstance().reportEvent(s, s1, s2, s3, s4);
            BCoreLog.d("report end");
            return;
        }
    }

    /**
     * Needs a non-empty yz_game_id config value as well as event_id and event_label. The game id
     * is checked first, so a missing one hides problems with the other two.
     */
    public void reportCustomData(Map<String, Object> map)
    {
        BCoreLog.d("reportCustomData");
        if (!open)
        {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v((new StringBuilder()).append(map).toString());
        String s = StringUtil.toString(map.get("event_id"));
        String s1 = StringUtil.toString(map.get("event_label"));
        BCoreLog.d((new StringBuilder("eventId: ")).append(s).append(", eventLabel: ").append(s1).toString());
        String s2 = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        if (TextUtils.isEmpty(s2))
        {
            BCoreLog.w("reportCustomData gameId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(s))
        {
            BCoreLog.w("reportCustomData eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(s1))
        {
            BCoreLog.w("reportCustomData eventLabel is empty, please check");
            return;
        } else
        {
            String s3 = "";
            String s4 = "";
            // If the map has no extra key, this stays empty and is reported without game_id.
            Map<String, String> obj = new HashMap<>();
            if (map != null)
            {
                for (Map.Entry<String, Object> entry : map.entrySet())
                {
                    String s6 = entry.getKey();
                    if ("event_id".equals(s6) || "event_label".equals(s6))
                    {
                        continue;
                    }
                    if ("desc".equals(s6))
                    {
                        s3 = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("stack".equals(s6))
                    {
                        s4 = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("extra".equals(s6))
                    {
                        try
                        {
                            JSONObject json;
                            // A JSONObject is used as it is. A String or any other value is parsed
                            // from its toString(), so invalid JSON goes to the catch below.
                            if (entry.getValue() != null && (entry.getValue() instanceof JSONObject))
                            {
                                json = (JSONObject)entry.getValue();
                            } else
                            if (entry.getValue() != null && (entry.getValue() instanceof String))
                            {
                                String s7 = entry.getValue().toString();
                                json = new JSONObject(s7);
                            } else
                            if (entry.getValue() != null)
                            {
                                String s5 = entry.getValue().toString();
                                json = new JSONObject(s5);
                            } else
                            {
                                BCoreLog.d("extra is null");
                                // A null extra value ends the call without reporting.
                                return;
                            }
                            BCoreLog.d((new StringBuilder("extra json: ")).append(json).toString());
                            Iterator<String> iterator = json.keys();
                            while (iterator.hasNext())
                            {
                                String s9 = String.valueOf(iterator.next());
                                BCoreLog.d((new StringBuilder("key: ")).append(s9).toString());
                                // optString turns every value into text; nested objects and arrays
                                // arrive as their JSON text.
                                String s10 = json.optString(s9);
                                BCoreLog.d((new StringBuilder("value: ")).append(s10).toString());
                                obj.put(s9, s10);
                            }
                            // Added after the extra keys, so it replaces any game_id given in
                            // extra.
                            obj.put("game_id", s2);
                        }
                        catch (Exception e)
                        {
                            BCoreLog.d((new StringBuilder("extra can't cast to map:")).append(e.getMessage()).toString());
                            // A null map here means extra could not be parsed, and the check after
                            // the loop drops the whole report.
                            obj = null;
                        }
                        continue;
                    }
                    BCoreLog.d((new StringBuilder("invalid key: ")).append(s6).append(", ").append(entry.getValue()).toString());
                }
            }
            if (obj == null)
            {
                BCoreLog.d("extra is null");
                return;
            }
            AnalysisSDK.getInstance().reportCustomData(StatsModule.getInstance().getActivity(), s, s1, s3, s4, obj);
            BCoreLog.d("report end");
            return;
        }
    }

    private boolean open;

    private static class InstanceImpl
    {

        private static final StatsExternal mInstance = new StatsExternal();

    }
}
