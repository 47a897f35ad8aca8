/*
 * Parses the asset detail of a purchased product from the data object of a response: flat asset
 * fields, one borrower picked by originalBorrowerId, and a list of picture entries. The borrower
 * entity is always created, so callers get a non-null object whose fields stay null when the
 * chosen borrower object is absent.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 已购买产品详情： 资产（内部类）数据详情
 */

public class PropertyDetailsEntity extends BaseEntity{

    public String id;

    public String reason;//投标原因
    public String assetType;//资产类型 1地产  2车产 99其他
    public String assetValue;//资产价值
    public String assetDesc;//资产描述，住址/车牌
    public String assetSize;//车辆排量或地产面积
    public String assetBrand;//资产品牌/损耗
    public String repayGuarantee;//还款保障
    public String originalBorrowerId;

    public OriginalBorrowerEntity borrowerEntity;
    /**
     * Each map carries exactly the keys path and name; entries are appended and never cleared.
     */
    public List<Map<String, String>> pics = new ArrayList<>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataJsonObject = optJSONObject(jsonObject, "data");
        id = Utils.optString(dataJsonObject, "id", "");
        reason = Utils.optString(dataJsonObject, "reason", "");
        assetType = Utils.optString(dataJsonObject, "assetType", "");
        assetValue = Utils.optString(dataJsonObject, "assetValue", "0");
        assetDesc = Utils.optString(dataJsonObject, "assetDesc", "");
        assetSize = Utils.optString(dataJsonObject, "assetSize", "");
        assetBrand = Utils.optString(dataJsonObject, "assetBrand", "");
        repayGuarantee = Utils.optString(dataJsonObject, "repayGuarantee", "");
        originalBorrowerId = Utils.optString(dataJsonObject, "originalBorrowerId", "");
        borrowerEntity = new OriginalBorrowerEntity();
        JSONObject object;
        // Only the exact string "0" selects the borrower object; a missing originalBorrowerId
        // yields the "" fallback, so for example "" or "15" both read originalBorrower.
        if (!"0".equals(originalBorrowerId)) {
            object = optJSONObject(dataJsonObject, "originalBorrower");
        } else {
            object = optJSONObject(dataJsonObject, "borrower");
        }
        // Skipping init when the chosen object is absent leaves borrowerEntity with null fields
        // rather than the "0" or "" fallbacks.
        if (object != null)
            borrowerEntity.initWithJson(object);
        JSONArray picsJsonArray = optJSONArray(dataJsonObject, "pics");
        if (picsJsonArray != null) {
            for (int i = 0; i < picsJsonArray.length(); i++) {
                Map<String, String> pic = new HashMap<>();
                pic.put("path", Utils.optString(picsJsonArray.optJSONObject(i), "path", ""));
                pic.put("name", Utils.optString(picsJsonArray.optJSONObject(i), "name", ""));
                pics.add(pic);
            }
        }
    }
}
