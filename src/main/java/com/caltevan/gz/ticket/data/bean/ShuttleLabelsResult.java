/*
 * Holds the label choices offered for rating a shuttle trip. It keeps an isMsg flag at the top
 * level and another inside LabelInfo, next to a list of label, level and server entries.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class ShuttleLabelsResult {

    private String isMsg;
    private LabelInfo labelInfo;

    public String getIsMsg() {
        return isMsg;
    }

    public LabelInfo getLabelInfo() {
        return labelInfo;
    }

    public class LabelInfo{
        /**
         * This is a separate field from the outer isMsg, and the two are read independently.
         */
        private String isMsg;
        private List<LabelsDtos> labelsDtos;

        public String getIsMsg() {
            return isMsg;
        }

        public List<LabelsDtos> getLabelsDtos() {
            return labelsDtos;
        }
    }

    public class LabelsDtos{
        private String labels;
        private String level;
        private String server;

        public String getLabels() {
            return labels;
        }

        public String getLevel() {
            return level;
        }

        public String getServer() {
            return server;
        }
    }
}
