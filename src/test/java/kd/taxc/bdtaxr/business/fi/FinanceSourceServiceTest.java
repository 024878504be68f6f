/*
 * Exercises FinanceSourceService on the loaded data. The tests cover recognising finance sources,
 * fetching rows narrowed by org, period, mappings and access logic, and grouping rows by dimension
 * with one saved flex record per group. They also cover reading share-plan dimensions, choosing a
 * default org, and mapping flex records back to base data. Helpers drain a DataSet into a sorted
 * list and run the balance source for the fixture month. Open-DataSet counts check that
 * intermediate row sets get closed.
 */
package kd.taxc.bdtaxr.business.fi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.Fixture;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FinanceSourceServiceTest {

    private static final Long BALANCE = 41L;
    private static final Long VOUCHER = 42L;
    /**
     * Expected group keys; the tests below expect FIRST's group to be stored as flex record 905,
     * which maps back to 501, 601 and 701.
     */
    private static final String FIRST = "501_701_601_110";
    private static final String SECOND = "502_702_602_120";

    private final FinanceSourceService service = new FinanceSourceService();

    @BeforeEach
    void load() throws Exception {
        Fixture.load();
    }

    /**
     * Drains the rows and sorts them by string form so assertions ignore row order; for numbers
     * this is text order, so 100 sorts before 20.
     */
    private static List<Object> column(DataSet rows, String name) {
        List<Object> values = new ArrayList<>();
        while (rows.hasNext()) {
            values.add(rows.next().get(name));
        }
        values.sort((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        return values;
    }

    private DataSet fetchBalance(List<QFilter> whereFilter, String accessLogic) {
        return service.fetchData(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, BALANCE, "amount", whereFilter, accessLogic, Fixture.CATEGORY);
    }

    /**
     * Passes finalFilter through as the last argument of dimensionFetchData.
     */
    private Map<String, Object> groupBalance(List<QFilter> finalFilter) {
        return service.dimensionFetchData(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, BALANCE, "amount", new ArrayList<>(), null,
                Fixture.CATEGORY, null, null, finalFilter);
    }

    @Test
    void isFinanceSourceKnowsBalanceAndVoucherOnly() {
        assertTrue(service.isFinanceSource("gl_balance"));
        assertTrue(service.isFinanceSource("gl_voucher"));
        // Expects case-sensitive matching and false for null.
        assertFalse(service.isFinanceSource("GL_BALANCE"));
        assertFalse(service.isFinanceSource(null));
    }

    @Test
    void fetchDataNarrowsByOrgPeriodMappingsAndAccessLogic() {
        assertEquals(Arrays.asList(10L, 20L), column(fetchBalance(new ArrayList<>(), null), "amount"));
        List<QFilter> amounts = Arrays.asList(new QFilter("amount", "=", 10), new QFilter("amount", "=", 60));
        // 1 or 2 allows amount 10 or 60, yet only 10 is expected because the mapping conditions
        // are still ANDed, as the message says.
        assertEquals(Collections.singletonList(10L), column(fetchBalance(new ArrayList<>(amounts), "1 or 2"), "amount"), "mapping filters still ANDed");
        // Blank logic ANDs amount = 10 with amount = 60, which no row meets.
        assertEquals(Collections.emptyList(), column(fetchBalance(new ArrayList<>(amounts), ""), "amount"));
        List<QFilter> grouped = Arrays.asList(new QFilter("amount", "=", 10), new QFilter("amount", "=", 20), new QFilter("customer", "=", 502));
        // Traced through parse: amount = 10, or amount = 20 with customer 502; both rows qualify.
        assertEquals(Arrays.asList(10L, 20L), column(fetchBalance(new ArrayList<>(grouped), "1 or (2 and 3)"), "amount"));
        // The voucher source selects the entry path entryentity.debit and expects a single row.
        DataSet debits = service.fetchData(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, VOUCHER, "entryentity.debit", new ArrayList<>(), null, Fixture.CATEGORY);
        assertEquals(Collections.singletonList(5L), column(debits, "entryentity.debit"));
    }

    @Test
    void dimensionFetchDataGroupsRowsAndSavesEachGroupsFlexRecordOnce() {
        // Baseline count of open DataSets; afterwards only the returned group DataSets may remain
        // open.
        int open = DataSet.openCount();
        Map<String, Object> result = groupBalance(null);
        Map<String, DataSet> groups = (Map<String, DataSet>) result.get("group");
        assertEquals(open + groups.size(), DataSet.openCount(), "the queried rows are closed");
        assertEquals(new HashSet<>(Arrays.asList(FIRST, SECOND)), groups.keySet());
        assertEquals(Collections.singletonList(20L), column(groups.get(SECOND), "amount"));
        Map<String, Long> dimension = (Map<String, Long>) result.get("dimension");
        assertEquals(905L, dimension.get(FIRST));
        assertEquals("{bd_customer=502, bd_material=702, bd_project=602}", new TreeMap<>(FinanceSourceService.getMetaIdMapByFlex(dimension.get(SECOND))).toString());
        // A second run is expected to reuse the saved records and give equal ids.
        assertEquals(dimension, groupBalance(null).get("dimension"));

        // A period without balance rows still reports its months, a default key and a default org,
        // with no groups.
        Map<String, Object> empty = service.dimensionFetchData(Fixture.ORG, DateUtils.parse("2026-07-01"), DateUtils.parse("2026-08-31"), BALANCE, "amount",
                new ArrayList<>(), null, Fixture.CATEGORY, null, null);
        assertEquals(Arrays.asList("2026-07", "2026-08"), empty.get("dateList"));
        assertEquals("602_701_100", empty.get("defaultkey"));
        assertEquals(110L, empty.get("defaultorgid"));
        assertTrue(((Map<?, ?>) empty.get("group")).isEmpty());

        // finalFilter amount = 30 is expected to leave only the group 503_701_601_110.
        Map<String, DataSet> filtered = (Map<String, DataSet>) groupBalance(Collections.singletonList(new QFilter("amount", "=", 30))).get("group");
        assertEquals(Collections.singleton("503_701_601_110"), filtered.keySet());
    }

    @Test
    void multiFetchDataByDimensionsKeepsTheRecordsRows() {
        int open = DataSet.openCount();
        // Passes ids 905, 1, 2, 3 and plan 21; expects only FIRST with record 905, its single row,
        // and one DataSet left open.
        Map<String, Object> result = service.multiFetchDataByDimensions(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, BALANCE, "amount",
                new ArrayList<>(), null, Fixture.CATEGORY, null, null, Arrays.asList(905L, 1L, 2L, 3L), 21L);
        assertEquals(open + 1, DataSet.openCount(), "the queried rows are closed");
        assertEquals(Collections.singletonMap(FIRST, 905L), result.get("dimension"));
        assertEquals(Collections.singletonList(10L), column(((Map<String, DataSet>) result.get("group")).get(FIRST), "amount"));
    }

    @Test
    void queryPlanDimensionReadsTheApplyingSharePlan() {
        Map<String, Object> result = new HashMap<>();
        StringBuilder taxdimension = new StringBuilder();
        // With the seventh argument TRUE, expects dimensions 1 to 4, plan 21 stored under
        // dimensionplan, and accountorg,businessdimension appended to the builder.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), service.queryPlanDimension(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, result, Fixture.CATEGORY, null, Boolean.TRUE, taxdimension));
        assertEquals(21L, result.get("dimensionplan"));
        assertEquals("accountorg,businessdimension", taxdimension.toString());

        Map<String, Object> none = new HashMap<>();
        StringBuilder noDimension = new StringBuilder();
        // Expects nothing both for a period a year earlier and when the sixth argument is TRUE,
        // with result and the builder left untouched.
        assertTrue(service.queryPlanDimension(Fixture.ORG, DateUtils.parse("2025-03-01"), DateUtils.parse("2025-03-31"), none, Fixture.CATEGORY, null, null, noDimension).isEmpty());
        assertTrue(service.queryPlanDimension(Fixture.ORG, Fixture.MARCH_START, Fixture.MARCH_END, none, Fixture.CATEGORY, Boolean.TRUE, null, noDimension).isEmpty());
        assertTrue(none.isEmpty());
        assertEquals("", noDimension.toString());
    }

    @Test
    void buildDefaultOrgFollowsOrgFunctionAndPlan() {
        // Expects 0 without accountorg in the plan, 110 with it, 0 when the org field is on the
        // entry, and null for org 200.
        assertEquals(0L, service.buildDefaultOrg(Fixture.ORG, BALANCE, "businessdimension"));
        assertEquals(110L, service.buildDefaultOrg(Fixture.ORG, BALANCE, "accountorg,businessdimension"));
        assertEquals(0L, service.buildDefaultOrg(Fixture.ORG, VOUCHER, "businessdimension"), "org field on the entry");
        assertNull(service.buildDefaultOrg(200L, BALANCE, "accountorg"));
    }

    @Test
    void getMetaIdMapByFlexMapsEntitiesToValues() {
        // Expects record 905 to map back to its three base-data ids and an unknown record to give
        // an empty map.
        assertEquals("{bd_customer=501, bd_material=701, bd_project=601}", new TreeMap<>(FinanceSourceService.getMetaIdMapByFlex(905L)).toString());
        assertTrue(FinanceSourceService.getMetaIdMapByFlex(999L).isEmpty());
    }

    @Test
    void getBizDimensionGivesTheBaseDataObjects() {
        // Reads record 905 directly so its value can be blanked further down.
        DynamicObject record = QueryServiceHelper.queryOne("bd_flexauxprop", "id,value", new QFilter[]{new QFilter("id", "=", 905L)});
        assertEquals(new HashSet<>(Arrays.asList("C001", "P001", "M001")),
                FinanceSourceService.getBizDimension(record).stream().map(o -> o.getString("number")).collect(Collectors.toSet()));
        assertTrue(FinanceSourceService.getBizDimension(null).isEmpty());
        // Expects a blank value to be treated as having no dimensions.
        record.set("value", " ");
        assertTrue(FinanceSourceService.getBizDimension(record).isEmpty());
    }

    @Test
    void queryOrgMapRelationByGroupIdsGivesThePlansEntities() {
        Map<String, String> expected = new HashMap<>();
        expected.put("1", "bd_customer");
        expected.put("2", "bd_project");
        expected.put("3", "bd_material");
        expected.put("4", "bd_supplier");
        // Expects plan 21's groups 1 to 4 mapped to their entities, keyed by id as text.
        assertEquals(expected, FinanceSourceService.queryOrgMapRelationByGroupIds(Collections.singletonList(21L)));
    }
}
