/*
 * Groups two small singletons of fixed strings, a list of salary day labels and two first click
 * keys, each reached through its interface's HOLDER constant.
 */
package com.lannebex.xsgmain.track;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public interface Tracking {

    interface SalaryDays {
        SalaryDayLabels HOLDER = SalaryDayLabels.INSTANCE;

        final class SalaryDayLabels {
            /**
             * Initialized before labels in textual order, which causes no problem because the
             * constructor reads no field.
             */
            static final SalaryDayLabels INSTANCE = new SalaryDayLabels();
            /**
             * Twenty-nine labels in day order, with index 0 for day 1; for example, index 4 reads
             * day 5 paired with day 4 of next month, while day 1 pairs with month end. getLabels
             * hands out this same mutable list.
             */
            private static final ArrayList<String> labels = CollectionsKt.arrayListOf(new String[]{
                "1号-本月月底", "2号-下月1号", "3号-下月2号", "4号-下月3号", "5号-下月4号", "6号-下月5号",
                "7号-下月6号", "8号-下月7号", "9号-下月8号", "10号-下月9号", "11号-下月10号", "12号-下月11号",
                "13号-下月12号", "14号-下月13号", "15号-下月14号", "16号-下月15号", "17号-下月16号", "18号-下月17号",
                "19号-下月18号", "20号-下月19号", "21号-下月20号", "22号-下月21号", "23号-下月22号", "24号-下月23号",
                "25号-下月24号", "26号-下月25号", "27号-下月26号", "28号-下月27号", "29号-下月28号"
            });

            private SalaryDayLabels() {
            }

            public final ArrayList<String> getLabels() {
                return labels;
            }
        }
    }

    interface FirstClickKeys {
        FirstClickKeyValues HOLDER = FirstClickKeyValues.INSTANCE;

        final class FirstClickKeyValues {
            static final FirstClickKeyValues INSTANCE;
            private static String firstRunKey;
            private static String hourSalaryClickKey;

            static {
                // Both keys are set before INSTANCE is created and are returned exactly as written
                // by the getters.
                firstRunKey = "isFisrt";
                hourSalaryClickKey = "is_first_click_hoursalary";
                INSTANCE = new FirstClickKeyValues();
            }

            private FirstClickKeyValues() {
            }

            public final String getFirstRunKey() {
                return firstRunKey;
            }

            public final String getHourSalaryClickKey() {
                return hourSalaryClickKey;
            }
        }
    }
}
