/*
 * One assessment question parsed by Gson, carrying its text, image, difficulty, option count,
 * exercise link and expected answer. Alongside the server data it holds selectedAnswer, which the
 * client sets while the question is being answered. The server fields can only be read, and
 * selectedAnswer is the only value with a setter.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningAssessmentQuestionModelClass {

    @Expose
    @SerializedName("QuestionBankQuestionID")
    private int questionBankQuestionId;
    @Expose
    @SerializedName("QuestionType")
    private int questionType;
    @Expose
    @SerializedName("QuestionText")
    private String questionText;
    @Expose
    @SerializedName("QuestionImage")
    private String questionImage;
    @Expose
    @SerializedName("DifficultyLevel")
    private int difficultyLevel;
    /**
     * The expected answer is a String rather than a number, so any comparison with selectedAnswer
     * must compare strings, for example with equals.
     */
    @Expose
    @SerializedName("AnswerNo")
    private String answerNo;
    /**
     * The option count arrives as a plain int, and 0 means the key was absent.
     */
    @Expose
    @SerializedName("NoOfOptions")
    private int noOfOptions;
    @Expose
    @SerializedName("TopicExerciseID")
    private int exerciseId;
    @Expose
    @SerializedName("OptionsFormat")
    private String optionsFormat;
    @Expose
    @SerializedName("ExerciseNo")
    private int exerciseNo;

    private String selectedAnswer;

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getQuestionBankQuestionId() {
        return questionBankQuestionId;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public String getAnswerNo() {
        return answerNo;
    }

    public int getNoOfOptions() {
        return noOfOptions;
    }

    public int getExerciseNo() {
        return exerciseNo;
    }
}
