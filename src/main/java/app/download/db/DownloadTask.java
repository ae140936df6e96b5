/*
 * Downloads one file described by a VSDownloadFileBean over HTTP and resumes from the bytes
 * already on disk, reporting each stage to an optional DownloadListener. download() checks the
 * local file against the expected total, checks free storage, opens the connection and appends the
 * body in 16 KB chunks while the volatile state flag stays running. pause() and cancel() only
 * change that flag, so the copy loop stops at its next check. After a failed transfer on mobile
 * data, retryIfAllowed() calls download() again at most every 10 seconds inside a one-minute
 * window measured from the first retry.
 */
package app.download.db;

import android.content.Context;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.common.StringDecoder;
import app.crypto.NetworkHelper;
import app.crypto.StorageSizes;

public class DownloadTask extends BaseDownloadTask implements DownloadListener {
    /**
     * Minimum spacing between retry attempts, in milliseconds.
     */
    private static final int WAIT_MILLIS = 10 * 1000;
    /**
     * Retry window measured from startTime; no new attempt begins after its last WAIT_MILLIS.
     */
    private static final int RETRY_WINDOW_MILLIS = 60 * 1000;
    private static final String TAG = DownloadTask.class.getSimpleName();
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_CANCELED = 3;
    private static final int STATE_FAILED = 4;
    public VSDownloadFileBean fileBean;
    /**
     * Volatile so that a pause() or cancel() from another thread is seen by the copy loop in
     * download().
     */
    public volatile int state;
    public Context context;
    public DownloadListener listener;
    /**
     * Zero means no retry has run yet; set by the first call to retryIfAllowed() and never reset,
     * so the window spans every later retry of this task.
     */
    private long startTime;
    private long lastAttemptTime;

    public DownloadTask(Context context, VSDownloadFileBean fileBean, DownloadListener listener) {
        this.context = context;
        this.fileBean = fileBean;
        this.listener = listener;
        this.startTime = 0;
        this.state = STATE_RUNNING;
        // The listener hears onReady during construction, while state is already running.
        onReady(fileBean);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * 如果处于移动网络上，在时间窗口内按节流策略重试下载。
     */
    private boolean retryIfAllowed() throws Exception {
        boolean onCellular = NetworkHelper.getInstance().isMobileDataConnected();
        if (!onCellular) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = now;
            lastAttemptTime = now;
            return download();
        }
        long elapsed = now - startTime;
        if (elapsed > RETRY_WINDOW_MILLIS - WAIT_MILLIS) {
            return false;
        }
        long waitMs = now - lastAttemptTime;
        if (waitMs < WAIT_MILLIS) {
            Thread.sleep(WAIT_MILLIS - waitMs);
        }
        lastAttemptTime = System.currentTimeMillis();
        return download();
    }

    private boolean isRunning() {
        return STATE_RUNNING == state;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    @Override
    public void onPause(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onPause(fileBean);
        }
    }

    @Override
    public boolean download() throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile localFile = null;
        // A paused or canceled task neither connects nor reports anything.
        if (!isRunning()) {
            return false;
        }
        onStart(fileBean);

        try {
            // A local file longer than totalSize is deleted and downloaded anew; one of exactly
            // totalSize finishes without any network use. File.length() is 0 for a missing file,
            // so a totalSize of 0 also completes here.
            if (this.fileBean.totalSize < this.fileBean.file.length()) {
                this.fileBean.file.delete();
            } else if (this.fileBean.totalSize == this.fileBean.file.length()) {
                onComplete(fileBean);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File destinationPath = this.fileBean.file;
        try {
            long availLen = StorageSizes.getAvailableSize(context);
            // Only the bytes still missing need to fit in the free storage.
            long size = this.fileBean.totalSize - this.fileBean.file.length();
            if (availLen > size) {
                // Spaces in the URL are replaced before it is opened.
                URL url = new URL(fileBean.url.replaceAll(" ", StringDecoder.decode(new byte[] {}, new byte[] {})));
                conn = (HttpURLConnection) url.openConnection();

                // This setter is static, so it changes redirect handling for every
                // HttpURLConnection in the process.
                HttpURLConnection.setFollowRedirects(true);
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(12 * 1000);
                conn.setRequestMethod(StringDecoder.decode(new byte[] {}, new byte[] {}));
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        StringDecoder.decode(new byte[] {}, new byte[] {}));
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        StringDecoder.decode(new byte[] {}, new byte[] {}));
                // This header carries the file's own URL.
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}), this.fileBean.url);
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        StringDecoder.decode(new byte[] {}, new byte[] {}));
                // The value is built around the count of bytes already on disk, so the request
                // depends on how much of the file exists.
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        StringDecoder.decode(new byte[] {}, new byte[] {}) + this.fileBean.file.length()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}));
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        StringDecoder.decode(new byte[] {}, new byte[] {}));
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        StringDecoder.decode(new byte[] {}, new byte[] {}));
                is = conn.getInputStream();
                // onStart fires a second time once the response stream is open.
                onStart(fileBean);

                // 16 KB buffer
                byte[] buffer = new byte[0x4000];
                int len = 0;
                localFile = new RandomAccessFile(destinationPath, StringDecoder.decode(new byte[] {}, new byte[] {}));
                // A server that ignored the range sends the whole file: start it over
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // After truncation the seek below lands at offset 0, so the full body
                    // overwrites the old file.
                    localFile.setLength(0);
                }
                // Append after the bytes already on disk
                localFile.seek(this.fileBean.file.length());
                long lastFireMs = System.currentTimeMillis();
                // Checking the state again after the blocking read keeps a chunk from being
                // written once a pause or cancel has arrived.
                while (isRunning() && (len = is.read(buffer, 0, 0x4000)) != -1 && isRunning()) {
                    localFile.write(buffer, 0, len);
                    long nowMs = System.currentTimeMillis();
                    // Progress is reported at most once every 750 ms, except when the file has
                    // reached totalSize: writes at 0, 300 and 800 ms report only at 800 ms.
                    if (nowMs - lastFireMs < 750 &&
                            this.fileBean.file.length() < this.fileBean.totalSize) {
                        continue;
                    }
                    onUpdate(fileBean);
                    lastFireMs = nowMs;
                }
                // The state at loop exit picks the callback; a loop ended by end of stream while
                // still running counts as completion. All three paths return true.
                if (STATE_PAUSED == state) {
                    onPause(fileBean);
                } else if (STATE_CANCELED == state) {
                    onCancel(fileBean);
                } else if (STATE_RUNNING == state) {
                    new File(Environment.getExternalStorageDirectory(),
                            StringDecoder.decode(new byte[] {}, new byte[] {}));

                    // Streams are closed before onComplete so the file is fully written when
                    // listeners see it, and the nulls stop the finally block from closing them
                    // twice.
                    try {
                        localFile.close();
                        is.close();
                        conn.disconnect();
                        localFile = null;
                        conn = null;
                        is = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(200);
                    onComplete(fileBean);
                }
                return true;
            } else {
                // Too little free storage fails with no retry.
                onError(fileBean, StringDecoder.decode(new byte[] {}, new byte[] {}));
                return false;
            }
        } catch (Exception e) {
            // Any exception is only printed; control then falls through to the retry step below.
            e.printStackTrace();
        } finally {
            try {
                if (localFile != null) {
                    localFile.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Thread.sleep(200);
        // A retry is tried only while some network is connected; otherwise, or when the retry
        // gives up, the error is reported.
        if (NetworkHelper.getInstance().isConnected()) {
            if (retryIfAllowed()) {
                return true;
            }
        }
        onError(fileBean, StringDecoder.decode(new byte[] {}, new byte[] {}));
        // This path reports an error but still returns true.
        return true;
    }

    @Override
    public void onUpdate(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onUpdate(fileBean);
        }
    }

    public void cancel() {
        state = STATE_CANCELED;
    }

    public VSDownloadFileBean getFileBean() {
        return fileBean;
    }

    @Override
    public void onComplete(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onComplete(fileBean);
        }
    }

    @Override
    public void onCancel(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onCancel(fileBean);
        }
    }

    @Override
    public void onStart(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onStart(fileBean);
        }
    }

    @Override
    public void onError(VSDownloadFileBean fileBean, String error) {
        if (listener != null) {
            listener.onError(fileBean, error);
        }
    }

    @Override
    public void onReady(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onReady(fileBean);
        }
    }
}
