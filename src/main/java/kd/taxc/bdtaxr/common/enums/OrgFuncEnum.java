/*
 * Organisation function codes; ACCOUNT carries 10, the code Fixture gives its org fields.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 组织职能
 */
public enum OrgFuncEnum {

    ACCOUNT("10");

    private final String number;

    OrgFuncEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
