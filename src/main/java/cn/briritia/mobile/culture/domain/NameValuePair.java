package cn.briritia.mobile.culture.domain;

/**
 * One name and value of a WeChat Pay request, signed and written as XML by PaymentUtils.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
