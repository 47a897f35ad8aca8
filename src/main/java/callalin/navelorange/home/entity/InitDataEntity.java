/*
 * Parses a server JSON response of configuration data into public fields. initWithJson keeps the
 * whole response, steps into its "data" object, and copies flags, titles, H5 link addresses, age
 * limits and investor-order settings into strings. Array sections become lists of sibling entity
 * objects, each filled by its own initWithJson. Nested sections such as h5URLInfo,
 * openAccountInfo, awardInfo and investorOrderInfo are flattened into plain fields or string maps.
 * The lists and awardResourceTypes are created with the object and only appended to.
 * getInttDataString works only after initWithJson has run.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.managemoney.entity.InitDataProductPeriodEntity;
import callalin.navelorange.managemoney.entity.InitDataProductRateEntity;
import callalin.navelorange.tools.Utils;

public class InitDataEntity extends BaseEntity {
    /**
     * Created empty with the object and never reassigned. initWithJson adds one
     * InitDataAwardEntity per element of data.awardRuleInfo, so the list is empty, not null, when
     * that array is missing.
     */
    public List<InitDataAwardEntity> dataAwardEntities = new ArrayList<>();

    /**
     * Filled from data.productCategory, with an extra id "0" entry placed first. It stays empty if
     * that array is absent.
     */
    public List<InitDataProductCategoryEntity> dataProductCategoryEntities = new ArrayList<>();

    /**
     * One entry per element of data.indexShortcut, in array order.
     */
    public List<InitDataIndexShortcutEntity> initDataIndexShortcutEntities = new ArrayList<>();

    /**
     * One entry per element of data.AccountFlowCategory; note the capitalised key.
     */
    public List<AccountFlowCategoryEntity> accountFlowCategorys = new ArrayList<>();

    /**
     * One entry per element of data.homeFoot.
     */
    public List<HomeFootEntity> homeFoot = new ArrayList<>();

    /**
     * Read from the "dataVesion" key, spelled exactly as the field is, with an empty-string
     * default.
     */
    public String dataVesion;

    public String productActionLimit;
    /**
     * min_age and max_age come from data.openAccountInfo and are assigned only when that object is
     * found, so otherwise they stay null rather than empty.
     */
    public String min_age;
    public String max_age;
    public String signTitleShortcut;
    public String server_json;
    /**
     * The flag-style fields isOpenCreditAssignment, risk_evaluation_first and auto_selected
     * default to the string "0" when their key is missing. The two titles below fall back to fixed
     * Chinese labels.
     */
    public String isOpenCreditAssignment;
    public String manageMoneyTitle;
    public String creditAssignmentTitle;
    public String risk_evaluation_first;
    public String auto_selected;

    /**
     * Three title/subtitle pairs, each read with empty defaults from its own object in data:
     * productActionTitleStart, productActionTitleUnderway and productActionTitleEnd.
     */
    public String productActionTitleStartTitle;
    public String productActionTitleStartsubtitle;
    public String productActionTitleUnderwayTitle;
    public String productActionTitleUnderwaysubtitle;
    public String productActionTitleEndTitle;
    public String productActionTitleEndsubtitle;
    // h5 url
    public String protocol_template_url;
    /**
     * Like protocol_template_url above, every field through investorOrderAward is assigned only
     * inside the h5URLInfo block. If that object is not found, all 23 of them stay null rather
     * than empty.
     */
    public String register_protocol_url;
    public String automatic_repayment_instructions_url;
    public String coupon_merge_instructions_url;
    public String product_category_instructioins_url;
    public String product_integral_introduction;
    public String protocol_creditAssignmentProtocol;
    public String protocol_investmentProtocol;
    public String protocol_riskAndForbidProtocol;
    public String protocol_creditAssignmentProtocolTemplate;
    public String protocol_creditAssignmentRule;
    public String protocol_openAccountProtocol;
    public String protocol_paymentProtocol;
    public String mortgage_instructions;
    public String bid_seckill_rule;
    public String invite_friend_url;
    public String protocol_couponUsageRule;
    public String bank_depository_know;
    public String security_assurance_bid_details;
    public String team_rule;
    public String protocol_auto_investor_authorization;
    public String investorOrderProtocol;
    public String investorOrderAward;

    /**
     * Copied from data.investorOrderInfo. investorOrderEntrySwitch defaults to "0" and the other
     * three default to empty strings.
     */
    public String investorOrderStartTime;
    public String investorOrderCategory;
    public String investorOrderLockTime;
    public String investorOrderEntrySwitch;

    /**
     * The complete object passed to initWithJson, including everything outside "data". It is null
     * until initWithJson runs.
     */
    private JSONObject jsonObjectString;
    /**
     * Replaced by a new map on every initWithJson call. It holds the keys id, dataKey, dataValue,
     * groupKey and status, read from investorOrderInfo.orderDialog.
     */
    public Map<String,String>orderDialogMap;

    /**
     * Keys and values are copied as strings from awardInfo.awardResourceTypes, whether that
     * arrives as an object or as JSON text. A repeated key keeps the last value put.
     */
    public Map<String,String>awardResourceTypes = new HashMap<>();

    /**
     * Each config map has exactly title, minAmount, repayRate, period and periodUnit. Each desc
     * map has id, dataKey, dataValue, groupKey and status, the same keys as orderDialogMap.
     */
    public List<Map<String,String>>investorOrderConfigs=new ArrayList<>();
    public List<Map<String,String>>investorOrderDescs=new ArrayList<>();

    /**
     * Filled from data.productPeriod and data.productRate, one entity per element.
     */
    public List<InitDataProductPeriodEntity> mPeriodEntities = new ArrayList<>();
    public List<InitDataProductRateEntity> mProductRateEntities = new ArrayList<>();


    /**
     * Reads the sections in a fixed order. A section skipped by its null check leaves its fields
     * untouched. Lists and awardResourceTypes are appended to and never cleared, so a second call
     * on the same instance duplicates every list entry.
     */
    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Stored before any parsing, so getInttDataString returns the full response and not just
        // its data part.
        jsonObjectString = jsonObject;
        // Every later read goes through dataObject or objects nested inside it.
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        dataVesion = Utils.optString(dataObject, "dataVesion", "");

        productActionLimit = Utils.optString(dataObject, "productActionLimit", "");
        server_json = Utils.optString(dataObject, "server_json", "");


        isOpenCreditAssignment = Utils.optString(dataObject, "isOpenCreditAssignment", "0");
        manageMoneyTitle = Utils.optString(dataObject, "manageMoneyTitle", "出借专区");
        creditAssignmentTitle = Utils.optString(dataObject, "creditAssignmentTitle", "债权专区");
        risk_evaluation_first = Utils.optString(dataObject, "risk_evaluation_first", "0");
        auto_selected = Utils.optString(dataObject, "auto_selected", "0");
        signTitleShortcut = Utils.optString(dataObject, "signTitleShortcut", "");

        // Every list section below follows the same pattern. It creates one new entity per array
        // position, in order, without skipping any element, and fills it through that entity's own
        // initWithJson.
        JSONArray accountFlowCategorysObject = optJSONArray(dataObject, "AccountFlowCategory");
        if (accountFlowCategorysObject != null) {
            for (int i = 0; i < accountFlowCategorysObject.length(); i++) {
                AccountFlowCategoryEntity accountFlowCategoryEntity = new AccountFlowCategoryEntity();
                accountFlowCategoryEntity.initWithJson(optJSONObject(accountFlowCategorysObject, i));
                accountFlowCategorys.add(accountFlowCategoryEntity);
            }
        }

        JSONArray awardJsonArray = optJSONArray(dataObject, "awardRuleInfo");
        if (awardJsonArray != null) {
            for (int i = 0; i < awardJsonArray.length(); i++) {
                InitDataAwardEntity initDataAwardEntity = new InitDataAwardEntity();
                initDataAwardEntity.initWithJson(optJSONObject(awardJsonArray, i));
                dataAwardEntities.add(initDataAwardEntity);
            }
        }

        JSONObject productActionTitleStart = optJSONObject(dataObject, "productActionTitleStart");
        productActionTitleStartTitle = Utils.optString(productActionTitleStart, "title", "");
        productActionTitleStartsubtitle = Utils.optString(productActionTitleStart, "subtitle", "");

        JSONObject productActionTitleUnderway = optJSONObject(dataObject, "productActionTitleUnderway");
        productActionTitleUnderwayTitle = Utils.optString(productActionTitleUnderway, "title", "");
        productActionTitleUnderwaysubtitle = Utils.optString(productActionTitleUnderway, "subtitle", "");

        JSONObject productActionTitle = optJSONObject(dataObject, "productActionTitleEnd");
        productActionTitleEndTitle = Utils.optString(productActionTitle, "title", "");
        productActionTitleEndsubtitle = Utils.optString(productActionTitle, "subtitle", "");


        // Guarded block: when optJSONObject yields null here, none of the 23 link fields is
        // assigned.
        JSONObject h5URLInfoObject = optJSONObject(dataObject, "h5URLInfo");
        if (h5URLInfoObject != null) {
            protocol_template_url = Utils.optString(h5URLInfoObject, "protocol_template_url", "");
            register_protocol_url = Utils.optString(h5URLInfoObject, "register_protocol_url", "");
            automatic_repayment_instructions_url = Utils.optString(h5URLInfoObject, "automatic_repayment_instructions_url", "");
            coupon_merge_instructions_url = Utils.optString(h5URLInfoObject, "coupon_merge_instructions_url", "");
            product_category_instructioins_url = Utils.optString(h5URLInfoObject, "product_category_instructioins_url", "");
            product_integral_introduction = Utils.optString(h5URLInfoObject, "product_integral_introduction", "");
            protocol_creditAssignmentProtocol = Utils.optString(h5URLInfoObject, "protocol_creditAssignmentProtocol", "");
            protocol_investmentProtocol = Utils.optString(h5URLInfoObject, "protocol_investmentProtocol", "");
            protocol_riskAndForbidProtocol = Utils.optString(h5URLInfoObject, "protocol_riskAndForbidProtocol", "");
            protocol_creditAssignmentProtocolTemplate = Utils.optString(h5URLInfoObject, "protocol_creditAssignmentProtocolTemplate", "");
            protocol_creditAssignmentRule = Utils.optString(h5URLInfoObject, "protocol_creditAssignmentRule", "");
            protocol_openAccountProtocol = Utils.optString(h5URLInfoObject, "protocol_openAccountProtocol", "");
            protocol_paymentProtocol = Utils.optString(h5URLInfoObject, "protocol_paymentProtocol", "");
            mortgage_instructions = Utils.optString(h5URLInfoObject, "mortgage_instructions", "");
            bid_seckill_rule = Utils.optString(h5URLInfoObject, "bid_seckill_rule", "");
            invite_friend_url = Utils.optString(h5URLInfoObject, "invite_friend_url", "");
            protocol_couponUsageRule = Utils.optString(h5URLInfoObject, "protocol_couponUsageRule", "");
            protocol_auto_investor_authorization = Utils.optString(h5URLInfoObject, "protocol_auto_investor_authorization", "");
            investorOrderProtocol = Utils.optString(h5URLInfoObject, "investorOrderProtocol", "");
            investorOrderAward = Utils.optString(h5URLInfoObject, "investorOrderAward", "");
            bank_depository_know = Utils.optString(h5URLInfoObject, "bank_depository_know", "");
            security_assurance_bid_details = Utils.optString(h5URLInfoObject, "security_assurance_bid_details", "");
            team_rule = Utils.optString(h5URLInfoObject, "team_rule", "");

        }

        // Example: a productCategory array with ids "3" and "5" gives three entries, in this
        // order: the built-in id "0" entry named 全部 ("all"), then 3, then 5. The built-in entry is
        // added only when the array exists, so an absent array yields an empty list, not a lone 全部
        // entry.
        JSONArray productCategorysonArray = optJSONArray(dataObject, "productCategory");
        if (productCategorysonArray != null) {
            InitDataProductCategoryEntity quanbu = new InitDataProductCategoryEntity();
            quanbu.id = "0";
            quanbu.name = "全部";
            dataProductCategoryEntities.add(quanbu);
            for (int i = 0; i < productCategorysonArray.length(); i++) {
                InitDataProductCategoryEntity initDataProductCategoryEntity = new InitDataProductCategoryEntity();
                initDataProductCategoryEntity.initWithJson(optJSONObject(productCategorysonArray, i));
                dataProductCategoryEntities.add(initDataProductCategoryEntity);
            }
        }

        JSONArray indexShortcutJsonArray = optJSONArray(dataObject, "indexShortcut");
        if (indexShortcutJsonArray != null) {
            for (int i = 0; i < indexShortcutJsonArray.length(); i++) {
                InitDataIndexShortcutEntity indexShortcutEntity = new InitDataIndexShortcutEntity();
                indexShortcutEntity.initWithJson(optJSONObject(indexShortcutJsonArray, i));
                initDataIndexShortcutEntities.add(indexShortcutEntity);
            }
        }

        JSONArray homeFootObject = optJSONArray(dataObject, "homeFoot");
        if (homeFootObject != null) {
            for (int i = 0; i < homeFootObject.length(); i++) {
                HomeFootEntity homeFootEntity = new HomeFootEntity();
                homeFootEntity.initWithJson(optJSONObject(homeFootObject, i));
                homeFoot.add(homeFootEntity);
            }
        }

        JSONObject openAccountInfoObject=optJSONObject(dataObject,"openAccountInfo");
        if (openAccountInfoObject!=null){
            min_age= Utils.optString(openAccountInfoObject,"min_age","");
            max_age= Utils.optString(openAccountInfoObject,"max_age","");
        }

        JSONObject awardInfoObject=optJSONObject(dataObject,"awardInfo");
        // awardResourceTypes is looked up first as a nested object. Only when that lookup gives
        // null is the same key read as a string and parsed.
        JSONObject awardResourceTypesObject = optJSONObject(awardInfoObject, "awardResourceTypes");
        if (awardResourceTypesObject != null) {
            for (Iterator<String> types = awardResourceTypesObject.keys(); types.hasNext(); ) {
                String key = types.next();
                awardResourceTypes.put(key, Utils.optString(awardResourceTypesObject,key,""));
            }
        } else {
            // awardResourceTypes may also arrive as a JSON string
            String awardResourceTypesObject2 = Utils.optString(awardInfoObject, "awardResourceTypes", "");
            // An empty or missing string leaves the map unchanged. Otherwise the text must be a
            // JSON object; for example, {"a":"b"} adds the key a with the value b.
            if (!Utils.isEmpty(awardResourceTypesObject2)) {
                try {
                    // The org.json JSONObject(String) constructor throws JSONException for text
                    // that is not a well-formed JSON object, such as a bare number or an array.
                    JSONObject object = new JSONObject(awardResourceTypesObject2);
                    for (Iterator<String> types = object.keys(); types.hasNext(); ) {
                        String key = types.next();
                        awardResourceTypes.put(key, Utils.optString(object,key,""));
                    }
                } catch (JSONException e) {
                    // On malformed text the exception is only printed, and the map keeps whatever
                    // it held before. Parsing then continues with the investor-order section.
                    e.printStackTrace();
                }
            }
        }

        // investorOrderInfo feeds the four investorOrder fields, the config list, orderDialogMap
        // and the desc list.
        JSONObject investorOrderInfoObject=optJSONObject(dataObject,"investorOrderInfo");
        investorOrderStartTime=Utils.optString(investorOrderInfoObject,"investorOrderStartTime","");
        investorOrderCategory=Utils.optString(investorOrderInfoObject,"investorOrderCategory","");
        investorOrderLockTime=Utils.optString(investorOrderInfoObject,"investorOrderLockTime","");
        investorOrderEntrySwitch=Utils.optString(investorOrderInfoObject,"investorOrderEntrySwitch","0");
        JSONArray investorOrderConfigArray=optJSONArray(investorOrderInfoObject,"investorOrderConfig");
        // Each element becomes a new five-key map, with "" passed to Utils.optString as the
        // fallback for every key.
        if (investorOrderConfigArray!=null){
            for (int i=0;i<investorOrderConfigArray.length();i++){
                JSONObject investorOrderConfigObject=optJSONObject(investorOrderConfigArray,i);
                Map<String,String>map=new HashMap<>();
                map.put("title",Utils.optString(investorOrderConfigObject,"title",""));
                map.put("minAmount",Utils.optString(investorOrderConfigObject,"minAmount",""));
                map.put("repayRate",Utils.optString(investorOrderConfigObject,"repayRate",""));
                map.put("period",Utils.optString(investorOrderConfigObject,"period",""));
                map.put("periodUnit",Utils.optString(investorOrderConfigObject,"periodUnit",""));
                investorOrderConfigs.add(map);
            }
        }

        JSONObject orderDialog =optJSONObject(investorOrderInfoObject,"orderDialog");
        // Built without checking that orderDialog was found, so after initWithJson orderDialogMap
        // is non-null and holds all five keys.
        orderDialogMap=new HashMap<>();
        orderDialogMap.put("id",Utils.optString(orderDialog,"id",""));
        orderDialogMap.put("dataKey",Utils.optString(orderDialog,"dataKey",""));
        orderDialogMap.put("dataValue",Utils.optString(orderDialog,"dataValue",""));
        orderDialogMap.put("groupKey",Utils.optString(orderDialog,"groupKey",""));
        orderDialogMap.put("status",Utils.optString(orderDialog,"status",""));

        // One map per element of investorOrderDesc, appended in array order and using the same
        // five keys as orderDialogMap.
        JSONArray investorOrderDescArray=optJSONArray(investorOrderInfoObject,"investorOrderDesc");
        if (investorOrderDescArray!=null){
            for (int i=0;i<investorOrderDescArray.length();i++){
                JSONObject investorOrderDescObject=optJSONObject(investorOrderDescArray,i);
                Map<String,String>map=new HashMap<>();
                map.put("id",Utils.optString(investorOrderDescObject,"id",""));
                map.put("dataKey",Utils.optString(investorOrderDescObject,"dataKey",""));
                map.put("dataValue",Utils.optString(investorOrderDescObject,"dataValue",""));
                map.put("groupKey",Utils.optString(investorOrderDescObject,"groupKey",""));
                map.put("status",Utils.optString(investorOrderDescObject,"status",""));
                investorOrderDescs.add(map);
            }
        }

        // productPeriod and productRate are read from data, not from investorOrderInfo.
        JSONArray productPeriod=optJSONArray(dataObject,"productPeriod");
        if (productPeriod!=null){
            for (int i=0;i<productPeriod.length();i++){
                InitDataProductPeriodEntity periodEntity=new InitDataProductPeriodEntity();
                periodEntity.initWithJson(optJSONObject(productPeriod,i));
                mPeriodEntities.add(periodEntity);
            }
        }

        JSONArray rateEntities=optJSONArray(dataObject,"productRate");
        if (rateEntities!=null){
            for (int i=0;i<rateEntities.length();i++){
                InitDataProductRateEntity rateEntity=new InitDataProductRateEntity();
                rateEntity.initWithJson(optJSONObject(rateEntities,i));
                mProductRateEntities.add(rateEntity);
            }
        }

    }

    /**
     * Serialises the whole stored response with JSONObject.toString(). Calling this before
     * initWithJson throws NullPointerException, because jsonObjectString is still null.
     */
    public String getInttDataString() {
        return jsonObjectString.toString();
    }

}
