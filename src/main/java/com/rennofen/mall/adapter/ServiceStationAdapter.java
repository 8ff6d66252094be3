/*
 * Binds service station rows for a list view: image, name, phone, address, service count,
 * distance, star rating, a map button and an optional point button. getView recycles rows through
 * a holder in the view tag and rebinds everything for the station at that position. The map button
 * starts MapViewActivity with the station in the intent. The point button sends the row position
 * as the message what to ServiceStationsActivity.stationHandler. Whether the point button can
 * appear at all is fixed by the showPoints flag given to the constructor.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rennofen.mall.MapViewActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.ServiceStationsActivity;
import com.rennofen.mall.model.ServiceStation;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 服务站列表适配器
 */
public class ServiceStationAdapter extends BaseAdapter {
	private ArrayList<ServiceStation> stations;
	private Context context;
	private boolean showPoints;
	
	public ServiceStationAdapter(Context context, ArrayList<ServiceStation> stations, boolean showPoints) {
		this.context = context;
		this.stations = stations;
		this.showPoints = showPoints;
	}
	
	public ServiceStation getStation(int position) {
		if(stations != null && stations.size() > 0) {
			return stations.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		if(stations != null && stations.size() > 0) {
			return stations.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getStation(position);
	}

	@Override
	public long getItemId(int position) {
		if(stations != null && stations.size() > 0) {
			return position;
		} else {
			return -1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationViewHolder holder = null;
		if(convertView == null) {
			holder = new StationViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_station, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.imageView_stationImg);
			holder.mapButton = (ImageView) convertView.findViewById(R.id.imageButton_map);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_stationStar);
			holder.name = (TextView) convertView.findViewById(R.id.textView_stationName);
			holder.pointButton = (ImageView) convertView.findViewById(R.id.imageView_point);
			holder.phone = (TextView) convertView.findViewById(R.id.textView_telephone);
			holder.address = (TextView) convertView.findViewById(R.id.textView_stationAddress);
			holder.serviceCount = (TextView) convertView.findViewById(R.id.textView_serviceNUmber);
			holder.distance = (TextView) convertView.findViewById(R.id.textView_distance);
			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}
		
		// Setting a click listener also makes the view clickable, so this has to come before the
		// state checks below, whose setClickable(false) calls would otherwise be undone.
		holder.pointButton.setOnClickListener(new PositionClickListener(position));
		
		ServiceStation station = getStation(position);
		if(station != null) {
			String imageUrl = station.getStationImg();
			String name = station.getStationName();
			String phone = station.getStationPhone();
			String address = station.getStationAddress();
			int bookingCount = station.getVoucherState();
			int serviceCount = station.getServiceAmount();
			int ratingCount = station.getServiceNum();
			double distance = station.getDistance();
			double stars = station.getStars();
			
			holder.name.setText(name);
			holder.phone.setText(phone);
			holder.address.setText(address);
			// The numbers are joined into fixed label text; for example serviceCount 12 gives
			// "服务12人" and distance 3.5 gives "距离3.5km", while a whole distance such as 3.0 prints
			// as "3.0".
			holder.serviceCount.setText("服务" + serviceCount + "人");
			holder.distance.setText("距离" + distance + "km");
			holder.ratingBar.setRating((float) stars);
			holder.image.setImageURI(imageUrl);
			
			if(showPoints) {
				holder.pointButton.setVisibility(View.VISIBLE);
				// Cases by booking value: 1 with a positive service number shows the point icon
				// and stays clickable; 1 with zero or less shows the full icon and is not
				// clickable; 2 shows the pointed icon and is not clickable; 0 hides the button.
				// Any other value leaves the button visible and clickable, with whatever icon the
				// row last had.
				if(bookingCount == 1) {
					holder.pointButton.setClickable(true);
					if(ratingCount > 0) {
						holder.pointButton.setImageResource(R.drawable.point);
					} else {
						holder.pointButton.setClickable(false);
						holder.pointButton.setImageResource(R.drawable.full_point);
					}
				} else {
					if(bookingCount == 2) {
						holder.pointButton.setClickable(false);
						holder.pointButton.setImageResource(R.drawable.pointed);
					} else if(bookingCount == 0){
						holder.pointButton.setClickable(false);
						holder.pointButton.setVisibility(View.GONE);
					}
				}
			} else {
				holder.pointButton.setVisibility(View.GONE);
			}
			holder.mapButton.setOnClickListener(new MapClickListener(station));
		}
		
		return convertView;
	}
	
	
	private class PositionClickListener implements View.OnClickListener { 
		private int position;
		
		public PositionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position is sent as the message what, with no obj attached.
			ServiceStationsActivity.stationHandler.sendEmptyMessage(position);
		}
		
	}
	
	private class MapClickListener implements View.OnClickListener{
		private ServiceStation station;
		
		public MapClickListener(ServiceStation station) {
			this.station = station;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, MapViewActivity.class);
			// ServiceStation goes into the intent as a whole object, which needs it to be
			// Serializable or Parcelable for this overload to compile.
			intent.putExtra("station", station);
			context.startActivity(intent);
		}
		
	}
	
	private class StationViewHolder {
		private SimpleDraweeView image;
		private ImageView mapButton;
		private RatingBar ratingBar;
		private TextView name;
		private ImageView pointButton;
		private TextView phone;
		private TextView address;
		private TextView serviceCount;
		private TextView distance;
	}
}
