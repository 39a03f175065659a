/*
 * Builds a Toast with a custom view: the given drawable and text go into the newtoast layout, the
 * toast is centered with zero offsets, and the caller still has to call show() on the returned
 * object.
 */
package com.quavinia.control.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;

/**
 * 带图标的提示：图标和文字显示在布局newtoast里，用法同Toast.makeText
 */
public class NewToast {

	public static Toast makeText(Context context, int drawableId,
			CharSequence text, int duration) {
		View v = LayoutInflater.from(context).inflate(R.layout.newtoast, null);
		ImageView image0 = (ImageView) v.findViewById(R.id.image0);
		TextView text0 = (TextView) v.findViewById(R.id.text0);
		image0.setImageResource(drawableId);
		text0.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(v);
		return toast;
	}
}
