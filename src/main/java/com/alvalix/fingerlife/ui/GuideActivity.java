/*
 * Shows a four-page swipe guide the first time the app starts, and goes straight to
 * LoadingActivity on every later start. onCreate reads a first-launch flag from the "guide"
 * preferences. When the guide is shown, it clears the flag at once, builds the pages in initViews
 * and then wires them in initListeners, which must come second because it uses the views initViews
 * stores. The page listener swaps the dot images under the pager, and the start button on the last
 * page leads on to LoadingActivity.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.GuidePagerAdapter;
import com.alvalix.fingerlife.ui.common.LoadingActivity;

import java.util.ArrayList;

public class GuideActivity extends Activity{
	private boolean showGuide = true;// 是否显示引导页
	private ArrayList guideViews;// 需要显示的视图页面集合
	private GuidePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private View page1View;
	private View page2View;
	private View page3View;
	private View page4View;
    private ImageView pointImage0,pointImage1,pointImage2,pointImage3; 
	private Button startButton;
	private int currentPage=0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to true, so a fresh install with no saved preference counts as a first
        // launch.
        SharedPreferences guidePreferences = getSharedPreferences("guide", MODE_PRIVATE);
        showGuide = guidePreferences.getBoolean("isFirstLaunch", true);

 		if(showGuide == false){
 			gotoLoadingActivity();
 		}else{
 			// The flag is written as false before the guide is built, so leaving the guide early
 			// still stops it from showing again; commit writes the value synchronously.
 			showGuide=false;
 			guidePreferences.edit().putBoolean("isFirstLaunch", showGuide).commit();
 			setContentView(R.layout.activity_guide);
 	        initViews();
 	        initListeners();
 		}
    }

	private void initViews(){ 
		LayoutInflater inflater = LayoutInflater.from(this);
	    // Pages are inflated with no parent, because the ViewPager adapter attaches them later.
	    page1View=inflater.inflate(R.layout.guide_view01, null);
        page2View=inflater.inflate(R.layout.guide_view02, null);
        page3View=inflater.inflate(R.layout.guide_view03, null);
        page4View=inflater.inflate(R.layout.guide_view04, null);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager); 
		guideViews= new ArrayList();      
        guideViews.add(page1View);
        guideViews.add(page2View);
        guideViews.add(page3View);
        guideViews.add(page4View);      
        pagerAdapter=new GuidePagerAdapter(guideViews);
 		pointImage0 = (ImageView) this.findViewById(R.id.page0); 
		pointImage1 = (ImageView) this.findViewById(R.id.page1); 
		pointImage2 = (ImageView) this.findViewById(R.id.page2); 
		pointImage3 = (ImageView) this.findViewById(R.id.page3); 
		// The start button lives in the fourth page's layout, so it is looked up in page4View
		// rather than in the activity's own layout.
		startButton=(Button) page4View.findViewById(R.id.startBtn);
	}
	 private void initListeners(){
		 viewPager.setOnPageChangeListener(new PageChangeListener());//设置切换页面监听器
		 viewPager.setAdapter(pagerAdapter);//设置Adapter
		 startButton.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick(View v) {
 			gotoLoadingActivity();
           }
		 });
	 }
	 /**
	  * Calling finish() after startActivity drops the guide from the back stack, so pressing Back
	  * in LoadingActivity does not return here.
	  */
	 final void gotoLoadingActivity(){
		  Intent intent = new Intent();   
	      intent.setClass(GuideActivity.this, LoadingActivity.class);    
	      startActivity(intent);  
		  finish(); 
	 }
	 public class PageChangeListener implements ViewPager.OnPageChangeListener{
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			/**
			 * 此方法是页面跳转完成后得到调用，position是你当前选中的页面的Position（位置编号）
			 */
			@Override 
			public void onPageSelected(int position) {
				// Each case marks the new page's dot as selected and resets only its direct
				// neighbours, which covers moving one page at a time; going from page 1 to page 2,
				// for example, sets dot 2 to selected and dots 1 and 3 to normal.
				switch (position){
				case 0:
					pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.pointselect));
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.pointnormal));
					break;
				case 1:
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.pointselect));
					pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.pointnormal));
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.pointnormal));
					break;
				case 2:
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.pointselect));
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.pointnormal));
					pointImage3.setImageDrawable(getResources().getDrawable(R.drawable.pointnormal));
					break;
				case 3:
					pointImage3.setImageDrawable(getResources().getDrawable(R.drawable.pointselect));
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.pointnormal));
					break;
				}
				currentPage=position;
				
			}
	 }

}
