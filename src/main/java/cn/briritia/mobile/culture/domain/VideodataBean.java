package cn.briritia.mobile.culture.domain;

/**
 * A related video of categoryGet (videodata): an info entry plus isvr ("1" = VR). Its url holds
 * "catid=...&id=...".
 */
public class VideodataBean extends InfoList.DataEntity {

    private String isvr;

    public String getIsvr() {
        return isvr;
    }

    public void setIsvr(String isvr) {
        this.isvr = isvr;
    }
}
