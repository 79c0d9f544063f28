/*
 * Base activity for the problem screens, holding request-code constants and helpers that fill form
 * rows. setData uses configMap, keyed by request code, to find which ID TextView and value
 * SuperTextView to fill and which bundle keys to read; nothing here assigns configMap, so it must
 * be filled before setData runs or the lookup throws. setShowRule turns a rule into a flat string
 * map, getLevelIcon picks a warning drawable for a level string, and ellipsizeAfter20 shortens
 * display text.
 */
package com.nornelin.module.activity.problem;

import android.os.Bundle;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TQuestionRule;

import java.util.HashMap;
import java.util.Map;

public class BaseProblemActivity extends BaseActivity {
    /**
     * Request codes are binary literals, giving 4, 5, 15, 0, 7 and 8; they are all distinct, so
     * each can be its own configMap key.
     */
    public static final int PROCESS_PERSON_REQUEST_CODE = 0b100;
    public static final int NOTIFY_PERSON_REQUEST_CODE = 0b101;
    public static final int PROJECT_REQUEST_CODE = 0b1111;
    public static final int NONE = 0b0;
    public static final int SELECT_TASK_AREAS = 0b111;
    protected static final int SELECT_QUESTION_RULE = 0b1000;

    /**
     * 配置显示的参数
     */
    Map<Integer, Map<String, Object>> configMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A missing or empty row for the request code does nothing. With a bundle, the row's "key" and
     * "value" entries name the bundle keys copied into the ID and value widgets, and the text is
     * darkened; without one, both are cleared and shown in the lighter colour.
     */
    protected void setData(Bundle bundle, Integer requestCode) {
        Map<String, Object> rowMap = configMap.get(requestCode);
        if (rowMap == null || rowMap.isEmpty()) {
            return;
        }
        if (bundle != null) {
            // The "id-widget" and "value-widget" entries must hold Integer view IDs, and the
            // bundle values must be Strings, or these casts throw ClassCastException.
            TextView id = findViewById((Integer) rowMap.get("id-widget"));
            SuperTextView value = findViewById((Integer) rowMap.get("value-widget"));
            String idKey = String.valueOf(rowMap.get("key"));
            String valueKey = String.valueOf(rowMap.get("value"));
            id.setText((String) bundle.get(idKey));
            value.setLeftString((String) bundle.get(valueKey));
            value.setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
        } else {
            TextView id = findViewById((Integer) rowMap.get("id-widget"));
            SuperTextView value = findViewById((Integer) rowMap.get("value-widget"));
            id.setText("");
            value.setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
            // The notify-person row is optional, so when cleared it shows a hint instead of blank
            // text.
            if (Integer.parseInt(String.valueOf(rowMap.get("value-widget"))) == R.id.notify_person_value) {
                value.setLeftString("知会人(非必填)");
            } else {
                value.setLeftString("");
            }
        }
    }

    /**
     * A null rule gives an empty map, not null; HashMap accepts null values, so a getter that
     * returns null stores null under its key.
     */
    protected Map<String, String> setShowRule(TQuestionRule rule) {
        Map<String, String> rMap = new HashMap<>();
        if (rule != null) {
            rMap.put("ruleId", String.valueOf(rule.getId()));
            rMap.put("ruleScore", rule.getScore());
            rMap.put("ruleLevel", rule.getLevel()+"");
            rMap.put("ruleForfeit", rule.getForfeit());
            rMap.put("ruleContent", rule.getParentName());
            rMap.put("stress", rule.getStress());
            rMap.put("ruleName", rule.getDescription());
            rMap.put("category",rule.getCategory());
        }
        return rMap;
    }

    /**
     * Only the exact strings "1", "2" and "3" get their own icons; null, "", "4" or " 1" all fall
     * back to the level-4 icon.
     */
    protected int getLevelIcon(String level) {
        if (StringUtils.isEmpty(level)) {
            return R.drawable.ic_waring_l4;
        }
        if (level.equals("2")) {
            return R.drawable.ic_waring_l2;
        } else if (level.equals("3")) {
            return R.drawable.ic_waring_l3;
        } else if (level.equals("1")) {
            return R.drawable.ic_waring_l1;
        } else {
            return R.drawable.ic_waring_l4;
        }
    }

    // 大于20个字，处理后20个字加...
    protected String ellipsizeAfter20(final String str) {
        // Null is returned unchanged; a 25-character string becomes its first 20 characters plus
        // "..." (23 characters), and exactly 20 characters stays as it is.
        return str != null
                ? ((str.length() > 20) ? str.substring(0, 20) + "..." : str)
                : str;
    }
}
