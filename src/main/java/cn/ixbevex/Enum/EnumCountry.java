/*
 * Maps two country constants to the fixed string codes "1" and "2".
 */
package cn.ixbevex.Enum;

public enum EnumCountry {

    KH("1"),
    CH("2");

    public final String value ;

    EnumCountry(String value) {
        this.value = value ;
    }
}
