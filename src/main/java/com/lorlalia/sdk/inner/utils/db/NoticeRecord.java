/*
 * Holds one notice as an id and a content string, the two columns NoticeDatabase writes and reads;
 * both stay null until set.
 */
package com.lorlalia.sdk.inner.utils.db;

/**
 * A login notice of the server: its id and its HTML content.
 */
public class NoticeRecord {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
