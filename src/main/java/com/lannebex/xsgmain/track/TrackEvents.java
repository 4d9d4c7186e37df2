/*
 * Holds fixed tracking event labels in one singleton whose private static strings are set in a
 * static block and read through final getters. Reaching the HOLDER constant initializes
 * EventNames, so the block has already run and every getter returns its string before any caller
 * sees the instance. Each label is a hyphen-joined path of screen, area and action in Chinese, for
 * example home, set hourly wage, cancel.
 */
package com.lannebex.xsgmain.track;

public interface TrackEvents {
    /**
     * Interface fields are implicitly public static final, so this hands callers one shared
     * instance, and it is the only way to reach the getters because the constructor is private.
     */
    EventNames HOLDER = EventNames.INSTANCE;

    final class EventNames {
        /**
         * Assigned as the last step of the static block, after all labels, so the instance never
         * exists while a label is still null.
         */
        static final EventNames INSTANCE;
        private static String homeHourSalaryCancel;
        private static String homeHourSalaryConfirm;
        private static String homeCalendarPrevMonth;
        private static String homeCalendarNextMonth;
        private static String homeCalendarAddRecord;
        private static String homeCalendarSwipe;
        private static String homeCalendarBackToday;
        private static String tab1;
        private static String tab1Refresh;
        private static String tab2;
        private static String tab3;
        private static String messageTopClick;
        /**
         * Unlike most labels, this is a final constant with no getter, so it can be read only
         * within this file.
         */
        private static final String channelName = "信息流-频道-频道名称";
        private static String recordHourCancel;
        private static String recordHourConfirm;
        private static String recordSelectAdd;
        private static String recordAddCancel;
        private static String recordAddConfirm;
        private static String statsMonthIncome;
        private static String statsMonthHours;
        private static String statsTax;
        private static String statsLate;
        private static String statsPerformance;
        private static String statsOther;
        private static String taxSwitchOn;
        private static String taxSwitchOff;
        private static String taxManualConfirm;
        private static String lateDeductConfirm;
        private static String performanceDeductConfirm;
        private static String otherDeductConfirm;
        private static String settingsAttendancePeriod;
        private static String attendancePeriodConfirm;
        private static String settingsJoinQqGroup;
        private static String settingsShareFriend;
        private static String settingsHelp;
        private static String settingsFeedback;
        private static String settingsCheckUpdate;
        private static String settingsAbout;
        private static String shareMoments;
        private static String shareWechatFriend;
        private static String shareQqFriend;
        private static String shareCopyLink;
        private static String shareCancel;
        /**
         * Share success and failure labels, also private final constants without getters, unlike
         * the other share actions.
         */
        private static final String SHARE_SUCCESS = "分享-成功";
        private static final String SHARE_FAIL = "分享-失败";
        private static String feedbackConfirm;
        private static String newbieBubbleSetHours;
        private static String newbieBubbleBackToday;

        static {
            // Home screen labels: set hourly wage cancel and confirm, attendance period previous
            // and next month, then calendar add record, swipe and back to today.
            homeHourSalaryCancel = "首页-设置小时工资-取消";
            homeHourSalaryConfirm = "首页-设置小时工资-确定";
            homeCalendarPrevMonth = "首页-考勤周期-切换上月";
            homeCalendarNextMonth = "首页-考勤周期-切换下月";
            homeCalendarAddRecord = "首页-日历-添加记录";
            homeCalendarSwipe = "首页-日历-滑动";
            homeCalendarBackToday = "首页-日历-返回今日";
            // Tab labels use ASCII names, while tab1Refresh appends the Chinese word for refresh
            // after a hyphen.
            tab1 = "tab1";
            tab1Refresh = "tab1-刷新";
            tab2 = "tab2";
            tab3 = "tab3";
            messageTopClick = "信息流-顶部点击";
            // Hour recording screen: set hourly wage cancel and confirm, choose hourly wage add,
            // then add hourly wage cancel and confirm.
            recordHourCancel = "记录工时-设置小时工资-取消";
            recordHourConfirm = "记录工时-设置小时工资-确定";
            recordSelectAdd = "记录工时-选择小时工资-添加";
            recordAddCancel = "记录工时-添加小时工资-取消";
            recordAddConfirm = "记录工时-添加小时工资-确定";
            // Statistics entries: monthly income, monthly hours, income tax, and deductions for
            // lateness, poor performance and other reasons.
            statsMonthIncome = "统计-本月收入";
            statsMonthHours = "统计-本月工时";
            statsTax = "统计-个税";
            statsLate = "统计-迟到扣款";
            statsPerformance = "统计-业绩不佳扣款";
            statsOther = "统计-其他扣款";
            // Tax switch on and off, manual tax confirm, then confirm actions for the three
            // deduction dialogs.
            taxSwitchOn = "个税-开关开启";
            taxSwitchOff = "个税-开关关闭";
            taxManualConfirm = "个税-手动个税-确定";
            lateDeductConfirm = "迟到扣款-确定";
            performanceDeductConfirm = "业绩不佳扣款-确定";
            otherDeductConfirm = "其他扣款-确定";
            // Settings entries for attendance period, join QQ group, share, help, feedback, check
            // update and about; attendancePeriodConfirm belongs to the attendance period picker.
            settingsAttendancePeriod = "设置-考勤周期";
            attendancePeriodConfirm = "考勤周期-选择考勤周期-确定";
            settingsJoinQqGroup = "设置-加入QQ群";
            settingsShareFriend = "设置-分享好友";
            settingsHelp = "设置-使用帮助";
            settingsFeedback = "设置-我要反馈";
            settingsCheckUpdate = "设置-检查更新";
            settingsAbout = "设置-关于我们";
            // Share destinations followed by the copy link and cancel actions.
            shareMoments = "分享-朋友圈";
            shareWechatFriend = "分享-微信好友";
            shareQqFriend = "分享-QQ好友";
            shareCopyLink = "分享-复制链接";
            shareCancel = "分享-取消";
            feedbackConfirm = "我要反馈-确定";
            // Newbie bubble labels for the set hourly wage and back to today bubbles.
            newbieBubbleSetHours = "新手气泡-设置小时工资";
            newbieBubbleBackToday = "新手气泡-返回今日";
            INSTANCE = new EventNames();
        }

        /**
         * Private so INSTANCE stays the only instance; the fields are static, so any instance
         * would read the same strings.
         */
        private EventNames() {
        }

        /**
         * Getters are instance methods that read static fields, so calling one through HOLDER
         * gives the same string as any other reference would.
         */
        public final String getHomeHourSalaryCancel() {
            return homeHourSalaryCancel;
        }

        public final String getHomeHourSalaryConfirm() {
            return homeHourSalaryConfirm;
        }

        public final String getHomeCalendarPrevMonth() {
            return homeCalendarPrevMonth;
        }

        public final String getHomeCalendarNextMonth() {
            return homeCalendarNextMonth;
        }

        public final String getHomeCalendarAddRecord() {
            return homeCalendarAddRecord;
        }

        public final String getHomeCalendarSwipe() {
            return homeCalendarSwipe;
        }

        public final String getHomeCalendarBackToday() {
            return homeCalendarBackToday;
        }

        public final String getTab1() {
            return tab1;
        }

        public final String getTab1Refresh() {
            return tab1Refresh;
        }

        public final String getTab2() {
            return tab2;
        }

        public final String getTab3() {
            return tab3;
        }

        /**
         * Feed top click label; the related channel name constant above has no getter.
         */
        public final String getMessageTopClick() {
            return messageTopClick;
        }

        public final String getRecordHourCancel() {
            return recordHourCancel;
        }

        public final String getRecordHourConfirm() {
            return recordHourConfirm;
        }

        public final String getRecordSelectAdd() {
            return recordSelectAdd;
        }

        public final String getRecordAddCancel() {
            return recordAddCancel;
        }

        public final String getRecordAddConfirm() {
            return recordAddConfirm;
        }

        public final String getStatsMonthIncome() {
            return statsMonthIncome;
        }

        public final String getStatsMonthHours() {
            return statsMonthHours;
        }

        public final String getStatsTax() {
            return statsTax;
        }

        public final String getStatsLate() {
            return statsLate;
        }

        public final String getStatsPerformance() {
            return statsPerformance;
        }

        public final String getStatsOther() {
            return statsOther;
        }

        public final String getTaxSwitchOn() {
            return taxSwitchOn;
        }

        public final String getTaxSwitchOff() {
            return taxSwitchOff;
        }

        public final String getTaxManualConfirm() {
            return taxManualConfirm;
        }

        public final String getLateDeductConfirm() {
            return lateDeductConfirm;
        }

        public final String getPerformanceDeductConfirm() {
            return performanceDeductConfirm;
        }

        public final String getOtherDeductConfirm() {
            return otherDeductConfirm;
        }

        /**
         * Settings getters follow, in the same order as their assignments in the static block.
         */
        public final String getSettingsAttendancePeriod() {
            return settingsAttendancePeriod;
        }

        public final String getAttendancePeriodConfirm() {
            return attendancePeriodConfirm;
        }

        public final String getSettingsJoinQqGroup() {
            return settingsJoinQqGroup;
        }

        public final String getSettingsShareFriend() {
            return settingsShareFriend;
        }

        public final String getSettingsHelp() {
            return settingsHelp;
        }

        public final String getSettingsFeedback() {
            return settingsFeedback;
        }

        public final String getSettingsCheckUpdate() {
            return settingsCheckUpdate;
        }

        public final String getSettingsAbout() {
            return settingsAbout;
        }

        /**
         * Share getters cover the five share actions; success and failure have none.
         */
        public final String getShareMoments() {
            return shareMoments;
        }

        public final String getShareWechatFriend() {
            return shareWechatFriend;
        }

        public final String getShareQqFriend() {
            return shareQqFriend;
        }

        public final String getShareCopyLink() {
            return shareCopyLink;
        }

        public final String getShareCancel() {
            return shareCancel;
        }

        public final String getFeedbackConfirm() {
            return feedbackConfirm;
        }

        public final String getNewbieBubbleSetHours() {
            return newbieBubbleSetHours;
        }

        /**
         * Last getter; a new event needs a field, an assignment before INSTANCE in the static
         * block, and a getter like this one.
         */
        public final String getNewbieBubbleBackToday() {
            return newbieBubbleBackToday;
        }
    }
}
