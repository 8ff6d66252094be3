/*
 * Shows BeautyVoucher entries as cards with name, serial, deadline, a status badge and a
 * check-stations button, styling each card by the voucher state string. A tap on the button does
 * not act locally: VoucherClickListener posts a message with what 1 and the voucher as obj to
 * MyPretyVouchersActivity.voucherHandler, so that static handler must be set while this list is
 * shown. A null or empty list yields no rows, a null getVoucher and an item id of -1.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.MyPretyVouchersActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.model.BeautyVoucher;

import java.util.ArrayList;

public class VoucherAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<BeautyVoucher> vouchers;
	
	public VoucherAdapter(Context context,ArrayList<BeautyVoucher> vouchers){
		this.context=context;
		this.vouchers=vouchers;
	}
	public BeautyVoucher getVoucher(int position){
		return (vouchers!=null&&vouchers.size()>0)?vouchers.get(position):null;
	}
	
	@Override
	public int getCount() {
		return (vouchers!=null&&vouchers.size()>0)?vouchers.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getVoucher(position);
	}

	@Override
	public long getItemId(int position) {
		return (vouchers!=null&&vouchers.size()>0)?position:-1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_beauty_voucher, null);
			viewHolder.background=(ImageView)convertView.findViewById(R.id.imageView_voucherBackground);
			viewHolder.statusText=(TextView)convertView.findViewById(R.id.textView_voucherStatue);
			viewHolder.name=(TextView)convertView.findViewById(R.id.textView_voucherName);
			viewHolder.sn=(TextView)convertView.findViewById(R.id.textView_voucherSn);
			viewHolder.checkStations=(TextView)convertView.findViewById(R.id.textView_checkStations);
			viewHolder.deadLine=(TextView)convertView.findViewById(R.id.textView_deadLine);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		BeautyVoucher voucherData=getVoucher(position);
		if (voucherData!=null) {
			String name=voucherData.getServiceName();
			String sn=voucherData.getVoucherSn();
			String deadLine=voucherData.getOverdueDate();
			// The state picks badge, background and button: "1" and "2" show and enable the
			// button, "3" and "4" hide and disable it, and any other value leaves those views
			// unchanged.
			String statue=voucherData.getVoucherState();
			viewHolder.name.setText(name);
			viewHolder.sn.setText(sn);
			viewHolder.deadLine.setText(context.getResources().getString(R.string.deadLine)+deadLine);
			// A fresh listener is bound on every call so a recycled card reports the voucher it
			// now shows, whatever its state.
			viewHolder.checkStations.setOnClickListener(new VoucherClickListener(voucherData));
			if ("1".equals(statue)) {
				//待使用
				viewHolder.statusText.setBackgroundResource(R.drawable.unuse_statue);
				viewHolder.background.setImageResource(R.drawable.useful_beauty_voucher);
				viewHolder.checkStations.setClickable(true);
				viewHolder.checkStations.setEnabled(true);
				viewHolder.checkStations.setVisibility(View.VISIBLE);
			}else if ("4".equals(statue)) {
				//已过期
				viewHolder.statusText.setBackgroundResource(R.drawable.overdue_statue);
				viewHolder.background.setImageResource(R.drawable.used_beauty_voucher);
				// Clickable, enabled and visibility are all set in each branch so a card reused
				// from an active voucher does not stay tappable.
				viewHolder.checkStations.setClickable(false);
				viewHolder.checkStations.setEnabled(false);
				viewHolder.checkStations.setVisibility(View.INVISIBLE);
			}else if ("3".equals(statue)) {
				//已使用
				viewHolder.statusText.setBackgroundResource(R.drawable.used_statue);
				// A used voucher keeps the active card background, while an expired one gets
				// used_beauty_voucher.
				viewHolder.background.setImageResource(R.drawable.useful_beauty_voucher);
				viewHolder.checkStations.setClickable(false);
				viewHolder.checkStations.setEnabled(false);
				viewHolder.checkStations.setVisibility(View.INVISIBLE);				
				// Overwrites the deadline text set above, so used vouchers show their use time
				// instead of the due date.
				viewHolder.deadLine.setText(context.getResources().getString(R.string.useTime)+voucherData.getUseTime());
			}else if ("2".equals(statue)) {
				//使用中
				viewHolder.statusText.setBackgroundResource(R.drawable.using_statue);
				viewHolder.background.setImageResource(R.drawable.useful_beauty_voucher);
				viewHolder.checkStations.setClickable(true);
				viewHolder.checkStations.setEnabled(true);
				viewHolder.checkStations.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder{
		private ImageView background;
		private TextView statusText;
		private TextView name;
		private TextView sn;
		private TextView checkStations;
		private TextView deadLine;
	}
	
	/**
	 * Keeps its own voucher reference so each card's tap sends the voucher bound when the listener
	 * was created.
	 */
	private class VoucherClickListener implements android.view.View.OnClickListener {

		private BeautyVoucher voucher;
		
		public VoucherClickListener(BeautyVoucher voucher){
			this.voucher=voucher;
		}
		@Override
		public void onClick(View v) {
			// obtainMessage sets what to 1 and obj to the voucher; sendToTarget queues it on the
			// handler's looper thread.
			MyPretyVouchersActivity.voucherHandler.obtainMessage(1, voucher).sendToTarget();
			
		}
		
	}
}
