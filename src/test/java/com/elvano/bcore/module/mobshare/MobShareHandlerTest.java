/*
 * Tests the share module as driven through the game. Each test builds a fresh AppActivity, calls
 * mobShare with a map, and then checks three things: the chooser intent the game started, the
 * result lines AppActivity logs under its tag, and the platform names the module logs under the
 * BCore tag. The permission tests run PermissionActivity by hand and feed its result back through
 * the game. Logs and started intents build up within a test, so the stages clear them in between.
 */
package com.elvano.bcore.module.mobshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elvano.game.AppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobShareHandlerTest {

    private static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Builds one share request with the given platform code and images value; every other field is
     * fixed.
     */
    private static Map<String, Object> share(String platform, String images) {
        Map<String, Object> map = new HashMap<>();
        map.put("platform", platform);
        map.put("title", "Title");
        map.put("titleUrl", "https://example.com/title");
        map.put("content", "Come and play");
        map.put("images", images);
        map.put("url", "https://example.com/game");
        return map;
    }

    /** What the game's listener heard from the share module. */
    private static List<String> heard() {
        List<String> results = new ArrayList<>();
        // Keeps only the lines that start with the mobShare prefix and strips the prefix, leaving
        // the JSON result text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            if (item.msg.startsWith("mobsharesdk.mobShare: ")) {
                results.add(item.msg.substring("mobsharesdk.mobShare: ".length()));
            }
        }
        return results;
    }

    private Intent sharedIntent() {
        // Shares go out wrapped in ACTION_CHOOSER with the real intent in EXTRA_INTENT. Each call
        // pops one started intent, so call it once per share.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Collects the name after the "platform====" prefix from each BCore log line, in the order the
     * module logged them.
     */
    private static List<String> platformsLogged() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BCore")) {
            if (item.msg.startsWith("platform====")) {
                names.add(item.msg.substring("platform====".length()));
            }
        }
        return names;
    }

    @Test
    public void grantedShareOpensAndroidShareAndReportsSuccess() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        MobShareHandler.getInstance().mobShare(share("7", "https://example.com/a.png"));

        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_TEXT joins content, titleUrl, url and the image link in that order, separated by
        // newlines.
        assertEquals("Come and play\nhttps://example.com/title\nhttps://example.com/game\nhttps://example.com/a.png",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Exactly one result with code 1 is heard for one share.
        assertEquals(List.of("{\"code\":1,\"msg\":\"\u5206\u4EAB\u6210\u529F\"}"), heard());
    }

    @Test
    public void platformCodesImageRuleAndErrors() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        String[] names = {"SinaWeibo", "Facebook", "Instagram", "KakaoTalk", "KakaoStory", "Line", "Twitter", "VKontakte"};
        String[] codes = {"1", "7", "8", "9", "10", "11", "12", "13"};
        // names and codes line up index by index; code 1 must log names[0], and so on.
        for (String code : codes) {
            MobShareHandler.getInstance().mobShare(share(code, "/sdcard/shot.png"));
        }
        assertEquals(List.of(names), platformsLogged());
        assertEquals(codes.length, heard().size());
        // A local path is shared as the image itself.
        Intent send = sharedIntent();
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Wechat and QQ codes report success once, before the share opens; their callbacks are skipped.
        ShadowLog.clear();
        for (String code : new String[] {"2", "3", "4", "5", "6"}) {
            MobShareHandler.getInstance().mobShare(share(code, ""));
        }
        assertEquals(List.of("Wechat", "WechatMoments", "WechatFavorite", "QQ", "QZone"), platformsLogged());
        // Five codes give five results, counted from the log clear just before this stage.
        assertEquals(5, heard().size());

        // An empty title or content is only logged: the share still opens.
        shadowOf(game).clearNextStartedActivities();
        Map<String, Object> untitled = share("12", "");
        untitled.put("title", "");
        untitled.put("content", "");
        MobShareHandler.getInstance().mobShare(untitled);
        assertEquals(Intent.ACTION_SEND, sharedIntent().getAction());
        // 6 counts the five results above plus this share's result, since the log was not cleared
        // again.
        assertEquals(6, heard().size());

        // A share that throws is reported as code 3 with its message.
        ShadowLog.clear();
        // A null map makes the share throw. The test expects a single result with code 3 that
        // names NullPointerException.
        MobShareHandler.getInstance().mobShare(null);
        assertEquals(1, heard().size());
        assertTrue(heard().get(0).contains("\"code\":3") && heard().get(0).contains("NullPointerException"));
    }

    @Test
    public void withoutPermissionTheAnswerComesBackThroughTheGame() {
        // No permission is granted in this test, so mobShare starts PermissionActivity for a
        // result instead of sharing.
        MobShareHandler.getInstance().mobShare(share("12", ""));
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        // PermissionActivity gets the request code in the REQUEST extra.
        assertEquals(5917, request.getIntExtra("REQUEST", 0));

        Activity asking = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        assertEquals(PERMISSION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Grant result 0 means granted. The activity then finishes with result code 5917 and a
        // RESULT extra of 11.
        asking.onRequestPermissionsResult(5917, new String[] {PERMISSION}, new int[] {0});
        assertTrue(asking.isFinishing());
        assertEquals(5917, shadowOf(asking).getResultCode());
        assertEquals(11, shadowOf(asking).getResultIntent().getIntExtra("RESULT", 0));
        shadowOf(game).receiveResult(request, 5917, shadowOf(asking).getResultIntent());
        assertEquals(Intent.ACTION_SEND, sharedIntent().getAction());
        // The granted path shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void permissionAnswerPaths() {
        MobShareHandler.getInstance().mobShare(share("12", ""));
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;

        // Refused: a toast, and the share still goes on.
        Intent refused = new Intent().putExtra("RESULT", 10);
        // RESULT 10 with result code 5917 shows the toast asserted below, but the share still
        // opens.
        shadowOf(game).receiveResult(request, 5917, refused);
        assertEquals("\u7F3A\u5C11SD\u5361\u6743\u9650", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, sharedIntent().getAction());

        // Another result code, or no data: a toast and no share.
        ShadowToast.reset();
        shadowOf(game).clearNextStartedActivities();
        // RESULT_CANCELED shows a toast even though RESULT is 11, and null data also shows a
        // toast. Neither case opens a share, which the final assert checks.
        shadowOf(game).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("RESULT", 11));
        assertEquals(1, ShadowToast.shownToastCount());
        MobShareHandler.getInstance().onActivityResult(5917, 5917, null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
