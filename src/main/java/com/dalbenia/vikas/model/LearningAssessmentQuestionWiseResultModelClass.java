/*
 * One question's outcome in an assessment result, as Gson parses it: the question, the submitted
 * and correct answers, an explanation and the marks. The client sets the correct/incorrect flag
 * through setCorrectAnswer.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningAssessmentQuestionWiseResultModelClass {

    @Expose
    @SerializedName("QuestionText")
    private String questionText;
    @Expose
    @SerializedName("QuestionImage")
    private String questionImage;
    @Expose
    @SerializedName("SubmittedAnswer")
    private String givenAnswer;
    @Expose
    @SerializedName("CorrectAnswer")
    private String answerNo;
    @Expose
    @SerializedName("AnswerExplanation")
    private String explanation;
    /**
     * This field is not exposed to Gson, so it defaults to false after parsing. It only becomes
     * true when setCorrectAnswer is called.
     */
    private boolean isCorrectAnswer;
    /**
     * Marks are a double, so fractional scores such as 0.5 keep their value.
     */
    @Expose
    @SerializedName("Marks")
    private double marks;



    public double getMarks() {
        return marks;
    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    public String getGivenAnswer() {
        return givenAnswer;
    }

    public String getAnswerNo() {
        return answerNo;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getExplanation() {
        return explanation;
    }
}
