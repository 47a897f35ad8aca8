/*
 * Lists the user's experience-money entries in a pull-to-refresh list, one page at a time, and
 * returns the entry the user taps to the caller. init starts a waiting dialog and calls
 * getCouponList, and the server response comes back through onSuccess or onFailure by tag. The
 * maxId cursor decides what happens to the list: when it is empty the list is replaced, otherwise
 * the new page is appended, and each non-empty result moves the cursor to the last entry's id.
 * Pull-down clears the cursor and reloads, while pull-up fetches the next page. A 200 result from
 * the merge screen reloads the list and marks this screen's own result as 201.
 */
package callalin.navelorange.experience.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.experience.adapter.ExperienceMoneySelectAdapter;
import callalin.navelorange.experience.entity.ExperienceMoneySelectEntity;
import callalin.navelorange.experience.entity.ExperienceMoneySelectListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 体验金选择
 * 调用该Activity，会收到ONActivityResult数据回调。
 * <p/>
 * 选中一项:返回结果码200,并带回选中的体验金
 * 合并券后刷新列表:返回结果码201
 */
public class ExperienceMoneySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ImageView iv_activity_experience_money_select_title_left;
    private TextView tv_activity_experience_money_select_title_right;

    private PullToRefreshScrollView sv_activity_experience_money_select;

    private ListViewForScrollView lv_activity_experience_money_select;
    private LinearLayout ll_fragment_my_coupon_no_data;

    private List<ExperienceMoneySelectEntity> moneySelectEntities = new ArrayList<>();
    private ExperienceMoneySelectAdapter moneySelectAdapter;

    /**
     * Paging cursor shared by getCouponList, onSuccess and the refresh handlers. An empty value
     * means the next response is treated as the first page; after a non-empty load it holds the id
     * of the last entry in the list.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_money_select);
        hideTitle();
        translucenceBody();
        initViews();

        // The waiting dialog is shown only for this first load and for reloads after a merge;
        // pull-to-refresh loads rely on the refresh indicator instead.
        LoadingDialog.StartWaitingDialog(this);
        getCouponList();
    }

    @Override
    protected void initViews() {
        sv_activity_experience_money_select = (PullToRefreshScrollView) findViewById(R.id.sv_activity_experience_money_select);
        // BOTH turns on both gestures: pull-down reloads from the start and pull-up loads the next
        // page.
        sv_activity_experience_money_select.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_experience_money_select.setOnRefreshListener(this);
        lv_activity_experience_money_select = (ListViewForScrollView) findViewById(R.id.lv_activity_experience_money_select);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        iv_activity_experience_money_select_title_left = (ImageView) findViewById(R.id.iv_activity_experience_money_select_title_left);
        tv_activity_experience_money_select_title_right = (TextView) findViewById(R.id.tv_activity_experience_money_select_title_right);
        /*
		*为ListView设置适配器
		*/
        moneySelectAdapter = new ExperienceMoneySelectAdapter(this, moneySelectEntities);
        // The adapter is given the same list object that onSuccess changes, so calling
        // notifyDataSetChanged is enough to redraw it, and onItemClick can index that list by
        // position.
        lv_activity_experience_money_select.setAdapter(moneySelectAdapter);

        /*
		*绑定点击监听
		*/

        iv_activity_experience_money_select_title_left.setOnClickListener(this);
        tv_activity_experience_money_select_title_right.setOnClickListener(this);
        lv_activity_experience_money_select.setOnItemClickListener(this);
    }

    public void getCouponList() {
        // Requests status "1" entries for the stored user, at most Constants.MAX_COUNT of them,
        // starting after maxId. The response is parsed into ExperienceMoneySelectListEntity and
        // sent to onSuccess with this tag.
        RequestParams params = new RequestParams(getUrl("/experience/getMyAward"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        params.addBodyParameter("status", "1");

        onRequestPost(TagFinal.API_EXPERIENCE_GETMYAWARD, params, new ExperienceMoneySelectListEntity());
    }

    @Override
    public void onSuccess(BaseEntity response, int tag) {
        super.onSuccess(response, tag);
        // Runs on every response, including the first load where no pull started, so the refresh
        // indicator is always stopped.
        sv_activity_experience_money_select.onRefreshComplete();
        switch (tag) {
            case TagFinal.API_EXPERIENCE_GETMYAWARD:
                if (response instanceof ExperienceMoneySelectListEntity) {
                    // With an empty cursor this is a first page, so old entries are dropped. For
                    // example, if maxId is "", 10 entries arrive and replace the list, and maxId
                    // becomes the tenth entry's id; a pull-up then sends that id and the next page
                    // is appended after it.
                    if (Utils.isEmpty(maxId)) {
                        moneySelectEntities.clear();
                    }
                    moneySelectEntities.addAll(((ExperienceMoneySelectListEntity) response).moneySelectEntities);
                    moneySelectAdapter.notifyDataSetChanged();
                    // The no-data layout shows only when nothing is held at all. If a later page
                    // comes back empty, the list keeps its earlier entries.
                    if (Utils.isEmpty(moneySelectEntities)) {
                        lv_activity_experience_money_select.setVisibility(View.GONE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                    } else {
                        // The cursor is taken from the last entry held, not from the response. An
                        // empty later page therefore leaves it on the same id.
                        maxId = moneySelectEntities.get(moneySelectEntities.size() - 1).id;
                        lv_activity_experience_money_select.setVisibility(View.VISIBLE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        sv_activity_experience_money_select.onRefreshComplete();
        // On failure the list and cursor are left as they are; only the visibility is set again to
        // match what is held.
        if (Utils.isEmpty(moneySelectEntities)) {
            lv_activity_experience_money_select.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        } else {
            lv_activity_experience_money_select.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, ExperienceMoneySelectActivity.class);
        // Request code 200 is the one this screen's results (200 on selection, 201 after a merge)
        // are returned against.
        context.startActivityForResult(intent, 200);
        context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);
        //调用该Activity，会收到ONActivityResult数据回调。
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        // The tapped entity is returned under the extra key "experience_money_select" with result
        // 200.
        intent.putExtra("experience_money_select", moneySelectEntities.get(position));
        setResult(200, intent);
        finish();
        overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes onSuccess replace the list instead of appending to it.
        maxId = "";
        getCouponList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getCouponList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_experience_money_select_title_right) {
            //合并券
            ExperienceMergeTicketActivity.launchActivity(this);
        } else if (view == iv_activity_experience_money_select_title_left) {
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen with the same animation as the title's left button, without a new
        // setResult, so any 201 set in onActivityResult is what the caller receives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result for request 200 triggers this. The list reloads from the first page,
        // and 201 tells the caller that entries changed; a later item tap replaces it with 200.
        if (200 == requestCode && 200 == resultCode) {
            LoadingDialog.StartWaitingDialog(this);
            maxId = "";
            getCouponList();
            setResult(201);
        }
    }
}
