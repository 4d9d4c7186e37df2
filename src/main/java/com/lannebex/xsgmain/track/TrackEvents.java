package com.lannebex.xsgmain.track;

/**
 * Event names sent to tracking; the strings themselves are the identifiers, so editing one starts
 * a separate event series.
 */
public interface TrackEvents {
    EventNames HOLDER = EventNames.INSTANCE;

    final class EventNames {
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
         * channelName, SHARE_SUCCESS and SHARE_FAIL have no getters, so only code in this class
         * can reach them.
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
        private static final String SHARE_SUCCESS = "分享-成功";
        private static final String SHARE_FAIL = "分享-失败";
        private static String feedbackConfirm;
        private static String newbieBubbleSetHours;
        private static String newbieBubbleBackToday;

        static {
            String hs = "首页-设置小时工资-取消";
            homeHourSalaryCancel = hs;
            String hc = "首页-设置小时工资-确定";
            homeHourSalaryConfirm = hc;
            String hp = "首页-考勤周期-切换上月";
            homeCalendarPrevMonth = hp;
            String hn = "首页-考勤周期-切换下月";
            homeCalendarNextMonth = hn;
            String ha = "首页-日历-添加记录";
            homeCalendarAddRecord = ha;
            String hsw = "首页-日历-滑动";
            homeCalendarSwipe = hsw;
            String hb = "首页-日历-返回今日";
            homeCalendarBackToday = hb;
            String t1 = "tab1";
            tab1 = t1;
            String t1r = "tab1-刷新";
            tab1Refresh = t1r;
            String t2 = "tab2";
            tab2 = t2;
            String t3 = "tab3";
            tab3 = t3;
            String mtc = "信息流-顶部点击";
            messageTopClick = mtc;
            String rc = "记录工时-设置小时工资-取消";
            recordHourCancel = rc;
            String rh = "记录工时-设置小时工资-确定";
            recordHourConfirm = rh;
            String rs = "记录工时-选择小时工资-添加";
            recordSelectAdd = rs;
            String ra = "记录工时-添加小时工资-取消";
            recordAddCancel = ra;
            String rf = "记录工时-添加小时工资-确定";
            recordAddConfirm = rf;
            String si = "统计-本月收入";
            statsMonthIncome = si;
            String sh = "统计-本月工时";
            statsMonthHours = sh;
            String st = "统计-个税";
            statsTax = st;
            String sl = "统计-迟到扣款";
            statsLate = sl;
            String sp = "统计-业绩不佳扣款";
            statsPerformance = sp;
            String so = "统计-其他扣款";
            statsOther = so;
            String tso = "个税-开关开启";
            taxSwitchOn = tso;
            String tsf = "个税-开关关闭";
            taxSwitchOff = tsf;
            String tmc = "个税-手动个税-确定";
            taxManualConfirm = tmc;
            String ldc = "迟到扣款-确定";
            lateDeductConfirm = ldc;
            String pdc = "业绩不佳扣款-确定";
            performanceDeductConfirm = pdc;
            String odc = "其他扣款-确定";
            otherDeductConfirm = odc;
            String sda = "设置-考勤周期";
            settingsAttendancePeriod = sda;
            String apc = "考勤周期-选择考勤周期-确定";
            attendancePeriodConfirm = apc;
            String sjq = "设置-加入QQ群";
            settingsJoinQqGroup = sjq;
            String ssf = "设置-分享好友";
            settingsShareFriend = ssf;
            String sh2 = "设置-使用帮助";
            settingsHelp = sh2;
            String sfb = "设置-我要反馈";
            settingsFeedback = sfb;
            String scu = "设置-检查更新";
            settingsCheckUpdate = scu;
            String sab = "设置-关于我们";
            settingsAbout = sab;
            String sm = "分享-朋友圈";
            shareMoments = sm;
            String swf = "分享-微信好友";
            shareWechatFriend = swf;
            String sqf = "分享-QQ好友";
            shareQqFriend = sqf;
            String scl = "分享-复制链接";
            shareCopyLink = scl;
            String stc = "分享-取消";
            shareCancel = stc;
            String fcf = "我要反馈-确定";
            feedbackConfirm = fcf;
            String nsh = "新手气泡-设置小时工资";
            newbieBubbleSetHours = nsh;
            String nbt = "新手气泡-返回今日";
            newbieBubbleBackToday = nbt;
            // Every field is set both before and after INSTANCE is created, always with the same
            // strings, so the second pass changes nothing.
            EventNames instance = new EventNames();
            INSTANCE = instance;
            homeHourSalaryCancel = hs;
            homeHourSalaryConfirm = hc;
            homeCalendarPrevMonth = hp;
            homeCalendarNextMonth = hn;
            homeCalendarAddRecord = ha;
            homeCalendarSwipe = hsw;
            homeCalendarBackToday = hb;
            tab1 = t1;
            tab1Refresh = t1r;
            tab2 = t2;
            tab3 = t3;
            messageTopClick = mtc;
            recordHourCancel = rc;
            recordHourConfirm = rh;
            recordSelectAdd = rs;
            recordAddCancel = ra;
            recordAddConfirm = rf;
            statsMonthIncome = si;
            statsMonthHours = sh;
            statsTax = st;
            statsLate = sl;
            statsPerformance = sp;
            statsOther = so;
            taxSwitchOn = tso;
            taxSwitchOff = tsf;
            taxManualConfirm = tmc;
            lateDeductConfirm = ldc;
            performanceDeductConfirm = pdc;
            otherDeductConfirm = odc;
            settingsAttendancePeriod = sda;
            attendancePeriodConfirm = apc;
            settingsJoinQqGroup = sjq;
            settingsShareFriend = ssf;
            settingsHelp = sh2;
            settingsFeedback = sfb;
            settingsCheckUpdate = scu;
            settingsAbout = sab;
            shareMoments = sm;
            shareWechatFriend = swf;
            shareQqFriend = sqf;
            shareCopyLink = scl;
            shareCancel = stc;
            feedbackConfirm = fcf;
            newbieBubbleSetHours = nsh;
            newbieBubbleBackToday = nbt;
        }

        private EventNames() {
        }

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

        /**
         * The tab events are plain "tab1", "tab2", "tab3", so they depend on tab order, not on
         * screen names.
         */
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

        public final String getNewbieBubbleBackToday() {
            return newbieBubbleBackToday;
        }
    }
}
