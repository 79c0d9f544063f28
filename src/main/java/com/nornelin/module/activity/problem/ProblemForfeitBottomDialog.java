/*
 * Bottom dialog for editing a forfeit amount and a score with two AmountView steppers. The
 * constructor parses the two input strings into doubles, onCreate sizes the window to full width
 * at the bottom and seeds both steppers, and every dismissal reports the current amounts to the
 * listener before the dialog closes.
 */
package com.nornelin.module.activity.problem;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.module.R;
import com.nornelin.module.widget.AmountView;

public class ProblemForfeitBottomDialog extends Dialog{

	private Context context;
	private Double forfeit;
	private Double score;
	private OnDismissClickListener onDismissClickListener;
	@BindView(R.id.score_view)
	AmountView scoreView;
	@BindView(R.id.forfeit_view)
	AmountView forfeitView;

	public ProblemForfeitBottomDialog(@NonNull Context context, String forfeit, String score, OnDismissClickListener onDismissClickListener) {
		super(context, R.style.BottomDialog);
		this.context = context;
		// StringUtils.isEmpty treats null and "" as empty, giving 0.0; any other text must parse
		// as a double, or Double.parseDouble throws NumberFormatException, for example on "abc".
		this.forfeit = (StringUtils.isEmpty(forfeit)) ? 0.00 : Double.parseDouble(forfeit);
		this.score = (!StringUtils.isEmpty(score)) ? Double.parseDouble(score) : 0.00;
		this.onDismissClickListener = onDismissClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		setContentView(R.layout.problem_forfeit_bottom_diolog_common);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.BottomDialog_Animation);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		setCanceledOnTouchOutside(true);
		// These lookups must come after setContentView, since before that the dialog has no
		// content to search.
		forfeitView = findViewById(R.id.forfeit_view);
		scoreView = findViewById(R.id.score_view);
		forfeitView.setAmount(forfeit);
		forfeitView.setIncrease(100);
		scoreView.setIncrease_divisor(2.0);
		scoreView.setAmount(score);
	}

	@Override
	public void dismiss() {
		// Cancelling, including a touch outside, also goes through dismiss, so the listener gets
		// the amounts on every close. The listener must not be null, and the views must already
		// exist, which requires onCreate to have run.
		onDismissClickListener.setForfeitScore(forfeitView.getAmount(),scoreView.getAmount());
		super.dismiss();
	}

	public interface OnDismissClickListener{
		void setForfeitScore(Double forfeit,Double score);
	}
}
