package cn.briritia.mobile.culture.domain;

/**
 * The liveGet / infoGet answer of the live tab: one info entry plus the server's currenttime.
 * updatetime and currenttime are whole seconds.
 */
public class LiveInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends InfoList.DataEntity {

        private String currenttime;

        public String getCurrenttime() {
            return currenttime;
        }

        public void setCurrenttime(String currenttime) {
            this.currenttime = currenttime;
        }
    }
}
