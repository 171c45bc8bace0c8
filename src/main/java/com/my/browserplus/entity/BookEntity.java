/*
 * Holds a book's descriptive text as a plain mutable bean, with a getter and setter for each of
 * title, cover URL, author, intro, category and status. There is no validation, and every field
 * starts null.
 */
package com.my.browserplus.entity;

public class BookEntity {

    private String title;
    private String coverUrl;
    private String author;
    private String intro;
    private String category;
    /**
     * status is a free-form String; nothing here restricts its values.
     */
    private String status ;

    public void setAuthor(String s) {
        author = s;
    }

    public void setIntro(String s) {
        intro = s;
    }

    public String getStatus() {
        return status;
    }

    public void setCategory(String s) {
        category = s;
    }

    public String getCategory() {
        return category;
    }

    public void setStatus(String s) {
        status = s;
    }

    public String getIntro() {
        return intro;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
