/* Stand-in for the warehouse system (WMS) that takes the inbound document of a purchase receipt (menu M01):
 * POST /hldzwms/openapi/syncInboundDoc.do?billType=CGRK&appKey=..&sign=md5(appKey + secret + body), served
 * without a token on this server (the app's Config.WMS_HOST). Data: WMS_APPS (keys), WMS_INBOUND (documents).
 * The ERP functions of this family (ZMES_BATFETCHPURORDER, ZMES_BIAOZHUNCAIGOUSHOUHUO) are served by ErpPs. */
package standin;

import static standin.ServerStandIn.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Wms {
    private Wms() {
    }

    static void register() {
        web("hldzwms/openapi/syncInboundDoc.do", Wms::inbound);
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
}
