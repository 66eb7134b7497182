package com.alralor.jeecrashcourse;

public class ChaptersList {
    private String Title;
    private String PDF;

    public ChaptersList() {
    }

    public ChaptersList(String Title, String PDF) {
        this.Title = Title;
        this.PDF = PDF;
    }

    public String getPDF() {
        return PDF;
    }

    public String getTitle() {
        return Title;
    }
}
