package com.tormetra.publiccode.entity;

public class FileEntry {
    private String filePath;
    private int position;
    private String fileName;
    private String fileType;

    public FileEntry() {

    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileType(String type) {
        this.fileType = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


}
