/*
 * Exercises the pay SDK against PaySdkServer on a free local port. A signed-in account is set
 * before each test, because level, name and order requests need a user id. The tests cover the JBY
 * order screen and process, how replies become Handler codes, level and role name reports, the JFT
 * pay screen with its list, sign and unpaid result, the pay control's install and version checks,
 * and the certification prompt leading to the real-name form. Requests finish on background
 * threads, so results go into thread-safe lists and are polled with waitFor.
 */
package com.weldatra.paysdk;

import static com.zenrerix.android.Orion.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.activity.MCJBYPayActivity;
import com.weldatra.paysdk.activity.MCJFTPayActivity;
import com.weldatra.paysdk.activity.ToCertificateActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.ChangeRoleName;
import com.weldatra.paysdk.bean.ControlInstallUtils;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.dialog.ToCertificateDialog;
import com.weldatra.paysdk.entity.JFTOrderinfoEntity;
import com.weldatra.paysdk.entity.JbyPayOrder;
import com.weldatra.paysdk.http.process.JBYPayProcess;
import com.zenrerix.android.Orion.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import MELLAREX.MELLAREX_2;
import jp.co.zenrerix.orion4.R;
import standin.PaySdkServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    private HttpServer server;
    /**
     * Callbacks add to this from request threads while the test thread reads it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PaySdkServer.start(0);
        // Every SDK URL is built from ipAddress, so rewriting it sends all requests to the local
        // server; the path keeps the default's trailing "/sdk/".
        MCHConstant.getInstance().ipAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/";
        // userId "77" is what the order check below expects back as player_id.
        PersonalCenterModel.getInstance().channelAndGame = new PersonalCenterModel.Account("player", "77", "0");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the extras MCJBYPayActivity reads; payType "1" is the type that also sends server and
     * role names.
     */
    private static Intent jbyPay(String price, String payType) {
        return new Intent(RuntimeEnvironment.getApplication(), MCJBYPayActivity.class).putExtra("goodsname", "钻石")
                .putExtra("goodsprice", price).putExtra("remark", "60钻石").putExtra("extend", "e1")
                .putExtra("paytype", payType).putExtra("serverName", "S1").putExtra("roleName", "R1");
    }

    @Test
    public void jbyPayGetsAnOrderAndReportsTheUnpaidResult() throws Exception {
        // The pay screen reports only through this static callback, so it must be set before the
        // activity starts.
        ApiCallback.mJBYPayCallback = new ApiCallback() {
            @Override
            public void onResult(String code, String msg) {
                results.add(code + " " + msg);
            }
        };
        // Price 6 gets an order; the result is expected to be unpaid (-1), and the screen
        // finishes.
        Activity pay = Robolectric.buildActivity(MCJBYPayActivity.class, jbyPay("6", "1")).setup().get();
        waitFor(() -> !results.isEmpty());
        assertEquals("-1 未支付", results.get(0));
        assertTrue(pay.isFinishing());

        // An empty price is stopped with a toast: no further result is reported, and the screen
        // stays open.
        Activity refused = Robolectric.buildActivity(MCJBYPayActivity.class, jbyPay("", "1")).setup().get();
        waitFor(() -> "商品价格不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, results.size());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void jbyPaySendsServerAndRoleNamesOnlyForPayTypeOne() {
        for (String payType : new String[]{"1", "2"}) {
            ShadowLog.clear();
            // Each pass uses a fresh process; the first JBYPayProcess log entry holds the request
            // parameters as text.
            JBYPayProcess process = new JBYPayProcess();
            process.setGoodsPrice("6");
            process.setPayType(payType);
            process.setServerName("S1");
            process.setRoleName("R1");
            process.post(new Handler(Looper.getMainLooper()));
            String params = ShadowLog.getLogsForTag("JBYPayProcess").get(0).msg;
            // The assertion message is the pay type; server_name and game_player_name must both
            // appear for type 1 and not both for type 2.
            assertEquals(payType, "1".equals(payType), params.contains("server_name=S1") && params.contains("game_player_name=R1"));
        }
    }

    @Test
    public void requestRepliesBecomeMessageCodes() throws Exception {
        final List<Message> messages = new CopyOnWriteArrayList<>();
        // Copies each message with obtain, because the original is recycled once handleMessage
        // returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        JBYPayProcess process = new JBYPayProcess();
        process.setGoodsName("钻石");
        process.setGoodsPrice("6");
        process.setRemark("60钻石");
        process.setPayType("2");
        process.post(handler);
        waitFor(() -> messages.size() == 1);
        assertEquals(67, messages.get(0).what);
        JbyPayOrder order = (JbyPayOrder) messages.get(0).obj;
        // appid and player_id come back from the server as the game's app id and the signed-in
        // user id; amount, goods name and remark are the values JBYPayRequest fills in from the
        // process.
        assertEquals("orion4 77 6 钻石 60钻石", order.getAppId() + " " + order.getPlayerId() + " " + order.getAmount() + " "
                + order.getGoodsName() + " " + order.getRemark());
        assertTrue(order.getPayId().startsWith("JBY"));

        // A price of -1 is expected to be refused with a message that JBYPayRequest passes on as
        // obj under code 23.
        process.setGoodsPrice("-1");
        process.post(handler);
        waitFor(() -> messages.size() == 2);
        assertEquals("23 商品价格不正确", messages.get(1).what + " " + messages.get(1).obj);

        // With the server stopped, the next post cannot connect, so only the code 23 is checked.
        server.stop(0);
        process.post(handler);
        waitFor(() -> messages.size() == 3);
        assertEquals(23, messages.get(2).what);
        // The same connection failure reaches a level-change callback as "1".
        new ChangePlayerLevel("x", "12", results::add).change();
        waitFor(() -> results.size() == 1);
        assertEquals("a network failure counts as refused", "1", results.get(0));
    }

    @Test
    public void levelAndRoleNameReportsReachTheServerForASignedInPlayer() throws Exception {
        // A level and a named role are accepted and an empty role name is refused, so the results
        // read 0, 0, 1.
        new ChangePlayerLevel("x", "12", results::add).change();
        waitFor(() -> results.size() == 1);
        new ChangeRoleName("x", "Hero", results::add).change();
        waitFor(() -> results.size() == 2);
        new ChangeRoleName("x", "", results::add).change();
        waitFor(() -> results.size() == 3);
        assertEquals("[0, 0, 1]", results.toString());

        // Without an account nothing is sent: the callback never runs, and only the 请登录 log
        // appears.
        PersonalCenterModel.getInstance().channelAndGame = null;
        ShadowLog.clear();
        new ChangePlayerLevel("x", "12", results::add).change();
        // The sleep and the idle give any request that did start time to report, so a count of 3
        // shows none was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.size());
        assertEquals("请登录", ShadowLog.getLogsForTag("ChangePlayerLevel").get(0).msg);
    }

    @Test
    public void jftPayScreenShowsThePayTypesSignsTheOrderAndReportsUnpaid() throws Exception {
        JFTOrderinfoEntity order = new JFTOrderinfoEntity().setGoods_name("钻石").setMoney("6.00").setPartner("1001")
                .setAppid("a1").setCom_key("K").setKey("k").setVector("v").setReturnurl("r").setNotifyurl("n")
                .setOut_trade_no("T1").setOrdertime("20261218");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCJFTPayActivity.class).putExtra("jft", order);
        ActivityController<MCJFTPayActivity> screen = Robolectric.buildActivity(MCJFTPayActivity.class, intent).setup();
        MCJFTPayActivity pay = screen.get();
        // Idling lets the list lay out its rows before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("钻石", ((TextView) pay.findViewById(R.id.junpay_TextView_name)).getText().toString());
        assertEquals("6.00", ((TextView) pay.findViewById(R.id.junpay_TextView_price)).getText().toString());
        ListView list = pay.findViewById(R.id.junpay_listview);
        // Two pay types are expected, each with its own icon, in this order.
        assertEquals(2, list.getChildCount());
        int[] icons = {R.drawable.u43, R.drawable.u29};
        for (int i = 0; i < 2; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.image_junpay_type);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Selecting row 1 moves the checked image to it and clears row 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        for (int i = 0; i < 2; i++) {
            ImageView check = list.getChildAt(i).findViewById(R.id.ImageButton_junpay_type_Checked);
            assertEquals(i == 1 ? R.drawable.image_icon_radiobutton_yes : R.drawable.image_icon_radiobutton_no,
                    shadowOf(check.getDrawable()).getCreatedFromResId());
        }

        // Submitting shows a dialog and logs the token request; entry 1 of the PayUtil log holds
        // its parameters, type 4 included.
        pay.findViewById(R.id.junpay_button_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The upper-case MD5 of partner, order number, money, return address, notify address and
        // order time joined by '&', with com_key appended directly.
        String sign = sdk.pay.utils.PayMD5Util.getMD5("1001&T1&6.00&r&n&20261218K").toUpperCase();
        assertEquals("getToken type=4 usercode=1001 order=T1 money=6.00 returnurl=r notifyurl=n ordertime=20261218 sign="
                + sign, ShadowLog.getLogsForTag("PayUtil").get(1).msg);
        // Pausing and resuming with no payment result counts as failure: a 支付失败 toast, and the
        // screen finishes.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        MCJFTPayActivity other = Robolectric.buildActivity(MCJFTPayActivity.class, intent).setup().get();
        // The header back button finishes a fresh screen at once.
        other.findViewById(R.id.iv_mch_header_back).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Registers an installed control package with the given version code in Robolectric's package
     * manager.
     */
    private static void installControl(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = ControlInstallUtils.payPckName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void payControlIsInstalledFromTheAssetWhenMissing() throws Exception {
        // Granted because the apk is copied to external storage before the install starts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no control package installed, the check returns false and starts an install.
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity, null));
        // The install intent is started asynchronously, hence the poll.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The copied apk is handed over through the app's FileProvider, not as a file URI.
        assertEquals("content://jp.co.zenrerix.orion4.fileprovider/external/mchcontrol.apk", install.getData().toString());
        File copied = new File(Environment.getExternalStorageDirectory(), "mchcontrol.apk");
        assertTrue(copied.length() > 0);
        // deletePay removes the copied apk.
        ControlInstallUtils.deletePay();
        assertFalse(copied.exists());
    }

    @Test
    public void payControlVersionWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is {installed version, 1 if accepted}: 4 and 1001 fall outside the accepted
        // range, 5 and 1000 inside it.
        int[][] versions = {{4, 0}, {5, 1}, {1000, 1}, {1001, 0}};
        for (int[] version : versions) {
            installControl(version[0]);
            // Each pass builds a new TransparencyActivity, which becomes instance; a rejected
            // version is expected to finish it.
            TransparencyActivity under = Robolectric.buildActivity(TransparencyActivity.class).setup().get();
            assertEquals("version " + version[0], version[1] == 1, ControlInstallUtils.checkMCHControlIsCurrent(activity, null));
            assertEquals(version[1] == 0, under.isFinishing());
        }
        // The last rejection leaves the reinstall prompt; its ok button starts an uninstall of the
        // control package.
        AlertDialog reinstall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请重新安装支付控件", shadowOf(reinstall).getMessage().toString());
        reinstall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE + " package:" + ControlInstallUtils.payPckName,
                uninstall.getAction() + " " + uninstall.getData());
    }

    @Test
    public void certificatePromptLeadsToTheRealNameForm() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Takes the splash started in onCreate off the queue, so the next started activity is the
        // certification one.
        shadowOf(game).getNextStartedActivity(); // the splash
        // The anonymous subclass reaches the three-argument constructor; every constructor must
        // inflate the layout on show.
        for (Dialog other : new Dialog[] {new ToCertificateDialog(game), new ToCertificateDialog(game, true, null) {}}) {
            other.show(); // each constructor gives the prompt its layout
            assertTrue(other.findViewById(R.id.btn_certificate) != null);
        }
        // ShowSMRZ passes MELLAREX_2.UI to ShowSMRZView, so it is set to the value the real-name
        // tests use.
        MELLAREX_2.UI = "1001";
        Dialog prompt = new ToCertificateDialog(game, android.R.style.Theme_Dialog);
        prompt.show();
        prompt.findViewById(R.id.btn_certificate).performClick();
        // The button dismisses the prompt, shows this toast and starts ToCertificateActivity.
        assertFalse(prompt.isShowing());
        assertEquals("11111", ShadowToast.getTextOfLatestToast());

        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ToCertificateActivity.class.getName(), next.getComponent().getClassName());
        // ToCertificateActivity opens the form through UnityPlayerActivity.my and finishes at
        // once, leaving the form showing.
        Activity certificate = Robolectric.buildActivity(ToCertificateActivity.class, next).setup().get();
        assertTrue(certificate.isFinishing());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing() && form.findViewById(R.id.txt_username) != null);
    }
}
