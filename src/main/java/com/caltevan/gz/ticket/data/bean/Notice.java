/*
 * Read-only notice record filled by JSON deserialization. It is Serializable, so a whole notice
 * can travel as an Intent or Bundle extra. Dates stay as the server's strings. The inner
 * NoticeResult wraps one page: data holds that page's notices while recordCount is the overall
 * total, which lets a list tell whether more pages remain.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An article, notice or protocol.
 */
public class Notice implements Serializable {

    private String code;
    private String title;
    private String htmlUrl;
    private String content;  // HTML
    private String author;
    private String publicAt;
    private String createdAt;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublicAt() {
        return publicAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * A page of notices; recordCount is the total.
     */
    public class NoticeResult {
        private int recordCount;
        private List<Notice> data;

        public int getRecordCount() {
            return recordCount;
        }

        public List<Notice> getData() {
            return data;
        }
    }
}
