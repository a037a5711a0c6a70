/*
 * Keeps survey progress on the device in SQLite: the survey table records which survey ids were
 * completed and when, and the respond table holds one row per saved answer, tagged by a numeric
 * type. Each add method opens the writable database, looks for an existing row with a raw query,
 * then inserts or updates inside a transaction. Each get method reads the first matching row back
 * and falls back to a default when nothing is stored. Answers are matched by question id (or rank
 * item id) alone, never by survey id, so the same question id in two surveys shares rows.
 */
package com.dalvavik.smartcity.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalvavik.smartcity.model.CommentModel;
import com.dalvavik.smartcity.model.QuestionModel;
import com.dalvavik.smartcity.model.RankItemModel;
import com.dalvavik.smartcity.model.RankingModel;
import com.dalvavik.smartcity.model.RateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyDB extends SQLiteOpenHelper {

    private Context mContext;
    private static final String DB_NAME = "smartcity.db";
    /**
     * Raising this makes the helper call onUpgrade with the stored version the next time the
     * database is opened; onUpgrade handles stored versions 1 and 2.
     */
    private static final int DB_VERSION = 3;
    private static final String TABLE_SURVEY = "survey";
    private static final String TABLE_RESPOND = "respond";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_COMPLETE = "is_complete";
    private static final String COLUMN_DATE_COMPLETE = "date_complete";
    private static final String COLUMN_SURVEY_ID = "sid";
    private static final String COLUMN_Q_ID = "qid";
    /**
     * Answer kind written by the add methods: 1 by addRateToDB, 2 by addSingleToDB, 3 by
     * addCommentToDB, 4 by addMultiToDB, 5 by addRankingToDB.
     */
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_RATE = "rate";
    private static final String COLUMN_COMMENT = "comment";
    private static final String COLUMN_CHOICE_ID = "choiceid";
    private static final String COLUMN_RANK_ID = "rank_id";
    private static final String COLUMN_RANKING = "ranking";


    /**
     * The name and version arguments are ignored; the helper always opens DB_NAME at DB_VERSION.
     */
    public MyDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Nothing is opened here; the file is created or upgraded on the first getReadableDatabase
        // or getWritableDatabase call.
        super(context, DB_NAME, factory, DB_VERSION);
        mContext = context;
        Log.i("DATABASE", "Database created");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, and again from onUpgrade for a
        // version-1 database.
        createSurveyTable(db);
        createRespondTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database loses its survey table, so completion records are cleared; the
        // CREATE IF NOT EXISTS statements then leave an existing respond table as it was.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY);
            onCreate(db);
        } else if (oldVersion < 3) {
            addRankIDColumnToRespondTable(db);
            addRankColumnToRespondTable(db);
        }
    }

    private void createSurveyTable(SQLiteDatabase db) {
        // No primary key or unique constraint, so each addToComplete call adds a row, even for an
        // id already stored.
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_SURVEY + "(" +
                COLUMN_ID + " INT, " +
                COLUMN_COMPLETE + " INT, " +
                COLUMN_DATE_COMPLETE + " TEXT" +
                ");";

        Log.d("DATABASE", "Query: " + query);
        db.execSQL(query);
        Log.d("DATABASE", " " + TABLE_SURVEY + " table created");
    }

    private void createRespondTable(SQLiteDatabase db) {
        // Every answer kind shares this one table; columns a kind does not write stay NULL on
        // insert.
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_RESPOND + "(" +
                COLUMN_Q_ID + " INT, " +
                COLUMN_SURVEY_ID + " INT, " +
                COLUMN_TYPE + " INT, " +
                COLUMN_RATE + " INT, " +
                COLUMN_CHOICE_ID + " INT, " +
                COLUMN_COMMENT + " TEXT, " +
                COLUMN_RANK_ID + " INT, " +
                COLUMN_RANKING + " INT " +
                ");";

        Log.d("DATABASE", "Query: " + query);
        db.execSQL(query);
        Log.d("DATABASE", " " + TABLE_RESPOND + " table created");
    }

    private void addRankIDColumnToRespondTable(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_RESPOND + " ADD COLUMN " + COLUMN_RANK_ID + " INTEGER";
        db.execSQL(sql);
    }

    private void addRankColumnToRespondTable(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_RESPOND + " ADD COLUMN " + COLUMN_RANKING + " INTEGER";
        db.execSQL(sql);
    }


    /**
     * A survey counts as complete when any row with its id exists; the is_complete value itself is
     * never read.
     */
    public boolean isComplete(int id){
        boolean isComplete;
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM "+TABLE_SURVEY+" WHERE id="+id;
        Log.d("DATABASE","QUERY: "+query);

        Cursor c = db.rawQuery(query, null);
        if(c.getCount() > 0){
            isComplete = true;
        } else {
            isComplete = false;
        }
        c.close();
        return isComplete;
    }


    public void addToComplete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_COMPLETE, 1); //1 = true | 0 = false

        // The timestamp is device local time in the default time zone, stored as text in the
        // pattern below; Locale.UK keeps digits and layout fixed whatever the device language.
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String nowString = sdf.format(now);
        values.put(COLUMN_DATE_COMPLETE, nowString);

        db.insert(TABLE_SURVEY, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Upsert keyed on qid only: a row with this qid, of any type or survey, is overwritten as type
     * 1 with the new rate, otherwise a new row is inserted. The lookup cursor is opened before the
     * transaction begins and closed just before it ends; both branches mark it successful.
     */
    public void addRateToDB(int sid, RateModel model){
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        if(c.getCount() > 0){
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_ID, model.getId());
            values.put(COLUMN_SURVEY_ID, sid);
            values.put(COLUMN_TYPE, 1);
            values.put(COLUMN_RATE, model.getRate());

            // Updates every row with this qid and leaves columns not put in values, such as
            // comment or choiceid, at their old values.
            db.update(TABLE_RESPOND, values, COLUMN_Q_ID+"="+model.getId(), null);
            db.setTransactionSuccessful();
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_ID, model.getId());
            values.put(COLUMN_SURVEY_ID, sid);
            values.put(COLUMN_TYPE, 1);
            values.put(COLUMN_RATE, model.getRate());

            db.insert(TABLE_RESPOND, null, values);
            db.setTransactionSuccessful();
        }

        c.close();
        db.endTransaction();
    }

    /**
     * Same upsert as addRateToDB, writing type 2 and the choiceid that getChoice reads back.
     */
    public void addSingleToDB(int sid, QuestionModel model){
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        if(c.getCount() > 0){
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_ID, model.getId());
            values.put(COLUMN_SURVEY_ID, sid);
            values.put(COLUMN_TYPE, 2);
            values.put(COLUMN_CHOICE_ID, model.getChoiceID());

            db.update(TABLE_RESPOND, values, COLUMN_Q_ID+"="+model.getId(), null);
            db.setTransactionSuccessful();
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_ID, model.getId());
            values.put(COLUMN_SURVEY_ID, sid);
            values.put(COLUMN_TYPE, 2);
            values.put(COLUMN_CHOICE_ID, model.getChoiceID());

            db.insert(TABLE_RESPOND, null, values);
            db.setTransactionSuccessful();
        }

        c.close();
        db.endTransaction();
    }

    /**
     * Same upsert as addRateToDB with type 3 and the comment text; a null comment is stored as
     * NULL.
     */
    public void addCommentToDB(int sid, CommentModel model){
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        if(c.getCount() > 0){
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_ID, model.getId());
            values.put(COLUMN_SURVEY_ID, sid);
            values.put(COLUMN_TYPE, 3);
            values.put(COLUMN_COMMENT, model.getComment());

            db.update(TABLE_RESPOND, values, COLUMN_Q_ID+"="+model.getId(), null);
            db.setTransactionSuccessful();
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_ID, model.getId());
            values.put(COLUMN_SURVEY_ID, sid);
            values.put(COLUMN_TYPE, 3);
            values.put(COLUMN_COMMENT, model.getComment());
            db.insert(TABLE_RESPOND, null, values);
            db.setTransactionSuccessful();
        }

        c.close();
        db.endTransaction();
    }

    /**
     * Toggles choices one at a time, each in its own transaction: when a row with this qid and
     * choice exists, every row for the qid is deleted, otherwise the choice is inserted as type 4.
     * Example: stored choices 3 and 5, input [5, 7]; 5 matches so rows 3 and 5 go, then 7 is
     * inserted, leaving only 7. An empty list changes nothing.
     */
    public void addMultiToDB(int sid, String qid, List<String> choices){
        SQLiteDatabase db = getWritableDatabase();
        for(int i = 0; i<choices.size(); i++){
            String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid=? AND choiceid=?";
            Log.d("DATABASE","QUERY: "+query);
            Cursor c = db.rawQuery(query, new String[]{ qid, choices.get(i) });
            db.beginTransaction();
            if(c.getCount() > 0){
                db.delete(TABLE_RESPOND, COLUMN_Q_ID + "=?", new String[]{ qid });
                db.setTransactionSuccessful();
            } else {
                ContentValues values = new ContentValues();
                // qid and each choice must be numeric strings, or Integer.valueOf throws
                // NumberFormatException after earlier choices were already committed.
                values.put(COLUMN_Q_ID, Integer.valueOf(qid));
                values.put(COLUMN_SURVEY_ID, sid);
                values.put(COLUMN_TYPE, 4);
                values.put(COLUMN_CHOICE_ID, Integer.valueOf(choices.get(i)));
                db.insert(TABLE_RESPOND, null, values);
                db.setTransactionSuccessful();
            }
            c.close();
            db.endTransaction();
        }
    }

    /**
     * Stores one type-5 row per rank item, keyed by the item's id in rank_id rather than by qid;
     * qid holds the ranking's own id and ranking holds the item's position. Each item is upserted
     * in its own transaction.
     */
    public void addRankingToDB(int sid, RankingModel model){
        SQLiteDatabase db = getWritableDatabase();
        // Size is read once, so the item list must not shrink while the loop runs.
        int listSize = model.getItemModels().size();
        for(int i=0; i<listSize; i++){
            RankItemModel itemModel = model.getItemModels().get(i);
            String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE rank_id="+itemModel.getId();
            Log.d("DATABASE","QUERY: "+query);
            Cursor c = db.rawQuery(query, null);
            db.beginTransaction();
            if(c.getCount() > 0){
                ContentValues values = new ContentValues();
                values.put(COLUMN_Q_ID, model.getId());
                values.put(COLUMN_SURVEY_ID, sid);
                values.put(COLUMN_TYPE, 5);
                values.put(COLUMN_RANK_ID, itemModel.getId());
                values.put(COLUMN_RANKING, itemModel.getPosition());
                db.update(TABLE_RESPOND, values, COLUMN_RANK_ID+"="+itemModel.getId(), null);
                db.setTransactionSuccessful();
            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_Q_ID, model.getId());
                values.put(COLUMN_SURVEY_ID, sid);
                values.put(COLUMN_TYPE, 5);
                values.put(COLUMN_RANK_ID, itemModel.getId());
                values.put(COLUMN_RANKING, itemModel.getPosition());
                db.insert(TABLE_RESPOND, null, values);
                db.setTransactionSuccessful();
            }
            c.close();
            db.endTransaction();
        }
    }

    /**
     * Reads the rate from the first row for this qid, or 0 when none is stored, so 0 also stands
     * for unanswered.
     */
    public int getRate(RateModel model){
        int rate = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        if(c.getCount() > 0){
            c.moveToFirst();
            rate = c.getInt(c.getColumnIndex(COLUMN_RATE));
        }
        c.close();
        return rate;
    }

    /**
     * Returns -1 when no row exists, which keeps an unanswered question apart from any stored
     * choice id.
     */
    public int getChoice(QuestionModel model){
        int choiceID = -1;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        if(c.getCount() > 0){
            c.moveToFirst();
            choiceID = c.getInt(c.getColumnIndex(COLUMN_CHOICE_ID));
        }
        c.close();
        return choiceID;
    }

    /**
     * Returns an empty string when nothing is stored for this qid.
     */
    public String getComment(CommentModel model){
        String comment = "";
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        if(c.getCount() > 0){
            c.moveToFirst();
            comment = c.getString(c.getColumnIndex(COLUMN_COMMENT));

        }
        c.close();
        return comment;
    }

    /**
     * Collects the choiceid of every row for this qid, of any type, as strings in cursor order,
     * the same form addMultiToDB takes; an empty list means none stored.
     */
    public List<String> getChoices(String qid){
        List<String> choices = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE qid=?";
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, new String[]{ qid });
        if(c.getCount() > 0){
            c.moveToFirst();
            for(int i=0; i<c.getCount(); i++){
                c.moveToPosition(i);
                choices.add(String.valueOf(c.getInt(c.getColumnIndex(COLUMN_CHOICE_ID))));
            }
        }
        c.close();
        return choices;
    }

    /**
     * Looks up by rank_id, the item's own id, and returns 0 when the item has no stored position.
     */
    public int getRank(RankItemModel model){
        int rank = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_RESPOND+" WHERE rank_id="+model.getId();
        Log.d("DATABASE","QUERY: "+query);
        Cursor c = db.rawQuery(query, null);
        if(c.getCount() > 0){
            c.moveToFirst();
            rank = c.getInt(c.getColumnIndex(COLUMN_RANKING));
        }
        c.close();
        return rank;
    }

}
