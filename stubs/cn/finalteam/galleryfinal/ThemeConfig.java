/* Stand-in for the GalleryFinal library (not served by any registry; the device gallery/camera is not available, so nothing is picked): only the members this app calls. */
package cn.finalteam.galleryfinal;

/** Colours and icons of the gallery screens. */
public class ThemeConfig {
    private final int titleBarBgColor;
    private final int titleBarTextColor;
    private final int titleBarIconColor;
    private final int fabNornalColor;
    private final int fabPressedColor;
    private final int iconCamera;
    private final int checkNornalColor;
    private final int checkSelectedColor;

    private ThemeConfig(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        titleBarTextColor = builder.titleBarTextColor;
        titleBarIconColor = builder.titleBarIconColor;
        fabNornalColor = builder.fabNornalColor;
        fabPressedColor = builder.fabPressedColor;
        iconCamera = builder.iconCamera;
        checkNornalColor = builder.checkNornalColor;
        checkSelectedColor = builder.checkSelectedColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    public int getTitleBarIconColor() {
        return titleBarIconColor;
    }

    public int getFabNornalColor() {
        return fabNornalColor;
    }

    public int getFabPressedColor() {
        return fabPressedColor;
    }

    public int getIconCamera() {
        return iconCamera;
    }

    public int getCheckNornalColor() {
        return checkNornalColor;
    }

    public int getCheckSelectedColor() {
        return checkSelectedColor;
    }

    public static class Builder {
        private int titleBarBgColor = 0xFF3F51B5;
        private int titleBarTextColor = 0xFFFFFFFF;
        private int titleBarIconColor = 0xFFFFFFFF;
        private int fabNornalColor = 0xFF3F51B5;
        private int fabPressedColor = 0xFF303F9F;
        private int iconCamera;
        private int checkNornalColor = 0xFFD2D2D7;
        private int checkSelectedColor = 0xFF3F51B5;

        public Builder setTitleBarBgColor(int titleBarBgColor) {
            this.titleBarBgColor = titleBarBgColor;
            return this;
        }

        public Builder setTitleBarTextColor(int titleBarTextColor) {
            this.titleBarTextColor = titleBarTextColor;
            return this;
        }

        public Builder setTitleBarIconColor(int titleBarIconColor) {
            this.titleBarIconColor = titleBarIconColor;
            return this;
        }

        public Builder setFabNornalColor(int fabNornalColor) {
            this.fabNornalColor = fabNornalColor;
            return this;
        }

        public Builder setFabPressedColor(int fabPressedColor) {
            this.fabPressedColor = fabPressedColor;
            return this;
        }

        public Builder setIconCamera(int iconCamera) {
            this.iconCamera = iconCamera;
            return this;
        }

        public Builder setCheckNornalColor(int checkNornalColor) {
            this.checkNornalColor = checkNornalColor;
            return this;
        }

        public Builder setCheckSelectedColor(int checkSelectedColor) {
            this.checkSelectedColor = checkSelectedColor;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
