/*
 * Carries the categoryGet answer in plain fields named after its keys: a data object for one
 * category, whose text values, counters and flags are mostly strings, plus three lists of tiles
 * and videos. relation and relationhot share the RelationBean type, so code written for one list
 * works on the other. CategoryAdvsBean extends this class without adding fields.
 */
package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The categoryGet answer: one unit with its related categories and videos. catestyle and tempshow
 * are numeric strings here, unlike CategoryList.DataEntity.
 */
public class CategoryGetBean {

    /**
     * Null when the answer carries no data object; every getter below lives one level down and
     * needs this check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field except isunit is a String or a List, so keys the answer omits stay null rather
     * than taking a default value.
     */
    public static class DataBean {
        private String catid;
        private String catname;
        private String address;
        private String qq;
        private String tel;
        private String pro_url;
        private String image;
        private String cross_image;
        private String description;
        /**
         * A count sent as text; it must be parsed before any arithmetic, and a null or non-numeric
         * value fails Integer.parseInt.
         */
        private String hits;
        private String url;
        private String link;
        private String catestyle;
        private String tempshow;
        /**
         * The only primitive here: an absent isunit key leaves 0, which cannot be told apart from
         * an explicit 0.
         */
        private int isunit;
        /**
         * Null when the key is absent, not an empty list, so callers check before iterating.
         */
        private List<RelationBean> relation;
        /**
         * Elements are VideodataBean, a separate class from the tiles above.
         */
        private List<VideodataBean> videodata;
        /**
         * Holds the same kind of entries as relation, under a separate key.
         */
        private List<RelationBean> relationhot;

        public String getCatid() {
            return catid;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public String getCatname() {
            return catname;
        }

        public void setCatname(String catname) {
            this.catname = catname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getPro_url() {
            return pro_url;
        }

        public void setPro_url(String pro_url) {
            this.pro_url = pro_url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCross_image() {
            return cross_image;
        }

        public void setCross_image(String cross_image) {
            this.cross_image = cross_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Returned as text; compare with equals, since two equal strings from different parses are
         * distinct objects.
         */
        public String getCatestyle() {
            return catestyle;
        }

        public void setCatestyle(String catestyle) {
            this.catestyle = catestyle;
        }

        public String getTempshow() {
            return tempshow;
        }

        public void setTempshow(String tempshow) {
            this.tempshow = tempshow;
        }

        public int getIsunit() {
            return isunit;
        }

        public void setIsunit(int isunit) {
            this.isunit = isunit;
        }

        public List<RelationBean> getRelation() {
            return relation;
        }

        public void setRelation(List<RelationBean> relation) {
            this.relation = relation;
        }

        public List<VideodataBean> getVideodata() {
            return videodata;
        }

        public void setVideodata(List<VideodataBean> videodata) {
            this.videodata = videodata;
        }

        public List<RelationBean> getRelationhot() {
            return relationhot;
        }

        public void setRelationhot(List<RelationBean> relationhot) {
            this.relationhot = relationhot;
        }
    }
}
