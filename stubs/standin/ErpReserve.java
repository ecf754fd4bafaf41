/* Stand-in for the ERP's reservation functions: ZMES_RESERVE_DATA (the open lines of reservations, table
 * RESERVE: EBELN reservation, EBELP item, MENGE required, WEMNG issued, OBMNG open, to be issued from storage
 * location LGORT of plant SWERKS; answered in TB_RESERVE with each line's LGORT row for row in TB_LGORT) and
 * ZMES_YULIUDANFAHUO (goods issue against them: checks the open quantity and the stock (PLANT_STOCK), books both, records
 * RESERVE_ISSUE and answers the material document in RETMSG). */
package standin;

import static standin.ServerStandIn.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpReserve {
    private ErpReserve() {
    }

    static void register() {
        erp("ZMES_RESERVE_DATA", ErpReserve::openLines);
        erp("ZMES_YULIUDANFAHUO", ErpReserve::issue);
    }

    /** Open lines (OBMNG > 0) of the reservation RESERV_NO, or of all reservations when none is given. */
    private static Object openLines(Call c) {
        if (c.in("USERNAME").isEmpty()) return err(c, "用户名不能为空");
        List<Map<String, String>> open = new ArrayList<>();
        for (Map<String, String> r : rows("RESERVE", row("EBELN", c.in("RESERV_NO"))))
            if (num(r.get("OBMNG")) > 0) open.add(r);
        if (open.isEmpty() && !c.in("RESERV_NO").isEmpty()) return err(c, "预留单" + c.in("RESERV_NO") + "不存在或已发完");
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
        tables.put("TB_RESERVE", open);
        tables.put("TB_LGORT", open);
        return ok(c, null, tables);
    }

    /** The stock row (LABST) of the line's plant, material and storage location (PLANT_STOCK, as ZMATERIAL_AVAILABILITY). */
    private static Map<String, String> stock(Map<String, String> line) {
        List<Map<String, String>> s = rows("PLANT_STOCK", row("WERKS", line.get("SWERKS"), "MATNR", line.get("MATNR"), "LGORT", line.get("LGORT")));
        return s.isEmpty() ? null : s.get(0);
    }

    private static Map<String, String> line(Map<String, String> r) {
        List<Map<String, String>> l = rows("RESERVE", row("EBELN", r.get("RESERV_NO"), "EBELP", r.get("RES_ITEM")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Posts the rows of TB_YULIU as one material document, all or none. */
    private static Object issue(Call c) {
        List<Map<String, String>> in = c.inTable("TB_YULIU");
        if (in.isEmpty()) return err(c, "没有发货数据");
        Map<Map<String, String>, Double> booked = new IdentityHashMap<>();
        for (Map<String, String> r : in) {
            String what = "预留单" + r.get("RESERV_NO") + "行" + r.get("RES_ITEM");
            for (String must : new String[]{"DELIVERY_ID", "USERNAME", "RESERV_NO", "RES_ITEM"})
                if (r.get(must) == null || r.get(must).isEmpty()) return err(c, what + ": " + must + "不能为空");
            if (!rows("RESERVE_ISSUE", row("DELIVERY_ID", r.get("DELIVERY_ID"))).isEmpty())
                return err(c, "发货单" + r.get("DELIVERY_ID") + "已过账");
            Map<String, String> line = line(r);
            if (line == null) return err(c, what + "不存在");
            double q = num(r.get("WAMNG")), before = booked.containsKey(line) ? booked.get(line) : 0;
            if (!(q > 0)) return err(c, what + "发货数量必须大于0");
            if (q + before > num(line.get("OBMNG")) + 1e-6)
                return err(c, what + "发货数量" + qty(q) + "超过未清数量" + qty(num(line.get("OBMNG")) - before));
            Map<String, String> stock = stock(line);
            double have = (stock == null ? 0 : num(stock.get("LABST"))) - (booked.containsKey(stock) ? booked.get(stock) : 0);
            if (q > have + 1e-6)
                return err(c, what + "物料" + line.get("MATNR") + "在库存地点" + line.get("LGORT") + "库存不足: 需要" + qty(q) + ", 可用" + qty(have));
            booked.put(line, q + before);
            if (stock != null) booked.put(stock, q + (booked.containsKey(stock) ? booked.get(stock) : 0));
        }
        String doc = newDoc("49");
        for (Map<String, String> r : in) {
            Map<String, String> line = line(r), rec = new LinkedHashMap<>(r);
            double q = num(r.get("WAMNG"));
            line.put("OBMNG", qty(num(line.get("OBMNG")) - q));
            line.put("WEMNG", qty(num(line.get("WEMNG")) + q));
            stock(line).put("LABST", qty(num(stock(line).get("LABST")) - q));
            rec.put("MBLNR", doc);
            record("RESERVE_ISSUE", rec);
        }
        return ok(c, row("RETMSG", "发货成功,物料凭证号" + doc), null);
    }
}
