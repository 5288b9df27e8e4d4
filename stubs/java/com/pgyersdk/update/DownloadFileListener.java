// Stand-in for the Pgyer update SDK (com.pgyersdk.update.DownloadFileListener), written from this app's calls;
// PgyUpdateManager.downLoadApk reports to it on the main thread.
package com.pgyersdk.update;

import java.io.File;

public interface DownloadFileListener {

    void downloadFailed();

    void downloadSuccessful(File file);

    /** integers[0] = percent downloaded (0..100). */
    void onProgressUpdate(Integer... integers);
}
