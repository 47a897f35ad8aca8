/*
 * Hosts three AssignmentListFragment instances, built with newInstance(0), (1) and (2), in one
 * container, and switches between them through three radio buttons. Each fragment is added on its
 * first selection and is hidden or shown after that, so a fragment keeps its state while another
 * tab is visible. Fragments carry the tags "assignment_0" to "assignment_2". When the activity is
 * recreated, init finds them again by tag rather than adding new copies. The title bar's right
 * view opens a web page whose URL comes from PreferenceUtils init data.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.fragment.AssignmentListFragment;
import callalin.navelorange.tools.PreferenceUtils;

public class AssignmentListActivity extends BaseActivity {

	/**
	 * Each field stays null until its index is first selected or until it is restored by tag.
	 * select and hidtFragment both use null to mean "not yet added".
	 */
	private callalin.navelorange.personalcenter.fragment.AssignmentListFragment mSpeeddialFragmentOne,mSpeeddialFragmentTwo,mSpeeddialFragmentThree;
	private FragmentTransaction transaction;

	private RadioGroup rg_activity_assignment_list;
	private RadioButton 	rb_activity_assignment_list_1,rb_activity_assignment_list_2,rb_activity_assignment_list_3;

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_assignment_list);
		setTitleName("债权转让");
		setTitleRight(R.drawable.autonomous_investment_icon_explain);
		initViews();
		// After recreation the fragment manager has already restored the fragments. Binding the
		// fields by tag keeps select from adding a second fragment into the container on top of
		// the restored one.
		if (savedInstanceState != null) {
			mSpeeddialFragmentOne = (AssignmentListFragment) getSupportFragmentManager().findFragmentByTag("assignment_0");
			mSpeeddialFragmentTwo = (AssignmentListFragment) getSupportFragmentManager().findFragmentByTag("assignment_1");
			mSpeeddialFragmentThree = (AssignmentListFragment) getSupportFragmentManager().findFragmentByTag("assignment_2");
		}
		// Index 0 is shown on every start, including after recreation.
		select(0);
	}

	@Override
	protected void initViews() {

		rg_activity_assignment_list = (RadioGroup) findViewById(R.id.rg_activity_assignment_list);
		rb_activity_assignment_list_1 = (RadioButton) findViewById(R.id.rb_activity_assignment_list_1);
		rb_activity_assignment_list_2 = (RadioButton) findViewById(R.id.rb_activity_assignment_list_2);
		rb_activity_assignment_list_3 = (RadioButton) findViewById(R.id.rb_activity_assignment_list_3);
		rb_activity_assignment_list_1.setOnClickListener(this);
		rb_activity_assignment_list_2.setOnClickListener(this);
		rb_activity_assignment_list_3.setOnClickListener(this);
	}


	/**
	 * Uses one transaction to hide every existing fragment and then add or show the chosen one, so
	 * exactly one is visible after commit. For example, tapping the second button for the first
	 * time hides fragment 0, then adds newInstance(1) under the tag "assignment_1". Tapping it
	 * again later only shows the stored instance. An index outside 0 to 2 hides everything and
	 * shows nothing.
	 */
	private void select(int i) {
		getFragmentManager();
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hidtFragment(ft);
		switch (i) {
		case 0:
			if (mSpeeddialFragmentOne == null) {
				new AssignmentListFragment();
				mSpeeddialFragmentOne = AssignmentListFragment.newInstance(0);
				ft.add(R.id.fl_activity_assignment_list,mSpeeddialFragmentOne,"assignment_0");
			}else {
				ft.show(mSpeeddialFragmentOne);
			}
			break;
		case 1:
			if (mSpeeddialFragmentTwo == null) {
				new AssignmentListFragment();
				mSpeeddialFragmentTwo =AssignmentListFragment.newInstance(1);
				ft.add(R.id.fl_activity_assignment_list,mSpeeddialFragmentTwo,"assignment_1");
			}else {
				ft.show(mSpeeddialFragmentTwo);
			}
			break;
		case 2:
			if (mSpeeddialFragmentThree == null) {
				new AssignmentListFragment();
				mSpeeddialFragmentThree = AssignmentListFragment.newInstance(2);
				ft.add(R.id.fl_activity_assignment_list,mSpeeddialFragmentThree,"assignment_2");
			}else {
				ft.show(mSpeeddialFragmentThree);
			}
			break;
		default:
			break;
		}

		// The hide and the add or show are applied together when this transaction runs.
		ft.commit();
	}

	/**
	 * Checks each field for null, so it can run before all three fragments exist.
	 */
	private void hidtFragment(FragmentTransaction fragmentTransaction) {
		if (mSpeeddialFragmentOne != null) {
			fragmentTransaction.hide(mSpeeddialFragmentOne);
		}
		if (mSpeeddialFragmentTwo != null) {
			fragmentTransaction.hide(mSpeeddialFragmentTwo);
		}
		if (mSpeeddialFragmentThree != null) {
			fragmentTransaction.hide(mSpeeddialFragmentThree);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The web page receives the rule URL under the key "url". The method does not return here,
		// so the switch below still runs with this view's id.
		if (v == getRightView()){
			Bundle bundle = new Bundle();
			bundle.putString("url", PreferenceUtils.getInitData(this).protocol_creditAssignmentRule);
			FunctionWebActivity.launchActivity(this, bundle);
		}
		// Maps radio button ids to fragment indexes 0, 1 and 2; any other id does nothing.
		switch(v.getId()){
			case R.id.rb_activity_assignment_list_1:
				select(0);
				break;
			case R.id.rb_activity_assignment_list_2:
				select(1);
				break;
			case R.id.rb_activity_assignment_list_3:
				select(2);
				break;
			default:
				break;
		}
	}

	/**
	 * Starts the list with no extras.
	 */
	public static void launchActivity(Activity context) {
		Intent intent = new Intent(context, AssignmentListActivity.class);
		context.startActivity(intent);
	}
	

}
