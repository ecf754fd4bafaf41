/* Stand-in for the company server's material collection (web API HMP_005/api GetMaterialInfoList,
 * GetMaterialListByStockSite, SaveMaterialCollect, PostZipFile) and the ERP's storage locations of a
 * plant (ZMES_GET_WERKS_LGORT). Data: tables COLLECT_LGORT and MATERIAL_COLLECT of data.json; uploaded
 * photo zips are stored under <tmp>/standin-uploads/<itemcode>/ and listed in table COLLECT_UPLOADS. */
package standin;

import static standin.ServerStandIn.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ErpCollect {
    static final String MAT = "MATERIAL_COLLECT";
    static final int PAGE = 10;

    /** The material fields the app sends when it saves a collect record. */
    static final class Item {
        String materialno, materialname, factorycode, stocksite;
        double minval, maxval;
    }

    static void register() {
        erp("ZMES_GET_WERKS_LGORT",
                c -> ok(c, null, Collections.singletonMap("TB_LGORT", rows("COLLECT_LGORT", c.InField))));
        web("GetMaterialInfoList", c -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> r : rows(MAT, row("materialno", c.q("materialno")))) {
                String d = r.getOrDefault("renewcollectdate", "");
                if (r.get("materialname").contains(c.q("materialname")) && d.compareTo(c.q("b_date")) >= 0
                        && (c.q("e_date").isEmpty() || d.compareTo(c.q("e_date") + "~") <= 0)) out.add(r);
            }
            return out;
        });
        // collectType: 0 all, 1 collected, 2 not yet collected (first-collect date 2000-01-01)
        web("GetMaterialListByStockSite", c -> {
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> r : rows(MAT, row("factorycode", c.q("factoryCode"), "stocksite", c.q("stockSite")))) {
                boolean collected = !r.get("firstcollectdate").startsWith("2000");
                String type = c.q("collectType");
                if (r.get("materialno").contains(c.q("materialno"))
                        && (type.isEmpty() || type.equals("0") || collected == type.equals("1"))) hits.add(r);
            }
            int from = Math.min(hits.size(), (Math.max(1, Integer.parseInt("0" + c.q("pindex"))) - 1) * PAGE);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("Total", hits.size());
            page.put("List", hits.subList(from, Math.min(hits.size(), from + PAGE)));
            return page;
        });
        web("SaveMaterialCollect", c -> {
            Item it = c.body(Item.class);
            if (it == null || it.materialno == null || it.materialno.trim().isEmpty()) throw new Fail("物料编码不能为空");
            List<Map<String, String>> found = rows(MAT, row("materialno", it.materialno.trim(),
                    "factorycode", it.factorycode, "stocksite", it.stocksite));
            // A record naming no storage location (the label collect) is the material's: it adds a row
            // when there is none and sets no min and max, which belong to a location.
            boolean site = it.stocksite != null && !it.stocksite.isEmpty();
            if (found.isEmpty() && site) throw new Fail("物料" + it.materialno + "不在库位" + it.stocksite);
            if (it.minval < 0 || it.maxval < it.minval) throw new Fail("最小量不能小于0, 最大量不能小于最小量");
            if (found.isEmpty()) found.add(record(MAT, row("materialno", it.materialno.trim(), "materialname",
                    it.materialname, "factorycode", "", "stocksite", "", "firstcollectdate", "2000-01-01 00:00:00")));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (Map<String, String> r : found) {
                if (r.get("firstcollectdate").startsWith("2000")) {
                    r.put("firstcollectdate", now);
                    r.put("firstcollectperson", c.user.RealName);
                }
                r.put("renewcollectdate", now);
                r.put("renewcollectperson", c.user.RealName);
                if (!site) continue;
                r.put("minval", String.valueOf(it.minval));
                r.put("maxval", String.valueOf(it.maxval));
            }
            return it.materialno;
        });
        web("PostZipFile", ErpCollect::postZipFile);
    }

    /** Stores the zip of a multipart upload (the part is named after the item code). */
    static Object postZipFile(Call c) throws Exception {
        String code = c.q("itemcode");
        if (!code.matches("[\\w-]+")) throw new Fail("物料编码无效");
        String body = new String(c.raw, StandardCharsets.ISO_8859_1); // one char per byte
        int eol = body.indexOf("\r\n"), head = body.indexOf("\r\n\r\n");
        if (!body.startsWith("--") || eol < 0 || head < 0) throw new Fail("没有上传文件");
        String boundary = body.substring(0, eol), header = body.substring(eol, head);
        int end = body.indexOf("\r\n" + boundary, head);
        if (!header.contains("name=\"" + code + "\"") || end < 0) throw new Fail("没有物料" + code + "的文件");
        String name = header.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        byte[] zip = body.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        if (zip.length < 4 || zip[0] != 'P' || zip[1] != 'K') throw new Fail("文件不是zip压缩包");
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-uploads/" + code);
        dir.mkdirs();
        File file = new File(dir, new File(name).getName());
        Files.write(file.toPath(), zip);
        for (Map<String, String> r : rows(MAT, row("materialno", code))) r.put("materialpicsrc", file.getName());
        record("COLLECT_UPLOADS", row("itemcode", code, "file", file.getPath(), "size", String.valueOf(zip.length)));
        return file.getName();
    }
}
