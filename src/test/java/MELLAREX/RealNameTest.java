/*
 * Drives the real-name flow end to end under Robolectric. Each test builds the game screen, points
 * MELLAREX_2.Url at a local HTTP server, fills in or taps the form dialogs, and checks three
 * things: what reached Unity through toldTheGame, which dialogs appeared, and which MELLAREX_2
 * statics changed. Two servers are used: RealNameServer for the realistic checks, and a scripted
 * one that pops one queued reply per request and records each request. MELLAREX_2 state lives in
 * statics that outlive the activity, so it is reset before every test. The requests run on
 * background threads, so most checks poll with waitFor and then idle the main looper.
 */
package MELLAREX;

import static com.zenrerix.android.Orion.TestSupport.toldTheGame;
import static com.zenrerix.android.Orion.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zenrerix.android.Orion.PlayTimeTimerTask;
import com.zenrerix.android.Orion.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import jp.co.zenrerix.orion4.R;
import standin.RealNameServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static final String ADULT_ID = "110105199003071239"; // born 1990-03-07
    /**
     * Differs from ADULT_ID only in its last digit; the tests expect the server to refuse it with
     * the wrong-ID message.
     */
    private static final String BAD_CHECK_DIGIT_ID = "110105199003071230";
    /**
     * GetBirthday is expected to read this as the yyyyMMdd int matching the constant's name. The
     * tests also use it as the start of a pi value in scripted replies.
     */
    private static final String BORN_2010_06_15 = "1hpggf";

    private HttpServer server;
    private ActivityController<UnityPlayerActivity> game;
    /** Replies of the scripted server, one a request; "500" fails the request. */
    private final ConcurrentLinkedQueue<String> replies = new ConcurrentLinkedQueue<>();
    /**
     * Each entry is the request path's last segment, a space, and the raw form body, as checked at
     * the end of checkErrorCodeBranches.
     */
    private final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Flags, retry budgets and the stored value are reset here, before the screen is built, so
        // one test's outcome cannot leak into the next.
        MELLAREX_2.isSMRZing = false;
        MELLAREX_2.delyonem = false;
        MELLAREX_2.IsFCMLVUpdate = false;
        MELLAREX_2.isCanOnline = false;
        // checkErrorCodeBranches relies on this 4 to see one 1009 reply take it to 3, and the
        // query test relies on the 5 as its ceiling on queries.
        MELLAREX_2.SMRZCount = 4;
        MELLAREX_2.SMRZQueryCount = 5;
        MELLAREX_2.PI = null;
        // setup runs onCreate through onResume, so the form is built, the splash is started and
        // backgroundcount is 1 before each test body runs.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Every test starts a server, so stopping it here frees the port; 0 means there is no wait
        // for open exchanges.
        server.stop(0);
    }

    private void useRealNameServer() throws Exception {
        // Port 0 lets the system pick a free port. Url ends in '/' because endpoint names are
        // appended to it, as the recorded SJSBQuery.php path shows.
        server = RealNameServer.start(0);
        MELLAREX_2.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/DJ/gm300SJSB/";
    }

    private void useScriptedServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path: it drains the body, records it, then answers with the
        // next queued reply.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads until -1, so the whole form body is captured before the reply is sent.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // The regex drops everything up to the last '/', keeping only the endpoint name.
            posted.add(exchange.getRequestURI().getPath().replaceAll(".*/", "") + " " + body);
            String reply = replies.poll();
            // An empty queue answers error_code 1001, so requests beyond the script still get a
            // JSON reply.
            byte[] bytes = (reply == null ? "{\"error_code\":1001}" : reply).getBytes(StandardCharsets.UTF_8);
            // "500" is sent with status 500. The length is a byte count, which differs from the
            // character count for Chinese text.
            exchange.sendResponseHeaders("500".equals(reply) ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        MELLAREX_2.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static AlertDialog latest() {
        // Casting assumes every dialog the flow shows is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the real-name form the game opened and taps "认证"; returns the form. */
    private static AlertDialog submit(String name, String cardId) {
        AlertDialog form = latest();
        ((EditText) form.findViewById(R.id.txt_username)).setText(name);
        ((EditText) form.findViewById(R.id.txt_password)).setText(cardId);
        tap(form);
        return form;
    }

    private static void tap(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the next dialog exists before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits the form and waits for the dialog that answers it; returns that dialog. */
    private static AlertDialog submitAndWaitForDialog(String name, String cardId) throws InterruptedException {
        final AlertDialog form = submit(name, cardId);
        // The answering dialog comes from a background request, so this polls until some other
        // dialog is the latest.
        waitFor(() -> latest() != form);
        return latest();
    }

    private static void passCheck() throws InterruptedException {
        MELLAREX_2.ShowSMRZView("1001");
        submit("张三", ADULT_ID);
        // A check counts as done only when the value is stored and the busy flag is cleared, so
        // later steps see a finished check.
        waitFor(() -> MELLAREX_2.PI != null && !MELLAREX_2.isSMRZing);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static long at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. Noon keeps the date stable under
        // time-zone shifts of a few hours. Milliseconds keep their current value.
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void aValidIdKeepsThePiAndSendsTheAgeLevel() throws Exception {
        useRealNameServer();
        passCheck();

        // Exactly one message is expected: the level is sent once, and no timer tick can have
        // fired within the first minute.
        assertEquals(Collections.singletonList("gameManager.SetFCMLV(CN)"), toldTheGame());
        // The prefix the tests expect the server to return for ADULT_ID.
        assertTrue(MELLAREX_2.PI.startsWith("1he68b"));
        assertEquals(MELLAREX_2.PI, game.get().getSharedPreferences("SMRZ", Context.MODE_PRIVATE).getString("PI", null));
        assertTrue(MELLAREX_2.isCanOnline);
    }

    @Test
    public void refusedChecksShowTheServersMessageThenTheFormAndABusyServerBlocksAMinute() throws Exception {
        useRealNameServer();
        MELLAREX_2.ShowSMRZView("1001");
        // A refused check shows the server's text in its own dialog; ok on it must bring the form
        // back.
        AlertDialog failed = submitAndWaitForDialog("张三", BAD_CHECK_DIGIT_ID);
        assertEquals("身份证号码不正确，请确认信息重试。", message(failed));
        tap(failed);
        assertTrue(latest().findViewById(R.id.txt_username) != null && latest().isShowing());

        // An empty name gets the empty-fields message instead of a server verdict.
        assertEquals("身份证及姓名不能为空。", message(submitAndWaitForDialog("", ADULT_ID)));
        tap(latest());
        tap(submitAndWaitForDialog("张三", BAD_CHECK_DIGIT_ID));
        // After the earlier refusals, a valid ID gets the busy reply rather than a pass.
        AlertDialog busy = submitAndWaitForDialog("张三", ADULT_ID);
        assertEquals("认证失败", shadowOf(busy).getTitle().toString());
        assertEquals("认证接口繁忙，请1分钟后重试。", message(busy));
        tap(busy);

        // A retry within that minute gets a dialog titled 提示, and nothing is stored.
        AlertDialog blocked = submitAndWaitForDialog("张三", ADULT_ID);
        assertEquals("提示", shadowOf(blocked).getTitle().toString());
        assertEquals(null, MELLAREX_2.PI);
    }

    @Test
    public void pendingCheckFindsAKnownAiAndFailsForAnUnknownOne() throws Exception {
        useRealNameServer();
        passCheck();
        String pi = MELLAREX_2.PI;
        // Clearing both fields lets the query be seen setting them again.
        MELLAREX_2.PI = null;
        MELLAREX_2.IsFCMLVUpdate = false;
        ShadowLog.clear();

        // A query for 1001 is expected to find the earlier check and restore the same value.
        MELLAREX_2.SetAIStartQuery("1001");
        waitFor(() -> toldTheGame().contains("gameManager.SetFCMLV(CN)"));
        assertEquals(pi, MELLAREX_2.PI);

        AlertDialog before = latest();
        // 2002 was never checked, so the query is expected to fail and offer the form again.
        MELLAREX_2.SetAIStartQuery("2002");
        waitFor(() -> latest() != before);
        assertEquals("认证失败，请重新认证。", message(latest()));
        tap(latest());
        assertTrue(latest().findViewById(R.id.txt_username) != null && latest().isShowing());
    }

    @Test
    public void onlineReportsSetTheLevelOnceAndStopOnUnknownPlayerOrWhileInBackground() throws Exception {
        useRealNameServer();
        passCheck();
        MELLAREX_2.IsFCMLVUpdate = false;
        ShadowLog.clear();

        // The stored value is valid, so reports run; two ticks must still send the level only
        // once.
        MELLAREX_2.SetALLAndStartOnline("1001", MELLAREX_2.PI);
        // The tasks run directly on the test thread instead of waiting a minute for the Timer.
        new OnlineTimerTask().run();
        new OnlineTimerTask().run();
        assertEquals(Collections.singletonList("gameManager.SetFCMLV(CN)"), toldTheGame());
        assertTrue(MELLAREX_2.isCanOnline);

        MELLAREX_2.SetALLAndStartOnline("1001", "unknown-pi");
        // pause sets backgroundcount to 0, so the tick below posts nothing and isCanOnline stays
        // true.
        game.pause();
        new OnlineTimerTask().run();
        assertTrue("nothing is posted in the background", MELLAREX_2.isCanOnline);
        game.resume();
        new OnlineTimerTask().run();
        // Back in the foreground, the post for the unknown value is expected to get 1007, which
        // turns reports off.
        assertFalse("1007 stops the reports", MELLAREX_2.isCanOnline);
    }

    @Test
    public void playTimeTickTellsTheGame() throws Exception {
        useScriptedServer();
        new PlayTimeTimerTask().run();
        // toldTheGame lists messages to Unity as object.method(argument).
        assertEquals(Collections.singletonList("gameManager.UpdatePlayTime()"), toldTheGame());
    }

    @Test
    public void ageLevelTurnsTheDayAfterTheBirthday() throws Exception {
        useScriptedServer();
        MELLAREX_2.PI = BORN_2010_06_15 + "0000";
        // Each row is {day of the month, expected level}: the level is 16 before and on the
        // birthday and becomes 18 only the day after.
        for (int[] day : new int[][]{{14, 16}, {15, 16}, {16, 18}}) {
            ShadowLog.clear();
            MELLAREX_2.SetFCMLV(at(2026, 6, day[0]));
            assertEquals("2026-06-" + day[0], Collections.singletonList("gameManager.SetFCMLV(" + day[1] + ")"), toldTheGame());
        }
        ShadowLog.clear();
        // On the birthday eight years after the birth year, the expected level is 8.
        MELLAREX_2.SetFCMLV(at(2018, 6, 15));
        assertEquals(Collections.singletonList("gameManager.SetFCMLV(8)"), toldTheGame());
    }

    @Test
    public void getBirthdayReadsBase26AndRejectsOtherCharacters() throws Exception {
        useScriptedServer();
        assertEquals(20100615, MELLAREX_2.GetBirthday(BORN_2010_06_15));
        assertEquals(0, MELLAREX_2.GetBirthday("1hpggq"));
        // A different last character or upper case must give 0 rather than a date.
        assertEquals(0, MELLAREX_2.GetBirthday("1HPGGF"));
    }

    @Test
    public void checkErrorCodeBranches() throws Exception {
        useScriptedServer();
        // Each row is a scripted reply and the dialog text it must produce; "500" is the
        // HTTP-failure case, and {} has no error_code.
        String[][] cases = {
                {"{\"error_code\":1000}", "认证失败,请确认信息重试。"},
                {"{\"error_code\":1005,\"error_msg\":\"认证未通过\"}", "认证未通过"},
                {"{\"error_code\":1009}", "认证失败,请确认信息重试。"},
                {"{}", "认证失败请稍后重试。"},
                {"500", "认证失败请稍后重试。"},
        };
        for (String[] c : cases) {
            replies.add(c[0]);
            MELLAREX_2.ShowSMRZView("1001");
            assertEquals(c[0], c[1], message(submitAndWaitForDialog("张三", ADULT_ID)));
        }
        // Of the five replies, only 1009 lowers SMRZCount, taking it from 4 to 3.
        assertEquals("1009 spends one try", 3, MELLAREX_2.SMRZCount);

        // The submit gets 1006, which makes the flow send a query, and the query gets a pass
        // carrying pi and time, from which level 16 is derived.
        replies.add("{\"error_code\":1006}");
        replies.add("{\"error_code\":1000,\"pi\":\"" + BORN_2010_06_15 + "x\",\"time\":" + at(2026, 1, 1) + "}");
        MELLAREX_2.ShowSMRZView("1001");
        submit("张三", ADULT_ID);
        waitFor(() -> toldTheGame().contains("gameManager.SetFCMLV(16)"));
        // The query's form field carries 1001 left-padded with zeros to 32 characters.
        assertEquals("SJSBQuery.php AI=00000000000000000000000000001001", posted.get(posted.size() - 1));
    }

    @Test
    public void queryRetriesStayBoundedAndOffTheMainThread() throws Exception {
        useScriptedServer();
        // Replies in order are 1001, 1002, {}, 500, then a pass. The steps below expect a
        // one-minute wait after 1002 and a one-second wait after {} and after 500.
        String pass = "{\"error_code\":1000,\"pi\":\"" + BORN_2010_06_15 + "x\",\"time\":" + at(2026, 1, 1) + "}";
        replies.add("{\"error_code\":1001}");
        replies.add("{\"error_code\":1002}");
        replies.add("{}");
        replies.add("500");
        replies.add(pass);
        MELLAREX_2.SetAIStartQuery("1001");
        // True while the main looper holds a delayed task, that is, while the next retry is
        // scheduled.
        BooleanSupplier retryScheduled = () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
        waitFor(retryScheduled);
        // The paused looper advances fake time while HTTP runs on real threads, hence the waitFor
        // calls between steps. 59 seconds must not be enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1002 waits a minute", 2, posted.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> posted.size() == 3 && retryScheduled.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> posted.size() == 4 && retryScheduled.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> toldTheGame().contains("gameManager.SetFCMLV(16)"));
        assertEquals(5, posted.size());

        posted.clear();
        MELLAREX_2.SMRZQueryCount = 5;
        // With the script used up, every reply is 1001, so retries run until the budget of 5 is
        // spent. The sleep gives any sixth query time to appear.
        MELLAREX_2.SetAIStartQuery("1001");
        waitFor(() -> posted.size() == 5);
        Thread.sleep(300);
        assertEquals("never more than SMRZQueryCount queries", 5, posted.size());
    }
}
