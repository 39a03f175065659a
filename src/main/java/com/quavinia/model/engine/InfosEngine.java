/*
 * Runs requests through InfosParser away from the calling thread. Every public method queues a
 * Runnable on the executor inherited from BaseStrategyHandler. Inside it the callback receives
 * onTaskStart, then the blocking parser call runs, then onTaskFinish follows for a non-null,
 * non-empty map or onTaskError otherwise. Methods that read lists or message data return
 * Object-valued maps, while the posting and counting methods return String maps. Callers use the
 * one shared instance from getInstance and get results only through the callback.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.InfosParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

public class InfosEngine extends BaseStrategyHandler {
    /**
     * Stays null until getInstance first runs, and is then reused for every later call.
     */
    private static InfosEngine infosEngine;
    public static InfosEngine getInstance(){
        if(infosEngine == null){
            infosEngine = new InfosEngine();
        }
        return infosEngine;
    }
    /**
     * Posts tuid along with appid, v and uuid through InfosParser.postdata and reports the String
     * map that comes back.
     */
    public void postAbInfos(final String appid, final String v , final String uuid  , final String tuid, final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // With a null callback the request is still sent, but its outcome is discarded.
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = InfosParser.postdata(appid,v, uuid,tuid );
                if(callback!=null){
                    // Null and empty maps both lead to onTaskError. For example, a reply parsed to
                    // {} never reaches onTaskFinish.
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
     * Takes only appid, v and uuid and reads an Object-valued map from InfosParser.getdata.
     */
    public void getShowData(final String appid, final String v , final String uuid  , final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = InfosParser.getdata(appid,v, uuid );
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
     * Reads a String map from InfosParser.getCount. Any count inside it reaches the caller as
     * text, not as a number.
     */
    public void getUnReadCount(final String appid, final String v , final String uuid  , final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = InfosParser.getCount(appid,v, uuid );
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
     * Forwards type unchanged to InfosParser.getPraise. Each distinct type value produces a
     * separate request.
     */
    public void getPraiseInfo(final String appid, final String v , final String uuid  , final String type , final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = InfosParser.getPraise(appid,v, uuid , type);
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
     * Reads an Object-valued map from InfosParser.getChat using only appid, v and uuid.
     */
    public void getChatList(final String appid, final String v , final String uuid  , final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = InfosParser.getChat(appid,v, uuid );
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
     * Passes tuid and time, in that order, to InfosParser.getInfo. Swapping them would change the
     * request without any compile error, because both are strings.
     */
    public void getInfos(final String appid, final String v , final String uuid  , final String tuid, final String time , final ICallBack<HashMap<String ,Object>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,Object> hashMap = InfosParser.getInfo(appid,v, uuid , tuid, time );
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
     * Sends content to tuid through InfosParser.sendInfo and reports the returned String map. Like
     * the other methods, an empty reply is reported as an error.
     */
    public void sendInfos(final String appid, final String v , final String uuid  , final String tuid, final String content , final ICallBack<HashMap<String ,String>> callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onTaskStart();
                }
                HashMap<String ,String> hashMap = InfosParser.sendInfo(appid,v, uuid , tuid, content );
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
