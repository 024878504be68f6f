package kd.taxc.bdtaxr.common.constant;

/**
 * 计提常量
 */
public class AccrualConstant {

    /**
     * 中国税制
     */
    public static final Long TAXSYSTEM_CHINA = 1L;
}
