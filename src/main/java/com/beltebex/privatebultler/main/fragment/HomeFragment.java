/*
 * Builds the home screen: onCreateView inflates the layout and wires a banner pager and five
 * buttons to this fragment's onClick. Each onResume refills the shared photo list from DateCache,
 * and the banner adapter reads that same list, so it redraws with the latest URLs. Four buttons
 * open other activities. The voice button toggles a recording whose state lives in mediaRecorder,
 * filePath and startTime, and stopping it passes the file path and length to the demand screen.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebutler.main.activity.BaiDuMapActivity;
import com.beltebex.privatebutler.main.activity.DemandActivity;
import com.beltebex.privatebutler.main.activity.DoJobActivity;
import com.beltebex.privatebutler.main.activity.MySelfActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.beltebex.privatebutler.main.activity.SSShopInforActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：广告图、全部任务、地图、搜索、我的和语音发布
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private View layoutView;
	private ViewPager viewPager;
	/**
	 * Read by BannerAdapter on every getCount and instantiateItem, so any change to it must be
	 * followed by notifyDataSetChanged.
	 */
	private List<String> photoList = new ArrayList<String>();// 广告图地址
	private BannerAdapter bannerAdapter;
	private Button voiceButton;
	/**
	 * Non-null exactly while a recording is in progress; onClick uses this to choose between
	 * startRecord and stopRecord.
	 */
	private MediaRecorder mediaRecorder;// 录音
	private String filePath;// 录音文件
	private long startTime;// 开始录音的时间

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		layoutView = inflater.inflate(R.layout.fragment_home, container, false);
		initLoadView();
		return layoutView;
	}

	private void initLoadView() {
		viewPager = (ViewPager) layoutView.findViewById(R.id.id_home_vp);
		bannerAdapter = new BannerAdapter();
		viewPager.setAdapter(bannerAdapter);
		layoutView.findViewById(R.id.id_home_alltask).setOnClickListener(this);
		layoutView.findViewById(R.id.id_home_map).setOnClickListener(this);
		layoutView.findViewById(R.id.id_home_search).setOnClickListener(this);
		layoutView.findViewById(R.id.id_home_myself).setOnClickListener(this);
		voiceButton = (Button) layoutView.findViewById(R.id.id_home_voice);
		voiceButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 广告图由欢迎页请求到 DateCache.photo
		photoList.clear();
		if (DateCache.photo != null) {
			photoList.addAll(DateCache.photo);
		}
		bannerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_home_alltask:// 全部任务
			startActivity(new Intent(getActivity(), DoJobActivity.class));
			break;
		case R.id.id_home_map:// 地图
			startActivity(new Intent(getActivity(), BaiDuMapActivity.class));
			break;
		case R.id.id_home_search:// 搜索
			startActivity(new Intent(getActivity(), SSShopInforActivity.class));
			break;
		case R.id.id_home_myself:// 我的
			startActivity(new Intent(getActivity(), MySelfActivity.class));
			break;
		case R.id.id_home_voice:// 语音发布
			if (mediaRecorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 第一次点击：开始录音
	 */
	private void startRecord() {
		// Each recording gets a new file in the app cache directory, named by the current time in
		// milliseconds, so earlier files are not overwritten.
		filePath = new File(getActivity().getCacheDir(),
				System.currentTimeMillis() + ".amr").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare and start.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(filePath);
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaRecorder.start();
		// Taken after start so the length sent later covers only the recorded span.
		startTime = System.currentTimeMillis();
		voiceButton.setText("录音中，点击结束");
	}

	/**
	 * 第二次点击：结束录音，去填写语音需求
	 */
	private void stopRecord() {
		mediaRecorder.stop();
		mediaRecorder.release();
		// Reset to null so the next tap on the voice button starts a new recording.
		mediaRecorder = null;
		voiceButton.setText("语音发布");
		Intent intent = new Intent(getActivity(), DemandActivity.class);
		Bundle bundle = new Bundle();
		// Milliseconds are converted to seconds as a float, e.g. 3500 ms elapsed gives 3.5.
		bundle.putFloat("seconds", (System.currentTimeMillis() - startTime) / 1000f);
		bundle.putString("filePath", filePath);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 广告图
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a page matches its
			// key only when they are the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Picasso loads the URL asynchronously and fills the view when the image is ready;
			// position indexes photoList directly.
			Picasso.with(getActivity()).load(photoList.get(position)).into(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
