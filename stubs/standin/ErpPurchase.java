/* Stand-in for the ERP's purchase-order receiving functions (ZMES_BATFETCHPURORDER: open purchase-order lines,
 * ZMES_BIAOZHUNCAIGOUSHOUHUO: goods receipt against them) and for the warehouse system (WMS) that takes the
 * inbound document (POST /hldzwms/openapi/syncInboundDoc.do, signed with the app's key and secret).
 * Data: tables TB_EKPO (purchase-order lines), TB_DELIVERY (posted receipts), WMS_APPS (keys), WMS_INBOUND. */
package standin;

import static standin.ServerStandIn.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpPurchase {
    private ErpPurchase() {
    }

    static void register() {
        erp("ZMES_BATFETCHPURORDER", ErpPurchase::openLines);
        erp("ZMES_BIAOZHUNCAIGOUSHOUHUO", ErpPurchase::receive);
        open("/hldzwms/openapi/syncInboundDoc.do", ErpPurchase::inbound);
    }

    /** Lines still open (OBMNG > 0) of the order (EBELN, when given), delivery date EINDT within BEGINTIME..ENDTIME. */
    private static Object openLines(Call c) {
        String from = c.in("BEGINTIME"), to = c.in("ENDTIME");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("TB_EKPO", c.InField)) {
            String d = r.get("EINDT");
            if (num(r.get("OBMNG")) > 0 && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0))
                out.add(r);
        }
        return ok(c, null, Collections.singletonMap("TB_EKPO", out));
    }

    /** Posts the receipt rows of TB_DELIVERY: all are checked first; then each line's open quantity drops and the
     *  rows are recorded under one new material document, answered in RETMSG. */
    private static Object receive(Call c) {
        List<Map<String, String>> in = c.inTable("TB_DELIVERY");
        if (in.isEmpty()) return err(c, "没有收货行");
        for (Map<String, String> d : in) {
            String id = d.get("DELIVERY_ID") == null ? "" : d.get("DELIVERY_ID");
            Map<String, String> line = line(d);
            if (d.get("USERNAME") == null || d.get("USERNAME").isEmpty()) return err(c, "用户未映射ERP账号");
            if (id.isEmpty() || !rows("TB_DELIVERY", row("DELIVERY_ID", id)).isEmpty()) return err(c, "收货单" + id + "无效或已过账");
            if (line == null) return err(c, "采购订单" + d.get("EBELN") + "行" + d.get("EBELP") + "不存在");
            double q = num(d.get("WEMNG"));
            if (!(q > 0)) return err(c, "物料" + d.get("MATNR") + "收货数量必须大于0");
            if (q > num(line.get("OBMNG"))) return err(c, "物料" + d.get("MATNR") + "收货数量" + q + "超过未清数量" + line.get("OBMNG"));
        }
        String doc = newDoc("50");
        for (Map<String, String> d : in) {
            Map<String, String> line = line(d);
            double q = num(d.get("WEMNG"));
            line.put("OBMNG", String.format("%.3f", num(line.get("OBMNG")) - q));
            line.put("WEMNG", String.format("%.3f", num(line.get("WEMNG")) + q));
            Map<String, String> rec = new LinkedHashMap<>(d);
            rec.put("MBLNR", doc);
            record("TB_DELIVERY", rec);
        }
        return ok(c, row("RETMSG", doc), null);
    }

    /** The warehouse system: checks appKey and sign = md5(appKey + secret + body), then records each detail line. */
    private static Object inbound(Call c) throws Exception {
        String key = c.q("appKey");
        List<Map<String, String>> app = key.isEmpty() ? new ArrayList<>() : rows("WMS_APPS", row("appKey", key));
        if (app.isEmpty()) throw new Fail("appKey无效");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((key + app.get(0).get("secret") + c.body).getBytes("UTF-8"));
        if (!String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(c.q("sign"))) throw new Fail("签名错误");
        if (!"CGRK".equals(c.q("billType"))) throw new Fail("不支持的单据类型" + c.q("billType"));
        Doc doc = c.body(Doc.class);
        if (doc == null || doc.code == null || doc.code.isEmpty() || doc.details == null || doc.details.isEmpty())
            throw new Fail("入库单缺少单号或明细");
        for (Map<String, Object> d : doc.details)
            record("WMS_INBOUND", row("billType", "CGRK", "code", doc.code, "companyCode", doc.companyCode,
                    "warehouseCode", doc.warehouseCode, "productCode", String.valueOf(d.get("productCode")),
                    "productName", String.valueOf(d.get("productName")), "planQty", String.valueOf(d.get("planQty")),
                    "unit", String.valueOf(d.get("unit"))));
        return row("code", doc.code, "lines", String.valueOf(doc.details.size()));
    }

    private static final class Doc {
        String code, companyCode, companyName, warehouseCode;
        List<Map<String, Object>> details;
    }

    private static Map<String, String> line(Map<String, String> d) {
        List<Map<String, String>> l = d.get("EBELN") == null || d.get("EBELP") == null ? new ArrayList<>()
                : rows("TB_EKPO", row("EBELN", d.get("EBELN"), "EBELP", d.get("EBELP")));
        return l.isEmpty() || d.get("EBELN").isEmpty() || d.get("EBELP").isEmpty() ? null : l.get(0);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
