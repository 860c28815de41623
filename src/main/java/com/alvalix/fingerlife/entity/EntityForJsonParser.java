/*
 * Groups four plain data holders with public fields and no accessors. They are non-static inner
 * classes, so creating one needs an enclosing EntityForJsonParser instance.
 */
package com.alvalix.fingerlife.entity;

public class EntityForJsonParser {
    public class ActiveInfo {
        public String subtractId;
        public String fullPrice;
        public String cutPrice;
        public String subtractName;
    }

    public class PayInfo {
        public double price;
        public String type;//支付类型
    }

    public class MenuList {
        public String menuId;
        public String isCombo;

        public int count;
    }

    public class HighMenuList {
        public String shoppedId;
        public String bowlNo;
        public int number;

        public String isCombo;
    }
}
