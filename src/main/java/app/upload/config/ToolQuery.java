/*
 * Fastjson maps each public field to the key in its JSONField annotation, so recordId serializes
 * as id and apiHostType as xApiHost.
 */
package app.upload.config;

import com.alibaba.fastjson.annotation.JSONField;

import app.core.common.StringDecoder;

/**
 * 工具查询请求参数
 */
public class ToolQuery {
    @JSONField(name = "categoryId")
    public String categoryId;

    @JSONField(name = "searchValue")
    public String searchValue;

    @JSONField(name = "id")
    public String recordId;

    @JSONField(name = "toolId")
    public String toolId;

    @JSONField(name = "apiKey")
    public String apiKey = StringDecoder.decode(new byte[]{},
            new byte[]{});

    @JSONField(name = "xApiHost")
    public int apiHostType = 1;

    @JSONField(name = "modulePath")
    public String modulePath;

    @JSONField(name = "page")
    public String pageIndex = "";

    @JSONField(name = "page_size")
    public String pageSize = "";
}
