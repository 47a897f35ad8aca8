/*
 * Describes the app's current skin. The top-level details come from the data object, and a set of
 * colour values comes from data.textColour, a JSON object sent as a string and parsed a second
 * time. Each colour field has a #rrggbb default.
 */
package callalin.navelorange.home.entity;

import org.json.JSONException;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：更换皮肤
 */
public class SkinEntity extends BaseEntity {

    public String id;
    public String name;
    public String path;
    public String startTime;
    public String endTime;
    public String status;


    //文字图片色值
    public String shortcut;//快捷金图片
    public String navigation_checked;//导航点击图片
    public String navigation;//导航未点击图片
    public String total_amount;//总金额
    public String balance;//可用余额
    public String withdraw;//提现
    public String recharge;//充值
    public String my_menu;//其他字
    public String my_menu_remark;//其他字备注
    public String earnings;//图标线条
    public String home_notice;//公告文字
    public String home_bg;//首页背景
    public String my_bg;//我的背景
    public String home_bottom;//首页底部


    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");

        id = Utils.optString(dataObject, "id", "");
        name = Utils.optString(dataObject, "name", "");
        path = Utils.optString(dataObject, "path", "");
        startTime = Utils.optString(dataObject, "startTime", "");
        // endTime and status default to "0", while id, name, path and startTime default to empty
        // text.
        endTime = Utils.optString(dataObject, "endTime", "0");
        status = Utils.optString(dataObject, "status", "0");

        // textColour arrives as a string rather than a nested object, so it is read as text here
        // and turned into a JSONObject only when it is non-empty.
        String  textObject = Utils.optString(dataObject, "textColour", "");
        JSONObject textColourObject = null;
        if(!Utils.isEmpty(textObject)) {
            try {
                textColourObject = new JSONObject(textObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The defaults fall into a few shared values: #ff4800 for navigation_checked,
        // total_amount, balance, my_menu_remark and earnings; #767575 for navigation, my_menu,
        // home_notice and home_bottom; #ffffff for withdraw and recharge; #f3f3f3 for both
        // backgrounds.
        shortcut = Utils.optString(textColourObject, "shortcut", "#000000");
        navigation_checked = Utils.optString(textColourObject, "navigation_checked", "#ff4800");
        navigation = Utils.optString(textColourObject, "navigation", "#767575");
        total_amount = Utils.optString(textColourObject, "total_amount", "#ff4800");
        balance = Utils.optString(textColourObject, "balance", "#ff4800");
        withdraw = Utils.optString(textColourObject, "withdraw", "#ffffff");
        recharge = Utils.optString(textColourObject, "recharge", "#ffffff");
        my_menu = Utils.optString(textColourObject, "my_menu", "#767575");
        my_menu_remark = Utils.optString(textColourObject, "my_menu_remark", "#ff4800");
        earnings = Utils.optString(textColourObject, "earnings", "#ff4800");
        home_notice = Utils.optString(textColourObject, "home_notice", "#767575");
        home_bg = Utils.optString(textColourObject, "home_bg", "#f3f3f3");
        my_bg = Utils.optString(textColourObject, "my_bg", "#f3f3f3");
        home_bottom = Utils.optString(textColourObject, "home_bottom", "#767575");
    }
}
