/*
 * Seeds the statistics store, the local database and the server, then opens MainActivity's usage
 * tab on radio2 and reads its texts and charts. openUsageTab stores 120 minutes and 12 screen-ons
 * for today and 3 tired counts. It also stores 24 hourly entries with 25 minutes in hour 5. The
 * database gets rows for yesterday, three days ago and a distant date, and the server gets a
 * record for another device. After one operation arrives from this device, the session start is
 * moved to 14 min 30 s ago before the tab is shown. values returns the y values of the first data
 * set in the chart inside a frame.
 */
package com.lorlatix.ahy;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.db.entity.OperationOneDayInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsageTabTest extends JobHarness {

    private static final long MIN = 60 * 1000;

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MainActivity openUsageTab() throws Exception {
        long now = System.currentTimeMillis();
        StatisticsPrefs stats = BaseApplication.getHelper();
        stats.setThisStartTime(now);
        stats.setHealthRuleVersion(1);
        stats.setUpdateSucc(true);
        stats.setLastStatisticsTime(now);
        stats.setTodayDuration(120 * MIN);
        stats.setTodayTimes(12);
        stats.setTiredTimes(3);
        List<ReturnData> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Only hour 5 has a duration, 25 minutes, which the page shows as the hourly maximum
            // "25分". The last field labels the hour and is read back in suggestion 2.
            hours.add(new ReturnData(i + "", "0", "0", i == 5 ? 25 * MIN + "" : "0", "1", "", "", "", "第" + i + "时"));
        }
        stats.setHourlyStatistics(hours);
        OperatePresenter db = new OperatePresenter(app);
        String yesterday = DateUtil.getYesterdayDate(DateUtil.formatDate(now));
        // Applying getYesterdayDate twice to yesterday gives three days before today, which lands
        // in bar index 3 of the week charts.
        db.addOneDay(new OperationOneDayInfo(null, DateUtil.getYesterdayDate(DateUtil.getYesterdayDate(yesterday)), "[]",
                60 * MIN + "", "10"));
        db.addOneDay(new OperationOneDayInfo(null, yesterday, "[]", 90 * MIN + "", "40"));
        // The distant date and the other device's record are outside this week or this device. The
        // week totals therefore count only 60 + 90 + 120 = 270 minutes ("4时30分") and 10 + 40 + 12
        // = 62 screen-ons.
        db.addOneDay(new OperationOneDayInfo(null, "2000-01-01", "[]", 600 * MIN + "", "99"));
        ApiClient.getApiService().updateStatistics("other", "2000-01-02", "[]", 240 * MIN + "", "28")
                .toBlocking().first();

        MainActivity main = startActivity(MainActivity.class, null);
        // The wait ensures the activity has reported once to the server before the session start
        // is moved.
        waitFor(() -> server.getOperations(DEVICE_ID).size() == 1);
        // 15 minutes less 30 seconds puts the session 14.5 minutes in. The page then shows 120 +
        // 14.5 as "2时14分" and 30 − 14.5 = 15.5 as "15" minutes left to rest.
        stats.setThisStartTime(System.currentTimeMillis() - 15 * MIN + 30000);
        main.findViewById(R.id.radio2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private List<Float> values(View week, int frame) {
        // The chart lives in the frame's first child, so the frame id selects which chart is read.
        BarChart chart = ((ViewGroup) week.findViewById(frame)).getChildAt(0).findViewById(R.id.barChart);
        List<Float> out = new ArrayList<>();
        for (BarEntry e : ((BarDataSet) chart.getData().getDataSetByIndex(0)).getValues()) {
            out.add(e.getY());
        }
        return out;
    }

    /** Job 10: today page, week page with both charts from the database, and the server's suggestion. */
    @Test
    public void usageTabShowsTodayWeekAndSuggestion() throws Exception {
        MainActivity main = openUsageTab();
        View root = main.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.sc_suggest1).isEmpty());

        assertEquals("眼睛稍有疲劳", text(root, R.id.sc_text_currState));
        assertEquals(R.drawable.sc_jr_2spl, shadowOf(((ImageView) root.findViewById(R.id.sc_img_currState))
                .getDrawable()).getCreatedFromResId());
        assertEquals("距离休息还有(分钟)", text(root, R.id.sc_tiredTime_text));
        assertEquals("15", text(root, R.id.sc_tiredTime));
        assertEquals("2时14分", text(root, R.id.sc_detail_sc));
        assertEquals("25分", text(root, R.id.sc_detail_sc_max));
        assertEquals("3次", text(root, R.id.sc_detail_cs));
        assertEquals("12次", text(root, R.id.sc_detail_cs_max));

        View value = root.findViewById(R.id.sc_suggest1_sc);
        String suggestion = text(root, R.id.sc_suggest1)
                + (value.getVisibility() == View.GONE ? "" : "|" + text(root, R.id.sc_suggest1_sc));
        // Any of five first suggestions is accepted; the failure message shows which one was
        // drawn.
        assertTrue(suggestion, Arrays.asList("①建议每日使用时长|3时0分", "①建议每日亮屏次数|20次",
                "①今天已疲劳用眼3次，请注意休息", "①距离建议使用时长还剩|1时0分", "①距离建议亮屏次数还剩|8次").contains(suggestion));
        // Suggestion 2 names the previous hour's label, clamped at hour 0; at 10 o'clock it reads
        // "②第9时".
        assertEquals("②第" + Math.max(0, DateUtil.getHourOfDay(System.currentTimeMillis()) - 1) + "时",
                text(root, R.id.sc_suggest2));

        main.findViewById(R.id.sc_radioBtn2).performClick();
        assertEquals("本周使用时长：4时30分", text(root, R.id.tvWeekDuration));
        assertEquals("本周亮屏：62次", text(root, R.id.tvWeekCount));
        // Bars are in hours, oldest day first. Three days ago 60 min gives 1, yesterday 90 gives
        // 1.5, and today 120 gives 2, so today's bar uses the stored duration without the running
        // session.
        assertEquals(Arrays.asList(0f, 0f, 0f, 1f, 0f, 1.5f, 2f), values(root, R.id.sc_fl_duration));
        assertEquals(Arrays.asList(0f, 0f, 0f, 10f, 0f, 40f, 12f), values(root, R.id.sc_fl_times));
    }

    /** Job 10 rule: the today page is refreshed when the tab is shown again, and an overlong session shows the overtime. */
    @Test
    public void todayPageRefreshesWhenShownAgain() throws Exception {
        MainActivity main = openUsageTab();
        View root = main.getWindow().getDecorView();
        // 45.5 minutes is 15.5 past the 30-minute limit, so the page shows "15" under the overtime
        // label.
        BaseApplication.getHelper().setThisStartTime(System.currentTimeMillis() - 45 * MIN - 30000);
        BaseApplication.getHelper().setTiredTimes(4);
        // Switching to radio1 and back is what re-shows the tab; the texts must reflect the new
        // start time and the 4 tired counts.
        main.findViewById(R.id.radio1).performClick();
        main.findViewById(R.id.radio2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("眼睛极度疲劳", text(root, R.id.sc_text_currState));
        assertEquals("已超时使用(分钟)", text(root, R.id.sc_tiredTime_text));
        assertEquals("15", text(root, R.id.sc_tiredTime));
        assertEquals("4次", text(root, R.id.sc_detail_cs));
    }
}
