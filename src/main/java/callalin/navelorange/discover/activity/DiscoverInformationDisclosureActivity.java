/*
 * Shows one level of a tree of disclosure entries from a list passed in by the caller, and lets
 * the user walk down and back up it. initData fills the shown list with the entries whose parentId
 * equals the given id. Tapping an entry with further levels records the way back in ids and loads
 * that entry's children, while tapping a leaf with a source url opens it in FunctionWebActivity.
 * The back key and the title's left view both use ids to return to the parent level and its title,
 * and finish the screen at the top level.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.adapter.InformationDisclosureAdapter;
import callalin.navelorange.discover.entity.InformationDisclosureEntivity;
import callalin.navelorange.discover.entity.InformationDisclosureListEntivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class DiscoverInformationDisclosureActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_activity_discover_informatio_disclosure;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private InformationDisclosureAdapter disclosureAdapter;
    private InformationDisclosureListEntivity disclosureListEntivity;
    private List<InformationDisclosureEntivity> informationDisclosureEntivities = new ArrayList<InformationDisclosureEntivity>();
    /**
     * Maps a level's id to "parentId_title" of the level it was opened from; the first level has
     * no entry.
     */
    private Map<String, String> ids = new HashMap<>();
    /**
     * Id of the level now shown; both back handlers look it up in ids.
     */
    private String currentId;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_informatio_disclosure);
        // Without the list extra nothing is set up: no title, views or data.
        if (getIntent().getSerializableExtra("disclosureListEntivity") != null) {
            disclosureListEntivity = (InformationDisclosureListEntivity) getIntent().getSerializableExtra("disclosureListEntivity");
            setTitleName(getIntent().getStringExtra("title"));
            initViews();
            initData(getIntent().getStringExtra("id"));
        }
    }

    @Override
    protected void initViews() {
        lv_activity_discover_informatio_disclosure = (ListView) findViewById(R.id.lv_activity_discover_informatio_disclosure);
        disclosureAdapter = new InformationDisclosureAdapter(this, informationDisclosureEntivities);
        lv_activity_discover_informatio_disclosure.setAdapter(disclosureAdapter);
        lv_activity_discover_informatio_disclosure.setOnItemClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
    }

    private void initData(String id) {
        currentId = id;
        informationDisclosureEntivities.clear();
        // Entries are matched by exact parentId and keep the order of the source list; a level
        // with no children shows an empty list.
        for (int i = 0; i < disclosureListEntivity.disclosureEntivities.size(); i++) {
            if (id.equals(disclosureListEntivity.disclosureEntivities.get(i).parentId)) {
                informationDisclosureEntivities.add(disclosureListEntivity.disclosureEntivities.get(i));
            }
        }
        disclosureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Before going down a level, the current title is saved with the parent id so back can
        // restore both. Example: at level "A" titled "T", tapping child "B" stores B -> "A_T".
        if ("1".equals(informationDisclosureEntivities.get(i).isNext)) {
            ids.put(informationDisclosureEntivities.get(i).id, informationDisclosureEntivities.get(i).parentId + "_" + getTitleName());
            setTitleName(informationDisclosureEntivities.get(i).title);
            initData(informationDisclosureEntivities.get(i).id);
        } else {
            // A leaf without a source url does nothing on tap.
            if(Utils.isEmpty(informationDisclosureEntivities.get(i).sourceUrl)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", informationDisclosureEntivities.get(i).title);
            bundle.putString("url", informationDisclosureEntivities.get(0).sourceUrl + (PreferenceUtils.getUser(DiscoverInformationDisclosureActivity.this) == null ? "" : "?investorId=" + PreferenceUtils.getUser(DiscoverInformationDisclosureActivity.this).id));
            bundle.putString("intro", informationDisclosureEntivities.get(i).intro);
            bundle.putString("shareIco", informationDisclosureEntivities.get(i).shareIco);
            bundle.putString("shareTitle", informationDisclosureEntivities.get(i).shareTitle);
            // The url key is set from the tapped entry, with ?investorId= and the stored user's id
            // appended when a user is stored.
            bundle.putString("url", informationDisclosureEntivities.get(i).sourceUrl + (PreferenceUtils.getUser(DiscoverInformationDisclosureActivity.this) == null ? "" : "?investorId=" + PreferenceUtils.getUser(DiscoverInformationDisclosureActivity.this).id));
            FunctionWebActivity.launchActivity(DiscoverInformationDisclosureActivity.this, bundle);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getLeftView()) {
            // ids holds "parentId_title" for each level opened below the first, so back at the
            // first level finishes. The lookup uses the current level id, so it works if the level has no items.
            if (Utils.isEmpty(ids.get(currentId))) {
                finish();
            } else {
                // Two parts are expected; a title with an underscore gives more, and then the
                // title is left as it is while parentS[0] still loads.
                String[] parentS = ids.get(currentId).split("_");
                if (2 == parentS.length) {
                    setTitleName(parentS[1]);
                }
                initData(parentS[0]);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean return_flag;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Same back logic as the left title button, keyed by the current level id.
            if (Utils.isEmpty(ids.get(currentId))) {
                finish();
            } else {
                String[] parentS = ids.get(currentId).split("_");
                if (2 == parentS.length) {
                    setTitleName(parentS[1]);
                }
                initData(parentS[0]);
            }
            return_flag = true;
        } else
            return_flag = super.onKeyUp(keyCode, event);
        return return_flag;
    }

    /**
     * 页面启动
     */
    public static void launchActivity(Activity activity, String id, String titleName, InformationDisclosureListEntivity disclosureListEntivity) {
        // The whole list travels as a Serializable extra, and id names the level to show first.
        Intent intent = new Intent(activity, DiscoverInformationDisclosureActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("title",titleName);
        intent.putExtra("disclosureListEntivity",disclosureListEntivity);
        activity.startActivity(intent);
    }
}
