/*
 * Holds the live-room answer for one unit as eight string fields under data; nothing here converts
 * or checks them, so every comparison and number parsing happens in the caller.
 */
package cn.briritia.mobile.culture.domain;

/**
 * The CompanyliveStatus answer: a unit's live room. status "1" = live, "0" = not yet.
 */
public class EnterpriseLiveBeen {

    /**
     * Null when the answer lacks data, which then leaves no status to test.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A string, so test it with "1".equals(status); that form also gives false, not an
         * exception, when the key is absent.
         */
        private String status;
        private String playUrl;
        /**
         * Counts arrive as text, like hits below; parse them before doing arithmetic.
         */
        private String support;
        private String title;
        private String hits;
        private String introduce;
        /**
         * The room's id as text, kept apart from playUrl and shareurl, which are separate
         * addresses.
         */
        private String liveid;
        private String shareurl;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getSupport() {
            return support;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getLiveid() {
            return liveid;
        }

        public void setLiveid(String liveid) {
            this.liveid = liveid;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }
    }
}
