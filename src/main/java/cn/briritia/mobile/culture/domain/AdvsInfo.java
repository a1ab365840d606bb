/*
 * Holds the advsGet answer as plain fields named after its keys, with one nested class per JSON
 * level: data, then its advs list, then each advert.
 */
package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The advsGet answer: a list of adverts. For the update check (id 15) the first advert's link is
 * the APK and version 1 means an update is available.
 */
public class AdvsInfo {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        /**
         * Null if the answer has no advs key; readers go through data first, which can also be
         * null.
         */
        private List<AdvsEntity> advs;

        public List<AdvsEntity> getAdvs() {
            return advs;
        }

        public void setAdvs(List<AdvsEntity> advs) {
            this.advs = advs;
        }

        public static class AdvsEntity {
            /**
             * Kept as the raw string from the answer; no URL checking is done here.
             */
            private String link;
            private String title;
            private String advstext;
            /**
             * An int, so a missing version key leaves 0, not the 1 that marks an update.
             */
            private int version;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAdvstext() {
                return advstext;
            }

            public void setAdvstext(String advstext) {
                this.advstext = advstext;
            }

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }
    }
}
