/*
 * Renders takeout comments in a ListView. Each row shows the delivery time in minutes, the text,
 * the comment time, the phone number, a star rating, up to three photos and any shop replies.
 * setLists replaces the data and refreshes the list. getView reuses rows through a ViewHolder and
 * resets the photos, replies and text fields on each bind. Tapping a photo opens
 * SpaceImageDetailActivity with that photo's path in the imageUrl extra.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.view.CommentReplyView;

import java.util.List;

public class TakeOutDeatailListViewAdapter extends BaseAdapter{
	
	private Context context = null;
	/**
	 * Null until setLists runs, and getCount reports that state as zero rows.
	 */
	private List<TakeOutComment> lists = null;

	public TakeOutDeatailListViewAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setLists(List<TakeOutComment> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the child views only for a new row, while a recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_takeout_comment, null);
			holder = new ViewHolder();
			holder.lengthTime = (TextView) view.findViewById(R.id.timelength);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.commentTime = (TextView) view.findViewById(R.id.time);
			holder.phoneNum = (TextView) view.findViewById(R.id.phoneNum);
			holder.answersContent = (TextView) view.findViewById(R.id.tv_answers_content);
			holder.llayout = (RatingBar) view.findViewById(R.id.ll_comment_group);
			holder.ll_answersParent = (LinearLayout)view.findViewById(R.id.ll_answersParent);
			holder.up_image1 = (ImageView)view.findViewById(R.id.up_image1);
			holder.up_image2 = (ImageView)view.findViewById(R.id.up_image2);
			holder.up_image3 = (ImageView)view.findViewById(R.id.up_image3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Reply views are appended on each bind, so clearing first keeps a recycled row from
		// piling up the replies of earlier comments.
		holder.ll_answersParent.removeAllViews();
		final TakeOutComment mTakeOutComment = lists
				.get(position);
		// A photo is shown only for a non-null, non-empty path, and is otherwise hidden with GONE
		// so a recycled row doesn't keep a previous comment's image.
		if (mTakeOutComment.getPhotoPath() != null && !mTakeOutComment.getPhotoPath().equals("")) {
			holder.up_image1.setVisibility(View.VISIBLE);
			ZApplication.setImage(mTakeOutComment.getPhotoPath(), holder.up_image1, true, null);
		}else{
			holder.up_image1.setVisibility(View.GONE);
		}
		if (mTakeOutComment.getPhotoPath2() != null && !mTakeOutComment.getPhotoPath2().equals("")) {
			holder.up_image2.setVisibility(View.VISIBLE);
			ZApplication.setImage(mTakeOutComment.getPhotoPath2(), holder.up_image2, true, null);
		}else{
			holder.up_image2.setVisibility(View.GONE);
		}
		if (mTakeOutComment.getPhotoPath3() != null && !mTakeOutComment.getPhotoPath3().equals("")) {
			holder.up_image3.setVisibility(View.VISIBLE);
			ZApplication.setImage(mTakeOutComment.getPhotoPath3(), holder.up_image3, true, null);
		}else{
			holder.up_image3.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind, so each click reads the comment captured for this
		// position rather than one from a row the view showed earlier.
		holder.up_image1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,SpaceImageDetailActivity.class);
				intent.putExtra("imageUrl", mTakeOutComment.getPhotoPath());
				context.startActivity(intent);
			}
		});

		holder.up_image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,SpaceImageDetailActivity.class);
				intent.putExtra("imageUrl", mTakeOutComment.getPhotoPath2());
				context.startActivity(intent);
			}
		});

		holder.up_image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,SpaceImageDetailActivity.class);
				intent.putExtra("imageUrl", mTakeOutComment.getPhotoPath3());
				context.startActivity(intent);
			}
		});
		// The reply block appears only when the answer text has non-blank content. A blank or
		// whitespace-only answer hides it even if answer data exists.
		if(mTakeOutComment.getAnswers() != null && mTakeOutComment.getAnswers().trim().length() > 0){
			holder.ll_answersParent.setVisibility(View.VISIBLE);
			holder.answersContent.setText("店家回复：" + mTakeOutComment.getAnswers());
			if(mTakeOutComment.getAnswerDatas() != null && mTakeOutComment.getAnswerDatas().size() > 0){
				for(int i = 0 ;i < mTakeOutComment.getAnswerDatas().size(); i++){
					CommentReplyView replyView = new CommentReplyView(context);
					replyView.setData(mTakeOutComment.getAnswerDatas().get(i));
					// Only the last reply view hides its bottom line, so with three replies the
					// dividers show under the first two only.
					if (i == mTakeOutComment.getAnswerDatas().size() - 1) {
						replyView.hideBottomLine();
					}
					holder.ll_answersParent.addView(replyView);
				}
			}
		}else{
			holder.ll_answersParent.setVisibility(View.GONE);
		}
		// Appends the minutes unit, so a length of 30 shows as 30分钟.
		holder.lengthTime.setText(mTakeOutComment.getLengthTime()+"分钟");
		holder.content.setText(mTakeOutComment.getContent());
		holder.commentTime.setText(mTakeOutComment.getCommentTime());
		String number = mTakeOutComment.getPhoneNum();
		holder.phoneNum.setText(number);
		// The comment score is cast to float for the RatingBar.
		holder.llayout.setRating((float) mTakeOutComment.getComment());
		return view;
	}
	
	class ViewHolder {
		TextView lengthTime;
		TextView content;
		TextView commentTime;
		TextView phoneNum;
		LinearLayout ll_answersParent;
		TextView answersContent;
		ImageView up_image1;
		ImageView up_image2;
		ImageView up_image3;
		RatingBar llayout;
	}	
	

}
