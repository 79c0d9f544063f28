/*
 * A quantity stepper built from a decrease button, an editable number and an increase button
 * inflated from view_amount, with the value kept in amount. Button clicks change amount by a step
 * and write it back to the text field. Every setText runs afterTextChanged, which reparses the
 * text into amount, raises values below minNum and notifies the listener. With increase_divisor 1
 * the value shows as a whole number; otherwise it steps by increase / increase_divisor and keeps
 * one decimal place.
 */
package com.nornelin.module.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.module.R;

import java.math.BigDecimal;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AmountView";
    private EditText etAmount;
    private Button btnDecrease, btnIncrease;
    private OnAmountChangeListener mListener;
    /**
     * Current value; each edit of the text field is parsed back into it.
     */
    private double amount = 0;
    private int increase = 1;//每次增加的数量
    /**
     * When this is not 1, the step is increase / increase_divisor, so increase 1 and divisor 10
     * step by 0.1.
     */
    private double increase_divisor = 1;//每次增加的除数
    private int minNum = 0;//最小数量

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount  = findViewById(R.id.etAmount);
        btnDecrease  = findViewById(R.id.btnDecrease);
        btnIncrease  = findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The text set here re-enters afterTextChanged, so amount ends up as the parsed text. With
     * divisor 1, setAmount(2.5) shows "3" and amount becomes 3.
     */
    public void setAmount(double amount) {
        this.amount = amount;
        if (1 == getIncrease_divisor()) {//每次最小减少数为1
            etAmount.setText(BigDecimal.valueOf(amount).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
        }else {
            etAmount.setText(String.valueOf(amount));
            if (amount <= 0) {
                this.amount = 0;
                etAmount.setText("0");
            }
        }
    }

    public double getIncrease_divisor() {
        return increase_divisor;
    }

    public void setIncrease_divisor(double increase_divisor) {
        this.increase_divisor = increase_divisor;
    }

    public int getIncrease() {
        return increase;
    }

    public void setIncrease(int increase) {
        this.increase = increase;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDecrease) {

                if (1 == getIncrease_divisor()) {
                    // The value steps down only while the result stays above zero; otherwise it
                    // drops to 0. Both results are then raised to minNum. With increase 1, 3 gives
                    // 2, and 1 gives 0 and then minNum.
                    if (amount - getIncrease() > 0) {
                        amount -= getIncrease();
                        if (amount < minNum) {
                            amount = minNum;
                        }
                        etAmount.setText(BigDecimal.valueOf(amount).setScale(0,BigDecimal.ROUND_HALF_UP) + "");
                    } else {
                        amount = 0;
                        if (amount < minNum) {
                            amount = minNum;
                        }
                        etAmount.setText(BigDecimal.valueOf(amount).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
                    }
                }else {
                    // The int / double division yields a double. With amount 0.3, increase 1 and
                    // divisor 10, this gives 0.3 - 0.1 = 0.2, rounded half up to one decimal, and
                    // any result at or below 0 becomes 0.
                    amount = BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(getIncrease() / getIncrease_divisor())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    etAmount.setText(String.valueOf(amount));
                    if (amount <= 0) {
                        amount = 0;
                        etAmount.setText("0");
                    }
                }

        } else if (id == R.id.btnIncrease) {
                if (1 == getIncrease_divisor()) {
                    amount += getIncrease();
                    etAmount.setText(BigDecimal.valueOf(amount).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
                }else {
                    amount = BigDecimal.valueOf(amount).add(BigDecimal.valueOf(getIncrease() / getIncrease_divisor())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    etAmount.setText(String.valueOf(amount));
                    if (amount <= 0) {
                        amount = 0;
                        etAmount.setText("0");
                    }
                }
        }
        // Each setText above has already notified the listener through afterTextChanged; this call
        // reports the final amount once more.
        etAmount.clearFocus();
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (StringUtils.isEmpty(s.toString())) return;
        // Text that is not a number, such as a lone ".", is ignored like empty text.
        try {
            amount = Double.valueOf(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Setting the text to minNum re-enters this method, which stores minNum in amount and
        // notifies the listener. Back here, the listener is told again with that same value.
        if (amount - minNum * 1.0 < 0) {
            etAmount.setText(String.valueOf(minNum));
        }
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, double amount);
    }

}
