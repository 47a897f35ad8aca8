/*
 * Turns a tapped push notification into a screen launch. onReceive ignores the registration,
 * custom-message and notification-arrival broadcasts. It acts only on the notification-opened
 * action, whose extras string is parsed as JSON into a CarouselEntity. openActivity then routes on
 * that entity: a non-empty url opens the web screen, and otherwise objectType picks the target
 * screen. Several targets need a stored user with a non-empty id and fall back to LaunchActivity
 * with "open_home" when there is none. Most targets get an extra "1" (or "isPush") argument that
 * the similar routing in ADDialog leaves out.
 */
package callalin.navelorange.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.entity.CarouselEntity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageUpdateBankCardActivity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 自定义接收器
 */
public class JGPushReceiver extends BroadcastReceiver {

/**
 * Obtained from the system on the first onReceive call and kept for later calls on this instance.
 */
private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
    	if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The extras bundle carries the push payload; only the notification-opened branch reads
        // from it.
        Bundle bundle = intent.getExtras();
        // 注册、自定义消息、通知到达时不做处理，只处理通知被点开
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
        	
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // The custom payload arrives as one JSON string under the push library's extra key; an
            // empty or missing value means the tap navigates nowhere.
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            if (!Utils.isEmpty(extras)) {
    			CarouselEntity entity = new CarouselEntity();
    			// A malformed payload throws JSONException before openActivity runs, so a bad push
    			// is only logged and the tap opens nothing from here.
    			try {
    				entity.initWithJson(new JSONObject(extras));
    				openActivity(context, entity);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			} 
            }
        }
    }
	
	/**
	 * Routes a parsed payload to a screen. It returns at once when the entity or its objectType is
	 * empty, so even a payload with a url needs some objectType. A non-empty url wins over every
	 * objectType; otherwise each known objectType string maps to one screen, and an unlisted value
	 * launches nothing.
	 */
	private void openActivity(Context context, CarouselEntity entity) {
		if (entity == null || Utils.isEmpty(entity.objectType)) {
			return;
		}
		if (!Utils.isEmpty(entity.url)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", entity.title);
			// Appends the stored user's id as a query parameter, e.g. url "page" with user id "42"
			// becomes "page?investorId=42"; with no stored user or an empty id the url is passed
			// unchanged.
			bundle.putString("url", entity.url + (PreferenceUtils.getUser(context) == null ? ""
					: PreferenceUtils.getUser(context).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(context).id));
			// Only types 1 and 6 hand their objectType on to the web screen; other types with a
			// url send no objectType key.
			if ("1".equals(entity.objectType) || "6".equals(entity.objectType)) {
				bundle.putString("objectType", entity.objectType);
			}
			bundle.putString("intro", entity.intro);
			bundle.putString("shareIco", entity.shareIco);
			bundle.putString("shareTitle", entity.shareTitle);
			bundle.putString("isPush", "1");
			FunctionWebActivity.launchActivity(context, bundle, "1");
		} else {
			// For type 2, entity.id holds the help issue id.
			if (entity.objectType.equals("2")) {
				DiscoverHelpIssueActivity.launchActivity(context, entity.id, "1");
			} else if (entity.objectType.equals("3") || entity.objectType.equals("4")) {
				// Types 3 and 4 both open the article web screen by entity.id; type 4 also sets
				// "from" to DiscoverActionListActivity.
				Bundle bundle = new Bundle();
				bundle.putString("articleId", entity.id);
				bundle.putString("title", entity.title);
				if (entity.objectType.equals("4")) {
					bundle.putString("from", "DiscoverActionListActivity");
				}
				bundle.putString("isPush", "1");
				RequestDataWebActivity.launchActivity(context, bundle, "1");
			} else if (entity.objectType.equals("5")) {
				ManageMoneyScatteredDetailsActivity.launchActivity(context, entity.id, "1");
			} else if ("7".equals(entity.objectType)) {
				MyNewbieTaskActivity.launchActivity(context, "1");
			} else if ("8".equals(entity.objectType)) {
				// Types 8, 13 to 16 and 20 all need a stored user with a non-empty id; without one
				// they start LaunchActivity with "open_home" instead of the requested screen.
				if (PreferenceUtils.getUser(context) != null && !Utils.isEmpty(PreferenceUtils.getUser(context).id)) {
					MyMessageCenterActivity.launchActivity(context, "1", "1", "1");
				} else {
					LaunchActivity.launchActivity(context, "open_home");
				}
			} else if ("9".equals(entity.objectType)) {
				RegisterActivity.launchActivity(context);
			} else if ("10".equals(entity.objectType)) {
				// Types 10, 11 and 12 go through LaunchActivity with different "open_" arguments
				// whether or not a user is stored.
				LaunchActivity.launchActivity(context, "open_home");
			} else if ("11".equals(entity.objectType)) {
				LaunchActivity.launchActivity(context, "open_my");
			} else if ("12".equals(entity.objectType)) {
				LaunchActivity.launchActivity(context, "open_invest");
			} else if ("13".equals(entity.objectType)) {
				if (PreferenceUtils.getUser(context) != null && !Utils.isEmpty(PreferenceUtils.getUser(context).id)) {
					MyRepaymentDateActivity.launchActivity(context, "1");
				} else {
					LaunchActivity.launchActivity(context, "open_home");
				}
			} else if ("14".equals(entity.objectType)) {
				if (PreferenceUtils.getUser(context) != null && !Utils.isEmpty(PreferenceUtils.getUser(context).id)) {
					MyCouponActivity.launchActivity(context, "1");
				} else {
					LaunchActivity.launchActivity(context, "open_home");
				}
			} else if ("15".equals(entity.objectType)) {
				if (PreferenceUtils.getUser(context) != null && !Utils.isEmpty(PreferenceUtils.getUser(context).id)) {
					MyInvestmentNewActivity.launchActivity(context, "isPush");
				} else {
					LaunchActivity.launchActivity(context, "open_home");
				}
			} else if ("16".equals(entity.objectType)) {
				if (PreferenceUtils.getUser(context) != null && !Utils.isEmpty(PreferenceUtils.getUser(context).id)) {
					MyUserManageUpdateBankCardActivity.launchActivity(context, "1");
				} else {
					LaunchActivity.launchActivity(context, "open_home");
				}
			} else if ("20".equals(entity.objectType)) {
				if (PreferenceUtils.getUser(context) != null && !Utils.isEmpty(PreferenceUtils.getUser(context).id)) {
					// The stored user's reportResult picks the screen: empty opens the risk
					// assessment, anything else opens its result.
					if (PreferenceUtils.getUser(context).reportResult.isEmpty()) {
						MyRiskAssessActivity.launchActivity(context, "", "1");
					} else {
						MyRiskAssessResultActivity.launchActivity(context, "", "1");
					}
				} else {
					LaunchActivity.launchActivity(context, "open_home");
				}
			}
		}
	}
}
