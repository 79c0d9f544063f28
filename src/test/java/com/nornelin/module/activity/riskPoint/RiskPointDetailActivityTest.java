/*
 * Checks the risk point detail screen, which takes its risk point as a JSON string extra. The test
 * first fetches problem 1 through the app's own request helper and service, takes the risk point
 * from the reply, and passes it back in as JSON. It then checks the header fields, the three
 * people rows, and that tapping a person starts a dial intent. A "null" extra makes the screen
 * finish with a toast.
 */
package com.nornelin.module.activity.riskPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.bean.TRiskPointEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.module.NoticeTestSupport;
import com.nornelin.module.R;
import com.nornelin.module.service.ProblemService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A risk point's detail and its people (RiskPointDetailActivity). The problem detail opens it with
 * the problem's risk point as JSON; the test loads problem 1 through the app's ProblemService and
 * builds that same intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskPointDetailActivityTest extends NoticeTestSupport {

    /**
     * The one-element array lets the anonymous callback store its result; the request completes
     * asynchronously, so the caller waits until the slot is filled.
     */
    private static TRiskPointEntity riskPointOfProblem(String problemId) {
        TRiskPointEntity[] point = new TRiskPointEntity[1];
        RetrofitUtil.commonRequest(RuntimeEnvironment.getApplication(), ProblemService.class, "infoProblems", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                // The reply object is written to JSON and read back as a Map so that its "problem"
                // entry can be parsed into the entity type.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                point[0] = JSONObject.parseObject(String.valueOf(map.get("problem")), TProblemsEntity.class).getRiskPointInfo();
            }

            // A failure leaves the slot null, so the wait below returns false and the assertion
            // fails instead of hanging.
            @Override
            public void onFailure(Object o, Throwable throwable) {
            }
        }, problemId);
        assertTrue(idleUntil(() -> point[0] != null));
        return point[0];
    }

    @Test
    public void showsRiskPointAndItsPeopleAndDialsOne() throws Exception {
        loginAs("xiangmu");
        Bundle bundle = new Bundle();
        bundle.putString("riskPointInfo", JSONObject.toJSONString(riskPointOfProblem("1")));
        Activity screen = Robolectric.buildActivity(RiskPointDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RiskPointDetailActivity.class).putExtras(bundle)).setup().get();

        assertEquals("竖井提升系统", ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        assertEquals("1号竖井-竖井提升系统", ((TextView) screen.findViewById(R.id.full_name_text)).getText().toString());
        assertEquals("龙门吊提升作业", ((TextView) screen.findViewById(R.id.description_text)).getText().toString());
        assertEquals("安质部", ((TextView) screen.findViewById(R.id.dept_text)).getText().toString());
        assertEquals("1号竖井", ((TextView) screen.findViewById(R.id.area_text)).getText().toString());
        assertEquals("1号竖井井口", ((TextView) screen.findViewById(R.id.work_point_text)).getText().toString());
        // This risk point has nothing for the first measure block, so that layout stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.measure1_layout).getVisibility());

        RecyclerView people = screen.findViewById(R.id.person_list);
        List<View> rows = rows(people);
        // The rows come in a fixed order: the project safety officer, then the company person in
        // charge, then the safety officer, each with a name and phone number.
        assertEquals(3, rows.size());
        assertTrue(visibleText(rows.get(0)).contains("项目专职安全员：") && visibleText(rows.get(0)).contains("张建国 13800000013"));
        assertTrue(visibleText(rows.get(1)).contains("公司专职责任人：") && visibleText(rows.get(1)).contains("李明 13800000011"));
        assertTrue(visibleText(rows.get(2)).contains("安全员：") && visibleText(rows.get(2)).contains("赵安 13800000014"));

        // Tapping the third row's wrapper dials that row's number; the phone number becomes the
        // tel: data of an ACTION_DIAL intent.
        tap(rows.get(2).findViewById(R.id.wrap));
        Intent dial = nextStarted();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000014", dial.getDataString());
    }

    @Test
    public void missingRiskPointClosesTheScreen() throws Exception {
        loginAs("xiangmu");
        // The literal string "null" parses to no risk point, so the screen closes during setup.
        Activity screen = Robolectric.buildActivity(RiskPointDetailActivity.class,
                new Intent().putExtra("riskPointInfo", "null")).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("获取风险信息失败，请刷新列表后重试", latestToast());
    }
}
