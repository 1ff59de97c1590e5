/*
 * Ships a prebuilt SQLite file, wc.db, in the app assets. createDatabase copies it into the app's
 * database folder when it finds no file there. After that, openDatabase opens the copy directly
 * and query reads from it through the database field. createDatabase must therefore run before
 * openDatabase, and openDatabase before query.
 */
package allavio.world.clock.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ALLAVIO_WORLD_CLOCK_DatabaseHelper extends SQLiteOpenHelper {

    private static String DBname = "wc.db";
    SQLiteDatabase database;

    Context mycontext;
    String DB_PATH = null;

    public ALLAVIO_WORLD_CLOCK_DatabaseHelper(Context context) {

        super(context, DBname, null, 10);
        // DB_PATH ends with a slash so it can be joined to DBname to form the full file path.
        this.DB_PATH = context.getDatabasePath(DBname).getParent() + "/";
        mycontext = context;
    }

    public void createDatabase() throws IOException {
        boolean dbexist = checkDatabase();
        if (!dbexist) {

            // Opening and closing through the helper makes the database folder exist, so the
            // FileOutputStream in copyDatabase can create the file there.
            this.getReadableDatabase();
            this.close();
            try {
                this.copyDatabase();

            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    private Boolean checkDatabase() {
        File dbfile = new File(DB_PATH + DBname);
        if (dbfile.exists()) {
            return true;
        } else
            return false;
    }

    private void copyDatabase() throws IOException {
        InputStream myinput = mycontext.getAssets().open(DBname);
        String FILE = DB_PATH + DBname;
        OutputStream myouput = new FileOutputStream(FILE);
        byte[] buffer = new byte[10];
        int lenght;
        // read returns -1 at the end of the asset, which stops the loop, and each pass writes only
        // the bytes actually read.
        while ((lenght = myinput.read(buffer)) > 0) {
            myouput.write(buffer, 0, lenght);
        }
        myouput.flush();
        myouput.close();
        myinput.close();

    }

    public void openDatabase() throws SQLException {
        try {
            // If opening fails, a message is shown and the database field is left unchanged.
            database = SQLiteDatabase.openDatabase(DB_PATH + DBname, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            ALLAVIO_WORLD_CLOCK_Helper.show(mycontext, e.toString());
        }
    }

    @Override
    public synchronized void close() {
        // database stays null until openDatabase succeeds, which is why it is checked here.
        if (database != null) {

            database.close();
        }
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion > newVersion) {
            try {
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Cursor query(Boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Log.d("DATA", table + columns);
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, null, null, null);
    }
}
