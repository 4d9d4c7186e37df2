/*
 * Opens the app's "xsg.db" SQLite database at schema version 2 through one shared helper, and
 * moves old work records into the attendance store. onCreate builds the three tables and then runs
 * the same migration that onUpgrade runs. onUpgrade copies each xs_work_detail row into
 * AttendanceDataManager, then clears that table only if no save failed.
 */
package com.lannebex.xsgmain.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvario.common.util.DateUtil;
import com.dalvario.common.util.StringUtil;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;

public class DBHelper extends SQLiteOpenHelper
{
  private static DBHelper instance;
  public static synchronized DBHelper getInstance( Context context )
  {
    if (instance == null)
    {
      instance = new DBHelper( context );
    }
    return instance;
  }
  
  public DBHelper( Context context )
  {
    super( context, "xsg.db", null, 2 );
  }

  @Override
  public void onCreate( SQLiteDatabase db )
  {
    try
    {      
      String sql;
      sql = "CREATE TABLE IF NOT EXISTS xs_work_detail"
          + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "work_date text,"
          + "work_hour_salary float,"
          + "work_minute float,"
          + "work_remark text,"
          + "backup INTEGER);";
      db.execSQL( sql );
    
      sql = "CREATE TABLE IF NOT EXISTS xs_versions"
          + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "version INTEGER,"
          + "update_date text);";
      db.execSQL( sql );
      sql = "CREATE TABLE IF NOT EXISTS xs_work_history"
          + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "work_history float,"
          + "update_date text);";
      db.execSQL( sql );
      
      // SQLiteOpenHelper stores the new version only after onCreate returns, so it still reads 0
      // here and a fresh database also goes through the version-2 migration.
      if(db.getVersion() == 0)
      {
        onUpgrade( db, db.getVersion(), 2 );
      }
    }
    catch ( SQLException e )
    {
    }
  }

  @Override
  public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
  {
    if ( oldVersion < 2 )
    {
      // Any exception before or during the loop sets migrated to false, so the old rows are kept
      // rather than deleted.
      Cursor cursor = null;
      boolean migrated = true;
      try
      {
        // The empty selection-args array is passed because the query has no placeholders.
        cursor = db.rawQuery( "SELECT * FROM xs_work_detail ORDER BY work_date DESC", new String[]
        {});
        if(cursor != null)
        {
        	// One HourSalary is shared by all rows. Each row with a positive rate overwrites it,
        	// and once any row has set a positive rate, insertHourSalary runs after every later
        	// row with the latest rate, even when that row failed.
        	HourSalary hs = new HourSalary();
        	while (cursor.moveToNext())
          {
            try
            {
              String date = cursor.getString( cursor.getColumnIndex( "work_date" ) );
              // A row whose date converts to a blank string is skipped silently and does not
              // change migrated.
              date = DateUtil.convertChineseDate(date);
              if(!StringUtil.isBlank(date)){
              	AttendanceRecord temp = new AttendanceRecord();
              	temp.setDate(date);
                temp.setName( "" );
                temp.setType(0);
                // Hours are the stored work_minute value times 60, so 1.5 becomes 90.
                temp.setHours(cursor.getDouble( cursor.getColumnIndex( "work_minute" ) ) * 60);
                temp.setNote("");
                final double hourSalary = cursor.getDouble( cursor.getColumnIndex( "work_hour_salary" ) );
                temp.setAmount(hourSalary);
                
                if(hourSalary > 0){
              	  hs.setBackup(0);
              	  hs.setDeleted(0);
              	  hs.setHourSalary(hourSalary);
              	  hs.setHourSalaryName("");
                }
                temp.setStatus(0);
                temp.setRemark(cursor.getString( cursor.getColumnIndex( "work_remark" ) ));
                temp.setLevel(0);
                // The &= keeps migrated false once any single save reports failure, even if later
                // saves succeed.
                migrated &= AttendanceDataManager.getInstance().saveDetail( temp );
              }
            }
            catch ( Exception e )
            {
              migrated = false;
              e.printStackTrace();
            }
            if(hs.getHourSalary() > 0){
          	  AttendanceDataManager.getInstance().insertHourSalary( hs );
            }
          }
        }
      }
      catch ( Exception e )
      {
        migrated = false;
        e.printStackTrace();
      }
      finally
      {
        // the old table is cleared only when no row failed to migrate (rows without a
        // readable date are skipped)
        try
        {
          if ( migrated )
            db.execSQL( "DELETE FROM xs_work_detail" );
        }
        catch ( SQLException e1 )
        {
          e1.printStackTrace();
        }
        // The cursor is closed after the delete, whether or not the migration succeeded.
        if ( cursor != null )
          cursor.close();
      }
    }
  }
}
