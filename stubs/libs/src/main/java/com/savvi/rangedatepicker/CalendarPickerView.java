// Stand-in for com.savvi:rangedatepicker (CalendarPickerView), which no registry serves: a month
// grid between the init dates with previous/next month buttons; tapping a day selects it
// (SINGLE) or toggles it (MULTIPLE).
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CalendarPickerView extends LinearLayout {
    /**
     * This stub has only SINGLE and MULTIPLE; the library also has RANGE, which selects every day
     * between two tapped dates.
     */
    public enum SelectionMode { SINGLE, MULTIPLE }

    /**
     * This stub's initializer offers only inMode; the library's also has calls such as
     * withSelectedDate.
     */
    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }
    }

    private final TreeSet<Date> selected = new TreeSet<>();
    private SelectionMode mode = SelectionMode.SINGLE;
    private Date minDate, maxDate;
    private Calendar month;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Days from minDate (inclusive) to maxDate (exclusive) can be picked; shows minDate's month. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // Unlike the library, whose init throws IllegalArgumentException for null dates or a
        // minDate that is not before maxDate, this stub does no checks.
        this.minDate = startOfDay(minDate).getTime();
        this.maxDate = maxDate;
        selected.clear();
        mode = SelectionMode.SINGLE;
        scrollToDate(minDate);
        return new FluentInitializer();
    }

    public void scrollToDate(Date date) {
        month = startOfDay(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        render();
    }

    public List<Date> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private void showMonth(int offset) {
        month.add(Calendar.MONTH, offset);
        render();
    }

    /**
     * This stub shows one month at a time with previous and next buttons, whereas the library
     * shows every month in the range as a scrolling list.
     */
    private void render() {
        removeAllViews();
        Context context = getContext();
        LinearLayout header = new LinearLayout(context);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setEnabled(month.getTime().after(minDate));
        prev.setOnClickListener(v -> showMonth(-1));
        TextView title = new TextView(context);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        title.setGravity(Gravity.CENTER);
        Calendar nextMonth = (Calendar) month.clone();
        nextMonth.add(Calendar.MONTH, 1);
        Button next = new Button(context);
        next.setText(">");
        next.setEnabled(nextMonth.getTime().before(maxDate));
        next.setOnClickListener(v -> showMonth(1));
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        addView(header);

        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        LinearLayout names = new LinearLayout(context);
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            Calendar d = (Calendar) day.clone();
            d.add(Calendar.DAY_OF_MONTH, i);
            names.addView(cell(dayName.format(d.getTime())), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);
        while (day.before(nextMonth)) {
            LinearLayout week = new LinearLayout(context);
            for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                TextView cell = cell("");
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    Date date = day.getTime();
                    cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    boolean selectable = !date.before(minDate) && date.before(maxDate);
                    cell.setEnabled(selectable);
                    cell.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
                    cell.setSelected(selected.contains(date));
                    if (cell.isSelected()) {
                        cell.setBackgroundColor(Color.rgb(76, 175, 80));
                        cell.setTextColor(Color.WHITE);
                    }
                    if (selectable) cell.setOnClickListener(v -> toggle(date));
                }
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    private void toggle(Date date) {
        if (selected.contains(date)) {
            selected.remove(date);
        } else {
            if (mode == SelectionMode.SINGLE) selected.clear();
            selected.add(date);
        }
        render();
    }
}
