/*
 * Holds per-service label strings and turns them into Mark lists grouped by service.
 * LabelResult.getMarkResult walks labelList and splits each entry's pipe-separated labels into
 * Marks with the normal tag background. It then hands each list to MarkResult according to the
 * entry's server code.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class Label {
    private String labels;
    private String server;

    public String getLabels() {
        return labels;
    }

    public String getServer() {
        return server;
    }


    public class LabelResult {

        private List<Label> labelList;

        public List<Label> getLabelList() {
            return labelList;
        }

        public MarkResult getMarkResult() {
            MarkResult markResult = new MarkResult();
            List<Mark> marks;
            // Each entry builds a fresh marks list, so no list object is shared between services.
            for (Label label : labelList) {
                marks = new ArrayList<>();
                if (!TextUtil.isEmptyString(label.getLabels())) {
                    // The pipe is escaped because split takes a regular expression, and an empty
                    // labels string leaves the list empty.
                    String[] ls = label.getLabels().split("\\|");
                    if (ls != null && ls.length > 0) {
                        for (String l : ls) {
                            Mark m = new Mark();
                            m.setBackgroundResId(R.drawable.shape_tag_normal);
                            m.setTitle(l);
                            marks.add(m);
                        }
                    }
                }
                // Code "1" feeds setTicketMarks, "2" feeds setPickMarks and "3" feeds
                // setGiveMarks; entries with any other code are built but not stored. For example,
                // server "2" with labels "a|b" gives pick marks a and b.
                if ("1".equals(label.server)) {
                    markResult.setTicketMarks(marks);
                } else if ("2".equals(label.server)) {
                    markResult.setPickMarks(marks);
                } else if ("3".equals(label.server)) {
                    markResult.setGiveMarks(marks);
                }
            }
            return markResult;
        }

    }
}
