/*
 * Holds only the answer's code; if the key is absent it reads as 0, the posted value.
 */
package cn.briritia.mobile.culture.domain;

/**
 * The newcommentsSubmit answer: code 0 = posted.
 */
public class CommentSubmitResult {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
