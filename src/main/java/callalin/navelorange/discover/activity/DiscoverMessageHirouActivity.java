/*
 * Activity that shows the activity_discover_message_hirou layout from its own onCreate and leaves
 * the base class's init and initViews hooks empty.
 */
package callalin.navelorange.discover.activity;

import android.os.Bundle;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

public class DiscoverMessageHirouActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_message_hirou);
    }
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }
}
