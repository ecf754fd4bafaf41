/* Stand-in for the ERP's factory-order functions (purchase orders between the group's own plants):
 * ZMES_GETLGORTBYUSERNAME (the warehouses a MES user keeps: table FACTORY_LGORT), ZMES_PURCHASE_SINGLE_DATA
 * (lines shipped to the user's warehouses and not yet received: FACTORY_EKPO) and ZMES_FACTORYCAIGOUSHOUHUO
 * (goods receipt of such lines: books WEMNG on FACTORY_EKPO, records FACTORY_RECEIPT, answers the voucher);
 * shipping side: ZMES_PURCHASE_FETCH_DATA (lines still to ship from the plants a MES user ships from, table
 * FACTORY_SHIP_WERKS), ZMATERIAL_AVAILABILITY (available stock per plant, material and storage location, given
 * by code or name: table PLANT_STOCK) and ZMES_FACTORYCAIGOUFAHUO (goods issue of such lines: takes the stock,
 * books WAMNG on FACTORY_EKPO, records FACTORY_SHIPMENT, answers the material document; rows keyed by VBELN/POSNR
 * instead, sent by HLOrderWjActivity_Ad, ship outbound delivery lines whole through ErpSell).
 * A FACTORY_EKPO line holds MENGE ordered, WAMNG shipped by the delivering plant FWERKS from its storage location
 * FLGOBE, WEMNG received into warehouse LGORT; what is open to ship is MENGE - WAMNG, to receive WAMNG - WEMNG. */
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
        erp("ZMES_PURCHASE_FETCH_DATA", ErpFactory::toShip);
        erp("ZMATERIAL_AVAILABILITY", ErpFactory::availability);
        erp("ZMES_FACTORYCAIGOUFAHUO", ErpFactory::ship);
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

    /** Open lines (EINDT within BEGINTIME..ENDTIME) shipped from the user's plants, of order EBELN when given. */
    private static Object toShip(Call c) {
        if (c.in("USERNAME").isEmpty()) return err(c, "用户名不能为空");
        Set<String> plants = new HashSet<>();
        for (Map<String, String> w : rows("FACTORY_SHIP_WERKS", row("USERNAME", c.in("USERNAME")))) plants.add(w.get("WERKS"));
        String from = day(c.in("BEGINTIME")), to = day(c.in("ENDTIME"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("FACTORY_EKPO", row("EBELN", c.in("EBELN")))) {
            double open = num(r.get("MENGE")) - num(r.get("WAMNG"));
            String d = day(r.get("EINDT"));
            if (!plants.contains(r.get("FWERKS")) || open <= 0 || !from.isEmpty() && d.compareTo(from) < 0
                    || !to.isEmpty() && d.compareTo(to) > 0) continue;
            Map<String, String> line = new LinkedHashMap<>(r);
            line.put("OBMNG", qty(open));
            out.add(line);
        }
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
        for (String name : c.OutTable.keySet()) tables.put(name, out);
        return ok(c, null, tables);
    }

    /** The PLANT_STOCK rows of a plant and material at a storage location (code or name; "" = every one). */
    private static List<Map<String, String>> stock(String plant, String material, String location) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : rows("PLANT_STOCK", row("WERKS", plant, "MATNR", material)))
            if (location.isEmpty() || location.equals(s.get("LGORT")) || location.equals(s.get("LGOBE"))) out.add(s);
        return out;
    }

    /** Available stock for each requested (ZPLANT, ZMATERIAL, ZSTGE_LOC) of table ZKCSLB; 0 where none is kept. */
    private static Object availability(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> q : c.inTable("ZKCSLB")) {
            String plant = q.get("ZPLANT") == null ? "" : q.get("ZPLANT"), material = q.get("ZMATERIAL") == null
                    ? "" : q.get("ZMATERIAL"), location = q.get("ZSTGE_LOC") == null ? "" : q.get("ZSTGE_LOC");
            if (plant.isEmpty() || material.isEmpty()) return err(c, "工厂和物料不能为空");
            List<Map<String, String>> found = stock(plant, material, location);
            if (found.isEmpty()) out.add(row("ZPLANT", plant, "ZMATERIAL", material, "ZSTGE_LOC", location, "ZAV_QTY_PLT", qty(0)));
            for (Map<String, String> s : found)
                out.add(row("ZPLANT", plant, "ZMATERIAL", material, "ZSTGE_LOC", location.isEmpty() ? s.get("LGORT") : location,
                        "ZAV_QTY_PLT", qty(num(s.get("LABST")))));
        }
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
        for (String name : c.OutTable.keySet()) tables.put(name, out);
        return ok(c, null, tables);
    }

    /** Posts the shipment rows of TB_SENDRECORD as one goods issue, all or none. */
    private static Object ship(Call c) {
        List<Map<String, String>> in = c.inTable("TB_SENDRECORD");
        if (!in.isEmpty() && in.get(0).containsKey("VBELN")) return ErpSell.post(c, in, true);
        if (in.isEmpty()) return err(c, "没有发货数据");
        Map<Map<String, String>, Double> booked = new IdentityHashMap<>();
        List<Map<String, String>> lines = new ArrayList<>(), stocks = new ArrayList<>();
        for (Map<String, String> r : in) {
            String what = "订单" + r.get("EBELN") + "行" + r.get("EBELP");
            for (String must : new String[]{"DELIVERY_ID", "USERNAME", "EBELN", "EBELP", "BUD_DATE"})
                if (r.get(must) == null || r.get(must).isEmpty()) return err(c, what + ": " + must + "不能为空");
            if (!rows("FACTORY_SHIPMENT", row("DELIVERY_ID", r.get("DELIVERY_ID"))).isEmpty())
                return err(c, "发货单" + r.get("DELIVERY_ID") + "已过账");
            List<Map<String, String>> found = rows("FACTORY_EKPO", row("EBELN", r.get("EBELN"), "EBELP", r.get("EBELP")));
            if (found.isEmpty()) return err(c, what + "不存在");
            Map<String, String> line = found.get(0);
            double q = num(r.get("WAMNG")), open = num(line.get("MENGE")) - num(line.get("WAMNG"))
                    - (booked.containsKey(line) ? booked.get(line) : 0);
            if (q <= 0) return err(c, what + "发货数量必须大于0");
            if (q > open + 1e-6) return err(c, what + "发货数量" + qty(q) + "超过未发数量" + qty(open));
            List<Map<String, String>> st = stock(line.get("FWERKS"), line.get("MATNR"), line.get("FLGOBE"));
            double have = st.isEmpty() ? 0 : num(st.get(0).get("LABST")) - (booked.containsKey(st.get(0)) ? booked.get(st.get(0)) : 0);
            if (q > have + 1e-6) return err(c, what + "物料" + line.get("MATNR") + "库存不足: 可用" + qty(have) + ", 发货" + qty(q));
            booked.put(line, q + (booked.containsKey(line) ? booked.get(line) : 0));
            booked.put(st.get(0), q + (booked.containsKey(st.get(0)) ? booked.get(st.get(0)) : 0));
            lines.add(line);
            stocks.add(st.get(0));
        }
        String doc = newDoc("49");
        for (int i = 0; i < in.size(); i++) {
            Map<String, String> line = lines.get(i), stock = stocks.get(i), rec = new LinkedHashMap<>(in.get(i));
            line.put("WAMNG", qty(num(line.get("WAMNG")) + num(rec.get("WAMNG"))));
            stock.put("LABST", qty(num(stock.get("LABST")) - num(rec.get("WAMNG"))));
            rec.put("MBLNR", doc);
            record("FACTORY_SHIPMENT", rec);
        }
        return ok(c, row("RETMSG", doc), null);
    }
}
