/*
 * Keeps per-user messages in a local SQLite table and reads them back in pages. The helper opens
 * database "qcjr" at schema version 1 and creates the message table on first open. insert adds
 * rows as unread (status "0") and update marks rows read. selectStatus finds whether a user has an
 * unread row, and selectAll pages through a user's rows newest first, ten at a time.
 */
package callalin.navelorange.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.personalcenter.entity.MessageEntity;

public class SqliteHelp extends SQLiteOpenHelper {
	
	Context context;
	
	public SqliteHelp(Context context) {
		super(context, "qcjr", null, 1);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		
		// id is the local row key that update and selectAll paging work on; every other column is
		// stored as text, including time and status.
		sql = "CREATE TABLE IF NOT EXISTS message(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"user_id VARCHAR(15)," +
				"message_id VARCHAR(15)," +
				"title VARCHAR(100)," +
				"content VARCHAR(1000)," +
				"type VARCHAR(1)," +
				"time VARCHAR(13)," +
				"status VARCHAR(1));";
		db.execSQL(sql);
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int versionOld,
			int versionNew) {
	
		
	}
	
	public void insert(MessageEntity messageEntity, String user_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put("user_id", user_id);
        values.put("message_id", messageEntity.message_id);
        values.put("title", messageEntity.title);
        values.put("content", messageEntity.content);
        values.put("type", messageEntity.type);
        values.put("time", messageEntity.time);
        // New rows always start at status "0"; update is the only method here that changes it, to
        // "1".
        values.put("status", "0");
        
        db.insert("message", null, values);
	}
	
	
	/**
	 * Marks messages read. With -1 every row still at status "0" becomes "1", for all users, since
	 * that clause has no user_id filter; any other value marks only the row with that local id.
	 */
	public synchronized void update(int _id) {
		
		String whereClause = "status = ? ";
		String[] whereArgs = new String[] { "0" };
		
		if (-1 != _id) {
			whereClause = "id = ? ";
			whereArgs = new String[] { "" + _id };
		}
		
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put("status", "1");
        
        db.update("message", values, whereClause, whereArgs);
	}
	
	public synchronized int selectStatus(String user_id) {
        SQLiteDatabase db = getReadableDatabase();
        
        // Limit "1" with no ordering, so this only shows whether the user has an unread row; which
        // unread id comes back is not fixed.
        Cursor c = db.query("message", new String[] { "id" }, "status = ? AND user_id = ? ", new String[] { "0", user_id }, null, null, null, "1");
        
        // Stays -1 when the user has no unread row.
        int id = -1;
        if (c.moveToFirst()) {
        	id = c.getInt(c.getColumnIndex("id"));
        }
		return id;
	}
	
	/**
	 * Pages a user's messages ten at a time, highest id first. Pass -1 for the first page, then
	 * the smallest id of the previous page: with ids 1 to 25, -1 gives 25 down to 16, 16 gives 15
	 * down to 6, and 6 gives 5 down to 1. An empty list means there are no older rows.
	 */
	public synchronized List<MessageEntity> selectAll(int id, String user_id) {
		List<MessageEntity> mList = new ArrayList<MessageEntity>();
		
		String whereClause = "user_id = ? ";
		String[] whereArgs = new String[] { user_id };
		if (-1 != id) {
			whereClause = "user_id = ? AND id < ? ";
			whereArgs = new String[] { user_id, "" + id };
		}
		
        SQLiteDatabase db = getReadableDatabase();
        
        Cursor c = db.query("message", null, whereClause, whereArgs, null, null, "id DESC", "10");
        while (c.moveToNext()) {
        	MessageEntity messageEntity = new MessageEntity();

        	messageEntity.id = c.getInt(c.getColumnIndex("id"));
        	messageEntity.message_id = c.getString(c.getColumnIndex("message_id"));
        	messageEntity.title = c.getString(c.getColumnIndex("title"));
        	messageEntity.content = c.getString(c.getColumnIndex("content"));
        	messageEntity.type = c.getString(c.getColumnIndex("type"));
        	messageEntity.time = c.getString(c.getColumnIndex("time"));
        	messageEntity.status = c.getString(c.getColumnIndex("status"));
        	mList.add(messageEntity);
        }
		return mList;
	}
}
