/* Stand-in for the delivery services of menu M05: the web API HMP_005/api delivery orders (tables PS_ORDER,
 * PS_ITEM: GetDeliveryOrderList, GetAlreadyOrderList, GetSalesPersonOrderList, GetDeliveryOrderDetail(ByID),
 * SaveDeliverying, SaveGoodsPosting, GetPostedOrderList, GetPostedOrderDetail, SavePrintOrderCartonNo -> PS_CARTON),
 * the keeper's storage bins (GetUserPositionList, PS_POSITION), consignees (GetConsigneeList, PS_CONSIGNEE) and the
 * ERP purchase-order receipt: ZMES_BATFETCHPURORDER (open lines of TB_EKPO), ZMES_BIAOZHUNCAIGOUSHOUHUO (goods
 * receipt: books TB_EKPO, records TB_DELIVERY). An order goes order_state 0 (to ship) -> 1 (shipped, to post)
 * -> 2 (posted; sap_state 2 success, 3 failed). */
package standin;

import static standin.ServerStandIn.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpPs {
    private ErpPs() {
    }

    static void register() {
        web("GetUserPositionList", c -> rows("PS_POSITION", row("UserName", c.q("UserName"))));
        web("GetConsigneeList", c -> rows("PS_CONSIGNEE", row("Username", c.q("Username"))));
        web("GetDeliveryOrderList", c -> orders(c, c.q("RoleId").equals("2") ? "1" : "0", ""));
        web("GetAlreadyOrderList", c -> orders(c, "12", ""));
        web("GetPostedOrderList", c -> orders(c, "2", ""));
        web("GetSalesPersonOrderList", c -> orders(c, "012", c.q("UserName")));
        web("GetDeliveryOrderDetail", c -> detail(order(c.q("delivery_order_id"), row("delivery_order_id",
                c.q("delivery_order_id"), "vbeln", c.q("Vbeln")))));
        web("GetDeliveryOrderDetailByID", c -> detail(order(c.q("delivery_order_id"), row("delivery_order_id", c.q("delivery_order_id")))));
        web("GetPostedOrderDetail", c -> detail(order(c.q("Vbeln"), row("vbeln", c.q("Vbeln")))));
        web("SaveDeliverying", ErpPs::ship);
        web("SaveGoodsPosting", ErpPs::post);
        web("SavePrintOrderCartonNo", ErpPs::carton);
        erp("ZMES_BATFETCHPURORDER", ErpPs::openLines);
        erp("ZMES_BIAOZHUNCAIGOUSHOUHUO", ErpPs::receive);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean within(String d, String from, String to) {
        return (from.isEmpty() || day(d).compareTo(day(from)) >= 0) && (to.isEmpty() || day(d).compareTo(day(to)) <= 0);
    }

    private static boolean has(String value, String part) {
        return part.isEmpty() || value != null && value.contains(part);
    }

    /** Orders in one of the states (of one salesman, if given), filtered by the query. */
    private static List<Map<String, String>> orders(Call c, String states, String saler) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : table("PS_ORDER")) {
            if (!states.contains(o.get("order_state")) || !saler.isEmpty() && !saler.equals(o.get("saler_user"))
                    || !has(o.get("vbeln"), c.q("Vbeln")) || !has(o.get("kunnr_name"), c.q("KunnrName"))
                    || !c.q("KunnrNum").isEmpty() && !c.q("KunnrNum").equals(o.get("kunnr_num"))
                    || !within(o.get("bedat"), c.q("B_Bedat"), c.q("E_Bedat"))
                    || !c.q("Matnr").isEmpty() && rows("PS_ITEM", row("delivery_order_id", o.get("delivery_order_id"),
                    "matnr", c.q("Matnr"))).isEmpty()) continue;
            out.add(new LinkedHashMap<>(o));
        }
        return out;
    }

    private static Map<String, String> order(String value, Map<String, String> filter) {
        if (value == null || value.isEmpty()) throw new Fail("请输入交货单");
        List<Map<String, String>> found = rows("PS_ORDER", filter);
        if (found.isEmpty()) throw new Fail("未找到交货单 " + value);
        return found.get(0);
    }

    /** Header, delivery data and the lines; each line carries the order's header fields and latest carton. */
    private static Map<String, Object> detail(Map<String, String> o) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> i : rows("PS_ITEM", row("delivery_order_id", o.get("delivery_order_id")))) {
            Map<String, String> line = new LinkedHashMap<>(o);
            line.put("Order_state", o.get("order_state"));
            line.putAll(i);
            for (Map<String, String> box : rows("PS_CARTON", row("Vbeln", o.get("vbeln"), "Posnr", i.get("posnr"))))
                line.put("boxNum", box.get("CartonNo"));
            items.add(line);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"Delivery_Address", "Consignee", "Contact_Way", "ContractNum"}) r.put(k, o.get(k));
        r.put("Lines", String.valueOf(items.size()));
        r.put("item", items);
        return r;
    }

    private static void handled(Map<String, String> o, String state, Map<String, String> by) {
        o.put("order_state", state);
        o.put("saleorder_state", state);
        o.put("operate_user_name", by.get("UserName"));
        o.put("operate_real_name", by.get("RealName"));
        o.put("operate_date", now());
    }

    /** The keeper executes (ships) an order still to ship. */
    private static Object ship(Call c) {
        Map<String, String> in = c.body(Map.class);
        Map<String, String> o = order(in.get("Vbeln"), row("vbeln", in.get("Vbeln")));
        if (!o.get("order_state").equals("0")) throw new Fail("交货单 " + o.get("vbeln") + " 已执行，不能重复执行");
        handled(o, "1", in);
        return "";
    }

    /** Posts a shipped order (isHandled 0) or posts a failed posting again (isHandled 1) in the ERP. */
    private static Object post(Call c) {
        Map<String, String> in = c.body(Map.class);
        Map<String, String> o = order(in.get("delivery_order_id"), row("delivery_order_id", in.get("delivery_order_id")));
        if ("1".equals(in.get("isHandled")) ? !o.get("order_state").equals("2") || o.get("sap_state").equals("2")
                : !o.get("order_state").equals("1"))
            throw new Fail("交货单 " + o.get("vbeln") + " 不是待过账状态");
        handled(o, "2", in);
        String missing = "";
        for (Map<String, String> i : rows("PS_ITEM", row("delivery_order_id", o.get("delivery_order_id"))))
            if (i.get("vspvb").isEmpty()) missing += " " + i.get("posnr");
        o.put("sap_state", missing.isEmpty() ? "2" : "3");
        o.put("mblnr", missing.isEmpty() ? newDoc("49") : "");
        o.put("sap_info", missing.isEmpty() ? "过账成功" : "行项目" + missing + " 未指定存储位置");
        return new Said(o.get("sap_info"), missing.isEmpty() ? "过账成功，物料凭证 " + o.get("mblnr") : "过账失败：" + o.get("sap_info"));
    }

    /** Records the carton number of the printed lines of a successfully posted order. */
    private static Object carton(Call c) {
        Map<String, Object> in = c.body(Map.class);
        Map<String, String> o = order(String.valueOf(in.get("Vbeln")), row("vbeln", String.valueOf(in.get("Vbeln"))));
        if (!o.get("sap_state").equals("2")) throw new Fail("交货单未过账成功，不能打印装箱单");
        String no = in.get("CartonNo") == null ? "" : in.get("CartonNo").toString().trim();
        if (no.isEmpty()) throw new Fail("请输入箱位号");
        List<?> lines = in.get("DetailList") instanceof List ? (List<?>) in.get("DetailList") : new ArrayList<>();
        if (lines.isEmpty()) throw new Fail("请勾选要打印的行项目");
        for (Object l : lines) {
            Map<?, ?> d = (Map<?, ?>) l;
            if (rows("PS_ITEM", row("delivery_order_id", o.get("delivery_order_id"), "posnr", String.valueOf(d.get("Posnr")))).isEmpty())
                throw new Fail("交货单没有行项目 " + d.get("Posnr"));
            record("PS_CARTON", row("Vbeln", o.get("vbeln"), "Posnr", String.valueOf(d.get("Posnr")),
                    "Matnr", String.valueOf(d.get("Matnr")), "CartonNo", no, "WithPrice", String.valueOf(in.get("WithPrice")),
                    "UserName", c.user.UserName, "Date", now()));
        }
        return "";
    }

    /** Open purchase-order lines (OBMNG > 0) by order and delivery date EINDT between BEGINTIME and ENDTIME. */
    private static Object openLines(Call c) {
        if (c.in("USERNAME").isEmpty()) return err(c, "未找到SAP用户");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("TB_EKPO", row("EBELN", c.in("EBELN"))))
            if (Double.parseDouble(r.get("OBMNG")) > 0 && within(r.get("EINDT"), c.in("BEGINTIME"), c.in("ENDTIME"))) out.add(r);
        Map<String, List<Map<String, String>>> t = new HashMap<>();
        t.put("TB_EKPO", out);
        return ok(c, null, t);
    }

    /** Goods receipt of the TB_DELIVERY lines: each within its open quantity; answers the document in RETMSG. */
    private static Object receive(Call c) {
        List<Map<String, String>> in = c.inTable("TB_DELIVERY");
        if (in.isEmpty()) return err(c, "没有收货行项目");
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> d : in) {
            List<Map<String, String>> l = rows("TB_EKPO", row("EBELN", d.get("EBELN"), "EBELP", d.get("EBELP")));
            if (d.get("EBELN") == null || d.get("EBELP") == null || l.isEmpty())
                return err(c, "采购订单 " + d.get("EBELN") + " 行 " + d.get("EBELP") + " 不存在");
            if (!rows("TB_DELIVERY", row("DELIVERY_ID", d.get("DELIVERY_ID"))).isEmpty())
                return err(c, "收货单 " + d.get("DELIVERY_ID") + " 已提交");
            double q = Double.parseDouble(d.get("WEMNG")), open = Double.parseDouble(l.get(0).get("OBMNG"));
            if (q <= 0 || q > open)
                return err(c, "采购订单 " + d.get("EBELN") + " 行 " + d.get("EBELP") + " 收货数量须大于0且不超过未清数量 " + l.get(0).get("OBMNG"));
            lines.add(l.get(0));
        }
        String doc = newDoc("50");
        for (int i = 0; i < in.size(); i++) {
            Map<String, String> l = lines.get(i), d = new LinkedHashMap<>(in.get(i));
            double q = Double.parseDouble(d.get("WEMNG"));
            l.put("OBMNG", String.format("%.3f", Double.parseDouble(l.get("OBMNG")) - q));
            l.put("WEMNG", String.format("%.3f", Double.parseDouble(l.get("WEMNG")) + q));
            d.put("MBLNR", doc);
            record("TB_DELIVERY", d);
        }
        return ok(c, row("RETMSG", doc, "MBLNR", doc), null);
    }
}
