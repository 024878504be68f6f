/*
 * Kinds of flex field, each naming the entity in which FlexFieldBusiness looks up and saves value
 * strings.
 */
package kd.taxc.bdtaxr.common.enums.bos;

/**
 * 弹性域类型及其存储实体
 */
public enum FlexFieldTypeEnum {

    FLEXPROP("bd_flexauxprop");

    private final String entityName;

    FlexFieldTypeEnum(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
