/*
 * Shows the detail of one help article whose id arrives in the "articleId" intent extra. init
 * inflates the layout, finds the title TextView and content WebView, shows the waiting dialog and
 * posts an article/detail request. onSuccess then fills the title and loads the returned HTML body
 * into the WebView between the head prefix and closing tags. When the activity was started with
 * "isPush" equal to "1", leaving through the back key or onClick also starts LaunchActivity before
 * finishing.
 */
package callalin.navelorange.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.entity.IssueDetailsEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

/**
 * 常见问题详细
 *
 */
public class DiscoverHelpIssueActivity extends BaseActivity {

    private TextView tv_activity_discover_help_issue_title;

    private WebView tv_activity_discover_help_issue_content;

    /**
     * HTML prefix whose style rule sets every img to 100% width, so article images scale to the
     * WebView width; onSuccess appends the article content and then closes body and html.
     */
    private String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\"><html xmlns=\\\"http://www.w3.org/1999/xhtml\\\"><head><meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html;charset=utf-8\\\"/><title>脐橙金融</title><style type=\"text/css\">img {-ms-interpolation-mode: bicubic;}img {width: 100%;}</style></head><body>";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_help_issue);
        setTitleName("常见问题");
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        getIssue();
    }

    @Override
    protected void initViews() {
        tv_activity_discover_help_issue_title = (TextView) findViewById(R.id.tv_activity_discover_help_issue_title);
        tv_activity_discover_help_issue_content = (WebView) findViewById(R.id.tv_activity_discover_help_issue_content);

    }

    private void getIssue() {
        RequestParams requestParams = new RequestParams(getUrl("article/detail"));
        // If the activity was started without an "articleId" extra, getStringExtra returns null
        // and that null is what gets sent.
        requestParams.addBodyParameter("articleId", getIntent().getStringExtra("articleId"));
        onRequestPost(TagFinal.API_ARTICLE_DETAIL, requestParams, new IssueDetailsEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // onSuccess is the shared callback for every request made through the base class, so the
        // tag picks out the article-detail response before the entity is cast.
        if (TagFinal.API_ARTICLE_DETAIL == tag) {
            if (baseEntity instanceof IssueDetailsEntity) {
                tv_activity_discover_help_issue_title.setText(((IssueDetailsEntity) baseEntity).title);
                // With a null base URL the WebView resolves the page as about:blank, so relative
                // links or image paths inside the content have no server base to resolve against.
                tv_activity_discover_help_issue_content.loadDataWithBaseURL(null, head + ((IssueDetailsEntity) baseEntity).content + "</body></html>", "text/html", "utf-8", null);

            }
        }
    }

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void launchActivity(Context context, String id) {
        Intent intent = new Intent(context, DiscoverHelpIssueActivity.class);
        intent.putExtra("articleId", id);
        context.startActivity(intent);
    }

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void launchActivity(Context context, String id, String isPush) {
        Intent intent = new Intent(context, DiscoverHelpIssueActivity.class);
        intent.putExtra("articleId", id);
        intent.putExtra("isPush", isPush);
        // FLAG_ACTIVITY_NEW_TASK lets this overload start the activity from a Context that is not
        // an Activity, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("articleId", id);
        intent.putExtra("isPush", isPush);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Utils.isEmpty runs first so that equals is never called on a missing extra; for a normal
        // launch without "isPush" the click goes only to the base class.
        if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
            Intent intent = new Intent(this, LaunchActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so super.onKeyUp is not reached. A push
        // launch first opens LaunchActivity; both paths then finish this screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
