/*
 * Tests that call AgQlzSDK and PayManager directly, with no screens. SdkTest.call sends each call
 * to the backend started in SdkTest, waits for the callback and returns its answer. Each test then
 * checks the answer's status and code against TipsCode. The tests cover guest, account and
 * third-party login, password change, local account storage, coin orders, verification, event
 * reporting and an unreachable server.
 */
package com.quarerel.westwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.bean.ApiResponse;
import app.bean.LoginSession;
import app.db.AccountDbHelper;
import app.pay.api.PayManager;
import app.pay.model.OrderHolder;
import app.pay.model.PurchaseRecord;
import app.pay.model.VerifyResponse;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.utils.NormalUtil;
import sdk.base.core.bean.BalanceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends SdkTest {

    @Test
    public void guestGetsANewAccountWithAPassword() throws Exception {
        // An empty account and password with a last argument of 1 registers a guest.
        LoginSession guest = LoginSession.fromResponse((ApiResponse) call(cb -> sdk.register("", "", cb, game, 1)));
        LoginSession other = LoginSession.fromResponse((ApiResponse) call(cb -> sdk.register("", "", cb, game, 1)));
        assertEquals("1", guest.visitorFlag);
        // Each guest gets a 32-character password from the backend.
        assertEquals(32, guest.password.length());
        // Two guest calls give two different accounts.
        assertNotEquals(guest.account, other.account);
    }

    @Test
    public void accountRegistersOnceAndLogsInWithItsPassword() throws Exception {
        register("ann@example.com", "hash1");
        // A second registration of the same account is answered with code ACCOUNT_EXISTS.
        assertEquals(TipsCode.ACCOUNT_EXISTS.code, ((ApiResponse) call(cb -> sdk.register("ann@example.com", "x", cb, game, 0))).code);
        // Login compares the password as given, so the hash "hash1" matches and "bad" gets
        // WRONG_PASSWORD.
        ApiResponse login = (ApiResponse) call(cb -> sdk.login("ann@example.com", "hash1", cb));
        assertEquals("ann@example.com", LoginSession.fromResponse(login).email);
        assertEquals(TipsCode.WRONG_PASSWORD.code, ((ApiResponse) call(cb -> sdk.login("ann@example.com", "bad", cb))).code);
    }

    @Test
    public void thirdPartyLoginKeepsOneAccountPerId() throws Exception {
        String first = LoginSession.fromResponse((ApiResponse) call(cb -> sdk.thirdPartyLogin(game, "g1", 1, cb))).userId;
        String again = LoginSession.fromResponse((ApiResponse) call(cb -> sdk.thirdPartyLogin(game, "g1", 1, cb))).userId;
        // The same id "g1" with type 1 twice keeps one userId, while type 2 gives another, so
        // accounts depend on both the id and the type.
        String facebook = LoginSession.fromResponse((ApiResponse) call(cb -> sdk.thirdPartyLogin(game, "g1", 2, cb))).userId;
        assertEquals(first, again);
        assertNotEquals(first, facebook);
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        register("bob", "old");
        // The change applies to the current account set by register, and it needs the old
        // password.
        assertEquals(TipsCode.WRONG_PASSWORD.code, ((ApiResponse) call(cb -> sdk.changePassword("bad", "new", cb))).code);
        assertEquals(0, ((ApiResponse) call(cb -> sdk.changePassword("old", "new", cb))).status);
        assertEquals(0, ((ApiResponse) call(cb -> sdk.login("bob", "new", cb))).status);
    }

    @Test
    public void selectAccountSavesARowPerAccount() throws Exception {
        LoginSession session = register("carl", "pw");
        session.nickname = "Carl";
        // selectAccount writes a row to account_info under index_num equal to session.id, and
        // makes the session current.
        sdk.selectAccount(session);
        Cursor cursor = AccountDbHelper.getInstance(game).getReadableDatabase()
                .rawQuery("select nickname from account_info where index_num=?", new String[]{String.valueOf(session.id)});
        assertTrue(cursor.moveToNext());
        assertEquals("Carl", cursor.getString(0));
        // Exactly one row exists for this account.
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertEquals(session, sdk.currentAccount);
    }

    @Test
    public void coinOrderIsRefusedWhileTheBalanceIsShort() throws Exception {
        register("dan", "pw");
        sdk.productId = "gem_1";
        sdk.amount = 5;
        // A pay type 3 order takes sdk.productId as its product and sdk.amount as vc, so this
        // order is "gem_1" with vc 5.
        OrderHolder order = (OrderHolder) call(cb -> PayManager.createOrder(game, 3, cb));
        assertEquals("gem_1", order.order.productId);
        assertEquals(5, order.order.vc);
        // A new account's balance is 0, so paying 5 coins is refused with NOT_ENOUGH_COINS.
        assertEquals(0, ((BalanceResult) call(cb -> PayManager.checkBalance(game, cb))).balance);
        ApiResponse paid = (ApiResponse) call(cb -> PayManager.payWithCoins(game, order.order.ownOrderId, cb));
        assertEquals(TipsCode.NOT_ENOUGH_COINS.code, paid.code);
        sdk.amount = 0;
        // An order with amount 0 costs nothing, so paying it with the same zero balance succeeds.
        OrderHolder free = (OrderHolder) call(cb -> PayManager.createOrder(game, 3, cb));
        assertEquals(0, ((ApiResponse) call(cb -> PayManager.payWithCoins(game, free.order.ownOrderId, cb))).status);
    }

    @Test
    public void callsOfNoUserAreRefused() throws Exception {
        // With no account registered, there is no current user, and createOrder is answered with
        // NOT_FOUND.
        assertEquals(TipsCode.NOT_FOUND.code, ((OrderHolder) call(cb -> PayManager.createOrder(game, 1, cb))).code);
    }

    @Test
    public void verificationAnswersUnpaid() throws Exception {
        register("eve", "pw");
        PurchaseRecord record = new PurchaseRecord();
        record.purchaseToken = "t1";
        // The backend answers ORDER_UNPAID for the token "t1".
        VerifyResponse response = (VerifyResponse) call(cb -> PayManager.verifyOrder(game, record, cb, false));
        assertEquals(TipsCode.ORDER_UNPAID.code, response.code);
    }

    @Test
    public void eventsReachTheBackend() throws Exception {
        NormalUtil.reportEvent(game, 0, MountainAppEvent.EventType.FZ_CANCEL, sdk, "O1", "G1", "x");
        NormalUtil.reportChampEvent(game, "vis_req", 1);
        // Events are sent asynchronously, so the test polls until the backend has both.
        await(() -> gotEvent("fz_cancel", 0) && gotEvent("vis_req", 1));
        // The order id passed to reportEvent arrives in the event's ownOrderId field.
        assertTrue(backend.events.stream().anyMatch(e -> "O1".equals(e.optString("ownOrderId"))));
    }

    @Test
    public void noServerAnswersFailure() throws Exception {
        // With the server stopped, the call ends in onFailure, which SdkTest.call turns into
        // "failure".
        backend.stop();
        assertEquals("failure", call(cb -> sdk.register("", "", cb, game, 1)));
    }
}
