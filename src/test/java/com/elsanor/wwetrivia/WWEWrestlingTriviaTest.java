/*
 * Drives the launcher activity under Robolectric against the bundled questions.txt, checking the
 * one-time import, the question and answer buttons, the score line and tally bars, level progress,
 * the premium gate and store link, and the mirrored fill of ReverseProgressBar. Helpers look up
 * the shown question in the same database the activity writes, taking its stored answer1 as the
 * correct answer to pick a right or wrong button. Preferences and rows persist across the several
 * start calls within one test.
 */
package com.elsanor.wwetrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class WWEWrestlingTriviaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Same context, file and version as the activity's own handler, so it reads and edits the rows
     * the activity imported.
     */
    private final QuestionsDatabaseHandler handler = new QuestionsDatabaseHandler(context, null, null, WWEWrestlingTrivia.QUESTIONS_DB_VERSION);

    private SQLiteDatabase database() {
        return handler.getWritableDatabase();
    }

    private WWEWrestlingTrivia start() {
        // setup runs onCreate through onResume, so the import, the level labels and the premium
        // button's visibility are all in place on return.
        return Robolectric.buildActivity(WWEWrestlingTrivia.class).setup().get();
    }

    private static String text(WWEWrestlingTrivia activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The shown question without any notice lines above it.
    private static String shownQuestion(WWEWrestlingTrivia activity) {
        String text = text(activity, R.id.question);
        // Keeps only the text after the last newline, dropping any challenge or run-out line; this
        // relies on question texts holding no newline.
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    // The decoded answer1 of the stored question with the given decoded text.
    private String correctAnswer(String question) {
        // The shown text is matched after passing through decodeRot13, and answer1 is decoded the
        // same way; answer1 is the answer that scores Correct! in the score test.
        Cursor cursor = database().rawQuery("SELECT answer1 FROM questions WHERE question = ?",
                new String[]{StaticUtility.decodeRot13(question)});
        assertTrue(question, cursor.moveToFirst());
        String answer = StaticUtility.decodeRot13(cursor.getString(0));
        cursor.close();
        return answer;
    }

    private String premiumQuestion(int level) {
        // The first pack-1 row of the given level, decoded; stringForQuery throws when there is
        // none.
        return StaticUtility.decodeRot13(DatabaseUtils.stringForQuery(database(),
                "SELECT question FROM questions WHERE pack = 1 AND level = ?", new String[]{Integer.toString(level)}));
    }

    // The first shown answer button whose text is, or is not, the given answer.
    private static Button answerButton(WWEWrestlingTrivia activity, String answer, boolean matching) {
        // With matching false this picks a wrong answer; hidden buttons are skipped, and finding
        // none fails the test.
        for (int id : WWEWrestlingTrivia.ANSWER_BUTTONS) {
            Button button = activity.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(answer) == matching)
                return button;
        }
        throw new AssertionError(answer);
    }

    @Test
    public void firstStartImportsTheBankOnce() throws Exception {
        start();
        BufferedReader bank = new BufferedReader(new InputStreamReader(context.getAssets().open("questions.txt")));
        // One row per line means every line was added and none was dropped as a duplicate.
        assertEquals(bank.lines().count(), DatabaseUtils.queryNumEntries(database(), "questions"));
        assertTrue(StaticUtility.wereQuestionsImported(context));

        // With the rows gone, a second start adds nothing back, since the stored flag stops the
        // import.
        database().delete("questions", null, null);
        start();
        assertEquals(0, DatabaseUtils.queryNumEntries(database(), "questions"));
    }

    @Test
    public void levelButtonShowsADecodedQuestionWithItsAnswersAndProgress() {
        WWEWrestlingTrivia activity = start();
        assertEquals("Level 1\n0/3", text(activity, R.id.buttonL1));
        // Each pair is a level button and how many answer buttons its question shows, e.g. level 4
        // shows five.
        int[][] buttonsAndAnswers = {{R.id.buttonL1, 4}, {R.id.buttonL4, 5}, {R.id.buttonL5, 6}};
        for (int[] buttonAndAnswers : buttonsAndAnswers) {
            activity.findViewById(buttonAndAnswers[0]).performClick();
            int visible = 0;
            for (int id : WWEWrestlingTrivia.ANSWER_BUTTONS)
                if (activity.findViewById(id).getVisibility() == View.VISIBLE)
                    visible++;
            assertEquals(buttonAndAnswers[1], visible);
            // Only checks that the correct answer is among the shown buttons; nothing is clicked.
            answerButton(activity, correctAnswer(shownQuestion(activity)), true);
        }
        // The one level-1 draw counts as asked though it was never answered.
        assertEquals("Level 1\n1/3", text(activity, R.id.buttonL1));
    }

    @Test
    public void answersMoveTheCountsTheScoreAndTheBars() {
        WWEWrestlingTrivia activity = start();
        activity.findViewById(R.id.buttonL2).performClick();
        answerButton(activity, correctAnswer(shownQuestion(activity)), true).performClick();
        // The question number reads 1 before any answer, so one answer shows Question 2.
        assertTrue(text(activity, R.id.score), text(activity, R.id.score).startsWith("Question 2  Correct: 1  Incorrect: 0\nCorrect!"));

        String wrongFor = correctAnswer(shownQuestion(activity));
        // The next level-2 question is already on screen; its own correct answer is used to find a
        // wrong button.
        answerButton(activity, wrongFor, false).performClick();
        assertEquals("Question 3  Correct: 1  Incorrect: 1\nWrong! The answer was " + wrongFor + ".", text(activity, R.id.score));
        // The left bar holds the correct count and the right bar the incorrect count, one each
        // here.
        assertEquals(1, ((ProgressBar) activity.findViewById(R.id.progressBarTimerL)).getProgress());
        assertEquals(1, ((ProgressBar) activity.findViewById(R.id.progressBarTimerR)).getProgress());
        assertEquals(3, StaticUtility.getQuestionNumber(context));
        // Three level-2 draws have happened (the click and one after each answer), yet the asked
        // count is 2 of 3.
        assertEquals("Level 2\n2/3", text(activity, R.id.buttonL2));
    }

    @Test
    public void levelRunsOutAfterItsFreeQuestionsUntilPremiumIsInstalled() {
        WWEWrestlingTrivia activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium).getVisibility());
        for (int x = 0; x < 2; x++) {
            activity.findViewById(R.id.buttonL3).performClick();
            assertFalse(text(activity, R.id.question).startsWith("You have run out"));
            assertNotEquals(premiumQuestion(3), shownQuestion(activity));
        }
        // The third level-3 draw runs out of new free questions and still avoids the premium one.
        activity.findViewById(R.id.buttonL3).performClick();
        assertTrue(text(activity, R.id.question).startsWith("You have run out of new questions for level 3.\n"));
        assertNotEquals(premiumQuestion(3), shownQuestion(activity));

        // An installed premium package hides the premium button and lets the next draw give the
        // premium question.
        PackageInfo premium = new PackageInfo();
        premium.packageName = "com.elsanor.wwetriviapremium";
        shadowOf(context.getPackageManager()).installPackage(premium);
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.premium).getVisibility());
        activity.findViewById(R.id.buttonL3).performClick();
        // Exact equality: no notice line, so the premium question arrives as a new one.
        assertEquals(premiumQuestion(3), text(activity, R.id.question));
    }

    @Test
    public void premiumButtonOpensTheStoreOrItsWebPage() {
        WWEWrestlingTrivia activity = start();
        activity.findViewById(R.id.premium).performClick();
        assertEquals(Uri.parse("market://details?id=com.elsanor.wwetriviapremium"),
                shadowOf(activity).getNextStartedActivity().getData());

        // With no app for the market link, the store's web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elsanor.wwetriviapremium"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here starting an intent that nothing resolves throws, so the market link fails and
        // only the web link, registered to a browser, is started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.premium).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Native graphics mode makes draw produce real pixels for the comparison.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reverseBarFillsFromTheRight() {
        Bitmap plain = drawAtAQuarter(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
        Bitmap reverse = drawAtAQuarter(new ReverseProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
        // At 5 of 20 on a 200-pixel bar, x 20 lies in the filled quarter and x 179 in the empty
        // part; the reversed bar should show the same two colours swapped.
        int y = plain.getHeight() / 2;
        // Guards that filled and empty colours differ, so the swap checks below mean something.
        assertNotEquals(plain.getPixel(20, y), plain.getPixel(179, y));
        assertEquals(plain.getPixel(20, y), reverse.getPixel(179, y));
        assertEquals(plain.getPixel(179, y), reverse.getPixel(20, y));
    }

    private static Bitmap drawAtAQuarter(ProgressBar bar) {
        bar.setMax(20);
        bar.setProgress(5);
        // A detached view needs measure and layout to take the fixed 200 by 20 size before it can
        // draw.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 20);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }
}
