/* Stand-in for the outside com.tt.android library (no registry serves it): what one POST sends. */
package com.tt.android.http;

import java.io.File;
import java.util.Map;

public class TTHttpRequest {
    /** ntype of a multipart upload of the files; any other ntype (3 = POST) posts the JSON body. */
    static final int FILE = 1;

    private int ntype;
    private String url;
    private String json;
    private Map<String, File> param_file;

    public static TTHttpRequest getInstance() {
        return new TTHttpRequest();
    }

    public static TTHttpRequest getInstance(int ntype) {
        TTHttpRequest request = new TTHttpRequest();
        request.setNtype(ntype);
        return request;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    int getNtype() {
        return ntype;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setJson(String json) {
        this.json = json;
    }

    String getJson() {
        return json;
    }

    /** The files to upload, each under its part name. */
    public void setParam_file(Map<String, File> param_file) {
        this.param_file = param_file;
    }

    Map<String, File> getParam_file() {
        return param_file;
    }
}
