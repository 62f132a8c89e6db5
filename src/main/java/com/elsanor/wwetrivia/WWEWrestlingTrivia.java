package com.elsanor.wwetrivia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The launcher activity. On the first start it loads the bundled question bank.
 */
public class WWEWrestlingTrivia extends Activity {

    // QuestionsDatabaseHandler ignores this and uses its own version.
    static final int QUESTIONS_DB_VERSION = 2;
    static final boolean USE_TEST_QUESTIONS = false;
    static final boolean BUILT_FOR_GOOGLE = true;
    static final String SHAREDPREFS_FILENAME = "WWEWrestlingTrivia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwe_wrestling_trivia);

        if (!StaticUtility.wereQuestionsImported(this))
            importQuestions();
    }

    // Adds each line of assets/questions.txt, tab-separated in addQuestion's order, then stores
    // the flag that wereQuestionsImported reads. A failed read stores no flag, so the next start
    // tries again; questions added already are skipped as duplicates.
    private void importQuestions() {
        QuestionsDatabaseHandler qdb = new QuestionsDatabaseHandler(this, null, null, QUESTIONS_DB_VERSION);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("questions.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                qdb.addQuestion(f[0], f[1], f[2], f[3], f[4], f[5], f[6], Integer.parseInt(f[7]),
                        Integer.parseInt(f[8]), f[9].equals("1"), f[10].equals("1"));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            qdb.close();
        }

        String[] scratch = StaticUtility.getHashedPreferencesPair("QuestionsImported", "true");
        SharedPreferences sharedPreferences = getSharedPreferences(SHAREDPREFS_FILENAME, MODE_PRIVATE);
        sharedPreferences.edit().putString(scratch[0], scratch[1]).commit();
    }
}
