/*
 * Shows the sign-in achievement screen: sign-in counts, medal progress and a grid of medals. init
 * binds the grid to a list, then asks the server for the stored user's medal info. A successful
 * reply appends the medals, fills both counter lines, and sets a grid click handler that opens the
 * medal details with the whole reply and the tapped position. The share icon in the title bar logs
 * the same event id to two analytics channels and opens the share screen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.adapter.MyMedalAdapter;
import callalin.navelorange.personalcenter.entity.MyMedalEntity;
import callalin.navelorange.personalcenter.entity.MyMedalListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;

/**
 * 类说明:我的勋章
 */

public class MyMedalActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_medal);
        setTitleName("签到成就");
        // onClick identifies this right-hand title view through getRightView.
        setTitleRight(R.drawable.icon_share);
        initViews();
        initData();
    }

    private void initData() {
        // Posts only the stored user's id. The reply is parsed into MyMedalListEntity and comes
        // back under the medal tag.
        RequestParams requestParams = new RequestParams(getUrl("award/getMedalInfo"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(MyMedalActivity.this).id);
        onRequestPost(TagFinal.API_AWARD_GETMEDALINFO, requestParams, new MyMedalListEntity());
    }

    @Override
    public void onSuccess(BaseEntity msgEntity, int tag) {
        super.onSuccess(msgEntity, tag);
        // Both the tag and the parsed type must match before anything is read from the reply.
        if (TagFinal.API_AWARD_GETMEDALINFO == tag && msgEntity instanceof MyMedalListEntity) {
            // Declared final so the click listener below can capture it and pass it to the details
            // screen.
            final MyMedalListEntity baseEntity = (MyMedalListEntity) msgEntity;
            // Appends to the list that mMyMedalAdapter reads, so notifyDataSetChanged below
            // redraws the grid.
            mEntities.addAll(((MyMedalListEntity) msgEntity).mEntities);
            // With signNum 10 and continuousSignNum 3, this reads "已累计签到10天,连续签到3天".
            tv_my_medal_signlnday.setText("已累计签到" + ((MyMedalListEntity) msgEntity).signNum + "天,连续签到" + ((MyMedalListEntity) msgEntity).continuousSignNum + "天");
            // With ownMedalNum 3 and totalMedalNum 12, this reads "成就完成3/12".
            tv_my_medal_prodess.setText("成就完成" + ((MyMedalListEntity) msgEntity).ownMedalNum + "/" + ((MyMedalListEntity) msgEntity).totalMedalNum);
            mMyMedalAdapter.notifyDataSetChanged();
            // Set only after a reply arrives, so taps before then do nothing. The details screen
            // receives the full reply and the position, not an entry from mEntities.
            gv_my_medal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MedalDetailsActivity.launchActivity(MyMedalActivity.this,baseEntity,position);
                }
            });
        }
    }

    @Override
    protected void initViews() {
        tv_my_medal_signlnday = (TextView) findViewById(R.id.tv_my_medal_signlnday);
        tv_my_medal_prodess = (TextView) findViewById(R.id.tv_my_medal_prodess);
        gv_my_medal = (GridView) findViewById(R.id.gv_my_medal);
        // ColorDrawable(0) is a fully transparent color, which removes the grid's tap highlight.
        gv_my_medal.setSelector(new ColorDrawable(0));
        mMyMedalAdapter = new MyMedalAdapter(MyMedalActivity.this, mEntities);
        gv_my_medal.setAdapter(mMyMedalAdapter);
    }

    private TextView tv_my_medal_signlnday;
    private TextView tv_my_medal_prodess;
    private GridView gv_my_medal;
    private MyMedalAdapter mMyMedalAdapter;
    private List<MyMedalEntity> mEntities = new ArrayList<>();

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyMedalActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getRightView()) {
            // The same event id goes to Umeng's MobclickAgent and to StatisticsUtils before the
            // share screen opens.
            MobclickAgent.onEvent(this, "share_entrance_medal");
            StatisticsUtils.getInstance().addSpoor("2", "share_entrance_medal");
            ShareSignInActivity.launchActivity(this);
        }
    }
}
