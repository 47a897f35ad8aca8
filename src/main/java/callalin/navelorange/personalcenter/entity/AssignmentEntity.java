/*
 * Holds one transferable creditor-rights entry read straight from the given object, with no "data"
 * wrapper, so it fits a single list element. Every value stays a string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 可转让债权人列表实体
 */
public class AssignmentEntity extends BaseEntity {
    public String id;//: 1,
    public String dueInInterest;//: 应收利息
    public String dueInPrincipal;//: 应收的本金
    public String investorTime;//: 投标时间
    public String maytTransferAmount;// 金额
    public String name;//: 投标的名称
    public String residueTime;//: 剩余的时间
    public String createTime;//:创建的时间
    public String indate;//: 1,
    public String investorProductId;//: 投标的ID(应该是与可转让债权人的可转让债权人的Id对上),
    public String releaseAmount;//: 1,
    public String realAmount;//: 真实的金额
    public String payAmount;//:利息

    /**
     * These four fields have no notes of their own; each is read from the JSON key of the same
     * name, so renaming a field does not change what is read but changing a key string does.
     */
    public String rate;
    public String teansferFee;
    public String deadlineDay;
    public String deadlineMonth;
    @Override
    public void initWithJson(JSONObject obj) {
        // Amount, rate, fee and deadline fields fall back to "0" so they stay numeric-looking when
        // missing; id, name, investorProductId and the time fields fall back to empty text.
        id = Utils.optString(obj, "id", "");
        dueInInterest = Utils.optString(obj, "dueInInterest", "0");
        dueInPrincipal = Utils.optString(obj, "dueInPrincipal", "0");
        investorTime = Utils.optString(obj, "investorTime", "");
        maytTransferAmount = Utils.optString(obj, "maytTransferAmount", "0");
        name = Utils.optString(obj, "name", "");
        residueTime = Utils.optString(obj, "residueTime", "");
        createTime = Utils.optString(obj, "createTime", "");
        indate = Utils.optString(obj, "indate", "0");
        investorProductId = Utils.optString(obj, "investorProductId", "");
        releaseAmount = Utils.optString(obj, "releaseAmount", "0");
        realAmount = Utils.optString(obj, "realAmount", "0");
        payAmount = Utils.optString(obj, "payAmount", "0");

        rate = Utils.optString(obj, "rate", "0");
        // The key string is read exactly as written here and must match the server's key character
        // for character.
        teansferFee = Utils.optString(obj, "teansferFee", "0");
        deadlineDay = Utils.optString(obj, "deadlineDay", "0");
        deadlineMonth = Utils.optString(obj, "deadlineMonth", "0");


    }
}
