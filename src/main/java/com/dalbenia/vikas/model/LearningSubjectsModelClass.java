/*
 * One subject available for learning, parsed by Gson with its id, name, question and chapter
 * counts, and a language flag. toString lets list widgets display the subject name.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningSubjectsModelClass {

    @Expose
    @SerializedName("SubjectID")
    private int subjectId;
    @Expose
    @SerializedName("SubjectName")
    private String subjectName;
    @Expose
    @SerializedName("QuestionsCount")
    private int questionsCount;
    @Expose
    @SerializedName("ChaptersCount")
    private int chaptersCount;
    /**
     * This identifier is kept as the raw string the server sends. Nothing here parses or checks
     * it.
     */
    @Expose
    @SerializedName("SubjectGUID")
    private String subjectGUID;
    /**
     * This is a boolean, so the JSON value must be true/false or the string "true"/"false"; a
     * number such as 1 makes Gson fail.
     */
    @Expose
    @SerializedName("IsLanguage")
    private boolean isLanguage;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public String getSubjectGUID() {
        return subjectGUID;
    }

    /**
     * Returns the subject name alone, so widgets that render items through toString show it. The
     * result is null if the key was absent.
     */
    @Override
    public String toString() {
        return subjectName;
    }
}
