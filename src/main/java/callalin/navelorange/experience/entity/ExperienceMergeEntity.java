/*
 * Holds one experience-money item of the merge listing, built by ExperienceMergeListEntity from
 * each element of data.list. initWithJson fills every field from the JSON key of the same name.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceMergeEntity</code>
 * <p/>
 * Description:合并体验金的实体
 */

public class ExperienceMergeEntity extends BaseEntity {
    //状态
    public String status;
    //客户端类型
    public String clientType;

    //体验金额
    public String amount;

    //创建日期
    public String createTime;

    //过期日期
    public String endTime;

    //体验金id
    public String id;

    //领取者id
    public String investorId;

    //发放渠道
    public String resourceType;

    //体验金流水
    public String serialNo;

    //发放日期
    public String startTime;

    /**
     * Defaults passed differ by field: "1" for status and createTime, empty for clientType, a
     * single space for serialNo, and "0" for the rest, including resourceType, endTime and
     * startTime.
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        status=Utils.optString(jsonObj,"status","1");
        clientType=Utils.optString(jsonObj,"clientType","");
        amount=Utils.optString(jsonObj,"amount","0");
        createTime=Utils.optString(jsonObj,"createTime","1");
        endTime=Utils.optString(jsonObj,"endTime","0");
        id=Utils.optString(jsonObj,"id","0");
        investorId=Utils.optString(jsonObj,"investorId","0");
        resourceType=Utils.optString(jsonObj,"resourceType","0");
        serialNo=Utils.optString(jsonObj,"serialNo"," ");
        startTime=Utils.optString(jsonObj,"startTime","0");
    }
}
