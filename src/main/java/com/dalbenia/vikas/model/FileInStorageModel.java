/*
 * Holds one device file's path, name, extension, timestamp and size, set through setters with no
 * JSON mapping. Sorting a list of these with Collections.sort orders it alphabetically by name,
 * ignoring case.
 */
package com.dalbenia.vikas.model;

/**
 * One file found on the device by the file picker. Natural order is by file name, ignoring case.
 */
public class FileInStorageModel implements Comparable<FileInStorageModel> {

    private String filePath;
    private String fileName;
    private String extension;
    private long dateTime;
    private long size;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Extension and size can be set but not read back through this class.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int compareTo(FileInStorageModel other) {
        // Example: "a.txt" sorts before "B.pdf" because 'a' and 'b' are compared without case, and
        // "Report" equals "report". Both file names must be set before sorting, because a null
        // name throws a NullPointerException here.
        return fileName.compareToIgnoreCase(other.fileName);
    }
}
