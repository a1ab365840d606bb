package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The infoList answer as the photo-album grid reads it: a list of info entries.
 */
public class ImgGrid {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * An info entry (id, catid, title, thumb, description). No Intent carries it.
     */
    public static class DataBean extends InfoList.DataEntity {
    }
}
