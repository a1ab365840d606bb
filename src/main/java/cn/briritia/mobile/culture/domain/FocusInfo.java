/*
 * Maps the favourite answer onto a top-level data list; each entry is five strings, and the
 * answer's other keys are not fields here.
 */
package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The favorite answer: the user's favourites. code and message are read through JSONObject.
 */
public class FocusInfo {

    /**
     * Null when the answer has no data key, so an empty favourites list and a missing one differ.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A favourite. For units the link holds "catid=".
     */
    public static class DataBean {

        private String id;
        /**
         * Separate from any catid inside link; both are strings.
         */
        private String catid;
        private String title;
        private String thumb;
        /**
         * Kept whole; any value after "catid=" must be extracted from it by string search.
         */
        private String link;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCatid() {
            return catid;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
