/* Stand-in for the ERP's outbound delivery functions (shipping screens HLOrderWj and HLOrderWj_Ad). Data
 * (data.json): delivery lines WJ_LIPS (LFIMG still to ship, PIKMG picked and ready to ship), shipments WJ_SELL.
 * A shipment posts the goods issue of delivery lines, lowers what is left of them and is kept in the history.
 * HLOrderWjActivity_Ad asks the storage location as FGOBE and posts through ZMES_FACTORYCAIGOUFAHUO (ErpFactory). */
package standin;

import static standin.ServerStandIn.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

final class ErpSell {
    private ErpSell() {
    }

    static void register() {
        erp("ZMES_SELL_FETCH_DATA", ErpSell::lines);
        erp("ZMES_SELL_FAHUO", ErpSell::ship);
        erp("ZMES_GET_SELL_HISTORY_DATA", ErpSell::history);
    }

    /** Delivery lines with something left to ship, by delivery, customer and document date. */
    static Object lines(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> l : rows("WJ_LIPS", c.InField))
            if (num(l.get("LFIMG")) > 0 && within(l.get("BLDAT"), c.in("BEGINTIME"), c.in("ENDTIME"))) {
                Map<String, String> r = new HashMap<>(l);
                r.put("FGOBE", l.get("FLGOBE"));
                out.add(r);
            }
        return ok(c, null, only("TB_LIPS", out));
    }

    /** Ships delivery lines (TB_SELL: VBELN, POSNR, LFIMG, FWERKS, FLGOBE, ...), all or none. */
    static Object ship(Call c) {
        return post(c, c.inTable("TB_SELL"), false);
    }

    /** Posts rows of delivery lines, all or none: each its LFIMG or, when whole (rows without a quantity), what is
     *  left of its line and picked. */
    static Object post(Call c, List<Map<String, String>> in, boolean whole) {
        if (in.isEmpty()) return err(c, "没有要发货的行项目");
        Map<Map<String, String>, Double> taken = new IdentityHashMap<>();
        List<Double> qs = new ArrayList<>();
        for (Map<String, String> r : in) {
            Map<String, String> l = line(r.get("VBELN"), r.get("POSNR"));
            String item = "交货单" + r.get("VBELN") + "行项目" + r.get("POSNR");
            if (l == null) return err(c, item + "不存在");
            if (!empty(r.get("DELIVERY_ID")) && !rows("WJ_SELL", row("DELIVERY_ID", r.get("DELIVERY_ID"))).isEmpty())
                return err(c, item + "的这次发货已过账");
            double before = taken.containsKey(l) ? taken.get(l) : 0, left = num(l.get("LFIMG")) - before,
                    picked = num(l.get("PIKMG")) - before, q = whole ? Math.min(left, picked) : num(r.get("LFIMG"));
            if (whole && !(q > 0)) return err(c, item + "没有可发货的数量");
            if (!(q > 0) || q > left) return err(c, item + "发货数量应大于0且不超过交货数量" + qty(left));
            if (q > picked) return err(c, item + "拣配数量不足(已拣配" + qty(picked) + ")");
            if (empty(r.get("FWERKS")) || empty(r.get("FLGOBE"))) return err(c, item + "缺少工厂或库存地点");
            taken.put(l, before + q);
            qs.add(q);
        }
        String mblnr = newDoc("49");
        for (int i = 0; i < in.size(); i++) {
            Map<String, String> r = in.get(i), l = line(r.get("VBELN"), r.get("POSNR"));
            double q = qs.get(i);
            record("WJ_SELL", row("BUKRS", l.get("BUKRS"), "DEL_DATE", r.get("DEL_DATE"), "DEL_TIME", r.get("DEL_TIME"),
                    "DELIVERY_ID", r.get("DELIVERY_ID"), "VBELN", l.get("VBELN"), "POSNR", l.get("POSNR"),
                    "VBELN_SELL", l.get("VBELN_SELL"), "KUNAG", l.get("KUNAG"), "KUNNR", l.get("KUNNR"),
                    "KUNNRX", l.get("KUNNRX"), "LFIMG", qty(q), "WADAT", empty(r.get("WADAT")) ? r.get("DEL_DATE") : r.get("WADAT"), "FWERKS", r.get("FWERKS"),
                    "FLGOBE", r.get("FLGOBE"), "LIFNR", l.get("LIFNR"), "LIFNRNAME", l.get("LIFNRNAME"),
                    "MAKTX", l.get("MAKTX"), "MATNR", l.get("MATNR"), "MEINS", l.get("MEINS"), "STATE", "S",
                    "REMARK", "物料凭证" + mblnr, "USERNAME", r.get("USERNAME")));
            l.put("LFIMG", qty(num(l.get("LFIMG")) - q));
            l.put("PIKMG", qty(num(l.get("PIKMG")) - q));
        }
        return ok(c, row("RETMSG", "发货过账成功，物料凭证" + mblnr), null);
    }

    /** Shipments by delivery, customer, material, user and shipping date. */
    static Object history(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : rows("WJ_SELL", c.InField))
            if (within(s.get("DEL_DATE"), c.in("BEGINTIME"), c.in("ENDTIME"))) out.add(s);
        return ok(c, null, only("TB_SELL_HISTORY", out));
    }

    private static Map<String, String> line(String vbeln, String posnr) {
        if (empty(vbeln) || empty(posnr)) return null;
        List<Map<String, String>> l = rows("WJ_LIPS", row("VBELN", vbeln, "POSNR", posnr));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Dates compare as their digits (yyyy-MM-dd or yyyyMMdd); an empty bound bounds nothing. */
    private static boolean within(String date, String from, String to) {
        String d = digits(date);
        return (digits(from).isEmpty() || d.compareTo(digits(from)) >= 0) && (digits(to).isEmpty() || d.compareTo(digits(to)) <= 0);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
