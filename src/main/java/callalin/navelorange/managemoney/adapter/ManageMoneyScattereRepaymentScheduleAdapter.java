/*
 * Adds nothing to the repayment schedule adapter. Rows show the same phase, date and amount, and
 * the entity list is held by reference just as in the parent.
 */
package callalin.navelorange.managemoney.adapter;

import java.util.List;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleEntity;

/**
 * 标的详情页内嵌的还款计划列表适配器：与还款计划页相同的期数、回款日期、回款金额
 */
public class ManageMoneyScattereRepaymentScheduleAdapter extends ManageMoneyRepaymentScheduleAdapter {

    public ManageMoneyScattereRepaymentScheduleAdapter(BaseActivity context, List<RepaymentScheduleEntity> scheduleEntities) {
        super(context, scheduleEntities);
    }
}
