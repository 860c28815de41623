package com.alvalix.fingerlife.listener;

import com.alvalix.fingerlife.entity.Coupons;

import java.util.ArrayList;

/**
 * @Description:选择优惠券回调监听类:
 */
public interface ZCouponsSelectListener {
	//1.这个是平台的
	public void onSelectCoupons(String markname,ArrayList<Coupons> mCoupons);
	//2.这个是商家的
	public void onSelectshopCoupons(String markname,ArrayList<Coupons> shop_mCoupons);
}
