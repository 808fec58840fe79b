/*
 * Shows a grid of images read from local file paths, one path per cell. Each cell is inflated
 * once, and its ImageView is kept in the tag for reuse.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CommentImageGridViewAdapter extends BaseAdapter{

	private Context context;
	private List<String> list;
	private LayoutInflater layout;
	
	
	public CommentImageGridViewAdapter(Context context,List<String> list) {
		super();
		this.context = context;
		this.list = list;
		// The inflater is fetched once here and reused for every cell.
		layout = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Passing parent with false applies the grid's layout params without attaching the
			// view, which the adapter view does itself.
			convertView = layout.inflate(R.layout.item_comment_image_big, parent, false);
			viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.id_comment_item_comment_iamge_big);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String imagepPath = list.get(position);
		// Each string is wrapped in a File so Picasso reads from disk. resize decodes to 234 by
		// 234 pixels, so a large photo is never held at full size in the grid.
		Picasso.with(context).load(new File(imagepPath)).resize(234, 234).into(viewHolder.commentImage);
	    return convertView;
	}
	
	
	
	private class ViewHolder{
		public ImageView commentImage;
	}
	

}
