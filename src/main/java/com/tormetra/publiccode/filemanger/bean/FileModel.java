/*
 * One archive entry for the listing. It holds name, path, type, raw size and date, their
 * preformatted display strings, and flags for directory, file and selection. FileListAdapter shows
 * the display strings and uses the directory flag to choose the size text and icon.
 */
package com.tormetra.publiccode.filemanger.bean;

/**
 * 压缩包内的一个条目
 */
public class FileModel {
    private String fileName;
    private String filePath;
    private String fileType;
    private long fileSize;
    /**
     * Display text prepared by whoever fills the model. The adapter shows it as is and never
     * formats fileSize itself.
     */
    private String fileSizeShow;
    private long fileDate;
    /**
     * fileDate is the raw value; this is the text actually shown in the list.
     */
    private String fileDateShow;
    /**
     * When true, the list leaves the size blank and shows the folder icon.
     */
    private boolean dir;
    private boolean file;
    private boolean fileSelected;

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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeShow() {
        return fileSizeShow;
    }

    public void setFileSizeShow(String fileSizeShow) {
        this.fileSizeShow = fileSizeShow;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileDateShow() {
        return fileDateShow;
    }

    public void setFileDateShow(String fileDateShow) {
        this.fileDateShow = fileDateShow;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setFileSelected(boolean fileSelected) {
        this.fileSelected = fileSelected;
    }
}
