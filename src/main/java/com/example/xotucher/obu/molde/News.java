/*
 * Holds the title and content of a news reply.
 */
package com.example.xotucher.obu.molde;

/**
 * other/news reply.
 */
public class News {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
