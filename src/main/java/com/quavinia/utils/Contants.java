/*
 * Builds each server address by appending a fixed path to one host string. The host is read once,
 * through Util.getHost with the application instance, when this class is first initialised, and
 * every address is built from it at that moment. A later change of the host setting does not reach
 * any of these fields. Because the fields are computed at run time rather than being compile-time
 * constants, other classes read them from this class instead of copying their values at compile
 * time.
 */
package com.quavinia.utils;

import com.quavinia.control.base.MyLoveApplication;

/**
 * The server addresses, each built on the host setting (R.string.host).
 */
public class Contants {

	/**
	 * HOST must stay above the addresses, because static fields initialise in textual order and
	 * each address reads HOST as it is built.
	 */
	public static final String HOST = Util.getHost(MyLoveApplication.getInstance());

	/**
	 * Each address is HOST followed directly by the path, with no separator added here, so the
	 * host string must already end with whatever separator the paths need; if HOST is H/, login
	 * becomes H/login.
	 */
	public static final String ab = HOST + "ab";
	public static final String againpic = HOST + "againpic";
	public static final String auth = HOST + "auth";
	public static final String basic_info = HOST + "basic_info";
	public static final String batch = HOST + "batch";
	public static final String bindemail = HOST + "bindemail";
	public static final String bindphone = HOST + "bindphone";
	public static final String buy = HOST + "buy";
	public static final String cancel_pic = HOST + "cancel_pic";
	public static final String change_email = HOST + "change_email";
	public static final String change_phone = HOST + "change_phone";
	public static final String change_pwd = HOST + "change_pwd";
	public static final String chat = HOST + "chat";
	public static final String checkCode = HOST + "checkCode";
	public static final String coin = HOST + "coin";
	public static final String detail = HOST + "detail";
	public static final String ebao = HOST + "ebao";
	public static final String expand_info = HOST + "expand_info";
	public static final String face = HOST + "face";
	public static final String happy = HOST + "happy";
	public static final String index = HOST + "index";
	public static final String infos = HOST + "infos";
	public static final String intro = HOST + "intro";
	public static final String list = HOST + "list";
	public static final String location = HOST + "location";
	public static final String login = HOST + "login";
	public static final String love = HOST + "love";
	public static final String maininfo = HOST + "maininfo";
	public static final String my_auth = HOST + "my_auth";
	public static final String my_pics = HOST + "my_pics";
	public static final String myinfo = HOST + "myinfo";
	public static final String notice = HOST + "notice";
	/**
	 * Unlike the others, this address ends in "?", so a query string the caller appends follows
	 * the path directly.
	 */
	public static final String oufei = HOST + "oufei?";
	public static final String paytype = HOST + "paytype";
	public static final String pic = HOST + "pic";
	public static final String picdetail = HOST + "picdetail";
	public static final String praise = HOST + "praise";
	public static final String question = HOST + "question";
	public static final String random = HOST + "random";
	public static final String recoument = HOST + "recoument";
	public static final String registEasyInfo = HOST + "registEasyInfo";
	public static final String registInfo = HOST + "registInfo";
	public static final String resetpwd = HOST + "resetpwd";
	public static final String select_friend = HOST + "select_friend";
	public static final String select_love = HOST + "select_love";
	public static final String selection = HOST + "selection";
	public static final String sendinfos = HOST + "sendinfos";
	public static final String sms = HOST + "sms";
	public static final String square_love = HOST + "square_love";
	public static final String star = HOST + "star";
	public static final String suggest = HOST + "suggest";
	public static final String talk = HOST + "talk";
	public static final String tn = HOST + "tn";
	public static final String unhappy = HOST + "unhappy";
	public static final String unlike = HOST + "unlike";
	public static final String unread = HOST + "unread";
	public static final String update_info = HOST + "update_info";
	public static final String vip = HOST + "vip";
}
