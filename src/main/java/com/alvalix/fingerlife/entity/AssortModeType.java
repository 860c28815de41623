/*
 * Maps four sort modes to fixed ints, reads them back with value(), and converts an int to a mode
 * with valueOf(int).
 */
package com.alvalix.fingerlife.entity;

/**
 * 餐厅排序方式
 */
public enum AssortModeType {
    RestaurantType(0),// 餐厅模式
    Favorable(1),//特惠模式)
    Dispatching(2),//配送模式)
    SortType(3)//未选中模式)
    ;


    private int value = 0;

    private AssortModeType(int value) {
        this.value = value;
    }

    /**
     * Any int other than 0 to 3 falls to the default branch. For example, valueOf(7) and
     * valueOf(-1) both return RestaurantType, so an unknown code cannot be told apart from 0 after
     * the conversion.
     */
    public static AssortModeType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
            case 0:
                return RestaurantType;
            case 1:
                return Favorable;
            case 2:
                return Dispatching;
            case 3:
                return SortType;
            default:
                return RestaurantType;
        }
    }

    public int value() {
        return this.value;
    }
}
