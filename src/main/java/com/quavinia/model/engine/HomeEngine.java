/*
 * Serves the home screen's data requests asynchronously. Each public method queues a Runnable on
 * the executor inherited from BaseStrategyHandler. That task calls one static HomeParser method
 * and reports through the caller's callback in a fixed order: onTaskStart, then the blocking
 * parser call, then onTaskFinish for a non-null, non-empty map or onTaskError otherwise. Callers
 * reach the single shared instance through getInstance. Each call returns at once, and nothing in
 * this class orders separate calls relative to one another, so any ordering comes from the
 * inherited executor.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.HomeParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

public class HomeEngine extends BaseStrategyHandler{
    /**
     * Created on the first getInstance call and returned on every call after that.
     */
    private static HomeEngine homeEngine;
    public static HomeEngine getInstance(){
        if(homeEngine == null){
            homeEngine = new HomeEngine();
        }
        return homeEngine;
    }
    /**
     * Loads list data through HomeParser.getData, passing p through untouched. The map has Object
     * values, so callers cast what they read from it.
     */
    public void getListData(final String appid, final String v , final String uuid  , final String p, final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed: the parser request still runs, but nothing observes
                // its result.
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = HomeParser.getData(appid,v, uuid,p );
                if(callback!=null){
                    // Null and empty results both count as failure. For example, a parser result
                    // of {} leads to onTaskError, so onTaskFinish is only ever called with at
                    // least one entry.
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
     * Works like getListData but also forwards p_id and c_id, in that order, to
     * HomeParser.getDatas.
     */
    public void getListDatas(final String appid, final String v , final String uuid  , final String p, final String p_id ,final  String c_id,  final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = HomeParser.getDatas(appid,v, uuid,p,p_id,c_id );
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
     * Fetches the data for one id through HomeParser.getDetailData and returns an Object-valued
     * map.
     */
    public void getDetailData(final String appid, final String v , final String uuid  , final String id,  final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = HomeParser.getDetailData(appid,v, uuid,id  );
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
     * Sends id to HomeParser.getTalkResult. This method, happyInfo and unHappyInfo take the same
     * parameters and return String maps. They differ only in which parser method they call, so a
     * change to one usually needs the same change in the other two.
     */
    public void talkInfo(final String appid, final String v , final String uuid  , final String id,  final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = HomeParser.getTalkResult(appid,v, uuid,id  );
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
     * Same flow as talkInfo, but the request goes to HomeParser.getHappyResult.
     */
    public void happyInfo(final String appid, final String v , final String uuid  , final String id,  final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = HomeParser.getHappyResult(appid,v, uuid,id  );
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
     * Same flow as talkInfo, but the request goes to HomeParser.getUnHappyResult.
     */
    public void unHappyInfo(final String appid, final String v , final String uuid  , final String id ,  final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = HomeParser.getUnHappyResult(appid,v, uuid,id  );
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
     * Passes both id and type to HomeParser.unlike. The type value is forwarded exactly as
     * received.
     */
    public void commitUnlike(final String appid, final String v , final String uuid  , final String id,  final String type ,  final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = HomeParser.unlike(appid,v, uuid,id , type );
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
     * Fetches data for id through HomeParser.picDetail. Unlike the String-map methods above it,
     * this returns an Object-valued map.
     */
    public void getPicInfos(final String appid, final String v , final String uuid   , final String id,  final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = HomeParser.picDetail(appid,v, uuid , id );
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
