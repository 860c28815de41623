package com.alvalix.fingerlife.galleyfinal;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses Universal Image Loader while the gallery grid scrolls or flings (as configured) and
 * resumes it when the grid rests.
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        ImageLoader.getInstance().pause();
    }
}
