/*
 * Keeps the plugin's user-facing text and image paths as constants in two nested holders; every
 * constructor is private, so none of the three classes can be instantiated.
 */
package com.welsalia.plugin.res;

/**
 * 插件界面使用的文字与图片（图片为插件 jar 内的资源路径）。
 */
public final class PayResources {

    private PayResources() {
    }

    public static final class Strings {
        public static final String DIALOG_TITLE = "提示";
        public static final String LOADING = "正在加载，请稍候...";
        public static final String CONFIRM = "确定";

        private Strings() {
        }
    }

    public static final class Images {
        /**
         * The path starts with a slash, so Class.getResourceAsStream resolves it from the
         * classpath root.
         */
        public static final String BACKGROUND = "/com/welsalia/plugin/res/background.png";

        private Images() {
        }
    }
}
