/* Stand-in for the ERP's outbound shipping (M07) and receiving (M08) functions. Data (data.json): purchase
 * orders to ship WF_EKKO/WF_EKPO, storage locations WF_T001L, stock WF_MARD, deliveries WF_LIKP/WF_LIPS,
 * receipts WS_RECEIPT/WS_RECEIPT_ITEM. A shipment creates a delivery and posts its goods issue when the stock
 * allows (else the delivery waits for a resend); receiving finds the issued deliveries and records receipts. */
package standin;

import static standin.ServerStandIn.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpOutbound {
    private ErpOutbound() {
    }

    static void register() {
        erp("ZMES_GET_OPURCHASE_LIST", ErpOutbound::orders);
        erp("ZMES_GET_OPURCHASE", ErpOutbound::order);
        erp("ZMES_SEND_OPURCHASE", ErpOutbound::ship);
        erp("ZMES_SEND_GOODSLIST_SEARCH", ErpOutbound::shipments);
        erp("ZMES_SEND_GOODSDETAIL_SEARCH", ErpOutbound::shipmentLines);
        erp("ZMES_SEND_OUT_GOODS", ErpOutbound::resend);
        erp("ZMES_GET_OUT_DELIVERYORDERLIST", ErpOutbound::inbound);
        erp("ZMES_GET_OUT_DELIVERYORDERITEM", ErpOutbound::inboundLines);
        erp("ZMES_RECEIPT_OUT_DELIVERY", ErpOutbound::receive);
        erp("ZMES_RECEIPT_OUT_DELIVERYLIST", ErpOutbound::receipts);
        erp("ZMES_RECEIPT_OUT_DELIVERYITEM", ErpOutbound::receiptLines);
    }

    /** Purchase orders with open lines, by order, delivering plant and document date. */
    static Object orders(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> h : rows("WF_EKKO", row("EBELN", c.in("EBELN"), "WERKS", c.in("WERKS"))))
            if (within(h.get("BLDAT"), c.in("BEDAT_S"), c.in("BEDAT_E")) && !open(h.get("EBELN")).isEmpty()) out.add(h);
        return ok(c, null, only("TB_EKKO", out));
    }

    /** One order's open lines, each with the stock of its storage location. */
    static Object order(Call c) {
        Map<String, String> h = one("WF_EKKO", "EBELN", c.in("EBELN"));
        if (h == null) return err(c, "采购订单 " + c.in("EBELN") + " 不存在");
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> p : open(h.get("EBELN"))) lines.add(withStock(p));
        return ok(c, row("EBELN", h.get("EBELN"), "BEDAT", h.get("BLDAT"), "LIFNR_NAME", h.get("LIFNR_NAME"),
                "CONSIGNEE_ID", h.get("CONSIGNEE_ID")), only("TB_EKPO", lines));
    }

    /** Ships order lines: creates the delivery, then posts its goods issue (or keeps the reason why not). */
    @SuppressWarnings("unchecked")
    static Object ship(Call c) {
        Map<String, String> h = one("WF_EKKO", "EBELN", c.in("EBELN"));
        if (h == null) return err(c, "采购订单 " + c.in("EBELN") + " 不存在");
        List<Map<String, String>> in = c.inTable("TB_EKPO"), lines = new ArrayList<>();
        if (in.isEmpty()) return err(c, "没有要发货的行项目");
        for (Map<String, String> r : in) {
            Map<String, String> p = null;
            for (Map<String, String> each : open(h.get("EBELN"))) if (same(each.get("EBELP"), r.get("EBELP"))) p = each;
            if (p == null) return err(c, "行项目 " + r.get("EBELP") + " 不存在或已发完");
            double q = num(r.get("WAMNG")), rest = num(p.get("MENGE")) - num(p.get("WEMNG"));
            if (!(q > 0) || q > rest) return err(c, "行项目 " + r.get("EBELP") + " 发货数量应大于0且不超过未发数量 " + qty(rest));
            if (place(p.get("WERKS"), r.get("LGORT")) == null)
                return err(c, "库存地点 " + r.get("LGORT") + " 在工厂 " + p.get("WERKS") + " 中不存在");
        }
        String vbeln = newDoc("80");
        Map<String, String> d = record("WF_LIKP", row("DELIVERY_ID", c.in("DELIVERY_ID"), "EBELN", h.get("EBELN"),
                "SENDER_ID", c.in("USERNAME"), "SENDER_NAME", c.user.RealName, "SEND_DATE", c.in("SUBMIT_DATE"),
                "SEND_TIME", c.in("SUBMIT_TIME"), "FMBLNR", "", "VBELN", vbeln, "SEND_MEMO", "", "SEND_EXCEPTION", "",
                "CONSIGNOR_ID", h.get("WERKS"), "CONSIGNOR_NAME", h.get("WERKS_NAME"), "FWERKS", h.get("WERKS"),
                "SWERKS", h.get("SWERKS"), "RECEIPT_DATE", "", "RECEIPT_TIME", "", "SMBLNR", ""));
        for (Map<String, String> r : in)
            for (Map<String, String> p : open(h.get("EBELN")))
                if (same(p.get("EBELP"), r.get("EBELP"))) {
                    double q = num(r.get("WAMNG"));
                    record("WF_LIPS", row("VBELN", vbeln, "POSNR", "0" + p.get("EBELP"), "EBELP", p.get("EBELP"),
                            "MATNR", p.get("MATNR"), "MAKTX", p.get("MAKTX"), "WAMNG", qty(q), "TXDIM", p.get("TXDIM"),
                            "WERKS", p.get("WERKS"), "LGORT", r.get("LGORT"), "LGOBE", place(p.get("WERKS"), r.get("LGORT")),
                            "SMBLNR", ""));
                    p.put("WEMNG", qty(num(p.get("WEMNG")) + q));
                }
        String why = goodsIssue(d);
        if (why == null) return ok(c, row("VBELN", vbeln, "MBLNR", d.get("FMBLNR")), null);
        Map<String, Object> e = err(c, why);
        ((Map<String, String>) e.get("OutField")).put("VBELN", vbeln);
        return e;
    }

    /** Deliveries by order, delivering plant, shipping date and status (S: goods issued, E: not). */
    static Object shipments(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : rows("WF_LIKP", row("EBELN", c.in("EBELN"), "FWERKS", c.in("WERKS"))))
            if (within(d.get("SEND_DATE"), c.in("SUBMIT_SDATE"), c.in("SUBMIT_EDATE"))
                    && status(d.get("FMBLNR").isEmpty(), c.in("STUTAS"))) out.add(d);
        return ok(c, null, only("TB_LIKP", out));
    }

    /** A delivery's lines with today's stock of their storage locations. */
    static Object shipmentLines(Call c) {
        Map<String, String> d = one("WF_LIKP", "VBELN", c.in("VBELN"));
        if (d == null) return err(c, "交货单 " + c.in("VBELN") + " 不存在");
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> l : rows("WF_LIPS", row("VBELN", d.get("VBELN")))) lines.add(withStock(l));
        return ok(c, row("SEND_EXCEPTION", d.get("SEND_EXCEPTION")), only("TB_LIPS", lines));
    }

    /** Posts the goods issue of a delivery that has none yet. */
    static Object resend(Call c) {
        Map<String, String> d = one("WF_LIKP", "VBELN", c.in("VBELN"));
        if (d == null) return err(c, "交货单 " + c.in("VBELN") + " 不存在");
        if (!d.get("FMBLNR").isEmpty()) return err(c, "交货单 " + d.get("VBELN") + " 已发货过账，凭证 " + d.get("FMBLNR"));
        String why = goodsIssue(d);
        return why == null ? ok(c, row("MBLNR", d.get("FMBLNR")), null) : err(c, why);
    }

    /** Issued deliveries with lines still to receive, by order, delivery and receiving plant. */
    static Object inbound(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : rows("WF_LIKP", row("EBELN", c.in("EBELN"), "VBELN", c.in("VBELN"), "SWERKS", c.in("WERKS"))))
            if (!d.get("FMBLNR").isEmpty() && !toReceive(d.get("VBELN")).isEmpty()) out.add(d);
        return ok(c, null, only("TB_LIKP", out));
    }

    static Object inboundLines(Call c) {
        Map<String, String> d = one("WF_LIKP", "VBELN", c.in("VBELN"));
        if (d == null) return err(c, "交货单 " + c.in("VBELN") + " 不存在");
        return ok(c, null, only("TB_LIPS", toReceive(d.get("VBELN"))));
    }

    /** Receives delivery lines into storage locations of the receiving plant; a line received here leaves
     *  the failed receipts of the same delivery. */
    static Object receive(Call c) {
        Map<String, String> d = one("WF_LIKP", "VBELN", c.in("VBELN"));
        if (d == null || d.get("FMBLNR").isEmpty()) return err(c, "交货单 " + c.in("VBELN") + " 不存在或未发货过账");
        List<Map<String, String>> in = c.inTable("TB_LIKP");
        if (in.isEmpty()) return err(c, "没有要收货的行项目");
        String memo = "";
        for (Map<String, String> r : in) {
            Map<String, String> l = line(d.get("VBELN"), r.get("POSNR"));
            if (l == null) return err(c, "行项目 " + r.get("POSNR") + " 不存在或已收货");
            double q = num(r.get("WAMNG"));
            if (!(q > 0) || q > num(l.get("WAMNG"))) return err(c, "行项目 " + r.get("POSNR") + " 收货数量应大于0且不超过交货数量 " + l.get("WAMNG"));
            if (place(d.get("SWERKS"), r.get("LGORT")) == null)
                return err(c, "库存地点 " + r.get("LGORT") + " 在工厂 " + d.get("SWERKS") + " 中不存在");
            if (memo.isEmpty() && r.get("RECEIPT_MEMO") != null) memo = r.get("RECEIPT_MEMO");
        }
        String mblnr = newDoc("50"), id = c.in("RECEIPT_ID");
        record("WS_RECEIPT", row("RECEIPT_ID", id, "EBELN", d.get("EBELN"), "VBELN", d.get("VBELN"), "FWERKS", d.get("FWERKS"),
                "RECEIPT_DATE", c.in("RECEIPT_DATE"), "RECEIPT_TIME", c.in("RECEIPT_TIME"), "MBLNR", mblnr,
                "RECEIPT_EXCEPTION", "", "RECEIPT_MEMO", memo, "SENDER_NAME", d.get("SENDER_NAME"), "RECEIPTER_NAME", c.user.RealName));
        List<String> failed = new ArrayList<>();
        for (Map<String, String> r : rows("WS_RECEIPT", row("VBELN", d.get("VBELN"))))
            if (!r.get("RECEIPT_EXCEPTION").isEmpty()) failed.add(r.get("RECEIPT_ID"));
        for (Map<String, String> r : in) {
            Map<String, String> l = line(d.get("VBELN"), r.get("POSNR"));
            double q = num(r.get("WAMNG"));
            record("WS_RECEIPT_ITEM", row("RECEIPT_ID", id, "POSNR", l.get("POSNR"), "MATNR", l.get("MATNR"), "MAKTX", l.get("MAKTX"),
                    "WAMNG", qty(q), "TXDIM", l.get("TXDIM"), "LGORT", r.get("LGORT"), "LGOBE", place(d.get("SWERKS"), r.get("LGORT"))));
            addStock(d.get("SWERKS"), r.get("LGORT"), l.get("MATNR"), q);
            l.put("SMBLNR", mblnr);
            table("WS_RECEIPT_ITEM").removeIf(i -> failed.contains(i.get("RECEIPT_ID")) && same(i.get("POSNR"), l.get("POSNR")));
        }
        if (toReceive(d.get("VBELN")).isEmpty()) {
            d.put("SMBLNR", mblnr);
            d.put("RECEIPT_DATE", c.in("RECEIPT_DATE"));
            d.put("RECEIPT_TIME", c.in("RECEIPT_TIME"));
        }
        return ok(c, row("MBLNR", mblnr), null);
    }

    /** Receipts (that still hold lines) by order, delivery, sending plant, date and status. */
    static Object receipts(Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("WS_RECEIPT", row("EBELN", c.in("EBELN"), "VBELN", c.in("VBELN"), "FWERKS", c.in("FWERKS"))))
            if (within(r.get("RECEIPT_DATE"), c.in("RECEIPT_SDATE"), c.in("RECEIPT_EDATE"))
                    && status(!r.get("RECEIPT_EXCEPTION").isEmpty(), c.in("STUTAS"))
                    && !rows("WS_RECEIPT_ITEM", row("RECEIPT_ID", r.get("RECEIPT_ID"))).isEmpty()) out.add(r);
        return ok(c, null, only("TB_LIKP", out));
    }

    static Object receiptLines(Call c) {
        if (c.in("RECEIPT_ID").isEmpty()) return err(c, "收货单号不能为空");
        return ok(c, null, only("TB_LIKP", rows("WS_RECEIPT_ITEM", row("RECEIPT_ID", c.in("RECEIPT_ID")))));
    }

    // ---- helpers ----

    /** Posts the goods issue when every line's storage location holds enough stock; else the reason. */
    private static String goodsIssue(Map<String, String> d) {
        List<Map<String, String>> lines = rows("WF_LIPS", row("VBELN", d.get("VBELN")));
        for (Map<String, String> l : lines) {
            double have = stock(l.get("WERKS"), l.get("LGORT"), l.get("MATNR"));
            if (have < num(l.get("WAMNG"))) {
                String why = "物料" + l.get("MATNR") + "在库存地点" + l.get("LGORT") + "库存不足(可用 " + qty(have) + ")";
                d.put("SEND_EXCEPTION", why);
                return why;
            }
        }
        for (Map<String, String> l : lines) addStock(l.get("WERKS"), l.get("LGORT"), l.get("MATNR"), -num(l.get("WAMNG")));
        d.put("FMBLNR", newDoc("49"));
        d.put("SEND_EXCEPTION", "");
        return null;
    }

    private static List<Map<String, String>> open(String ebeln) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : rows("WF_EKPO", row("EBELN", ebeln)))
            if (num(p.get("MENGE")) > num(p.get("WEMNG"))) out.add(p);
        return out;
    }

    private static List<Map<String, String>> toReceive(String vbeln) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> l : rows("WF_LIPS", row("VBELN", vbeln))) if (l.get("SMBLNR").isEmpty()) out.add(l);
        return out;
    }

    private static Map<String, String> line(String vbeln, String posnr) {
        for (Map<String, String> l : toReceive(vbeln)) if (same(l.get("POSNR"), posnr)) return l;
        return null;
    }

    /** The row whose column equals a non-empty value, or null. */
    private static Map<String, String> one(String table, String col, String value) {
        for (Map<String, String> r : table(table)) if (!value.isEmpty() && same(r.get(col), value)) return r;
        return null;
    }

    /** The name of a storage location of a plant, or null when the plant has no such location. */
    private static String place(String werks, String lgort) {
        for (Map<String, String> r : table("WF_T001L"))
            if (r.get("WERKS").equals(werks) && r.get("LGORT").equals(lgort)) return r.get("LGOBE");
        return null;
    }

    private static double stock(String werks, String lgort, String matnr) {
        Map<String, String> s = stockRow(werks, lgort, matnr);
        return s == null ? 0 : num(s.get("LABST"));
    }

    private static void addStock(String werks, String lgort, String matnr, double q) {
        Map<String, String> s = stockRow(werks, lgort, matnr);
        if (s == null) s = record("WF_MARD", row("WERKS", werks, "LGORT", lgort, "MATNR", matnr, "LABST", "0"));
        s.put("LABST", qty(num(s.get("LABST")) + q));
    }

    private static Map<String, String> stockRow(String werks, String lgort, String matnr) {
        for (Map<String, String> s : table("WF_MARD"))
            if (s.get("WERKS").equals(werks) && s.get("LGORT").equals(lgort) && s.get("MATNR").equals(matnr)) return s;
        return null;
    }

    private static Map<String, String> withStock(Map<String, String> line) {
        Map<String, String> l = new LinkedHashMap<>(line);
        l.put("LABST", qty(stock(line.get("WERKS"), line.get("LGORT"), line.get("MATNR"))));
        return l;
    }

    /** A yyyyMMdd date within [from, to]; an empty bound bounds nothing. */
    private static boolean within(String date, String from, String to) {
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    /** STUTAS "S" keeps the successful, "E" the failed, "" all. */
    private static boolean status(boolean failed, String stutas) {
        return stutas.isEmpty() || stutas.equals(failed ? "E" : "S");
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.replaceFirst("^0+(?=.)", "").equals(b.replaceFirst("^0+(?=.)", ""));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

}
