/*
 * Handles app-level requests through MainInfoParser on the executor inherited from
 * BaseStrategyHandler. getMainInfo and getUpdateInfo return typed beans instead of maps, and they
 * report onTaskFinish for a non-null bean and onTaskError for null. postInfo only sends data.
 * Callers share the one instance from getInstance.
 */
package com.quavinia.model.engine;

import com.quavinia.model.bean.MainInfoBean;
import com.quavinia.model.bean.UpdateInfo;
import com.quavinia.model.parser.MainInfoParser;
import com.quavinia.utils.BaseStrategyHandler;

public class MainInfoEngine extends BaseStrategyHandler {
    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static MainInfoEngine mainInfoEngine;
    public static MainInfoEngine getInstance(){
        if(mainInfoEngine == null){
            mainInfoEngine = new MainInfoEngine();
        }
        return mainInfoEngine;
    }
    public void getMainInfo(final String appid, final String v , final ICallBack<MainInfoBean> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                MainInfoBean bean = MainInfoParser.getInfo(appid  , v );
                if(callback!=null){
                    // A bean has no empty state, so null is the only case that counts as failure
                    // here.
                    if(bean != null){
                        callback.onTaskFinish(bean);
                    }else{
                        callback.onTaskError();
                    }
                }

            }
        });
    }
    /**
     * After onTaskStart the location data is sent, and the callback gets no finish or error
     * signal. Callers must not wait for either one.
     */
    public void postInfo(final String appid , final String v ,final String uuid , final String localdata,final  ICallBack callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                MainInfoParser.postLocationInfo(appid , v  ,uuid, localdata  );
            }
        });
    }
    public void getUpdateInfo(final String appid, final String v , final ICallBack<UpdateInfo> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                // Parses update details into an UpdateInfo. A null result leads to onTaskError,
                // and any non-null bean is passed to onTaskFinish as is.
                UpdateInfo bean = MainInfoParser.getupdateInfo(appid  , v );
                if(callback!=null){
                    if(bean != null){
                        callback.onTaskFinish(bean);
                    }else{
                        callback.onTaskError();
                    }
                }
            }
        });
    }
}
