/*
 * Loads stored health rules, groups them into 24 per-hour lists, and picks the workday or holiday
 * set for a given date. Each loader caches the rule it last read or saved.
 */
package com.lorlatix.ahy.util.statisticsUtil;

import android.content.Context;

import com.lorlatix.ahy.models.HealthRule;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.statisticsUtil.models.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则加载类
 */
public class RuleLoader {
    private RulePrefs ruleStore;
    private Rule cachedRule;

    public RuleLoader(Context context) {
        ruleStore = new RulePrefs(context);
    }

    /**
     * Each rule's getNowHour must be 0 to 23, or the lookup throws IndexOutOfBoundsException, and
     * rules keep their source order within an hour. The result relies on a new Rule already
     * holding two entries in getData().
     */
    public Rule groupByHour(HealthRule healthRule) {//healthRule中的规则没有按小时分组
        Rule groupedRule = new Rule();     //groupedRule把healthRule按小时分组,换成rule类型，方便操作
        List<Rule.DataBean> workdayRules = healthRule.getResponse().getData().get(0); //这里将工作日和休息日的规则分别取出
        List<Rule.DataBean> holidayRules = healthRule.getResponse().getData().get(1);
        List<List<Rule.DataBean>> groupedWorkdayRule = new ArrayList<>();//重组新的列表，一个小时一个列表，本list中元素是list
        List<List<Rule.DataBean>> groupedHolidayRule = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            groupedWorkdayRule.add(new ArrayList<Rule.DataBean>());
            groupedHolidayRule.add(new ArrayList<Rule.DataBean>());
        }
        for (int i = 0; i < workdayRules.size(); i++) {//按小时重组健康规则
            Rule.DataBean workdayRuleInfo = workdayRules.get(i);
            groupedWorkdayRule.get(workdayRuleInfo.getNowHour()).add(workdayRuleInfo);//先按小时放进list<list>中。
        }
        for (int i = 0; i < holidayRules.size(); i++) {
            Rule.DataBean holidayRuleInfo = holidayRules.get(i);
            groupedHolidayRule.get(holidayRuleInfo.getNowHour()).add(holidayRuleInfo);
        }
        groupedRule.getData().get(0).addAll(groupedWorkdayRule);
        groupedRule.getData().get(1).addAll(groupedHolidayRule);
        return groupedRule;
    }

    public List<List<Rule.DataBean>> getHourlyRules(String dayStamp) {
        // The rule is read from preferences once per loader and cached; saveRule replaces the cache.
        if (cachedRule == null) {
            cachedRule = ruleStore.getRule();
            // When nothing is stored, it returns null and leaves the cache empty, so the next call
            // reads preferences again.
            if (cachedRule == null)
                return null;
        }
        // Day-of-week codes "1" and "7" select the holiday set at index 1; every other day uses
        // the workday set at index 0.
        String dayOfWeek = DateUtil.getDayOfWeek(dayStamp + " 00:00:00");
        if (dayOfWeek.equals("1") || dayOfWeek.equals("7"))
            return cachedRule.getData().get(1);
        return cachedRule.getData().get(0);
    }

    /**
     * Writes to preferences first, then replaces the cache, so later lookups on this loader use
     * the new rule without rereading.
     */
    public void saveRule(Rule rule) {
        ruleStore.setRule(rule);
        cachedRule = rule;
    }
}
