/*
 * Shows the details of one transferable investment. The caller supplies the extras
 * investorProductId, nameTitle, timeMonth and timeDay. init sets the title from nameTitle, binds
 * the views, then posts "bidTransfer/getMaytTransferDetails" with the product id. When the
 * response arrives, onSuccess matches the request tag, stores the entity and calls setData to fill
 * every text view. The "get" button passes the loaded entity, together with the timeMonth and
 * timeDay extras, to AssignmentListDetailsCommitActivity.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.MyTransferableAssignmentDetailsEntity;
import callalin.navelorange.tools.Utils;

public class AssignmentListDetailsActivity extends BaseActivity {

	private TextView tv_activity_assignment_list_details_time,tv_activity_assignment_list_details_money,tv_activity_assignment_list_details_rate;
	private TextView tv_activity_assignment_list_details_activity_rate,tv_activity_assignment_list_details_deadline;
	private TextView tv_activity_assignment_list_details_transferable,tv_activity_assignment_list_details_next,tv_activity_assignment_list_details_next_content;
	private TextView tv_activity_assignment_list_details_deadline_unit,tv_activity_assignment_list_details_num,tv_activity_assignment_list_details_interest;
	private TextView tv_activity_assignment_list_details_capital,tv_activity_assignment_list_details_now_time,tv_activity_assignment_list_details_now_num;
	private TextView tv_activity_assignment_list_details_now_money,tv_activity_assignment_list_details_get;

	/**
	 * This stays null until onSuccess handles the details response; onClick passes it on as it is.
	 */
	private MyTransferableAssignmentDetailsEntity mAssignmentDetailsEntity;
	
	@Override
	protected void init(Bundle savedInstanceState) {

		inflateLaout(R.layout.activity_assignment_list_details);
		setTitleName(getIntent().getStringExtra("nameTitle"));

		initViews();
		getData();
	}
	
	private void getData() {
		RequestParams params = new RequestParams(getUrl("bidTransfer/getMaytTransferDetails"));
		params.addBodyParameter("investorProductId", getIntent().getStringExtra("investorProductId"));
		// The tag is what lets onSuccess pick this response out from other requests. An empty
		// entity of the expected type is passed along with it.
		onRequestPost(TagFinal.API_BIDTRANSFER_GEYMAYTRANSFERDETAILS, params, new MyTransferableAssignmentDetailsEntity());
	}

	@Override
	public void onSuccess(BaseEntity entity, int tag) {
		super.onSuccess(entity, tag);
		switch (tag) {
		case TagFinal.API_BIDTRANSFER_GEYMAYTRANSFERDETAILS:
			// setData runs only when the entity has the expected type, so a mismatched result
			// leaves the views unfilled.
			if (entity instanceof MyTransferableAssignmentDetailsEntity) {
				mAssignmentDetailsEntity = (MyTransferableAssignmentDetailsEntity) entity;
				setData();
			}
			break;
		default:
			break;
		}
	}

	private void setData() {
		tv_activity_assignment_list_details_time.setText(Utils.doDateFormatt("yyyy-MM-dd", mAssignmentDetailsEntity.investorTime));
		tv_activity_assignment_list_details_money.setText(mAssignmentDetailsEntity.investorAmount);
		tv_activity_assignment_list_details_rate.setText(mAssignmentDetailsEntity.repayRate);
		// This label always shows just "%"; no entity field feeds it.
		tv_activity_assignment_list_details_activity_rate.setText("%");
		tv_activity_assignment_list_details_deadline.setText(mAssignmentDetailsEntity.period);
		// The amount goes through Utils.doIntegerFormat and then gets the 元 suffix.
		tv_activity_assignment_list_details_transferable.setText(Utils.doIntegerFormat(mAssignmentDetailsEntity.maytTransferAmount)+"元");
		// An empty count hides both the label and the value. INVISIBLE keeps their layout space. A
		// count of "2" shows as "2次". A null count would throw here.
		if (mAssignmentDetailsEntity.maytTransferCount.isEmpty()) {
			tv_activity_assignment_list_details_next_content.setVisibility(View.INVISIBLE);
			tv_activity_assignment_list_details_next.setVisibility(View.INVISIBLE);
		}else {
			tv_activity_assignment_list_details_next.setText(mAssignmentDetailsEntity.maytTransferCount+"次");
			tv_activity_assignment_list_details_next_content.setVisibility(View.VISIBLE);
			tv_activity_assignment_list_details_next.setVisibility(View.VISIBLE);
		}
		String timeMonth = "",timeDay = "";
		// Both extras must be non-null because isEmpty is called on them directly. An empty string
		// drops that part. For example, "3" and "" give "3个月", while "1" and "15" give "1个月15天".
		if (!getIntent().getStringExtra("timeMonth").isEmpty()) {
			timeMonth = getIntent().getStringExtra("timeMonth")+"个月";
		}
		if (!getIntent().getStringExtra("timeDay").isEmpty()) {
			timeDay = getIntent().getStringExtra("timeDay")+"天";
		}
		tv_activity_assignment_list_details_num.setText(timeMonth+timeDay);
		tv_activity_assignment_list_details_interest.setText(Utils.doDecimalFormat(mAssignmentDetailsEntity.dueInInterest)+"元");
		tv_activity_assignment_list_details_capital.setText(mAssignmentDetailsEntity.dueInPrincipal+"元");
		tv_activity_assignment_list_details_now_time.setText(mAssignmentDetailsEntity.cuRepayTime);

		// Shows the current repayment phase over the total, for example "2/12".
		tv_activity_assignment_list_details_now_num.setText(mAssignmentDetailsEntity.cuRepayPhase+"/"+mAssignmentDetailsEntity.totalRepayPhase);

		tv_activity_assignment_list_details_now_money.setText(Utils.doDecimalFormat(mAssignmentDetailsEntity.cuRepayAmount) + "元");
		String periodUnit = "";
		// The codes "0", "1" and "2" choose 天, 月 or 年. Any other value leaves the unit blank,
		// giving "出借期限()".
		if("0".equals(mAssignmentDetailsEntity.periodUnit)){
			periodUnit = "天";
		}else if("1".equals(mAssignmentDetailsEntity.periodUnit)){
			periodUnit = "月";
		}else if("2".equals(mAssignmentDetailsEntity.periodUnit)){
			periodUnit = "年";
		}
		tv_activity_assignment_list_details_deadline_unit.setText("出借期限("+periodUnit+")");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// If the response has not arrived yet, the commit screen receives a null entity.
		if (v == tv_activity_assignment_list_details_get) {
			AssignmentListDetailsCommitActivity.launchActivity(this, mAssignmentDetailsEntity,getIntent().getStringExtra("timeMonth"),getIntent().getStringExtra("timeDay"));
		}
	}
	

	@Override
	protected void initViews() {
		tv_activity_assignment_list_details_time =(TextView) findViewById(R.id.tv_activity_assignment_list_details_time);
		tv_activity_assignment_list_details_money =(TextView) findViewById(R.id.tv_activity_assignment_list_details_money);
		tv_activity_assignment_list_details_rate =(TextView) findViewById(R.id.tv_activity_assignment_list_details_rate);
		tv_activity_assignment_list_details_activity_rate =(TextView) findViewById(R.id.tv_activity_assignment_list_details_activity_rate);
		tv_activity_assignment_list_details_deadline =(TextView) findViewById(R.id.tv_activity_assignment_list_details_deadline);
		tv_activity_assignment_list_details_transferable =(TextView) findViewById(R.id.tv_activity_assignment_list_details_transferable);
		tv_activity_assignment_list_details_next =(TextView) findViewById(R.id.tv_activity_assignment_list_details_next);
		tv_activity_assignment_list_details_next_content =(TextView) findViewById(R.id.tv_activity_assignment_list_details_next_content);
		tv_activity_assignment_list_details_deadline_unit =(TextView) findViewById(R.id.tv_activity_assignment_list_details_deadline_unit);
		tv_activity_assignment_list_details_num =(TextView) findViewById(R.id.tv_activity_assignment_list_details_num);
		tv_activity_assignment_list_details_interest =(TextView) findViewById(R.id.tv_activity_assignment_list_details_interest);
		tv_activity_assignment_list_details_capital =(TextView) findViewById(R.id.tv_activity_assignment_list_details_capital);
		tv_activity_assignment_list_details_now_time =(TextView) findViewById(R.id.tv_activity_assignment_list_details_now_time);
		tv_activity_assignment_list_details_now_num =(TextView) findViewById(R.id.tv_activity_assignment_list_details_now_num);
		tv_activity_assignment_list_details_now_money =(TextView) findViewById(R.id.tv_activity_assignment_list_details_now_money);
		tv_activity_assignment_list_details_get =(TextView) findViewById(R.id.tv_activity_assignment_list_details_get);
		tv_activity_assignment_list_details_get.setOnClickListener(this);
	}

	/**
	 * The extra keys must match the ones read in init, getData, setData and onClick. timeMonth and
	 * timeDay must be non-null, because setData calls isEmpty on them.
	 */
	public static void launchActivity(Activity context,String investorProductId,String nameTitle,String timeMonth,String timeDay) {
		Intent intent = new Intent(context, AssignmentListDetailsActivity.class);
		intent.putExtra("investorProductId", investorProductId);
		intent.putExtra("nameTitle", nameTitle);
		intent.putExtra("timeMonth", timeMonth);
		intent.putExtra("timeDay", timeDay);
		context.startActivity(intent);
	}

}
