/*
 * Shows a list of transfer records as rows, one MyCedantAssignmentDetailsEntity per row, using the
 * view-holder pattern. getView inflates item_activity_assignment_record only when no recycled view
 * is passed in. It caches the seven TextViews in a HolderView stored as the view's tag, and on
 * every call refills them from the entity at that position. Amounts get a 元 suffix and the rate a
 * % suffix, the time is formatted as yyyy-MM-dd, and the deadline joins a month part and a day
 * part. Tapping the protocol text opens FunctionWebActivity with a URL built from the init data
 * and the record id.
 */
package callalin.navelorange.personalcenter.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.entity.MyCedantAssignmentDetailsEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class AssignmentRecordAdapter extends BaseAdapter {
	private BaseActivity context;
	/**
	 * Holds the caller's list by reference, because the constructor assigns it directly; this
	 * initial empty list is replaced there, and getCount reads the list's size on each call.
	 */
	private List<MyCedantAssignmentDetailsEntity> mDetailsEntities = new ArrayList<MyCedantAssignmentDetailsEntity>();
	private int status = -1;

	public AssignmentRecordAdapter(BaseActivity context, List<MyCedantAssignmentDetailsEntity> datas, int status) {
		this.context = context;
		mDetailsEntities = datas;
		this.status = status;
	}

	@Override
	public int getCount() {
		return mDetailsEntities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Caches the row's TextViews so findViewById runs once per inflated view instead of on every
	 * bind.
	 */
	class HolderView {
		TextView tv_activity_assignment_record_person;//债权受让人
		TextView tv_activity_assignment_record_protocol;//债权转让协议
		TextView tv_activity_assignment_record_capital;//本金
		TextView tv_activity_assignment_record_returned_money;//售价
		TextView tv_activity_assignment_record_an_annual;//年化利率
		TextView tv_activity_assignment_record_time;//交易时间
		TextView tv_activity_assignment_record_deadline;//期限
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final HolderView holderView;
		if (view == null) {
			holderView = new HolderView();
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied to the row.
			view = LayoutInflater.from(context).inflate(R.layout.item_activity_assignment_record, null);
			holderView.tv_activity_assignment_record_person = (TextView) view.findViewById(R.id.tv_activity_assignment_record_person);
			holderView.tv_activity_assignment_record_protocol = (TextView) view.findViewById(R.id.tv_activity_assignment_record_protocol);
			holderView.tv_activity_assignment_record_capital = (TextView) view.findViewById(R.id.tv_activity_assignment_record_capital);
			holderView.tv_activity_assignment_record_returned_money = (TextView) view
					.findViewById(R.id.tv_activity_assignment_record_returned_money);
			holderView.tv_activity_assignment_record_an_annual = (TextView) view.findViewById(R.id.tv_activity_assignment_record_an_annual);
			holderView.tv_activity_assignment_record_time = (TextView) view.findViewById(R.id.tv_activity_assignment_record_time);
			holderView.tv_activity_assignment_record_deadline = (TextView) view.findViewById(R.id.tv_activity_assignment_record_deadline);
			view.setTag(holderView);
		}
		else {
			holderView = (HolderView) view.getTag();
		}
		// Declared final so the click listener below can capture it; the listener is set again on
		// every bind, so a recycled row opens the protocol of the record it now shows.
		final MyCedantAssignmentDetailsEntity detailsEntity = mDetailsEntities.get(i);
		//债权受让人
		holderView.tv_activity_assignment_record_person.setText(
				"债权受让人  " + Utils.doAsteriskFormat(detailsEntity.account, 3, detailsEntity.account.length() - 2));
		//债权转让协议
		holderView.tv_activity_assignment_record_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// The URL is the protocol address from the init data with the record id as a query
				// value; for id 42 it ends in ?investorTransferId=42.
				bundle.putString("url", PreferenceUtils.getInitData(context).protocol_creditAssignmentProtocol +"?investorTransferId="+detailsEntity.id);
				FunctionWebActivity.launchActivity(context,bundle);
			}
		});
		//期限
		String month = "";
		String day = "";
		// Empty or "0" parts are dropped: month "3" and day "0" give 3个月, month "1" and day "15"
		// give 1个月15天, and both "0" give an empty text.
		if (!detailsEntity.deadlineMonth.isEmpty() && !detailsEntity.deadlineMonth.equals("0")) {
			month = detailsEntity.deadlineMonth + "个月";
		}
		if (!detailsEntity.deadlineDay.isEmpty() && !detailsEntity.deadlineDay.equals("0")) {
			day = detailsEntity.deadlineDay + "天";
		}
		holderView.tv_activity_assignment_record_deadline.setText(month + day);
		//本金
		holderView.tv_activity_assignment_record_capital.setText(detailsEntity.amount + "元");
		//售价
		holderView.tv_activity_assignment_record_returned_money.setText(detailsEntity.payAmount + "元");
		//年化利率
		holderView.tv_activity_assignment_record_an_annual.setText(detailsEntity.rate + "%");
		//交易时间
		holderView.tv_activity_assignment_record_time.setText(Utils.doDateFormatt("yyyy-MM-dd", detailsEntity.createTime));
		return view;
	}

}
