/*
 * Runs the risk questionnaire one question at a time. It fetches the questions, shows the current
 * one in a text view with its options through the adapter, and keeps the position in currentIndex.
 * Choosing an answer makes the adapter call back, which posts message 1 to the handler. The
 * handler then moves to the next question, or refreshes the last one. The previous and next
 * buttons move currentIndex by one, but next is offered only toward questions already visited,
 * which are recorded in list. Commit checks that every question has an option id, joins the ids
 * with commas, posts them to the evaluation endpoint and opens the success screen with the result.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.adapter.MyRiskAssessAdapter;
import callalin.navelorange.personalcenter.entity.RiskAssessEntity;
import callalin.navelorange.personalcenter.entity.RiskAssessResultEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

public class MyRiskAssessContentActivity extends BaseActivity {

    private PullToRefreshScrollView sv_activity_my_risk_assess;
    private ListView lv_activity_my_risk_assess_content;
    private RiskAssessEntity riskAssessEntity;
    private MyRiskAssessAdapter assessAdapter;
    private TextView tv_activity_my_risk_assess_content;
    private TextView tv_activity_my_risk_assess_content_current_page;
    private TextView tv_activity_my_risk_assess_content_page;
    private TextView tv_activity_my_risk_assess_content_bt;
    private TextView tv_activity_my_risk_assess_content_bt_down;
    private TextView tv_activity_my_risk_assess_content_commit;
    private ImageView tv_title_bar_risk;
    private ImageView iv_title_close;
    /**
     * Zero-based index of the question on screen. Every move passes the new value to setContent.
     */
    private int currentIndex = 0;
    private int flag = 0;
    private int recordIndex = 0;
    String optionsId = "";
    /**
     * Holds each question index shown so far, as an Integer and without duplicates. Questions are
     * reached one step at a time from zero, so its size ends up one more than the furthest index
     * reached.
     */
    List list = new ArrayList<Integer>();

    /**
     * A Handler created with no Looper argument binds to the thread that builds the activity,
     * which is the main thread. That lets setContent touch views when a message is dispatched.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (1 == msg.what) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example with 5 questions: answering at index 2 moves to 3. Answering at index 4,
                // the last one, keeps 4 and only refreshes, so commit stays shown.
                if (currentIndex < riskAssessEntity.issuesList.size() - 1) {
                    setContent(++currentIndex);
                } else {
                    setContent(currentIndex);
                }
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_my_risk_assess_content);
        // Views are bound before initData, because the reply handler sets the adapter on the list
        // view.
        initViews();
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(getUrl("riskEvaluation/getIssues"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_RISKEVALUATION_GETISSUES, params, new RiskAssessEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int requestId) {
        super.onSuccess(entity, requestId);
        // One callback serves both requests. The request id picks the branch, and the type check
        // guards the cast.
        if (TagFinal.API_RISKEVALUATION_GETISSUES == requestId) {
            if (entity instanceof RiskAssessEntity) {
                riskAssessEntity = (RiskAssessEntity) entity;
                assessAdapter = new MyRiskAssessAdapter(this, riskAssessEntity.issuesList);
                lv_activity_my_risk_assess_content.setAdapter(assessAdapter);

                assessAdapter.setOnCheckedChangeListener(new MyRiskAssessAdapter.OnCheckedChangeListener() {
                    @Override
                    public void onAnswerChecked() {
                        // A checked answer does not advance directly. It posts message 1, and the
                        // handler moves on after its pause.
                        handler.sendEmptyMessage(1);
                    }
                });
                // currentIndex is still 0 on the first reply, so the first question is shown.
                setContent(currentIndex);
            }
        } else if (TagFinal.API_RISKEVALUATION_EVALUATION == requestId) {
            if (entity instanceof RiskAssessResultEntity) {
                RiskAssessResultEntity resultEntity = (RiskAssessResultEntity) entity;
                // The result entity is passed on together with the "from" extra. Because this
                // screen finishes, pressing back from the result does not reopen the questions.
                MyRiskAssessSuccessfulActivity.launchActivity(this, resultEntity, getIntent().getStringExtra("from"));
                finish();
            }
        }
    }

    /**
     * Previous is hidden only on the first question. From the last question onward, commit is
     * shown and next is hidden. Before the last question, commit is hidden and next is left to
     * setContent.
     */
    private void btState(int index) {
        if (index == 0) {
            tv_activity_my_risk_assess_content_bt.setVisibility(View.GONE);
        } else {
            tv_activity_my_risk_assess_content_bt.setVisibility(View.VISIBLE);
        }

        if (index >= riskAssessEntity.issuesList.size() - 1) {
            tv_activity_my_risk_assess_content_commit.setVisibility(View.VISIBLE);
            tv_activity_my_risk_assess_content_bt_down.setVisibility(View.GONE);
        } else {
            tv_activity_my_risk_assess_content_commit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        sv_activity_my_risk_assess = findViewById(R.id.sv_activity_my_risk_assess);
        // Pull-to-refresh is turned off, so the view only scrolls.
        sv_activity_my_risk_assess.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_activity_my_risk_assess_content = findViewById(R.id.lv_activity_my_risk_assess_content);
        tv_activity_my_risk_assess_content = findViewById(R.id.tv_activity_my_risk_assess_content);
        tv_activity_my_risk_assess_content_current_page = findViewById(R.id.tv_activity_my_risk_assess_content_current_page);
        tv_activity_my_risk_assess_content_page = findViewById(R.id.tv_activity_my_risk_assess_content_page);
        tv_activity_my_risk_assess_content_bt = findViewById(R.id.tv_activity_my_risk_assess_content_bt);
        tv_activity_my_risk_assess_content_bt_down = findViewById(R.id.tv_activity_my_risk_assess_content_bt_down);
        tv_title_bar_risk = findViewById(R.id.tv_title_bar_risk);
        iv_title_close = findViewById(R.id.iv_title_close);
        tv_activity_my_risk_assess_content_commit = findViewById(R.id.tv_activity_my_risk_assess_content_commit);
        // Commit stays hidden until btState reaches the last question.
        tv_activity_my_risk_assess_content_commit.setVisibility(View.GONE);
        tv_activity_my_risk_assess_content_commit.setOnClickListener(this);

        iv_title_close.setOnClickListener(this);
        tv_activity_my_risk_assess_content_bt.setOnClickListener(this);
        tv_activity_my_risk_assess_content_bt_down.setOnClickListener(this);
        StatusBarSetting.setBarHeight(this, tv_title_bar_risk);
    }

    private void setContent(int index) {
        //如果当前页大于总页数则不执行以下代码
        if (index <= riskAssessEntity.issuesList.size()) {
            btState(index);
            if (index >= 0) {
                if (index < riskAssessEntity.issuesList.size()) {
                    // Example: index 2 of 5 shows "3." followed by the question text, current page
                    // "3", and total " / 5".
                    tv_activity_my_risk_assess_content.setText((index + 1) + "." + riskAssessEntity.issuesList.get(index).getIssueContent());
                    tv_activity_my_risk_assess_content_current_page.setText((index + 1) + "");
                    tv_activity_my_risk_assess_content_page.setText(" / " + riskAssessEntity.issuesList.size());
                    if (assessAdapter == null) {
                        return;
                    }
                    assessAdapter.setIndex(index);
                    assessAdapter.notifyDataSetChanged();
                }

                if (list.size() <= riskAssessEntity.issuesList.size()) {
                    // Each index is recorded once, however often the question is revisited.
                    if (!list.contains(index)) {
                        list.add(index);
                    }
                }
                // Next is shown only when a later question has already been visited and this is
                // not the last question. Example with 5 questions and list [0,1,2]: at index 1, 1
                // < 2, so next shows. At index 2 it hides, and the following question is reached
                // by answering.
                if (index < list.size() - 1) {
                    if (index == riskAssessEntity.issuesList.size() - 1) {
                        tv_activity_my_risk_assess_content_bt_down.setVisibility(View.GONE);
                    } else {
                        tv_activity_my_risk_assess_content_bt_down.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_activity_my_risk_assess_content_bt_down.setVisibility(View.GONE);
                }
                assessAdapter.setIndex(index);
                assessAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_activity_my_risk_assess_content_bt) { // 上一题
            // If currentIndex has run past the end, it is first set to the last question, so
            // previous lands on the one before it. Example with 5 questions: 5 becomes 4, and
            // question 3 is shown.
            if (currentIndex >= riskAssessEntity.issuesList.size()) {
                currentIndex = riskAssessEntity.issuesList.size() - 1;
                setContent(--currentIndex);
            } else {
                setContent(--currentIndex);
            }
        } else if (v.getId() == R.id.tv_activity_my_risk_assess_content_bt_down) { // 下一题
            // Next increments while currentIndex is at most the count. setContent decides whether
            // the button is visible.
            if (currentIndex <= riskAssessEntity.issuesList.size()) {
                setContent(++currentIndex);
            }
        } else if (v.getId() == R.id.iv_title_close) { // 取消按钮
            finish();
        } else if (v == tv_activity_my_risk_assess_content_commit) { // 提交按钮
            for (int i = 0; i < riskAssessEntity.issuesList.size(); i++) {
                // Checking stops at the first question without an option id and shows a toast.
                // Nothing is sent in that case.
                if (Utils.isEmpty(riskAssessEntity.issuesList.get(i).getOptionsId())) {
                    showToast("请答完所有题目后再进行提交");
                    return;
                } else {
                    // optionsId restarts at the first question, so a second commit does not add to
                    // the string from an earlier one. Example: ids a, b, c give "a,b,c".
                    if (i == 0) {
                        optionsId = riskAssessEntity.issuesList.get(i).getOptionsId();
                    } else {
                        optionsId = optionsId + "," + riskAssessEntity.issuesList.get(i).getOptionsId();
                    }
                }
            }
            evaluation(optionsId);
        }
    }

    private void evaluation(String optionsId) {
        // The waiting dialog is shown before the request. The reply arrives in onSuccess under
        // API_RISKEVALUATION_EVALUATION.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("riskEvaluation/evaluation"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // optionsIds carries the comma-joined option ids in question order.
        params.addBodyParameter("optionsIds", optionsId);//答题ID
        onRequestPost(TagFinal.API_RISKEVALUATION_EVALUATION, params, new RiskAssessResultEntity());
    }

    public static void launchActivity(Activity activity, String from) {
        Intent intent = new Intent(activity, MyRiskAssessContentActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
