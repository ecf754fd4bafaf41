/* Stand-in for the ERP's factory-order functions (purchase orders between the group's own plants):
 * ZMES_GETLGORTBYUSERNAME (the warehouses a MES user keeps: table FACTORY_LGORT), ZMES_PURCHASE_SINGLE_DATA
 * (lines shipped to the user's warehouses and not yet received: FACTORY_EKPO) and ZMES_FACTORYCAIGOUSHOUHUO
 * (goods receipt of such lines: books WEMNG on FACTORY_EKPO, records FACTORY_RECEIPT, answers the voucher).
 * A FACTORY_EKPO line holds MENGE ordered, WAMNG shipped by the delivering plant FWERKS, WEMNG received into
 * warehouse LGORT; what is open to receive (OBMNG) is WAMNG - WEMNG. */
package standin;

import static standin.ServerStandIn.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ErpFactory {
    private ErpFactory() {
    }

    static void register() {
        erp("ZMES_GETLGORTBYUSERNAME", c -> c.in("USERNAME").isEmpty() ? err(c, "用户名不能为空")
                : ok(c, null, Collections.singletonMap("TB_LGORT", rows("FACTORY_LGORT", row("USERNAME", c.in("USERNAME"))))));
        erp("ZMES_PURCHASE_SINGLE_DATA", ErpFactory::toReceive);
        erp("ZMES_FACTORYCAIGOUSHOUHUO", ErpFactory::receive);
    }

    private static double num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    private static String qty(double d) {
        return String.format("%.3f", d);
    }

    private static String day(String d) {
        return d == null ? "" : d.replace("-", "");
    }

    /** Open lines (EINDT within BEGINTIME..ENDTIME) of the user's warehouses, or of the one warehouse LGORT,
     *  from the delivering plant DELIVERY_WERKS and of order EBELN when given. */
    private static Object toReceive(Call c) {
        if (c.in("USERNAME").isEmpty()) return err(c, "用户名不能为空");
        Set<String> mine = new HashSet<>();
        for (Map<String, String> w : rows("FACTORY_LGORT", row("USERNAME", c.in("USERNAME")))) mine.add(w.get("LGORT"));
        String from = day(c.in("BEGINTIME")), to = day(c.in("ENDTIME"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("FACTORY_EKPO",
                row("EBELN", c.in("EBELN"), "FWERKS", c.in("DELIVERY_WERKS"), "LGORT", c.in("LGORT")))) {
            double open = num(r.get("WAMNG")) - num(r.get("WEMNG"));
            String d = day(r.get("EINDT"));
            if (!mine.contains(r.get("LGORT")) || open <= 0 || !from.isEmpty() && d.compareTo(from) < 0
                    || !to.isEmpty() && d.compareTo(to) > 0) continue;
            Map<String, String> line = new LinkedHashMap<>(r);
            line.put("OBMNG", qty(open));
            out.add(line);
        }
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
        for (String name : c.OutTable.keySet()) tables.put(name, out);
        return ok(c, null, tables);
    }

    /** Posts the receipt rows of TB_RECEIPT as one document, all or none. */
    private static Object receive(Call c) {
        List<Map<String, String>> in = c.inTable("TB_RECEIPT");
        if (in.isEmpty()) return err(c, "没有收货数据");
        Map<Map<String, String>, Double> booked = new IdentityHashMap<>();
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> r : in) {
            String what = "订单" + r.get("EBELN") + "行" + r.get("EBELP");
            for (String must : new String[]{"DELIVERY_ID", "USERNAME", "EBELN", "EBELP", "BUD_DATE"})
                if (r.get(must) == null || r.get(must).isEmpty()) return err(c, what + ": " + must + "不能为空");
            if (!rows("FACTORY_RECEIPT", row("DELIVERY_ID", r.get("DELIVERY_ID"))).isEmpty())
                return err(c, "收货单" + r.get("DELIVERY_ID") + "已过账");
            List<Map<String, String>> found = rows("FACTORY_EKPO", row("EBELN", r.get("EBELN"), "EBELP", r.get("EBELP")));
            if (found.isEmpty()) return err(c, what + "不存在");
            Map<String, String> line = found.get(0);
            double q = num(r.get("WEMNG")), open = num(line.get("WAMNG")) - num(line.get("WEMNG"))
                    - (booked.containsKey(line) ? booked.get(line) : 0);
            if (q <= 0) return err(c, what + "收货数量必须大于0");
            if (q > open + 1e-6) return err(c, what + "收货数量" + qty(q) + "超过在途数量" + qty(open));
            booked.put(line, q + (booked.containsKey(line) ? booked.get(line) : 0));
            lines.add(line);
        }
        String voucher = newDoc("50");
        for (int i = 0; i < in.size(); i++) {
            Map<String, String> line = lines.get(i), rec = new LinkedHashMap<>(in.get(i));
            line.put("WEMNG", qty(num(line.get("WEMNG")) + num(rec.get("WEMNG"))));
            rec.put("MBLNR", voucher);
            record("FACTORY_RECEIPT", rec);
        }
        return ok(c, row("RETMSG", voucher), null);
    }
}
