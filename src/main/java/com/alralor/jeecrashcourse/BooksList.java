/*
 * Plain holder for one chapter: a title, a PDF path and an image path, each null until set through
 * its setter or the two-argument constructor.
 */
package com.alralor.jeecrashcourse;

public class BooksList {
    private String Title;
    private String PDF;
    private String Image;

    public BooksList() {
    }

    /**
     * Leaves Image null, so callers call setImage when the chapter has a picture.
     */
    public BooksList(String Title, String PDF) {
        this.Title = Title;
        this.PDF = PDF;
    }

    public String getPdf() {
        return PDF;
    }

    public String getTitle() {
        return Title;
    }

    public String getImage() {
        return Image;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setPdf(String PDF) {
        this.PDF = PDF;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }
}
