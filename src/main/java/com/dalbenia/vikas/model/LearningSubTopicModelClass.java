/*
 * One session within a topic, parsed by Gson and also writable through setters. This lets callers
 * build or adjust entries in code after parsing.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningSubTopicModelClass {
    /**
     * The description is bound to the server key SessionName.
     */
    @Expose
    @SerializedName("SessionName")
    private String desc;
    @Expose
    @SerializedName("SequenceNo")
    private int sequenceNo;

    /**
     * This String is bound to the TopicPart key, and Gson fills it as sent.
     */
    @Expose
    @SerializedName("TopicPart")
    private String  topicPart;

    /**
     * Gson fills this field, and code can overwrite it through setSessionWiseTopicId.
     */
    @Expose
    @SerializedName("SessionWiseTopicID")
    private int  sessionWiseTopicId;

    public void setSessionWiseTopicId(int sessionWiseTopicId) {
        this.sessionWiseTopicId = sessionWiseTopicId;
    }

    public String getTopicPart() {
        return topicPart;

    }

    public void setTopicPart(String topicPart) {
        this.topicPart = topicPart;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }
}
