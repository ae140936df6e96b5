/*
 * Gift pack entity that fastjson fills from JSON keys named in JSONField annotations. It extends
 * BaseEntity, defines four decoded type constants, and uses isDefaultType to decide whether a pack
 * has the default type.
 */
package app.upload.gift;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import app.core.common.StringDecoder;
import app.main.core.upload.BaseEntity;

public class GiftPackInfo extends BaseEntity {

    public static final String DEFAULT_TYPE = StringDecoder.decode(new byte[]{42}, new byte[]{});
    public static final String TYPE_ALT = StringDecoder.decode(new byte[]{-91}, new byte[]{-105, -75});
    public static final String TYPE_THIRD = StringDecoder.decode(new byte[]{46}, new byte[]{29, 62});
    public static final String TYPE_FOURTH = StringDecoder.decode(new byte[]{76}, new byte[]{});
    @JSONField(name = "id")
    public String id;


    /**
     * The JSON key "giftpackType" differs in case from the field name; the annotation binds the
     * two.
     */
    @JSONField(name = "giftpackType")
    public String giftPackType;


    @JSONField(name = "giftPackName")
    public String giftPackName;

    @JSONField(name = "giftPackNote")
    public String giftPackNote;


    @JSONField(name = "giftPackDescription")
    public String giftPackDescription;


    @JSONField(name = "descriptionRichText")
    public String descriptionRichText;

    @JSONField(name = "categoryJoinStr")
    public String categoryJoinStr;

    @JSONField(name = "giftPackCardCode")
    public String giftPackCardCode;

    @JSONField(name = "staticPics")
    public ArrayList<ImageInfo> staticPics;
    /**
     * Primitive long, so it stays 0 when the key is missing from the JSON.
     */
    @JSONField(name = "updateTimeMillis")
    public long updateTimeMillis;

    /**
     * A null or empty type also counts as default, and the comparison ignores case. For example,
     * giftPackType null gives true, and the DEFAULT_TYPE text in any letter case also gives true.
     */
    public boolean isDefaultType() {
        return TextUtils.isEmpty(giftPackType) || DEFAULT_TYPE.equalsIgnoreCase(giftPackType);
    }
}
