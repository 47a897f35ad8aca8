/*
 * Runs a live keyword search over common questions and pages the results with a maxId cursor, and
 * also opens the dialer with a customer service number. Each edit in the search box clears the
 * cursor and sends a new search. A pull-down also restarts the search, while a pull-up sets maxId
 * to the last row's id before sending the search. onSuccess handles both the search reply and the
 * customer service reply. It rebuilds the list adapter with the current input text on every search
 * result. Tapping a row opens either the question detail screen or a web page, in the same way as
 * the category list.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.DiscoverQuestioncSearchAdapter;
import callalin.navelorange.discover.entity.HelpSeriveEntity;
import callalin.navelorange.discover.entity.QuestioncSearchListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 描述：帮助搜索结果
 */
public class DiscoverQuestioncSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    //客服
    private TextView tv_discover_question_search_hotline;
    // 输入框
    private EditText et_activity_question_search;
    //输入框提示
    private TextView tv_activity_question_search_hint;
    //清除输入文字
    private ImageView iv_activity_question_search;
    //取消
    private TextView tv_activity_question_search_cancle;
    //无数据提示
    private LinearLayout ll_activity_discover_search_on_data;
    //搜索结果
    private ListViewForScrollView lv_activity_discover_help_search_list;
    //下拉刷新和上转加载更多
    private PullToRefreshScrollView sv_activity_discover_help_search_list;

    //适配器
    private DiscoverQuestioncSearchAdapter mSearchAdapter;
    //最大id
    private String maxId = "";
    //搜索数据列表
    private List<Map<String, String>> maps = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_questionc_search);
        // The first search is sent right after the views are built, with an empty keyword and an
        // empty maxId.
        setTitleName("常见问题");
        initViews();
        getSearchData();
    }

    /**
     * 拨打客服电话
     */
    private void initSerive() {
        RequestParams params = new RequestParams(getUrl("user/getCustomer"));
        // investorId is added only when a user is stored, so a guest request carries no investor
        // id.
        if (PreferenceUtils.getUser(this) != null) {
            params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        }
        // The reply is handled in onSuccess by its HelpSeriveEntity type, which dials the returned
        // number.
        onRequestPost(TagFinal.API_USER_GETCUSTOMER, params, new HelpSeriveEntity());
    }

    @Override
    protected void initViews() {
        sv_activity_discover_help_search_list = (PullToRefreshScrollView) findViewById(R.id.sv_activity_discover_help_search_list);
        sv_activity_discover_help_search_list.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_discover_help_search_list.setOnRefreshListener(this);
        ll_activity_discover_search_on_data = (LinearLayout) findViewById(R.id.ll_activity_discover_search_on_data);
        // The no-data view stays hidden until a search finishes with no rows while the box holds
        // text.
        ll_activity_discover_search_on_data.setVisibility(View.GONE);
        tv_discover_question_search_hotline = (TextView) findViewById(R.id.tv_discover_question_search_hotline);
        tv_activity_question_search_hint = (TextView) findViewById(R.id.tv_activity_question_search_hint);
        tv_activity_question_search_cancle = (TextView) findViewById(R.id.tv_activity_question_search_cancle);
        et_activity_question_search = (EditText) findViewById(R.id.et_activity_question_search);
        iv_activity_question_search = (ImageView) findViewById(R.id.iv_activity_question_search);
        lv_activity_discover_help_search_list = (ListViewForScrollView) findViewById(R.id.lv_activity_discover_help_search_list);
        lv_activity_discover_help_search_list.setOnItemClickListener(this);
        tv_discover_question_search_hotline.setOnClickListener(this);
        iv_activity_question_search.setOnClickListener(this);
        tv_activity_question_search_cancle.setOnClickListener(this);
        // The box takes focus and the window asks for the soft keyboard to stay visible as soon as
        // the screen opens.
        showSoftInputFromWindow(et_activity_question_search);
        et_activity_question_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box shows the hint and hides the clear icon while keeping its space;
                // the search below still runs with an empty keyword.
                if (editable.length() == 0) {
                    tv_activity_question_search_hint.setVisibility(View.VISIBLE);
                    iv_activity_question_search.setVisibility(View.INVISIBLE);
                } else {
                    String money = editable.toString();
                    // A lone "." is rewritten to "0.".
                    if (".".equals(editable.toString())) {
                        et_activity_question_search.setText("0.");
                        et_activity_question_search.setSelection(et_activity_question_search.length());
                    }
                    // Text after the first dot is cut to two characters, one character per pass:
                    // "ab.cde" splits into "ab" and "cde", and since 3 > 2 the text becomes
                    // "ab.cd". Text with two or more dots splits into more than two parts and is
                    // left as it is.
                    String[] moneys = money.split("\\.");
                    if (2 == moneys.length && 2 < moneys[1].length()) {
                        // setText inside afterTextChanged fires this watcher again with the
                        // shorter text, so that pass also runs the checks and sends a request.
                        et_activity_question_search.setText(money.substring(0, money.length() - 1));
                        et_activity_question_search.setSelection(et_activity_question_search.length());
                    }

                    tv_activity_question_search_hint.setVisibility(View.GONE);
                    iv_activity_question_search.setVisibility(View.VISIBLE);
                }
                // Every change restarts paging from the first page and sends a search at once.
                maxId = "";
                getSearchData();
            }
        });


        onFocusable(sv_activity_discover_help_search_list.getRefreshableView(), lv_activity_discover_help_search_list);
    }

    /**
     * 搜索数据
     */
    private void getSearchData() {
        RequestParams params = new RequestParams(getUrl("article/questionSearch"));
        // The keyword is trimmed before it is sent, so input made only of spaces searches with an
        // empty keyword.
        params.addBodyParameter("keyword", et_activity_question_search.getText().toString().trim());
        // maxId is empty for a new search and holds the last row's id only when onPullUpToRefresh
        // has set it.
        params.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_ARTICLE_QUESTIONSEARCH, params, new QuestioncSearchListEntity());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (tv_discover_question_search_hotline == view) {
            initSerive();
        } else if (iv_activity_question_search == view) {
            // Setting empty text fires the watcher, which resets maxId and sends an empty-keyword
            // search; the no-data view is hidden here first.
            et_activity_question_search.setText("");
            ll_activity_discover_search_on_data.setVisibility(View.GONE);
        } else if (tv_activity_question_search_cancle == view) {
            // Cancel only clears the box; the watcher then sends a fresh first-page search.
            et_activity_question_search.setText("");
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // The refresh indicator is closed for any reply, including the customer service one.
        sv_activity_discover_help_search_list.onRefreshComplete();
        if (TagFinal.API_ARTICLE_QUESTIONSEARCH == tag) {
            if (baseEntity instanceof QuestioncSearchListEntity) {
                // An empty cursor marks a first page, so the old results are dropped before the
                // new rows are added.
                if (Utils.isEmpty(maxId)) {
                    maps.clear();
                }
                maps.addAll(((QuestioncSearchListEntity) baseEntity).maps);

                // A new adapter is built for each result with the untrimmed box text, or "" when
                // the box is empty, and set on the list before it is notified.
                if (Utils.isEmpty(et_activity_question_search.getText().toString())) {
                    mSearchAdapter = new DiscoverQuestioncSearchAdapter(this, maps, "");
                } else {
                    mSearchAdapter = new DiscoverQuestioncSearchAdapter(this, maps, et_activity_question_search.getText().toString());
                }

                lv_activity_discover_help_search_list.setAdapter(mSearchAdapter);
                mSearchAdapter.notifyDataSetChanged();
                // When there are no rows, the no-data view is shown only when the text check below
                // fails; otherwise the list is only hidden.
                if (!Utils.isEmpty(maps)) {
                    lv_activity_discover_help_search_list.setVisibility(View.VISIBLE);
                    ll_activity_discover_search_on_data.setVisibility(View.GONE);
                } else {
                    if (Utils.isEmpty(et_activity_question_search)) {
                        lv_activity_discover_help_search_list.setVisibility(View.GONE);
                    } else {
                        lv_activity_discover_help_search_list.setVisibility(View.GONE);
                        ll_activity_discover_search_on_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (baseEntity instanceof HelpSeriveEntity) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + ((HelpSeriveEntity) baseEntity).customerPhone));
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        sv_activity_discover_help_search_list.onRefreshComplete();
        // On failure the rows already shown stay visible, and the same text check as in onSuccess
        // decides whether the no-data view appears.
        if (!Utils.isEmpty(maps)) {
            lv_activity_discover_help_search_list.setVisibility(View.VISIBLE);
            ll_activity_discover_search_on_data.setVisibility(View.GONE);
        } else {
            if (Utils.isEmpty(et_activity_question_search)) {
                lv_activity_discover_help_search_list.setVisibility(View.GONE);
            } else {
                lv_activity_discover_help_search_list.setVisibility(View.GONE);
                ll_activity_discover_search_on_data.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void launchActivity(Activity mContext) {
        Intent i = new Intent(mContext, DiscoverQuestioncSearchActivity.class);
        mContext.startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A row without "url" opens the detail screen by id; otherwise the web screen gets the
        // title, with the resource string as fallback, plus the intro and share fields.
        if (Utils.isEmpty(maps.get(position).get("url"))) {
            DiscoverHelpIssueActivity.launchActivity(this, maps.get(position).get("id"));
        } else {
            Bundle data = new Bundle();
            data.putString("title", Utils.isEmpty(maps.get(position).get("title")) ? getString(R.string.web_title_specialty_three) : maps.get(position).get("title"));
            data.putString("url", maps.get(position).get("url"));
            data.putString("intro", maps.get(position).get("intro"));
            data.putString("shareIco", maps.get(position).get("shareIco"));
            data.putString("shareTitle", maps.get(position).get("shareTitle"));
            data.putString("url", maps.get(position).get("url"));
            FunctionWebActivity.launchActivity(this, data);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down drops the cursor so the current keyword is searched again from the first page.
        maxId = "";
        getSearchData();
    }

    /**
     * Makes the field focusable by key and by touch, requests focus, and sets the window's soft
     * input mode so the keyboard is shown.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The pull-up request sends the id of the last loaded row as maxId.
        if (!maps.isEmpty()) {
            maxId = maps.get(maps.size() - 1).get("id");
        }
        getSearchData();
    }
}
