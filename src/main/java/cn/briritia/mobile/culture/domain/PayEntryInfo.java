/*
 * Maps the isdraw answer onto an int code plus three text fields under data.
 */
package cn.briritia.mobile.culture.domain;

/**
 * The isdraw answer: code 0 = may draw, 1 = already drawn, 401/402 = unavailable. eventIntro
 * is newline-separated.
 */
public class PayEntryInfo {

    /**
     * An int, so an answer without code leaves 0, the same value as may draw.
     */
    private int code;
    /**
     * Null when the answer has no data key; code is read independently of it.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String drawInfo;
        private String drawIntro;
        /**
         * Splitting on "\n" gives the rows a list shows one by one; a null value cannot be split.
         */
        private String eventIntro;

        public String getDrawInfo() {
            return drawInfo;
        }

        public void setDrawInfo(String drawInfo) {
            this.drawInfo = drawInfo;
        }

        public String getDrawIntro() {
            return drawIntro;
        }

        public void setDrawIntro(String drawIntro) {
            this.drawIntro = drawIntro;
        }

        public String getEventIntro() {
            return eventIntro;
        }

        public void setEventIntro(String eventIntro) {
            this.eventIntro = eventIntro;
        }
    }
}
