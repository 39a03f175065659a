/*
 * Checks under Robolectric that CityParser.getData reads the bundled area.xml asset into a
 * province list in file order and a city map keyed by province id.
 */
package com.quavinia.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityParserTest {

	@SuppressWarnings("unchecked")
	@Test
	public void readsTheShippedAreaTableInOrder() throws Throwable {
		HashMap<String, Object> data = CityParser.getData(RuntimeEnvironment.getApplication().getAssets().open("area.xml"));
		// getData returns untyped values, so each entry is cast here; a wrong type surfaces as a
		// ClassCastException on first use.
		ArrayList<ProvinceBean> provinces = (ArrayList<ProvinceBean>) data.get("province");
		HashMap<String, ArrayList<CityBean>> cities = (HashMap<String, ArrayList<CityBean>>) data.get("city");
		assertEquals(34, provinces.size());
		assertEquals("北京", provinces.get(0).getP_name());
		assertEquals(provinces.size(), cities.size());
		for (ProvinceBean p : provinces) {
			// The province name is the failure message, so a failure names the province with no
			// cities.
			assertFalse(p.getP_name(), cities.get(p.getP_id()).isEmpty());
			for (CityBean c : cities.get(p.getP_id())) {
				assertEquals(p.getP_id(), c.getP_id());
			}
		}
		// Index 18 is the nineteenth province in file order.
		assertEquals("广州", cities.get(provinces.get(18).getP_id()).get(0).getC_name());
	}
}
