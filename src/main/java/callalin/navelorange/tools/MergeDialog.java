package callalin.navelorange.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageSiteaActivity;
import callalin.navelorange.personalcenter.entity.AwardEntity;

/**
 * Implements View.OnClickListener itself, so every button of every dialog it builds routes into
 * the one onClick below. The view fields exist mainly so that onClick can recognise the tapped
 * view by reference.
 */
public class MergeDialog implements View.OnClickListener{

    //合并
    private TextView tv_dialog_merge_cancel, tv_dialog_merge_sure;
    //合并成功关闭
    private ImageView iv_dialog_merge_success_canel;
    //积分兑换关闭/确认
    private TextView tv_dialog_seckill_integral_close, tv_dialog_seckill_affirm;
    //兑换所需积分
    private TextView tv_dialog_seckill_integral_integral;
    //自己的积分
    private TextView tv_dialog_seckill_accountIntegral;
    //自己的增减器
    private AddSubView add_sub_view;
    //签到
    private TextView sign_in_success_close_icon;
    //知道了
    private TextView tv_opinion_true;
    //签到(补签)
    private Button tv_dialog_fillcheck_signin_qd;
    //互投
    private ImageView tv_dialog_bbin_close;
    //红包关闭
    private ImageView tv_dialog_red_packet_close;

    /*******************体验金转换*****************************/
    //体验金-合并
    private TextView tv_dialog_experience_merge_cancel, tv_dialog_experience_merge_affirm;
    //体验金-合并成功
    private TextView tv_dialog_experience_merge_close_success;
    /*******************体验金转换*****************************/


    //兑换所需积分
    private String integral_dialog = "0";
    //账户积分数量
    private String accountIntegral_dialog = "0";

    //收货地址
    private String receivingAddresss = "";

    /**
     * Frame animation taken from the background of the merge-success or sign-in layout once it has
     * started. The merge-success close branch stops it before dismissing; a later show call that
     * starts another animation replaces this reference.
     */
    private AnimationDrawable animationDrawable;
    //合并布局
    private LinearLayout dialog_merge;
    //背景
    private LinearLayout ll_merge_bg;
    //签到成功
    private LinearLayout ll_singn_in_success_bg;

    /**
     * Replaced by every show method. Each dismiss in onClick acts on this reference, so it closes
     * the dialog created most recently, whichever button was tapped.
     */
    private Dialog dialog;
    private BaseActivity mActivity;
    /**
     * Callback for dialogs that only report yes or no. It is set by every show method except
     * showSeckillOrderPopupWindow and showFillCheckPopupWindowHint, so it keeps whatever an
     * earlier dialog left in it.
     */
    private OnHintDialogListening listening;
    /**
     * Callback for the two dialogs that also pass back a string: the points-exchange order and the
     * make-up sign-in prompt.
     */
    private OnAffirmDialogListening affirmDialogListening;
    /**
     * Merge-success container whose background is swapped for the merge animation drawable before
     * it starts.
     */
    private RelativeLayout rl_dialog_merge_bg;


    /**
     * The activity is the context for inflating layouts, creating dialogs and showing toasts. It
     * is also finished when the merge-success close icon is tapped.
     */
    public MergeDialog(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * @param source         体验金来源
     * @param money          体验金金额
     * @param data           体验金过期时间
     * @param isShowCancel
     * @param dialogListening
     */
    public void showExperienceMergePopupWindow(String source, String money,
                                               String data, boolean isShowCancel, OnHintDialogListening dialogListening) {
        // The experience-money merge confirmation offers cancel and affirm buttons, which report
        // false and true in onClick. The same is done for the regular merge dialog, but with
        // different view fields.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_experience_merge, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        // Zero decor padding plus width MATCH_PARENT and height WRAP_CONTENT make the dialog
        // window span the screen width while staying as tall as its content.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        TextView tv_dialog_experience_merge_money = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_money);
        TextView tv_dialog_experience_merge_data = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_data);
        TextView tv_dialog_experience_merge_source = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_source);
        tv_dialog_experience_merge_cancel = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_cancel);
        tv_dialog_experience_merge_affirm = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_affirm);
        tv_dialog_experience_merge_cancel.setOnClickListener(this);
        tv_dialog_experience_merge_affirm.setOnClickListener(this);
        tv_dialog_experience_merge_money.setText(money);
        tv_dialog_experience_merge_source.setText(source);
        // Passes the yyyy-MM-dd pattern and the raw expiry value to Utils.doDateFormatt and puts
        // the validity label in front of the result.
        tv_dialog_experience_merge_data.setText("有效期至"+ Utils.doDateFormatt("yyyy-MM-dd",data));
    }

    /**
     * @param source         体验金来源
     * @param money          体验金金额
     * @param data           体验金过期时间
     * @param isShowCancel
     * @param dialogListening
     */
    public void showExperienceMergeSuccessPopupWindow(String source, String money,
                                                      String data, boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Success screen for the experience-money merge: the same three fields as the
        // confirmation, with a single close view whose tap reports true.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_experience_merge_success, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        TextView tv_dialog_experience_merge_money_success = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_money_success);
        TextView tv_dialog_experience_merge_source_success = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_source_success);
        TextView tv_dialog_experience_merge_data_success = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_data_success);
        tv_dialog_experience_merge_close_success = (TextView) layout.findViewById(R.id.tv_dialog_experience_merge_close_success);
        tv_dialog_experience_merge_close_success.setOnClickListener(this);
        tv_dialog_experience_merge_money_success.setText(money);
        tv_dialog_experience_merge_source_success.setText(source);
        tv_dialog_experience_merge_data_success.setText("有效期至"+ Utils.doDateFormatt("yyyy-MM-dd",data));
    }


    /**
     * @param interest
     * @param invest_money
     * @param product_deadline
     * @param data
     * @param isShowCancel
     * @param dialogListening
     */
    public void showMergePopupWindow(String interest, String invest_money,
                                     String product_deadline, String createTime, String data, int minAmountCondition, boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Merge confirmation. The cancel and sure views replace the fields of any earlier merge
        // dialog. Unlike most other show methods, this one leaves the window attributes alone, so
        // the dialog keeps the size its style and layout give it.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_merge, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        TextView tv_dialog_merge_invest_money = (TextView) layout.findViewById(R.id.tv_dialog_merge_invest_money);
        TextView tv_dialog_merge_product_deadline = (TextView) layout.findViewById(R.id.tv_dialog_merge_product_deadline);
        TextView tv_dialog_merge_expiry_data = (TextView) layout.findViewById(R.id.tv_dialog_merge_expiry_data);
        TextView tv_dialog_merge_expiry_createTime_data = (TextView) layout.findViewById(R.id.tv_dialog_merge_expiry_createTime_data);
        TextView tv_dialog_merge_product_minamount = (TextView) layout.findViewById(R.id.tv_dialog_merge_product_minamount);
        TextView tv_dialog_merge_interest = (TextView) layout.findViewById(R.id.tv_dialog_merge_interest);
        tv_dialog_merge_cancel = (TextView) layout.findViewById(R.id.tv_dialog_merge_cancel);
        tv_dialog_merge_sure = (TextView) layout.findViewById(R.id.tv_dialog_merge_sure);
        // Stored because a tap on sure hides this container in onClick, whether or not a listener
        // is present.
        dialog_merge = (LinearLayout) layout.findViewById(R.id.dialog_merge);
        ll_merge_bg = (LinearLayout) layout.findViewById(R.id.ll_merge_bg);
        tv_dialog_merge_cancel.setOnClickListener(this);
        tv_dialog_merge_sure.setOnClickListener(this);
        tv_dialog_merge_invest_money.setText(invest_money);
        tv_dialog_merge_product_deadline.setText(product_deadline);
        tv_dialog_merge_expiry_data.setText(data);
        tv_dialog_merge_expiry_createTime_data.setText(createTime);
        tv_dialog_merge_interest.setText(interest);
        // A condition of 0 leaves the minimum-amount view as the layout declares it. Any other
        // value makes it visible; for example, 100 produces "最低出借金额100元".
        if (minAmountCondition != 0){
            tv_dialog_merge_product_minamount.setVisibility(View.VISIBLE);
            tv_dialog_merge_product_minamount.setText("最低出借金额"+minAmountCondition+"元");
        }
    }


    /**
     * @param interest
     * @param invest_money
     * @param product_deadline
     * @param data
     * @param isShowCancel
     * @param dialogListening
     */
    public void showMergePopupWindowSuccess(String interest, String invest_money,
                                            String product_deadline, String createTime, String data,int minAmountCondition, boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Merge-success screen. It shows the same figures as the confirmation over a looping frame
        // animation, and only its close icon is wired to onClick.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_merge_success, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        TextView tv_dialog_merge_invest_money_bg = (TextView) layout.findViewById(R.id.tv_dialog_merge_invest_money_bg);
        TextView tv_dialog_merge_product_deadline_bg = (TextView) layout.findViewById(R.id.tv_dialog_merge_product_deadline_bg);
        TextView tv_dialog_merge_expiry_data_bg = (TextView) layout.findViewById(R.id.tv_dialog_merge_expiry_data_bg);
        TextView tv_dialog_merge_expiry_createTime_bg = (TextView) layout.findViewById(R.id.tv_dialog_merge_expiry_createTime_bg);
        TextView tv_dialog_merge_interest_bg = (TextView) layout.findViewById(R.id.tv_dialog_merge_interest_bg);
        TextView tv_dialog_merge_product_minamount_bg = (TextView) layout.findViewById(R.id.tv_dialog_merge_product_minamount_bg);
        tv_dialog_merge_cancel = (TextView) layout.findViewById(R.id.tv_dialog_merge_cancel);
        tv_dialog_merge_sure = (TextView) layout.findViewById(R.id.tv_dialog_merge_sure);
        ll_merge_bg = (LinearLayout) layout.findViewById(R.id.ll_merge_bg);
        rl_dialog_merge_bg = (RelativeLayout) layout.findViewById(R.id.rl_dialog_merge_bg);
        iv_dialog_merge_success_canel = (ImageView) layout.findViewById(R.id.iv_dialog_merge_success_canel);
        // The animation must be set as the background first so that getBackground returns it as an
        // AnimationDrawable to start. The close branch of onClick later stops it through the
        // shared animationDrawable field.
        rl_dialog_merge_bg.setBackgroundResource(R.drawable.merge_anim);
        animationDrawable = (AnimationDrawable) rl_dialog_merge_bg.getBackground();
        animationDrawable.start();
        iv_dialog_merge_success_canel.setOnClickListener(this);
        tv_dialog_merge_invest_money_bg.setText(invest_money);
        tv_dialog_merge_product_deadline_bg.setText(product_deadline);
        tv_dialog_merge_expiry_data_bg.setText(data);
        tv_dialog_merge_expiry_createTime_bg.setText(createTime);
        tv_dialog_merge_interest_bg.setText(interest);
        if (minAmountCondition != 0){
            tv_dialog_merge_product_minamount_bg.setVisibility(View.VISIBLE);
            // Same minimum-amount rule as the confirmation: a non-zero condition such as 50 shows
            // "最低出借金额50元".
            tv_dialog_merge_product_minamount_bg.setText("最低出借金额"+minAmountCondition+"元");
        }
    }

    public void showSigninPopupWindowSuccess(List<AwardEntity> awardEntities,boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Sign-in success dialog. It plays the sign-in animation and turns the award list into one
        // line of reward text.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_signin, null);
        // Looked up straight after inflation and before the dialog exists, because it is only
        // needed once the dialog is shown, to host the animation background.
        ll_singn_in_success_bg = (LinearLayout) layout.findViewById(R.id.ll_singn_in_success_bg);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        ll_singn_in_success_bg.setBackgroundResource(R.drawable.signln_anim);
        animationDrawable = (AnimationDrawable) ll_singn_in_success_bg.getBackground();
        animationDrawable.start();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        TextView tv_singn_in_success_integral = (TextView) layout.findViewById(R.id.tv_singn_in_success_integral);
        sign_in_success_close_icon = (TextView) layout.findViewById(R.id.sign_in_success_close_icon);
        sign_in_success_close_icon.setOnClickListener(this);
        String content = "";
        // Builds the text by going through the awards in order and skipping null entries. Each
        // awardType from "1" to "5" picks a unit suffix for its amount. For example, a type "1"
        // award with amount 5 followed by a type "4" award with amount 10 gives
        // "签到成功奖励5元现金券+10积分". An unrecognised type adds an empty piece, and an empty list leaves
        // the text empty.
        for (AwardEntity awardEntitie : awardEntities) {
            if (awardEntitie != null){
                String type = "";
                if ("1".equals(awardEntitie.awardType)){
                    type = awardEntitie.amount + "元现金券";
                }else if ("2".equals(awardEntitie.awardType)){
                    type = awardEntitie.amount + "%加息券";
                }else if ("3".equals(awardEntitie.awardType)){
                    type = awardEntitie.amount + "元现金";
                }else if ("4".equals(awardEntitie.awardType)){
                    type = awardEntitie.amount + "积分";
                }else if ("5".equals(awardEntitie.awardType)){
                    type = awardEntitie.amount + "元体验金";
                }
                // Utils.isEmpty on the text built so far decides whether this is the first piece,
                // which carries the sign-in prefix, or a later one joined with "+".
                if (Utils.isEmpty(content)){
                    content = "签到成功奖励" + type;
                }else {
                    content = content + "+" + type;
                }
            }
        }
        tv_singn_in_success_integral.setText(content);
    }

    /**
     * 互投弹框
     * @param content
     * @param title
     * @param award 奖励
     * @param isShowCancel
     * @param dialogListening
     */
    public void showBbinPopupWindow(String content, String title, String award, boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Award dialog with a single close image, whose tap reports true. The title appears on its
        // own and inside the congratulation line.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_bbin, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        TextView tv_dialog_bbin_money = (TextView) layout.findViewById(R.id.tv_dialog_bbin_money);
        TextView tv_dialog_bbin_content = (TextView) layout.findViewById(R.id.tv_dialog_bbin_content);
        TextView tv_dialog_bbin_title = (TextView) layout.findViewById(R.id.tv_dialog_bbin_title);
        TextView tv_dialog_bbin_award_title = (TextView) layout.findViewById(R.id.tv_dialog_bbin_award_title);
        tv_dialog_bbin_close = (ImageView) layout.findViewById(R.id.tv_dialog_bbin_close);
        tv_dialog_bbin_close.setOnClickListener(this);
        tv_dialog_bbin_money.setText(award);
        tv_dialog_bbin_content.setText(content);
        tv_dialog_bbin_title.setText(title);
        // For example, a title of X yields "恭喜您获得X!".
        tv_dialog_bbin_award_title.setText("恭喜您获得"+title+"!");
    }


    /**
     *
     * @param content
     * @param award 奖励
     * @param isShowCancel
     * @param dialogListening
     */
    public void showRedPacketPopupWindow(String content,  String award, boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Award dialog showing an award amount and a content line; its close image reports true.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_red_ppacket, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        TextView tv_dialog_red_packet_award = (TextView) layout.findViewById(R.id.tv_dialog_red_packet_award);
        TextView tv_dialog_red_packet_content = (TextView) layout.findViewById(R.id.tv_dialog_red_packet_content);
        tv_dialog_red_packet_close = (ImageView) layout.findViewById(R.id.tv_dialog_red_packet_close);
        tv_dialog_red_packet_close.setOnClickListener(this);
        tv_dialog_red_packet_award.setText(award);
        tv_dialog_red_packet_content.setText(content);
    }


    /**
     * Feedback acknowledgment. Its content is sized WRAP_CONTENT in both directions, and no window
     * attributes are changed, so the dialog stays as small as its layout.
     */
    public void showOpinionPopupWindowSuccess(boolean isShowCancel, OnHintDialogListening dialogListening) {
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_opinion, null);
        // Reuses the sign-in background field for this layout's container; nothing in this method
        // starts an animation on it.
        ll_singn_in_success_bg = (LinearLayout) layout.findViewById(R.id.ll_singn_in_success_bg);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        tv_opinion_true = (TextView) layout.findViewById(R.id.tv_opinion_true);
        tv_opinion_true.setOnClickListener(this);
    }


    /**
     * 积分兑换
     * @param receivingAddress
     * @param name
     * @param number
     * @param integral
     * @param accountIntegral
     * @param isShowCancel
     * @param dialogListening
     */
    public void showSeckillOrderPopupWindow(String receivingAddress, String name, String number,String integral,String accountIntegral,
                                            boolean isShowCancel, OnAffirmDialogListening dialogListening) {
        // Points-exchange order dialog. It keeps the unit price, the account balance and the
        // delivery address in fields that the affirm branch of onClick checks later, and wires a
        // quantity stepper to the Handler that redraws the total.
        affirmDialogListening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_seckill_integral, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        // Both width and height are MATCH_PARENT here, so this dialog's window fills the screen,
        // unlike the wrap-height dialogs.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        assert layout != null;
        // Calls StatisticsUtils.addSpoor with these two fixed strings each time the exchange
        // dialog opens.
        StatisticsUtils.getInstance().addSpoor("2","convertibility_good");
        TextView tv_dialog_seckill_integral_name = (TextView) layout.findViewById(R.id.tv_dialog_seckill_integral_name);
        tv_dialog_seckill_integral_integral = (TextView) layout.findViewById(R.id.tv_dialog_seckill_integral_integral);
        tv_dialog_seckill_accountIntegral = (TextView) layout.findViewById(R.id.tv_dialog_seckill_accountIntegral);
        add_sub_view = (AddSubView) layout.findViewById(R.id.add_sub_view);
        dialog_integral = (LinearLayout) layout.findViewById(R.id.dialog_integral);
        tv_dialog_seckill_integral_close = (TextView) layout.findViewById(R.id.tv_dialog_seckill_integral_close);
        tv_dialog_seckill_affirm = (TextView) layout.findViewById(R.id.tv_dialog_seckill_affirm);
        tv_dialog_seckill_integral_close.setOnClickListener(this);
        tv_dialog_seckill_affirm.setOnClickListener(this);
        tv_dialog_seckill_integral_integral.setText(integral);
        // Unit price of one item, as text. The Handler multiplies it by num to redraw the total,
        // and the affirm check multiplies it by num to compare with the balance.
        integrals = integral;
        // A new quantity control starts at 1, whatever an earlier exchange dialog left in num.
        num = 1;
        // The number argument must be integer text, because Integer.parseInt throws on anything
        // else. It caps how high the stepper can go.
        add_sub_view.setMaxValue(Integer.parseInt(number));
        // Each stepper change stores the new quantity before posting message 1, so the Handler
        // reads the updated num when it recomputes the total.
        add_sub_view.setOnAddSubClickListener(new AddSubView.OnAddSubClickListener() {
            @Override
            public void onNumberChange(int value) {
                num = value;
                handler.sendEmptyMessage(1);
            }
        });
        // Kept for the affirm tap: a non-empty address lets the exchange go ahead, while an empty
        // one opens the address screen instead.
        receivingAddresss = receivingAddress;
        tv_dialog_seckill_integral_name.setText(name);
        tv_dialog_seckill_accountIntegral.setText(accountIntegral);
        // Balance compared against price times quantity when affirm is tapped; it must parse as a
        // float at that point.
        accountIntegral_dialog = accountIntegral;
        integral_dialog = integral;
    }

    public void showIntegralNewGuide(boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Full-screen guide overlay. The content is sized to the display's width and height
        // through setContentView, and a tap on the guide image closes it only when a listener was
        // passed; the listener itself is not called.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_integral_new_guide, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(layout,layoutParams);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        iv_integral_new_guide = (ImageView) layout.findViewById(R.id.iv_integral_new_guide);
        iv_integral_new_guide.setOnClickListener(this);
    }

    public void showSignlnNewGuide(boolean isShowCancel, OnHintDialogListening dialogListening) {
        // Same full-screen guide pattern; the tap target is a RelativeLayout, and a non-null
        // listener is again required before the tap dismisses.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_signln_new_guide, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(layout,layoutParams);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        tv_new_guide_bt_signln = (RelativeLayout) layout.findViewById(R.id.tv_new_guide_bt_signln);
        tv_new_guide_bt_signln.setOnClickListener(this);
    }

    public void showExperienceNewGuide(OnHintDialogListening dialogListening) {
        // Full-screen experience-money guide; tapping its confirm container dismisses the dialog
        // when a listener is set.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_experience_new_guide, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(layout,layoutParams);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        tv_experience_new_guide_sure = (LinearLayout) layout.findViewById(R.id.tv_experience_new_guide_sure);
        tv_experience_new_guide_sure.setOnClickListener(this);
    }

    public void showWechatNewGuide(OnHintDialogListening dialogListening) {
        // Full-screen guide whose whole root layout is the tap target, so a touch anywhere on it
        // closes the dialog if a listener was passed.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_we_chat_guide, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(layout,layoutParams);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        rl_we_chat_guide = (RelativeLayout) layout.findViewById(R.id.rl_we_chat_guide);
        rl_we_chat_guide.setOnClickListener(this);
    }

    public void showCouponNewGuide(OnHintDialogListening dialogListening) {
        // Full-screen coupon guide with the same root-layout tap behaviour as the guide above.
        this.listening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_coupon_guide, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(layout,layoutParams);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        rl_activity_my_coupon_guide = (RelativeLayout) layout.findViewById(R.id.rl_activity_my_coupon_guide);
        rl_activity_my_coupon_guide.setOnClickListener(this);
    }

    public void showFillCheckPopupWindowHint(String success_integral, OnAffirmDialogListening dialogListening) {
        // Make-up sign-in prompt. Its close view is stored in the exchange dialog's close field,
        // so a tap on it runs that branch of onClick: it reports false with a null string and
        // resets integrals and num. The sign-in button reports true with "0".
        affirmDialogListening = dialogListening;
        View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_fillcheck_signin, null);
        TextView tv_dialog_fillcheck_signin_integral = (TextView) layout.findViewById(R.id.tv_dialog_fillcheck_signin_integral);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
        dialog.setCancelable(false); // false击空白不能隐藏
        dialog.show();
        assert layout != null;
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Sharing this field is what routes the close tap to the exchange-close branch; it also
        // replaces any exchange dialog's close view held here.
        tv_dialog_seckill_integral_close = (TextView) layout.findViewById(R.id.tv_dialog_fillcheck_signin_close);
        tv_dialog_fillcheck_signin_qd = (Button) layout.findViewById(R.id.tv_dialog_fillcheck_signin_qd);
        tv_dialog_seckill_integral_close.setOnClickListener(this);
        tv_dialog_fillcheck_signin_qd.setOnClickListener(this);
        tv_dialog_fillcheck_signin_integral.setText(success_integral);
    }

    /**
     * 两个按钮的监听，确定和取消
     */
    public interface OnHintDialogListening {
        /**
         * isOk is true for confirm and close-after-success taps and false for cancel taps. The
         * guide overlays never call it.
         */
        void onHint(boolean isOk);
    }

    public interface OnAffirmDialogListening {
        /**
         * The string is null when the exchange is closed, "0" when points fall short or the
         * make-up sign-in is confirmed, and a space followed by the quantity, such as " 3", on a
         * successful exchange.
         */
        void onHint(boolean isOk,String integral);
    }


    /************************************************************/
    //积分商城
    private LinearLayout dialog_integral;
    //奖品花费的积分
    private String integrals = "0";
    /**
     * Quantity chosen on the stepper. It starts at 1 and is reset to 1 by the exchange close
     * branch and after a points shortfall.
     */
    private int num = 1;
    /**
     * Tap targets of the guide overlays; onClick compares against these to dismiss the matching
     * overlay.
     */
    private RelativeLayout rl_we_chat_guide,rl_activity_my_coupon_guide,tv_new_guide_bt_signln;
    private ImageView iv_integral_new_guide;
    private LinearLayout tv_experience_new_guide_sure;
    /**
     * This Handler is created with the instance, so it runs on the looper of the thread that
     * constructs MergeDialog. Message 1 redraws the exchange total from integrals times num.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (1 == msg.what) {
                // Text made only of optional sign and digits is multiplied as an int, for example
                // "50" with num 3 gives "150". Anything else goes through Float, for example
                // "12.5" with num 2 gives "25.0".
                if (integrals.matches("[-+]?[0-9]*")){
                    tv_dialog_seckill_integral_integral.setText((Integer.parseInt(integrals) * num)+"");
                }else {
                    tv_dialog_seckill_integral_integral.setText((Float.parseFloat(integrals) * num)+"");
                }

            }
        }
    };
    @Override
    public void onClick(View view) {
        // Because views are matched by reference, only a view stored in a field by the current or
        // an earlier show call can match. Untouched fields are null and never equal the tapped
        // view.
        if (view == tv_dialog_merge_cancel) {
            // The visibility check means taps are only acted on while the button is showing.
            if (view.getVisibility() == View.VISIBLE) {
                if (listening != null) {
                    listening.onHint(false);
                }
                dialog.dismiss();
            }
        }else if (view == tv_dialog_merge_sure) {
            // With a listener, sure reports true and dismisses. Either way, the merge container is
            // then made invisible.
            if (view.getVisibility() == View.VISIBLE) {
                if (listening != null) {
                    listening.onHint(true);
                    dialog.dismiss();
                }
                dialog_merge.setVisibility(View.INVISIBLE);
            }
        } else if (view == iv_dialog_merge_success_canel){
            // Closing the merge-success screen reports false, finishes the host activity, stops
            // the frame animation and then dismisses the dialog.
            if (listening != null) {
                listening.onHint(false);
            }
            mActivity.finish();
            animationDrawable.stop();
            dialog.dismiss();
        } else if (view == tv_experience_new_guide_sure){
            // The guide overlays close only when a listener was given at show time, and none of
            // them invokes it.
            if (listening != null) {
                dialog.dismiss();
            }
        } else if(view == rl_we_chat_guide){
            if (listening != null) {
                dialog.dismiss();
            }
        } else if(view == rl_activity_my_coupon_guide){
            if (listening != null) {
                dialog.dismiss();
            }
        }else if(view == iv_integral_new_guide){
            if (listening != null) {
                dialog.dismiss();
            }
        } else if(view == tv_new_guide_bt_signln){
            if (listening != null) {
                dialog.dismiss();
            }
        } else if (view == tv_dialog_seckill_integral_close) {
            // Reached both by the exchange dialog's close and by the make-up sign-in close, since
            // they share this field. Resetting integrals and num keeps a stale price or quantity
            // from carrying into the next exchange.
            if (affirmDialogListening != null) {
                affirmDialogListening.onHint(false,null);
            }
            integrals = "0";
            num = 1;
            dialog.dismiss();

        } else if (view == tv_dialog_seckill_affirm) {
            // Nothing here runs, including the dismiss, unless an affirm callback was set by the
            // show method.
            if (affirmDialogListening != null) {
                // A non-empty address, which includes "-1", leads to the points check; an empty
                // address sends the user to MyUserManageSiteaActivity instead.
                if ("-1".equals(this.receivingAddresss) || !this.receivingAddresss.isEmpty()){
                    // Example: price "100", num 3 and balance "250" give 300 > 250, so the
                    // callback gets false with "0", num goes back to 1 and a shortfall toast
                    // appears. With a balance of "300", it gets true with " 3" instead.
                    if ((Float.parseFloat(integrals) * num) > (Float.parseFloat(accountIntegral_dialog))){
                        affirmDialogListening.onHint(false,"0");
                        num = 1;
                        Toast.makeText(mActivity,"积分不足",Toast.LENGTH_SHORT).show();
                    } else {
                        affirmDialogListening.onHint(true," "+num);
                    }
                    // After either outcome the stored price and account figures return to "0", so
                    // a later affirm tap cannot reuse them.
                    integrals = "0";
                    integral_dialog = "0";
                    accountIntegral_dialog = "0";
                } else {
                    MyUserManageSiteaActivity.launchActivity(mActivity);
                }
                // Dismisses in all three cases: a successful exchange, a shortfall, or a jump to
                // the address screen.
                dialog.dismiss();
            }
        } else if (view == sign_in_success_close_icon){
            // Sign-in success close reports true before dismissing.
            if (listening != null) {
                listening.onHint(true);
            }
            dialog.dismiss();
        } else if (view == tv_opinion_true){
            if (listening != null) {
                listening.onHint(true);
            }
            dialog.dismiss();
        } else if (view == tv_dialog_fillcheck_signin_qd){
            if (affirmDialogListening != null) {
                affirmDialogListening.onHint(true,"0");
            }
            dialog.dismiss();
        } else if (view == tv_dialog_bbin_close){
            if (listening != null) {
                listening.onHint(true);
            }
            dialog.dismiss();
        } else if (view == tv_dialog_red_packet_close){
            if (listening != null) {
                listening.onHint(true);
            }
            dialog.dismiss();
        } else if (view == tv_dialog_experience_merge_cancel){
            if (listening != null) {
                listening.onHint(false);
            }
            dialog.dismiss();
        } else if (view == tv_dialog_experience_merge_affirm){
            if (listening != null) {
                listening.onHint(true);
            }
            dialog.dismiss();
        } else if (view == tv_dialog_experience_merge_close_success){
            if (listening != null) {
                listening.onHint(true);
            }
            dialog.dismiss();
        }
    }
}
