/*
 * Drives the app's payment and wallet screens in Robolectric against the test server and checks
 * both what the screens show and what the server then reports through Customer helpers. Each test
 * logs a customer in first, then opens screens with TestServer.open or follows the intents they
 * start. Results of started screens are handed back by hand. The static flags
 * WXAPIFactory.payAnswersPaid and PayTask.answerPaid decide whether the WeChat and Alipay SDK
 * calls answer paid. closeAll sets both flags back to false after each test, so a test that wants
 * a paid answer must set its flag before the click that starts paying.
 */
package com.taltatix.android.babyone.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.commonlib.ApiResult;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.AccountListActivity;
import com.taltatix.android.babyone.activity.AccountListDetailActivity;
import com.taltatix.android.babyone.activity.EditPaymentAccountActivity;
import com.taltatix.android.babyone.activity.MyWalletActivity;
import com.taltatix.android.babyone.activity.PaymentAccountActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.activity.UserRechargeActivity;
import com.taltatix.android.babyone.activity.UserWithdrawCashActivity;
import com.taltatix.android.babyone.adapter.view.AccountInfoItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.pay.alipay.ALiPayActivity;
import com.taltatix.android.babyone.pay.wx.WeChatPayActivity;
import com.taltatix.babyone.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Payment and wallet: the pay screen with the WeChat / Alipay stand-ins, the wallet, top-up, withdrawal, bills, accounts. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Mobile number of the customer logged in for the current test; SMS codes sent by the server
     * are looked up under it.
     */
    private String mMobile;

    @Before
    public void logIn() throws Exception {
        mMobile = Customer.logIn();
    }

    /** Closes the screens (their pay receivers go with them) and sets the pay stand-ins back to unpaid. */
    @After
    public void closeAll() {
        // Screens are closed before the pay flags are reset, so nothing still open in this test
        // sees the flags change.
        TestServer.closeAll();
        WXAPIFactory.payAnswersPaid = false;
        PayTask.answerPaid = false;
    }

    /** Starts the activity the given one asked for, checking its class. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the pending start, so a second follow from the same
        // screen needs a second start.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is checked before the activity is opened, so a wrong target fails here rather
        // than inside TestServer.open.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return TestServer.open(cls, next);
    }

    /** WeChat answers by starting the app's wxapi.WXPayEntryActivity, the WeChat pay screen's alias. */
    private static Intent answer(WeChatPayActivity weChat) {
        // The answer is the intent the WeChat screen started next; it names the alias class, not
        // WeChatPayActivity itself.
        Intent answer = shadowOf(weChat).getNextStartedActivity();
        assertEquals("com.taltatix.babyone.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        // resolveActivity reads the manifest, so this holds only while the alias entry names
        // WeChatPayActivity as its targetActivity.
        assertEquals(WeChatPayActivity.class.getName(),
                weChat.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        return answer;
    }

    /**
     * Builds the pay screen's intent with order type 1 and order status 0; the outpatient booking
     * flow starts the same screen with type 4.
     */
    private PaymentActivity openPayment(long orderId, double money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_DATA_ORDER_ID, orderId);
        intent.putExtra(PaymentActivity.EXTRA_DATA_ORDER_TYPE, 1);
        intent.putExtra(PaymentActivity.EXTRA_DATA_PAYMENT_MONEY, money);
        intent.putExtra(PaymentActivity.EXTRA_DATA_ORDER_STATUS, 0);
        return TestServer.open(PaymentActivity.class, intent);
    }

    private static long newOrder(double price) throws Exception {
        // The price goes in twice, in both price arguments of Customer.order, and the new order's
        // id is returned.
        return Customer.order(-1, TestServer.addChild("大宝"), price, price, "发烧,", "发烧两天");
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so callers can use equals or
        // startsWith without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects only children that are AccountInfoItemView, skipping the pull-to-refresh list's
     * header and footer views; only rows already laid out are counted.
     */
    private static List<AccountInfoItemView> billRows(Activity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        List<AccountInfoItemView> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getChildAt(i) instanceof AccountInfoItemView) {
                rows.add((AccountInfoItemView) lv.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Reads the text of a view found inside a list row or other view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Same as the View overload, but looks the view up in the activity's content.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** WeChat answers cancelled, the order stays unpaid; once WeChat pays, the order is paid and the screen closes, also when WeChat's answer starts a new pay screen. */
    @Test
    public void payAnOrderWithWeChat() throws Exception {
        long order = newOrder(20);
        // The screen is opened with 20 as the amount, and the order was also created at 20.
        final PaymentActivity pay = openPayment(order, 20);
        assertEquals("20.00", text(pay, R.id.mTv_PaymentMoney));

        pay.findViewById(R.id.mLLV_WeChat).performClick();
        WeChatPayActivity weChat = follow(pay, WeChatPayActivity.class);
        assertEquals(String.valueOf(order), weChat.getIntent().getStringExtra(WeChatPayActivity.EXTRA_DATA_ORDER_NO));
        // The total fee goes to WeChat in cents as a string: 20 yuan × 100 = "2000".
        assertEquals("2000", weChat.getIntent().getStringExtra(WeChatPayActivity.EXTRA_DATA_TOTAL_FEE));
        // With payAnswersPaid still false, delivering WeChat's answer as a new intent to the same
        // screen yields the cancelled outcome, shown by a toast starting "支付失败-2".
        TestServer.newIntent(weChat, answer(weChat));
        TestServer.waitFor("the cancelled answer", () -> toast().startsWith("支付失败-2"));
        // A cancelled answer leaves the pay screen open, and the server still has the order at
        // status 0.
        assertFalse(pay.isFinishing());
        assertEquals(0, Customer.status(order));

        // From here WeChat answers paid for the rest of this test.
        WXAPIFactory.payAnswersPaid = true;
        pay.findViewById(R.id.mLLV_WeChat).performClick();
        WeChatPayActivity paying = follow(pay, WeChatPayActivity.class);
        Intent paid = answer(paying);
        // Closing the paying screen before the answer arrives forces the answer to open a fresh
        // WeChatPayActivity instead of reaching the old one.
        TestServer.close(paying);   // gone by the time WeChat answers: the answer starts a new one
        // The answer intent is copied with its class set straight to WeChatPayActivity, since the
        // alias is not opened here.
        WeChatPayActivity again = TestServer.open(WeChatPayActivity.class, new Intent(paid).setClass(pay, WeChatPayActivity.class));
        // A screen opened only to carry the paid answer finishes at once.
        assertTrue(again.isFinishing());
        // It must not start a second pay request of its own.
        assertEquals("no second pay request", null, shadowOf(again).getNextStartedActivity());
        // The paid outcome still reaches PaymentActivity, although the screen that started paying
        // is gone.
        TestServer.waitFor("the payment screen to close", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The result reports payment model 1 for WeChat, along with the order id under the
        // "orderId" extra.
        assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra(PaymentActivity.RESULT_DATA_PAYMENT_MODEL, -1));
        assertEquals(order, shadowOf(pay).getResultIntent().getLongExtra("orderId", -1));
        // Status 3 on the server, as the message says, is paid and waiting for any doctor.
        assertEquals("paid, waiting for any doctor", 3, Customer.status(order));
        // Paying by WeChat neither adds to nor takes from the wallet, which stays at its starting
        // 0.00.
        assertEquals("WeChat money does not touch the wallet", "0.00", Customer.balance());
    }

    /** The wallet shows the balance the server keeps, and reloads it on return from a top-up. */
    @Test
    public void seeTheWalletBalance() throws Exception {
        // The server balance is 35.5, shown with two decimals as "35.50".
        Customer.recharge(35.5);
        final MyWalletActivity wallet = TestServer.open(MyWalletActivity.class, null);
        // Holds on to the balance row so the lambdas below can read its right-hand text.
        final LinearLayoutListItemView balance = (LinearLayoutListItemView) wallet.findViewById(R.id.mLLV_Wallet);
        TestServer.waitFor("the balance", () -> "35.50".equals(balance.getRightText()));

        // The first item starts the top-up screen, which is not opened; only its intent is read.
        wallet.findViewById(R.id.mRL_Item1).performClick();
        Intent recharge = shadowOf(wallet).getNextStartedActivity();
        assertEquals(UserRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The server balance changes while the top-up screen would be open: 35.5 + 4.5 = 40.0.
        Customer.recharge(4.5);
        // A cancelled result is enough to make the wallet reload, so the refresh does not depend
        // on RESULT_OK.
        shadowOf(wallet).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        TestServer.waitFor("the new balance", () -> "40.00".equals(balance.getRightText()));

        // The balance row itself opens the bills list.
        balance.performClick();
        assertEquals(AccountListActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty amount is caught; Alipay pays the top-up, the server books it, the screen closes. */
    @Test
    public void topUpTheWalletWithAlipay() throws Exception {
        final UserRechargeActivity recharge = TestServer.open(UserRechargeActivity.class, null);
        // With the amount field empty, the Alipay row shows "请输入充值金额" and starts nothing.
        recharge.findViewById(R.id.mLLV_Alipay).performClick();
        assertEquals("请输入充值金额", toast());
        assertTrue(shadowOf(recharge).getNextStartedActivity() == null);

        ((LinearLayoutListItemViewEditText) recharge.findViewById(R.id.mLLE_Money)).getEditTextView().setText("50");
        // Alipay will answer paid for the click below.
        PayTask.answerPaid = true;
        recharge.findViewById(R.id.mLLV_Alipay).performClick();
        ALiPayActivity alipay = follow(recharge, ALiPayActivity.class);
        // Unlike WeChat's fee in cents, Alipay gets the amount in yuan with two decimals: "50"
        // becomes "50.00".
        assertEquals("50.00", alipay.getIntent().getStringExtra(ALiPayActivity.EXTRA_DATA_TOTAL_FEE));
        TestServer.waitFor("the top-up to close", recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // The server booked the top-up, taking the balance from 0 to 50.00.
        assertEquals("50.00", Customer.balance());
    }

    /** Only the bound account is offered; the SMS code proves the withdrawal, which leaves the balance. */
    @Test
    public void withdrawCashWithAnSmsCode() throws Exception {
        // Only an account of model 2 is bound, so only the Alipay row can be offered.
        Customer.bindAccount(2, "pay@example.com");
        Customer.recharge(100);
        final UserWithdrawCashActivity withdraw = TestServer.open(UserWithdrawCashActivity.class, null);
        // With no WeChat account bound, the WeChat row is hidden.
        assertEquals(View.GONE, withdraw.findViewById(R.id.mLLV_WeChat).getVisibility());
        LinearLayoutListItemView alipay = (LinearLayoutListItemView) withdraw.findViewById(R.id.mLLV_Alipay);
        // The Alipay row shows the bound account on its right.
        assertEquals("pay@example.com", alipay.getRightText());

        ((LinearLayoutListItemViewEditText) withdraw.findViewById(R.id.mLLE_Money)).getEditTextView().setText("30");
        withdraw.findViewById(R.id.mBtn_Get_VerifyCode).performClick();
        // A disabled code button signals the request went through; the code is then read from the
        // server.
        TestServer.waitFor("the code to be sent", () -> !withdraw.findViewById(R.id.mBtn_Get_VerifyCode).isEnabled());
        ((EditText) withdraw.findViewById(R.id.mEdt_VerifyCode)).setText(TestServer.get().lastSmsCode(mMobile));
        // Clicking the bound account's row submits the withdrawal with the amount and code filled
        // in above.
        alipay.performClick();
        TestServer.waitFor("the withdrawal", withdraw::isFinishing);
        assertEquals("提现申请已提交", toast());
        // 100 - 30 = 70.00 is left after the withdrawal.
        assertEquals("70.00", Customer.balance());
    }

    /** The bills list money in and out, newest first; a row opens its detail. */
    @Test
    public void browseTheBillsAndOneBill() throws Exception {
        // The server balance is 100, so the 20 payment from the wallet below succeeds.
        Customer.recharge(100);
        long order = newOrder(20);
        // Pays the order over the API with model 0; a result code of 0 means success.
        assertEquals(0, Customer.pay(order, 0, 20).resultCode);

        final AccountListActivity bills = TestServer.open(AccountListActivity.class, null);
        // One bill for the top-up, one for the payment.
        TestServer.waitFor("two bills", () -> billRows(bills).size() == 2);
        // Newest first: the payment is row 0 and the top-up row 1.
        AccountInfoItemView payment = billRows(bills).get(0);
        assertEquals("余额支付-电话咨询", text(payment, R.id.mTv_Subject));
        // The list shows money out with a minus sign and money in with a plus sign.
        assertEquals("-20.00", text(payment, R.id.mTv_Money));
        assertEquals("+100.00", text(billRows(bills).get(1), R.id.mTv_Money));

        payment.findViewById(R.id.mRL_Item).performClick();
        AccountListDetailActivity detail = follow(bills, AccountListDetailActivity.class);
        // The detail screen shows the amount without a sign.
        assertEquals("20.00", text(detail, R.id.mTv_Money));
        assertEquals("余额支付-电话咨询", text(detail, R.id.mTv_Type));
        assertEquals(String.valueOf(order), text(detail, R.id.mTv_OrderID));
        // The balance right after this bill: 100 - 20 = 80.00.
        assertEquals("the balance after it", "80.00", text(detail, R.id.mTv_Balance));
    }

    /** A wrong code is refused; the right one binds the WeChat account, shown back on the accounts screen. */
    @Test
    public void bindAWeChatWithdrawalAccount() throws Exception {
        final PaymentAccountActivity accounts = TestServer.open(PaymentAccountActivity.class, null);
        accounts.findViewById(R.id.mLLV_WeChat).performClick();
        Intent edit = shadowOf(accounts).getNextStartedActivity();
        // The WeChat row opens the editor with type 1; the same number binds a WeChat account in
        // withdrawalRules.
        assertEquals(1, edit.getIntExtra(EditPaymentAccountActivity.EXTRA_DATA_TYPE, -1));
        final EditPaymentAccountActivity editor = TestServer.open(EditPaymentAccountActivity.class, edit);
        // The editor shows the logged-in mobile, which receives the SMS code.
        assertEquals(mMobile, text(editor, R.id.mTv_Mobile));

        ((EditText) editor.findViewById(R.id.mEdt_Account)).setText("wx_baby");
        editor.findViewById(R.id.mBtn_Get_VerifyCode).performClick();
        // The wait needs both a code on the server and the disabled button, so the code read next
        // belongs to this request.
        TestServer.waitFor("the code to be sent", () -> TestServer.get().lastSmsCode(mMobile) != null
                && !editor.findViewById(R.id.mBtn_Get_VerifyCode).isEnabled());
        // The wrong code is chosen to differ from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        String code = TestServer.get().lastSmsCode(mMobile);
        ((EditText) editor.findViewById(R.id.mEdt_VerifyCode)).setText(code.equals("111111") ? "222222" : "111111");
        editor.findViewById(R.id.mBtn_Commit).performClick();
        // After the refusal the commit button is enabled again and a toast starting "提交失败" is
        // shown.
        TestServer.waitFor("the refusal", () -> editor.findViewById(R.id.mBtn_Commit).isEnabled() && toast().startsWith("提交失败"));
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.mEdt_VerifyCode)).setText(code);
        editor.findViewById(R.id.mBtn_Commit).performClick();
        TestServer.waitFor("the account to be saved", editor::isFinishing);
        // A successful bind also updates the locally cached current user.
        assertEquals("wx_baby", AppService.getInstance().getCurrentUser().wechatpay);
        // The editor's result is passed back by hand so the accounts screen can show the new
        // account.
        shadowOf(accounts).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("wx_baby", ((LinearLayoutListItemView) accounts.findViewById(R.id.mLLV_WeChat)).getRightText());
    }

    /** The wallet pays only what it holds and only the order's amount; a paid order is not paid twice; Alipay pays through the server's signed order. */
    @Test
    public void paymentRules() throws Exception {
        long order = newOrder(20);
        // The wallet holds 10, less than the order's 20.
        Customer.recharge(10);
        final PaymentActivity pay = openPayment(order, 20);
        final LinearLayoutListItemView wallet = (LinearLayoutListItemView) pay.findViewById(R.id.mLLV_Wallet);
        TestServer.waitFor("the balance", () -> "10.00".equals(wallet.getRightText()));
        wallet.performClick();
        // A wallet payment beyond the balance is refused with a toast, and the screen stays open.
        TestServer.waitFor("the refusal", () -> toast().equals("支付失败：账户余额不足"));
        assertFalse(pay.isFinishing());
        // The server refuses a payment that is not the order's amount: 19.99 ≠ 20.
        assertNotEquals("not the order's amount", 0, Customer.pay(order, 2, 19.99).resultCode);

        PayTask.answerPaid = true;
        pay.findViewById(R.id.mLLV_Alipay).performClick();
        // Alipay is started, and with answerPaid set it answers paid without further steps.
        follow(pay, ALiPayActivity.class);
        TestServer.waitFor("the payment screen to close", pay::isFinishing);
        // Alipay is reported as payment model 2.
        assertEquals(2, shadowOf(pay).getResultIntent().getIntExtra(PaymentActivity.RESULT_DATA_PAYMENT_MODEL, -1));
        // The wallet was not charged and still holds 10.00.
        assertEquals("10.00", Customer.balance());
        // Once the order is paid, a second payment of the full 20 is refused.
        assertNotEquals("paid twice", 0, Customer.pay(order, 2, 20).resultCode);
    }

    /** Less than 10, or no number, is refused by the screen; more than the balance, or without a bound account, by the server. */
    @Test
    public void withdrawalRules() throws Exception {
        Customer.recharge(20);
        // The withdrawal is refused because no WeChat account (model 1) is bound yet.
        ApiResult r = withdraw(1, 15);
        assertNotEquals("no WeChat account bound", 0, r.resultCode);
        Customer.bindAccount(1, "wx_baby");
        // With the account bound, the server refuses 25 because it is more than the balance of 20.
        assertNotEquals("more than the balance", 0, withdraw(1, 25).resultCode);
        // Neither refused withdrawal took anything off the balance.
        assertEquals("20.00", Customer.balance());

        final UserWithdrawCashActivity screen = TestServer.open(UserWithdrawCashActivity.class, null);
        EditText money = ((LinearLayoutListItemViewEditText) screen.findViewById(R.id.mLLE_Money)).getEditTextView();
        // 5 is under the 10 minimum, and the screen refuses it before anything reaches the server.
        money.setText("5");
        screen.findViewById(R.id.mLLV_WeChat).performClick();
        assertEquals("提现金额不能少于10元", toast());
        // "." is not a number and gets the same message as an empty amount.
        money.setText(".");
        screen.findViewById(R.id.mLLV_WeChat).performClick();
        assertEquals("请输入提现金额", toast());
    }

    /** A withdrawal as UserWithdrawCashActivity sends it, with a fresh SMS code. */
    private ApiResult withdraw(int model, double money) throws Exception {
        // A fresh code is requested and awaited first, so lastSmsCode returns the code for this
        // withdrawal, not an older one.
        Reply<ApiResult> sms = new Reply<>();
        AppService.getInstance().getSMSVerifyCodeAsync(mMobile, sms);
        sms.await();
        Reply<ApiResult> r = new Reply<>();
        // Sends the withdrawal directly through AppService, skipping the screen's own checks, so
        // the server's rules are what get tested.
        AppService.getInstance().userWithdrawCashAsync(model, money, TestServer.get().lastSmsCode(mMobile), r);
        return r.await();
    }
}
