/*
 * Opens app screens directly by building each activity with an intent that carries one extra, then
 * checks the text the screen shows from it. Every bean is parsed from one JSON string that holds a
 * value under each field name the beans use, so each screen finds its fields filled. The helpers
 * build the intent, parse beans and read the first row of a list or grid. The single test checks
 * in turn: detail screens on TagencyBean, screens that need no extra, lists of fixed sample rows,
 * detail screens on HomeTagencyBean-style beans and read-only task details on MyTaskBean.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.beltebex.privatebultler.bean.HomeTagencyBean;
import com.beltebex.privatebultler.bean.HomeTakesendBean;
import com.beltebex.privatebultler.bean.HomeshopBean;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.bean.PersonalizedBean;
import com.beltebex.privatebultler.bean.ShopingServiceBean;
import com.beltebex.privatebultler.bean.TagencyBean;
import com.beltebex.privatebultler.bean.TakeSendBean;
import com.beltebex.privatebultler.bean.TaskCollectionBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Calendar;

/** The first-commit screens nothing in the app starts open with the extras their code reads. */
public class ScreensTest extends AppTestBase {
	/** One need under every field name the screens' beans use (TagencyBean has getters only). */
	private static final String NEED = "{title:'代买早餐',pice:'30',place:'东门',time:'2030-01-01 10:00',"
			+ "remarks:'要热的',tellway:'13900000000',allquotations:'2',name:'张三',type:1,address:'东门',"
			+ "phone:'13900000000',note:'要热的',shoppice:'10',jiaofuaddress:'西门',money:'20',inputaddress:'北门',"
			+ "inputphonenumber:'13900000001',inttime:'10:00',outaddress:'南门',outphonenumber:'13900000002',"
			+ "outtime:'12:00',price:'30',endtime:'2030-01-01 10:00',mobile:'13900000000',contents:'要热的',"
			+ "goodsprice:'10',deliveryplace:'西门',sjplace:'北门',sjmobile:'13900000001',sjtime:'10:00',"
			+ "qjplace:'南门',qjmobile:'13900000002',qjtime:'12:00'}";

	static <T> T bean(Class<T> type) {
		// Feature.SupportNonPublicField lets fastjson fill non-public fields directly, so beans
		// that have getters but no setters still get the values from NEED.
		return JSON.parseObject(NEED, type, Feature.SupportNonPublicField);
	}

	static Activity open(Class<? extends Activity> screen, String key, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// A null key sends no extra, for screens that read none.
		if (key != null) {
			intent.putExtra(key, extra);
		}
		// setup() runs the activity through create, start, resume and the first layout, so the
		// views are filled before the test reads them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Checks the row count of a list or grid and returns a text of its first row. */
	static String firstRow(Activity a, int listId, int rows, int id) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		// Asserts the adapter's row count first. The text is then read from a view the adapter
		// builds fresh for position 0, not from what is on screen.
		assertEquals(rows, list.getAdapter().getCount());
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void everyRemainingScreenOpensWithItsExtrasAndShowsThem() {
		// the TagencyBean family of demo detail screens
		Activity a = open(DemandDetailsActivity.class, "tagency", bean(TagencyBean.class));
		assertEquals("需求标题：代买早餐", text(a, R.id.title_tv));
		assertEquals("所有报价：2", text(a, R.id.allquotations_tv));
		assertNotNull(a.findViewById(R.id.updateorder_btn));
		a = open(DemandDetailsActivity1.class, "tagency", bean(TagencyBean.class));
		assertEquals("报价：30", text(a, R.id.budget_tv));
		assertEquals("所有报价：2", text(a, R.id.allquotations_tv));
		a = open(DemandDetailsActivity2.class, "tagency", bean(TagencyBean.class));
		assertEquals("接单人：2", text(a, R.id.orderpersonnumber_tv));
		assertEquals("联系方式：13900000000", text(a, R.id.tell_tv));
		a = open(DemandDetailsActivity3.class, "tagency", bean(TagencyBean.class));
		assertEquals("接单人：张三", text(a, R.id.ordersperson_tv));
		a = open(DemandDetailsUpdateActivity.class, null, null);
		assertEquals("确认修改", text(a, R.id.updateorder_btn));
		// ReBitActivity shows the title and picks its buttons by the bean's type, which is 1 in
		// NEED.
		a = open(ReBitActivity.class, "tagency", bean(TagencyBean.class));
		assertEquals("代买早餐", text(a, R.id.need_title_tv));
		// type 1: only the finish button is shown
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_jobmessage_button_finish).getVisibility());
		assertTrue(a.findViewById(R.id.id_jobmessage_button_finish).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.id_jobmessage_button_cancel).getVisibility());
		a = open(PersonalizedDetailsActivity.class, "personalized", bean(PersonalizedBean.class));
		assertEquals("30", text(a, R.id.price_tv));
		a = open(ShopserviceDetailsActivity.class, "shopservice", bean(ShopingServiceBean.class));
		assertEquals("东门", text(a, R.id.area_tv));
		a = open(TakeSendDetailsActivity.class, "takesend", bean(TakeSendBean.class));
		assertEquals("要热的", text(a, R.id.remake_tv));
		// the bean is read but nothing is filled from it
		a = open(TaskCollectionActivity.class, "taskcollection", new TaskCollectionBean());
		assertEquals("", text(a, R.id.need_title_tv));
		assertEquals("确认完成", text(a, R.id.id_jobmessage_button_finish));
		a = open(TakeOrderDetailsActivity.class, null, null);
		assertEquals("我要接单", text(a, R.id.id_take_take));
		a = open(JobMessage.class, null, null);
		// The time text starts with the current year followed by "年".
		assertTrue(text(a, R.id.tv_time).startsWith(Calendar.getInstance().get(Calendar.YEAR) + "年"));
		a = open(TaskCollectiondetailsActivity.class, null, null);
		// The screen's content root has no children, meaning it shows no layout.
		assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());

		// lists of fixed sample rows
		a = open(PrivateButlerActivity.class, null, null);
		// These list screens show two fixed sample rows each, whatever the intent holds.
		assertEquals("用户昵称", firstRow(a, R.id.id_ServiceFragment_lisrview, 2,
				R.id.id_myprivatebutlerfragment_tv_nickname));
		a = open(PrivatebutlerCenterActivity.class, null, null);
		assertEquals("85%", firstRow(a, R.id.id_MyPrivateButlerFragment_lisrview, 2,
				R.id.id_myprivatebutlerfragment_tv_praise));
		a = open(PrivateButlerInformationActivity.class, null, null);
		assertEquals("￥299", firstRow(a, R.id.id_privatebulterinfor_gridview, 2, R.id.id_monthly_pice));
		a = open(OrdersNumberActivity.class, null, null);
		assertEquals("联系方式：13800000000", firstRow(a, R.id.id_orderperson_lisrview, 2, R.id.connect_way_tv));

		// the older need details on HomeTagencyBean
		a = open(AgencyDetailsActivity.class, "homeagency", bean(HomeTagencyBean.class));
		assertEquals("30", text(a, R.id.id_myagency_pice));
		assertEquals(View.VISIBLE, a.findViewById(R.id.yusuan).getVisibility());
		// Same bean as NEED but with an empty pice. With no budget, the screen shows the
		// provider-quote text and hides the yusuan row.
		HomeTagencyBean noBudget = bean(HomeTagencyBean.class);
		noBudget.setPice("");
		a = open(PersonDetailsActivity.class, "homeperson", noBudget);
		assertEquals("    由服务商提供报价", text(a, R.id.id_myagency_pice));
		assertEquals(View.GONE, a.findViewById(R.id.yusuan).getVisibility());
		a = open(ShopDetailsActivity.class, "homeshop", bean(HomeshopBean.class));
		assertEquals("10", text(a, R.id.shangping_price));
		assertEquals("西门", text(a, R.id.jiaofuaddress));
		a = open(TakeDetailsActivity.class, "hometakesend", bean(HomeTakesendBean.class));
		assertEquals("20", text(a, R.id.money));
		assertEquals("南门", text(a, R.id.outaddress));

		// the read-only MyDT*Type task details
		a = open(MyDTAgencyDetailActivityType.class, "tagency", bean(MyTaskBean.class));
		assertEquals("预算：30", text(a, R.id.id_myagency_pice));
		a = open(MyDTShopserviceDetailActivityType.class, "shopservice", bean(MyTaskBean.class));
		assertEquals("10", text(a, R.id.shangping_price));
		a = open(MyDTTaskSendDetailActivityType.class, "takesend", bean(MyTaskBean.class));
		assertEquals("北门", text(a, R.id.inputaddress));
		a = open(MyDtPersonDetailActivityType.class, "personalized", bean(MyTaskBean.class));
		assertEquals("预算：30", text(a, R.id.id_myagency_pice));
	}
}
