package com.lanrenia.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.host.BackendServer;
import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.welfaresdk.api.DrmCheckNotifier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The store jobs Unity calls on MainActivity (goods, pay, delivery, order history). */
public class StoreTest extends AppTestBase {
    /**
     * These are the product ids the tests buy. The first test expects getGoodsList to list exactly
     * these three, in this order.
     */
    private static final String SMALL = "com.lanrenia.unitylibrary.gold_small";
    private static final String MEDIUM = "com.lanrenia.unitylibrary.gold_medium";
    private static final String LARGE = "com.lanrenia.unitylibrary.gold_large";

    /**
     * Runs after every test. Both billing switches are static, so a test that turns billing off or
     * arms a paid purchase would otherwise carry that into the next test.
     */
    @After
    public void resetBilling() {
        BillingClient.setServiceAvailable(true);
        BillingClient.setNextPurchasePaid(false);
    }

    @Test
    public void goodsListAnswersUnityWithTheCatalogueProductsEachTimeItIsAsked() {
        MainActivity activity = launch();
        activity.getGoodsList();
        // The answer arrives asynchronously, so the test polls for it. It is JSON with code 1 and
        // a list of products, each carrying productId and price.
        waitFor(() -> unity("getGoodsList").size() == 1);
        JsonObject answer = JsonParser.parseString(unity("getGoodsList").get(0)).getAsJsonObject();
        assertEquals(1, answer.get("code").getAsInt());
        List<String> ids = new ArrayList<>();
        for (JsonElement goods : answer.getAsJsonArray("list")) {
            ids.add(goods.getAsJsonObject().get("productId").getAsString());
        }
        assertEquals(List.of(SMALL, MEDIUM, LARGE), ids); // the start's goods, all in the catalogue
        assertEquals("$0.99", answer.getAsJsonArray("list").get(0).getAsJsonObject().get("price").getAsString());

        // Asked again after a pay (which loads the list too), it answers from the loaded list.
        activity.pay("7", SMALL, 0.99);
        waitFor(() -> unity("getPayState").size() == 1);
        activity.getGoodsList();
        waitFor(() -> unity("getGoodsList").size() == 2);
        // The two answers must be equal as strings, not just contain the same ids.
        assertEquals(unity("getGoodsList").get(0), unity("getGoodsList").get(1));
    }

    @Test
    public void payBeforeTheTrialLoginOnlyShowsTheNotLoggedInToast() {
        // Built without launch(), so pay is called while getAccountInfo still reads "null|null".
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("null|null", activity.getAccountInfo());
        activity.pay("1", SMALL, 0.99);
        // Idling the main looper lets the toast be shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u8d26\u6237\u672a\u767b\u5f55\uff0c\u91cd\u542f\u767b\u5f55", ShadowToast.getTextOfLatestToast());

        // Waits for the login to finish and then settles, so the checks below show that the early
        // pay did not resume after login: no order, no Unity answer and no billing connection.
        waitFor(() -> !"null|null".equals(activity.getAccountInfo()));
        settle();
        assertFalse(paths().contains("/order/create"));
        assertTrue(unity("getPayState").isEmpty());
        assertEquals(0, logs("BillingClient", "startConnection").size());
    }

    @Test
    public void payCreatesTheOrderThenAnswersUnityUnpaidUnlessTheTestPays() {
        MainActivity activity = launch();
        // getAccountInfo gives "name|id", and the two parts must come back as role_name and
        // role_id in the order body.
        String[] account = activity.getAccountInfo().split("\\|");
        activity.pay("42", SMALL, 0.99);
        activity.pay("43", MEDIUM, 4.99); // refused: the first pay is still running
        // The test waits for one answer and then settles so that any late second answer could
        // arrive. The size checks below therefore prove the refused pay made neither an order nor
        // an answer.
        waitFor(() -> unity("getPayState").size() == 1);
        settle();
        assertEquals(1, bodies("/order/create").size());
        JsonObject order = bodies("/order/create").get(0);
        // The game's order id gets the "CP." prefix, so "42" becomes "CP.42".
        assertEquals("CP.42", order.get("cp_order").getAsString());
        assertEquals(SMALL, order.get("product_id").getAsString());
        assertEquals(account[0], order.get("role_name").getAsString());
        assertEquals(account[1], order.get("role_id").getAsString());
        assertEquals(1, unity("getPayState").size());
        // Unless setNextPurchasePaid was called, the stub billing answers USER_CANCELED, which the
        // app reports to Unity as state -1 for that cp order.
        assertTrue(unity("getPayState").get(0).startsWith("-1|CP.42|"));

        // The flag covers only the next launchBillingFlow, because the stub clears it there.
        BillingClient.setNextPurchasePaid(true);
        activity.pay("44", LARGE, 9.99);
        // Waits for both the Unity answer and the /order/google request before reading that
        // request's body.
        waitFor(() -> unity("getPayState").size() == 2 && paths().contains("/order/google"));
        JsonObject google = bodies("/order/google").get(0);
        String sp = google.get("order_id").getAsString();
        assertFalse(google.get("purchase_token").getAsString().isEmpty());
        // The billing flow ran after the order was made: it carries the server's order id.
        assertEquals(1, logs("BillingClient", "sku = [" + LARGE + "], obfuscatedAccountId = [" + sp + "]").size());
        // Success comes after the consume; GooglePayHelper hands over (cp order, extras, sp order).
        assertEquals("1|CP.44|" + sp + "|{}", unity("getPayState").get(1));
    }

    @Test
    public void ordersAreListedAndDeliveredAsTheServerKeepsThem() {
        MainActivity activity = launch();
        // CP.60 is left unpaid and CP.61 is paid, so the server has one order in each state to
        // list and deliver.
        activity.pay("60", SMALL, 0.99);
        waitFor(() -> unity("getPayState").size() == 1);
        BillingClient.setNextPurchasePaid(true);
        activity.pay("61", MEDIUM, 4.99);
        waitFor(() -> unity("getPayState").size() == 2 && paths().contains("/order/google"));

        activity.getOrderList();
        waitFor(() -> unity("getOrderList").size() == 1);
        Map<String, JsonObject> byCp = new HashMap<>();
        for (JsonElement item : JsonParser.parseString(unity("getOrderList").get(0)).getAsJsonArray()) {
            byCp.put(item.getAsJsonObject().get("cp_order").getAsString(), item.getAsJsonObject());
        }
        // In the history, game_status is 1 for a paid order and 0 for an unpaid one.
        assertEquals(0, byCp.get("CP.60").get("game_status").getAsInt());
        assertEquals(1, byCp.get("CP.61").get("game_status").getAsInt());
        assertEquals(MEDIUM, byCp.get("CP.61").get("goods_id").getAsString());
        String unpaid = byCp.get("CP.60").get("sp_order").getAsString();
        String paid = byCp.get("CP.61").get("sp_order").getAsString();

        // Three ids are sent: paid, unpaid and unknown. The answer keeps that order with statuses
        // 1, 0 and 2, where 2 marks an id the server does not hold for this member.
        activity.delivery(paid + "," + unpaid + ",SP-unknown");
        waitFor(() -> unity("getDeliveryState").size() == 1);
        JsonArray delivered = JsonParser.parseString(unity("getDeliveryState").get(0)).getAsJsonArray();
        assertEquals(3, delivered.size());
        assertEquals(paid, delivered.get(0).getAsJsonObject().get("sp_order").getAsString());
        assertEquals(1, delivered.get(0).getAsJsonObject().get("game_status").getAsInt());
        assertEquals(0, delivered.get(1).getAsJsonObject().get("game_status").getAsInt());
        assertEquals(2, delivered.get(2).getAsJsonObject().get("game_status").getAsInt());

        // A failed request still answers every id, with game_status 2.
        BackendServer closed = BackendServer.start();
        // Starting and then stopping a server gives a url on which nothing listens, so the
        // delivery request fails.
        closed.stop();
        System.setProperty("welfaresdk.server", closed.url());
        activity.delivery(paid + ",x");
        // The property is restored straight after the call so that later calls reach the live
        // server.
        System.setProperty("welfaresdk.server", server.url());
        waitFor(() -> unity("getDeliveryState").size() == 2);
        assertEquals("[{\"sp_order\":\"" + paid + "\",\"game_status\":2},{\"sp_order\":\"x\",\"game_status\":2}]",
                unity("getDeliveryState").get(1));

        // An empty id string gets no Unity answer at all, so the count stays at 2 after settling.
        activity.delivery("");
        settle();
        assertEquals(2, unity("getDeliveryState").size());
    }

    @Test
    public void vipStateIsAnErrorWithCodeZero() {
        // An array lets the anonymous notifier write the code. The value -1 remains if onError
        // never runs, and because the check follows the call directly, onError must run before
        // getVipState returns.
        int[] code = {-1};
        MiniGameAPI.getInstance().getVipState(new DrmCheckNotifier() {
            @Override
            public void onSuccess() {
                throw new AssertionError("no vip state outside Huawei builds");
            }

            @Override
            public void onError(int c, String info) {
                code[0] = c;
            }
        });
        assertEquals(0, code[0]);
    }

    @Test
    public void billingConnectionStopsAfterTheRetryLimitAndTheDialogReconnects() {
        // From here every startConnection in the stub answers BILLING_UNAVAILABLE, until the
        // reconnect step below turns service back on.
        BillingClient.setServiceAvailable(false);
        MainActivity activity = launch();
        activity.getGoodsList();
        // Ten seconds of looper time covers retries spaced a second apart, with room to show that
        // no further retries follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first connection and MAX_RETRY_TIME retries, one a second, then no more.
        assertEquals(4, logs("BillingClient", "startConnection").size());
        // The test expects the logdot event a1009 to be reported once the retries run out, with an
        // alert dialog showing.
        waitFor(() -> logDotEvents().contains("a1009"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The details node waits for a connection, so Unity has no answer yet.
        assertTrue(unity("getGoodsList").isEmpty());

        BillingClient.setServiceAvailable(true);
        // Clicking the negative button after billing is available again should connect and let the
        // waiting goods query answer Unity.
        Button reconnect = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("重连", reconnect.getText().toString());
        reconnect.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> unity("getGoodsList").size() == 1);
        assertTrue(unity("getGoodsList").get(0).startsWith("{\"code\":1,\"list\":[{"));
        // The event is counted only once, so the reconnect did not report it a second time.
        assertEquals(1, logDotEvents().stream().filter("a1009"::equals).count());
    }

    @Test
    public void payThatCannotGoOnEndsInAFailureAndLetsTheNextPayRun() {
        MainActivity activity = launch();
        // The order cannot be created (the server is not there for that call).
        BackendServer closed = BackendServer.start();
        closed.stop();
        // The stopped server's url makes the /order/create request fail.
        System.setProperty("welfaresdk.server", closed.url());
        activity.pay("70", SMALL, 0.99);
        shadowOf(Looper.getMainLooper()).idle(); // connects, then asks for the order
        System.setProperty("welfaresdk.server", server.url());
        waitFor(() -> unity("getPayState").size() == 1);
        assertTrue(unity("getPayState").get(0).startsWith("-1|CP.70|"));

        // The order is made, but the billing catalogue has no such product.
        activity.pay("71", "no.such.product", 1.0);
        waitFor(() -> unity("getPayState").size() == 2);
        assertTrue(unity("getPayState").get(1).startsWith("-1|CP.71|"));

        activity.pay("72", SMALL, 0.99);
        waitFor(() -> unity("getPayState").size() == 3);
        // Only the second and third pays are counted: the first order request went to the closed
        // server, so the live server never recorded it.
        assertEquals(2, bodies("/order/create").size());
        assertEquals("CP.72", bodies("/order/create").get(1).get("cp_order").getAsString());
    }

    /**
     * Parses the JSON body of each recorded request to the given path, in arrival order. The list
     * is locked while iterating because iterating a synchronized list is not synchronized by
     * itself.
     */
    private static List<JsonObject> bodies(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        synchronized (server.requests) {
            for (BackendServer.Request request : server.requests) {
                if (request.path.equals(path)) {
                    bodies.add(JsonParser.parseString(request.body).getAsJsonObject());
                }
            }
        }
        return bodies;
    }

    /**
     * Gives the event code of each /stat/logdot request, in arrival order.
     */
    private static List<String> logDotEvents() {
        List<String> events = new ArrayList<>();
        for (JsonObject body : bodies("/stat/logdot")) {
            events.add(body.get("event").getAsString());
        }
        return events;
    }

    /**
     * Gives the messages logged under the tag that contain the given part, from Robolectric's
     * captured log.
     */
    private static List<String> logs(String tag, String part) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found;
    }
}
