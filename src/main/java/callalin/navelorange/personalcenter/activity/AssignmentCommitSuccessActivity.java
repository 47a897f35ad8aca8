/*
 * Shows the confirmation screen reached after an assignment is committed, with two text buttons as
 * its only ways forward. init inflates the layout, hides the standard title and binds the views.
 * onClick tells the buttons apart by comparing view identity: one leads to the home screen and the
 * other to the assignment list.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.StatusBarSetting;

public class AssignmentCommitSuccessActivity extends BaseActivity {

	private TextView tv_commit_success_back,tv_commit_success_continue;

	@Override
	protected void init(Bundle savedInstanceState) {
	    inflateLaout(R.layout.activity_assignment_commit_success);
        hideTitle();
		initViews();
	}


	@Override
	protected void initViews() {
		ImageView tv_title_bar = (ImageView) findViewById(R.id.tv_assignment_success_title_bar);
		StatusBarSetting.setBarHeight(this, tv_title_bar);

		tv_commit_success_back = (TextView) findViewById(R.id.tv_commit_success_back);
		tv_commit_success_continue = (TextView) findViewById(R.id.tv_commit_success_continue);
		tv_commit_success_back.setOnClickListener(this);
		tv_commit_success_continue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Calling the base handler first keeps any shared click handling from BaseActivity running
		// before this screen's own routing.
		super.onClick(v);
		if (v == tv_commit_success_back){
			// This branch leaves the success screen in the back stack, unlike the continue branch
			// below.
			HomeActivity.launchActivity(this, 0);
		}else if (v == tv_commit_success_continue){
			AssignmentListActivity.launchActivity(this);
			// Finishing removes the success screen, so pressing back on the list does not return
			// here.
			finish();
		}
	}

    // The back key is swallowed on this screen
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true marks the event as handled, so super never sees it; every other
                // key code falls through to super.onKeyUp.
                return true;
            default:
        }
        return super.onKeyUp(keyCode, event);
    }


	/**
	 * Starts the screen with no extras; nothing in it reads intent data.
	 */
	public static void launchActivity(Activity context) {
		Intent intent = new Intent(context, AssignmentCommitSuccessActivity.class);
		context.startActivity(intent);
	}
	

}
