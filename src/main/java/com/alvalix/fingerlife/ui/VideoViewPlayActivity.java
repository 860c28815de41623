/*
 * Plays the video named by the url intent extra in a CustomVideoView with a standard media
 * controller, and closes at once if that extra is missing or empty.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.view.CustomVideoView;

/**
 * 视频播放
 */
public class VideoViewPlayActivity  extends Activity {
    CustomVideoView videoView ;
    /** 视频url */
    private String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview_play);
        initView() ;
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        videoUrl=this.getIntent().getStringExtra("url");
        // A missing or empty url finishes the activity before playback starts, and the completion
        // and error listeners below are then never attached.
        if(videoUrl==null||videoUrl.equals("")){
            this.finish();
            return;
        }
        playVideo(videoUrl);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
    }


    public void initView(){
        videoView = (CustomVideoView)findViewById(R.id.vv_player) ;
    }

    private void playVideo(String urlVideo){
        Uri uri=Uri.parse(urlVideo);
        videoView.setVideoURI(uri);
        videoView.start();
    }


}
