/*
 * One objective exam in a month's results, parsed by Gson with its id, name, date, type, marks and
 * rank. Marks and rank use boxed types, so an absent or null value stays null instead of becoming
 * 0.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthObjectiveExamsModelClass {


    /**
     * Because marks is a Double, a missing value is null. Unboxing it, for example in marks /
     * maxMarks, throws a NullPointerException, so callers must check both values first.
     */
    @Expose
    @SerializedName("Marks")
    private Double marks;
    @Expose
    @SerializedName("MaxMarks")
    private Double maxMarks;
    /**
     * This field and the remaining ones are package-private, so code in this package can read them
     * without getters.
     */
    @Expose
    @SerializedName("ExamType")
    String examType;

    /**
     * As an Integer, the rank stays null when the server sends none, which keeps "no rank"
     * distinct from a rank of 0.
     */
    @Expose
    @SerializedName("TotalRank")
    private Integer totalRank;

    @Expose
    @SerializedName("ExamDate")
    String examDate;

    @Expose
    @SerializedName("ExaminationID")
    int examId;

    @Expose
    @SerializedName("ObjectiveExamTypeID")
    int objectiveExamTypeId;

    @Expose
    @SerializedName("ExamName")
    String examName;

    public String getExamDate() {
        return examDate;
    }

    public int getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public Double getMaxMarks() {
        return maxMarks;
    }

    public Double getMarks() {
        return marks;
    }

    public Integer getTotalRank() {
        return totalRank;
    }
}
