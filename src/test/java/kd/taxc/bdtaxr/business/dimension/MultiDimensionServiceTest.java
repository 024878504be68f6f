/*
 * Checks MultiDimensionService on the loaded data: the base-data picker filter it sets for an org
 * and period, and its lookup of active org mapping relations by mapped entity. Each test reloads
 * Fixture, so saved data never carries over.
 */
package kd.taxc.bdtaxr.business.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.taxc.bdtaxr.Fixture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MultiDimensionServiceTest {

    @BeforeEach
    void load() throws Exception {
        Fixture.load();
    }

    /**
     * Builds a picker event for the property, lets the service narrow it for the fixture month and
     * category, and returns the list parameter to inspect.
     */
    private static ListShowParameter pick(FieldProp property, Long orgId) {
        ListShowParameter list = new ListShowParameter();
        new MultiDimensionService().setDimensionFilter(new BeforeF7SelectEvent(property, list), orgId, Fixture.MARCH_START, Fixture.MARCH_END, Fixture.CATEGORY);
        return list;
    }

    @Test
    void setDimensionFilterNarrowsBaseDataPickers() {
        // Expects a mapped entity to get the same id in-list on both the list filter and the tree
        // filter.
        ListShowParameter mapped = pick(new BasedataProp("customer", "bd_customer"), Fixture.ORG);
        assertEquals("id in [501, 502]", mapped.getListFilterParameter().getFilter().toString());
        assertEquals("[id in [501, 502]]", mapped.getTreeFilterParameter().getQFilters().toString());

        // Expects an entity with no mapping for the org to be closed off with 1=0 on both filters.
        ListShowParameter unmapped = pick(new BasedataProp("supplier", "bd_supplier"), Fixture.ORG);
        assertEquals("1=0", unmapped.getListFilterParameter().getFilter().toString());
        assertEquals("[1=0]", unmapped.getTreeFilterParameter().getQFilters().toString());

        // Expects org 200 to get the open 1=1 filter; bd_material, per the message, gets no filter
        // at all.
        assertEquals("1=1", pick(new BasedataProp("customer", "bd_customer"), 200L).getListFilterParameter().getFilter().toString());
        assertNull(pick(new BasedataProp("material", "bd_material"), Fixture.ORG).getListFilterParameter().getFilter(), "only defaults mapped");
        // Expects a property that is not base data to leave both filters untouched.
        ListShowParameter other = pick(new FieldProp("amount"), Fixture.ORG);
        assertNull(other.getListFilterParameter().getFilter());
        assertTrue(other.getTreeFilterParameter().getQFilters().isEmpty());
    }

    @Test
    void queryOrgMapRelationFindsActiveRelationsOfPlannedGroups() {
        // Expects only relation 11 for bd_customer, and null rather than an empty collection for
        // bd_employee.
        DynamicObjectCollection relations = MultiDimensionService.queryOrgMapRelation(Fixture.ORG, Fixture.CATEGORY, Fixture.MARCH_START, Fixture.MARCH_END, "bd_customer");
        assertEquals(1, relations.size());
        assertEquals(11L, relations.get(0).getLong("id"));
        assertNull(MultiDimensionService.queryOrgMapRelation(Fixture.ORG, Fixture.CATEGORY, Fixture.MARCH_START, Fixture.MARCH_END, "bd_employee"));
    }
}
