/*
 * Runs purchase-related requests away from the calling thread. Each public method wraps one static
 * BuyParser call in a Runnable and hands it to the executor inherited from BaseStrategyHandler.
 * Inside that task the order is always onTaskStart, then the blocking parser call, then
 * onTaskFinish with a non-empty map or onTaskError otherwise. Callers share one instance through
 * getInstance, and every method returns before its work runs, so results reach them only through
 * the callback.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.BuyParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

public class BuyEngine extends BaseStrategyHandler {
    /**
     * Holds the shared instance. It stays null until the first getInstance call and is reused by
     * every later call.
     */
    private static BuyEngine mBuyEngine;
    public static BuyEngine getInstance(){
        if(mBuyEngine == null){
            mBuyEngine = new BuyEngine();
        }
        return mBuyEngine;
    }
    /**
     * Asks BuyParser.getId for an id map. The seven strings are forwarded unchanged and in the
     * same order, so swapping two parameters here would send values to the wrong parser arguments
     * without any compile error.
     */
    public void getBuyId(final String appid, final String v , final String uuid , final String type , final String money,
                           final String time,final String paytype, final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null callback is accepted: the parser request still runs, but its result is
                // dropped.
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = BuyParser.getId(appid,v, uuid,type,money,time,paytype );
                if(callback!=null){
                    // An empty map is treated the same as null. For example, if the parser returns
                    // {}, the callback gets onTaskError rather than onTaskFinish with no entries.
                    if(hashMap != null && !hashMap.isEmpty()){
                        callback.onTaskFinish(hashMap);
                    }else{
                        callback.onTaskError();
                    }
                }

            }
        });
    }
    /**
     * The result map here has Object values, unlike the String maps of the other methods in this
     * class, so callers must cast each entry they read.
     */
    public void getBuyType(final String appid, final String v , final String uuid  , final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = BuyParser.getType(appid,v, uuid );
                if(callback!=null){
                    if(hashMap != null && !hashMap.isEmpty()){
                        callback.onTaskFinish(hashMap);
                    }else{
                        callback.onTaskError();
                    }
                }
            }
        });
    }
    /**
     * Forwards id, cardno, cardpass and cardcode to BuyParser.getOufei as given. Nothing here
     * checks or alters them before the call.
     */
    public void postOuFei(final String appid, final String v , final String uuid , final String id, final String cardno,
                           final String cardpass , final String cardcode  ,  final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = BuyParser.getOufei(appid,v, uuid,id,cardno,cardpass,cardcode );
                if(callback!=null){
                    if(hashMap != null && !hashMap.isEmpty()){
                        callback.onTaskFinish(hashMap);
                    }else{
                        callback.onTaskError();
                    }
                }
            }
        });
    }
    /**
     * Builds a request from oid, oname and money and passes it to BuyParser.getTnInfo. It reports
     * back with the same success and failure rule as the other methods.
     */
    public void getTn(final String appid, final String v , final String uuid , final String oid, final String oname,
                           final String money  , final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = BuyParser.getTnInfo(appid,v, uuid,oid,oname,money );
                if(callback!=null){
                    if(hashMap != null && !hashMap.isEmpty()){
                        callback.onTaskFinish(hashMap);
                    }else{
                        callback.onTaskError();
                    }
                }
            }
        });
    }
}
