/* Stand-in for the ERP's stock-take functions (menu M15) on inventory documents: ZBPM_PINGZHENG_LGORT,
 * ZBPM_PINGZHENG_DOWNLOAD, ZBPM_PINGZHENG_UPLOAD and ZBPM_PINGZHENG_HISTORY_INFO. Document items are the
 * data table PINGZHENG (one row per IBLNR/ZEILE, with the counter's MOBILE; SOBKZ is set once counted),
 * each posted count is kept in PINGZHENG_HISTORY. The user's plant and mobile number come from the
 * server's GetPartInfo and GetMesUserInfo. */
package standin;

import static standin.ServerStandIn.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpInventory {
    private ErpInventory() {
    }

    static void register() {
        erp("ZBPM_PINGZHENG_LGORT", ErpInventory::lgort);
        erp("ZBPM_PINGZHENG_DOWNLOAD", c -> ok(c, null, Collections.singletonMap("WT_ALVLIST", rows("PINGZHENG",
                row("MOBILE", c.in("MOBILE"), "WERKS", c.in("WERKS"), "LGORT", c.in("LGORT"), "MATNR", c.in("MATNR"))))));
        erp("ZBPM_PINGZHENG_UPLOAD", ErpInventory::upload);
        erp("ZBPM_PINGZHENG_HISTORY_INFO", ErpInventory::history);
    }

    /** The plant/storage locations holding inventory document items of this counter. */
    private static Object lgort(Call c) {
        Map<String, Map<String, String>> places = new LinkedHashMap<>();
        for (Map<String, String> r : rows("PINGZHENG", row("MOBILE", c.in("MOBILE"), "WERKS", c.in("WERKS"))))
            places.putIfAbsent(r.get("WERKS") + "/" + r.get("LGORT"), r);
        return ok(c, null, Collections.singletonMap("WT_ALVLIST", new ArrayList<>(places.values())));
    }

    /** WT_TAB rows: each names its document item (IBLNR, ZEILE, MATNR) and the counted quantity M_NUM,
     *  which becomes the item's MENGE; all rows are checked before any is posted. */
    private static Object upload(Call c) {
        List<Map<String, String>> tab = c.inTable("WT_TAB");
        if (tab.isEmpty()) return err(c, "没有盘点数据");
        List<Map<String, String>> items = new ArrayList<>();
        List<BigDecimal> counts = new ArrayList<>();
        for (Map<String, String> in : tab) {
            String iblnr = str(in.get("IBLNR")), zeile = str(in.get("ZEILE"));
            List<Map<String, String>> found = iblnr.isEmpty() || zeile.isEmpty() ? new ArrayList<>()
                    : rows("PINGZHENG", row("IBLNR", iblnr, "ZEILE", zeile));
            if (found.isEmpty()) return err(c, "盘点凭证" + iblnr + "行" + zeile + "不存在");
            Map<String, String> item = found.get(0);
            if (!item.get("MATNR").equals(str(in.get("MATNR")))) return err(c, "物料号与盘点凭证" + iblnr + "不符");
            if (!c.in("WERKS").isEmpty() && !c.in("WERKS").equals(item.get("WERKS")))
                return err(c, "工厂" + c.in("WERKS") + "与盘点凭证" + iblnr + "不符");
            BigDecimal count;
            try {
                count = new BigDecimal(str(in.get("M_NUM")));
            } catch (NumberFormatException e) {
                return err(c, "盘点数量无效: " + in.get("M_NUM"));
            }
            if (count.signum() < 0) return err(c, "盘点数量不能为负数");
            items.add(item);
            counts.add(count);
        }
        String doc = newDoc("PD");
        for (int i = 0; i < items.size(); i++) {
            Map<String, String> item = items.get(i), in = tab.get(i);
            String menge = counts.get(i).setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
            item.put("MENGE", menge);
            item.put("SOBKZ", "X");
            item.put("SPNUM", str(in.get("SPNUM")));
            record("PINGZHENG_HISTORY", row("IBLNR", item.get("IBLNR"), "ZEILE", item.get("ZEILE"), "MATNR",
                    item.get("MATNR"), "MAKTX", item.get("MAKTX"), "BLDAT", str(in.get("BLDAT")), "MENGE", menge,
                    "SPNUM", str(in.get("SPNUM")), "PZNUM", doc));
        }
        return ok(c, row("RETMSG", doc), null);
    }

    /** The counts posted on one inventory document. */
    private static Object history(Call c) {
        String iblnr = c.in("IBLNR");
        if (iblnr.isEmpty() || rows("PINGZHENG", row("IBLNR", iblnr)).isEmpty())
            return err(c, "盘点凭证" + iblnr + "不存在");
        return ok(c, null, Collections.singletonMap("WT_INFO", rows("PINGZHENG_HISTORY", row("IBLNR", iblnr))));
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }
}
