package com.alvalix.fingerlife.entity;

/**
 * 接受手机短信 例如：页面切入拨打电话授权、行为统计等信息
 *
 */
public class UserSetting {

}
