/*
 * Lists module codes as enum constants, each carrying the int in its parentheses. value() reads
 * that int, and a static valueOf(int) maps an int back to a constant. The int overload sits beside
 * the enum's built-in valueOf(String), so each call picks one by argument type. The mapping is
 * exact only for codes with their own switch case; every other int, including 0, 8, 10, 12 and 16,
 * yields Undefine.
 */
package com.alvalix.fingerlife.entity;

/**
 * ClassName: SystemModelType
 * Description: 功能模块引用类型
 * 系统广告文件 存储对应模块
 */

public enum SystemModelType {
    /**
     * 为空
     */
    NULL(0),

    /**
     * 首页外卖
     */
    Takeout(1),

    /**
     * 支持高端
     */
    High(2),

    /**
     * 支持团购
     */
    Group(3),

    /**
     * 商场
     */
    Mall(4),

    /**
     * 校园
     */
    School(5),

    /**
     * 洗衣
     */
    Laundry(6),

    /**
     * 宅急送
     */
    Breakfast(7),

    /**
     * 校园速购（宅急送商品分类）
     */
    CampusBuy(8),

    /**
     * 菜市场
     */
    Market(9),

    /**
     * 团购商圈片区（团购频道右侧）
     */
    Ten(10),

    /**
     * 私厨预定（services2）
     */
    Chef(11),

    /**
     * 素材库（广告的素材库链接）
     */
    Twelve(12),

    /**
     * 家政
     */
    HomeMaking(13),
    /**
     * 跑腿
     */
    Deliver(14),

    /**
     * 积分
     */
    Integral(15),

    /**
     * 预留
     */
    Sixteen(16),

    /**
     * 品牌加盟
     */
    BrandStore(17),

    /**
     * 卡券
     */
    Coupon(19),

    /**
     * 签到
     */
    Sign(20),

    /**
     * 便利店
     */
    ShopNecessities(21),

    /**
     * 翼点钱包充值
     */
    WapRecharge(198),

    /**
     * 到店自取
     */
    Arrival(199),

    /**
     * 未定义
     */
    Undefine(200),

    /**
     * 引导页面
     */
    Introduce(299);

    /**
     * The constructor sets this for every constant, so value() returns the declared code; for
     * example, Coupon gives 19.
     */
    private int value = 1;

    private SystemModelType(int value) {
        this.value = value;
    }
    public static SystemModelType valueOf(int value) {  //    手写的从int到enum的转换函数
        // Trace: valueOf(19) returns Coupon, and Coupon.value() is 19. CampusBuy.value() is 8, but
        // valueOf(8) falls to default and returns Undefine, and 10 and 12 also return Undefine
        // though Ten and Twelve hold those codes. A constant survives value() followed by
        // valueOf() only when its code has its own case.
        switch (value) {
            case 1:
                return Takeout;
            case 2:
                return High;
            case 3:
                return Group;
            case 4:
                return Mall;
            case 5:
                return School;
            case 6:
                return Laundry;
            case 7:
                return Breakfast;
            case 9:
                return Market;
            case 10:
                return Undefine;
            case 11:
                return Chef;
            case 12:
                return Undefine;
            case 13:
                return HomeMaking;
            case 14:
                return Deliver;
            case 15:
                return Integral;
            case 17:
                return BrandStore;
            case 19:
                return Coupon;
            case 20:
                return Sign;
            case 21:
                return ShopNecessities;
            case 198:
                return WapRecharge;
            case 199:
                return Arrival;
            case 200:
                return Undefine;
            case 299:
                return Introduce;
            default:
                return Undefine;
        }
    }
    public int value() {
        return this.value;
    }
}
