/*
 * Downloads a zip into a temporary file beside localPath, extracts it into a temporary folder,
 * then renames that folder to localPath. It reports success or an HSError to one listener. Errors
 * found inside start are posted through a Handler, while download results are reported directly
 * from the task's callbacks. cancel stops the task and drops the listener.
 */
package com.ralraria.ad.theme;

import android.os.Handler;

import com.tormerio.commons.connection.DownloadTask;
import com.tormerio.commons.utils.HSError;
import com.tormerio.commons.utils.HSLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Fetches remoteUrl with a DownloadTask and leaves the unzipped result as a folder at
 * localPath. Error codes: 1 download unsuccessful, 2 unzip or rename failed, 3 zip file could not
 * be cleared or created, 4 localPath already exists.
 */
public class RemoteUIDownloader {

    /**
     * Set once start gets past the existing-path check. While it is non-null, start returns at
     * once, so one downloader runs at most one download.
     */
    private DownloadTask task;

    private String remoteUrl;
    private String localPath;

    private Listener listener;

    private String logTag = "RemoteUI";

    public RemoteUIDownloader(String remoteUrl, String localPath) {
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    /**
     * Deletes outputFolder first and then requires mkdir to succeed, so the parent folder must
     * already exist. Returns false on an escaping entry, a directory that cannot be made, or any
     * IOException, and leaves partial files for the caller to remove.
     */
    private boolean unzip(File zipFile, File outputFolder) {
        FileUtils.deleteQuietly(outputFolder);
        if (!outputFolder.mkdir()) {
            HSLogger.log("", String.format("mkdir %s for unzip fail", outputFolder.getPath()));
            return false;
        }

        ZipInputStream zis;
        try {
            zis = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipFile)));
        } catch (FileNotFoundException e) {
            if (HSLogger.isDebugging())
                HSLogger.log(e.toString());
            return false;
        }

        try {
            ZipEntry ze;
            byte[] buffer = new byte[8 * 1024];
            while ((ze = zis.getNextEntry()) != null) {
                File newFile = new File(outputFolder, ze.getName());
                // reject entries that would be extracted outside the output folder
                if (!newFile.getCanonicalPath().startsWith(outputFolder.getCanonicalPath() + File.separator)) {
                    HSLogger.log(logTag, String.format("invalid zip entry %s", ze.getName()));
                    return false;
                }
                // Uses mkdir, not mkdirs: a directory entry needs its parent created earlier and
                // fails if the directory already exists. A file entry whose folder was never made
                // fails when its stream opens, which lands in the IOException branch.
                if (ze.isDirectory()) {
                    if (!newFile.mkdir()) {
                        HSLogger.log(logTag, String.format("mkdir %s for unzipped dir fail", newFile.getPath()));
                        return false;
                    }
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this loop copies exactly one file.
                    while ((len = (zis.read(buffer))) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;

        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams it wraps, on
            // every return path.
            try {
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyError(int errorCode, Listener listener) {
        if (listener != null) {
            listener.onError(this, new HSError(errorCode, "HSRemoteUIDownloader"));
        }
    }

    private void postError(final int errorCode, final Listener listener) {
        if (listener != null) {
            // new Handler() binds to the calling thread's Looper, so start must run on a thread
            // that has one. The error then reaches the listener after start has returned.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyError(errorCode, listener);
                }
            });
        }
    }

    private void notifySuccess(String localPath, Listener listener) {
        if (listener != null) {
            listener.onSuccess(this, localPath);
        }
    }

    /**
     * 下载远程皮肤
     * 先下载到xxx.tmp.zip, 解压到xxx.tmp, 然后改名为xxx
     */
    public void start() {
        if (task!=null) {
            return;
        }

        HSLogger.log(logTag, String.format("start download RemoteUI(%s) to localPath(%s)", remoteUrl, localPath));
        final File localFile = new File(localPath);
        // An existing file or folder at localPath both count, giving error 4 without touching it.
        if (localFile.exists()) {
            HSLogger.log(logTag, "Download path is already exists");
            postError(4, listener);
            return;
        }

        final File tmpFile = new File(localPath + ".tmp");


        task = new DownloadTask(remoteUrl);
        final File zipFile = new File(localPath + ".tmp.zip");

        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                HSLogger.log(logTag, String.format("Remove exiting downloadZipFile(%s) fail", zipFile.getPath()));
                postError(3, listener);
                return;
            }
        }

        // create the zip file.
        boolean isFileCreateSuccess = false;
        try {
            // createNewFile returns false, or throws when the parent folder is missing; both cases
            // end in error 3.
            isFileCreateSuccess = zipFile.createNewFile();
        } catch (IOException e) {
            if (HSLogger.isDebugging()) {
                HSLogger.log(logTag, e.toString());
            }
        }
        if (!isFileCreateSuccess) {
            HSLogger.log(logTag, String.format("Create downloadZipFile(%s) fail", zipFile.getPath()));
            postError(3, listener);
            return;
        }

        task.setOutputFile(zipFile);
        task.setListener(new DownloadTask.Listener() {
            @Override
            public void onComplete(DownloadTask task) {
                if (task.isSuccessful()) {
                    // The rename runs only if unzip succeeded. Either failure deletes the
                    // temporary folder and reports error 2.
                    if (!unzip(zipFile, tmpFile) || !tmpFile.renameTo(localFile)) {
                        FileUtils.deleteQuietly(tmpFile);
                        notifyError(2, listener);
                    } else {
                        notifySuccess(localPath, listener);
                    }

                } else {
                    HSLogger.log(logTag, String.format("Download remoteUI(%s) fail", remoteUrl));
                    notifyError(1, listener);
                }
                // The zip is deleted after the listener has been told, in every branch.
                zipFile.delete();
            }

            @Override
            public void onError(DownloadTask task, HSError error) {
                // The DownloadTask's own HSError is passed on unchanged rather than turned into
                // code 1.
                if (listener != null) {
                    listener.onError(RemoteUIDownloader.this, error);
                }
                zipFile.delete();
            }
        });

        task.start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks read the listener field when they fire, so results arriving later are dropped.
     * An error already posted by postError holds its own listener reference and is still
     * delivered.
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
        listener = null;
    }

    public static interface Listener {
        public void onSuccess(RemoteUIDownloader downloader, String localPath);
        public void onError(RemoteUIDownloader downloader, HSError error);
    }
}
