/*
 * Carries an index response as three lists: IndexHtml entries, plain notice strings and
 * IndexPicture entries. IndexHtml and IndexPicture declare the same nine string fields with
 * getters only, so any parsing of their times or URLs is left to callers. All three classes
 * implement Serializable, so a result can be passed along as one object. The two entry types are
 * inner classes, so each entry holds a reference to its enclosing IndexResult.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;
import java.util.List;

public class IndexResult implements Serializable {

    private List<IndexHtml> htmls;

    /**
     * Notices are plain strings with no id or timestamps, unlike the other two lists.
     */
    private List<String> notices;

    private List<IndexPicture> pictures;

    public List<IndexHtml> getHtmls() {
        return htmls;
    }

    public List<String> getNotices() {
        return notices;
    }

    public List<IndexPicture> getPictures() {
        return pictures;
    }

    /**
     * An html entry: id, title, three timestamps, a url, image and static access URLs, and a
     * userToken, all unparsed strings.
     */
    public class IndexHtml implements Serializable {

        private String createdAt;
        private String id;
        private String imageAccessUrl;
        private String startAt;
        private String staticAccessUrl;
        private String title;
        private String updatedAt;
        private String url;
        private String userToken;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getImageAccessUrl() {
            return imageAccessUrl;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getStaticAccessUrl() {
            return staticAccessUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUrl() {
            return url;
        }

        public String getUserToken() {
            return userToken;
        }

    }

    /**
     * A picture entry. Its fields match IndexHtml one for one, but the two types are distinct, so
     * each list accepts only its own kind.
     */
    public class IndexPicture implements Serializable {

        private String createdAt;
        private String id;
        private String imageAccessUrl;
        private String startAt;
        private String staticAccessUrl;
        private String title;
        private String updatedAt;
        private String url;
        private String userToken;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getImageAccessUrl() {
            return imageAccessUrl;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getStaticAccessUrl() {
            return staticAccessUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUrl() {
            return url;
        }

        public String getUserToken() {
            return userToken;
        }

    }

}
