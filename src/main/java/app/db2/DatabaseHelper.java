/*
 * Creates and migrates the encrypted SQLCipher database that holds notification data. onCreate
 * builds the version-9 schema in one step. onUpgrade brings an older file up to the same schema by
 * running every migration from its old version onward. Both methods must describe the same final
 * tables, so a schema change has to be made in both places.
 */
package app.db2;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import app.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes existing installs run onUpgrade with their stored version, so each
	 * increase needs a matching migration case and the same columns in onCreate.
	 */
	public static final int VERSION = 9;

	private final String TAG = "DBOpenHelper";

	public DatabaseHelper(Context context) {
		super(context, "Telteren.db", null, VERSION);
		Logger.logVerbose(TAG, "Constructor");
		// Loads the SQLCipher native libraries, which must be in place before the helper first
		// opens the database file.
		SQLiteDatabase.loadLibs(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logVerbose(TAG, "onCreate");
		// Fresh installs get the final shape directly, with no snoozed_notifications table,
		// because the upgrade path creates that table in case 3 and drops it again in case 4.
		db.execSQL("CREATE TABLE notification ("
				+ "id integer primary key autoincrement,"
				+ "appId integer," + "appName varchar(32),"
				+ "deviceStatus integer," + "status integer,"
				+ "h5Status integer)");
		db.execSQL("CREATE TABLE notifications ("
				+ "id integer primary key autoincrement,"
				+ "appId Integer,"
				+ "messageId varchar(64) unique,"
				+ "title varchar(128)," + "bodyTitle varchar(256),"
				+ "body text," + "redirectUrl varchar(512),"
				+ "isRedirect Integer,"
				+ "isRead Integer,"
				+ "createDate varchar(16)," + "scheduledId Integer,"
				+ "scheduledTime varchar(16)," + "used Integer,"
				+ "modifiedDate varchar(26)," + "isSnoozed Integer,"
				+ "originalCreatedDate varchar(26))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logVerbose(TAG, "onUpgrade");
		// No case before 8 has a break, so control falls through from oldVersion to the end. For
		// example, oldVersion 6 adds modifiedDate, then isSnoozed, then originalCreatedDate. A
		// version below 1 or above 8 matches no case and changes nothing.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE notification ADD column status integer");
		case 2:
			// The version 3 table: case 3 adds scheduledId, scheduledTime and used.
			db.execSQL("CREATE TABLE IF NOT EXISTS notifications ("
					+ "id integer primary key autoincrement,"
					+ "appId Integer,"
					+ "messageId varchar(64) unique,"
					+ "title varchar(128)," + "bodyTitle varchar(256),"
					+ "body text," + "redirectUrl varchar(512),"
					+ "isRedirect Integer,"
					+ "isRead Integer,"
					+ "createDate varchar(16))");
		case 3:
			db.execSQL("ALTER TABLE notifications ADD column scheduledId Integer");
			db.execSQL("ALTER TABLE notifications ADD column scheduledTime varchar(16)");
			db.execSQL("ALTER TABLE notifications ADD column used Integer");
			db.execSQL("CREATE TABLE IF NOT EXISTS snoozed_notifications ("
					+ "id integer primary key autoincrement,"
					+ "appId Integer,"
					+ "messageId varchar(64) unique,"
					+ "title varchar(128)," + "bodyTitle varchar(256),"
					+ "body text," + "redirectUrl varchar(512),"
					+ "isRedirect Integer," + "isRead Integer,"
					+ "createDate varchar(16)," + "scheduledId Integer,"
					+ "scheduledTime varchar(16)," + "used Integer)");
		case 4:
			// Removes the table created in case 3, so installs from versions 3 and 4 end without
			// it, matching onCreate.
			db.execSQL("DROP TABLE snoozed_notifications");
		case 5:
			db.execSQL("ALTER TABLE notification ADD column h5Status integer");
		case 6:
			db.execSQL("ALTER TABLE notifications ADD column modifiedDate varchar(26)");
		case 7:
			db.execSQL("ALTER TABLE notifications ADD column isSnoozed Integer");
		case 8:
			db.execSQL("ALTER TABLE notifications ADD column originalCreatedDate varchar(26)");
			// Only case 8 breaks, so a step for a later version placed after this case would run
			// only if this break moves below it.
			break;

		}
	}
}
