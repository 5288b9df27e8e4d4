// Stand-in for the Pgyer update SDK (com.pgyersdk.update.UpdateManagerListener), written from this app's calls.
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

public interface UpdateManagerListener {

    void onNoUpdateAvailable();

    void onUpdateAvailable(AppBean appBean);

    void checkUpdateFailed(Exception e);
}
