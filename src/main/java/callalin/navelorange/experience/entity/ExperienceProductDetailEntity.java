/*
 * Holds the detail of one experience project, read from the single data object of the response
 * rather than from a list. Amounts stay strings. For example, an amountNow of 3000 against a
 * releaseAmount of 10000 means 3000 of the 10000 total is used.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceProductDetailEntity</code>
 * <p/>
 * Description:体验项目的详情
 */

public class ExperienceProductDetailEntity extends BaseEntity {

    //体验项目ID
    public String id;
    //体验项目名称
    public String name;
    //已使用的金额
    public String amountNow;
    //体验项目的总共金额
    public String releaseAmount;
    //预计收益率
    public String repayRate;
    //体验期限 仅仅有 "月"
    public String period;
    //体验期限单位
    public String periodUnit;
    //体验项目的状态
    public String status;
    //投资人数
    public String investCount;

    /**
     * amountNow, releaseAmount and repayRate default to "0", while id, name, period, periodUnit,
     * status and investCount default to empty, so screens showing them should allow for empty
     * text.
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject dataObject=optJSONObject(jsonObj,"data");
        //体验项目ID
        id=Utils.optString(dataObject,"id","");
        //体验项目名称
        name=Utils.optString(dataObject,"name","");
        //已使用的金额
        amountNow=Utils.optString(dataObject,"amountNow","0");
        //体验项目的总共金额
        releaseAmount=Utils.optString(dataObject,"releaseAmount","0");
        //预计收益率
        repayRate=Utils.optString(dataObject,"repayRate","0");
        //体验期限 仅仅有 "月"
        period=Utils.optString(dataObject,"period","");
        //体验期限单位
        periodUnit=Utils.optString(dataObject,"periodUnit","");
        //体验项目的状态
        status=Utils.optString(dataObject,"status","");
        //投资人数
        investCount=Utils.optString(dataObject,"investCount","");
    }
}
