/*
 * Maps the channel answer onto a data list whose entries hold stream addresses per resolution; the
 * final entry is read differently, for its rotation count and start offset only.
 */
package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The infoList answer as the channel player reads it. The last entry carries only ntovideo
 * (rotation count) and duration (start offset in seconds).
 */
public class VideoList {

    /**
     * Null when the key is absent; when present, its last index is the control entry, so the
     * playable entries are the ones before it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int, so entries without the key read as 0.
         */
        private int ntovideo;
        /**
         * Text, not a number: parse it to seconds before use; it is null on entries that omit it.
         */
        private String duration;
        /**
         * One address per resolution; any of them is null when the answer omits that rate.
         */
        private String rate_320p;
        private String rate_480p;
        private String rate_720p;
        private String rate_1080p;
        private String rate_4k;

        public int getNtovideo() {
            return ntovideo;
        }

        public void setNtovideo(int ntovideo) {
            this.ntovideo = ntovideo;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getRate_320p() {
            return rate_320p;
        }

        public void setRate_320p(String rate_320p) {
            this.rate_320p = rate_320p;
        }

        public String getRate_480p() {
            return rate_480p;
        }

        public void setRate_480p(String rate_480p) {
            this.rate_480p = rate_480p;
        }

        public String getRate_720p() {
            return rate_720p;
        }

        public void setRate_720p(String rate_720p) {
            this.rate_720p = rate_720p;
        }

        public String getRate_1080p() {
            return rate_1080p;
        }

        public void setRate_1080p(String rate_1080p) {
            this.rate_1080p = rate_1080p;
        }

        public String getRate_4k() {
            return rate_4k;
        }

        public void setRate_4k(String rate_4k) {
            this.rate_4k = rate_4k;
        }
    }
}
