/*
 * Holds the figures shown for one transferable holding: initWithJson unwraps the data object and
 * copies its repayment, amount, fee and period values as strings, most defaulting to "0" so they
 * can be parsed as numbers.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyTransferableAssignmentDetailsEntity extends BaseEntity {

    public String activityRate;// 	"activityRate":"0", 		//活动利率
    public String cuRepayPhase;// 	"cuRepayPhase":6, 		//当前还款月
    public String cuRepayTime;// 	"cuRepayTime":"2015-04-02", 		//当前还款时间
    public String dueInInterest;// 	"dueInInterest":0.0, 		//剩余本月收益
    public String dueInPrincipal;// 	"dueInPrincipal":4020.00, 		//总本金
    public String id;// 	"id":1, //null
    public String investorAmount;// 	"investorAmount":5000, 		//投资金额
    public String investorTime;// 	"investorTime":"2015-02-03 13:27", 		//投资时间
    public String maytTransferAmount;// 	"maytTransferAmount":5000.00, 		//可转让金额
    public String maytTransferCount;// 	"maytTransferCount":2
    // 		//可转让份数
    public String name;// 	"name":"固定标", //null
    public String period;// 	"period":6, //null
    public String periodUnit;// 	"periodUnit":"2", //null
    public String repayRate;// 	"repayRate":"12.0", 		//利率
    public String residueTime;// 	"residueTime":"2015-02-03 13:27:29",
    // 		//可转让开始时间
    public String teansferFee;// 	"teansferFee":1.00, 		//转让手续费
    public String teansferRateMax;//"teansferRateMax":"", //转让费系数见范围最大值
    public String teansferRateMin;//"teansferRateMin":"", //转让费系数见范围最小值
    public String teansferRateSingle;//"teansferRateSingle":"", //转让费系数单个
    public String totalRepayPhase;// 	"totalRepayPhase":6, 		//总还款月数
    public String cuRepayAmount;// 	"cuRepayAmount":0.00, 		//本月收益
    public String deadlineMonth;// 	"deadlineMonth":"6", 		//周期月 0表示天 
    public String deadlineDay;// 	"deadlineDay":"", 		//周期天 0表示月 

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject data = this.optJSONObject(json, "data");
        // id defaults to "0" here, unlike the empty default used by most other entities in this
        // package.
        id = Utils.optString(data, "id", "0");
        activityRate = Utils.optString(data, "activityRate", "0");
        cuRepayPhase = Utils.optString(data, "cuRepayPhase", "0");
        cuRepayTime = Utils.optString(data, "cuRepayTime", "");
        dueInInterest = Utils.optString(data, "dueInInterest", "0");
        dueInPrincipal = Utils.optString(data, "dueInPrincipal", "0");
        investorAmount = Utils.optString(data, "investorAmount", "0");
        investorTime = Utils.optString(data, "investorTime", "");
        cuRepayTime = Utils.optString(data, "cuRepayTime", "");
        maytTransferAmount = Utils.optString(data, "maytTransferAmount", "0");
        // maytTransferCount defaults to empty rather than "0", so code that parses it as a number
        // must handle the blank case.
        maytTransferCount = Utils.optString(data, "maytTransferCount", "");
        name = Utils.optString(data, "name", "");
        period = Utils.optString(data, "period", "0");
        // periodUnit defaults to empty, so a missing unit can be told apart from any real unit
        // code sent by the server.
        periodUnit = Utils.optString(data, "periodUnit", "");
        repayRate = Utils.optString(data, "repayRate", "0");
        // residueTime is date-time text in the sample but defaults to "0", so code formatting it
        // should expect either form.
        residueTime = Utils.optString(data, "residueTime", "0");
        teansferFee = Utils.optString(data, "teansferFee", "0");
        totalRepayPhase = Utils.optString(data, "totalRepayPhase", "0");

        // When the fee coefficients are absent all three read "0", which cannot be told apart from
        // a zero coefficient sent by the server.
        teansferRateMax = Utils.optString(data, "teansferRateMax", "0");
        teansferRateMin = Utils.optString(data, "teansferRateMin", "0");
        teansferRateSingle = Utils.optString(data, "teansferRateSingle", "0");

        // With the sample values, cuRepayPhase 6 of totalRepayPhase 6 and cuRepayAmount 0.00
        // describe the last repayment month with nothing left to earn in it.
        cuRepayAmount = Utils.optString(data, "cuRepayAmount", "0");
        deadlineDay = Utils.optString(json, "deadlineDay", "");
        deadlineMonth = Utils.optString(json, "deadlineMonth", "");

    }

}
