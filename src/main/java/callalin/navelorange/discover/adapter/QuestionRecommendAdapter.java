/*
 * Reuses the issue-list adapter unchanged: each row shows its map's "title", and nothing is added
 * or overridden.
 */
package callalin.navelorange.discover.adapter;

import java.util.List;
import java.util.Map;

import callalin.navelorange.base.BaseActivity;

/**
 * 常见问题页的推荐问题列表Adapter，每行显示问题标题，与问题分类下的问题列表相同
 */
public class QuestionRecommendAdapter extends DiscoverIssueListAdapter {

    public QuestionRecommendAdapter(BaseActivity context, List<Map<String, String>> maps) {
        super(context, maps);
    }
}
