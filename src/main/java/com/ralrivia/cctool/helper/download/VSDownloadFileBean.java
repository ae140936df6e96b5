/*
 * Parcelable record for one download: its URL, target File, title, version, MD5, package name,
 * total size and a type code. A JSON string, jsonExtra, holds additional values. getJsonExtra
 * fills in a default when that string is empty, putExtra writes one key into it, and isJsonMatched
 * compares a key against JSON_MATCH_VALUE. writeToParcel and the Parcel constructor must keep
 * exactly the same field order. formatSize is a static helper that renders byte counts.
 */
package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import app.core.common.StringDecoder;

import org.json.JSONObject;

/**
 * 下载文档
 */
public class VSDownloadFileBean implements Parcelable {

    /**
     * Declared as float so that size / KB and size / MB do floating-point division instead of
     * truncating.
     */
    public static final float KB = 1024L; // byte 转换成 KB 的基数
    public static final float GB = 1024L * 1024L * 1024L; // byte 转换成 GB 的基数
    public static final float MB = 1024L * 1024L; // byte 转换成 MB 的基数

    public String url;
    public File file; // 文件
    public String title;
    public String version; // 版本号
    public String path;
    public String md5; // md5 校验
    public String packageName;

    public long totalSize;
    public int type;

    public String extraValue = "";

    public String jsonExtra;

    /**
     * Below 1024 the plain byte count is returned. Below 1 MiB the size is formatted in KB units,
     * and anything larger in MB units, so GB is never used here. For example, 1536 passes 1.5 to
     * the format, and 3145728 passes 3.0.
     */
    public static String formatSize(long size) {
        if (size < KB) {
            return String.valueOf(size);
        } else if (size < MB) {
            float kb = size / KB;
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), kb);
        } else {
            float mb = size / MB;
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), mb);
        }
    }

    public static final Creator<VSDownloadFileBean> CREATOR = new Creator<VSDownloadFileBean>() {
        @Override
        public VSDownloadFileBean createFromParcel(Parcel source) {
            return new VSDownloadFileBean(source);
        }

        @Override
        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };

    public static final String JSON_MATCH_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String JSON_EXTRA_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Parses the current extras, or the default from getJsonExtra, and compares one key with
     * JSON_MATCH_VALUE. Any parse failure is printed and the method returns false.
     */
    public boolean isJsonMatched() {
        try {
            JSONObject object = new JSONObject(getJsonExtra());
            return JSON_MATCH_VALUE.equals(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Needs file to be set; File.length() returns 0 for a file that does not exist.
     */
    public long getFileSize() {
        return file.length();
    }

    /**
     * A null or empty extra is ignored. The value replaces any previous one under the same key. If
     * parsing fails, jsonExtra is left unchanged.
     */
    public void putExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(getJsonExtra());
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extra);
                jsonExtra = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getJsonExtra() {
        // Stores the default back into the field, so later reads see it. writeToParcel reads the
        // field directly, though, so an extras string that was never read is written as null.
        if (TextUtils.isEmpty(jsonExtra)) jsonExtra = StringDecoder.decode(new byte[]{}, new byte[]{});

        return jsonExtra;
    }

    public VSDownloadFileBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.extraValue);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeString(this.version);
        dest.writeLong(this.totalSize);
        dest.writeString(this.packageName);
        dest.writeString(this.md5);
        dest.writeString(this.file.getAbsolutePath());
        dest.writeString(this.jsonExtra);
    }

    public VSDownloadFileBean(Parcel in) {
        this.extraValue = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.path = in.readString();
        this.title = in.readString();
        this.version = in.readString();
        this.totalSize = in.readLong();
        this.packageName = in.readString();
        this.md5 = in.readString();
        // Rebuilds the File from the absolute path written by writeToParcel.
        this.file = new File(in.readString());
        this.jsonExtra = in.readString();
    }
}
