package com.elsanor.wwetrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class WWEWrestlingTriviaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SQLiteDatabase database() {
        return new QuestionsDatabaseHandler(context, null, null, WWEWrestlingTrivia.QUESTIONS_DB_VERSION).getWritableDatabase();
    }

    @Test
    public void firstStartImportsTheBankOnce() throws Exception {
        Robolectric.buildActivity(WWEWrestlingTrivia.class).setup();
        BufferedReader bank = new BufferedReader(new InputStreamReader(context.getAssets().open("questions.txt")));
        assertEquals(bank.lines().count(), DatabaseUtils.queryNumEntries(database(), "questions"));
        assertTrue(StaticUtility.wereQuestionsImported(context));

        database().delete("questions", null, null);
        Robolectric.buildActivity(WWEWrestlingTrivia.class).setup();
        assertEquals(0, DatabaseUtils.queryNumEntries(database(), "questions"));
    }
}
