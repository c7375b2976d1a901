/*
 * Builds a bar chart card for a list of per-day records, with two title lines and an icon, from
 * the holder_barchart layout. The constructor inflates the layout, binds its views and configures
 * the chart; setup ends by filling it through updateData. Each record becomes one bar at an x
 * equal to its list index: chartType 1 plots the day's duration in hours, 2 the day's screen-on
 * count. DateAxisFormatter shares the same list and labels each bar from the record at that index;
 * ChartMarkerView shows a touched bar's value. Callers place the card through getView.
 */
package com.lorlatix.ahy.ui.widget.chart;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.db.entity.OperationOneDayInfo;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyUsageChart {

    private Context context;
    private View rootView;

    private BarChart barChart;
    private TextView title1View;
    private TextView title2View;
    private ImageView iconView;

    private Typeface typeface;

    private List<OperationOneDayInfo> data;
    private int chartType = 1;

    public DailyUsageChart(Context context, List<OperationOneDayInfo> data, int chartType) {
        this.context = context;
        // createFromAsset throws if OpenSans-Light.ttf is not in the app assets.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        this.rootView = UiUtil.inflateLayout(R.layout.holder_barchart);

        // bindViews must run first, and data and chartType must be set, before setupChart, because
        // setupChart reads all of them and then calls updateData.
        bindViews();
        this.data = data;
        this.chartType = chartType;
        setupChart();
    }

    private void bindViews() {
        barChart = ButterKnife.findById(rootView, R.id.barChart);
        title1View = ButterKnife.findById(rootView, R.id.tv_chart_title1);
        title2View = ButterKnife.findById(rootView, R.id.tv_chart_title2);
        iconView = ButterKnife.findById(rootView, R.id.imv_type);
    }

    private void setupChart() {
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        // The formatter keeps the same list object, so the labels follow changes made to the list
        // before updateData.
        DateAxisFormatter formatter = new DateAxisFormatter(data);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole numbers, which DateAxisFormatter uses as list
        // indexes.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(formatter);

        IntAxisFormatter leftAxisFormatter = new IntAxisFormatter ();

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setLabelCount(1);
        leftAxis.setValueFormatter(leftAxisFormatter );
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        // Bars start from 0, and IntAxisFormatter prints the left axis label as a whole number.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);


        barChart.getLegend().setEnabled(false);

        // The marker gets this chartType so its text matches the plotted unit.
        ChartMarkerView markerView = new ChartMarkerView (context, formatter, chartType);
        markerView.setChartView(barChart);
        barChart.setMarker(markerView);

        updateData();
    }

    public void updateData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // The third record, for example, becomes BarEntry(2, value); a chartType other than 1 or 2
        // adds no entries.
        for (int i = 0; i < data.size(); i++) {
            OperationOneDayInfo info = data.get(i);
            if (chartType == 1) {
                // dayDuration and dayScreenOnCount must hold numeric text, or parsing throws
                // NumberFormatException.
                long duration = Long.parseLong(info.getDayDuration());
                yVals1.add(new BarEntry(i, DateUtil.toHours(duration)));
            } else if (chartType == 2) {
                String count = info.getDayScreenOnCount();
                yVals1.add(new BarEntry(i, Integer.parseInt(count)));
            }
        }

        // On later calls the existing data set is reused: its values are replaced and both the
        // data and the chart are notified so they recompute their ranges.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {

            BarDataSet set1 = (BarDataSet)barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);

            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "时长");
            set1.setColor(UiUtil.getColor(R.color.blue1_4));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            // This local BarData hides the data field; a bar width of 0.5 fills half of each
            // one-unit x slot.
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(typeface);
            data.setBarWidth(0.5f);

            barChart.setData(data);
        }

        // Bar values are not drawn; the marker shows a bar's value.
        for (IDataSet set : barChart.getData().getDataSets())
            set.setDrawValues(false);
    }

    /**
     * The views exist from construction on, so titles can be set at any time after it.
     */
    public void setTitles(String title1, String title2, int iconRes) {
        title1View.setText(title1);
        title2View.setText(title2);
        iconView.setImageResource(iconRes);
    }

    public View getView() {
        return this.rootView;
    }
}
