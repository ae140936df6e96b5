/*
 * Uploads a list of local files one at a time to cloud storage and reports start, file count, byte
 * progress, errors and completion to an UploadListener. start() handles the trivial cases, sums
 * the file sizes, fetches a token, key prefix and domain, and then uploadIndex walks the list.
 * Each file's completion callback starts the next index, so files upload strictly in sequence and
 * one error stops the chain. Paths with either of two marker prefixes are never uploaded and map
 * to themselves. Results build up in uploadedKeys and remoteUrls, keyed by local path, and
 * getResultKeys turns them back into an ordered list.
 */
package app.storage.files;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.common.StringDecoder;
import app.upload.model.UploadTokenInfo;
import app.framework.core.data.api.base.ApiResponse;
import app.api.request.CallbackDispatcher;
import app.core.common.api.config.upload.TokenStore;
import app.crypto.DigestUtils;

import org.json.JSONObject;

/**
 * T is the type handed to the listener's onSuccess through notifySuccess.
 */
public class FileUploader<T> {
    private static final String EMPTY_STRING = "";
    /**
     * These three fields are filled by fetchToken's success callback before the first file is
     * uploaded.
     */
    public String uploadToken;
    public String keyPrefix;
    public String remotePrefix;
    public UploadListener<T> listener;
    public Context context;
    /**
     * 保存每个url对应的服务端的key
     */
    public HashMap<String, String> uploadedKeys;
    /**
     * Holds the storage key of the most recent successful upload.
     */
    public String uploadedKey;
    /**
     * 当前的文件列表
     */
    public List<String> filePaths;
    /**
     * 每个文件对应的上传后的存储空间地址
     */
    public HashMap<String, String> remoteUrls;
    /**
     * When true, start completes at once and getResultKeys returns filePaths unchanged.
     */
    public boolean directMode;
    /**
     * Polled by the SDK's cancellation signal during an upload; start resets it.
     */
    private boolean cancelled = false;

    /**
     * totalSize is the byte sum of uploadable files. uploadedSize is the last reported byte
     * position, which becomes the base for the next file.
     */
    private long totalSize;
    private long uploadedSize;
    /**
     * Percent (0 to 100) of the current file, shared by the SDK progress handler and the timer.
     */
    private int currentProgress = 0;

    private CountDownTimer timeoutTimer;
    public FileUploader() {
        uploadedKeys = new HashMap<>();
        remoteUrls = new HashMap<>();
    }

    /**
     * 计算总共需要上传的文件大小
     */
    private void computeTotalSize() {
        // Reset so that calling start again does not add to a previous total.
        totalSize = 0;
        if (filePaths != null && !filePaths.isEmpty()) {
            for (String filePath : filePaths) {
                // 带指定前缀的路径不计入总大小
                if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    continue;
                }
                // File.length returns 0 for a missing file, so such a path adds nothing.
                totalSize += new File(filePath).length();
            }
        }
    }

    /**
     * 请求上传配置后开始上传
     */
    private void fetchToken() {
        TokenStore tokenStore = new TokenStore();
        // The request is asynchronous; uploading begins only from onSuccess, because uploadFile
        // builds keys and URLs from the values stored here.
        tokenStore.setCallback(new CallbackDispatcher<UploadTokenInfo>() {
            @Override
            public void onSuccess(ApiResponse<UploadTokenInfo> response) {
                uploadToken = response.data.uploadToken;
                keyPrefix = response.data.keyPrefix;
                remotePrefix = response.data.domain;
                uploadIndex(0);
            }

            @Override
            public void onError(ApiResponse<UploadTokenInfo> response) {
                notifyError(response.msg);
            }
        });
        tokenStore.start();
    }

    private void notifyCountChanged(final int currentCount) {
        if (listener != null) {
            int totalCount = filePaths != null ? filePaths.size() : 0;
            listener.onCountChanged(currentCount, totalCount);
        }
    }

    /**
     * Each call handles one index and the next call comes from a callback. For example, with 3
     * paths, indices 0, 1 and 2 upload and index 3 triggers completion.
     */
    private void uploadIndex(final int pos) {
        if (pos >= filePaths.size()) {
            notifyComplete();
            onAllDone();
        } else {
            uploadFile(filePaths.get(pos), pos);
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * 上传文件到七牛
     */
    private void uploadFile(final String filePath, final int pos) {
        // 带指定前缀的路径无需上传，直接作为结果
        if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Both maps point the path to itself. The count uses remoteUrls.size(), so a path
            // listed twice adds only one entry.
            uploadedKeys.put(filePath, filePath);
            remoteUrls.put(filePath, filePath);
            notifyCountChanged(remoteUrls.size());
            uploadIndex(pos + 1);
            return;
        }
        try {
            // startSize is the bytes already reported before this file. With a 1000-byte first
            // file done and a 2000-byte second file at 50%, progress is 1000 + 1000 = 2000 out of
            // totalSize.
            final long startSize = uploadedSize;
            final File file = new File(filePath);
            final long fileSize = file.length();
            // Reset per file so the timer and handler start this file from zero.
            currentProgress = 0;
            UploadOptions opt = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {
                            // The SDK gives percent as a fraction from 0 to 1, so 0.42 becomes 42.
                            int currentPercent = (int) (percent * 100);
                            // 当已经走到95及以上时，将定时器取消，百分比恢复为0
                            if (currentPercent >= 95) {
                                if (timeoutTimer != null) {
                                    timeoutTimer.cancel();
                                    timeoutTimer = null;
                                }
                                // Resetting to 0 makes the check below pass, so every callback at
                                // 95% or above is reported.
                                currentProgress = 0;
                            }
                            // 当百分比大于当前进度时进行更新
                            if (currentPercent > currentProgress) {
                                currentProgress = currentPercent;
                                // 上传进度
                                long uploadedFileProgress = startSize + (long) (fileSize * percent);
                                notifyProgress(filePath, uploadedFileProgress);
                            }
                        }
                    }, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return cancelled;
                }
            }
            );
            //开启断点续传
            String recordDirectory = FilePaths.getFilePath(context);
            FileRecorder fileRecorder = new FileRecorder(recordDirectory);

            final String fileMD5 = DigestUtils.getFileDigest(file);
            // The key is derived from the file's digest, so identical content gets the same key.
            // The generator below also names the resume record by the digest.
            String key = keyPrefix + fileMD5;
            //根据MD5来决定key值
            KeyGenerator keyGen = new KeyGenerator() {
                public String gen(String key, File file) {
                    return fileMD5;
                }
            };
            Configuration config = new Configuration.Builder()
                    .recorder(fileRecorder, keyGen)
                    .build();
            UploadManager uploadManager = new UploadManager(config);
            // put returns at once; the handler runs later. Specific status codes are checked
            // before the broader network and server checks, and isOK comes last but one.
            uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    if (info == null) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    if (ResponseInfo.ZeroSizeFile == info.statusCode) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (ResponseInfo.InvalidToken == info.statusCode) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (ResponseInfo.InvalidArgument == info.statusCode) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (ResponseInfo.InvalidFile == info.statusCode) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (ResponseInfo.Cancelled == info.statusCode) {
                        // A cancelled upload is reported as an error with an empty message.
                        notifyError("");
                    } else if (info.isNetworkBroken()) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (info.isServerError()) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (info.isNotQiniu()) {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (info.isOK()) {
                        uploadedKey = key;
                        uploadedKeys.put(filePath, key);
                        String remoteUrl;
                        // With prefix "p/" and key "k" the URL is "p/k"; with an empty prefix it
                        // is just "k".
                        if (!TextUtils.isEmpty(remotePrefix)) {
                            remoteUrl = remotePrefix + key;
                        } else {
                            remoteUrl = key;
                        }
                        remoteUrls.put(filePath, remoteUrl);
                        notifyCountChanged(remoteUrls.size());
                        // Only a successful upload moves on to the next index.
                        uploadIndex(pos + 1);
                    } else {
                        notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }, opt);
            // Stopping the earlier timer keeps only one timer driving currentProgress.
            if (timeoutTimer != null) {// 关闭之前的
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            //创建定时器
            timeoutTimer = new CountDownTimer(60000, 100) {
                @Override
                public void onTick(long l) {
                    currentProgress += 1;
                    long uploadedFileProgress = startSize + (long) (fileSize * (currentProgress / 100d));
                    notifyProgress(filePath, uploadedFileProgress);
                    if (currentProgress >= 95) {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                    }
                }

                @Override
                public void onFinish() {


                }
            };
            //开始
            timeoutTimer.start();
        } catch (Exception e) {
            // Any failure here, such as in computing the digest, is reported with an empty message
            // and ends the sequence.
            e.printStackTrace();
            notifyError("");
        }
    }

    private void notifyProgress(String filePath, long progress) {
        if (listener != null) {
            // When a listener is set, the reported position is also stored as uploadedSize, the
            // base for the next file.
            uploadedSize = progress;
            listener.onProgress(totalSize, progress);
        }
    }

    /**
     * 通知上传动作正常开始
     */
    public void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 通知错误（网络，服务端等错误）
     */
    public void notifyError(final String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * 成功
     */
    public void notifySuccess(T info) {
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setListener(UploadListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 获取结果
     */
    public List<String> getResultKeys() {
        // Returns null when no list was set; in direct mode it returns the same list instance.
        if (filePaths == null) {
            return null;
        } else if (directMode) {
            return filePaths;
        }
        // Results follow the order of filePaths; paths with no entry, because they were not
        // uploaded or failed, are skipped.
        List<String> resultKeys = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            if (remoteUrls.containsKey(filePaths.get(i))) {
                String remoteUrl = remoteUrls.get(filePaths.get(i));
                // Marker-prefixed results are cut after a marker substring when it is present.
                // Other results lose the domain plus separator, leaving the stored key.
                if (remoteUrl.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || remoteUrl.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // 去掉标记位置之前的部分
                    int idx = remoteUrl.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (idx != -1) {
                        remoteUrl = remoteUrl.substring(idx + StringDecoder.decode(new byte[]{}, new byte[]{}).length());
                    }
                } else if (!TextUtils.isEmpty(remotePrefix)) {
                    String prefix = remotePrefix + StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (remoteUrl.startsWith(prefix)) {
                        remoteUrl = remoteUrl.substring(prefix.length());
                    }
                }
                resultKeys.add(remoteUrl);
            }
        }
        return resultKeys;
    }

    /**
     * 开启上传
     */
    public void start() {
        // Both are reset so a second run starts uncancelled and from zero bytes.
        cancelled = false;
        uploadedSize = 0;
        if (directMode) {
            notifyComplete();
            onAllDone();
            return;
        }
        if (filePaths == null || filePaths.isEmpty()) {
            notifyComplete();
            onAllDone();
            return;
        }
        computeTotalSize();
        // If every path has a marker prefix, nothing is uploaded and each path maps to itself.
        if (!needsUpload()) {
            if (filePaths != null && !filePaths.isEmpty()) {
                for (String filePath : filePaths) {
                    remoteUrls.put(filePath, filePath);
                    uploadedKeys.put(filePath, filePath);
                }
            }
            notifyComplete();
            onAllDone();
        } else {
            // onStart fires only when at least one real upload will happen.
            notifyStart();
            fetchToken();
        }
    }

    /**
     * 当前是否需要上传动作
     */
    public boolean shouldUpload() {
        return true;
    }

    /**
     * 当所有动作结束的时候
     */
    public void onAllDone() {

    }

    /**
     * 取消继续上传
     */
    public void cancel() {
        // Only sets the flag. The SDK polls it, and the resulting Cancelled status ends in
        // notifyError with an empty message.
        cancelled = true;
    }

    /**
     * 上传的列表中是否包含真实需要上传的文件
     */
    private boolean needsUpload() {
        // Returns true at the first path that lacks both marker prefixes; an empty or null list
        // gives false.
        if (filePaths != null && !filePaths.isEmpty()) {
            for (String filePath : filePaths) {
                if (!filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        && !filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return true;
                }
            }
        }
        return false;
    }
}
