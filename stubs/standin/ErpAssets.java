/* Stand-in for the company's fixed-asset services: the web API HMP_005/api GetAssetsDataListByPaging,
 * GetAssetsDataList, saveAssetsData (asset collection records) and the ERP function
 * ZCOUNT_ASSETS_DATA_WRITEBACK (stock-take result), all on the data table ASSETS. */
package standin;

import static standin.ServerStandIn.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpAssets {
    static final int PAGE = 5;
    private ErpAssets() {
    }

    static void register() {
        web("GetAssetsDataListByPaging", ErpAssets::page);
        web("GetAssetsDataList", ErpAssets::find);
        web("saveAssetsData", ErpAssets::save);
        erp("ZCOUNT_ASSETS_DATA_WRITEBACK", ErpAssets::writeback);
    }

    /** A first-collect date holding "2000" (or none) means the asset was never collected. */
    private static boolean collected(Map<String, String> r) {
        String d = r.get("FirstCollectDate");
        return d != null && !d.isEmpty() && !d.contains("2000");
    }

    private static Map<String, String> filter(Call c, String... cols) {
        Map<String, String> f = new HashMap<>();
        for (String col : cols) f.put(col, c.q(col));
        return f;
    }

    /** collect: 0 all, 1 collected, 2 not collected; pindex from 1, PAGE rows a page. */
    private static Object page(Call c) {
        if (c.q("bukrs").isEmpty()) throw new Fail("公司代码不能为空");
        List<Map<String, String>> all = new ArrayList<>();
        String collect = c.q("collect");
        for (Map<String, String> r : rows("ASSETS", filter(c, "Bukrs", "Kostl", "Kostlv", "Anln1", "Anlkl", "Stort")))
            if (collect.isEmpty() || collect.equals("0") || collected(r) == collect.equals("1")) all.add(r);
        int from = (Math.max(1, Integer.parseInt(c.q("pindex").isEmpty() ? "1" : c.q("pindex"))) - 1) * PAGE;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Total", all.size());
        r.put("List", all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
        return r;
    }

    /** GetAssetsDataList: the assets of a company by number; b_date/e_date bound the last stock-take date. */
    private static Object find(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("ASSETS", filter(c, "Bukrs", "Anln1")))
            if ((c.q("b_date").isEmpty() || r.get("Ivdat").compareTo(c.q("b_date")) >= 0)
                    && (c.q("e_date").isEmpty() || r.get("Ivdat").compareTo(c.q("e_date")) <= 0)) out.add(r);
        return out;
    }

    private static Map<String, String> asset(String bukrs, String anln1) {
        if (anln1 == null || anln1.isEmpty() || bukrs == null || bukrs.isEmpty()) return null;
        List<Map<String, String>> found = rows("ASSETS", row("Bukrs", bukrs, "Anln1", anln1));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Records who collected the asset and when (first and latest collection) and its remark. */
    private static Object save(Call c) {
        Map<?, ?> e = c.body(Map.class);
        Map<String, String> r = e == null ? null : asset((String) e.get("Bukrs"), (String) e.get("Anln1"));
        if (r == null) throw new Fail("资产不存在: " + (e == null ? "" : e.get("Anln1")));
        String who = e.get("collectperson") == null || "".equals(e.get("collectperson")) ? c.user.UserName : (String) e.get("collectperson");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (!collected(r)) {
            r.put("FirstCollectDate", now);
            r.put("FirstCollectPerson", who);
        }
        r.put("RenewCollectDate", now);
        r.put("RenewCollectPerson", who);
        if (e.get("Invzu") != null) r.put("Invzu", (String) e.get("Invzu"));
        return r.get("Anln1");
    }

    /** Writes the stock-take result (INVZU, at most 15 characters as in the ERP) and date back to the asset. */
    private static Object writeback(Call c) {
        Map<String, String> r = asset(c.in("BUKRS"), c.in("ANLN1"));
        if (r == null) return err(c, "资产" + c.in("ANLN1") + "在公司" + c.in("BUKRS") + "中不存在");
        if (!c.in("IVDAT").matches("\\d{4}-\\d{2}-\\d{2}")) return err(c, "盘点日期无效: " + c.in("IVDAT"));
        if (c.in("INVZU").length() > 15) return err(c, "盘点备注超过15个字符");
        r.put("Invzu", c.in("INVZU"));
        r.put("Ivdat", c.in("IVDAT"));
        Map<String, String> out = new HashMap<>();
        out.put("RETMSG", "资产" + r.get("Anln1") + "盘点已回写，凭证 " + newDoc("IV"));
        return ok(c, out, null);
    }
}
