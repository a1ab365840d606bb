/*
 * Maps the comment-list answer onto data.response, a list of entries whose three fields are all
 * strings taken unchanged from the answer.
 */
package cn.briritia.mobile.culture.domain;

import java.util.List;

/**
 * The newcommentsList / commentsList answer: comments, newest first.
 */
public class CommentsList {

    /**
     * Null when the answer has no data object, so response must be reached through a null check.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        /**
         * Its order is the server's; nothing here sorts it, so the first entry is the newest one.
         */
        private List<ResponseEntity> response;

        public List<ResponseEntity> getResponse() {
            return response;
        }

        public void setResponse(List<ResponseEntity> response) {
            this.response = response;
        }

        /**
         * One comment. date is echoed back as datatime to fetch newer ones.
         */
        public static class ResponseEntity {

            private String username;
            private String content;
            /**
             * Kept as text, not parsed to a date, so it can be sent back unchanged.
             */
            private String date;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}
