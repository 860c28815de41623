package com.alvalix.fingerlife.ui.users.coupon;

import com.alvalix.fingerlife.ui.news.coupons.overdue.CouponsOverdueActivity;

/**
 * 过期优惠券: the name the coupon list footer and the push receiver open; the screen is
 * CouponsOverdueActivity (platform and shop overdue coupons, no extras).
 */
public class CouponsOutDateListActivity extends CouponsOverdueActivity {
}
