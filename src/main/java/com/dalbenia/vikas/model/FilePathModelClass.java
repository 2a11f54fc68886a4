/*
 * Carries one attachment between components as a Parcelable. writeToParcel writes the four data
 * fields and the Parcel constructor reads them back in the same order. The adapter showing the
 * attachment stores that row's views on the object through setters, so other code holding the
 * model can reach them. An object rebuilt from a parcel has all four view fields null until they
 * are set again.
 */
package com.dalbenia.vikas.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * One attachment: its path, names and type (2 = video). The views of the row showing it are set
 * by the adapter and are transient: they are neither parcelled nor serialized.
 */
public class FilePathModelClass implements Parcelable {

    /**
     * fileName and displayFileName are separate fields, so a shown name can differ from the stored
     * file name.
     */
    private String fileName;
    private String filePath;
    private String displayFileName;
    private int attachmentType;

    /**
     * Each view reference belongs to whichever row last bound this model; it stays until it is
     * replaced or the object is recreated.
     */
    private transient ImageView image;
    private transient ImageView downloadImage;
    private transient View videoView;
    private transient PlayerView playerView;

    public FilePathModelClass() {
    }

    /**
     * The order of reads must match writeToParcel exactly: three strings, then an int. Swapping
     * any two reads on one side only would put values into the wrong fields.
     */
    protected FilePathModelClass(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        displayFileName = in.readString();
        attachmentType = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name when it unparcels the class. newArray backs
     * typed arrays of the model.
     */
    public static final Creator<FilePathModelClass> CREATOR = new Creator<FilePathModelClass>() {
        @Override
        public FilePathModelClass createFromParcel(Parcel in) {
            return new FilePathModelClass(in);
        }

        @Override
        public FilePathModelClass[] newArray(int size) {
            return new FilePathModelClass[size];
        }
    };

    /**
     * flags are not used; only the four data fields are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(displayFileName);
        dest.writeInt(attachmentType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }

    public void setDisplayFileName(String displayFileName) {
        this.displayFileName = displayFileName;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(ImageView downloadImage) {
        this.downloadImage = downloadImage;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    /**
     * The PlayerView is the ExoPlayer UI view for a video attachment's row.
     */
    public PlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }
}
