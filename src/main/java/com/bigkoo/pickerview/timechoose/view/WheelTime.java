/*
 * The constructor finds the five wheels, shows the ones the type needs, and makes any year or
 * month change rebuild the day wheel. setPicker builds the wheels from startYear..endYear, 1..12,
 * the days of the month, 0..23 and 0..59, then selects the given time. getTime turns wheel
 * positions back into values by adding the number each adapter starts from. setStartYear and
 * setEndYear only take effect at the next setPicker.
 */
package com.bigkoo.pickerview.timechoose.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.districtchoose.lib.WheelAdapter;
import com.bigkoo.pickerview.districtchoose.lib.WheelView;
import com.bigkoo.pickerview.districtchoose.listener.OnWheelChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The year, month, day, hour and minute wheels of the time picker; the type shows some of them.
 * getTime gives all five in dateFormat's pattern.
 */
public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    private int startYear = 1990;
    private int endYear = 2100;
    /** The first year of the year wheel as setPicker built it. */
    private int wheelStartYear = startYear;

    public WheelTime(View view, TimePickerView.Type type) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        OnWheelChangedListener dayRange = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(dayRange);
        wv_month.addChangingListener(dayRange);
        boolean date = type != TimePickerView.Type.HOURS_MIN;
        boolean time = type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MIN
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        // The year wheel is hidden for HOURS_MIN and MONTH_DAY_HOUR_MIN, and the day wheel for
        // HOURS_MIN and YEAR_MONTH.
        wv_year.setVisibility(date && type != TimePickerView.Type.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);
        wv_month.setVisibility(date ? View.VISIBLE : View.GONE);
        wv_day.setVisibility(date && type != TimePickerView.Type.YEAR_MONTH ? View.VISIBLE : View.GONE);
        wv_hours.setVisibility(time ? View.VISIBLE : View.GONE);
        wv_mins.setVisibility(time ? View.VISIBLE : View.GONE);
    }

    /**
     * month is zero-based, as Calendar gives it.
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        // Recorded so that updateDays and getTime keep the base the year wheel was built with,
        // even if setStartYear changes startYear later.
        wheelStartYear = startYear;
        wv_year.setAdapter(new NumericAdapter(startYear, endYear));
        // The index is year minus startYear; a year outside the range is clamped to the first or
        // last year, or wrapped if the wheel is cyclic.
        wv_year.setCurrentItem(year - startYear);
        wv_month.setAdapter(new NumericAdapter(1, 12));
        // The month index is the zero-based month, because the wheel starts at 1: month 0 shows
        // 01.
        wv_month.setCurrentItem(month);
        // setAdapter reset the month to 0 without notifying, and setCurrentItem(0) does not notify
        // either, so the day wheel is built here in any case.
        updateDays();
        // day is 1-based; a day the month lacks is clamped to its last day.
        wv_day.setCurrentItem(day - 1);
        wv_hours.setAdapter(new NumericAdapter(0, 23));
        wv_hours.setCurrentItem(h);
        wv_mins.setAdapter(new NumericAdapter(0, 59));
        wv_mins.setCurrentItem(m);
    }

    /** The day wheel holds the days of the chosen month, keeping the chosen day where it can. */
    private void updateDays() {
        // Read before the new adapter resets the day position to 0.
        int day = wv_day.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time, so only the year and month set next, on day 1, decide
        // the result.
        calendar.clear();
        calendar.set(wheelStartYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        // E.g. year 2024 with month index 1 (February) gives 29.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setAdapter(new NumericAdapter(1, days));
        // Keeps the old day when the month has it; e.g. index 30 (the 31st), moved to April's 30
        // days, becomes index 29 (the 30th).
        wv_day.setCurrentItem(Math.min(day, days - 1));
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    public String getTime() {
        // Adds 1 to month and day because their wheels start at 1; hour and minute wheels start at
        // 0, so their position is the value.
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", wheelStartYear + wv_year.getCurrentItem(),
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
                wv_mins.getCurrentItem());
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    /** The numbers min to max, two digits at least. */
    private static class NumericAdapter implements WheelAdapter {
        private final int min, max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive, so 1..12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // %02d pads to at least two digits: 5 shows as 05, and 2024 shows in full.
            return String.format(Locale.US, "%02d", min + index);
        }

        @Override
        public int getMaximumLength() {
            // Counts the digits of max only; for 0..59 that is 2.
            return String.valueOf(max).length();
        }
    }
}
