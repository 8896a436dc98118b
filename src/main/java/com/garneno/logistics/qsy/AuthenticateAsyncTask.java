package com.garneno.logistics.qsy;

import com.garneno.logistics.qsy.exceptions.UnAuthenticatedException;
import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.task.SafeAsyncTask;
import com.garneno.logistics.qsy.utils.RedirectUtils;

/**
 * 带免登陆的异步任务
 *
 */
public abstract class AuthenticateAsyncTask<ResultT> extends SafeAsyncTask<ResultT> {

    /**
     * Runs the task once; on UnAuthenticatedException tries a single silent re-login and retries,
     * otherwise sends the user to the login screen. Any other failure is thrown to the caller.
     */
    @Override
    public final ResultT call() throws Exception {
            try {
                return run();
            } catch (UnAuthenticatedException ex) {
                try{
                    if(AccountManager.getInstance().autoLogin()){
                        // Second attempt is not guarded against another UnAuthenticatedException,
                        // so a failing retry falls to the catch below and redirects to login.
                        return run();
                    }else {
                        RedirectUtils.redirectToLogin();
                    }
                }catch (UnAuthenticatedException e){
                    RedirectUtils.redirectToLogin();
                }

            }
        // Reached only after a redirect to login, so callers must accept a null result.
        return null;
    }

    /**
     * 运行任务
     *
     * @return
     * @throws Exception
     */
    protected abstract ResultT run() throws Exception;
}
