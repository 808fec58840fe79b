/*
 * Shows and edits a service provider's own shop profile. On every resume it posts the stored alias
 * as shop.memberid to MyUrl.SEESHOP, parses the reply and fills the photo, name, area, trade
 * total, rate, introduction and two grids. The product list and its adapter sit in public static
 * fields, and the tag lists sit in DateCache, so other screens can share them. Icon taps open
 * inline editors for the area and the introduction, which post their changes, or start add/edit
 * screens with request code 1000, whose result codes 1001–1003 are handled in onActivityResult.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.ServiceInformationAdapter;
import com.beltebex.privatebultler.adapter.ServiceProjectViewAdapter;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.bean.ServiceProducts;
import com.beltebex.privatebultler.bean.ServiceTags;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.MyGridView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务
 */
public class EmployerenterCenterActivity extends Activity{
	private MyGridView serviceGridView=null;
	private PreferencesService preferencesService = new PreferencesService(this);
	private ImageView service_project,addressImg,addressImgOk;
	private ImageButton image_servicearea_add;
	private ServiceInfo serviceInfo=null;
	private List<ServiceTags> listST=null;
	private List<ServiceTags> listNST=null;
	private TextView id_em_tv_address,rateTV = null,id_ervice_tv_introduction;
	private EditText addressEt,id_em_tv_addressE,id_ervice_ed_introduction = null;
	private TextView addressTv;
	private TextView set_userName;
	private TextView totaltradeTV;
	private boolean editingIntroduction = false;
	private ImageView set_headImage,service_introduction_icon;
	/**
	 * Static, so the product grid, list and adapter are reachable outside this instance;
	 * onActivityResult changes listSP and then builds a new adapter rather than notifying the old
	 * one.
	 */
	public static MyGridView gridView = null;
	public static List<ServiceProducts> listSP = null;
	public static ServiceInformationAdapter serviceInformationAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hides the navigation bar before the layout is set.
		super.onCreate(savedInstanceState);getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_employerentercenter);
		// Starts empty; a successful load in analyticalJson replaces it with the parsed tags.
		listST = new ArrayList<ServiceTags>();
	}

	/*
	 * 解析json
	 */
	private void analyticalJson(String message) throws JSONException{
		// The reply is a JSON object whose "result" string is the status: "0" success, "1" bad
		// parameters, "2" server error; any other value is ignored without a message.
		JSONObject jsonObject = new JSONObject(message);
		String result = jsonObject.getString("result");
		if(result.equals("0")){
			String data = jsonObject.getString("data");
			// "data" is itself a JSON string, and its products, tags and notags fields are JSON
			// array strings, so each is parsed a second time into its bean type.
			serviceInfo = JSON.parseObject(data,ServiceInfo.class);
			listSP = JSON.parseArray(serviceInfo.getProducts(),ServiceProducts.class);
			listST = JSON.parseArray(serviceInfo.getTags(), ServiceTags.class);
			DateCache.buttomList = JSON.parseArray(serviceInfo.getNotags(),ServiceTags.class);
			// The tags string is parsed twice, so listST and DateCache.topList are separate lists
			// with the same content.
			DateCache.topList = JSON.parseArray(serviceInfo.getTags(),ServiceTags.class);
			// Views are bound only here, after serviceInfo is set, because initLoadView reads
			// serviceInfo directly.
			initLoadView();
		}else if(result.equals("1")){
			Toast.makeText(this, "参数传递有误", Toast.LENGTH_SHORT).show();
		}else if(result.equals("2")){
			Toast.makeText(this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void setDate(){
		RequestParams params = new RequestParams();
		params.add("shop.memberid",preferencesService.getAlias());	
		// Only a non-null reply is parsed; a JSONException is printed and the screen keeps
		// whatever it showed before.
		new SendMessagNetUti(this,params,MyUrl.SEESHOP,false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				if(message!=null){
					try {
						analyticalJson(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});		

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so returning from any screen reloads the whole profile and rebinds
		// every view and adapter.
		setDate();
	}

	/**
	 * 服务评价
	 * @param v
	 */
	public void evaluationClick(View v){
		startActivity(new Intent(EmployerenterCenterActivity.this,CustomerevaluationActivity.class));
	}

	public void back(View v){
		finish();
	}

	private void initLoadView(){
		// Called after each successful load, so every lookup, listener and adapter here is set up
		// again each time.
		serviceGridView=(MyGridView) findViewById(R.id.id_em_gd_service);
		gridView = (MyGridView) findViewById(R.id.id_em_gv);
		serviceInformationAdapter = new ServiceInformationAdapter(EmployerenterCenterActivity.this, listSP);
		gridView.setAdapter(serviceInformationAdapter);
		// addressTv and id_em_tv_address are the same view, as are addressEt and
		// id_em_tv_addressE; the click handlers mix both names.
		addressTv = (TextView) findViewById(R.id.id_em_tv_address);
		addressEt =  (EditText) findViewById(R.id.id_em_et_address);
		addressImg = (ImageView) findViewById(R.id.imageView11);
		addressImg.setOnClickListener(new MyOnClickListener());
		addressImgOk = (ImageView) findViewById(R.id.imageView12);
		addressImgOk.setOnClickListener(new MyOnClickListener());
		service_project = (ImageView) findViewById(R.id.service_project_icon);
		service_project.setOnClickListener(new MyOnClickListener());
		image_servicearea_add = (ImageButton) findViewById(R.id.image_servicearea_add);
		image_servicearea_add.setOnClickListener(new MyOnClickListener());
		
		// With no top list the tags grid keeps whatever adapter it already had.
		if(DateCache.topList!=null){			
			serviceGridView.setAdapter(new ServiceProjectViewAdapter(EmployerenterCenterActivity.this,DateCache.topList));
		}
		set_headImage = (ImageView) findViewById(R.id.set_headImage);
		// A null or empty photo falls back to the default image; any other value goes to Picasso.
		if(serviceInfo.getPhoto() == null || serviceInfo.getPhoto().equals("")){
			set_headImage.setImageResource(R.drawable.item_person);
		}else{
			Picasso.with(this).load(serviceInfo.getPhoto()).into(set_headImage);
		}
		set_userName = (TextView) findViewById(R.id.set_userName);
		if(serviceInfo.getMemberid() != null){
			set_userName.setText(serviceInfo.getMemberid());
		}
		id_em_tv_address = (TextView) findViewById(R.id.id_em_tv_address);
		id_em_tv_addressE = (EditText) findViewById(R.id.id_em_et_address);
		// The server's area is preferred; if it is null the cached load position is shown, and if
		// both are null the layout's own text stays.
		if(serviceInfo.getAreabig() != null){
			id_em_tv_address.setText(serviceInfo.getAreabig());
		}else{
			if(DateCache.loadPosition!=null)
				id_em_tv_address.setText(DateCache.loadPosition);	
		}
		service_introduction_icon = (ImageView) findViewById(R.id.service_introduction_icon);
		service_introduction_icon.setOnClickListener(new MyOnClickListener());

		id_ervice_tv_introduction = (TextView) findViewById(R.id.id_ervice_tv_introduction);
		id_ervice_ed_introduction = (EditText) findViewById(R.id.id_ervice_ed_introduction);
		// totaltradeTV and rateTV are only looked up when their value is non-null, so they stay
		// null otherwise.
		if(serviceInfo.getTotaltrade() != null){
			totaltradeTV = (TextView) findViewById(R.id.textView17);
			totaltradeTV.setText(serviceInfo.getTotaltrade());}
		if(serviceInfo.getRate()!=null){
			rateTV = (TextView) findViewById(R.id.textView19);
			rateTV.setText(serviceInfo.getRate());}
		if(serviceInfo.getDigest()!=null){
			id_ervice_tv_introduction.setText(serviceInfo.getDigest());}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both launched screens use request code 1000, so the result code tells them apart; 1003
		// rebinds the tags grid to whatever DateCache.topList holds now.
		if (resultCode == 1003 && requestCode == 1000) {
			serviceGridView.setAdapter(new ServiceProjectViewAdapter(EmployerenterCenterActivity.this,DateCache.topList));
		}
		
		// 1001 brings a new product in extras with suffix 1; it is appended to listSP, so a
		// profile must already have loaded.
		if (resultCode == 1001 && requestCode == 1000) {
			String ids = data.getExtras().getString("ids1");
			String name = data.getExtras().getString("name1");
			String pice = data.getExtras().getString("pice1");
			String note = data.getExtras().getString("note1");
			String url = data.getExtras().getString("url1");
			String type = data.getExtras().getString("type1");
			ServiceProducts bean = new ServiceProducts();
			bean.setId(ids);
			bean.setTopic(name);
			bean.setPrice(pice);
			bean.setContents(note);
			bean.setPhotopath(url);
			bean.setType(type);
			listSP.add(bean);
			serviceInformationAdapter = new ServiceInformationAdapter(EmployerenterCenterActivity.this, listSP);
			gridView.setAdapter(serviceInformationAdapter);
		}
		// 1002 brings an edited product in extras with suffix 2.
		if(resultCode == 1002 && requestCode == 1000){
			Bundle bundle = data.getExtras();
			String ids = bundle.getString("ids2");		
			String name = bundle.getString("name2");
			String pice = bundle.getString("pice2");
			String note = bundle.getString("note2");
			String url = bundle.getString("url2");
			String type = data.getExtras().getString("type2");
			// The loop does not stop at a match, so every entry with that id is replaced; e.g. ids
			// "a","b" with ids2 "b" replaces index 1, and no match leaves the list as it was.
			for (int i = 0; i < listSP.size(); i++) {
				ServiceProducts product = listSP.get(i);
				String idStr = product.getId();
				if(ids.equals(idStr)){
					ServiceProducts bean = new ServiceProducts();
					bean.setId(ids);
					bean.setTopic(name);
					bean.setPrice(pice);
					bean.setContents(note);
					bean.setPhotopath(url);
					bean.setType(type);
					listSP.set(i, bean);
				}
			}
			// The adapter is rebuilt even when nothing was replaced.
			serviceInformationAdapter = new ServiceInformationAdapter(EmployerenterCenterActivity.this, listSP);
			gridView.setAdapter(serviceInformationAdapter);
		}

	}

	public void onComment(View v){
		// The comment screen needs the member id as its extra, so without one (also before the
		// profile has loaded) only a toast is shown.
		if(serviceInfo != null && serviceInfo.getMemberid()!=null){
			Intent intent = new Intent(EmployerenterCenterActivity.this, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("CommentActivity", serviceInfo.getMemberid());
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Toast.makeText(EmployerenterCenterActivity.this, "没有所需参数", Toast.LENGTH_SHORT).show();
		}
	}
	private class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_servicearea_add:
				Intent intent = new Intent();
				intent.setClass(EmployerenterCenterActivity.this, AddSaleitemsActivity.class);
				// Request code 1000 routes the 1001/1002/1003 results to onActivityResult.
				startActivityForResult(intent, 1000);
				break;
			case R.id.service_introduction_icon:
				// editingIntroduction is true while the editor is open: the first tap opens it, and the second
				// closes it and sends the new text.
				if(!editingIntroduction){
					service_introduction_icon.setImageResource(R.drawable.icon_checked);
					id_ervice_tv_introduction.setVisibility(View.GONE);
					id_ervice_ed_introduction.setVisibility(View.VISIBLE);
					editingIntroduction = true;
				}else if(editingIntroduction){
					id_ervice_ed_introduction.setVisibility(View.GONE);
					id_ervice_tv_introduction.setVisibility(View.VISIBLE);
					service_introduction_icon.setImageResource(R.drawable.edit_icon);
					editingIntroduction = false;
					
					// The label takes the new text before the server answers and keeps it even if
					// the update fails; only result "0" copies it back into the editor.
					id_ervice_tv_introduction.setText(id_ervice_ed_introduction.getText().toString());
					RequestParams params = new RequestParams();
					// The member id comes from the loaded profile, not from preferences, so the
					// icon is only usable after a load.
					params.add("shop.memberid",serviceInfo.getMemberid());			
					params.add("shop.digest",id_ervice_tv_introduction.getText().toString());
					new SendMessagNetUti(EmployerenterCenterActivity.this,params,MyUrl.UPDATEDIGEST,false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
						
						@Override
						public void success(int statusCode, String message) {
							if(message!=null){
								JSONObject object;
								try {
									object = new JSONObject(message);
									String result = object.getString("result");
									if(result.equals("0")){
										id_ervice_ed_introduction.setText(id_ervice_tv_introduction.getText().toString());
									}else{
										Toast.makeText(EmployerenterCenterActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				break;
			// Opens the area editor: label and edit icon hide, editor and confirm icon show, and
			// the editor is seeded with the current label text.
			case R.id.imageView11:
				addressTv.setVisibility(View.GONE);
				addressEt.setVisibility(View.VISIBLE);
				addressImg.setVisibility(View.GONE);
				addressImgOk.setVisibility(View.VISIBLE);
				String address = addressTv.getText().toString();
				if(address!=null)
					id_em_tv_addressE.setText(address);				
				break;
			// Confirms the area: the editor closes at once and the text is posted as shop.areabig;
			// the label changes only when the server returns "0", otherwise a toast is shown and
			// the old label stays.
			case R.id.imageView12:
				addressEt.setVisibility(View.GONE);
				addressTv.setVisibility(View.VISIBLE);
				addressImgOk.setVisibility(View.GONE);
				addressImg.setVisibility(View.VISIBLE);
				RequestParams params = new RequestParams();
				params.add("shop.memberid",serviceInfo.getMemberid());			
				params.add("shop.areabig",addressEt.getText().toString());
				new SendMessagNetUti(EmployerenterCenterActivity.this,params,MyUrl.UPDATEADDRESS,false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
					
					@Override
					public void success(int statusCode, String message) {
						if(message!=null){
							JSONObject object;
							try {
								object = new JSONObject(message);
								String result = object.getString("result");
								if(result.equals("0")){
									addressTv.setText(addressEt.getText().toString());
								}else{
									Toast.makeText(EmployerenterCenterActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
				break;
			// The project editor also returns through request code 1000, where result 1003
			// refreshes the tags grid.
			case R.id.service_project_icon:
				Intent intent2 = new Intent(EmployerenterCenterActivity.this,EditServiceProjectActivity.class);
				startActivityForResult(intent2, 1000);
				break;
			}


		}

	}
}
