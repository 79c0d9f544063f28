/*
 * Builds a bottom-anchored DialogPlus popup that shows the details of one TQuestionRule: its
 * parent path, a marker for strong rules, content, description, category badge, level, and the
 * deduction and fine. Every view comes from dialog_rule_info and is filled once before the dialog
 * is created. The dialog is returned without being shown, and onDismiss is passed through to run
 * when it closes.
 */
package com.nornelin.module.activity.rule;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.utils.RuleLevelIconUtils;
import com.nornelin.module.model.TQuestionRule;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

public class CommonRuleUtils {
    public static DialogPlus createRuleInfoDialog(Context ctx, TQuestionRule rule, OnDismissListener onDismiss) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_rule_info, null);

        TextView parent = contentView.findViewById(R.id.rule_parent);
        ImageView stress = contentView.findViewById(R.id.rule_stress);
        TextView content = contentView.findViewById(R.id.rule_content);
        TextView description = contentView.findViewById(R.id.rule_description);
        LinearLayout categoryView = contentView.findViewById(R.id.rule_category_layout);
        TextView category = contentView.findViewById(R.id.rule_category);
        IconView levelIcon = contentView.findViewById(R.id.rule_level_icon);
        TextView levelText = contentView.findViewById(R.id.rule_level_text);
        TextView scoreForfeit = contentView.findViewById(R.id.rule_score);

        // 条文类型
        String parentName = rule.getParentName();
        // The last "|" segment is dropped and the remaining separators are spaced out. For
        // example, "A|B|C" becomes "A|B" and then "A | B". A name without "|" is shown unchanged.
        if (!StringUtils.isEmpty(parentName) && parentName.contains("|")) {
            parentName = parentName.substring(0, parentName.lastIndexOf("|"));
            parentName = parentName.replace("|", " | ");
        }
        parent.setText(parentName);
        // 是否强条
        if ("N".equals(rule.getStress())) {
            stress.setVisibility(View.GONE);
        }
        // 条文编号 + 内容
        content.setText(rule.getContent());
        // 条文 说明+罚则
        description.setText(rule.getDescription());
        // Each of the two known categories gets its own text, colour and badge background. Any
        // other value, including null, hides both the text and its container.
        if ("安全".equals(rule.getCategory())) {
            category.setText("安全");
            category.setTextColor(ctx.getResources().getColor(R.color.colorWarningText));
            categoryView.setBackground(ctx.getDrawable(R.drawable.circle_warning_style));
        } else if ("质量".equals(rule.getCategory())) {
            category.setText("质量");
            category.setTextColor(ctx.getResources().getColor(R.color.colorDangerText));
            categoryView.setBackground(ctx.getDrawable(R.drawable.circle_danger_style));
        } else {
            category.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
        }
        // 级别图标
        levelIcon.setTextColor(RuleLevelIconUtils.getLevelColor(rule.getLevel().toString(), ctx));
        // 几级问题
        levelText.setText(rule.getLevel() == 0 ? "4级" : rule.getLevel() + "级");
        // 扣分  罚款
        String scoreString;
        // The deduction is always shown. Score 3 with forfeit "200" gives "扣3分，罚款200元", and an
        // empty forfeit leaves just "扣3分".
        scoreString = "扣" + rule.getScore() + "分";
        if (!StringUtils.isEmpty(rule.getForfeit())) {
            scoreString += "，罚款" + rule.getForfeit() + "元";
        }
        scoreForfeit.setText(scoreString);

        // The dialog is not expanded, has no margins, uses padding 48, 72, 48, 96 (left, top,
        // right, bottom) and is cancelable. The empty click listener receives content clicks and
        // does nothing with them.
        return DialogPlus.newDialog(ctx)
                .setExpanded(false)
                .setMargin(0, 0, 0, 0)
                .setPadding(48, 72, 48, 96)
                .setContentHolder(new ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setOnClickListener((dialog, view) -> {
                })
                .setOnDismissListener(onDismiss)
                .create();
    }
}
