package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One gallery attachment, read by Gson from the "AttachmentsStr" extra. AttachmentType 1 is a
 * file or image, 2 a video.
 */
public class AttachmentModel {

    @Expose
    @SerializedName("AttachmentType")
    private int attachmentType;
    @Expose
    @SerializedName("FilePath")
    private String filePath;
    @Expose
    @SerializedName("FileName")
    private String fileName;

    public int getAttachmentType() {
        return attachmentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
