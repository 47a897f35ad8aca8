/*
 * Shows a single activity screen with a fixed title, using the activity list's layout;
 * launchActivity opens it from any Activity without extras.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

public class DiscoverActionActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        // Uses the same layout resource as the activity list screen.
        inflateLaout(R.layout.activity_discover_action_list);
        setTitleName("活动标题");

        initViews();
    }

    @Override
    protected void initViews() {

    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverActionActivity.class);
        context.startActivity(intent);
    }
}
