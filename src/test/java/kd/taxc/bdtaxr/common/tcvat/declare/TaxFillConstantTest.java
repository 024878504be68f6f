/*
 * Checks two default fill maps of TaxFillConstant: a listed cell key gives "0", and a key not
 * listed gives null.
 */
package kd.taxc.bdtaxr.common.tcvat.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TaxFillConstantTest {

    @Test
    void defaultFillMapsGiveZeroForListedCellsOnly() {
        assertEquals("0", TaxFillConstant.ZZS_YBNSR_MAP.get("tcvat_ybnsr_fb1#16#kjqtfpxse"));
        // This key shares its first two parts with the key above and differs only in the last, so
        // a hit needs the whole key to match.
        assertNull(TaxFillConstant.ZZS_YBNSR_MAP.get("tcvat_ybnsr_fb1#16#kjskzzszyfpxse"));
        assertEquals("0", TaxFillConstant.ZZS_XGMNSR_MAP.get("tcvat_xgm_zb#2#yzzzsbhsxse2"));
        // This key differs from the key above only in the middle part, which shows the same rule
        // for ZZS_XGMNSR_MAP.
        assertNull(TaxFillConstant.ZZS_XGMNSR_MAP.get("tcvat_xgm_zb#1#yzzzsbhsxse2"));
    }
}
