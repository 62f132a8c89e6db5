/*
 * Builds one trivia question for a given level. It asks QuestionsDatabaseHandler for a random
 * unasked question, marks it asked, then closes the handler. The stored first answer is the
 * correct one: it is decoded into correctAnswerString before all answers are shuffled together. So
 * callers compare a pressed button's text with getCorrectAnswerString instead of relying on button
 * position. Levels 1 to 3 give four answers, level 4 gives five and level 5 gives six, and button
 * fields beyond that count stay null.
 */
package com.elsanor.wwetrivia;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class Question {

    /**
     * Copied from the returned row; true means the database had no unasked question left for this
     * level and a previously asked one was reused.
     */
    boolean outOfQuestions;
    private QuestionsDatabaseHandler.ReturnedQuestion returnedObject;
    private String questionString;
    private String correctAnswerString;
    private String answerButton1;
    private String answerButton2;
    private String answerButton3;
    private String answerButton4;
    private String answerButton5;
    private String answerButton6;
    private int questionLevel;
    private int numberOfAnswers;
    boolean announcerChallenge;

    /**
     * Holds the still-encoded answers only while the constructor shuffles them.
     */
    private ArrayList<String> shuffleMe = new ArrayList<String>();

    public Question(Context context, int level){
        QuestionsDatabaseHandler qdb = new QuestionsDatabaseHandler(context, null, null, WWEWrestlingTrivia.QUESTIONS_DB_VERSION);
        returnedObject = qdb.getUnaskedQuestion(level);
        // Marking happens right after the fetch, so the next Question for this level gets a
        // different row until the level runs out; in the fallback case the row is already marked,
        // so the update changes nothing.
        qdb.MarkThisQuestionAsRead(Integer.toString(returnedObject.getId()));
        qdb.CheckForAndRefreshQuestions(context, level);
        qdb.close();
        outOfQuestions = returnedObject.getOutOfQuestions();
        announcerChallenge = returnedObject.getChallenge();

        // Example: level 4 gives five answers, so answerButton5 is filled and answerButton6 stays
        // null.
        if(level <= 3)
            numberOfAnswers = 4;

        if(level == 4)
            numberOfAnswers = 5;

        if(level == 5)
            numberOfAnswers = 6;

        questionLevel = level;

        questionString = StaticUtility.decodeRot13(returnedObject.getQuestion());
        correctAnswerString = StaticUtility.decodeRot13(returnedObject.getAnswer1());
        shuffleMe.add(returnedObject.getAnswer1());
        shuffleMe.add(returnedObject.getAnswer2());
        shuffleMe.add(returnedObject.getAnswer3());
        shuffleMe.add(returnedObject.getAnswer4());
        if(level >= 4)
            shuffleMe.add(returnedObject.getAnswer5());
        if(level == 5)
            shuffleMe.add(returnedObject.getAnswer6());

        // Shuffling the encoded strings and then decoding them per button randomises which button
        // holds the correct answer.
        Collections.shuffle(shuffleMe);

        answerButton1 = StaticUtility.decodeRot13(shuffleMe.get(0));
        answerButton2 = StaticUtility.decodeRot13(shuffleMe.get(1));
        answerButton3 = StaticUtility.decodeRot13(shuffleMe.get(2));
        answerButton4 = StaticUtility.decodeRot13(shuffleMe.get(3));
        if(level >= 4)
            answerButton5 = StaticUtility.decodeRot13(shuffleMe.get(4));
        if(level == 5)
            answerButton6 = StaticUtility.decodeRot13(shuffleMe.get(5));
    }

    public int getQuestionLevel(){
        return questionLevel;
    }

    public String getQuestionString(){
        return questionString;
    }

    public String getCorrectAnswerString(){
        return correctAnswerString;
    }

    public int getNumberOfAnswers() { return numberOfAnswers;}

    public String getAnswerButton1(){
        return answerButton1;
    }
    public String getAnswerButton2(){
        return answerButton2;
    }
    public String getAnswerButton3(){
        return answerButton3;
    }
    public String getAnswerButton4(){
        return answerButton4;
    }
    public String getAnswerButton5(){
        return answerButton5;
    }
    public String getAnswerButton6(){
        return answerButton6;
    }
    public boolean getOutOfQuestions(){ return outOfQuestions; }
}
