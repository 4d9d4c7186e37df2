package com.dalvario.xsgdb.database;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.xsgdb.bean.Deduction;
import com.dalvario.xsgdb.bean.Shift;
import com.dalvario.xsgdb.gen.DaoMaster;
import com.dalvario.xsgdb.gen.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens the app's greenDAO database through the app context. AttendanceDataManager also changes
 * rows with raw SQL, so the session keeps no entity cache that could go stale.
 */
public class DaoManager {
    /**
     * A different name opens a different, empty database.
     */
    private static final String DB_NAME = "xsgdb.db";

    public DaoSession daoSession;
    public Database database;

    public DaoManager() {
        // On the first open, getWritableDb creates the tables through OpenHelper.onCreate.
        database = new OpenHelper(AppContext.getInstance().getContext(), DB_NAME).getWritableDb();
        daoSession = new DaoMaster(database).newSession(IdentityScopeType.None);
    }

    /** Creates the tables and stores the shifts (SHIFT) and the deduction kinds (DEDUCTION). */
    private static class OpenHelper extends DaoMaster.OpenHelper {
        OpenHelper(android.content.Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            // super creates the tables first, so the inserts below have tables to write to.
            super.onCreate(db);
            // A fresh session on db is needed because this runs inside the DaoManager constructor,
            // before daoSession is assigned.
            DaoSession session = new DaoMaster(db).newSession(IdentityScopeType.None);
            // insertInTx writes each group in one transaction.
            session.getShiftDao().insertInTx(new Deduction(1, "早班"), new Deduction(2, "白班"),
                    new Deduction(3, "中班"), new Deduction(4, "晚班"));
            // 10001 is the income tax (worked out automatically unless set by hand)
            session.getDeductionDao().insertInTx(new Shift(10001, "个税", 0), new Shift(10002, "迟到扣款", 0),
                    new Shift(10003, "业绩不佳扣款", 0), new Shift(10004, "其他扣款", 0));
        }
    }
}
