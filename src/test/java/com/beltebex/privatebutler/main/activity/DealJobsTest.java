/*
 * Tests the deal flows of the app end to end under Robolectric: members, needs, bids and finished
 * jobs are made with direct POSTs to the stub server, and the app's own screens are then driven
 * with the base class's next, click and type helpers. Each test checks its outcome twice, in what
 * the screens and toasts show and in the server's store. The server is started once and its store
 * is shared by all tests, so every member gets an alias with a clock-based suffix. Lists load for
 * whichever member is logged in, so the helpers call login before opening or refreshing a member's
 * list. The helper chain runs mySelf, then myNeeds or myTasks, then page, then row or refreshed.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.main.fragment.AllCommnetFragment;
import com.beltebex.privatebultler.util.KJListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * J25, J26 and the comment screens: bids on my need and hiring, escrow and payment, the whole life
 * cycle, evaluating and reading an evaluation, a provider's comments.
 */
public class DealJobsTest extends AppTestBase {

	// ---- the jobs

	/** J25: need details → quote count → the bids; message a bidder, hire him; the list pages. */
	@Test
	public void publisherSeesTheBidsMessagesABidderAndHiresHim() {
		// Publisher p and bidder b; the id suffix keeps these aliases apart from members made by
		// earlier tests in the same store.
		String p = newMember("dq" + id()), b = newMember("dqb" + id());
		String task = publish(p, "30");
		bid(task, p, b, "25");
		// With b's bid this makes PAGE_SIZE + 1 bids, one more than a page, so the first page is
		// full and the more button must fetch the last bid.
		for (int i = 0; i < Store.PAGE_SIZE; i++) {
			bid(task, p, newMember("dqo" + i + id()), "28");
		}
		AllquotationsActivity quotes = openQuotes(myNeeds(p));
		ListView list = (ListView) quotes.findViewById(R.id.id_allquotations_lisrview);
		assertEquals(Store.PAGE_SIZE, rows(list));
		// The more view is the list's footer; the wait only ends once exactly one extra row has
		// arrived.
		list.findViewById(R.id.more).performClick();
		waitUntil(() -> rows(list) == Store.PAGE_SIZE + 1);
		// row builds a detached view through the adapter; the asserts expect b, whose bid was
		// placed first, at the top.
		View row = row(list, 0);
		assertEquals("报价人：" + b, text(row, R.id.id_allquotations_name));
		assertEquals("报价：25", text(row, R.id.id_allquotations_price));

		row.findViewById(R.id.id_allquotations_message).performClick();
		SendMessageActivity send = next(quotes, SendMessageActivity.class);
		type(send, R.id.id_service_message, "明天上午能送到吗");
		click(send, R.id.id_dialog_message_ok);
		waitUntil(send::isFinishing);
		// A sent message is stored with the publisher as memberid and the bidder as serviceid.
		assertTrue(server.store().messages.values().stream()
				.anyMatch(m -> m.memberid.equals(p) && m.serviceid.equals(b) && m.contents.equals("明天上午能送到吗")));

		// The detached view keeps the click handlers the adapter bound to it, so this hires b just
		// as a tap on the screen would.
		row.findViewById(R.id.id_allquotations_employ).performClick();
		ArehostingActivity hosting = next(quotes, ArehostingActivity.class);
		assertEquals("雇佣成功", ShadowToast.getTextOfLatestToast());
		assertEquals("确认托管该报价金额吗？", text(hosting, R.id.id_service_message));
		Store.Task t = server.store().task(task);
		// Hiring sets the task to status 2, records b as its serviceid and marks b's bid 2. Every
		// other bid keeps status 1, which gives PAGE_SIZE bids.
		assertEquals("2", t.status);
		assertEquals(b, t.serviceid);
		assertEquals("2", server.store().findBid(task, b).status);
		assertEquals(Store.PAGE_SIZE, server.store().bidsOf(task).stream().filter(x -> "1".equals(x.status)).count());
	}

	/** J25: hire → 托管 → PayMedthActivity: the balance pays the escrow for real. */
	@Test
	public void publisherPutsTheQuotedPriceInEscrowFromHisBalance() {
		String p = newMember("de" + id()), b = newMember("deb" + id());
		String task = publish(p, "30");
		bid(task, p, b, "30");
		// Worked numbers: a balance of 100 pays an escrow of 30, which leaves 70 on the balance
		// and 30 on the task.
		recharge(p, 100);
		PayMedthActivity pay = hireAndPay(myNeeds(p), p);
		assertEquals("￥ 30", text(pay, R.id.id_managedamount));
		((View) pay.findViewById(R.id.pay_order_union_img).getParent()).performClick();
		type(pay, R.id.et_managedamount, "30");
		click(pay, R.id.pay);
		next(pay, MyNeedActivity.class);
		assertEquals("托管成功", ShadowToast.getTextOfLatestToast());
		assertEquals(30, server.store().task(task).amount);
		assertEquals(70, server.store().findMember(p).balance);
	}

	/** Publish → bid → hire → escrow → agree → finish → rate: both members' lists at each step. */
	@Test
	public void aNeedGoesThroughItsWholeLifeCycle() {
		String p = newMember("dl" + id()), b = newMember("dlb" + id());
		String task = publish(p, "40");
		bid(task, p, b, "40");
		// The price is 40 and the balance 50. After the job is finished p keeps 10 and b is paid
		// 40.
		recharge(p, 50);
		// Both lists are opened once and reused. Each assertRows pulls them down again to see the
		// next state.
		ListView tasks = page(myTasks(b), 1);
		MyNeedActivity myNeeds = myNeeds(p);
		ListView needs = page(myNeeds, 1);
		assertRows(p, needs, "1人投标", "由服务商报价", b, tasks, "等待", "由服务商报价");

		// assertRows ended logged in as b, so p logs in again before hiring and paying on the
		// screens.
		login(p);
		PayMedthActivity pay = hireAndPay(myNeeds, p);
		((View) pay.findViewById(R.id.pay_order_union_img).getParent()).performClick();
		type(pay, R.id.et_managedamount, "40");
		click(pay, R.id.pay);
		next(pay, MyNeedActivity.class);
		assertRows(p, needs, "待确认", "已托付：40", b, tasks, "被雇佣", "已托付：40");

		// b is still logged in from assertRows. The same button first reads 同意接单 and, once that is
		// done, 确认完成.
		MyDTShopserviceDetailActivity detail = openTask(tasks);
		assertEquals("同意接单", text(detail, R.id.id_jobmessage_button_finish));
		click(detail, R.id.id_jobmessage_button_finish);
		waitUntil(detail::isFinishing);
		assertRows(p, needs, "进行中", "已托付：40", b, tasks, "进行中", "已托付：40");

		detail = openTask(tasks);
		assertEquals("确认完成", text(detail, R.id.id_jobmessage_button_finish));
		click(detail, R.id.id_jobmessage_button_finish);
		waitUntil(detail::isFinishing);
		assertRows(p, needs, "已完成", "去评价", b, tasks, "已完成", "未评价");
		assertEquals(10, server.store().findMember(p).balance);
		assertEquals(40, server.store().findMember(b).balance);

		// The rating belongs to the publisher, and the last assertRows left b logged in.
		login(p);
		// On a finished need the price button reads 去评价 and opens the rating screen.
		row(needs, 0).findViewById(R.id.id_surplustimefragment_pice).performClick();
		GoEvaluationActivity rate = next(myNeeds, GoEvaluationActivity.class);
		((RatingBar) rate.findViewById(R.id.id_commnet_stars)).setRating(5);
		type(rate, R.id.editText2, "又快又好");
		clickText(rate, "提交");
		next(rate, MyNeedActivity.class);
		// After the rating the publisher's button reads 已评价 and the bidder's reads 查看评价.
		assertRows(p, needs, "已完成", "已评价", b, tasks, "已完成", "查看评价");
	}

	/** J26: 去评价 → GoEvaluationActivity → MyNeedActivity; the bidder's 查看评价 → SeeEvaluationActivity. */
	@Test
	public void publisherEvaluatesAndTheBidderReadsIt() {
		String p = newMember("dv" + id()), b = newMember("dvb" + id());
		String task = finishedTask(p, b);
		GoEvaluationActivity rate = openEvaluation(p);
		((RatingBar) rate.findViewById(R.id.id_commnet_stars)).setRating(4);
		type(rate, R.id.editText2, "准时送到");
		clickText(rate, "提交");
		next(rate, MyNeedActivity.class);
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		// Evaluating moves the task to status 5.
		assertEquals("5", server.store().task(task).status);

		MyTaskActivity tasks = myTasks(b);
		ListView list = page(tasks, 1);
		row(list, 0).findViewById(R.id.id_surplustimefragment_pice).performClick();
		SeeEvaluationActivity see = next(tasks, SeeEvaluationActivity.class);
		// The evaluation is loaded by a request, so the test waits for its text before checking
		// the fields.
		waitUntil(() -> text(see, R.id.content_tv).length() > 0);
		assertEquals("准时送到", text(see, R.id.content_tv));
		assertEquals(p, text(see, R.id.username_tv));
		// The rating must match exactly (delta 0): 4 of 5 stars.
		assertEquals(4, ((RatingBar) see.findViewById(R.id.id_commnet_stars)).getRating(), 0);
		assertEquals(5, ((RatingBar) see.findViewById(R.id.id_commnet_stars)).getNumStars());
		assertTrue(text(see, R.id.time_tv).length() > 0);
	}

	/**
	 * A newer finished need comes above an evaluated one: its row, drawn in the view the evaluated
	 * row had, offers 去评价 to the publisher, and 未评价 opens nothing for the bidder.
	 */
	@Test
	public void aFinishedNeedAboveAnEvaluatedOneCanBeEvaluated() {
		String p = newMember("dx" + id()), b = newMember("dxb" + id());
		String older = finishedTask(p, b);
		// The older job is evaluated straight on the server, so its row shows as evaluated.
		post("task/evaluatetask", "comment.taskid", older, "comment.memberid", p, "comment.serviceid", b,
				"comment.contents", "好", "comment.fen", "5.0");
		MyTaskActivity tasks = myTasks(b);
		ListView taskList = page(tasks, 1);
		ListView needs = page(myNeeds(p), 1);
		// Child 1 is the first row after the list's header; the evaluated need's button is
		// disabled.
		assertFalse(needs.getChildAt(1).findViewById(R.id.id_surplustimefragment_pice).isEnabled());
		// A second finished job, published later, is the one expected at the top after the
		// refresh.
		finishedTask(p, b);

		refreshed(needs);
		// After the refresh the on-screen child is the view that showed the evaluated row. It must
		// now read 去评价 and be enabled again.
		View shown = needs.getChildAt(1).findViewById(R.id.id_surplustimefragment_pice);
		assertEquals("去评价", ((TextView) shown).getText().toString());
		assertTrue(shown.isEnabled());
		// The bidder's list loads for the logged-in member, so b logs in before it is refreshed.
		login(b);
		refreshed(taskList);
		View notRated = taskList.getChildAt(1).findViewById(R.id.id_surplustimefragment_pice);
		assertEquals("未评价", ((TextView) notRated).getText().toString());
		notRated.performClick();
		// Tapping 未评价 must start no activity.
		assertNull(shadowOf(tasks).peekNextStartedActivity());
	}

	/** Provider page (Service tab) → 评论 → CommentActivity, paged; 服务评价 → CustomerevaluationActivity. */
	@Test
	public void aProvidersCommentsArePagedOnHisPage() {
		String p = newMember("dc" + id()), b = newMember("dcb" + id());
		// The provider's shop gets an area before openShop looks for his row in the service list.
		post("shop/updateaddress", "shop.memberid", b, "shop.areabig", "东城");
		// The loop runs from 0 to PAGE_SIZE inclusive, giving PAGE_SIZE + 1 comments, so exactly
		// one of them falls on the second page.
		for (int i = 0; i <= Store.PAGE_SIZE; i++) {
			String task = finishedTask(p, b);
			post("task/evaluatetask", "comment.taskid", task, "comment.memberid", p, "comment.serviceid", b,
					"comment.contents", "评价" + i, "comment.fen", "4.0");
		}
		EmployerenterCenterActivity_Select shop = openShop(p, b);
		clickText(shop, "评论");
		CommentActivity comments = next(shop, CommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.id_comment_listview);
		waitUntil(() -> rows(list) == Store.PAGE_SIZE);
		View first = row(list, 0);
		// Newest comes first. The top row is the last comment written, 评价 followed by PAGE_SIZE,
		// and 评价0 is left alone on page two.
		assertEquals("评价" + Store.PAGE_SIZE, text(first, R.id.id_comment_content));
		assertEquals(p, text(first, R.id.id_comment_name));
		// A score sent as 4.0 is shown as 评分：4.
		assertEquals("评分：4", text(first, R.id.id_comment_fen));
		list.findViewById(R.id.more).performClick();
		waitUntil(() -> rows(list) == Store.PAGE_SIZE + 1);
		assertEquals("评价0", text(row(list, Store.PAGE_SIZE), R.id.id_comment_content));

		clickText(shop, "服务评价");
		next(shop, CustomerevaluationActivity.class);
	}

	// ---- the rules and error paths these jobs rest on

	/** Hiring a second bidder after the first is refused; an empty message is not sent. */
	@Test
	public void aSecondHireAndAnEmptyMessageAreRefused() {
		String p = newMember("dr" + id()), b1 = newMember("drb" + id()), b2 = newMember("drc" + id());
		String task = publish(p, "30");
		bid(task, p, b1, "30");
		bid(task, p, b2, "35");
		AllquotationsActivity quotes = openQuotes(myNeeds(p));
		ListView list = (ListView) quotes.findViewById(R.id.id_allquotations_lisrview);
		// The send button is tapped with the message left empty. It is refused with a toast and
		// nothing is stored for p.
		row(list, 1).findViewById(R.id.id_allquotations_message).performClick();
		SendMessageActivity send = next(quotes, SendMessageActivity.class);
		click(send, R.id.id_dialog_message_ok);
		assertEquals("发送数据有误", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().messages.values().stream().noneMatch(m -> m.memberid.equals(p)));

		row(list, 0).findViewById(R.id.id_allquotations_employ).performClick();
		next(quotes, ArehostingActivity.class);
		// Hiring the second bidder after b1 fails with the server-error toast. The task keeps b1
		// and b2's bid stays at status 1.
		row(list, 1).findViewById(R.id.id_allquotations_employ).performClick();
		waitUntil(() -> "服务器异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(b1, server.store().task(task).serviceid);
		assertEquals("1", server.store().findBid(task, b2).status);
	}

	/** Alipay and WeChat stand-ins answer unpaid; the balance checks the amount against balance and price. */
	@Test
	public void unpaidOrTooSmallPaymentsPutNothingInEscrow() {
		String p = newMember("du" + id()), b = newMember("dub" + id());
		String task = publish(p, "30");
		bid(task, p, b, "30");
		recharge(p, 50);
		PayMedthActivity pay = hireAndPay(myNeeds(p), p);
		// No payment method has been picked yet; the default one answers 支付失败.
		type(pay, R.id.et_managedamount, "30");
		click(pay, R.id.pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		((View) pay.findViewById(R.id.pay_order_wechat_img).getParent()).performClick();
		// An empty amount is refused on the screen before any request is sent.
		type(pay, R.id.et_managedamount, "");
		click(pay, R.id.pay);
		assertEquals("您还没托管金额", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_managedamount, "30");
		click(pay, R.id.pay);
		// The WeChat path fails only after a request, hence the wait. The need's task id is still
		// found under tuoguantitleid afterwards.
		waitUntil(() -> "获取预支付订单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(task, pay.mSharedPrefUtil.getString("tuoguantitleid", null));

		((View) pay.findViewById(R.id.pay_order_union_img).getParent()).performClick();
		// 60 is more than the balance of 50, which gives 余额不足. Below, 20 is less than the price of
		// 30, which gives 托管金额不足.
		type(pay, R.id.et_managedamount, "60");
		click(pay, R.id.pay);
		assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_managedamount, "20");
		click(pay, R.id.pay);
		assertEquals("您托管金额不足", ShadowToast.getTextOfLatestToast());
		// Neither attempt escrowed anything: the task amount stays 0 and the balance 50.
		assertEquals(0, server.store().task(task).amount);
		assertEquals(50, server.store().findMember(p).balance);
	}

	/** An evaluation sent twice is refused by the server; the first one stays. */
	@Test
	public void aSecondEvaluationIsRefused() {
		String p = newMember("dw" + id()), b = newMember("dwb" + id());
		String task = finishedTask(p, b);
		GoEvaluationActivity rate = openEvaluation(p);
		// The first submit, with the default rating and empty text, succeeds and returns to the
		// needs list.
		clickText(rate, "提交");
		next(rate, MyNeedActivity.class);
		// The same rating activity is clicked again, which sends a second evaluation for the same
		// task.
		clickText(rate, "提交");
		waitUntil(() -> "服务器异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().comments.stream().filter(c -> c.taskid.equals(task)).count());
	}

	/** Without a network the comment list only says so; the comment tabs screen shows its four pages. */
	@Test
	public void commentsNeedTheNetworkAndTheTabsScreenHasFourPages() {
		String p = newMember("dn" + id()), b = newMember("dnb" + id());
		post("shop/updateaddress", "shop.memberid", b, "shop.areabig", "西城");
		EmployerenterCenterActivity_Select shop = openShop(p, b);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app treats the network as down, and the comment screen
		// only shows the netiswrong toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickText(shop, "评论");
		CommentActivity comments = next(shop, CommentActivity.class);
		assertEquals(comments.getString(R.string.netiswrong), ShadowToast.getTextOfLatestToast());

		// The tabs screen is built directly rather than reached through other screens.
		CommentActivity1 tabs = Robolectric.buildActivity(CommentActivity1.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.id_commnet_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(fragment(tabs, pager, 0) instanceof AllCommnetFragment);
	}

	// ---- helpers

	private static long id() {
		// A suffix of at most five digits taken from the clock, so aliases vary from test to test.
		return System.nanoTime() % 100000;
	}

	/** A shopping (代购) need published by the member, as the publishing screen posts it. */
	private static String publish(String member, String price) {
		// Returns the taskid field of the server's answer; the fixed fields fill in the rest of
		// the form.
		return post("task/publishdgtask", "task.memberid", member, "task.title", "买一箱水果", "task.price", price,
				"task.taskmode", "2", "task.address", "东门超市", "task.endtime", "2030-01-01 10:00",
				"task.contents", "要新鲜的", "task.mobile", "13900000000", "task.goodsprice", "20",
				"task.deliveryplace", "三号楼").getString("taskid");
	}

	/** A bid as BidActivity posts it. */
	private static void bid(String task, String publisher, String bidder, String price) {
		// The bid form also carries the publisher as memberid. A result of 0 is the success the
		// assert requires.
		assertEquals("0", post("task/dotask", "taskd.taskid", task, "taskd.memberid", bidder,
				"taskd.completetime", "2030-01-01 09:00", "taskd.contents", "马上去", "taskd.price", price,
				"taskd.mobile", "13800000000", "taskd.location", "北门", "memberid", publisher).getString("result"));
	}

	private static void recharge(String member, int amount) {
		// Recharging authenticates with the member's token read from the store, not with the
		// alias.
		assertEquals("0", post("user/recharge", "user.token", server.store().findMember(member).token,
				"user.amount", String.valueOf(amount)).getString("result"));
	}

	/** A need of the publisher that the bidder was hired for and finished (price 30, no escrow). */
	private static String finishedTask(String p, String b) {
		// The job moves on the server through employhim, confirmtask and finishtask in that order,
		// the same steps as the life-cycle test but without escrow. Only the last result is
		// checked.
		String task = publish(p, "30");
		bid(task, p, b, "30");
		post("task/employhim", "task.taskid", task, "task.memberid", p, "task.serviceid", b);
		post("task/confirmtask", "task.taskid", task, "task.serviceid", b, "task.memberid", p);
		assertEquals("0", post("task/finishtask", "taskd.taskid", task, "taskd.memberid", b, "memberid", p)
				.getString("result"));
		return task;
	}

	/** Logged in as the member: MainActivity's home tab → 我的. */
	private static MySelfActivity mySelf(String member) {
		login(member);
		MainActivity main = startMain();
		// The home tab lives in the fragment held by fg_content; its myself button opens the 我的
		// screen.
		main.getSupportFragmentManager().findFragmentById(R.id.fg_content).getView()
				.findViewById(R.id.id_home_myself).performClick();
		return next(main, MySelfActivity.class);
	}

	private static MyNeedActivity myNeeds(String member) {
		MySelfActivity self = mySelf(member);
		click(self, R.id.id_myself_need);
		return next(self, MyNeedActivity.class);
	}

	private static MyTaskActivity myTasks(String member) {
		MySelfActivity self = mySelf(member);
		click(self, R.id.id_myself_task);
		return next(self, MyTaskActivity.class);
	}

	/** 我的需求 → 代购 → the need → 报价人数 → the bids. */
	private static AllquotationsActivity openQuotes(MyNeedActivity needs) {
		// Tab page 1 holds the needs. Position 1 is the first need, because position 0 is the list
		// header.
		page(needs, 1).performItemClick(null, 1, 0);
		NeedShopDetailsActivity detail = next(needs, NeedShopDetailsActivity.class);
		click(detail, R.id.id_layout_personNumber);
		AllquotationsActivity quotes = next(detail, AllquotationsActivity.class);
		ListView rows = (ListView) quotes.findViewById(R.id.id_allquotations_lisrview);
		// The bids arrive by a request; callers get the screen only once at least one row is
		// shown.
		waitUntil(() -> rows(rows) > 0);
		return quotes;
	}

	/** Hires the first bidder on the screens, confirms 托管, and waits for the balance on the payment screen. */
	private static PayMedthActivity hireAndPay(MyNeedActivity needs, String publisher) {
		AllquotationsActivity quotes = openQuotes(needs);
		row((ListView) quotes.findViewById(R.id.id_allquotations_lisrview), 0)
				.findViewById(R.id.id_allquotations_employ).performClick();
		ArehostingActivity hosting = next(quotes, ArehostingActivity.class);
		click(hosting, R.id.id_dialog_message_ok);
		PayMedthActivity pay = next(hosting, PayMedthActivity.class);
		// For example, a balance of 100 is expected as ￥100. Seeing it shows that the payment
		// screen has received the balance answer.
		String balance = "￥" + server.store().findMember(publisher).balance;
		waitUntil(() -> balance.equals(text(pay, R.id.textmymoney)));
		return pay;
	}

	/** The first task's detail screen from the task list. */
	private static MyDTShopserviceDetailActivity openTask(ListView tasks) {
		tasks.performItemClick(null, 1, 0);
		// The list's context is the activity that hosts it, which is the one that starts the
		// detail screen.
		return next((Activity) tasks.getContext(), MyDTShopserviceDetailActivity.class);
	}

	/** The need row's 去评价. */
	private static GoEvaluationActivity openEvaluation(String publisher) {
		MyNeedActivity needs = myNeeds(publisher);
		row(page(needs, 1), 0).findViewById(R.id.id_surplustimefragment_pice).performClick();
		return next(needs, GoEvaluationActivity.class);
	}

	/** The 服务 tab → the provider's row → his page. */
	private static EmployerenterCenterActivity_Select openShop(String member, String provider) {
		login(member);
		MainActivity main = startMain();
		click(main, R.id.main_service_btn);
		ListView list = (ListView) main.findViewById(R.id.id_ServiceFragment_lisrview);
		// The search skips the header entry, so a found row has a position above 0, and -1 means
		// the row has not arrived yet.
		waitUntil(() -> position(list, provider) > 0);
		list.performItemClick(null, position(list, provider), 0);
		return next(main, EmployerenterCenterActivity_Select.class);
	}

	/** The list position of the provider's row, or -1. */
	private static int position(ListView list, String provider) {
		// Walks every adapter entry, the header included; only ServiceInfo items can match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ServiceInfo
					&& provider.equals(((ServiceInfo) item).getMemberid())) {
				return i;
			}
		}
		return -1;
	}

	/** Pulls both lists down, each as its member, and checks the first row's state and price button. */
	private static void assertRows(String p, ListView needs, String needState, String needPrice, String b,
			ListView tasks, String taskState, String taskPrice) {
		// Each list reloads for the member who is logged in, hence a login before each refresh.
		login(p);
		View need = refreshed(needs);
		assertEquals(needState, text(need, R.id.id_surplustimefragment_state));
		assertEquals(needPrice, text(need, R.id.id_surplustimefragment_pice));
		login(b);
		View task = refreshed(tasks);
		assertEquals(taskState, text(task, R.id.id_surplustimefragment_state));
		assertEquals(taskPrice, text(task, R.id.id_surplustimefragment_pice));
	}

	/** Pull-down refresh of a list; the first row once the answer is shown. */
	private static View refreshed(ListView list) {
		// An array, so the anonymous observer can set the flag.
		boolean[] changed = {false};
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		};
		// Registered before the refresh starts so its change notice is not missed. It is removed
		// afterwards so it does not linger on the adapter.
		list.getAdapter().registerDataSetObserver(observer);
		((KJListView) list).startRefresh();
		waitUntil(() -> changed[0]);
		list.getAdapter().unregisterDataSetObserver(observer);
		// A fresh view of the first row, bound from the data that just arrived.
		return row(list, 0);
	}

	/** The list of page pos of a MyTabActivity, once its rows arrived. */
	private static ListView page(FragmentActivity a, int pos) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.id_mytab_vp);
		pager.setCurrentItem(pos);
		// Idling lets the pager create the page's fragment before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) fragment(a, pager, pos).getView().findViewById(R.id.fragment_listview);
		waitUntil(() -> rows(list) > 0);
		return list;
	}

	private static Fragment fragment(FragmentActivity a, ViewPager pager, int pos) {
		// The tag under which a FragmentPagerAdapter stores its page fragments: the pager id
		// followed by the position.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pos);
	}

	/** Rows of a list without its header and footer. */
	private static int rows(ListView list) {
		// Header and footer views count toward getCount, so they are subtracted here.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A fresh view of row i (0 = the first item), bound by the list's own adapter. */
	private static View row(ListView list, int i) {
		// Unwrapping the header adapter makes index 0 the first item, not the header. A null
		// convertView gives a new view rather than the one on screen.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing this text (buttons that have an android:onClick but no id). */
	private static void clickText(Activity a, String label) {
		// The search starts at the decor view, so it covers the whole window.
		View v = withText(a.getWindow().getDecorView(), label);
		assertTrue(label, v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
