/*
 * One downloadable or viewable content item (file, link or video) for a topic. Gson parsing fills
 * the data fields, and callers then attach Android views to the item. The view fields and the
 * download flag are client-only state with no JSON key. Callers keep a progress bar and download
 * icon beside the data they belong to.
 */
package com.dalbenia.vikas.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningTopicContentModelClass {
    @Expose
    @SerializedName("TopicFileName")
    private String topicFileName;

    /**
     * This view reference has no accessor in the class.
     */
    private ImageView  image;

    @Expose

    @SerializedName("TypeName")
    private String typeName;

    @Expose
    @SerializedName("FileID")
    private int id;

    @Expose
    @SerializedName("TopicFilePath")
    private String topicFilePath;

    /**
     * The JSON key is spelled Viewcount with a lower-case c, and Gson matches keys
     * case-sensitively, so it must match exactly.
     */
    @Expose
    @SerializedName("Viewcount")
    private int viewCount;


    private ProgressBar pBar;

    public ProgressBar getpBar() {
        return pBar;
    }

    public void setpBar(ProgressBar pBar) {
        this.pBar = pBar;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(ImageView downloadImage) {
        this.downloadImage = downloadImage;
    }

    /**
     * Defaults to false and changes only through setDownloaded.
     */
    private boolean isDownloaded;

    /**
     * Like pBar, this is a view reference set by callers and not read from JSON.
     */
    private ImageView downloadImage;


    public  void setDownloaded(boolean isDownload){
        isDownloaded=isDownload;

    }

    public String getTopicFileName() {
        return topicFileName;
    }

    public void setTopicFileName(String topicFileName) {
        this.topicFileName = topicFileName;
    }

    public String getTopicFilePath() {
        return topicFilePath;
    }

    public void setTopicFilePath(String topicFilePath) {
        this.topicFilePath = topicFilePath;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
