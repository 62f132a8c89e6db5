/*
 * Checks StaticUtility's preference-backed getters: saved scores read back exactly, flags read
 * true only for their stored true pair, and unset or overwritten entries read as the default.
 */
package com.elsanor.wwetrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticUtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);

    /**
     * Writes a pair from getHashedPreferencesPair into the app's preferences file the same way
     * importQuestions stores its flag, so a test can set or overwrite the entries the getters
     * read.
     */
    private void store(String key, String value) {
        String[] pair = StaticUtility.getHashedPreferencesPair(key, value);
        preferences.edit().putString(pair[0], pair[1]).commit();
    }

    @Test
    public void scoresReadBackAsSavedAndUnsetWhenMissingOrAltered() {
        StaticUtility.saveScore(100, context, 12.5f);
        StaticUtility.saveScore(200, context, -3.25f);
        assertEquals(12.5f, StaticUtility.getScore(100, context), 0f);
        assertEquals(-3.25f, StaticUtility.getScore(200, context), 0f);
        // Score 300 was never saved, so it reads 0.
        assertEquals(0f, StaticUtility.getScore(300, context), 0f);

        // Overwriting the entry keyed 100numberOfDigits makes the saved 12.5 read as 0, as
        // replacing the entry under 200 below does for -3.25.
        store("100numberOfDigits", "11");
        assertEquals(0f, StaticUtility.getScore(100, context), 0f);
        store("200", "x");
        assertEquals(0f, StaticUtility.getScore(200, context), 0f);
    }

    @Test
    public void flagsReadTrueOnlyWhenTheirTruePairIsStored() {
        assertFalse(StaticUtility.wasWelcomeDisplayed(context));
        assertFalse(StaticUtility.isLeaderboardDisabled(context));
        assertFalse(StaticUtility.wasPitchShownForThisLevel(context, 3));

        store("WelcomeDiplayed", "false");
        // A pair holding false, or one for another level, leaves the flag false: level 3 reads
        // only PitchShown3.
        store("PitchShown2", "true");
        assertFalse(StaticUtility.wasWelcomeDisplayed(context));
        assertFalse(StaticUtility.wasPitchShownForThisLevel(context, 3));

        store("WelcomeDiplayed", "true");
        // isLeaderboardDisabled turns true once the LeaderboardEnabled pair holds true.
        store("LeaderboardEnabled", "true");
        store("PitchShown3", "true");
        assertTrue(StaticUtility.wasWelcomeDisplayed(context));
        assertTrue(StaticUtility.isLeaderboardDisabled(context));
        assertTrue(StaticUtility.wasPitchShownForThisLevel(context, 3));
    }
}
