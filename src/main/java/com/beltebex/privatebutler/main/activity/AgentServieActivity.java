/*
 * Lists the members registered under an agent's invitation code, sorted by pinyin, with an
 * alphabet side bar for jumping and tap-to-call on each row. The agent arrives as a DLSBean under
 * the "AgentServieActivity" extra. Its invitation code and the stored user alias are posted to the
 * member endpoint, and the data array of the JSON reply is parsed into AgenyServiceBean objects.
 * initdate turns those into Persons rows and appends them to persons; init then sorts that list,
 * wires the scroll bar and hands the list to a ListAdapter. The adapter, the scroll bar listener
 * and filterContacts all read the same persons list, so positions refer to its sorted order.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.AgenyServiceBean;
import com.beltebex.privatebultler.bean.DLSBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.AlphabetScrollBar;
import com.beltebex.privatebultler.view.PinyinUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名下会员
 * 
 * @ClassName: AgentServieActivity
 *
 */
public class AgentServieActivity extends Activity {
	/**
	 * 字母索引滚动条
	 */
	private AlphabetScrollBar m_asb;
	/**
	 * 联系人列表
	 */
	private ListView m_contactslist;
	/**
	 * 弹出字母提示信息
	 */
	private TextView m_letterNotice;
	/**
	 * listview的适配器
	 */
	private ListAdapter m_listadapter;
	/**
	 * 无联系人时的提示
	 */
	private TextView m_listEmptyText;
	/**
	 * 搜索框
	 */
	private EditText m_FilterEditText;
	private PreferencesService preferencesService = new PreferencesService(this);
	private DLSBean dlsBean = null;
	/**
	 * This holds the parsed server rows and stays null until a successful reply, so initdate adds
	 * nothing before then.
	 */
	private List<AgenyServiceBean> list = null;
	/**
	 * These are the rows shown in the list. initdate only appends to this list and never clears
	 * it.
	 */
	private ArrayList<Persons> persons = new ArrayList<Persons>();
	private String result = "";
	private final int SUCCESS = 1;
	private final int FAILURE = -2;
	private final int ERRORCODE = -3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agentservie);
		initLoadView();
	}

	private void initLoadView() {
		dlsBean = (DLSBean) getIntent().getSerializableExtra(
				"AgentServieActivity");
		// Without the bean there is no invitation code to query, so only a toast is shown and the
		// list is never set up.
		if (dlsBean != null) {
			initWebdate();
			// init runs at once with an empty persons list, so the list view, scroll bar and
			// empty-text view are bound before the reply arrives.
			init();
		} else {
			Toast.makeText(AgentServieActivity.this, "访问服务器数据出错",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void back(View view) {
		finish();
	}

	private void initWebdate() {
		RequestParams params = new RequestParams();
		params.add("user.alias", preferencesService.getAlias());
		params.add("user.invitcode", dlsBean.getInvitcode());
		new SendMessagNetUti(this, params, MyUrl.NAMEMEMBER, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int i, String message) {
						initdate();
						init();
						Log.i("", message
								+ "---------名下会员------------message-------------------");
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(message);
							// Only "0" in result counts as success, and any other value shows an
							// error toast. A reply that is not JSON, or that lacks the keys, ends
							// in the JSONException catch and is only printed.
							if (jsonObject.getString("result").equals("0")) {
								String data = jsonObject.getString("data");
								// fastjson maps each element of the data array onto an
								// AgenyServiceBean.
								list = JSON.parseArray(data,
										AgenyServiceBean.class);
								initdate();
								init();
							} else {
								Toast.makeText(AgentServieActivity.this,
										"服务器返回数据出错", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private void initdate() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				AgenyServiceBean agenyServiceBean = list.get(i);
				Persons person = new Persons();
				// The id is the row's index in the server list as a string, for example "0" for
				// the first row.
				person.id = ""+i;
				person.Name = agenyServiceBean.getAlias();
				// PY drives sorting, section letters and scroll-bar jumps. FisrtSpell is used only
				// for matching in filterContacts.
				person.PY = PinyinUtils.getPingYin(person.Name);
				person.FisrtSpell = PinyinUtils.getFirstSpell(person.Name);
				person.Number = agenyServiceBean.getPhone();
				persons.add(person);
			}
		}
	}

	private void init() {
		getContacts();

		m_asb = (AlphabetScrollBar) findViewById(R.id.alphabetscrollbar);
		m_asb.setOnTouchBarListener(new ScrollBarListener());
		m_letterNotice = (TextView) findViewById(R.id.pb_letter_notice);
		m_asb.setTextView(m_letterNotice);
		// Sorting must come before the adapter and the scroll bar read positions, because both
		// assume that rows sharing a first letter sit next to each other.
		Collections.sort(persons, new ComparatorPY());
		m_contactslist = (ListView) findViewById(R.id.pb_listvew);
		m_listadapter = new ListAdapter(AgentServieActivity.this, persons);
		m_contactslist.setAdapter(m_listadapter);
		m_contactslist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from the adapter, so after filterContacts it is a row of
						// the filtered list rather than of persons.
						Persons person = (Persons) parent.getAdapter().getItem(
								position);
						// Tapping a row with no phone number does nothing. Other rows start a
						// direct ACTION_CALL dial, which needs the CALL_PHONE permission.
						if (person.getNumber() != null
								&& !person.getNumber().equals("")) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
											+ person.getNumber()));
							startActivity(intent);
						}
					}
				});
		m_listEmptyText = (TextView) findViewById(R.id.pb_nocontacts_notice);
	}

	public void getContacts() {

	}

	/**
	 * A person is kept when the filter text appears case-insensitively in the number, pinyin or
	 * initials, or exactly in the name. Matches are copied into new Persons objects without an id.
	 * The empty view is set only when nothing matches, and the adapter switches to the filtered
	 * list while persons stays unchanged.
	 */
	private void filterContacts(String filterStr) {
		ArrayList<Persons> filterpersons = new ArrayList<Persons>();
		for (int i = 0; i < persons.size(); i++) {
			if (isStrInString(persons.get(i).Number, filterStr)
					|| isStrInString(persons.get(i).PY, filterStr)
					|| persons.get(i).Name.contains(filterStr)
					|| isStrInString(persons.get(i).FisrtSpell, filterStr)) {
				Persons filterperson = new Persons();
				filterperson.Name = persons.get(i).Name;
				filterperson.PY = persons.get(i).PY;
				filterperson.Number = persons.get(i).Number;
				filterperson.FisrtSpell = persons.get(i).FisrtSpell;
				filterpersons.add(filterperson);
			}
		}
		if (filterpersons.isEmpty()) {
			m_contactslist.setEmptyView(m_listEmptyText);
		}
		m_listadapter.updateListView(filterpersons);
	}

	public boolean isStrInString(String bigStr, String smallStr) {
		// Both strings are upper-cased, so "abc" is found in "XABC". An empty smallStr always
		// matches, because indexOf of an empty string is 0.
		return bigStr.toUpperCase().indexOf(smallStr.toUpperCase()) > -1 ? true
				: false;
	}

	/**
	 * 滚动条监听器
	 */
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {
		public ScrollBarListener() {
		}

		@Override
		public void onTouch(String s) {
			for (int i = 0; i < persons.size(); i++) {
				// The first pinyin character is compared with the touched letter, ignoring case.
				// Because persons is sorted, the first hit is the start of that letter's section;
				// touching "B", for example, selects the first name whose pinyin starts with b.
				if (persons.get(i).PY.substring(0, 1)
						.compareToIgnoreCase(s) == 0) {
					m_contactslist.setSelection(i);
					break;
				}
			}
		}
	}

	public class ListAdapter extends BaseAdapter {

		private LayoutInflater m_inflater;

		private ArrayList<Persons> personList;

		private Context context;

		public ListAdapter(Context context, ArrayList<Persons> persons) {
			m_inflater = LayoutInflater.from(context);
			// The adapter keeps a reference to the caller's list, not a copy, so rows added to
			// persons later appear after notifyDataSetChanged.
			personList = persons;
			this.context = context;
		}

		public void updateListView(ArrayList<Persons> persons) {
			personList = persons;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return personList.size();
		}

		@Override
		public Object getItem(int position) {
			return personList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is never reused.
			View view = m_inflater.inflate(R.layout.list_item_maillist, null);
			/** 联系人姓名 */
			TextView nameTv = (TextView) view
					.findViewById(R.id.contacts_name);
			nameTv.setText(personList.get(position).Name);
			/** 联系人电话号码 */
			TextView Numbershow = (TextView) view
					.findViewById(R.id.contacts_number);
			Numbershow.setText(personList.get(position).Number);
			/** 分类标签 */
			TextView Tag = (TextView) view.findViewById(R.id.pb_item_LetterTag);
			// 获取拼音的首字母，转化为大写字母
			String letter = personList.get(position).PY.substring(0, 1)
					.toUpperCase();
			// 第一个联系人前面直接显示首字母
			if (position == 0) {
				Tag.setVisibility(android.view.View.VISIBLE);
				Tag.setText(letter);
			} else {// 将前一个联系人的姓名首字母取出来对比，如果相同，字母标签处于隐藏状态，否则显示
				String prePY = personList.get(position - 1).PY.substring(0, 1)
						.toUpperCase();
				// For first letters A, A, B the tags come out as shown A, hidden, shown B.
				if (letter.equals(prePY)) {
					Tag.setVisibility(android.view.View.GONE);
				} else {
					Tag.setVisibility(android.view.View.VISIBLE);
					Tag.setText(letter);
				}
			}
			return view;
		}
	}

	/**
	 * Rows are ordered by full pinyin, ignoring case, which groups them by first letter as
	 * ScrollBarListener and getView expect.
	 */
	public class ComparatorPY implements Comparator<Persons> {
		@Override
		public int compare(Persons object1, Persons object2) {
			// 获取拼音
			String str1 = object1.PY;
			String str2 = object2.PY;
			// 按拼音正序排列
			return str1.compareToIgnoreCase(str2);
		}
	}

	public static class Persons {
		public String Name;
		public String PY;
		public String Number;
		public String FisrtSpell;

		/**
		 * Returns null whatever key is passed.
		 */
		public String get(String string) {
			return null;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getPY() {
			return PY;
		}

		public void setPY(String PY) {
			this.PY = PY;
		}

		public String getNumber() {
			return Number;
		}

		public void setNumber(String number) {
			Number = number;
		}

		public String getFisrtSpell() {
			return FisrtSpell;
		}

		public void setFisrtSpell(String fisrtSpell) {
			FisrtSpell = fisrtSpell;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * The id is set only in initdate; the filtered copies leave it null.
		 */
		public String id;
	}
}
