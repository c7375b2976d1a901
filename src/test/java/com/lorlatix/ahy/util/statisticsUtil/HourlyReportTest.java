/*
 * Tests HourlyUsageCalculator.computeHourlyReport, which builds 24 hourly ReturnData entries for a
 * date from the day's open ("1") and close ("0") rows. Each hour's level and remark come from the
 * rules RuleLoader saved. Rules are grouped by hour into two lists, and 2024-06-03 (a Monday)
 * takes the first while 2024-06-02 (a Sunday) takes the second. OperatePresenter's delete and
 * loadLast are checked alongside.
 */
package com.lorlatix.ahy.util.statisticsUtil;

import android.app.Application;

import com.google.gson.Gson;
import com.lorlatix.ahy.db.entity.OperationInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.models.HealthRule;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HourlyReportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final OperatePresenter db = new OperatePresenter(app);

    /**
     * The row's time is parsed from "yyyy-MM-dd HH:mm:ss" and its date is the first 10 characters.
     * The day total and count are "0".
     */
    private void add(String operate, String dateTime, long duration) {
        db.add(new OperationInfo(null, operate, DateUtil.parseDateTime(dateTime), "" + duration, "0", "0",
                dateTime.substring(0, 10)));
    }

    private static String rule(int hour, int type, long limit, int level, String remark) {
        return "{\"nowHour\":" + hour + ",\"healthType\":" + type + ",\"limValue\":" + limit
                + ",\"level\":" + level + ",\"remark\":\"" + remark + "\"}";
    }

    /**
     * Builds eight rules for one hour: two of type 1 (limit 1200000 at level 1, 3600000 at
     * timeLevel), two of type 2 (limits 0 and 5), one of type 3, and three of type 4. Only the
     * type-4 remarks carry the tag, which lets the tests tell which list was used.
     */
    private static String hourRules(int hour, String tag, int timeLevel) {
        return rule(hour, 1, 1200000, 1, "t1") + "," + rule(hour, 1, 3600000, timeLevel, "t" + timeLevel) + ","
                + rule(hour, 2, 0, 1, "o1") + "," + rule(hour, 2, 5, 2, "o2") + ","
                + rule(hour, 3, 3600000, 1, "d1") + "," + rule(hour, 4, 0, 1, tag + "1") + ","
                + rule(hour, 4, 0, 2, tag + "2") + "," + rule(hour, 4, 0, 3, tag + "3");
    }

    /** Pairing: leading closes dropped, of repeated opens the last kept, of repeated closes the first, a trailing open closed now; no rules gives level 1. */
    @Test
    public void pairsOpensAndClosesOfTheDay() throws Exception {
        // This leading close has no open before it, so it is dropped.
        add("0", "2024-06-05 06:00:00", 5);
        add("1", "2024-06-05 06:10:00", 0);
        add("0", "2024-06-05 06:20:00", 600000);
        // Of the two closes at 06:20 and 06:25, only the first is kept. Hour 6 therefore gets
        // 600000, not 700000.
        add("0", "2024-06-05 06:25:00", 700000);
        add("1", "2024-06-05 07:30:00", 0);
        // Of the two opens, only the one at 08:40 is kept, so hour 7 gets nothing.
        add("1", "2024-06-05 08:40:00", 0);
        add("0", "2024-06-05 08:50:00", 500000);
        HourlyUsageCalculator calculator = new HourlyUsageCalculator(app);
        List<ReturnData> day = calculator.computeHourlyReport("2024-06-05", 0);
        assertEquals("600000", day.get(6).getUserTime());
        assertEquals("1", day.get(6).getOpenCount());
        assertEquals("0", day.get(7).getUserTime());
        // Hour 8 gets 500000, the close row's stored duration, even though 08:40 to 08:50 is
        // 600000.
        assertEquals("500000", day.get(8).getUsrLong());
        assertEquals("1", day.get(8).getOpenCount());
        assertEquals("1", day.get(8).getLevel());

        long now = System.currentTimeMillis();
        db.add(new OperationInfo(null, "1", now, "0", "0", "0", DateUtil.formatDate(now)));
        // The second argument is taken as the start of the trailing open session. Here it is 60 s
        // before now, and that session is closed at the current time.
        List<ReturnData> today = calculator.computeHourlyReport(DateUtil.formatDate(now), now - 60000);
        long open = Long.parseLong(today.get(DateUtil.getHourOfDay(now)).getUserTime());
        assertTrue(open >= 60000 && open < 65000);

        add("1", "2024-06-05 22:30:00", 0);
        // For a past date, the trailing open from 22:30 is closed at 23:59:59. That gives 1800000
        // to hour 22 and 3599000 to hour 23.
        List<ReturnData> earlier = calculator.computeHourlyReport("2024-06-05", DateUtil.parseDateTime("2024-06-05 22:30:00"));
        assertEquals("1800000", earlier.get(22).getUserTime());
        assertEquals("3599000", earlier.get(23).getUserTime());
    }

    /** Deleting a day removes all of its rows, also when it has none, and the last row is the newest after a delete. */
    @Test
    public void deletesEveryRowOfADayAndLoadsTheNewest() {
        add("1", "2024-06-04 08:00:00", 0);
        add("0", "2024-06-04 09:00:00", 5);
        add("1", "2024-06-05 08:00:00", 0);
        // deleteByDate removes both 2024-06-04 rows. Deleting 2024-06-03, which has no rows,
        // leaves the rest.
        db.deleteByDate("2024-06-04");
        db.delete("2024-06-03");
        assertEquals(1, db.loadAll().size());
        add("0", "2024-06-05 09:00:00", 7);
        // loadLast returns the row added last, after the delete.
        assertEquals("7", db.loadLast().getDuration());
    }

    /** Hour split across hours, levels from the hour's rules, and a Sunday's report (made on any day) taking the holiday rules. */
    @Test
    public void splitsHoursAndRatesThemByTheDaysRules() throws Exception {
        // With version 3, the first list has rules for hours 9 and 10 (tag "w"), and the second
        // has rules for hour 10 only (tag "h", timeLevel 2).
        String json = "{\"status\":200,\"response\":{\"version\":3,\"data\":[["
                + hourRules(9, "w", 3) + "," + hourRules(10, "w", 3) + "],["
                + hourRules(10, "h", 2) + "]]}}";
        RuleLoader loader = new RuleLoader(app);
        loader.saveRule(loader.groupByHour(new Gson().fromJson(json, HealthRule.class)));
        assertEquals(8, loader.getHourlyRules("2024-06-03").get(9).size());
        // An hour with no rules gives an empty list, not null.
        assertEquals(0, loader.getHourlyRules("2024-06-03").get(11).size());
        for (String date : new String[]{"2024-06-02", "2024-06-03"}) {
            add("1", date + " 09:40:00", 0);
            // 9300000 ms is 2 h 35 min, so from 09:40 it reaches 12:15. The split is 20 min in
            // hour 9, 60 min in hours 10 and 11, and 15 min in hour 12.
            add("0", date + " 12:15:00", 9300000);
        }
        HourlyUsageCalculator calculator = new HourlyUsageCalculator(app);

        List<ReturnData> monday = calculator.computeHourlyReport("2024-06-03", 0);
        assertEquals("1200000", monday.get(9).getUserTime());
        assertEquals("3600000", monday.get(10).getUserTime());
        assertEquals("3600000", monday.get(11).getUsrLong());
        assertEquals("900000", monday.get(12).getUserTime());
        assertEquals("1", monday.get(9).getOpenCount());
        assertEquals("2", monday.get(9).getLevel());
        // Hour 9's remark "w2" shows that Monday used the first list.
        assertEquals("w2", monday.get(9).getLevelRemark());
        assertEquals("3", monday.get(10).getLevel());
        assertEquals("w3", monday.get(10).getLevelRemark());
        // Hour 11 has no rules and gets level 1, as in the first test.
        assertEquals("1", monday.get(11).getLevel());

        List<ReturnData> sunday = calculator.computeHourlyReport("2024-06-02", 0);
        // The Sunday list has no rules for hour 9, which gives level 1.
        assertEquals("1", sunday.get(9).getLevel());
        assertEquals("2", sunday.get(10).getLevel());
        assertEquals("h2", sunday.get(10).getLevelRemark());

        json = "{\"status\":200,\"response\":{\"version\":4,\"data\":[["
                + hourRules(10, "w", 3) + "," + rule(11, 2, 0, 1, "o1") + "],[]]}}";
        loader.saveRule(loader.groupByHour(new Gson().fromJson(json, HealthRule.class)));
        assertEquals(1, loader.getHourlyRules("2024-06-03").get(11).size());
        monday = calculator.computeHourlyReport("2024-06-03", 0);
        assertEquals("w3", monday.get(10).getLevelRemark());
        // With no type-4 rule for hour 11, the level is "4" and the remark is empty.
        assertEquals("4", monday.get(11).getLevel());
        assertEquals("", monday.get(11).getLevelRemark());
    }
}
