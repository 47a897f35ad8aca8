/*
 * Parses a payment-success response whose data object supplies the purchase and lottery figures,
 * an awards array turned into PaySucceedItemEntity rows, and a nested advertisement object that
 * fills the banner and share fields. The award list is created with the object and only appended
 * to, so calling initWithJson twice on one instance doubles its rows.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 支付成功数据实体
 */

public class PaySucceedEntity extends BaseEntity {

    public String amount;
    public String lotteryCount;
    public String investorId;
    public String ruleType;
    public String lotteryTitle;
    public String lotteryUrl;
    public String integral;
    public String productName;
    public String income;
    public String awardIncome;
    public String awardType;

    public String imageURL;//Banner图片地址
    public String objectType;//banner跳转体类型
    public String url;
    public String id;
    public String title;
    public String intro;
    public String shareIco;
    public String shareTitle;
    /**
     * Filled in response order, one entry per element of data.awards; stays empty when that array
     * is absent.
     */
    public List<PaySucceedItemEntity> paySucceedItemEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Only the awards loop is guarded by a null check on dataObject; the other reads pass it
        // straight to Utils.optString and optJSONObject.
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        amount = Utils.optString(dataObject, "amount", "0");
        investorId = Utils.optString(dataObject, "investorId", "");
        lotteryCount = Utils.optString(dataObject, "lotteryCount", "0");
        ruleType = Utils.optString(dataObject, "ruleType", "");
        lotteryTitle = Utils.optString(dataObject, "lotteryTitle", "");
        lotteryUrl = Utils.optString(dataObject, "lotteryUrl", "");
        integral = Utils.optString(dataObject, "integral", "");
        productName = Utils.optString(dataObject, "productName", "");
        income = Utils.optString(dataObject, "income", "0");
        awardIncome = Utils.optString(dataObject, "awardIncome", "0");
        awardType = Utils.optString(dataObject, "awardType", "");
        if (dataObject != null) {
            JSONArray jsonArray = dataObject.optJSONArray("awards");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PaySucceedItemEntity succeedItemEntity = new PaySucceedItemEntity();
                    // org.json's optJSONObject(i) yields null for an element that is not an
                    // object, and that null is passed into the item's initWithJson.
                    succeedItemEntity.initWithJson(jsonArray.optJSONObject(i));
                    paySucceedItemEntities.add(succeedItemEntity);
                }
            }
        }
        // The banner and share fields come one level deeper, from data.advertisement, not from
        // data itself.
        JSONObject advertising = optJSONObject(dataObject, "advertisement");
        imageURL = Utils.optString(advertising, "imageURL", "");
        objectType = Utils.optString(advertising, "objectType", "");
        url = Utils.optString(advertising, "url", "");
        id = Utils.optString(advertising, "id", "");
        title = Utils.optString(advertising, "title", "");
        intro = Utils.optString(advertising, "intro", "");
        shareIco = Utils.optString(advertising, "shareIco", "");
        shareTitle = Utils.optString(advertising, "shareTitle", "");
    }
}
