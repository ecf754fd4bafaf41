/* Stand-in for the ERP's stock look-up ZMES_MATNR_STOCKNUM (stock query, menu M09): the material's
 * description (data table MAKT) in RETMSG and its stock by plant, storage location and bin (data table
 * MATNR_STOCK) in TB_MATNR_STOCK. */
package standin;

import static standin.ServerStandIn.*;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ErpStock {
    private ErpStock() {
    }

    static void register() {
        erp("ZMES_MATNR_STOCKNUM", ErpStock::stock);
    }

    private static Object stock(Call c) {
        String matnr = c.in("MATNR");
        if (matnr.isEmpty()) return err(c, "请输入物料号");
        List<Map<String, String>> makt = rows("MAKT", row("MATNR", matnr));
        if (makt.isEmpty()) return err(c, "物料" + matnr + "不存在");
        return ok(c, row("RETMSG", makt.get(0).get("MAKTX")),
                Collections.singletonMap("TB_MATNR_STOCK", rows("MATNR_STOCK", row("MATNR", matnr))));
    }
}
