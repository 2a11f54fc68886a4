/*
 * A plain bean for one topic, filled entirely through setters with no JSON annotations. It groups
 * the topic's text and counters with its subtopics and three lists of content items: files, links
 * and videos. The setters store the list references they are given, and the getters return those
 * same references. A caller that adds to a returned list is therefore changing this topic's
 * contents.
 */
package com.dalbenia.vikas.model;

import java.util.ArrayList;

public class LearningTopicModelClass {

    private int topicId;
    private String topicName;
    private String description;
    /**
     * The last-read value is stored as a String and never parsed here, so its format is whatever
     * the caller passes.
     */
    private String lastReadOn;
    private int questionsCount;
    private int viewCount;
    private int notesCount;
    private int sequenceNo;
    /**
     * Like the other counters, this stays 0 until its setter is called.
     */
    private int topicExerciseAnswerCount;
    /**
     * This stays null until setSubtopics is called, so callers must check for null before
     * iterating.
     */
    private ArrayList<LearningSubTopicModelClass> subtopics;
    /**
     * All three content lists share the LearningTopicContentModelClass type. Only the field they
     * are stored in separates files, links and videos, and each stays null until its setter runs.
     */
    private ArrayList<LearningTopicContentModelClass> files;
    private ArrayList<LearningTopicContentModelClass> links;
    private ArrayList<LearningTopicContentModelClass> videos;
    /**
     * The read count is set from outside and is not derived from the content lists.
     */
    private int readCount;

    /**
     * Returns the topic name alone, so widgets that render items through toString show it, or null
     * if it was never set.
     */
    @Override
    public String toString() {
        return topicName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastReadOn() {
        return lastReadOn;
    }

    public void setLastReadOn(String lastReadOn) {
        this.lastReadOn = lastReadOn;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public int getTopicExerciseAnswerCount() {
        return topicExerciseAnswerCount;
    }

    public void setTopicExerciseAnswerCount(int topicExerciseAnswerCount) {
        this.topicExerciseAnswerCount = topicExerciseAnswerCount;
    }

    public ArrayList<LearningSubTopicModelClass> getSubtopics() {
        return subtopics;
    }

    public void setSubtopics(ArrayList<LearningSubTopicModelClass> subtopics) {
        this.subtopics = subtopics;
    }

    public ArrayList<LearningTopicContentModelClass> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<LearningTopicContentModelClass> files) {
        this.files = files;
    }

    public ArrayList<LearningTopicContentModelClass> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<LearningTopicContentModelClass> links) {
        this.links = links;
    }

    public ArrayList<LearningTopicContentModelClass> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<LearningTopicContentModelClass> videos) {
        this.videos = videos;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
