/* Stand-in for the company server's app services outside the HMP_005 web API, open without a token:
 * the app's latest version (api/App/GetVersion?appId=) and the news list (api/smp001_ashx/GetNewsList.ashx),
 * answered from data.json's APP_VERSION and NEWS tables. */
package standin;

import static standin.ServerStandIn.*;

import java.util.List;
import java.util.Map;

final class ErpStart {
    static void register() {
        web("api/App/GetVersion", c -> {
            List<Map<String, String>> v = rows("APP_VERSION", row("AppId", c.q("appId")));
            if (c.q("appId").isEmpty() || v.isEmpty()) throw new Fail("没有应用 " + c.q("appId") + " 的版本信息");
            return v.get(0);
        });
        web("api/smp001_ashx/GetNewsList.ashx", c -> table("NEWS"));
    }
}
