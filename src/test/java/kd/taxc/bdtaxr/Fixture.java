/*
 * Empties the in-memory store, fills it from fixture.json, and registers the entity metadata the
 * services look up: gl_balance with its org field on the header, gl_voucher with it on
 * entryentity, and three base-data types. load has to run before each test because clear wipes
 * earlier state.
 */
package kd.taxc.bdtaxr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.OrgProp;
import kd.bos.orm.MemoryStore;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * Loads src/test/resources/fixture.json into the stand-in store and registers the metadata that
 * the jobs read: tax org 100 (accounting orgs 110, 120), tax category 5, share plan 31 with plan
 * 21, custom sources 41 (gl_balance) and 42 (gl_voucher, org and date on its entry).
 */
public final class Fixture {

    public static final Long ORG = 100L;
    public static final Long CATEGORY = 5L;
    /**
     * The two dates bound one whole month, so getPeriodMonth yields a single month for them.
     */
    public static final Date MARCH_START = DateUtils.parse("2026-03-01");
    public static final Date MARCH_END = DateUtils.parse("2026-03-31");

    private Fixture() {
    }

    public static void load() throws IOException {
        // Clearing first stops rows saved by an earlier test, such as new flex records, from
        // carrying into the next one.
        MemoryStore.clear();
        try (InputStream in = Fixture.class.getResourceAsStream("/fixture.json")) {
            MemoryStore.load(in);
        }
        MainEntityType balance = new MainEntityType("gl_balance");
        // Org function 10 matches OrgFuncEnum.ACCOUNT and is what MetadataUtil.getOrgFun reads
        // back.
        balance.addProperty(new OrgProp("org", "10"));
        EntityMetadataCache.register(balance);
        MainEntityType voucher = new MainEntityType("gl_voucher");
        // The voucher's org field sits on its entry, so a lookup on the main entity alone does not
        // find it.
        voucher.addEntry(new EntityType("entryentity").addProperty(new OrgProp("org", "10")));
        EntityMetadataCache.register(voucher);
        for (String baseData : new String[]{"bd_customer", "bd_project", "bd_material"}) {
            EntityMetadataCache.register(new BasedataEntityType(baseData));
        }
    }
}
