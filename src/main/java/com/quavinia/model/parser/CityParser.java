/*
 * Reads a province and city XML document with a pull parser into a province list and a map from
 * province id to that province's cities. Each p element opens a ProvinceBean and a fresh city
 * list, and pn and cn supply the names. Each c element is tagged with the id of the enclosing p,
 * and closing tags commit the beans. The result holds the list under province and the map under
 * city.
 */
package com.quavinia.model.parser;

import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.ProvinceBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityParser {
	public static HashMap<String, Object> getData(InputStream inStream)
			throws Throwable {
		HashMap<String, Object> hashMap = null;
		HashMap<String, ArrayList<CityBean>> cHashMap = null;
		ArrayList<ProvinceBean> pArray = null;
		ArrayList<CityBean> cArray = null;
		ProvinceBean pBean = null;
		CityBean cBean = null;
		String p_id = null;

		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();

		XmlPullParser parser = pullFactory.newPullParser();

		parser.setInput(inStream, "UTF-8");

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				hashMap = new HashMap<String, Object>();
				cHashMap = new HashMap<String, ArrayList<CityBean>>();
				pArray = new ArrayList<ProvinceBean>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("p".equals(name)) {
					pBean = new ProvinceBean();
					// The id is the tag's first attribute, whatever that attribute is named.
					p_id = parser.getAttributeValue(0);
					pBean.setP_id(parser.getAttributeValue(0));
					cArray = new ArrayList<CityBean>();
				}
				if (pBean != null && "pn".equals(name)) {
					// nextText reads through the matching end tag, so the loop never sees the pn
					// or cn closing tags as END_TAG events.
					pBean.setP_name(parser.nextText());
				}
				if ("c".equals(name)) {
					cBean = new CityBean();
					cBean.setP_id(p_id);
					cBean.setC_id(parser.getAttributeValue(0));
				}
				if (cBean != null && "cn".equals(name)) {
					cBean.setC_name(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("c".equals(parser.getName())) {
					cArray.add(cBean);
					cBean = null;
				}
				if ("p".equals(parser.getName())) {
					pArray.add(pBean);
					// A repeated province id adds a second ProvinceBean to the list but replaces
					// the earlier city list in the map.
					cHashMap.put(p_id, cArray);
					pBean = null;
				}
				break;
			}

			eventType = parser.next();

		}

		hashMap.put("province", pArray);
		hashMap.put("city", cHashMap);

		return hashMap;
	}
}
