/*
 * Copies the bundled raw city database into the app's database directory the first time
 * openDatabase runs, then opens that file with SQLite and keeps the handle. openDatabase must run
 * before getDatabase returns anything but null, and closeDatabase closes whatever handle it
 * opened.
 */
package android.wheel.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.handlershopping.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市区数据库：第一次打开时把res/raw/city复制到应用的数据库目录
 */
public class DBManager {

	private static final String DB_NAME = "city.db";
	private Context context = null;
	private SQLiteDatabase database = null;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// Copy only when the file is missing, so later calls open the copy already on disk.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream is = context.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
