package com.garneno.logistics.qsy.version;

import android.content.Context;

import com.garneno.logistics.qsy.ProgressDialogTask;
import com.garneno.logistics.qsy.data.ObjectResult;
import com.garneno.logistics.qsy.data.VersionVO;
import com.garneno.logistics.qsy.exceptions.UnAuthenticatedException;
import com.garneno.logistics.qsy.manager.VersionManager;

/**
 * 获取最新版本信息. A reply saying the session is no longer valid goes through
 * AuthenticateAsyncTask's silent re-login and is asked again.
 */
public class ObtainLatestVesionTask extends ProgressDialogTask<ObjectResult<VersionVO>> {

    public ObtainLatestVesionTask(Context context) {
        super(context);
    }

    public void start() {
        execute();
    }

    @Override
    protected ObjectResult<VersionVO> run() throws Exception {
        ObjectResult<VersionVO> result = VersionManager.getInstance().getLatestVersion();
        // This status is turned into UnAuthenticatedException so that the silent re-login and
        // retry described above run. A null result is returned as it is.
        if (result != null && result.getStatus() == 931002) {
            throw new UnAuthenticatedException();
        }
        return result;
    }
}
