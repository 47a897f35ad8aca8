/*
 * Shows the user's experience-fund awards, fetched from the server page by page, and lets the user
 * tick two or more of them to merge into one. A pull-down clears the cursor maxId and reloads from
 * the start. A pull-up sends the current maxId, and onSuccess appends that page to mergeEntities,
 * the list the adapter displays. Row taps toggle a check box and keep selectedList in step with
 * it. The merge button totals the amounts, takes the smallest end-time value, asks for
 * confirmation and posts the chosen ids; on success it sets result 200 and finishes once the
 * success dialog is answered.
 */
package callalin.navelorange.experience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.experience.adapter.ExperienceMergeTicketAdapter;
import callalin.navelorange.experience.entity.ExperienceMergeEntity;
import callalin.navelorange.experience.entity.ExperienceMergeListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 体验金合并
 */
public class ExperienceMergeTicketActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private RelativeLayout bt_activity_experience_merge_ticket;
    private MergeDialog hintDialog;
    private PullToRefreshScrollView plv_activity_experience_merge_ticket;
    private ListViewForScrollView lv_plv_activity_experience_merge_ticket;
    private ExperienceMergeTicketAdapter ticketAdapter;
    private CheckBox checkBox;
    private LinearLayout ll_fragment_my_coupon_no_data;

    /**
     * Holds references to entries of mergeEntities, and is cleared together with it on a
     * first-page load, so a selection never outlives the rows it came from.
     */
    private List<ExperienceMergeEntity> selectedList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_merge_ticket);
        setTitleName("合并体验金");
        getExperience();
        initViews();
    }

    /**
     * Paging cursor. Empty means request the first page; after each successful load it becomes the
     * id of the last loaded entry.
     */
    private String maxId = "";

    public void getExperience() {
        RequestParams requestParams = new RequestParams(getUrl("/experience/getMyAward"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("status", "1");
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_EXPERIENCE_GETMYAWARD, requestParams, new ExperienceMergeListEntity());
    }

    public List<ExperienceMergeEntity> mergeEntities = new ArrayList<>();

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_EXPERIENCE_GETMYAWARD == tag) {
            // The refresh indicator is stopped first, whichever direction triggered the request.
            plv_activity_experience_merge_ticket.onRefreshComplete();
            if (baseEntity instanceof ExperienceMergeListEntity) {
                // An empty cursor means this response answers the initial load or a pull-down, so
                // old rows and selections are dropped; otherwise the page is appended.
                if (Utils.isEmpty(maxId)) {
                    mergeEntities.clear();
                    selectedList.clear();
                }
                mergeEntities.addAll(((ExperienceMergeListEntity) baseEntity).mergeEntities);
                ticketAdapter.notifyDataSetChanged();
                // Emptiness is judged on the whole accumulated list, so an empty later page keeps
                // the existing rows visible.
                if (!Utils.isEmpty(mergeEntities)) {
                    // For example, if the list now ends with an entry whose id is "57", the next
                    // pull-up sends maxId "57".
                    maxId = mergeEntities.get(mergeEntities.size() - 1).id;
                    lv_plv_activity_experience_merge_ticket.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_plv_activity_experience_merge_ticket.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }

            }
        } else if (TagFinal.API_EXPERIENCE_MYINVESTRECORDEXPERIENCE == tag) {
            // Result code for the caller that opened this screen through launchActivity.
            setResult(200);
            // The amount and endTime shown are the values onClick computed when the merge was
            // requested.
            hintDialog.showExperienceMergeSuccessPopupWindow("来源: 体验金券合并", amount + "", endTime, true, new MergeDialog.OnHintDialogListening() {
                @Override
                public void onHint(boolean confirmed) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // On failure only visibility is updated from the rows already held; maxId is unchanged, so
        // a retry asks for the same page.
        if (TagFinal.API_EXPERIENCE_GETMYAWARD == tag) {
            plv_activity_experience_merge_ticket.onRefreshComplete();
            if (!Utils.isEmpty(mergeEntities)) {
                lv_plv_activity_experience_merge_ticket.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_plv_activity_experience_merge_ticket.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {

        hintDialog = new MergeDialog(this);

        bt_activity_experience_merge_ticket = (RelativeLayout) findViewById(R.id.bt_activity_experience_merge_ticket);
        plv_activity_experience_merge_ticket = (PullToRefreshScrollView) findViewById(R.id.plv_activity_experience_merge_ticket);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        plv_activity_experience_merge_ticket.setMode(PullToRefreshBase.Mode.BOTH);
        plv_activity_experience_merge_ticket.setOnRefreshListener(this);

        lv_plv_activity_experience_merge_ticket = (ListViewForScrollView) findViewById(R.id.lv_plv_activity_experience_merge_ticket);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);

        bt_activity_experience_merge_ticket.setOnClickListener(this);
        onFocusable(plv_activity_experience_merge_ticket.getRefreshableView(), lv_plv_activity_experience_merge_ticket);

        // The adapter gets the same list instance, so changes to mergeEntities appear after
        // notifyDataSetChanged.
        ticketAdapter = new ExperienceMergeTicketAdapter(this, mergeEntities);
        lv_plv_activity_experience_merge_ticket.setAdapter(ticketAdapter);

        lv_plv_activity_experience_merge_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's check box and selectedList are toggled together; position
                // indexes mergeEntities directly.
                checkBox = (CheckBox) view.findViewById(R.id.cb_item_item_experience_earnings_ticket);
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    selectedList.add(mergeEntities.get(position));
                } else {
                    checkBox.setChecked(false);
                    if (selectedList.contains(mergeEntities.get(position))) {
                        selectedList.remove(mergeEntities.get(position));
                    }
                }
            }
        });
    }

    /**
     * Kept as fields because the dialog callbacks read them after onClick has returned.
     */
    String idList = "";
    int amount = 0;
    String endTime = "";

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == bt_activity_experience_merge_ticket) {
            // Reset on each press so totals from an earlier attempt do not accumulate.
            idList = "";
            amount = 0;
            List<String> endTimeList = new ArrayList<>();
            // Merging needs at least two selected entries; otherwise a toast asks for two or more.
            if (selectedList != null && selectedList.size() > 1) {
                amount = 0;
                for (int i = 0; i < selectedList.size(); i++) {
                    endTimeList.add(selectedList.get(i).endTime);
                    // Ids are joined with a trailing comma, e.g. ids "3" and "8" give "3,8,".
                    idList += selectedList.get(i).id + ",";
                    // Amounts are parsed as integers, so a non-numeric amount throws
                    // NumberFormatException.
                    amount += Integer.parseInt(selectedList.get(i).amount);
                }

                // Sorts end times in ascending numeric order, e.g. "1800" after "1700", so index 0
                // holds the smallest value.
                Collections.sort(endTimeList, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return Double.parseDouble(o1) > Double.parseDouble(o2) ? 1 : (Double.parseDouble(o1) == Double.parseDouble(o2) ? 0 : -1);
                    }
                });

                endTime = endTimeList.get(0);

                hintDialog.showExperienceMergePopupWindow("来源: 体验金券合并", amount + "", endTime, true, new MergeDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean confirmed) {
                        if (confirmed) {
                            RequestParams requestParams = new RequestParams(getUrl("/experience/mergeAwardExperience"));
                            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(ExperienceMergeTicketActivity.this).id);
                            // Drops the trailing comma, turning "3,8," into "3,8"; the string is
                            // never empty here because at least two ids were appended.
                            requestParams.addBodyParameter("awardIds", idList.substring(0, idList.length() - 1));
                            onRequestPost(TagFinal.API_EXPERIENCE_MYINVESTRECORDEXPERIENCE, requestParams, new MsgEntity());
                        }
                    }
                });
            } else {
                showToast("请选择两张或两张以上合并");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes onSuccess replace the list rather than append to it.
        maxId = "";
        getExperience();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The cursor is kept, so the server is asked for entries after the last one loaded.
        getExperience();
    }

    /**
     * Started for a result with request code 200, so the caller learns through setResult whether a
     * merge succeeded.
     */
    public static void launchActivity(final BaseActivity context) {
        Intent intent = new Intent(context, ExperienceMergeTicketActivity.class);
        context.startActivityForResult(intent, 200);
    }
}
