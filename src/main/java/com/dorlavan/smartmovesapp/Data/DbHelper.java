/*
 * Wraps a prepackaged SQLite database opened through SQLiteAssetHelper and gives typed reads and
 * writes on two tables, tbl_Response and tbl_Task. Inserts build ContentValues from the public
 * column-name constants. Reads map each cursor row into ModelResponseTable or ModelTaskTable, and
 * the count and lookup methods return one value as a String. The update methods close the helper's
 * database handle, and the other methods fetch it again through getWritableDatabase, which reopens
 * it. Every stored value, counters included, is handled as text.
 */
package com.dorlavan.smartmovesapp.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.dorlavan.smartmovesapp.Model.ModelResponseTable;
import com.dorlavan.smartmovesapp.Model.ModelTaskTable;

import java.util.ArrayList;

/**
 * No table is created in code: SQLiteAssetHelper copies the asset named by DATABASE_NAME on first
 * open, so the column constants below must match that file's schema.
 */
public class DbHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "database";
    private static final String TABLE_RESPONSE = "tbl_Response";
    private static final String TABLE_TASK = "tbl_Task";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;
    private Context context;

    /**
     * Column names for tbl_Response are public static and not final, so reassigning one changes
     * every later query and insert built from it.
     */
    public static String id = "id";
    public static String impression_sec = "impression_sec";
    public static String g_max_click = "g_max_click";
    public static String f_max_click = "f_max_click";
    public static String type = "type";
    public static String total_impression = "total_impression";
    public static String total_count = "total_count";
    public static String impression = "impression";
    public static String count = "count";
    public static String tab = "tab";

    //    task table
    public static String task_id = "id";
    /**
     * The tab parameter of getTaskData, getTabTask, getUncompletTask and getID is matched against
     * this column; task_id above uses the same column name, "id", as the response table's id.
     */
    public static String task = "task";
    public static String status = "status";
    public static String grid_item = "grid_item";

    /**
     * Opening a writable database here runs the asset copy on first use, so constructing a
     * DbHelper can do disk work on the calling thread.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        db = this.getWritableDatabase();
    }

    //    insert Response data
    public long insertInResponse(String imp_sec, String g_maxClick, String f_maxClick,
                                 String Type, String totalImp, String totalCount,
                                 String imp, String Count, String Tab) {
        // All nine columns are stored as strings. id is not set here, so its value comes from the
        // table definition; the result is the new row id, or -1 if the insert fails.
        ContentValues cv = new ContentValues();
        cv.put(impression_sec, imp_sec);
        cv.put(g_max_click, g_maxClick);
        cv.put(f_max_click, f_maxClick);
        cv.put(type, Type);
        cv.put(total_impression, totalImp);
        cv.put(total_count, totalCount);
        cv.put(impression, imp);
        cv.put(count, Count);
        cv.put(tab, Tab);
        db = this.getWritableDatabase();
        return db.insert(TABLE_RESPONSE, null, cv);
    }

    //    insert Task data
    public long insertInTask(String Task, String Status, String item) {
        // Returns the new row id or -1 on failure; getID later finds this row again by grid_item
        // and task.
        ContentValues cv = new ContentValues();
        cv.put(task, Task);
        cv.put(status, Status);
        cv.put(grid_item, item);

        db = this.getWritableDatabase();
        return db.insert(TABLE_TASK, null, cv);
    }

    //    delete table
    public void deleteTableData() {
        // Clears both tables in two separate statements with no transaction, so a failure on the
        // second leaves tbl_Response already empty.
        db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_RESPONSE);
        db.execSQL("delete from " + TABLE_TASK);
    }

    //    get Response data
    public ArrayList<ModelResponseTable> getResponseData(String TAB) {
        ModelResponseTable row;
        db = this.getWritableDatabase();
        // Exact match on the tab column; an unknown tab gives an empty list, and a null TAB
        // becomes the text "null" through String.valueOf.
        Cursor cursor = db.rawQuery("select * from " + TABLE_RESPONSE + " where " + tab + " = ?",
                new String[]{String.valueOf(TAB)});
        ArrayList<ModelResponseTable> rows = new ArrayList<>();

        while (cursor.moveToNext()) {
            row = new ModelResponseTable();

            // Column indexes are looked up by name on every row; a column missing from the asset
            // schema makes getColumnIndex return -1 and getString throw.
            row.id = cursor.getString(cursor.getColumnIndex(id));
            row.imp_sec = cursor.getString(cursor.getColumnIndex(impression_sec));
            row.g_maxClick = cursor.getString(cursor.getColumnIndex(g_max_click));
            row.f_maxClick = cursor.getString(cursor.getColumnIndex(f_max_click));
            row.Type = cursor.getString(cursor.getColumnIndex(type));
            row.totalImp = cursor.getString(cursor.getColumnIndex(total_impression));
            row.totalCount = cursor.getString(cursor.getColumnIndex(total_count));
            row.imp = cursor.getString(cursor.getColumnIndex(impression));
            row.Count = cursor.getString(cursor.getColumnIndex(count));
            row.Tab = cursor.getString(cursor.getColumnIndex(tab));

            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    //    get task data
    public ArrayList<ModelTaskTable> getTaskData(String tab) {
        ModelTaskTable row;
        db = this.getWritableDatabase();
        // The parameter is compared with the task column, the same column that getTabTask counts.
        Cursor cursor = db.rawQuery("select * from " + TABLE_TASK + " where " + task + " = ?",
                new String[]{String.valueOf(tab)});
        ArrayList<ModelTaskTable> rows = new ArrayList<>();

        while (cursor.moveToNext()) {
            row = new ModelTaskTable();
            row.taskId = cursor.getString(cursor.getColumnIndex(task_id));
            row.gridTask = cursor.getString(cursor.getColumnIndex(task));
            row.stauts = cursor.getString(cursor.getColumnIndex(status));
            row.gv_item = cursor.getString(cursor.getColumnIndex(grid_item));

            rows.add(row);
        }
        cursor.close();


        return rows;
    }

    //    TAB Task
    public String getTabTask(String tab) {
        String count = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // COUNT(*) always yields one row, so the result is the match count as text, e.g. "3", and
        // "0" rather than "" when nothing matches.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) as t FROM " + TABLE_TASK + " where " + task + " = ?",
                new String[]{String.valueOf(tab)});
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getString(cursor.getColumnIndex("t"));
        }
        cursor.close();


        return count;
    }

    //    count uncomplited task
    public String getUncompletTask(String tab) {
        String count = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows for this tab whose status is 0; updateStatus is the method that changes that
        // value.
        Cursor cursor = db.rawQuery("select count(*) as c from " + TABLE_TASK + " where " + status + " = " +
                "0 and " + task + " = ?", new String[]{String.valueOf(tab)});
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getString(cursor.getColumnIndex("c"));
        }
        cursor.close();

        return count;
    }

    //    get particular id
    public String getID(String tab, String item) {
        String taskId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the id of the first row matching both item and tab, or "" if none; with
        // duplicate rows, which one comes first depends on SQLite's row order.
        Cursor cursor = db.rawQuery("Select " + task_id + " From " + TABLE_TASK + " where " + grid_item + " = ? and " + task + " = ?",
                new String[]{String.valueOf(item), String.valueOf(tab)});
        if (cursor != null && cursor.moveToFirst()) {
            taskId = cursor.getString(cursor.getColumnIndex(task_id));
        }
        cursor.close();

        return taskId;
    }

    //    get particular status
    public String getStatus(String id) {
        String taskStatus = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns "" when no row has this id, which a caller cannot tell apart from a stored empty
        // status.
        Cursor cursor = db.rawQuery("Select " + status + " From " + TABLE_TASK + " where " + task_id + " = ?",
                new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            taskStatus = cursor.getString(cursor.getColumnIndex(status));
        }
        cursor.close();

        return taskStatus;
    }

    /**
     * Writes Status to the row with this id, then closes the handle. Any exception is caught and
     * dropped, so the caller gets no sign of failure, and an unknown id changes nothing.
     */
    public void updateStatus(String id, String Status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(status, Status);
            db.update(TABLE_TASK, contentValues, task_id + "= ?", new String[]{id});
            db.close();
        } catch (Exception e) {

        }


    }

    /**
     * Increments one response row's impression value by reading it, parsing it as an int and
     * writing it back as text: "4" becomes "5". With no matching row, imp starts at 0 and the
     * update touches nothing. A non-numeric value makes parseInt throw, and the catch drops it,
     * leaving the row as it was.
     */
    public void updateImpResponse(String ID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int imp = 0;
            Cursor cursor = db.rawQuery("Select " + impression + " From " + TABLE_RESPONSE + " where " + id + " = ?",
                    new String[]{String.valueOf(ID)});
            if (cursor != null && cursor.moveToFirst()) {
                imp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(impression)));
            }
            cursor.close();
            imp = imp + 1;

            ContentValues contentValues = new ContentValues();
            contentValues.put(impression, String.valueOf(imp));
            db.update(TABLE_RESPONSE, contentValues, id + "= ?", new String[]{ID});
            db.close();
        } catch (Exception e) {

        }


    }

    /**
     * Same read, increment and write-back as updateImpResponse, applied to the count column.
     */
    public void updateCountResponse(String ID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int cou = 0;
            Cursor cursor = db.rawQuery("Select " + count + " From " + TABLE_RESPONSE + " where " + id + " = ?",
                    new String[]{String.valueOf(ID)});
            if (cursor != null && cursor.moveToFirst()) {
                cou = Integer.parseInt(cursor.getString(cursor.getColumnIndex(count)));
            }
            cursor.close();
            cou = cou + 1;

            ContentValues contentValues = new ContentValues();
            contentValues.put(count, String.valueOf(cou));
            db.update(TABLE_RESPONSE, contentValues, id + "= ?", new String[]{ID});
            db.close();
        } catch (Exception e) {

        }


    }

}
