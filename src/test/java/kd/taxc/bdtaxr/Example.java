/*
 * Runs the customer picker filter and the grouped balance fetch once against the loaded test data
 * and prints the results. Fixture.load must come first because both services read the store and
 * metadata it fills.
 */
package kd.taxc.bdtaxr;

import java.util.ArrayList;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.taxc.bdtaxr.business.dimension.MultiDimensionService;
import kd.taxc.bdtaxr.business.fi.FinanceSourceService;

/**
 * Runs two jobs on the test fixture: the F7 filter of a customer picker for tax org 100, and a
 * fetch of gl_balance rows grouped by dimension.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Fixture.load();

        ListShowParameter list = new ListShowParameter();
        // setDimensionFilter writes into the ListShowParameter held by the event, which is why
        // list is read afterwards.
        new MultiDimensionService().setDimensionFilter(new BeforeF7SelectEvent(new BasedataProp("customer", "bd_customer"), list),
                Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, Fixture.CATEGORY);
        System.out.println("F7 list filter: " + list.getListFilterParameter().getFilter());

        // Table 41 is the balance source; the result holds the flex record id per group under
        // dimension and one DataSet per group under group.
        Map<String, Object> result = new FinanceSourceService().dimensionFetchData(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END,
                41L, "amount", new ArrayList<>(), null, Fixture.CATEGORY, null, null);
        System.out.println("flex record per group: " + result.get("dimension"));
        // Each group's DataSet is read to its end with hasNext and next.
        for (Map.Entry<String, DataSet> group : ((Map<String, DataSet>) result.get("group")).entrySet()) {
            DataSet rows = group.getValue();
            while (rows.hasNext()) {
                System.out.println("group " + group.getKey() + ": amount " + rows.next().get("amount"));
            }
        }
    }
}
