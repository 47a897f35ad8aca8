/*
 * Help-center screen that loads customer-service contact details once on creation and wires its
 * rows and buttons to the FAQ list, the feedback form, the phone dialer and the clipboard.
 * initSerive posts the request, adding the investor id only when a user is stored. onSuccess keeps
 * the reply in helpSeriveEntity and styles the service panel from its customerStatus. The dial and
 * copy handlers read that field and do nothing until the reply has arrived.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.entity.HelpSeriveEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class DiscoverHelpActivity extends BaseActivity {
    private TextView tv_service_center_btn_general_problem, tv_service_center_btn02_general_problem, discover_help_exclusive_service, tv_phone_serive;
    private LinearLayout ll_activity_discover_help_issue, ll_discover_help_phone_service, ll_discover_help_service, ll_service_center_icon_general_problem;
    private RelativeLayout rl_activity_discover_help_issue, rl_activity_discover_help_as_regards_opinion;
    private HelpSeriveEntity helpSeriveEntity;
    /**
     * MIME type that shareToFriend uses to open a chat-profile row from the contacts data
     * provider.
     */
    public static final String WEIXIN_CHATTING_MIMETYPE = "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_help);
        setTitleName("帮助中心");
        initViews();
        // The views must be bound before the request goes out, because onSuccess writes into them.
        initSerive();
    }

    private void initSerive() {
        RequestParams requestParams = new RequestParams(getUrl("user/getCustomer"));
        // Without a stored user, the request is sent with no investorId parameter.
        if (PreferenceUtils.getUser(this) != null) {
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        }
        onRequestPost(TagFinal.API_USER_GETCUSTOMER, requestParams, new HelpSeriveEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_USER_GETCUSTOMER == tag) {
            if (baseEntity instanceof HelpSeriveEntity) {
                helpSeriveEntity = (HelpSeriveEntity) baseEntity;
                // Logs the same common_question key that the FAQ row logs on click, each time a
                // customer reply is parsed.
                StatisticsUtils.getInstance().addSpoor("2", "common_question");
                // Status "1" switches to the second background and shows the exclusive-service
                // view and the icon row. Status "2" keeps the first background, hides the icon
                // row, labels the view 专属客服 and makes it dial phone. Any other status changes
                // neither.
                if ("1".equals(helpSeriveEntity.customerStatus)) {
                    ll_discover_help_service.setBackgroundResource(R.drawable.service_center_bg02_general_problem);
                    discover_help_exclusive_service.setVisibility(View.VISIBLE);
                    ll_service_center_icon_general_problem.setVisibility(View.VISIBLE);

                } else if ("2".equals(helpSeriveEntity.customerStatus)) {
                    discover_help_exclusive_service.setText("专属客服");
                    ll_discover_help_service.setBackgroundResource(R.drawable.service_center_bg01_general_problem);
                    ll_service_center_icon_general_problem.setVisibility(View.GONE);
                    discover_help_exclusive_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads helpSeriveEntity at tap time, so it dials the
                            // phone from the latest reply.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("tel:" + helpSeriveEntity.phone));
                            startActivity(intent);
                        }
                    });
                }
                // Shown for every status, including ones the branches above ignore.
                tv_phone_serive.setText(helpSeriveEntity.customerPhone);
            }
        }
    }

    /**
     * Reports whether the package manager knows a package name. Null or empty returns false
     * without a lookup, and NameNotFoundException also maps to false. The GET_UNINSTALLED_PACKAGES
     * flag lets packages that were removed but kept their data still count as found.
     */
    public boolean checkApkExist(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void initViews() {
        ll_activity_discover_help_issue = (LinearLayout) findViewById(R.id.ll_activity_discover_help_issue);
        ll_service_center_icon_general_problem = (LinearLayout) findViewById(R.id.ll_service_center_icon_general_problem);
        rl_activity_discover_help_issue = (RelativeLayout) findViewById(R.id.rl_activity_discover_help_issue);
        discover_help_exclusive_service = (TextView) findViewById(R.id.discover_help_exclusive_service);
        tv_service_center_btn_general_problem = (TextView) findViewById(R.id.tv_service_center_btn_general_problem);
        tv_service_center_btn02_general_problem = (TextView) findViewById(R.id.tv_service_center_btn02_general_problem);
        tv_phone_serive = (TextView) findViewById(R.id.tv_phone_serive);
        ll_discover_help_phone_service = (LinearLayout) findViewById(R.id.ll_discover_help_phone_service);
        ll_discover_help_service = (LinearLayout) findViewById(R.id.ll_discover_help_service);
        rl_activity_discover_help_as_regards_opinion = (RelativeLayout) findViewById(R.id.rl_activity_discover_help_as_regards_opinion);
        // The first background is the default until a status "1" reply replaces it.
        ll_discover_help_service.setBackgroundResource(R.drawable.service_center_bg01_general_problem);
        ll_activity_discover_help_issue.setOnClickListener(this);
        rl_activity_discover_help_issue.setOnClickListener(this);
        tv_service_center_btn_general_problem.setOnClickListener(this);
        tv_service_center_btn02_general_problem.setOnClickListener(this);
        ll_discover_help_phone_service.setOnClickListener(this);
        ll_discover_help_service.setOnClickListener(this);
        rl_activity_discover_help_as_regards_opinion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == rl_activity_discover_help_issue) {
            StatisticsUtils.getInstance().addSpoor("2", "common_question");
            DiscoverHelpIssueListActivity.launchActivity(this);
        } else if ((view == rl_activity_discover_help_as_regards_opinion)) {
            DiscoverHelpOpinionActivity.launchActivity(this);
        } else if (view == tv_service_center_btn_general_problem) {
            StatisticsUtils.getInstance().addSpoor("2", "contact_serive");
            // Dial and copy need the reply. Before it arrives, or when the number is empty, a tap
            // only logs the event.
            if (helpSeriveEntity != null) {
                if (!Utils.isEmpty(helpSeriveEntity.phone)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("tel:" + helpSeriveEntity.phone));
                    startActivity(intent);
                }
            }
        } else if (view == tv_service_center_btn02_general_problem) {
            StatisticsUtils.getInstance().addSpoor("2", "contact_serive");
            if (helpSeriveEntity != null) {
                if (!Utils.isEmpty(helpSeriveEntity.wechatnumber)) {
                    showToast("微信号已复制到剪贴版");
                    // Writes the number as received, then again trimmed, so the clipboard ends up
                    // with the trimmed text; for example " abc " becomes "abc". The toast above is
                    // shown before the copy.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(helpSeriveEntity.wechatnumber);
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.getText();
                    clip.setText(helpSeriveEntity.wechatnumber.trim());
                }
            }
        } else if (view == ll_discover_help_phone_service) {
            StatisticsUtils.getInstance().addSpoor("2", "contact_serive");
            if (helpSeriveEntity != null) {
                // This row dials customerPhone, while the first button dials phone; they are
                // separate fields of the reply.
                if (!Utils.isEmpty(helpSeriveEntity.customerPhone)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("tel:" + helpSeriveEntity.customerPhone));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the contacts data row with this id under the chat MIME type, so the app that handles
     * that type shows the chat. FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
     */
    public void shareToFriend(int id) {
        //弹出聊天界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(id)), WEIXIN_CHATTING_MIMETYPE);
        startActivity(intent);
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverHelpActivity.class);
        context.startActivity(intent);
    }

}
