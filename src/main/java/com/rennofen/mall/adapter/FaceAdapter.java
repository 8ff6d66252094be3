/*
 * Shows a grid of face images taken from the app's assets. Each name in the list is a file under
 * face/png/, which is decoded to a bitmap on every bind and shown with its asset path as the
 * label. Rows are recycled through a holder tag.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;

import java.io.IOException;
import java.util.List;

public class FaceAdapter extends BaseAdapter{
	private List<String> faces;
	private Context context;

	public FaceAdapter(List<String> faces, Context context) {
		super();
		this.faces = faces;
		this.context = context;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceHolder holder;
		if (convertView == null) {
			holder = new FaceHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.face_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.face_img);
			holder.textView = (TextView) convertView.findViewById(R.id.face_text);
			convertView.setTag(holder);
		}else{
			holder = (FaceHolder) convertView.getTag();
		}

		try {
			// Decoding runs on each getView call with no caching. If the asset cannot be opened,
			// the stack trace is printed and the image view is left as it was.
			Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("face/png/" + faces.get(position)));
			holder.imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The label is the full asset path: "face/png/" followed by the list entry.
		holder.textView.setText("face/png/" + faces.get(position));

		return convertView;
	}

	class FaceHolder{
		ImageView imageView;
		TextView textView;
	}
}
