/*
 * Shows a static introduction page. onCreateView inflates a fixed layout, and onActivityCreated
 * then calls initViews, which is empty because all of the content lives in that layout.
 */
package callalin.navelorange.discover.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseFragment;

/**
 * 公司介绍
 */

public class CompanyIntroductionFragment extends BaseFragment {

    /**
     * 获得Fragment实例
     */
    public static CompanyIntroductionFragment newInstance() {
        // Takes no arguments, so no Bundle is set before the fragment is attached.
        CompanyIntroductionFragment fragment = new CompanyIntroductionFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_company_introduction, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * 介绍内容都写在布局里，没有需要绑定的控件
     */
    @Override
    public void initViews() {
    }
}
