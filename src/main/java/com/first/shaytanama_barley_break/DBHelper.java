/*
 * Creates the SQLite database "leaderboardsDB" at version 1 and fills it with starting data the
 * first time it is opened. onCreate calls six private builders in a fixed order, each issuing one
 * create table statement followed by a run of inserts through a single reused ContentValues. Two
 * builders make score tables (times and moves) with a few preset names, and four make level tables
 * whose rows are named by a letter and a running number. In each level table only the first row
 * starts opened and only the final row is flagged as the last level. onUpgrade is empty, so data
 * written at version 1 stays as it is.
 */
package com.first.shaytanama_barley_break;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBHelper extends SQLiteOpenHelper {//===========================================база данных с результатами и уровнями
    /**
     * Table names read by every create and insert below; they are not final, so assigning one
     * before the database is first created changes the table that gets built.
     */
    public static String 	RESULTS_TIME 	= "resultsTime";
    public static String 	RESULTS_MOVE 	= "resultsMove";
    public static String 	LEVELS_A = "levelsA";
    public static String 	LEVELS_B = "levelsB";
    public static String 	LEVELS_C = "levelsC";
    public static String 	LEVELS_F = "levelsF";
    /**
     * No cursor factory and version 1; SQLiteOpenHelper calls onCreate only when the database file
     * does not exist yet, on the first getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        // конструктор суперкласса
        super(context, "leaderboardsDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so an exception from any execSQL
        // here rolls back all six tables and their rows together.
        createDefaultTop10Time(db);
        createDefaultTop10Moves(db);
        createLevels_A(db);
        createLevels_B(db);
        createLevels_C(db);
        createLevels_F(db);
    }

    /**
     * Nothing is migrated here: raising the version passed to super only makes this method run,
     * and it leaves every table and row unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The times table holds an autoincrement _id, an integer time and a text name; it is seeded
     * with five rows.
     */
    private void createDefaultTop10Time(SQLiteDatabase db){
        // создаем таблицу с результатами
        db.execSQL("create table " +DBHelper.RESULTS_TIME+ " (_id integer primary key autoincrement,time integer,name text);");

        // One ContentValues serves all inserts; each put on an existing key replaces the old
        // value, and both keys are set before every insert, so no value carries over from the
        // previous row.
        ContentValues cv = new ContentValues();

        // значения по умолчанию
        cv.put("time", 60);
        cv.put("name", "Иосиф");
        db.insert(DBHelper.RESULTS_TIME,null,cv);
        // Rows go in as 60, 300, 120, 202, 600, not in sorted order, so _id order is not a
        // ranking; any ordering has to come from the query that reads the table.
        cv.put("time", 300);
        cv.put("name","Владимир");
        db.insert(DBHelper.RESULTS_TIME,null,cv);
        cv.put("time", 120);
        cv.put("name","Карл");
        db.insert(DBHelper.RESULTS_TIME,null,cv);
        cv.put("time", 202);
        cv.put("name","Lil");
        db.insert(DBHelper.RESULTS_TIME,null,cv);
        cv.put("time", 600);
        cv.put("name","Лаврентий");
        db.insert(DBHelper.RESULTS_TIME,null,cv);
    }
    /**
     * Same layout as the times table but with an integer move column; it starts with two rows, 100
     * and 150.
     */
    private void createDefaultTop10Moves(SQLiteDatabase db){
        // создаем таблицу с результатами
        db.execSQL("create table " +DBHelper.RESULTS_MOVE+ " (_id integer primary key autoincrement,move integer,name text);");

        ContentValues cv = new ContentValues();

        // значения по умолчанию
        cv.put("move", 100);
        cv.put("name", "Фидель");
        db.insert(DBHelper.RESULTS_MOVE,null,cv);
        cv.put("move", 150);
        cv.put("name","Ким");
        db.insert(DBHelper.RESULTS_MOVE,null,cv);
    }

    /**
     * Level table layout shared by all four builders: lvlName text, result integer, and opened and
     * lastLevel declared BLOB. A BLOB column does no type conversion in SQLite, so the 0 and 1 put
     * here are stored as integers.
     */
    private void createLevels_A(SQLiteDatabase db){
        // создаем таблицу уровней
        db.execSQL("create table " +DBHelper.LEVELS_A+ " (_id integer primary key autoincrement,lvlName text,result integer,opened BLOB,lastLevel BLOB);");

        // Eight rows, a1 to a8, each with result 0.
        ContentValues cv = new ContentValues();
        // значения по умолчанию: открыт только первый уровень
        cv.put("lvlName", "a1");
        cv.put("result", 0);
        // a1 is the only row of this table with opened 1; the other seven start at 0.
        cv.put("opened", 1);
        cv.put("lastLevel", 0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a2");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a3");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a4");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a5");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a6");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a7");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_A,null,cv);
        cv.put("lvlName", "a8");
        cv.put("result", 0);
        cv.put("opened", 0);
        // Only a8, the final row, has lastLevel 1; every earlier row has 0.
        cv.put("lastLevel",1);
        db.insert(DBHelper.LEVELS_A,null,cv);
    }
    /**
     * Eighteen rows, b1 to b18, laid out like the A table.
     */
    private void createLevels_B(SQLiteDatabase db){
        // создаем таблицу уровней
        db.execSQL("create table " +DBHelper.LEVELS_B+ " (_id integer primary key autoincrement,lvlName text,result integer,opened BLOB,lastLevel BLOB);");

        ContentValues cv = new ContentValues();

        // значения по умолчанию: открыт только первый уровень
        cv.put("lvlName", "b1");
        cv.put("result", 0);
        // b1 starts opened; b2 to b18 start closed.
        cv.put("opened", 1);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b2");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b3");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b4");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b5");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b6");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b7");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b8");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b9");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b10");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b11");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b12");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b13");
        cv.put("result", 0);
        cv.put("opened",0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b14");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b15");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b16");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b17");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_B,null,cv);
        cv.put("lvlName", "b18");
        cv.put("result", 0);
        cv.put("opened", 0);
        // b18 is the single row with lastLevel 1.
        cv.put("lastLevel",1);
        db.insert(DBHelper.LEVELS_B,null,cv);
    }
    /**
     * Nine rows, c1 to c9, with the same opened and lastLevel pattern.
     */
    private void createLevels_C(SQLiteDatabase db){
        // создаем таблицу уровней
        db.execSQL("create table " +DBHelper.LEVELS_C+ " (_id integer primary key autoincrement,lvlName text,result integer,opened BLOB,lastLevel BLOB);");

        ContentValues cv = new ContentValues();

        // значения по умолчанию: открыт только первый уровень
        cv.put("lvlName", "c1");
        cv.put("result", 0);
        // c1 is the only row opened at creation.
        cv.put("opened", 1);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c2");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c3");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c4");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c5");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c6");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c7");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c8");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_C,null,cv);
        cv.put("lvlName", "c9");
        cv.put("result", 0);
        cv.put("opened", 0);
        // c9 carries lastLevel 1, ending this series at nine.
        cv.put("lastLevel",1);
        db.insert(DBHelper.LEVELS_C,null,cv);
    }
    /**
     * Twenty-seven rows, f1 to f27, the longest of the four level tables.
     */
    private void createLevels_F(SQLiteDatabase db){
        // создаем таблицу уровней
        db.execSQL("create table " +DBHelper.LEVELS_F+ " (_id integer primary key autoincrement,lvlName text,result integer,opened BLOB,lastLevel BLOB);");

        ContentValues cv = new ContentValues();

        // значения по умолчанию: открыт только первый уровень
        cv.put("lvlName", "f1");
        cv.put("result", 0);
        // f1 is the only row that starts opened.
        cv.put("opened", 1);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f2");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f3");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f4");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f5");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f6");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f7");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f8");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f9");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f10");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f11");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f12");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f13");
        cv.put("result", 0);
        cv.put("opened",0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f14");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f15");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f16");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f17");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f18");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f19");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f20");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f21");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f22");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f23");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f24");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f25");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f26");
        cv.put("result", 0);
        cv.put("opened", 0);
        cv.put("lastLevel",0);
        db.insert(DBHelper.LEVELS_F,null,cv);
        cv.put("lvlName", "f27");
        cv.put("result", 0);
        cv.put("opened", 0);
        // f27 is the only row with lastLevel 1; the other twenty-six rows have 0.
        cv.put("lastLevel",1);
        db.insert(DBHelper.LEVELS_F,null,cv);
    }
}
