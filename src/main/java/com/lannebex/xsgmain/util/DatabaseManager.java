/*
 * Holds one process-wide DBHelper and a readable database opened from it. Any exception while
 * opening is swallowed, which leaves both fields null.
 */
package com.lannebex.xsgmain.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager
{
  private DBHelper dbHelper;
  private SQLiteDatabase database;
  private Context context;
  private static DatabaseManager instance;
  public static synchronized DatabaseManager getInstance(Context context){
	  if(instance == null)
	  {
		  instance = new DatabaseManager(context);
	  }
	  return instance;
  }
  
  private DatabaseManager( Context context )
  {
    try
    {
      // dbHelper is always null in a newly built instance, so this branch always runs.
      if ( dbHelper == null )
      {
        dbHelper = DBHelper.getInstance( context );
        database = dbHelper.getReadableDatabase();
        this.context = context;
      }
    }catch(Exception e){
    	
    }
  }
}
