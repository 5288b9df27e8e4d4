package com.jalrelia.afic.salary;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.service.LocationService;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The device's side of the attendance tests: its clock (the time zone is chosen so that the local
 * time of day is the one asked for, on today's UTC date; the app and the stand-in server read the
 * same clock), its position (the location stand-in's settings), and a few looks at the screens.
 */
final class Attendance {

    /** Inside the sign range of the work place of workConfig 1 (34.7720, 113.6810, 500 m). */
    static final String[] INSIDE = {"34.7722", "113.6812", "中国河南省郑州市金水区花园路1号"};
    /** About 3 km north of it. */
    static final String[] OUTSIDE = {"34.8000", "113.6810", "中国河南省郑州市金水区北三环"};

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private Attendance() {
    }

    /** Sets the device clock's time of day (today's date stays). */
    static void clockAt(int hour, int minute) {
        long utcTimeOfDay = System.currentTimeMillis() % (24 * 3600 * 1000L);
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - utcTimeOfDay), "device"));
    }

    static void locationAt(String[] position) {
        System.setProperty(LocationService.PROP_LAT, position[0]);
        System.setProperty(LocationService.PROP_LNG, position[1]);
        System.setProperty(LocationService.PROP_ADDR, position[2]);
    }

    /** Puts the clock and the position back (no position: no fix). */
    static void reset() {
        TimeZone.setDefault(DEVICE_ZONE);
        System.clearProperty(LocationService.PROP_LAT);
        System.clearProperty(LocationService.PROP_LNG);
        System.clearProperty(LocationService.PROP_ADDR);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String month(int add) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, add);
        return new SimpleDateFormat("yyyy-MM").format(cal.getTime());
    }

    /** Taps an entry of the home grid's attendance row (0 考勤, 1 请假). */
    static void openFromHome(AppHost host, int position) {
        RecyclerView grid = host.top().findViewById(R.id.id_rv_main_3);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int count(java.util.List<String> paths, String path) {
        return java.util.Collections.frequency(paths, path);
    }

    /** The app's fragment of that type, searched through the screen's fragments and theirs. */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        return find(screen.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T found = find(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Shows the page of the main screen's tabs (ViewPager R.id.viewPager of the fragment) titled so. */
    static void showTab(AppHost host, Fragment tabs, String title) {
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        }
        host.settle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The row view at a position of a list, scrolled into view. */
    static View row(AppHost host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
