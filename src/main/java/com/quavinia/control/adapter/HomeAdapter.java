/*
 * Lays out HomeBean users as a grid of three per list row. getCount turns the item count into a
 * row count, and getView fills the three cells of row p from items 3p, 3p+1 and 3p+2. Cell sizes
 * are derived from the screen width read in the constructor and are applied only when a row view
 * is first inflated; recycled rows reach the same views through the ViewHolder tag. Each filled
 * cell shows the user's photo, age and province and opens UserDetailActivity with that user's id
 * on tap. Missing cells are blanked so a reused row shows nothing stale.
 */
package com.quavinia.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.view.RoundAngleImageView;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	// 填充数据的list
	private ArrayList<HomeBean> array;
	// 用来导入布局
	private LayoutInflater mLayoutInflater;

	private Context context;

	private String status;

	/**
	 * Screen width in pixels, the basis for every cell width, height and margin set in getView.
	 */
	private int width;

	public HomeAdapter(Context context, ArrayList<HomeBean> array, String status) {
		this.context = context;
		this.array = array;
		this.status = status;
		this.mLayoutInflater = LayoutInflater.from(context);

		// The cast requires context to be an Activity; any other Context makes the constructor
		// throw ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.width = dm.widthPixels;
	}

	/**
	 * 每行显示三个条目
	 */
	@Override
	public int getCount() {
		int count = 0;

		// Rounds up: 6 items give 2 rows, 7 give 3, and an empty list gives 0.
		if (array.size() % 3 == 0) {
			count = array.size() / 3;
		} else {
			count = (array.size() / 3) + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only a newly inflated row builds its holder and sets cell sizes. A recycled row takes
		// its holder from the tag and keeps the sizes already applied.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.home_list_item, null);
			convertView.setTag(viewHolder);

			viewHolder.main_item_iv = (RoundAngleImageView) convertView
					.findViewById(R.id.main_item_iv);
			viewHolder.main_item_tv1 = (TextView) convertView
					.findViewById(R.id.main_item_tv1);
			viewHolder.main_item_tv2 = (TextView) convertView
					.findViewById(R.id.main_item_tv2);

			viewHolder.main_item_iv1 = (RoundAngleImageView) convertView
					.findViewById(R.id.main_item_iv1);
			viewHolder.main_item_tv11 = (TextView) convertView
					.findViewById(R.id.main_item_tv11);
			viewHolder.main_item_tv21 = (TextView) convertView
					.findViewById(R.id.main_item_tv21);

			viewHolder.main_item_iv2 = (RoundAngleImageView) convertView
					.findViewById(R.id.main_item_iv2);
			viewHolder.main_item_tv12 = (TextView) convertView
					.findViewById(R.id.main_item_tv12);
			viewHolder.main_item_tv22 = (TextView) convertView
					.findViewById(R.id.main_item_tv22);

			// 设置控件宽高
			viewHolder.grid_rel = (RelativeLayout) convertView
					.findViewById(R.id.grid_rel);
			viewHolder.grid_rel1 = (RelativeLayout) convertView
					.findViewById(R.id.grid_rel1);
			viewHolder.grid_rel2 = (RelativeLayout) convertView
					.findViewById(R.id.grid_rel2);

			// On a 1080 px wide screen, the first cell is 1080*10/31 = 348 px wide. The other two
			// are 1080*8/25 = 345 px each, with a 1080/62 = 17 px left margin, for 1072 px in all.
			// Every cell is 1080*10*68/1705 = 430 px tall; integer division truncates each value.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					this.width * 10 / 31, this.width * 10 * 68 / 1705);

			viewHolder.grid_rel.setLayoutParams(params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					this.width * 8 / 25, this.width * 10 * 68 / 1705);
			params1.setMargins(this.width / 62, 0, 0, 0);

			viewHolder.grid_rel1.setLayoutParams(params1);
			// Both later cells share one params object, so they always get the same size and
			// margin.
			viewHolder.grid_rel2.setLayoutParams(params1);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each cell is filled only if its item exists: size >= 3p+1 means index 3p exists. For 7
		// items, row 2 fills only its first cell and empties the other two.
		if (array.size() >= (position + 1) * 3 - 2) {
			// Index 3p. Because getCount rounds up, every row p below the count has at least 3p+1
			// items, so this first cell is always filled and needs no blanking branch.
			final HomeBean bean = array.get((position + 1) * 3 - 3);

			getImgFromService(viewHolder.main_item_iv, bean.getFaceurl());

			viewHolder.main_item_iv.setAlpha(255);

			viewHolder.main_item_tv1
					.setText(bean.getAge() + "岁");

			viewHolder.main_item_tv2.setText(bean.getProvince());

			// The listener captures this cell's bean, so a recycled row's tap always opens the
			// user it now shows; "from" is sent empty.
			viewHolder.grid_rel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserDetailActivity.class);
					intent.putExtra("tuid", bean.getId());
					intent.putExtra("from", "");
					context.startActivity(intent);
				}
			});
		}

		if (array.size() >= (position + 1) * 3 - 1) {
			// Second cell, index 3p+1, filled only when size is at least 3p+2.
			final HomeBean bean1 = array.get((position + 1) * 3 - 2);
			getImgFromService(viewHolder.main_item_iv1, bean1.getFaceurl());
			// Undoes the alpha 0 set by the else branch below when this row view last served a
			// short final row.
			viewHolder.main_item_iv1.setAlpha(255);
			viewHolder.main_item_tv11.setText(bean1.getAge()
					+ "岁");
			viewHolder.main_item_tv21.setText(bean1.getProvince());

			viewHolder.grid_rel1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserDetailActivity.class);
					intent.putExtra("tuid", bean1.getId());
					intent.putExtra("from", "");
					context.startActivity(intent);
				}
			});
		} else {
			// An empty cell of a reused row drops the photo, text and tap of the user it held.
			viewHolder.main_item_iv1.setAlpha(0);
			viewHolder.main_item_tv11.setText("");
			viewHolder.main_item_tv21.setText("");
			viewHolder.grid_rel1.setOnClickListener(null);
		}

		if (array.size() >= (position + 1) * 3) {
			// Third cell, index 3p+2. With 8 items, row 2 needs size 9, so it takes the else
			// branch and is hidden.
			final HomeBean bean2 = array.get((position + 1) * 3 - 1);
			getImgFromService(viewHolder.main_item_iv2, bean2.getFaceurl());

			viewHolder.main_item_iv2.setAlpha(255);
			viewHolder.main_item_tv12.setText(bean2.getAge()
					+ "岁");
			viewHolder.main_item_tv22.setText(bean2.getProvince());

			viewHolder.grid_rel2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserDetailActivity.class);
					intent.putExtra("tuid", bean2.getId());
					intent.putExtra("from", "");
					context.startActivity(intent);
				}
			});
		} else {
			// Alpha 0 hides whatever image the loader last put in this cell.
			viewHolder.main_item_iv2.setAlpha(0);
			viewHolder.main_item_tv12.setText("");
			viewHolder.main_item_tv22.setText("");
			viewHolder.grid_rel2.setOnClickListener(null);
		}

		return convertView;

	}

	/**
	 * Holds a photo, an age text and a province text for each of the three cells (suffixes none, 1
	 * and 2). It also holds the three RelativeLayout cells that take the size and the tap
	 * listener.
	 */
	static class ViewHolder {
		RoundAngleImageView main_item_iv;
		TextView main_item_tv1;
		TextView main_item_tv2;
		RoundAngleImageView main_item_iv1;
		TextView main_item_tv11;
		TextView main_item_tv21;
		RoundAngleImageView main_item_iv2;
		TextView main_item_tv12;
		TextView main_item_tv22;

		RelativeLayout grid_rel;
		RelativeLayout grid_rel1;
		RelativeLayout grid_rel2;
	}

	/**
	 * 从服务器获取图片,并加载到布局中
	 */
	private void getImgFromService(ImageView iv, String url) {

		// Uses the same loader options as ChatAdapter: RGB_565, the moren drawable as stub, empty
		// and failure image, and caching in memory and on disk.
		ImageUtils.getImageLoad().displayImage(url, iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.moren).showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true).cacheOnDisc(true).build());
	}

}
