/*
 * Stores trivia questions in one SQLite table and serves them to the game. Rows are added with
 * addQuestion. getUnaskedQuestion picks a random row of a level whose asked flag is 0, and
 * MarkThisQuestionAsRead sets that flag, so repeated play walks through a level without repeats
 * until the fallback returns an already asked row and flags the level as exhausted. Question
 * queries filter by the test flag and, unless premium was purchased, by pack 0.
 * getAchievementNumbers reports per-level asked and total counts for non-test questions.
 */
package com.elsanor.wwetrivia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite database handler.
 * This class is used to handle adding and reading records in the questions database.
 */

public class QuestionsDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Passed to the superclass instead of the constructor's version argument; raising it triggers
     * onUpgrade, which wipes all rows.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "questions.db";
    private static final String TABLE_NAME = "questions";

    /**
     * Read once at construction, so a purchase made later only affects handlers created
     * afterwards.
     */
    private boolean questionsBoughtLocalRegistry;
    private boolean useTestQuestions;

    /**
     * Column order in onCreate fixes the cursor indices read after SELECT *: 0 _id, 1 question, 2
     * to 7 answer1 to answer6, 8 level, 9 pack, 10 challenge, 11 test, 12 asked.
     */
    final static String COLUMN_ID = "_id"; //integer
    final static String COLUMN_QUESTION = "question"; //question text, text
    final static String COLUMN_ANSWER1 = "answer1"; //answer text, text
    final static String COLUMN_ANSWER2 = "answer2"; //answer text, text
    final static String COLUMN_ANSWER3 = "answer3"; //answer text, text
    final static String COLUMN_ANSWER4 = "answer4"; //answer text, text
    final static String COLUMN_ANSWER5 = "answer5"; //answer text, text
    final static String COLUMN_ANSWER6 = "answer6"; //answer text, text
    final static String COLUMN_LEVEL = "level"; //level, int
    final static String COLUMN_PACK = "pack"; //pack, int
    final static String COLUMN_CHALLENGE = "challenge";  //challenge boolean
    final static String COLUMN_TEST = "test"; //test question boolean
    final static String COLUMN_ASKED = "asked"; //asked question boolean

    /**
     *  Constructor to automatically check local purchase registry for permission to access premium levels
     * and store the registry boolean values locally to the questions database handler class.
     *  Also, store the test question setting.
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public QuestionsDatabaseHandler(Context context, String name,
                                    SQLiteDatabase.CursorFactory factory, int version)
    {
        // The name and version arguments are ignored; the helper always opens questions.db at
        // DATABASE_VERSION.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        questionsBoughtLocalRegistry = StaticUtility.wasPremiumPurchased(context);
        useTestQuestions = WWEWrestlingTrivia.USE_TEST_QUESTIONS;
    }

    /**
     * Create questions database
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // answer5 and answer6 may be null because levels below 4 use only four answers; the
        // question text is UNIQUE, so each question can exist only once.
        String CREATE_QUESTIONS_TABLE = "CREATE TABLE " +
                TABLE_NAME + " (" +
                COLUMN_ID +
                " INTEGER PRIMARY KEY, " +
                COLUMN_QUESTION +
                " TEXT NOT NULL UNIQUE, " +
                COLUMN_ANSWER1 +
                " TEXT NOT NULL, " +
                COLUMN_ANSWER2 +
                " TEXT NOT NULL, " +
                COLUMN_ANSWER3 +
                " TEXT NOT NULL, " +
                COLUMN_ANSWER4 +
                " TEXT NOT NULL, " +
                COLUMN_ANSWER5 +
                " TEXT, " +
                COLUMN_ANSWER6 +
                " TEXT, " +
                COLUMN_LEVEL +
                " INTEGER, " +
                COLUMN_PACK +
                " INTEGER, "  +
                COLUMN_CHALLENGE +
                " BOOLEAN, " +
                COLUMN_TEST +
                " BOOLEAN, " +
                COLUMN_ASKED +
                " BOOLEAN)";
        db.execSQL(CREATE_QUESTIONS_TABLE);
    }

    /**
     * Drop and recreate the questions table
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every question and every asked flag; rows must be added again with
        // addQuestion afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Add a trivia question
     * @param question
     * @param answer1
     * @param answer2
     * @param answer3
     * @param answer4
     * @param answer5
     * @param answer6
     * @param level
     * @param pack
     * @param challengeOrNot
     * @param testQuestion
     */
    public void addQuestion(String question, String answer1,
                            String answer2, String answer3,
                            String answer4, String answer5,
                            String answer6, int level, int pack, boolean challengeOrNot, boolean testQuestion){
        ContentValues values = new ContentValues();
        values.put(COLUMN_QUESTION, question);
        values.put(COLUMN_ANSWER1, answer1);
        values.put(COLUMN_ANSWER2, answer2);
        values.put(COLUMN_ANSWER3, answer3);
        values.put(COLUMN_ANSWER4, answer4);
        values.put(COLUMN_ANSWER5, answer5);
        values.put(COLUMN_ANSWER6, answer6);
        values.put(COLUMN_LEVEL, level);
        values.put(COLUMN_PACK, pack);
        values.put(COLUMN_CHALLENGE, challengeOrNot);
        values.put(COLUMN_TEST, testQuestion);
        // Every new question starts unasked.
        values.put(COLUMN_ASKED, false);

        SQLiteDatabase db = this.getWritableDatabase();
        // A duplicate question text violates the UNIQUE constraint, so insert returns -1 and adds
        // nothing; re-adding the same set leaves existing rows, including their asked flags,
        // unchanged.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Get an unasked question; falls back to any question of the level when all have been asked
     * @param level
     * @return
     */
    public ReturnedQuestion getUnaskedQuestion(int level){
        ReturnedQuestion returnMe = new ReturnedQuestion();
        int convertedTest;
        String query;
        // Booleans are stored as 1 or 0, so the test setting is converted to match the test
        // column.
        if(useTestQuestions)
            convertedTest = 1;
        else
            convertedTest = 0;
        // Without the premium purchase only pack 0 rows are eligible; with it, every pack of the
        // level is.
        if(questionsBoughtLocalRegistry)
            query = "SELECT * FROM questions WHERE test = " + convertedTest + " AND asked = 0 AND level = " + level+ " ORDER BY random() LIMIT 1";
        else
            query = "SELECT * FROM questions WHERE test = " + convertedTest + " AND asked = 0 AND pack = 0 AND level = " + level+ " ORDER BY random() LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // With no unasked row left, the second query drops the asked filter, so a previously asked
        // question from the same level and pack scope is reused and the result is flagged as out
        // of questions.
        if (!cursor.moveToFirst()) {
            cursor.close();
            if(questionsBoughtLocalRegistry)
                query = "SELECT * FROM questions WHERE test = " + convertedTest + " AND level = " + level+ " ORDER BY random() LIMIT 1";
            else
                query = "SELECT * FROM questions WHERE test = " + convertedTest + " AND pack = 0 AND level = " + level+ " ORDER BY random() LIMIT 1";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            returnMe.setOutOfQuestions(true);
        }
        // Indices follow the column order in onCreate; the level, pack, test and asked columns are
        // not copied.
        returnMe.setId(cursor.getInt(0));
        returnMe.setQuestion(cursor.getString(1));
        returnMe.setAnswer1(cursor.getString(2));
        returnMe.setAnswer2(cursor.getString(3));
        returnMe.setAnswer3(cursor.getString(4));
        returnMe.setAnswer4(cursor.getString(5));
        returnMe.setAnswer5(cursor.getString(6));
        returnMe.setAnswer6(cursor.getString(7));
        // Challenge was stored from a Java boolean, which SQLite keeps as the integer 1 or 0, so
        // read as a string it is "1" for true.
        if(cursor.getString(10).equals("1"))
            returnMe.setChallenge(true);
        else
            returnMe.setChallenge(false);

        cursor.close();
        db.close();
        return returnMe;
    }



    /**
     * Mark this question as read
     * @param ID
     */
    public void MarkThisQuestionAsRead(String ID){
        // The id is bound as a parameter, so only the row with that _id is updated.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ASKED, true);
        db.update(TABLE_NAME, values, "_id = ?",
                new String[]{ID});
        db.close();
    }

    /**
     * Counts unasked questions using the same test, pack and level filters as getUnaskedQuestion.
     */
    public void CheckForAndRefreshQuestions(Context context, int level){
        int convertedTest;
        String query;
        if(useTestQuestions)
            convertedTest = 1;
        else
            convertedTest = 0;
        if(questionsBoughtLocalRegistry)
            query = "SELECT COUNT(*) FROM questions WHERE test = " + convertedTest + " AND asked = 0 AND level = " + level;
        else
            query = "SELECT COUNT(*) FROM questions WHERE test = " + convertedTest + " AND asked = 0 AND pack = 0 AND level = " + level;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        cursor.close();
        db.close();
    }

    /**
     * Returns ten counts, two per level from 1 to 5: index 2*(level-1) holds the number of asked
     * questions and the next index holds the total, both counting only non-test rows. Example:
     * level 3 uses indices 4 and 5, so 12 asked out of 40 gives returnMe[4] = 12 and returnMe[5] =
     * 40. Pack and purchase status are not filtered here.
     */
    public int[] getAchievementNumbers(){
        int counter = 0;
        int[] returnMe = new int[10];
        String query;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        for(int x = 1; x <= 5; x++) {
            query = "SELECT COUNT(*) FROM questions WHERE asked = 1 AND test = 0 AND level = " + x;
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            returnMe[counter] = cursor.getInt(0);
            counter++;
            cursor.close();

            query = "SELECT COUNT(*) FROM questions WHERE test = 0 AND level = " + x;
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            returnMe[counter] = cursor.getInt(0);
            counter++;
            cursor.close();
        }

        db.close();
        return returnMe;
    }

    /**
     * Carries one row from getUnaskedQuestion to Question; outOfQuestionsForThisLevel stays false
     * unless the fallback query was used.
     */
    public class ReturnedQuestion {
        private int id;
        private String question;
        private String answer1;
        private String answer2;
        private String answer3;
        private String answer4;
        private String answer5;
        private String answer6;
        private boolean challenge;
        private boolean outOfQuestionsForThisLevel = false;

        public void setId(int id){ this.id = id; }
        public void setQuestion(String question){ this.question = question; }
        public void setAnswer1(String answer1){ this.answer1 = answer1; }
        public void setAnswer2(String answer2){ this.answer2 = answer2; }
        public void setAnswer3(String answer3){ this.answer3 = answer3; }
        public void setAnswer4(String answer4){ this.answer4 = answer4; }
        public void setAnswer5(String answer5){ this.answer5 = answer5; }
        public void setAnswer6(String answer6){ this.answer6 = answer6; }
        public void setChallenge(boolean challenge){ this.challenge = challenge; }
        public void setOutOfQuestions(boolean outOfQuestions){ this.outOfQuestionsForThisLevel = outOfQuestions; }

        public int getId(){ return id; }
        public String getQuestion(){ return question; }
        public String getAnswer1(){ return answer1; }
        public String getAnswer2(){ return answer2; }
        public String getAnswer3(){ return answer3; }
        public String getAnswer4(){ return answer4; }
        public String getAnswer5(){ return answer5; }
        public String getAnswer6(){ return answer6; }
        public boolean getChallenge(){ return challenge; }
        public boolean getOutOfQuestions(){ return outOfQuestionsForThisLevel; }

    }
}
