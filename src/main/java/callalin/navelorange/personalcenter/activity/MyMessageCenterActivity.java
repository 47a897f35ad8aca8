/*
 * Shows a two-tab message centre, with personal messages and site announcements, and puts a red
 * dot on each tab that has unread items. init inflates the layout, and initViews builds both
 * fragments and shows tab 0. The dots are first set from the counts in the launching Intent, then
 * overwritten by the reply to getMessageReadStatus, which arrives in onSuccess. switchoverFragment
 * keeps both fragments alive by hiding and showing them. cuIndex records the visible tab so that
 * showNew keeps the announcement dot off while that tab is open. The back key and the title's left
 * view both go through close, which reopens LaunchActivity when the screen came from a push.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.personalcenter.entity.MyMessageCenterListEntity;
import callalin.navelorange.personalcenter.fragment.MeaaageCenterFragmentMy;
import callalin.navelorange.personalcenter.fragment.MeaaageCenterFragmentNetwork;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 消息中心：两个标签页，我的消息（站内信）和网站公告，标签上的红点表示有未读。
 * 切换标签时隐藏上一个 fragment 而不是替换，各页保留已加载的列表。
 */
public class MyMessageCenterActivity extends BaseActivity {

    private RelativeLayout rl_activity_my_message_center_my;
    private RelativeLayout rl_activity_my_message_center_network;
    private TextView tv_activity_my_message_center_my;
    private TextView tv_activity_my_message_center_network;
    private ImageView iv_activity_my_message_center_my_new;//我的消息未读红点
    private ImageView iv_activity_my_message_center_network_new;//公告未读红点
    private View v_activity_my_message_center_my_line;
    private View v_activity_my_message_center_network_line;

    /**
     * Index 0 holds the personal-message page and index 1 the announcement page;
     * switchoverFragment indexes this array directly with its tag, so only 0 and 1 are valid.
     */
    private Fragment fragments[] = new Fragment[2];
    /**
     * 当前显示的标签，-1 表示还没有显示过
     */
    private int cuIndex = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_message_center);
        setTitleName("消息中心");
        initViews();
        // 先按调用方带来的未读数显示红点，再向服务器取一次准确状态
        showNew(getIntent().getStringExtra("unReadInstationCount"), getIntent().getStringExtra("unReadArticleCount"));
        getMessageReadStatus();
    }

    @Override
    protected void initViews() {
        rl_activity_my_message_center_my = (RelativeLayout) findViewById(R.id.rl_activity_my_message_center_my);
        rl_activity_my_message_center_network = (RelativeLayout) findViewById(R.id.rl_activity_my_message_center_network);
        tv_activity_my_message_center_my = (TextView) findViewById(R.id.tv_activity_my_message_center_my);
        tv_activity_my_message_center_network = (TextView) findViewById(R.id.tv_activity_my_message_center_network);
        iv_activity_my_message_center_my_new = (ImageView) findViewById(R.id.iv_activity_my_message_center_my_new);
        iv_activity_my_message_center_network_new = (ImageView) findViewById(R.id.iv_activity_my_message_center_network_new);
        v_activity_my_message_center_my_line = findViewById(R.id.v_activity_my_message_center_my_line);
        v_activity_my_message_center_network_line = findViewById(R.id.v_activity_my_message_center_network_line);
        rl_activity_my_message_center_my.setOnClickListener(this);
        rl_activity_my_message_center_network.setOnClickListener(this);

        fragments[0] = MeaaageCenterFragmentMy.newInstance();
        fragments[1] = MeaaageCenterFragmentNetwork.newInstance();
        // This runs before the first showNew call in init, so cuIndex is already 0 when the dots
        // are first set.
        switchoverFragment(0);
    }

    /**
     * tag 为 0（我的消息）或 1（网站公告）；fragment 第一次显示时才添加
     */
    private void switchoverFragment(int tag) {
        // Tapping the tab that is already shown does nothing, so no empty transaction is committed
        // and the tab styling stays as it is.
        if (tag == cuIndex) {
            return;
        }
        Fragment newFragment = fragments[tag];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the container only the first time it is shown; after that it
        // stays attached and is only hidden or shown, which is what keeps its list.
        if (!newFragment.isAdded()) {
            transaction.add(R.id.fl_activity_my_message_center, newFragment);
        }
        // With cuIndex at -1 this is the very first switch, made from initViews, so there is no
        // earlier page of this activity to hide.
        if (-1 != cuIndex) {
            transaction.hide(fragments[cuIndex]);
        } else {
            // Pages the system restored after a rotation are not in the array; they are dropped.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                transaction.remove(restored);
            }
        }
        transaction.show(newFragment);
        transaction.commit();
        // Updated after the commit so that the next call hides the right fragment.
        cuIndex = tag;

        // The selected tab's text is orange and the other is grey; only the selected tab's
        // underline is visible, and INVISIBLE rather than GONE keeps the layout from shifting.
        tv_activity_my_message_center_my.setTextColor(tag == 0 ? Color.parseColor("#ff8a00") : Color.parseColor("#333333"));
        tv_activity_my_message_center_network.setTextColor(tag == 1 ? Color.parseColor("#ff8a00") : Color.parseColor("#333333"));
        v_activity_my_message_center_my_line.setVisibility(tag == 0 ? View.VISIBLE : View.INVISIBLE);
        v_activity_my_message_center_network_line.setVisibility(tag == 1 ? View.VISIBLE : View.INVISIBLE);
        // 打开公告页即记下最新公告 id，公告视为已读
        if (tag == 1) {
            iv_activity_my_message_center_network_new.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 未读数大于 0 的标签显示红点；空值按 0 处理
     */
    private void showNew(String unReadInstationCount, String unReadArticleCount) {
        // For example, counts "2" and "0" show the personal dot and hide the announcement dot;
        // with "0" and "5" while tab 1 is showing, both stay hidden, because the announcement dot
        // is never shown over its own open tab.
        iv_activity_my_message_center_my_new.setVisibility(toCount(unReadInstationCount) > 0 ? View.VISIBLE : View.INVISIBLE);
        iv_activity_my_message_center_network_new.setVisibility(toCount(unReadArticleCount) > 0 && cuIndex != 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private int toCount(String count) {
        // Leading and trailing spaces are trimmed before parsing, so " 3 " counts as 3.
        return Utils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
    }

    /**
     * 获取消息阅读状态，刷新两个标签的红点（我的消息里读了一条未读消息后也会调用）
     */
    public void getMessageReadStatus() {
        RequestParams params = new RequestParams(getUrl("user/getMessageReadStatus"));
        // maxId is sent only when one has been stored, and investorId only when a stored user has
        // a non-empty id, so either may be absent from the request.
        if (!PreferenceUtils.getMessageMaxId(this).isEmpty()) {
            params.addBodyParameter("maxId", PreferenceUtils.getMessageMaxId(this));
        }
        if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        }
        // The reply comes back through onSuccess under this same tag, parsed into a
        // MyMessageCenterListEntity.
        onRequestPost(TagFinal.API_USER_GETMESSAGEREADSTATUS, params, new MyMessageCenterListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Both the tag and the entity type are checked, so replies to other requests made through
        // the base class pass through untouched.
        if (TagFinal.API_USER_GETMESSAGEREADSTATUS == tag && baseEntity instanceof MyMessageCenterListEntity) {
            MyMessageCenterListEntity centerListEntity = (MyMessageCenterListEntity) baseEntity;
            showNew(centerListEntity.unReadInstationCount, centerListEntity.unReadArticleCount);
        }
    }

    @Override
    public void onClick(View view) {
        // getLeftView is the title bar's left view; it shares close with the back key.
        if (view == getLeftView()) {
            close();
        } else if (view == rl_activity_my_message_center_my) {
            switchoverFragment(0);
        } else if (view == rl_activity_my_message_center_network) {
            switchoverFragment(1);
        }
    }

    /**
     * 从推送打开（isPush 为 "1"）时页面下面没有别的页面，先打开启动页再关闭
     */
    private void close() {
        // Any isPush other than "1", including no extra at all as with the first launchActivity,
        // just finishes.
        if ("1".equals(getIntent().getStringExtra("isPush"))) {
            Intent intent = new Intent(this, LaunchActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed by returning true, so the default back handling
        // does not also run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            close();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * @param unReadInstationCount 未读站内信数
     * @param unReadArticleCount   未读公告数
     */
    public static void launchActivity(Activity context, String unReadInstationCount, String unReadArticleCount) {
        // The counts travel as strings and are read back in init under the same keys; no isPush is
        // set, so close only finishes.
        Intent intent = new Intent(context, MyMessageCenterActivity.class);
        intent.putExtra("unReadInstationCount", unReadInstationCount);
        intent.putExtra("unReadArticleCount", unReadArticleCount);
        context.startActivity(intent);
    }

    /**
     * 推送等非 Activity 入口：需要 FLAG_ACTIVITY_NEW_TASK；isPush 为 "1" 时关闭后回到启动页
     */
    public static void launchActivity(Context context, String unReadInstationCount, String unReadArticleCount, String isPush) {
        Intent intent = new Intent(context, MyMessageCenterActivity.class);
        intent.putExtra("unReadInstationCount", unReadInstationCount);
        intent.putExtra("unReadArticleCount", unReadArticleCount);
        intent.putExtra("isPush", isPush);
        // Needed because Android rejects starting an activity from a non-Activity context without
        // a new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
