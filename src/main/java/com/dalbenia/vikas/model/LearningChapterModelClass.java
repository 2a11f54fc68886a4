/*
 * One chapter of a subject's syllabus, parsed by Gson with read progress and counts of topics,
 * files, links, videos and notes. Every value comes from the server, and nothing is computed here.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningChapterModelClass {


    /**
     * Both topic counts arrive separately from the server. The class never derives one from the
     * other or checks that read does not exceed total.
     */
    @Expose
    @SerializedName("ReadTopics")
    private int readTopicsCount;
    @Expose
    @SerializedName("TotalTopics")
    private int topicsCount;
    @Expose
    @SerializedName("SubjectSyllabusID")
    private int chapterId;
    @Expose
    @SerializedName("SequenceNo")
    private int sequenceNo;
    @Expose
    @SerializedName("Chapters")
    private String chapterName;
    @Expose
    @SerializedName("TotFiles")
    private int filesCount;
    @Expose
    @SerializedName("TotLinks")
    private int linksCount;
    @Expose
    @SerializedName("TotVideos")
    private int videoCount;
    @Expose
    @SerializedName("Notes")
    private int notesCount;
    /**
     * The percentage is taken as sent and is not recomputed from readTopicsCount and topicsCount.
     * For example, 3 read of 4 would only show as 75.0 if the server sends 75.0.
     */
    @Expose
    @SerializedName("TopicReadPercentage")
    private double readPercentage;

    /**
     * Returns the chapter name alone (null if the key was absent), so widgets that render items
     * through toString show the name.
     */
    @Override
    public String toString() {
        return chapterName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getTopicsCount() {
        return topicsCount;
    }

    public int getReadTopicsCount() {
        return readTopicsCount;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public int getLinksCount() {
        return linksCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public double getReadPercentage() {
        return readPercentage;
    }
}
