/*
 * Pairs either a RelationBean or a VideodataBean with an isVideo flag; ZwXgAdapter reads only the
 * bean that the flag points to.
 */
package cn.briritia.mobile.culture.domain;

public class AllRelationInfo{
    private boolean isVideo;
    private RelationBean relationBean;
    private VideodataBean videodataBean;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public RelationBean getRelationBean() {
        return relationBean;
    }

    public void setRelationBean(RelationBean relationBean) {
        this.relationBean = relationBean;
    }

    public VideodataBean getVideodataBean() {
        return videodataBean;
    }

    public void setVideodataBean(VideodataBean videodataBean) {
        this.videodataBean = videodataBean;
    }
}
