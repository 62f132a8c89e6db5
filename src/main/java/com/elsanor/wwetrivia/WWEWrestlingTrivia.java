package com.elsanor.wwetrivia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The launcher activity and the game's screen. On the first start it loads the bundled question
 * bank; a level button draws a question of that level, and an answer button answers it.
 */
public class WWEWrestlingTrivia extends Activity implements View.OnClickListener {

    // QuestionsDatabaseHandler ignores this and uses its own version.
    static final int QUESTIONS_DB_VERSION = 2;
    static final boolean USE_TEST_QUESTIONS = false;
    static final boolean BUILT_FOR_GOOGLE = true;
    static final String SHAREDPREFS_FILENAME = "WWEWrestlingTrivia";

    private static final int[] LEVEL_BUTTONS = {R.id.buttonL1, R.id.buttonL2, R.id.buttonL3, R.id.buttonL4, R.id.buttonL5};
    static final int[] ANSWER_BUTTONS = {R.id.buttonA1, R.id.buttonA2, R.id.buttonA3, R.id.buttonA4, R.id.buttonA5, R.id.buttonA6};

    private Question question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwe_wrestling_trivia);

        if (!StaticUtility.wereQuestionsImported(this))
            importQuestions();

        for (int id : LEVEL_BUTTONS)
            findViewById(id).setOnClickListener(this);
        for (int id : ANSWER_BUTTONS)
            findViewById(id).setOnClickListener(this);
        findViewById(R.id.premium).setOnClickListener(this);
        showScore("");
        showLevelProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each return, for a purchase made in the store meanwhile.
        findViewById(R.id.premium).setVisibility(StaticUtility.wasPremiumPurchased(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.premium)
            StaticUtility.openMarketOrBrowser(this, "com.elsanor.wwetriviapremium");
        for (int x = 0; x < LEVEL_BUTTONS.length; x++)
            if (v.getId() == LEVEL_BUTTONS[x])
                showQuestion(new Question(this, x + 1));
        for (int id : ANSWER_BUTTONS)
            if (v.getId() == id)
                answer(((Button) v).getText().toString());
    }

    private void showQuestion(Question q) {
        question = q;
        String text = q.getQuestionString();
        if (q.announcerChallenge)
            text = "Announcer challenge!\n" + text;
        if (q.getOutOfQuestions())
            text = "You have run out of new questions for level " + q.getQuestionLevel() + ".\n" + text;
        ((TextView) findViewById(R.id.question)).setText(text);

        String[] answers = {q.getAnswerButton1(), q.getAnswerButton2(), q.getAnswerButton3(),
                q.getAnswerButton4(), q.getAnswerButton5(), q.getAnswerButton6()};
        for (int x = 0; x < ANSWER_BUTTONS.length; x++) {
            Button button = findViewById(ANSWER_BUTTONS[x]);
            button.setText(answers[x]);
            button.setVisibility(x < q.getNumberOfAnswers() ? View.VISIBLE : View.GONE);
        }
        // Drawing the question marked it asked.
        showLevelProgress();
    }

    private void answer(String chosen) {
        boolean correct = chosen.equals(question.getCorrectAnswerString());
        if (correct)
            StaticUtility.saveCorrectAnswerCount(this, StaticUtility.getCorrectAnswerCount(this) + 1);
        else
            StaticUtility.saveIncorrectAnswerCount(this, StaticUtility.getIncorrectAnswerCount(this) + 1);
        StaticUtility.saveQuestionNumber(this, StaticUtility.getQuestionNumber(this) + 1);

        showScore(correct ? "Correct!" : "Wrong! The answer was " + question.getCorrectAnswerString() + ".");
        showQuestion(new Question(this, question.getQuestionLevel()));
    }

    // Shows the question number and the counts, in words and on the tally bars, then the verdict.
    private void showScore(String verdict) {
        int correct = StaticUtility.getCorrectAnswerCount(this);
        int incorrect = StaticUtility.getIncorrectAnswerCount(this);
        ((TextView) findViewById(R.id.score)).setText("Question " + StaticUtility.getQuestionNumber(this)
                + "  Correct: " + correct + "  Incorrect: " + incorrect + "\n" + verdict);
        ((ProgressBar) findViewById(R.id.progressBarTimerL)).setProgress(correct);
        ((ProgressBar) findViewById(R.id.progressBarTimerR)).setProgress(incorrect);
    }

    // Shows each level's asked/total count on its button.
    private void showLevelProgress() {
        QuestionsDatabaseHandler qdb = new QuestionsDatabaseHandler(this, null, null, QUESTIONS_DB_VERSION);
        int[] numbers = qdb.getAchievementNumbers();
        qdb.close();
        for (int x = 0; x < LEVEL_BUTTONS.length; x++)
            ((Button) findViewById(LEVEL_BUTTONS[x])).setText("Level " + (x + 1) + "\n" + numbers[2 * x] + "/" + numbers[2 * x + 1]);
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
                String[] fields = line.split("\t", -1);
                qdb.addQuestion(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                        Integer.parseInt(fields[7]), Integer.parseInt(fields[8]), fields[9].equals("1"), fields[10].equals("1"));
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
