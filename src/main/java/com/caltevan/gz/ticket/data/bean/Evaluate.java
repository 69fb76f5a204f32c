/*
 * Holds one rating entry with content, a level, a server code and pipe-separated labels, and turns
 * them into display values. getLevel parses the level into an int, getMarks splits the labels into
 * Mark objects, and getServerName maps the server code to a service name. EvaluateResult groups
 * the feedback entries for one order with its creation time.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class Evaluate {

    private String content;
    private String labels;
    private String level;
    private String server;

    public String getContent() {
        return content;
    }

    public String getLabels() {
        return labels;
    }

    public int getLevel() {
        // An empty level gives 0. Any other text goes to Integer.parseInt, so "4" gives 4 and
        // non-numeric text throws NumberFormatException.
        return TextUtil.isEmptyString(level) ? 0 : Integer.parseInt(level);
    }

    public List<Mark> getMarks() {
        List<Mark> marks = new ArrayList<>();
        if (!TextUtil.isEmptyString(labels)) {
            // The pipe is escaped because split takes a regular expression. For example,
            // "clean|quick" gives two marks titled "clean" and "quick". Empty labels give an empty
            // list, not null.
            String[] ls = labels.split("\\|");
            if (ls != null && ls.length > 0) {
                for (String label : ls) {
                    Mark mark = new Mark();
                    mark.setTitle(label);
                    marks.add(mark);
                }
            }
        }
        return marks;
    }

    public String getServer() {
        return server;
    }

    public String getServerName() {
        // Codes "1", "2" and "3" map to their service names, and any other code, including null,
        // falls back to 行程评价. Calling equals on the literal keeps a null server from throwing.
        return "1".equals(server) ? "汽车服务" : "2".equals(server) ? "接站服务" : "3".equals(server) ? "送站服务" : "行程评价";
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

    public class EvaluateResult {

        private String createdAt;
        private String orderNum;
        private List<Evaluate> feedback;

        public String getCreatedAt() {
            return createdAt;
        }

        public List<Evaluate> getFeedback() {
            return feedback;
        }

        public String getOrderNum() {
            return orderNum;
        }

    }

}
