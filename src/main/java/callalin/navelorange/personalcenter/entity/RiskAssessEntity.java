/*
 * Parses a risk-assessment questionnaire: the data object gives a question count and an issues
 * array, and each issue becomes an Issues holding its text, id and a list of Optionss answers.
 * Each option's fields come from its own element of the issue's optionss array, with "0" as the
 * fallback for issueId. Every option starts unchecked, and its checked flag is left for callers to
 * change through setChecked.
 */
package callalin.navelorange.personalcenter.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：风险评估数据解析类
 */
public class RiskAssessEntity extends BaseEntity {

    public String count;
    public List<Issues> issuesList = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject object) {
        // Logs the whole raw reply at info level under the tag data before the data object is
        // looked at.
        Log.i("data", object.toString());
        JSONObject data = optJSONObject(object, "data");
        if (data != null) {

            // count is kept as the server's string, "0" when absent; it is not compared with
            // issuesList.size().
            count = Utils.optString(data, "count", "0");

            JSONArray issues = optJSONArray(data, "issues");
            if (issues != null) {
                for (int i = 0; i < issues.length(); i++) {
                    // item and issues.optJSONObject(i) name the same element; item is used only to
                    // find the option array.
                    JSONObject item = issues.optJSONObject(i);
                    Issues issuesTi = new Issues();
                    issuesTi.setIssueContent(Utils.optString(issues.optJSONObject(i), "issueContent", ""));
                    issuesTi.setIssueId(Utils.optString(issues.optJSONObject(i), "issueId", "0"));

                    JSONArray optionss = optJSONArray(item, "optionss");
                    // A fresh list per issue, so options never carry over from one question to the
                    // next.
                    List<Optionss> optionssContentList = new ArrayList<>();
                    // An issue without an optionss array keeps an empty option list.
                    for (int j = 0; optionss != null && j < optionss.length(); j++) {
                        Optionss optionssContent = new Optionss();
                        optionssContent.setChecked(false);
                        optionssContent.setIssueId(Utils.optString(optionss.optJSONObject(j), "issueId", "0"));
                        optionssContent.setOptionsContent(Utils.optString(optionss.optJSONObject(j), "optionsContent", ""));
                        optionssContent.setOptionsId(Utils.optString(optionss.optJSONObject(j), "optionsId", ""));
                        optionssContent.setScore(Utils.optString(optionss.optJSONObject(j), "score", ""));
                        optionssContentList.add(optionssContent);
                    }

                    // The parsed list replaces the default empty list of the Issues object rather
                    // than being added to it.
                    issuesTi.setOptionss(optionssContentList);
                    issuesList.add(issuesTi);
                }
            }
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing RiskAssessEntity; code
     * outside must create it through an outer instance.
     */
    public class Issues {
        /**
         * initWithJson never sets this field, so it stays null unless a caller sets it.
         */
        public String optionsId;
        public String issueContent;
        public String issueId;
        public List<Optionss> optionss = new ArrayList<>();

        public String getOptionsId() {
            return optionsId;
        }

        public void setOptionsId(String optionsId) {
            this.optionsId = optionsId;
        }

        public String getIssueContent() {
            return issueContent;
        }

        public void setIssueContent(String issueContent) {
            this.issueContent = issueContent;
        }

        public String getIssueId() {
            return issueId;
        }

        public void setIssueId(String issueId) {
            this.issueId = issueId;
        }

        public List<Optionss> getOptionss() {
            return optionss;
        }

        public void setOptionss(List<Optionss> optionss) {
            this.optionss = optionss;
        }
    }

    /**
     * One answer option; issueId ties it back to its question, and score is kept as the reply's
     * string, or an empty string when absent.
     */
    public class Optionss {
        public boolean isChecked;
        public String optionsContent;
        public String issueId;
        public String optionsId;
        public String score;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getIssueId() {
            return issueId;
        }

        public void setIssueId(String issueId) {
            this.issueId = issueId;
        }

        public String getOptionsContent() {
            return optionsContent;
        }

        public void setOptionsContent(String optionsContent) {
            this.optionsContent = optionsContent;
        }

        public String getOptionsId() {
            return optionsId;
        }

        public void setOptionsId(String optionsId) {
            this.optionsId = optionsId;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        @Override
        public String toString() {
            // Example output:
            // isChecked==false::issueId==3::optionsContent==Yes::optionsId==12::score==5.
            return "isChecked==" + isChecked + "::issueId==" + issueId + "::optionsContent==" + optionsContent + "::optionsId==" + optionsId + "::score==" + score;
        }
    }
}
