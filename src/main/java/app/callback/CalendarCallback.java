package app.callback;

import java.util.Calendar;

/**
 * 日期对话框的选择完成回调
 */
public interface CalendarCallback {

    /**
     * 选择的日期
     *
     * @param calendar 选择的日期
     */
    void onCalendar(Calendar calendar);
}
