package cn.briritia.mobile.culture.domain;

/**
 * The infoGet answer as the article page reads it: one info entry (url, description, title,
 * thumb).
 */
public class TuDetailInfo {

    private InfoList.DataEntity data;

    public InfoList.DataEntity getData() {
        return data;
    }

    public void setData(InfoList.DataEntity data) {
        this.data = data;
    }
}
