/*
 * Exercises QuestionsDatabaseHandler directly under Robolectric: how addQuestion treats repeated
 * text, what a version change does to stored rows and progress, and which rows getUnaskedQuestion
 * draws and getAchievementNumbers counts by pack and test flag.
 */
package com.elsanor.wwetrivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsDatabaseHandlerTest {

    private final QuestionsDatabaseHandler handler = new QuestionsDatabaseHandler(RuntimeEnvironment.getApplication(), null, null, WWEWrestlingTrivia.QUESTIONS_DB_VERSION);

    private void add(String question, int pack, boolean test) {
        // Every row gets answers a to d, two empty answer slots, level 2 and a false first flag;
        // only the text, the pack and the test flag vary.
        handler.addQuestion(question, "a", "b", "c", "d", "", "", 2, pack, false, test);
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(handler.getReadableDatabase(), "questions");
    }

    @Test
    public void duplicateQuestionTextIsSkipped() {
        // The second add differs only in pack, yet it is still skipped because the question text
        // repeats.
        add("same", 0, false);
        add("same", 1, false);
        assertEquals(1, rows());
    }

    @Test
    public void upgradeDropsEveryRowAndItsProgress() {
        add("one", 0, false);
        add("two", 0, false);
        handler.MarkThisQuestionAsRead(Integer.toString(handler.getUnaskedQuestion(2).getId()));
        // Lowering the stored version makes the next open run the handler's upgrade, which the
        // asserts show empties the table and its asked marks.
        handler.getWritableDatabase().setVersion(1);
        handler.close();

        assertEquals(0, rows());
        // Ten zeros: an asked and a total count for each of five levels.
        assertArrayEquals(new int[10], handler.getAchievementNumbers());
    }

    @Test
    public void drawsAndCountsByPackAndTestFlag() {
        add("free", 0, false);
        add("test", 0, true);
        add("premium", 1, false);

        QuestionsDatabaseHandler.ReturnedQuestion first = handler.getUnaskedQuestion(2);
        assertEquals("free", first.getQuestion());
        assertFalse(first.getOutOfQuestions());
        handler.MarkThisQuestionAsRead(Integer.toString(first.getId()));
        QuestionsDatabaseHandler.ReturnedQuestion again = handler.getUnaskedQuestion(2);
        assertEquals("free", again.getQuestion());
        // Once its only drawable row is marked, level 2 hands the same row back with the
        // out-of-questions flag set.
        assertTrue(again.getOutOfQuestions());

        // A fresh table numbers the three rows 1 to 3 in insertion order; of them only two count
        // toward level 2, both asked, and level 1 stays empty.
        for (int id = 1; id <= 3; id++)
            handler.MarkThisQuestionAsRead(Integer.toString(id));
        int[] numbers = handler.getAchievementNumbers();
        assertEquals(2, numbers[2]);
        assertEquals(2, numbers[3]);
        assertEquals(0, numbers[1]);
    }
}
