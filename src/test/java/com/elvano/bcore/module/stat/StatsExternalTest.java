/*
 * Tests StatsExternal against StandInServer. Each test starts the server and the game, empties the
 * server's event queue, sends reports, and then polls the queue for what arrived. Reports that are
 * refused must never reach the queue, and the valid report sent last must be the first non-login
 * event that arrives.
 */
package com.elvano.bcore.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.game.AppActivity;
import com.elvano.game.Start;
import com.elvano.server.StandInServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsExternalTest {

    @Before
    public void startGame() throws Exception {
        // The server starts before the activity. Clearing the queue after setup drops events
        // already queued; login events that arrive later are skipped by arrived.
        Start.startServer();
        Robolectric.buildActivity(AppActivity.class).setup();
        StandInServer.events.clear();
    }

    private static Map<String, Object> event(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        map.put("event_id", "level_up");
        map.put("event_label", "level 2");
        // Arguments are read as key, value pairs and override the defaults, so event("event_id",
        // "") blanks the id. An odd number of arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The next of these events that reaches the server; the login part's events are passed over. */
    private static JSONObject arrived() throws Exception {
        JSONObject event;
        do {
            // Each poll waits up to 10 s; getting nothing fails the test rather than hanging.
            event = StandInServer.events.poll(10, TimeUnit.SECONDS);
            assertTrue("no event arrived", event != null);
        } while ("login".equals(event.getString("event_id")));
        return event;
    }

    @Test
    public void reportSendsTheFiveValues() throws Exception {
        StatsExternal.getInstance().report(event("desc", "boss", "extra", "x=1", "other", "only logged"));
        JSONObject sent = arrived();
        assertEquals("level_up", sent.getString("event_id"));
        assertEquals("level 2", sent.getString("event_label"));
        assertEquals("boss", sent.getString("desc"));
        assertEquals("", sent.getString("stack"));
        assertEquals("x=1", sent.getString("extra"));
        // Only the five known keys are sent: "other" is dropped, and a missing stack is sent as an
        // empty string.
        assertEquals(5, sent.length());
    }

    @Test
    public void reportCustomDataSendsExtraAsTextWithTheSettingsGameId() throws Exception {
        StatsExternal.getInstance().reportCustomData(event("extra", "{\"level\":2,\"items\":[1,2],\"game_id\":\"other\"}"));
        // Values from the extra JSON arrive as text, so 2 becomes "2" and the array becomes
        // "[1,2]". The game_id given in extra is replaced by the settings value "10086".
        JSONObject data = arrived().getJSONObject("data");
        assertEquals("2", data.getString("level"));
        assertEquals("[1,2]", data.getString("items"));
        assertEquals("10086", data.getString("game_id"));
    }

    @Test
    public void deviceInfoDescribesTheDevice() throws Exception {
        JSONObject info = new JSONObject(StatsExternal.getInstance().getDeviceInfo(new HashMap<String, Object>()));
        assertEquals(35, info.getInt("sdk_int"));
        assertEquals("com.elvano.game", info.getString("package"));
        assertTrue(info.getInt("screen_height") > 0);
    }

    @Test
    public void refusedReportsSendNothing() throws Exception {
        StatsExternal stats = StatsExternal.getInstance();
        // Each of the following is expected to be refused: an empty id or label, a null or
        // non-JSON extra, or any report made while reporting is switched off by open(false).
        stats.report(event("event_id", ""));
        stats.report(event("event_label", ""));
        stats.reportCustomData(event("event_id", "", "extra", "{}"));
        stats.reportCustomData(event("event_label", "", "extra", "{}"));
        stats.reportCustomData(event("extra", null));
        stats.reportCustomData(event("extra", "not json"));
        stats.open(false);
        stats.report(event());
        stats.reportCustomData(event("extra", "{}"));
        stats.open(true);
        // No extra key at all: the event goes out with an empty map and no game_id.
        stats.reportCustomData(event("desc", "last"));
        // arrived returns this last report first, which proves none of the refused reports reached
        // the queue before it.
        JSONObject sent = arrived();
        assertEquals("last", sent.getString("desc"));
        assertEquals(0, sent.getJSONObject("data").length());
        // Whatever is left in the queue must be login events only.
        assertTrue(StandInServer.events.stream().allMatch(event -> "login".equals(event.optString("event_id"))));
    }
}
