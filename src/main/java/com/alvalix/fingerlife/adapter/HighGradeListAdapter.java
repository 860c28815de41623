/*
 * Renders a list of takeout shops. Each row shows a logo, name, distance, minimum order, delivery
 * time, rating, open status, a category tag, an optional video button and a collapsible area of
 * promotions. getView binds a recycled row through its ViewHolder, and switchFavShowIcon rebuilds
 * the promotion views in code inside two containers: a collapsed strip of icons and an expanded
 * list of icon-plus-name rows. The expanded or collapsed state is kept on each HighGradeTakeout
 * with setOpenFavList, so it survives row recycling. setTakeOutLists supplies the data, and an
 * optional VideoPlayListener takes over video playback.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class HighGradeListAdapter extends BaseAdapter {
	
	/**
	 * Null until setTakeOutLists is called; getCount treats null as an empty list.
	 */
	private List<HighGradeTakeout> takeOutLists = null;
	private Context context;
	/**
	 * When set, it receives the resolved video URL in place of the built-in player.
	 */
	private VideoPlayListener listener;
	
	public HighGradeListAdapter(Context context) {
		this.context = context;
    }

	public void setTakeOutLists(List<HighGradeTakeout> highList) {
		this.takeOutLists = highList;
		notifyDataSetChanged();
	}
	
	public void setVideoPlayListener(VideoPlayListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return takeOutLists == null ? 0 : takeOutLists.size();
	}

	@Override
	public Object getItem(int position) {
		return takeOutLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Fills both promotion containers in one pass. Every promotion adds a logo-plus-name row to
	 * activiteGroup_down and a 20dp icon to the collapsed strip. When isOpenFavList is false, only
	 * the first openFavNumbers rows are visible. For example, with 4 promotions and openFavNumbers
	 * 2, rows 0 and 1 are VISIBLE and rows 2 and 3 are GONE. With no promotions, only the expand
	 * trigger is hidden.
	 */
	public void setFavShowIconText(ViewHolder viewHolder, List<Favorable> listsFav, boolean isOpenFavList, int openFavNumbers) {
		if (listsFav != null && listsFav.size() > 0) {
			
			// Both containers are cleared before adding, because the holder belongs to a recycled
			// row that may still hold another shop's views.
			viewHolder.activiteGroup_down.removeAllViews();
			viewHolder.favSan.setVisibility(View.VISIBLE);
			
			/**
			 * 折叠的
			 */
			viewHolder.activiteGroup.removeAllViews();
			// activiteGroup
			for (int i = 0; i < listsFav.size(); i++) {
				Favorable fav = listsFav.get(i);
				LinearLayout linear = new LinearLayout(context);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				ImageView img = new ImageView(context);
				
				ZApplication.setImage(fav.getLogo(), img, true, null);
				// Sizes are converted from dip so the icons keep the same physical size on every
				// screen density.
				LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
				img.setLayoutParams(pams);
				linear.addView(img);
				
				TextView tvFav = new TextView(context);
				tvFav.setText(listsFav.get(i).getName());
				tvFav.setPadding(0, 0, 0, 5);
				linear.addView(tvFav);
				if(isOpenFavList){
					
					linear.setVisibility(View.VISIBLE);
				}else{
					if(i<openFavNumbers){
						
						linear.setVisibility(View.VISIBLE);
					}else{
						
						linear.setVisibility(View.GONE);
					}
				}
					viewHolder.activiteGroup_down.addView(linear);
				
				ImageView img2 = new ImageView(context);
				
				ZApplication.setImage(fav.getLogo(), img2, true, null);
				LinearLayout.LayoutParams pams2 = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
				// The 5dp right margin spaces the icons in the horizontal collapsed strip.
				pams2.rightMargin = Utils.dip2px(5, context);
				img2.setLayoutParams(pams2);
				viewHolder.activiteGroup.addView(img2);
				
				
			}
		}else{
			viewHolder.favSan.setVisibility(View.GONE);
		}
	}
	/**
	 * Rebuilds the promotion area for a single state. Expanded hides the favSan trigger, shows
	 * ll_activite_down and fills activiteGroup_down with full rows. Collapsed does the reverse and
	 * fills only activiteGroup with icons. Each call clears both containers first, so switching
	 * state never stacks duplicate views. With no promotions it only hides favSan.
	 */
	public void switchFavShowIcon(ViewHolder viewHolder, List<Favorable> listsFav, boolean isOpenFavList) {
		if (listsFav != null && listsFav.size() > 0) {
			
			viewHolder.activiteGroup_down.removeAllViews();
			if(isOpenFavList){
				//设置展开
				viewHolder.favSan.setVisibility(View.GONE);
				viewHolder.ll_activite_down.setVisibility(View.VISIBLE);
			}else{
				//设置收起
				viewHolder.favSan.setVisibility(View.VISIBLE);
				viewHolder.ll_activite_down.setVisibility(View.GONE);
				
				
			}
			/**
			 * 折叠的
			 */
			viewHolder.activiteGroup.removeAllViews();
			// activiteGroup
			for (int i = 0; i < listsFav.size(); i++) {
				Favorable fav = listsFav.get(i);
				if(isOpenFavList){
					
					LinearLayout linear = new LinearLayout(context);
					// MATCH_PARENT width lets the first row's arrow, which also uses MATCH_PARENT,
					// take the remaining space to the right of the name.
					linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					
					linear.setOrientation(LinearLayout.HORIZONTAL);
					ImageView img = new ImageView(context);
					
					ZApplication.setImage(fav.getLogo(), img, true, null);
					LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
					img.setLayoutParams(pams);
					linear.addView(img);
					
					TextView tvFav = new TextView(context);
					tvFav.setText(listsFav.get(i).getName());
					tvFav.setPadding(0, 0, 0, 5);
					linear.addView(tvFav);
					// Only the first expanded row gets the pull-up arrow, placed at its right end
					// as the visual control for collapsing.
					if(i == 0){
						//展开
						TextView upView = new TextView(context);
						
					    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.highrang_pullup);
					    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					    upView.setCompoundDrawables(null, null, rightDrawable, null); 
					    upView.setBackgroundDrawable(null);
					    linear.addView(upView);
					    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					    params.gravity = Gravity.RIGHT;
					    // These margins are raw pixels, unlike the dip-converted sizes used for
					    // the icons.
					    params.rightMargin = 10;
					    params.topMargin = 5;
					    upView.setLayoutParams(params);
					}
						viewHolder.activiteGroup_down.addView(linear);
					
					
					
				}else{
					
					// In the collapsed state no name rows are built at all, only the strip of
					// icons.
					ImageView img2 = new ImageView(context);
					
					ZApplication.setImage(fav.getLogo(), img2, true, null);
					LinearLayout.LayoutParams pams2 = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
					pams2.rightMargin = Utils.dip2px(5, context);
					img2.setLayoutParams(pams2);
					viewHolder.activiteGroup.addView(img2);
				}
				
			}
		}else{
			viewHolder.favSan.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_high_take, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.high_logo);
			viewHolder.iconTag = (ImageView) convertView.findViewById(R.id.hingh_img_tag);
			viewHolder.favSan = convertView.findViewById(R.id.favSan);
			viewHolder.title = (TextView) convertView.findViewById(R.id.high_tv_name);
			viewHolder.isDo = (TextView) convertView.findViewById(R.id.high_tv_state);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.qsMoney = (TextView) convertView.findViewById(R.id.high_tv_start_money);
			viewHolder.time = (TextView) convertView.findViewById(R.id.high_tv__time);
			viewHolder.mRatingBar=(RatingBar) convertView.findViewById(R.id.high_ratingbar);
			viewHolder.distributionType=(TextView)convertView.findViewById(R.id.high_tv_disType);
			viewHolder.activiteGroup =(LinearLayout)convertView.findViewById(R.id.ll_activiteGroup);
			viewHolder.ll_activite_down =(LinearLayout)convertView.findViewById(R.id.ll_activite_down);
			viewHolder.activiteGroup_down =(LinearLayout)convertView.findViewById(R.id.ll_group);
			// This uses the same id as ll_activite_down, so both fields point to one view.
			viewHolder.ll_activite_down_parent = (LinearLayout)convertView.findViewById(R.id.ll_activite_down);
			viewHolder.img_san =(ImageView)convertView.findViewById(R.id.img_san);
			viewHolder.view_topbg=convertView.findViewById(R.id.view_topbg);
			viewHolder.deliveryLogo = (ImageView) convertView.findViewById(R.id.del_logo);
			viewHolder.play_vedio = (ImageView) convertView.findViewById(R.id.play_vedio);
			viewHolder.isOpenArrival_logo = (TextView) convertView.findViewById(R.id.isOpenArrival_logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HighGradeTakeout high = takeOutLists.get(position);
		ZApplication.setImage(high.getIcon(), viewHolder.icon, true, null);
		viewHolder.title.setText(high.getTitle());
		// A null distance is shown as empty text, so a recycled row does not keep the previous
		// shop's distance.
		viewHolder.distance.setText(high.getShowDistance() == null ? "" :high.getShowDistance());
		viewHolder.qsMoney.setText(high.getQsMoney()+ "元起送");
		// Times above 60 minutes are shown in hours. For example, 90 is passed to getFormatSpeed
		// as 1.5. Exactly 60 still shows as minutes.
		if(high.getUseTime() > 60){
			viewHolder.time.setText(Utils.getFormatSpeed(high.getUseTime() / 60.0) + "小时送达");
		}else{
			viewHolder.time.setText(high.getUseTime() + "分钟送达");
		}
			
		viewHolder.distributionType.setText(high.getDistributionType());
		// The badge appears only for the string "1". INVISIBLE keeps its space, so the row layout
		// does not shift.
		if("1".equals(high.getIsOpenArrival())){
			viewHolder.isOpenArrival_logo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isOpenArrival_logo.setVisibility(View.INVISIBLE);
		}
		ZApplication.setImage(high.getDeliveryLogo(), viewHolder.deliveryLogo, true ,null);
		viewHolder.mRatingBar.setRating(high.getGrade());
		// 显示活动
		
		
		viewHolder.activiteGroup_down.removeAllViews();
		final List<Favorable> listsFav = high.getmFavorableLists();
		
		if(listsFav != null && listsFav.size() > 0){
			// Builds the area from the state stored on the item, so a row scrolled back into view
			// looks the way it was left.
			switchFavShowIcon(viewHolder, listsFav, high.isOpenFavList());
			// A final copy of the holder is needed so the click listeners below can use it.
			final ViewHolder holder = viewHolder;
			// Expanding updates the arrow, rebuilds the views and records the new state on the
			// item so that later binds keep it.
			viewHolder.favSan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.img_san.setImageResource(R.drawable.highrang_pulldown);
					switchFavShowIcon(holder, listsFav, true);
					high.setOpenFavList(true);
				}
			});
			
			/**
			 * 设置收起
			 */
			viewHolder.ll_activite_down.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.img_san.setImageResource(R.drawable.highrang_pullup);
					switchFavShowIcon(holder, listsFav, false);
					high.setOpenFavList(false);
				}
			});
		}else{
			viewHolder.favSan.setVisibility(View.GONE);
			viewHolder.ll_activite_down.setVisibility(View.GONE);
		}
		
		// Sets the arrow from the stored state on every bind, including shops that have no
		// promotions.
		if(high.isOpenFavList()){
			viewHolder.img_san.setImageResource(R.drawable.highrang_pulldown);
		}else{
			viewHolder.img_san.setImageResource(R.drawable.highrang_pullup);
		}
		//营业状态
		if(!high.isDobusiness()){
			viewHolder.isDo.setText("未营业");
			viewHolder.view_topbg.setVisibility(View.VISIBLE);
			viewHolder.isDo.setBackgroundResource(R.drawable.highrang_erest);
		}else{
			viewHolder.view_topbg.setVisibility(View.INVISIBLE);
			viewHolder.isDo.setText("营业中");
			viewHolder.isDo.setBackgroundResource(R.drawable.highrang_open);
		}
		
		//在售标签
		viewHolder.iconTag.setVisibility(View.INVISIBLE);
		// The category tag is shown and loaded only when its logo path is non-empty.
		if(high.getCateLogo() != null && !high.getCateLogo().equals("")){
			viewHolder.iconTag.setVisibility(View.VISIBLE);
			ZApplication.setImage(high.getCateLogo(), viewHolder.iconTag, true, null);
		}else{
			viewHolder.iconTag.setVisibility(View.INVISIBLE);
		}
		//是否轮播视频.
		if(high.getIsPlayVedio() == 1 && high.getVideoURL() != null && !high.getVideoURL().equals("")){
			viewHolder.play_vedio.setVisibility(View.VISIBLE);
		}else{
			viewHolder.play_vedio.setVisibility(View.GONE);
		}
		// A URL without "http" is treated as a site path: one leading slash is removed and the
		// site base is added. For example, "/v/a.mp4" becomes base plus "v/a.mp4".
		viewHolder.play_vedio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String videoUrl = high.getVideoURL();
				if(!videoUrl.contains("http")){
					if(videoUrl.startsWith("/"))
						videoUrl = videoUrl.substring(1, videoUrl.length());
					videoUrl = "http://www.shop.example/" + videoUrl;
				}
				// A registered listener takes priority. Without one, the video opens through
				// Utils.openVideoPlayer.
				if(listener != null)
					listener.playVideo(videoUrl);
				else
					Utils.openVideoPlayer(context, videoUrl);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row and reused on every
	 * later bind.
	 */
	class ViewHolder {
		ImageView icon;
		ImageView iconTag;
		View favSan;
		TextView title;
		TextView isDo;
		TextView distance;
		TextView qsMoney;
		TextView time;
		RatingBar mRatingBar;
		TextView distributionType;
		LinearLayout activiteGroup;
		LinearLayout activiteGroup_down;
		LinearLayout ll_activite_down;
		View ll_activite_down_parent;
		ImageView img_san;
		View view_topbg;
		ImageView deliveryLogo;
		TextView isOpenArrival_logo;//是否开通全程配送
		ImageView play_vedio;
	}

	
}
