/*
 * One saved study note as Gson parses it: the note's id and its text.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningNoteModel {

    @Expose
    @SerializedName("SubjectWiseStudentNoteID")
    private int noteId;

    /**
     * This holds the note text, although the JSON key Notes is reused in LearningChapterModelClass
     * for an int count.
     */
    @Expose
    @SerializedName("Notes")
    private String note;

    public int getNoteId() {
        return noteId;
    }

    public String getNote() {
        return note;
    }
}
