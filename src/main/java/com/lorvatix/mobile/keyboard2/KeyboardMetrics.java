/*
 * Derives every keyboard dimension from a design layout by scaling it by window width / base
 * layout width. The constructor computes everything once, and Size is the mutable width-height
 * pair used for each measurement.
 */
package com.lorvatix.mobile.keyboard2;

import com.lorvatix.mobile.log.MLog;

final class KeyboardMetrics {
    Size screenSize;
    Size keyboardSize;
    private double scaleRatio;
    Size keySize;
    Size keyMargin;
    Size shiftKeySize;
    Size actionKeySize;
    Size spaceKeySize;
    Size popupSize;
    Size extraPadding;

    public KeyboardMetrics(Size windowSize, Size baseLayoutSize, Size defaultKeySize, Size margin, int rowCount, int columnCount) {
        screenSize = windowSize.copy();
        // For example, a 1080 px window over the 640 x 432 base gives a ratio of 1.6875 and a
        // keyboard of 1080 x 729; the 54x78 key becomes 91x131 and the 5x15 margin becomes 8x25,
        // each truncated.
        scaleRatio = (1d * windowSize.width) / baseLayoutSize.width;
        keyboardSize = new Size(windowSize.width,
                scaleValue(scaleRatio, baseLayoutSize.height));

        keySize = defaultKeySize.scale(scaleRatio);
        keyMargin = margin.scale(scaleRatio);
        shiftKeySize = new Size(keySize.width * 4 / 3 + keyMargin.width, keySize.height);
        actionKeySize = new Size(keySize.width * 25 / 12 + keyMargin.width * 3, keySize.height);
        spaceKeySize = new Size(keySize.width * 5 + keyMargin.width * 8, keySize.height);
        popupSize = new Size(keySize.width * 2, keySize.height * 2);

        // The leftover space is split between the two sides. With the numbers above, w = (1080 -
        // 910 - 160)/2 = 5 and h = (729 - 524 - 200)/2 = 2; the result goes negative if the keys
        // and margins overflow.
        int w = (keyboardSize.width - keySize.width * columnCount - keyMargin.width * columnCount * 2) / 2;
        int h = (keyboardSize.height - keySize.height * rowCount - keyMargin.height * rowCount * 2) / 2;
        extraPadding = new Size(w, h);
        MLog.traceInfo("keyboard: " + keyboardSize.toString());
        MLog.traceInfo("normal: " + keySize.toString());
        MLog.traceInfo("margin: " + keyMargin.toString());
        MLog.traceInfo("extra: " + extraPadding.toString());
    }

    static int scaleValue(double scaleRatio, int value) {
        return (int) (value * scaleRatio);
    }

    final static class Size {
        public int width;
        public int height;

        @Override
        public final Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final Size scale(double scaleRatio) {
            return new Size((int) (this.width * scaleRatio), (int) (this.height * scaleRatio));
        }

        public final Size copy() {
            return new Size(this.width, this.height);
        }

        @Override
        public final String toString() {
            return String.valueOf(this.width) + ", " + String.valueOf(this.height);
        }
    }
}
