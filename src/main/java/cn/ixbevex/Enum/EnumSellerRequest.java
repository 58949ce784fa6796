/*
 * Maps seller request states to the string codes "0", "1" and "10".
 */
package cn.ixbevex.Enum;

public enum EnumSellerRequest {
    Padding("0"),
    Accepted("1"),
    Rejected("10");

    public String value;

    EnumSellerRequest(String value) {
        this.value = value;
    }
}
