/*
 * Models one home-screen response as a tree of serializable beans. The top level holds a
 * background image URL, a result string, a banner mark and four lists, and each list element is a
 * static nested bean. ActivityGroupListBean in turn holds ItemListBean entries, each with one
 * BenefitInfoBean. Every nested class implements Serializable because java.io serialization of the
 * top object requires every object it reaches, the list instances included, to be serializable.
 * Only ItemListBean.setIsCollected changes state after creation; every other member is a getter
 * over fields the classes never assign.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryBean implements Serializable {
    private List<ActivityGroupListBean> activityGroupList;
    private String bgImgUrl;
    private String result;
    private String bannerSiteMark;
    private List<HomeAdInfoListBean> homeAdInfoList;
    private List<HomeCategoryListBean> homeCategoryList;
    private List<ActivityListBean> activityList;

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<ActivityGroupListBean> getActivityGroupList() {
        return activityGroupList;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getResult() {
        return result;
    }

    public String getBannerSiteMark() {
        return bannerSiteMark;
    }

    public List<HomeAdInfoListBean> getHomeAdInfoList() {
        return homeAdInfoList;
    }

    public List<HomeCategoryListBean> getHomeCategoryList() {
        return homeCategoryList;
    }

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    /**
     * One titled group, with itemType and groupId kept as strings and its entries held in
     * itemList.
     */
    public static class ActivityGroupListBean implements Serializable {
        private String title;
        private List<ItemListBean> itemList;
        private String itemType;
        private String groupId;

        public String getTitle() {
            return title;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public String getItemType() {
            return itemType;
        }

        public String getGroupId() {
            return groupId;
        }

        /**
         * One entry of a group, mixing shop fields (title, logos, id, spend, open state) and menu
         * fields (id, category, title, image). Flags such as isCollected, isMhigh and isOpen are
         * strings, not booleans, so tests must compare their text.
         */
        public static class ItemListBean implements Serializable {
            private String isCollected;
            /**
             * Under JavaBeans naming, getSPrice maps to the property SPrice, because a name whose
             * first two letters are capitals keeps its case, so it matches this field as it
             * stands.
             */
            private String SPrice;
            private String shopTitle;
            private String shopLogo;
            private String shopId;
            private String isMhigh;
            private String menuId;
            private String menuCategoryId;
            private BenefitInfoBean benefitInfo;
            /**
             * grade is a float and distance a double, both 0 when absent, so a zero cannot be told
             * from a missing value.
             */
            private float grade;
            private double distance;
            private String spend;
            private String shopLargeLogo;
            private String isOpen;
            private String menuTitle;
            private String menuImg;

            public String getIsCollected() {
                return isCollected;
            }

            /**
             * The only setter in this whole tree, so the collected state is the one value callers
             * can change after the bean is built.
             */
            public void setIsCollected(String isCollected) {
                this.isCollected = isCollected;
            }

            public String getSPrice() {
                return SPrice;
            }

            public String getShopTitle() {
                return shopTitle;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopId() {
                return shopId;
            }

            public String getIsMhigh() {
                return isMhigh;
            }

            public String getMenuId() {
                return menuId;
            }

            public String getMenuCategoryId() {
                return menuCategoryId;
            }

            public BenefitInfoBean getBenefitInfo() {
                return benefitInfo;
            }

            public float getGrade() {
                return grade;
            }

            public double getDistance() {
                return distance;
            }

            public String getSpend() {
                return spend;
            }

            public String getShopLargeLogo() {
                return shopLargeLogo;
            }

            public String getIsOpen() {
                return isOpen;
            }

            public String getMenuTitle() {
                return menuTitle;
            }

            public String getMenuImg() {
                return menuImg;
            }

            /**
             * Three strings, fullCut, hasCoupon and vipCut, attached to one entry; getBenefitInfo
             * returns null when none was set, so callers check it before reading these.
             */
            public static class BenefitInfoBean implements Serializable {
                private String fullCut;
                private String hasCoupon;
                private String vipCut;

                public String getFullCut() {
                    return fullCut;
                }

                public String getHasCoupon() {
                    return hasCoupon;
                }

                public String getVipCut() {
                    return vipCut;
                }
            }
        }
    }

    /**
     * One activity entry with string id, type, value and category fields, plus a double position
     * (loc_x, loc_y) and size (size_width, size_height). The doubles default to 0.0, so an unset
     * size reads as zero width and height.
     */
    public static class ActivityListBean implements Serializable {
        private String id;
        private String remark;
        private String belong;
        private String imgUrl;
        private double loc_x;
        private double loc_y;
        private double size_height;
        private double size_width;
        private String sonCategoryId;
        private String type;
        private String value;

        public String getId() {
            return id;
        }

        public String getRemark() {
            return remark;
        }

        public String getBelong() {
            return belong;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getLoc_x() {
            return loc_x;
        }

        public double getLoc_y() {
            return loc_y;
        }

        public double getSize_height() {
            return size_height;
        }

        public double getSize_width() {
            return size_width;
        }

        public String getSonCategoryId() {
            return sonCategoryId;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One entry of homeAdInfoList: an image path, a target type and value, a web URL, and
     * assortment and cafeteria identifiers, all strings with no conversion.
     */
    public static class HomeAdInfoListBean implements Serializable {
        private String appImgpath;
        private String targetType;
        private String itemValue;
        private String belong;
        private String wapUrl;
        private String assortName;
        private String cafeteriaId;
        private String assortId;

        public String getAppImgpath() {
            return appImgpath;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getItemValue() {
            return itemValue;
        }

        public String getBelong() {
            return belong;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public String getAssortName() {
            return assortName;
        }

        public String getCafeteriaId() {
            return cafeteriaId;
        }

        public String getAssortId() {
            return assortId;
        }
    }

    /**
     * One entry of homeCategoryList. It shares id, sonCategoryId, type, value, remark and belong
     * with ActivityListBean, adds categoryName and appUrl, and has no image URL, position or size.
     */
    public static class HomeCategoryListBean implements Serializable {
        private String sonCategoryId;
        private String type;
        private String value;
        private String remark;
        private String categoryName;
        private String id;
        private String appUrl;
        private String belong;

        public String getSonCategoryId() {
            return sonCategoryId;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getRemark() {
            return remark;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getId() {
            return id;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getBelong() {
            return belong;
        }
    }
}
