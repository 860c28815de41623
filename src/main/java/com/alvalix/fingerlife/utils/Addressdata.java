package com.alvalix.fingerlife.utils;

import android.content.Context;

import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.Country;
import com.alvalix.fingerlife.entity.Province;
import com.alvalix.fingerlife.entity.TakeAddress;

/**
 * Fills the region ids an address lacks before it is sent with an order: the province, city and
 * district ids from the region tree (AppHolder.province, matching the address's names); a city id
 * the tree does not give comes from the app's city list, or is the current city's code.
 */
public class Addressdata {

	public TakeAddress TakeAddressGeneId(Context context, TakeAddress address) {
		if (address == null) {
			return null;
		}
		if (AppHolder.province != null) {
			for (Province province : AppHolder.province) {
				if (!province.getName().equals(address.getProvince())) {
					continue;
				}
				if (isEmpty(address.getTakeProviceId())) {
					address.setTakeProviceId(province.getId());
				}
				for (City city : province.getCity()) {
					if (!city.getName().equals(address.getCity())) {
						continue;
					}
					if (isEmpty(address.getTakeCityId())) {
						address.setTakeCityId(city.getId());
					}
					for (Country area : city.getCountry()) {
						if (area.getName().equals(address.getArea()) && isEmpty(address.getTakeAreaId())) {
							address.setTakeAreaId(area.getId());
						}
					}
				}
			}
		}
		if (isEmpty(address.getTakeCityId())) {
			String code = Utils.parseLocalCityCode(address.getCity());
			if (isEmpty(code)) {
				CityInfo current = AppHolder.getInstance().currentCity;
				if (current != null) {
					code = current.getCode();
				}
			}
			address.setTakeCityId(code == null ? "" : code);
		}
		if (isEmpty(address.getTakeProviceId())) {
			address.setTakeProviceId("");
		}
		if (isEmpty(address.getTakeAreaId())) {
			address.setTakeAreaId("");
		}
		return address;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
