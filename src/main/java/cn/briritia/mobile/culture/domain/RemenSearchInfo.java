package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The searchHot answer: hot keywords.
 */
public class RemenSearchInfo {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * A keyword. Also the search-history table's entity for DbUtils: id is its auto-increment
     * key, so a newer record has a larger id.
     */
    public static class DataEntity {

        private int id;
        private String keyword;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
