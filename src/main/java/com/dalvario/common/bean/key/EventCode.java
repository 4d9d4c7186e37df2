/*
 * Integer event codes, each a named constant, for logout, tab switching, the token, closing the
 * toolbar, deleting a day and refreshing home, attendance, salary, basic and flow data.
 */
package com.dalvario.common.bean.key;

public interface EventCode {
    /**
     * 退出登录
     */
    public int LOGOUT = 1118481;
    /**
     * 更新首页数据
     */
    public int REFRESH_HOME_DATA = 1118482;
    /**
     * 更新考勤周期
     */
    public int REFRESH_ATTENDANCECYCLE_DATA = 1118483;
    /**
     * 更新basic服务器参数
     */
    public int REFRESH_BASIC_DATA = 1118484;
    /**
     * 删除一天的考勤数据
     */

    public int DELETE_DAY_DATA = 1118486;

    /**
     * 时薪计算完毕后刷新界面
     */
    public int REFRESH_HOURSALARY_ITEM = 1118485;
    /**
     * 首次导航到时薪的时候刷新界面使用CODE
     */
    public int FIRST_REFRESH_HOURSALARY_ITEM = 1118497;

    public int TO_HOME_FLow = 1118496;
    public int CLOSE_TOOLBAR = 1118498;
    public int REFRESH_FLOW = 1118488;
    public int TO_HOME = 1118489;
    /**
     * 切换选项卡
     */
    public int CHANGA_TAB=1118487;

    /**
     * TOKEN lies outside the 1118481–1118499 range that every other code here uses.
     */
    public int TOKEN=4473924;
    /**
     * 扣款处点保存或者删除后发事件回来
     */
    public int KOU_KUAN=1118499;
    /**
     * 增删改后刷新界面
     */
    public int SAVE_OR_DELETE_DATA = 1118499;
}
