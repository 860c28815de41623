package com.alvalix.fingerlife.utils;

import android.content.Context;

import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeAddress;

/**
 * Fills the region ids an address lacks before it is sent with an order: the city id from the
 * app's city list (matching the address's city name), or the current city's code.
 */
public class Addressdata {

	public TakeAddress TakeAddressGeneId(Context context, TakeAddress address) {
		if (address == null) {
			return null;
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
