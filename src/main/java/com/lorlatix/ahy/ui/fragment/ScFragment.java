/*
 * Screen-usage tab with two pages, today and this week, shown in a ViewPager and kept in step with
 * a two-button RadioGroup. The page views are inflated in onCreateView. onViewCreated then fills
 * them from StatisticsPrefs and the presenter's stored days, and sends a suggestion request whose
 * result is drawn on the today page. onCreate must run first because it supplies the statistics
 * and presenter that every fill step reads. Showing the fragment again re-reads only the today
 * figures.
 */
package com.lorlatix.ahy.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.db.entity.OperationOneDayInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.models.ScSuggest;
import com.lorlatix.ahy.ui.widget.chart.DailyUsageChart;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.monitor.UsageReminder;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ScFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.sc_radioBtn1)
    RadioButton radioBtn1;
    @BindView(R.id.sc_radioBtn2)
    RadioButton radioBtn2;
    @BindView(R.id.sc_radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.sc_viewpager)
    ViewPager viewPager;


    private View todayView;//今日
    private ImageView currStateImage;
    private TextView currStateText;
    private TextView tiredTimeLabel;
    private TextView tiredTimeValue;
    private TextView detailScText;//时长
    private TextView detailScMaxText;//最长
    private TextView detailCsText;//次数
    private TextView detailCsMaxText;//最大
    private TextView suggest1Text;
    private TextView suggest2Text;
    private TextView suggest1Value;

    private StatisticsPrefs statistics;
    private View weekView;//本周
    private OperatePresenter operatePresenter;
    //建议信息
    private Observer<ScSuggest> suggestSubscriber = new Observer<ScSuggest>() {
        @Override
        public void onCompleted() {
        }

        // Errors are ignored, so a failed request leaves the suggestion lines as the layout or an
        // earlier result set them.
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(ScSuggest scSuggest) {
            showSuggest(scSuggest.getResponse());
        }
    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    // keeps the radio buttons in step with the current page
    @Override
    public void onPageSelected(int i) {
        // Only pages 0 and 1 exist, matching the adapter's count of two.
        switch (i) {
            case 0:
                radioBtn1.setChecked(true);
                break;
            case 1:
                radioBtn2.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are needed before onViewCreated fills the pages. getContext is usable here
        // because a fragment is attached before its onCreate runs.
        statistics = BaseApplication.getHelper();
        operatePresenter = new OperatePresenter(getContext());
    }

    //加载建议信息
    private void loadSuggest() {
        // The request runs on the io scheduler and delivers on the main thread, which showSuggest
        // needs in order to touch views. Adding it to the base composite cancels it when the view
        // is destroyed, so a late result never reaches released views.
        addSubscription(ApiClient.getApiService().scSuggest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(suggestSubscriber));
    }

    private void initViews() {
        // These widgets are looked up inside todayView, not the fragment root, because they belong
        // to the page layout, which is only attached when the ViewPager adds it.
        currStateImage = ButterKnife.findById(todayView, R.id.sc_img_currState);
        currStateText = ButterKnife.findById(todayView, R.id.sc_text_currState);
        tiredTimeLabel = ButterKnife.findById(todayView, R.id.sc_tiredTime_text);
        tiredTimeValue = ButterKnife.findById(todayView, R.id.sc_tiredTime);
        detailScText = ButterKnife.findById(todayView, R.id.sc_detail_sc);
        detailScMaxText = ButterKnife.findById(todayView, R.id.sc_detail_sc_max);
        detailCsText = ButterKnife.findById(todayView, R.id.sc_detail_cs);
        detailCsMaxText = ButterKnife.findById(todayView, R.id.sc_detail_cs_max);
        suggest1Text = ButterKnife.findById(todayView, R.id.sc_suggest1);
        suggest1Value = ButterKnife.findById(todayView, R.id.sc_suggest1_sc);
        suggest2Text = ButterKnife.findById(todayView, R.id.sc_suggest2);

        refreshTimeInfo();
    }

    private void refreshTimeInfo() {
        // The current session length is now minus the stored session start, and today's screen
        // time adds it to the stored total. For example, a stored 30 minutes plus a session
        // started 10 minutes ago shows 40 minutes.
        long curSession = System.currentTimeMillis() - statistics.getThisStartTime();
        long screenTimeMillis = statistics.getTodayDuration() + curSession;

        // curr state
        currStateImage.setImageResource(AppUtils.getStateDrawable(curSession));
        currStateText.setText(AppUtils.getStateText(curSession));

        // tired time
        long timeToRest = UsageReminder.reminderInterval - curSession;
        // timeToRest is the reminder interval minus the session length. With an interval of 45
        // minutes and a 50-minute session it is −5 minutes, so the "more" label shows 5. At
        // exactly zero neither branch runs and both views keep their earlier text.
        if (timeToRest < 0) {
            tiredTimeLabel.setText(UiUtil.getString(R.string.sc_tired_more));
            tiredTimeValue.setText("" + DateUtil.toMinutes(Math.abs(timeToRest)));
        } else if (timeToRest > 0) {
            tiredTimeLabel.setText(UiUtil.getString(R.string.sc_tired));
            tiredTimeValue.setText("" + DateUtil.toMinutes(timeToRest));
        }

        String minuteUnit = UiUtil.getString(R.string.sc_tiredDetail_r2_p);
        String timesUnit = UiUtil.getString(R.string.sc_tiredDetail_r3_p);
        detailScText.setText(DateUtil.formatDuration(screenTimeMillis));
        detailScMaxText.setText(DateUtil.toMinutes(statistics.getMaxUsrLong()) + minuteUnit);

        // The count row shows the tired-time count and the max row shows today's screen-on count,
        // both followed by the times unit.
        detailCsText.setText(statistics.getTiredTimes() + timesUnit);
        detailCsMaxText.setText(statistics.getTodayTimes() + timesUnit);
    }

    private void initWeekView() {
        TextView tvWeekDuration = ButterKnife.findById(weekView, R.id.tvWeekDuration);
        TextView tvWeekCount = ButterKnife.findById(weekView, R.id.tvWeekCount);
        // buildWeekData fits the stored days into seven consecutive days ending today. The reverse
        // then puts the oldest day first for the totals and charts.
        List<OperationOneDayInfo> list = operatePresenter.loadWeekOneDay();
        List<OperationOneDayInfo> listInfo = buildWeekData(list);
        Collections.reverse(listInfo);
        long weekDuration = 0;
        int weekCount = 0;
        for (OperationOneDayInfo info : listInfo) {
            // Each day's figures are strings. A value that is not a whole number makes parseLong
            // or parseInt throw NumberFormatException and aborts the page setup. Days filled in as
            // "0" add nothing to the totals.
            long itemDuration = Long.parseLong(info.getDayDuration());
            int itemCount = Integer.parseInt(info.getDayScreenOnCount());
            weekDuration = weekDuration + itemDuration;
            weekCount = weekCount + itemCount;
        }
        tvWeekDuration.setText(
                UiUtil.getString(R.string.sc_week_duration) + DateUtil.formatDuration(weekDuration));
        tvWeekCount.setText(
                UiUtil.getString(R.string.sc_week_count) + weekCount + UiUtil.getString(R.string.sc_week_count1));
        //-------------时长
        FrameLayout fl_duration = ButterKnife.findById(weekView, R.id.sc_fl_duration);
        // Both charts read the same seven-day list; the duration chart passes 1 and the count
        // chart 2 as the third argument. Each chart's view goes into its own FrameLayout.
        DailyUsageChart durationChart = new DailyUsageChart(getContext(), listInfo, 1);
        durationChart.setTitles("时长(小时)", "", R.drawable.sc_bz_zsc);
        fl_duration.addView(durationChart.getView());
        //------------------次数
        FrameLayout fl_times = ButterKnife.findById(weekView, R.id.sc_fl_times);
        DailyUsageChart timesChart = new DailyUsageChart(getContext(), listInfo, 2);
        timesChart.setTitles("次数", "", R.drawable.sc_bz_ckcs);
        fl_times.addView(timesChart.getView());
    }

    //组装本周7天数据
    private List<OperationOneDayInfo> buildWeekData(List<OperationOneDayInfo> list) {
        // Today's entry is built from the running counts in statistics rather than from the stored
        // list. Each of the six earlier days steps back one date through getYesterdayDate and
        // takes the first stored entry whose date string matches exactly, ignoring later
        // duplicates. The result always holds seven entries, newest first: today, yesterday, and
        // so on back to six days ago.
        List<OperationOneDayInfo> listInfo = new ArrayList<>();
        String todayDate = DateUtil.formatDate(System.currentTimeMillis());
        OperationOneDayInfo infoToday = new OperationOneDayInfo();
        infoToday.setDate(todayDate);
        infoToday.setDayDuration(statistics.getTodayDuration() + "");
        infoToday.setDayScreenOnCount(statistics.getTodayTimes() + "");
        listInfo.add(infoToday);
        for (int i = 0; i < 6; i++) {
            todayDate = DateUtil.getYesterdayDate(todayDate);
            OperationOneDayInfo info = new OperationOneDayInfo();
            boolean found = false;
            for (OperationOneDayInfo info1 : list) {
                String date = info1.getDate();
                if (date.equals(todayDate)) {
                    info.setDate(todayDate);
                    info.setDayDuration(info1.getDayDuration());
                    info.setDayScreenOnCount(info1.getDayScreenOnCount());
                    listInfo.add(info);
                    found = true;
                    break;
                }
            }
            // a day without stored data counts as zero
            if (!found) {
                info.setDate(todayDate);
                info.setDayDuration("0");
                info.setDayScreenOnCount("0");
                listInfo.add(info);
            }
        }
        return listInfo;
    }

    //显示建议信息
    private void showSuggest(ScSuggest.ResponseBean bean) {
        // A random value from 0 to 4 picks which of five suggestion forms fills the first line,
        // with a new pick on every result.
        Random r = new Random();
        int num = r.nextInt(5);
        switch (num) {
            case 0:
                suggest1Value.setVisibility(View.VISIBLE);
                suggest1Text.setText(R.string.sc_todaySuggest1);
                // The suggested use duration arrives as a string and is parsed as a long, so a
                // non-numeric value throws here.
                suggest1Value.setText(DateUtil.formatDuration(Long.parseLong(bean.getUseDuration())));
                break;
            case 1:
                suggest1Value.setVisibility(View.VISIBLE);
                suggest1Text.setText(R.string.sc_todaySuggest2);
                suggest1Value.setText(bean.getOpenCount() +
                        UiUtil.getString(R.string.sc_tiredDetail_r3_p));
                break;
            case 2:
                suggest1Value.setVisibility(View.GONE);
                suggest1Text.setText(UiUtil.getString(R.string.sc_todaySuggest3) + statistics.getTiredTimes() +
                        UiUtil.getString(R.string.sc_todaySuggest3_1));
                break;
            case 3:
                suggest1Value.setVisibility(View.VISIBLE);
                // Remaining allowance is the suggested duration minus today's stored duration. For
                // example, 3,600,000 − 1,200,000 = 2,400,000 takes the sc_todaySuggest4 text. By
                // contrast, 3,600,000 − 4,000,000 = −400,000 takes sc_todaySuggest4_1 and shows
                // 400,000 as a positive duration. Zero also takes the second branch.
                long durationLeft = Long.parseLong(bean.getUseDuration()) - statistics.getTodayDuration();
                if (durationLeft > 0) {
                    suggest1Text.setText(UiUtil.getString(R.string.sc_todaySuggest4));
                    suggest1Value.setText(
                            DateUtil.formatDuration(durationLeft));
                } else {
                    suggest1Text.setText(UiUtil.getString(R.string.sc_todaySuggest4_1));
                    suggest1Value.setText(DateUtil.formatDuration(Math.abs(durationLeft)));
                }
                break;
            case 4:
                suggest1Value.setVisibility(View.VISIBLE);
                // The same comparison applies to screen-on counts. For example, a suggested 10
                // against 12 today gives −2, which is shown as 2 with the sc_todaySuggest5_1 text.
                int countLeft = Integer.parseInt(bean.getOpenCount()) - statistics.getTodayTimes();
                if (countLeft > 0) {
                    suggest1Text.setText(UiUtil.getString(R.string.sc_todaySuggest5));
                    suggest1Value.setText(
                            countLeft + UiUtil.getString(R.string.sc_tiredDetail_r3_p));
                } else {
                    suggest1Text.setText(UiUtil.getString(R.string.sc_todaySuggest5_1));
                    suggest1Value.setText(
                            Math.abs(countLeft) + UiUtil.getString(R.string.sc_tiredDetail_r3_p));
                }
                break;
        }
        int hourOfDay = DateUtil.getHourOfDay(System.currentTimeMillis());
        // The previous hour's entry is read, so at 14:xx the index is 13. In the first hour of the
        // day the index is clamped to 0, the same entry hour 1 uses.
        int lastHourIndex = hourOfDay - 1;
        if (lastHourIndex < 0) {
            lastHourIndex = 0;
        }
        ReturnData lastHour = statistics.getHourlyStatistics().get(lastHourIndex);
        // An empty remark leaves the second suggestion line unchanged; a non-empty one replaces
        // it, prefixed with the circled two.
        if (!"".equals(lastHour.getLevelRemark())) {
            suggest2Text.setText("②" + lastHour.getLevelRemark());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both page views are inflated without a parent and kept in fields. This lets the pager
        // adapter hand back these same instances, and lets initViews and initWeekView fill them
        // before they are attached. Each new view creation inflates fresh copies.
        todayView = inflater.inflate(R.layout.viewpager_sc_today, null);
        weekView = inflater.inflate(R.layout.viewpager_sc_week, null);
        return inflater.inflate(R.layout.fragment_sc, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every step below uses the bound radio buttons, group or
        // pager.
        unbinder = ButterKnife.bind(this, view);

        // This button is checked before the listener is set, so the initial selection does not
        // call onCheckedChanged; the pager already starts on page 0.
        radioBtn1.setChecked(true);
        viewPager.setAdapter(new ScPagerAdapter());
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // initViews must run before the suggestion result can arrive, because showSuggest writes
        // into the views it looks up.
        initViews();
        initWeekView();
        loadSuggest();
    }

    // refreshes the today page whenever the flag turns false
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshTimeInfo();
        }
    }

    /**
     * RadioGroup
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Together with onPageSelected, this mapping keeps both controls showing the same page,
        // whichever one the user moves.
        switch (checkedId) {
            case R.id.sc_radioBtn1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.sc_radioBtn2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    //-----------------------------------viewpage starter
    class ScPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object given to the pager is the view itself, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The method adds the prebuilt page view to the container and returns it. Any position
            // other than 0 or 1 would return null, and getCount limits positions to those two.
            View view = null;
            switch (position) {
                case 0:
                    view = todayView;
                    container.addView(view);
                    break;
                case 1:
                    view = weekView;
                    container.addView(view);
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. The fragment fields still hold it, so instantiateItem
            // can add the same instance back later.
            container.removeView((View) object);
        }
    }
    //-----------------------------------viewpage ender

}
