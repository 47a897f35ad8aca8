/*
 * Reads a credit collateral's house, car, loan and income-certificate values plus a credit string
 * from the assetCredit object passed in by AssetDetailsEntity.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 散标-标的物详情 抵(质)押资产-信用
 *
 */
public class AssetCreditEntity extends BaseEntity {

    public String houseAsset;
    public String carAsset;
    public String houseLoan;
    public String carLoan;
    public String incomeCertificate;
    public String credit;

    @Override
    public void initWithJson(JSONObject json) {
        // These five count-like fields take "0" as their default; only credit takes an empty
        // string.
        houseAsset = Utils.optString(json, "houseAsset", "0");
        carAsset = Utils.optString(json, "carAsset", "0");
        houseLoan = Utils.optString(json, "houseLoan", "0");
        carLoan = Utils.optString(json, "carLoan", "0");
        incomeCertificate = Utils.optString(json, "incomeCertificate", "0");
        credit = Utils.optString(json, "credit", "");
    }
}
