/*
 * Builds a bottom sheet in which the user picks one of four days and a half-hour time slot, then
 * passes both to the listener. The day buttons are created at construction: starting from local
 * midnight, the date moves forward one day per button, and each midnight is stored in dayStarts at
 * that button's index. The slot strings fill a GridView. Confirm maps the checked radio button
 * back to its index and reports that day's start together with the checked slot's text.
 */
package com.elsator.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elsator.communityclient.R;
import com.elsator.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks a day (today and the next three) and a half-hour slot from 08:00 to 20:00; confirm
 * reports the slot as "HH:mm" and the day's start in Unix seconds.
 */
public class RepairSelectTimeDialog extends Dialog {
    /**
     * The fourth day has no name, so its button shows only the date.
     */
    private static final String[] DAY_NAMES = {"今天", "明天", "后天", ""};
    /**
     * Unix seconds of local midnight for each day, indexed like the buttons.
     */
    private final long[] dayStarts = new long[DAY_NAMES.length];

    public RepairSelectTimeDialog(Context context, final OnSelectTimeDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_time);
        getWindow().setGravity(Gravity.BOTTOM);

        final RadioGroup days = (RadioGroup) findViewById(R.id.time_days);
        // Local midnight today; adding to DAY_OF_MONTH rolls over month ends, for example from 31
        // January to 1 February.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < DAY_NAMES.length; i++) {
            dayStarts[i] = day.getTimeInMillis() / 1000;
            RadioButton button = new RadioButton(context);
            // Runtime ids let the RadioGroup track which button is checked and let confirm find
            // that button again.
            button.setId(View.generateViewId());
            // The day name, then the date as MM-dd on a second line.
            button.setText(DAY_NAMES[i] + "\n" + Utils.convertDate(dayStarts[i], "MM-dd"));
            // A width of zero with weight 1 splits the group's width equally among the four
            // buttons.
            button.setLayoutParams(new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            days.addView(button);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Today is checked by default, so a checked button exists when confirm runs.
        days.check(days.getChildAt(0).getId());

        final List<String> slots = new ArrayList<>();
        // Counts from 480 to 1200 minutes inclusive in steps of 30, giving 25 slots from 08:00 to
        // 20:00; Locale.US keeps the digits ASCII.
        for (int minutes = 8 * 60; minutes <= 20 * 60; minutes += 30) {
            slots.add(String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60));
        }
        final GridView grid = (GridView) findViewById(R.id.time_slots);
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_time_slot, slots));
        // Checks the first slot, 08:00, in advance, so a slot is selected even if the user taps
        // none.
        grid.setItemChecked(0, true);

        findViewById(R.id.time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked id back to a child index, which matches dayStarts because the
                // buttons were added in the same order.
                int dayIndex = days.indexOfChild(days.findViewById(days.getCheckedRadioButtonId()));
                // Example: tomorrow at 09:30 reports "09:30" and the next local midnight; the
                // slot's time is not added to the day start.
                listener.selectTime(slots.get(grid.getCheckedItemPosition()), dayStarts[dayIndex]);
                dismiss();
            }
        });
    }

    public interface OnSelectTimeDialogListener {
        void selectTime(String selectTime, Long chooseData);
    }
}
