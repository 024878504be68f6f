/*
 * Holds two public static lookup tables from composite string keys to the string "0", filled once
 * when the class is initialized. Each key joins three parts with '#': an identifier beginning with
 * tcvat_, a number, and a field name, as in "tcvat_xgm_zb#3#msxse". An entry is found only by
 * exact string match, so every part, their order, their case and the separators must agree, and
 * any other key gets null from get. The identifiers tcvat_sb_fjsf and tcvat_sb_fjsf_jz occur in
 * both maps, each time with different field names.
 */
package kd.taxc.bdtaxr.common.tcvat.declare;

import java.util.HashMap;
import java.util.Map;

public class TaxFillConstant {

    /**
     * Built by double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer runs the puts below. It holds 119 distinct keys; with initial capacity 128 and
     * the default load factor 0.75 the resize threshold is 96, so the table doubles to 256 while
     * filling. The field is not final, so assigning it from any class replaces the table for every
     * later reader.
     */
    public static Map<String, String> ZZS_YBNSR_MAP = new HashMap<String, String>(128) {
        {
            // In tcvat_ybnsr_zb, rows 1 and 3 both carry qcwjse, and the other fields appear for
            // row 1 only.
            put("tcvat_ybnsr_zb#1#yslwxse", "0");
            put("tcvat_ybnsr_zb#1#mshwxse", "0");
            put("tcvat_ybnsr_zb#1#mslwxse", "0");
            put("tcvat_ybnsr_zb#1#qcwjse", "0");
            put("tcvat_ybnsr_zb#3#qcwjse", "0");
            put("tcvat_ybnsr_zb#1#qcwjcbse", "0");
            // Rows 1, 2, 23, 4, 5, 9, 22, 11 and 12 each get the same four fields. The rows are
            // not in ascending order, which has no effect because HashMap lookups and iteration do
            // not follow insertion order.
            put("tcvat_ybnsr_fb1#1#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#1#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#1#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#1#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#2#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#2#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#2#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#2#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#23#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#23#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#23#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#23#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#4#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#4#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#4#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#4#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#5#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#5#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#5#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#5#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#9#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#9#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#9#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#9#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#22#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#22#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#22#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#22#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#11#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#11#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#11#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#11#kjqtfpxxynse", "0");
            put("tcvat_ybnsr_fb1#12#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#12#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#12#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#12#kjqtfpxxynse", "0");
            // Rows 16, 17 and 19 carry only kjqtfpxse, and row 18 carries three of the four
            // fields, so a lookup of tcvat_ybnsr_fb1#16#kjskzzszyfpxse returns null.
            put("tcvat_ybnsr_fb1#16#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#17#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#18#kjskzzszyfpxse", "0");
            put("tcvat_ybnsr_fb1#18#kjskzzszyfpxxynse", "0");
            put("tcvat_ybnsr_fb1#18#kjqtfpxse", "0");
            put("tcvat_ybnsr_fb1#19#kjqtfpxse", "0");
            // In tcvat_ybnsr_fb2 most rows carry the three fields fs, je and se; the exceptions
            // follow below.
            put("tcvat_ybnsr_fb2#2#fs", "0");
            put("tcvat_ybnsr_fb2#2#je", "0");
            put("tcvat_ybnsr_fb2#2#se", "0");
            put("tcvat_ybnsr_fb2#3#fs", "0");
            put("tcvat_ybnsr_fb2#3#je", "0");
            put("tcvat_ybnsr_fb2#3#se", "0");
            put("tcvat_ybnsr_fb2#5#fs", "0");
            put("tcvat_ybnsr_fb2#5#je", "0");
            put("tcvat_ybnsr_fb2#5#se", "0");
            put("tcvat_ybnsr_fb2#6#fs", "0");
            put("tcvat_ybnsr_fb2#6#je", "0");
            put("tcvat_ybnsr_fb2#6#se", "0");
            // Row 7 has fs and se but no je, and row 37 has se only.
            put("tcvat_ybnsr_fb2#7#fs", "0");
            put("tcvat_ybnsr_fb2#7#se", "0");
            put("tcvat_ybnsr_fb2#37#se", "0");
            put("tcvat_ybnsr_fb2#8#fs", "0");
            put("tcvat_ybnsr_fb2#8#je", "0");
            put("tcvat_ybnsr_fb2#8#se", "0");
            put("tcvat_ybnsr_fb2#38#fs", "0");
            put("tcvat_ybnsr_fb2#38#je", "0");
            put("tcvat_ybnsr_fb2#38#se", "0");
            put("tcvat_ybnsr_fb2#39#fs", "0");
            put("tcvat_ybnsr_fb2#39#je", "0");
            put("tcvat_ybnsr_fb2#39#se", "0");
            put("tcvat_ybnsr_fb2#40#fs", "0");
            put("tcvat_ybnsr_fb2#40#je", "0");
            put("tcvat_ybnsr_fb2#40#se", "0");
            put("tcvat_ybnsr_fb2#9#fs", "0");
            put("tcvat_ybnsr_fb2#9#je", "0");
            put("tcvat_ybnsr_fb2#9#se", "0");
            put("tcvat_ybnsr_fb2#10#fs", "0");
            put("tcvat_ybnsr_fb2#10#je", "0");
            put("tcvat_ybnsr_fb2#10#se", "0");
            // Row 11 has only se.
            put("tcvat_ybnsr_fb2#11#se", "0");
            put("tcvat_ybnsr_fb2#25#fs", "0");
            put("tcvat_ybnsr_fb2#25#je", "0");
            put("tcvat_ybnsr_fb2#25#se", "0");
            put("tcvat_ybnsr_fb2#26#fs", "0");
            put("tcvat_ybnsr_fb2#26#je", "0");
            put("tcvat_ybnsr_fb2#26#se", "0");
            put("tcvat_ybnsr_fb2#28#fs", "0");
            put("tcvat_ybnsr_fb2#28#je", "0");
            put("tcvat_ybnsr_fb2#28#se", "0");
            // Rows 1 to 8 of tcvat_ybnsr_fb3, rows 1 to 5 of fb4 and rows 1 and 2 of jjdj each
            // carry the single field qcye.
            put("tcvat_ybnsr_fb3#1#qcye", "0");
            put("tcvat_ybnsr_fb3#2#qcye", "0");
            put("tcvat_ybnsr_fb3#3#qcye", "0");
            put("tcvat_ybnsr_fb3#4#qcye", "0");
            put("tcvat_ybnsr_fb3#5#qcye", "0");
            put("tcvat_ybnsr_fb3#6#qcye", "0");
            put("tcvat_ybnsr_fb3#7#qcye", "0");
            put("tcvat_ybnsr_fb3#8#qcye", "0");
            put("tcvat_ybnsr_fb4#1#qcye", "0");
            put("tcvat_ybnsr_fb4#2#qcye", "0");
            put("tcvat_ybnsr_fb4#3#qcye", "0");
            put("tcvat_ybnsr_fb4#4#qcye", "0");
            put("tcvat_ybnsr_fb4#5#qcye", "0");
            put("tcvat_ybnsr_jjdj#1#qcye", "0");
            put("tcvat_ybnsr_jjdj#2#qcye", "0");
            // Rows 1 to 3 of tcvat_sb_fjsf get xejmje and then mdse, six keys in all.
            put("tcvat_sb_fjsf#1#xejmje", "0");
            put("tcvat_sb_fjsf#2#xejmje", "0");
            put("tcvat_sb_fjsf#3#xejmje", "0");
            put("tcvat_sb_fjsf#1#mdse", "0");
            put("tcvat_sb_fjsf#2#mdse", "0");
            put("tcvat_sb_fjsf#3#mdse", "0");
            // tcvat_sb_fjsf_jz is a separate identifier from tcvat_sb_fjsf, because matching is
            // done on the whole string.
            put("tcvat_sb_fjsf_jz#1#sqldkdmje", "0");
            // Row 2 of tcvat_ybnsr_jsxm gets six fields, which are the last entries of this map.
            put("tcvat_ybnsr_jsxm#2#swsxdm", "0");
            put("tcvat_ybnsr_jsxm#2#qcye", "0");
            put("tcvat_ybnsr_jsxm#2#bqfse", "0");
            put("tcvat_ybnsr_jsxm#2#bqydjse", "0");
            put("tcvat_ybnsr_jsxm#2#bqsjdjse", "0");
            put("tcvat_ybnsr_jsxm#2#qmye", "0");
        }
    };

    /**
     * Uses the same double-brace construction as the map above, with 51 distinct keys. That stays
     * below the resize threshold of 96 for capacity 128, so the table keeps its initial size.
     */
    public static Map<String, String> ZZS_XGMNSR_MAP = new HashMap<String, String>(128) {
        {

            // Rows 1 to 4 of tcvat_xgm_zb each get the first three base fields here.
            put("tcvat_xgm_zb#1#yzzzsbhsxse", "0");
            put("tcvat_xgm_zb#2#yzzzsbhsxse", "0");
            put("tcvat_xgm_zb#3#yzzzsbhsxse", "0");
            put("tcvat_xgm_zb#4#yzzzsbhsxse", "0");
            put("tcvat_xgm_zb#1#swjgdkdzzszyfpbhsxse", "0");
            put("tcvat_xgm_zb#2#swjgdkdzzszyfpbhsxse", "0");
            put("tcvat_xgm_zb#3#swjgdkdzzszyfpbhsxse", "0");
            put("tcvat_xgm_zb#4#swjgdkdzzszyfpbhsxse", "0");
            put("tcvat_xgm_zb#1#skqjkjdptfpbhsxse", "0");
            put("tcvat_xgm_zb#2#skqjkjdptfpbhsxse", "0");
            put("tcvat_xgm_zb#3#skqjkjdptfpbhsxse", "0");
            put("tcvat_xgm_zb#4#skqjkjdptfpbhsxse", "0");
            // Fields ending in 2 are separate keys from their unsuffixed forms and exist only for
            // rows 2 and 4, so tcvat_xgm_zb#1#yzzzsbhsxse2 is absent.
            put("tcvat_xgm_zb#2#yzzzsbhsxse2", "0");
            put("tcvat_xgm_zb#4#yzzzsbhsxse2", "0");
            put("tcvat_xgm_zb#2#swjgdkdzzszyfpbhsxse2", "0");
            put("tcvat_xgm_zb#4#swjgdkdzzszyfpbhsxse2", "0");
            put("tcvat_xgm_zb#2#skqjkjdptfpbhsxse2", "0");
            put("tcvat_xgm_zb#4#skqjkjdptfpbhsxse2", "0");
            // From here some fields exist for only some rows: xssygdysgdzcbhsxse for row 3, msxse
            // for rows 3 and 4, and bqmse and xwqymse for row 2.
            put("tcvat_xgm_zb#3#xssygdysgdzcbhsxse", "0");
            put("tcvat_xgm_zb#3#msxse", "0");
            put("tcvat_xgm_zb#4#msxse", "0");
            put("tcvat_xgm_zb#1#xwqymsxse", "0");
            put("tcvat_xgm_zb#2#xwqymsxse", "0");
            put("tcvat_xgm_zb#1#wdqzdxse", "0");
            put("tcvat_xgm_zb#2#wdqzdxse", "0");
            put("tcvat_xgm_zb#1#qtmsxse", "0");
            put("tcvat_xgm_zb#2#qtmsxse", "0");
            put("tcvat_xgm_zb#1#bqynsejze", "0");
            put("tcvat_xgm_zb#2#bqynsejze", "0");
            put("tcvat_xgm_zb#3#bqynsejze", "0");
            put("tcvat_xgm_zb#4#bqynsejze", "0");
            put("tcvat_xgm_zb#2#bqmse", "0");
            put("tcvat_xgm_zb#2#xwqymse", "0");
            // tcvat_xgm_flzl uses row 1 only; qcye5, bqfse5 and qbhssr5 are keys distinct from
            // qcye, bqfse and qbhssr.
            put("tcvat_xgm_flzl#1#qcye", "0");
            put("tcvat_xgm_flzl#1#bqfse", "0");
            put("tcvat_xgm_flzl#1#qbhssr", "0");
            put("tcvat_xgm_flzl#1#bqkce", "0");
            put("tcvat_xgm_flzl#1#hsxse", "0");
            put("tcvat_xgm_flzl#1#bhsxse", "0");
            put("tcvat_xgm_flzl#1#qcye5", "0");
            put("tcvat_xgm_flzl#1#bqfse5", "0");
            put("tcvat_xgm_flzl#1#qbhssr5", "0");
            // The tcvat_sb_fjsf and tcvat_sb_fjsf_jz entries are interleaved, which has no effect
            // because lookups depend only on the key string.
            put("tcvat_sb_fjsf#1#ybzzs", "0");
            put("tcvat_sb_fjsf#2#ybzzs", "0");
            put("tcvat_sb_fjsf#3#ybzzs", "0");
            put("tcvat_sb_fjsf_jz#1#cswhjssjzbl", "0");
            put("tcvat_sb_fjsf#1#xgmnsrjze", "0");
            put("tcvat_sb_fjsf_jz#1#jyffjjzbl", "0");
            put("tcvat_sb_fjsf#2#xgmnsrjze", "0");
            put("tcvat_sb_fjsf_jz#1#dfjyfjjzbl", "0");
            // Rows 1, 2 and 3 of tcvat_sb_fjsf end up with ybzzs and xgmnsrjze each, six keys in
            // all.
            put("tcvat_sb_fjsf#3#xgmnsrjze", "0");
        }
    };

}
