/*
 * Shows the details of one medal from a list passed in the launching intent, with left and right
 * arrows to step through that list. launchActivity packs the start index and, only when the list
 * is non-empty, the serialized list. init reads the index and calls setData, which reads the list
 * back from the intent on each call and fills the condition text, background, award marker and
 * award summary. The shared state is mIndex and mEntities: onClick moves mIndex by one, calls
 * setData again and then fixes which arrows are visible.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.AwardEntity;
import callalin.navelorange.personalcenter.entity.MyMedalEntity;
import callalin.navelorange.personalcenter.entity.MyMedalListEntity;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

public class MedalDetailsActivity extends BaseActivity {
    private ImageView iv_close;
    /**
     * Null until setData finds the list extra; it stays null if launchActivity left the list out.
     */
    private List<MyMedalEntity> mEntities;
    /**
     * Position of the medal on screen, first taken from the "index" extra and then changed only by
     * the arrow taps.
     */
    private int mIndex;
    private TextView iv_medal_left;
    private TextView iv_medal_right;


    private TextView tv_num_centre;
    private TextView tv_text_centre;
    private TextView tv_text_content;
    private TextView tv_award;
    private TextView tv_award_text;
    private LinearLayout ll_medal_bg;

    private TextView tv_num_centre_unit;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_medal_details);
        hideTitle();
        initViews();
        // Defaults to 0 when the extra is absent, so the first medal is shown.
        mIndex = getIntent().getIntExtra("index", 0);
        setData(mIndex);
    }

    /**
     * Does nothing if the list extra is missing, which launchActivity causes when the list is
     * empty; mEntities then stays null, which the arrow taps in onClick allow for.
     */
    private void setData(int index) {
        if (getIntent().getSerializableExtra("myMedalListEntity") != null) {
            MyMedalListEntity myMedalListEntity = (MyMedalListEntity) getIntent().getSerializableExtra("myMedalListEntity");
            mEntities = myMedalListEntity.mEntities;
            // The index must be within the list, or get throws; nothing here clamps it.
            MyMedalEntity myMedalEntity = mEntities.get(index);

            // Uses mIndex rather than the index argument, which matches because every caller
            // passes mIndex. This only hides arrows and never shows them; because of the else-if,
            // index 0 never hides the right arrow here, and onClick hides it on a tap when there
            // is no next medal.
            if (mIndex == 0) {
                iv_medal_left.setVisibility(View.GONE);
            } else if (mIndex == mEntities.size() - 1) {
                iv_medal_right.setVisibility(View.GONE);
            }
            // Type "3" counts shares in 次, type "1" means consecutive days, and any other value,
            // including null, falls through to cumulative days.
            if ("3".equals(myMedalEntity.conditionType)) {
                tv_num_centre.setText(myMedalEntity.minConditionValue);
                tv_num_centre_unit.setText("次");
                tv_text_centre.setText("分享签到");
                tv_text_content.setText("在星河理财分享签到" + myMedalEntity.minConditionValue + "次(包含补签天数)");
            } else {
                tv_num_centre.setText(myMedalEntity.minConditionValue);
                tv_num_centre_unit.setText("天");
                if ("1".equals(myMedalEntity.conditionType)) {
                    tv_text_centre.setText("连续签到");
                    tv_text_content.setText("在星河理财连续签到" + myMedalEntity.minConditionValue + "天(包含补签天数)");
                } else {
                    tv_text_centre.setText("累计签到");
                    tv_text_content.setText("在星河理财累计签到" + myMedalEntity.minConditionValue + "天(包含补签天数)");
                }
            }
            // A non-null logAward picks the coloured background here and the "(已发放奖励)" marker
            // below; otherwise it picks the colourless background and an empty marker.
            if (myMedalEntity.logAward != null) {
                ll_medal_bg.setBackgroundResource(R.drawable.image_bigmedal_colour);
            } else {
                ll_medal_bg.setBackgroundResource(R.drawable.image_bigmedal_colourless);
            }
            if (myMedalEntity.logAward != null) {
                tv_award.setText("(已发放奖励)");
            } else {
                tv_award.setText("");
            }
            // Award parts are joined with "+", for example types "1" and "4" with amounts 10 and
            // 50 give "10元现金券+50积分". If the list is empty, the award text is cleared.
            if (!Utils.isEmpty(myMedalEntity.awardRuleDetails)) {
                String hint = "";
                for (int i = 0; i < myMedalEntity.awardRuleDetails.size(); i++) {
                    if (Utils.isEmpty(hint)) {
                        hint = gettype(myMedalEntity.awardRuleDetails.get(i));
                    } else {
                        hint = hint + "+" + gettype(myMedalEntity.awardRuleDetails.get(i));
                    }
                }
                tv_award_text.setText(hint);
            } else {
                tv_award_text.setText("");
            }
        }

    }

    /**
     * Maps awardType "1" to "5" to the amount followed by a unit, for example type "2" with amount
     * 5 gives "5%加息券"; any other type gives an empty string. equals is called on awardType, so it
     * must not be null.
     */
    private String gettype(AwardEntity awardEntity) {
        return awardEntity.awardType.equals("1") ? awardEntity.amount + "元现金券" :
                awardEntity.awardType.equals("2") ? awardEntity.amount + "%加息券" :
                        awardEntity.awardType.equals("3") ? awardEntity.amount + "元现金" :
                                awardEntity.awardType.equals("4") ? awardEntity.amount + "积分" :
                                        awardEntity.awardType.equals("5") ? awardEntity.amount + "元体验金" : "";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_close) {
            finish();
        } else if (view == iv_medal_left) {
            // Steps back only when a previous medal exists; at the first medal the tap just hides
            // the left arrow. Example: with 3 medals at index 2, a tap gives mIndex 1 and
            // setData(1), and then 1 < 2 shows the right arrow again.
            if (mIndex > 0) {
                mIndex = mIndex - 1;
                setData(mIndex);
            } else {
                iv_medal_left.setVisibility(View.GONE);
            }
            // setData never shows an arrow, so moving left must show the right arrow again; the
            // null check covers a launch without a list.
            if (mEntities != null && mIndex < mEntities.size() - 1) {
                iv_medal_right.setVisibility(View.VISIBLE);
            }
        } else if (view == iv_medal_right) {
            // The null check keeps a tap from failing when the list extra was missing; the right
            // arrow is then hidden.
            if (mEntities != null && mIndex < mEntities.size() - 1) {
                mIndex = mIndex + 1;
                setData(mIndex);
            } else {
                iv_medal_right.setVisibility(View.GONE);
            }
            // Moving right means there is now a previous medal, so the left arrow is shown again.
            if (mIndex > 0) {
                iv_medal_left.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        ImageView iv_new_medal_bar = (ImageView) findViewById(R.id.iv_new_medal_bar);
        // Sizes the top bar view to the status bar height.
        StatusBarSetting.setBarHeight(this, iv_new_medal_bar);
        iv_medal_left = (TextView) findViewById(R.id.iv_medal_left);
        iv_medal_right = (TextView) findViewById(R.id.iv_medal_right);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_medal_left.setOnClickListener(this);
        iv_medal_right.setOnClickListener(this);
        tv_num_centre = (TextView) findViewById(R.id.tv_num_centre);
        tv_text_centre = (TextView) findViewById(R.id.tv_text_centre);
        tv_text_content = (TextView) findViewById(R.id.tv_text_content);
        tv_award = (TextView) findViewById(R.id.tv_award);
        tv_award_text = (TextView) findViewById(R.id.tv_award_text);
        ll_medal_bg = (LinearLayout) findViewById(R.id.ll_medal_bg);
        tv_num_centre_unit = (TextView) findViewById(R.id.tv_num_centre_unit);
    }

    /**
     * The index is always put in the intent, but the list only when it has entries; setData then
     * shows nothing for an empty or missing list.
     */
    public static void launchActivity(Activity context, MyMedalListEntity myMedalListEntity, int index) {
        Intent intent = new Intent(context, MedalDetailsActivity.class);
        intent.putExtra("index", index);
        if (!Utils.isEmpty(myMedalListEntity.mEntities)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("myMedalListEntity", myMedalListEntity);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
