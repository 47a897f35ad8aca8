/*
 * Shows a dialog where the user types an amount and sees the estimated interest for one product
 * detail entry, along with its combined rate and term. showPopupWindow builds the views and
 * attaches a watcher that trims the input on each change. The watcher then reruns
 * doQCCalculateZhaizhuan when type is "zhaizhuan" and doQCCalculate otherwise; both read the
 * amount back from the field and the rates and term from moneyDetailEntity. The view fields are
 * set only in showPopupWindow, so the calculate methods must not be called before it. periodUnit
 * "0", "1" and "2" mean days, months and years, matching the suffixes shown for the term.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;

/**
 * 计算器
 */
public class CalculatorPopupWindow implements View.OnClickListener {

    private BaseActivity mActivity;

    private EditText et_popupwindow_calculator_money;
    private ManageMoneyDetailEntity moneyDetailEntity;
    private RelativeLayout tv_popupwindow_calculator_close;
    private TextView tv_popupwindow_calculator_money_repay_rate_qc,
            tv_popupwindow_calculator_money_calculate_qc, tv_popupwindow_calculator_money_hint;
    private TextView tv_popupwindow_calculator_money_period;
    private Dialog dialog;
    /**
     * Compared with equals, so it must not be null; any value other than "zhaizhuan" takes the
     * regular path.
     */
    private String type;//zhaizhuan表示债转

    /**
     * 计算器
     *
     * @param mActivity
     * @param moneyDetailEntity
     * @param type              zhaizhuan表示债转
     */
    public CalculatorPopupWindow(BaseActivity mActivity, ManageMoneyDetailEntity moneyDetailEntity, String type) {
        this.mActivity = mActivity;
        this.moneyDetailEntity = moneyDetailEntity;
        this.type = type;
    }

    public void showPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popupwindow_calculator, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touching outside does not close the dialog; the close button is handled in onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        assert layout != null;
        et_popupwindow_calculator_money = (EditText) layout.findViewById(R.id.et_popupwindow_calculator_money);
        tv_popupwindow_calculator_money_hint = (TextView) layout.findViewById(R.id.tv_popupwindow_calculator_money_hint);
        tv_popupwindow_calculator_close = (RelativeLayout) layout.findViewById(R.id.tv_popupwindow_calculator_close);
        tv_popupwindow_calculator_money_repay_rate_qc = (TextView) layout.findViewById(R.id.tv_popupwindow_calculator_money_repay_rate_qc);
        tv_popupwindow_calculator_money_calculate_qc = (TextView) layout.findViewById(R.id.tv_popupwindow_calculator_money_calculate_qc);
        tv_popupwindow_calculator_money_period = (TextView) layout.findViewById(R.id.tv_popupwindow_calculator_money_period);

        // Starting value, because the watcher only runs once the text changes.
        tv_popupwindow_calculator_money_calculate_qc.setText("0.00");

        //输入金额监听设置计算结果显示
        et_popupwindow_calculator_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows the hint but still falls through to the calculation, which
                // then returns that method's zero result.
                if (s.length() == 0) {
                    tv_popupwindow_calculator_money_hint.setVisibility(View.VISIBLE);
                } else {
                    String money = s.toString();
                    // A lone "." becomes "0."; setText runs this watcher again on the new text,
                    // while this pass goes on with its old copy in money.
                    if (".".equals(s.toString())) {
                        et_popupwindow_calculator_money.setText("0" + ".");
                        et_popupwindow_calculator_money.setSelection(et_popupwindow_calculator_money.length());
                    }
                    String[] moneys = money.split("\\.");
                    // Keeps at most two decimals by dropping the last character: "12.345" splits
                    // into "12" and "345" and becomes "12.34", and a pasted "1.2345" loses one
                    // digit per nested watcher pass until it reads "1.23".
                    if (2 == moneys.length) {
                        if (2 < moneys[1].length()) {
                            et_popupwindow_calculator_money.setText(money.substring(0, money.length() - 1));
                            et_popupwindow_calculator_money.setSelection(et_popupwindow_calculator_money.length());
                        }
                    }
                    tv_popupwindow_calculator_money_hint.setVisibility(View.GONE);
                }
                // Both calculations read the amount back from the field, so after a trim they see
                // the shortened text.
                if (type.equals("zhaizhuan")) {
                    tv_popupwindow_calculator_money_calculate_qc.setText(Utils.doCommaDecimalFormat(doQCCalculateZhaizhuan()));
                } else {
                    tv_popupwindow_calculator_money_calculate_qc.setText(Utils.doCommaDecimalFormat(doQCCalculate()));
                }
            }
        });

        tv_popupwindow_calculator_close.setOnClickListener(this);

        // The rate shown is repayRate plus activityRate as entered; for example "8.5" and "1.5"
        // give 10.0 before Utils.doDecimalFormat and the "%" suffix.
        tv_popupwindow_calculator_money_repay_rate_qc.setText(Utils.doDecimalFormat(new BigDecimal(moneyDetailEntity.repayRate).add(new BigDecimal(moneyDetailEntity.activityRate)) + "") + "%");
        if (type.equals("zhaizhuan")) {
            // Joins the month and day parts, each empty when it is blank or "0": month "2" and day
            // "15" give "2月15天".
            tv_popupwindow_calculator_money_period.setText(getDeadlineMonth() + getDeadlineDay());
        } else {
            // Any other periodUnit leaves the term text as the layout has it.
            if ("0".equals(moneyDetailEntity.periodUnit)) {
                tv_popupwindow_calculator_money_period.setText(moneyDetailEntity.period + "天");
            } else if ("1".equals(moneyDetailEntity.periodUnit)) {
                tv_popupwindow_calculator_money_period.setText(moneyDetailEntity.period + "个月");
            } else if ("2".equals(moneyDetailEntity.periodUnit)) {
                tv_popupwindow_calculator_money_period.setText(moneyDetailEntity.period + "年");
            }
        }
    }

    /**
     *期限
     * 债转
     * @return
     */
    private String getDeadlineMonth() {
        String string = "";
        // deadlineMonth must not be null, since isEmpty is called on it directly.
        if (!moneyDetailEntity.deadlineMonth.isEmpty() && !moneyDetailEntity.deadlineMonth.equals("0")) {
            string = moneyDetailEntity.deadlineMonth + "月";
        }
        return string;
    }

    /**
     * 期限
     * 债转
     * @return
     */
    private String getDeadlineDay() {
        String string = "";
        if (!moneyDetailEntity.deadlineDay.isEmpty() && !moneyDetailEntity.deadlineDay.equals("0")) {
            string = moneyDetailEntity.deadlineDay + "天";
        }
        return string;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener.
        if (v == tv_popupwindow_calculator_close) {
            dialog.dismiss();
        }
    }


    /**
     * 银行年利率
     *
     * @return
     */
    private String getBankRepayRate() {
        // Picks the rate as text by unit and term; an unknown unit gives "", and a term that is
        // not an integer makes parseInt throw NumberFormatException.
        String repayRate = "";
        if ("0".equals(moneyDetailEntity.periodUnit)) {
            repayRate = "0.35";
        } else if ("1".equals(moneyDetailEntity.periodUnit)) {
            if (3 > Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = "0.35";
            } else if (3 == Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = "1.1";
            } else {
                repayRate = "1.3";
            }
        } else if ("2".equals(moneyDetailEntity.periodUnit)) {
            if (0.3 > Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = "0.35";
            } else if (0.3 == Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = "1.1";
            } else {
                repayRate = "1.3";
            }
        }
        return repayRate;
    }

    /**
     * 银行利息计算
     *
     * @return
     */
    public String doBankCalculate() {
        // Bank interest is amount x rate / 365 x days, amount x rate / 12 x months, or amount x
        // rate / 12 x years x 12. The rate is chosen with the same term thresholds as
        // getBankRepayRate. Division keeps 10 places rounded half-up, and the result is not
        // rounded further. An unknown periodUnit returns "0.00".
        String bankRate = "0.00";
        BigDecimal moeny = new BigDecimal(Float.parseFloat(Utils.getString(et_popupwindow_calculator_money)));
        BigDecimal period = new BigDecimal(Float.parseFloat(moneyDetailEntity.period));
        if ("0".equals(moneyDetailEntity.periodUnit)) {
            BigDecimal repayRate = new BigDecimal(0.003499999875202775);
            bankRate = moeny.multiply(repayRate).divide(new BigDecimal(365), 10, BigDecimal.ROUND_HALF_UP).multiply(period).toString();
        } else if ("1".equals(moneyDetailEntity.periodUnit)) {
            BigDecimal repayRate;
            if (3 > Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = new BigDecimal(0.003499999875202775);
            } else if (3 == Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = new BigDecimal(0.010999999940395355);
            } else {
                repayRate = new BigDecimal(0.012999999336898327);
            }
            bankRate = moeny.multiply(repayRate).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP).multiply(period).toString();
        } else if ("2".equals(moneyDetailEntity.periodUnit)) {
            BigDecimal repayRate;
            if (0.3 > Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = new BigDecimal(0.003499999875202775);
            } else if (0.3 == Integer.parseInt(moneyDetailEntity.period)) {
                repayRate = new BigDecimal(0.010999999940395355);
            } else {
                repayRate = new BigDecimal(0.012999999336898327);
            }
            bankRate = moeny.multiply(repayRate).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP).multiply(period.multiply(new BigDecimal(12))).toString();
        }
        return bankRate;
    }

    /**
     * 债转
     */
    public String doQCCalculateZhaizhuan() {
        // Returns "0", not "0.00", when the field is empty according to Utils.isEmpty.
        String qcRate = "0";
        if (!Utils.isEmpty(et_popupwindow_calculator_money)) {
            BigDecimal moeny = new BigDecimal(Double.parseDouble(Utils.getString(et_popupwindow_calculator_money)));
            // Rates are percent strings: "8" and "2" give about 0.10, and BigDecimal(double) keeps
            // the exact binary value of each quotient.
            BigDecimal repayRate = (new BigDecimal(Double.parseDouble(moneyDetailEntity.repayRate) / 100).add(new BigDecimal(Double.parseDouble(moneyDetailEntity.activityRate) / 100)));
            BigDecimal deadlineDay, deadlineMonth;//期限的天，月
            BigDecimal interest = BigDecimal.ZERO;//固定利息
            // Interest is the day part plus the month part. Example: amount 10000 at about 0.10
            // for 2 months and 15 days gives 166.6666666666 + 41.0958904110, which rounds half-up
            // to 207.76.
            deadlineDay = new BigDecimal(deadlineDay(moeny, repayRate));
            deadlineMonth = new BigDecimal(deadlineMonth(moeny, repayRate));
            interest = deadlineDay.add(deadlineMonth);
            qcRate = interest.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return qcRate;
    }

    /**
     * 真正计算
     *
     * @return
     */
    public String doQCCalculate() {
        // Returns "0.00" for empty input or an unknown periodUnit.
        String qcRate = "0.00";
        if (!Utils.getString(et_popupwindow_calculator_money).isEmpty()) {
            BigDecimal moeny = new BigDecimal(Double.parseDouble(Utils.getString(et_popupwindow_calculator_money)));
            BigDecimal repayRate = (new BigDecimal(Double.parseDouble(moneyDetailEntity.repayRate) / 100).add(new BigDecimal(Double.parseDouble(moneyDetailEntity.activityRate) / 100)));
            BigDecimal period = new BigDecimal(Double.parseDouble(moneyDetailEntity.period));
            // Rounding happens once, in the final division to 2 places half-up. Example: 10000 at
            // 0.10 for 90 days gives 10000 x 0.10 x 90 / 365 = 246.58.
            if ("0".equals(moneyDetailEntity.periodUnit)) {
                qcRate = moeny.multiply(repayRate).multiply(period).divide(new BigDecimal(365), 2, BigDecimal.ROUND_HALF_UP).toString();
            } else if ("1".equals(moneyDetailEntity.periodUnit)) {
                // Months: 10000 at 0.10 for 3 months gives 250.00.
                qcRate = moeny.multiply(repayRate).multiply(period).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString();
            } else if ("2".equals(moneyDetailEntity.periodUnit)) {
                // Years: multiplying by 12 and dividing by 12 leaves amount x rate x years, for
                // example 1000.00 for 10000 at 0.10 over 1 year.
                qcRate = moeny.multiply(repayRate).multiply(period.multiply(new BigDecimal(12))).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString();
            }
        }
        return qcRate;
    }

    /**
     * 债转:期限的天，月计算
     * 期限的天数计算
     *
     * @param moeny
     * @param repayRate
     * @return
     */
    private String deadlineDay(BigDecimal moeny, BigDecimal repayRate) {
        String deadlineDayString = "0";
        // A blank day count contributes "0"; otherwise the result is the annual interest / 365,
        // kept to 10 places half-up, times the days.
        if (!Utils.isEmpty(moneyDetailEntity.deadlineDay)) {
            BigDecimal deadlineDay = new BigDecimal(Float.parseFloat(moneyDetailEntity.deadlineDay));
            deadlineDayString = moeny.multiply(repayRate).divide(new BigDecimal(365), 10, BigDecimal.ROUND_HALF_UP).multiply(deadlineDay).toString();
        }
        return deadlineDayString;
    }

    /**
     * 债转:期限的天，月计算
     * 期限月数计算
     *
     * @param moeny
     * @param repayRate
     * @return
     */
    private String deadlineMonth(BigDecimal moeny, BigDecimal repayRate) {
        String deadlineMonthString = "0";
        // Works like deadlineDay but per month: the annual interest / 12 times the months.
        if (!Utils.isEmpty(moneyDetailEntity.deadlineMonth)) {
            BigDecimal deadlineMonth = new BigDecimal(Float.parseFloat(moneyDetailEntity.deadlineMonth));
            deadlineMonthString = moeny.multiply(repayRate).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP).multiply(deadlineMonth).toString();
        }
        return deadlineMonthString;
    }

}
