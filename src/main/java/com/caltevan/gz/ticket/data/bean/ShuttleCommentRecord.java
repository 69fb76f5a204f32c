/*
 * Holds a list of shuttle comment records. Each Data entry keeps the comment content, rating
 * level, labels, service text, author id, creation time and related order ids, all as plain
 * strings.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class ShuttleCommentRecord {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Only content, labels, level and server have setters. userId, createdAt and orderIds are
     * read-only once the object is filled.
     */
    public class Data{
        private String labels;
        private String content;
        private String level;
        private String userId;
        private String server;
        private String createdAt;
        private String orderIds;

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLabels() {
            return labels;
        }

        public String getLevel() {
            return level;
        }

        public String getOrderIds() {
            return orderIds;
        }

        public String getServer() {
            return server;
        }

        public String getUserId() {
            return userId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }
}
