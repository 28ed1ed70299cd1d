/*
 * Builds a JSON record of one SDK request and its response, signs it with the key given to init,
 * appends it to a daily log file and posts it to the full-report URL. reportFull uses the stored
 * reportFlag to decide whether to send: -1 disables sending, 0 sends on every call, and any other
 * value is a minimum gap in seconds measured from the stored reportTimestart. Sending runs on the
 * executor passed to init, while log writes run one at a time on a private single-thread executor.
 * Both executors and the keys come from init, so init must be called before reportFull.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.chuanglan.shanyan_sdk.SdkConfig;
import com.chuanglan.shanyan_sdk.net.HttpRequest;
import com.chuanglan.shanyan_sdk.net.ParamsBuilder;
import com.chuanglan.shanyan_sdk.net.ResponseCallback;
import com.chuanglan.shanyan_sdk.utils.AbObtainUtil;
import com.chuanglan.shanyan_sdk.utils.AbUniqueCodeUtil;
import com.chuanglan.shanyan_sdk.utils.AppSharePreferenceMgr;
import com.chuanglan.shanyan_sdk.utils.AppStringUtils;
import com.chuanglan.shanyan_sdk.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FullReporter {

    private Context context;
    private ExecutorService executor;
    private static volatile FullReporter instance = null;

    public static FullReporter getInstance() {
        if (instance == null) {
            // The lock taken here is ConfigLoader.class, so creating the instance is serialized
            // with any other code that locks on that class.
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new FullReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first init call.
     */
    private ExecutorService singleExecutor;
    /**
     * Used only inside writeLog's task, which runs on the single log thread, so calls to format
     * never overlap.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");

    private void writeLog(final String text, final String postfix) {

        singleExecutor.execute(new Runnable() {
            public void run() {

                try {

                    // One file per calendar day in the default time zone, named
                    // crash_yyyy_MM_dd.log; every write on that day appends to it.
                    String fileName = "crash_" + dateFormat.format(new Date()) + ".log";
                    // When external storage is not mounted, nothing is written for this record.
                    if (isSdCardMounted()) {
                        String dirName = getLogDirectory();
                        File dir = new File(dirName);
                        if (!dir.exists()) {
                            // The result of mkdirs is not checked; if it fails, the exception from
                            // listFiles or the stream below is caught by the outer catch.
                            dir.mkdirs();
                        }
                        File[] files = dir.listFiles();
                        long filesLength = files.length;
                        int limit = 15;  //日志文件最多保留15份
                        // Pruning happens only above 15 files. With 17 files sorted oldest first,
                        // indexes 0 to 2 satisfy i <= 17 - 15 and are deleted, leaving 14 before
                        // today's write.
                        if (filesLength > limit) {
                            Arrays.sort(files, new LogFileComparator());
                            for (int i = 0; i < files.length; i++) {
                                if (i <= filesLength - limit) {
                                    files[i].delete();
                                }
                            }

                        }
                        // Low space is only logged, and the write still goes ahead. Space is
                        // measured on external storage in whole MB, so 4.9 MB reads as 4 and is
                        // logged.
                        long freeSpace = getAvailableSpaceMb();
                        if (freeSpace < 5) {
                            L.e("SY_SDK", "SD卡空间不足");
                        }
                        // Append mode adds to an existing day file, and try-with-resources closes
                        // the stream even when the write throws.
                        try (FileOutputStream fos = new FileOutputStream(dirName + fileName, true)) {
                            // Each line is the prefix, a timestamp followed by a space when called
                            // from reportFull, then the JSON text. getBytes uses the platform
                            // default charset.
                            fos.write((postfix + text + "\n").getBytes());
                            fos.flush();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("FullReportTool", "异常:" + e);
                }

            }
        }
        );

    }

    /**
     * Returns whether SD Card is mounted.
     *
     * @return boolean
     */
    private boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED matches, so a read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * Raw Comparator that orders files oldest first by last-modified time; writeLog uses it to
     * choose which logs to delete.
     */
    static class LogFileComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareByLastModified((File) o1, (File) o2);
        }

        public int compareByLastModified(File file1, File file2) {
            // The difference is reduced to its sign rather than cast to int, which would overflow
            // for gaps longer than about 24.8 days in milliseconds.
            long mLong = file1.lastModified() - file2.lastModified();
            return mLong > 0 ? 1 : mLong == 0 ? 0 : -1;
        }
    }
    public String getLogDirectory() {

        // The path ends with a separator, so writeLog can append the file name directly.
        return context.getFilesDir() + File.separator + "Log" + File.separator;
    }
    /**
     * Set by init and read on the executor thread when signing and checking the request.
     */
    private String wsAppId;
    private String signKey;

    /**
     * The first call creates the single-thread executor for writeLog; later calls keep it.
     */
    public void init(Context context, String wsAppId, String signKey, ExecutorService executor) {
        this.context = context;
        this.wsAppId = wsAppId;
        this.signKey = signKey;
        this.executor = executor;
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public void reportFull(final String reqUrl, final String reqTime, final String resTime,
                           final String resCode, final String resDesc, final String status,
                           final String accessToken, final String processName) {

        // This catch covers only the preference reads and scheduling; the task runs later on the
        // executor, and its own failures never reach here.
        try {

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // All puts share one try, so a failure skips the remaining fields, but the
                    // partly filled object is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("osVersion", Build.VERSION.RELEASE);
                        jsonObject.put("device", "Android" + " " + Build.BRAND + " " + Build.MODEL);
                        // The same version literal is used as the request version below, so the
                        // two need to change together.
                        jsonObject.put("sdkVersion", "2.1.1");
                        jsonObject.put("sdkMode", "0");
                        jsonObject.put("processName", processName);
                        jsonObject.put("accessToken", accessToken);
                        jsonObject.put("netState", ConfigLoader.getInstance().getNetState());
                        jsonObject.put("reqUrl", reqUrl);
                        jsonObject.put("reqTime", reqTime);
                        jsonObject.put("resTime", resTime);
                        jsonObject.put("resCode", resCode);
                        jsonObject.put("resDesc", resDesc);
                        jsonObject.put("status", status);
                        jsonObject.put("OperatorSection", ConfigLoader.getInstance().getOperatorSection());
                        jsonObject.put("deviceID", ConfigLoader.getInstance().getDeviceId());
                        // Both helpers return "-1" when the package info cannot be read.
                        jsonObject.put("packageName", AppUtil.getPackageName(context));
                        jsonObject.put("packageSign", AppUtil.getPackageSignature(context));
                        // The key includes a trailing space and is sent exactly as "appPlatform ".
                        jsonObject.put("appPlatform ", "2");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String version = "2.1.1";
                    String randoms = AbUniqueCodeUtil.getUUID();
                    String timestamp = AbUniqueCodeUtil.getNetworkTime();
                    // content is serialized once and used for signing, for the request parameters
                    // and for the log line, so all three carry identical text.
                    String content = jsonObject.toString();

                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("action", "flash_fullData_report");
                    signMap.put("version", version);
                    signMap.put("wsAppId", wsAppId);
                    signMap.put("randoms", randoms);
                    signMap.put("timestamp", timestamp);
                    signMap.put("content", content);
                    // The signed keys are exactly the keys fullDataReportParams sends, minus sign.
                    final String sign = AbObtainUtil.getSign(signMap, signKey);

                    L.e("fullReport", "request: " + randoms);
                    // Nothing is logged or sent when init left wsAppId or signKey empty, or when
                    // the random string or timestamp is empty.
                    if (!AppStringUtils.isEmpty(wsAppId)
                            && !AppStringUtils.isEmpty(signKey)
                            && !AppStringUtils.isEmpty(randoms)
                            && !AppStringUtils.isEmpty(timestamp)) {

                        Map<String, String> params = ParamsBuilder.getInstance()
                                .fullDataReportParams(version, wsAppId, randoms,
                                        timestamp, content, sign);
                        // The log line is written before the request starts, so it is kept whether
                        // or not the send succeeds.
                        writeLog(content, timestamp + " ");
                        HttpRequest request = new HttpRequest(SdkConfig.FULL_REPORT_URL);
                        request.request(params, new ResponseCallback() {
                            @Override
                            public void onFailure(String json) {

                                L.e("fullReport", "onFailure");
                            }

                            @Override
                            public void onSuccess(String json) {
                                L.e("fullReport", "onSuccess");
                            }
                        });
                    }

                }
            };


                // The stored value must be a Long; any other type throws ClassCastException, which
                // the outer catch swallows. When the key is unset, the default 1 means at most one
                // send per second.
                Long reportFlag = (Long) AppSharePreferenceMgr.get(context, "reportFlag", 1L);
                // -1 disables reporting: no task is scheduled and reportTimestart is not touched.
                if (reportFlag != -1) {
                // 0 sends on every call and never reads or writes reportTimestart.
                if (reportFlag == 0) {
                    executor.execute(task);
                } else {
                    Long reportTimestart = (Long) AppSharePreferenceMgr.get(context, "reportTimestart", 1L);
                    // The default value 1 also marks "never sent": the first call stores the
                    // current time and sends at once.
                    if (reportTimestart == 1) {
                        AppSharePreferenceMgr.put(context, "reportTimestart", System.currentTimeMillis());
                        executor.execute(task);
                    } else {

                        L.e("fullReport","时间间隔---->"+(System.currentTimeMillis()-reportTimestart)/1000);
                        // Integer division truncates, so 59999 ms counts as 59 s. With reportFlag
                        // 60, a gap of 90000 ms gives 90 >= 60 and sends, while a gap of 30000 ms
                        // is skipped.
                        if ((System.currentTimeMillis() - reportTimestart) / 1000 >= reportFlag) {
                            // The start time is reset only when a send is scheduled, so the gap is
                            // measured from the last send, not from the last call.
                            AppSharePreferenceMgr.put(context, "reportTimestart", System.currentTimeMillis());
                            executor.execute(task);
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Return SDCard available space with MB format.
     *
     * @return long
     */
    public long getAvailableSpaceMb() {

        // The int-returning StatFs getters are widened to long before multiplying, so the product
        // does not overflow.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Integer division rounds down to whole MB: 262144 free blocks of 4096 bytes give
        // 1073741824 bytes, returned as 1024.
        return availableBlocks * blockSize / 1024 / 1024;
    }


    /**
     * Returns SD Card total space with MB format.
     *
     * @return long
     */
    public long getTotalSpaceMb() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        // Same arithmetic as getAvailableSpaceMb, but over all blocks, whether free or in use.
        return totalBlocks * blockSize / 1024 / 1024;
    }
}
