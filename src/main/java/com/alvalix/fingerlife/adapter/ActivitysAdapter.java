/*
 * Renders a home list of activity groups in which each group's itemType picks one of three section
 * layouts, each with a title, a "more" row and a nested RecyclerView run by a HomeAdapter2,
 * HomeAdapter3 or HomeAdapter4. setmList supplies the groups. Each full bind builds a fresh child
 * adapter, tags it with the group position through setmIndex and records it in list2, list3 or
 * list4. Payload binds later find adapters in those lists by that index, so they can refresh one
 * child item without rebuilding the section. Listeners set on this adapter are forwarded into the
 * child adapters, and "more" taps report the section position.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.customflow.StartSnapHelper;
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.utils.LLog;

import java.util.ArrayList;
import java.util.List;

public class ActivitysAdapter extends RecyclerView.Adapter<ActivitysAdapter.BetterViewHolder> {
    private Context context;
    /**
     * Groups behind the sections, held by reference. When it is null, getItemCount reports 0.
     */
    private List<HomeCategoryBean.ActivityGroupListBean> mList;

    /**
     * Most recently created child adapter of each kind. Every full bind overwrites these, so each
     * points only at the last section of its type that was bound.
     */
    private HomeAdapter2 homeAdapter2;
    /**
     * Collection listeners from the constructor, passed unchanged into every child adapter created
     * in onBindViewHolder.
     */
    private HomeAdapter2.collectionListern1 listern1;
    private HomeAdapter3 homeAdapter3;
    private HomeAdapter3.collectionListern2 listern2;
    private HomeAdapter4 homeAdapter4;
    private HomeAdapter4.collectionListern3 listern3;

    private List<HomeCategoryBean.ActivityGroupListBean.ItemListBean> itemListBeen1 = new ArrayList<>();
    //适配器2
    private List<HomeAdapter2> list2 = new ArrayList<>();
    //适配器3
    private List<HomeAdapter3> list3 = new ArrayList<>();
    //适配器4
    private List<HomeAdapter4> list4 = new ArrayList<>();

    /**
     * Stored by setOnItemClickListern and read during binding. onClickListener2 and
     * onClickListener4 are checked only when a section is bound.
     */
    private HomeAdapter3.OnClickListener onClickListener;
    private HomeAdapter2.OnClickListener onClickListener2;
    private HomeAdapter4.OnClickListener onClickListener4;

    /**
     * Created lazily and attached once, to the first horizontal section recycler that is bound.
     */
    private StartSnapHelper snapHelper;
    //更多
    private MoreClickListener moreClickListener;

    public ActivitysAdapter(Context context,HomeAdapter2.collectionListern1 listern1,HomeAdapter3.collectionListern2 listern2,
                            HomeAdapter4.collectionListern3 listern3){
        this.context = context;
        this.listern1 = listern1;
        this.listern2 = listern2;
        this.listern3 = listern3;
    }

    /**
     * Only swaps the reference and notifies nothing. Child adapters already in list2 to list4 keep
     * their old indices.
     */
    public  void setmList(List<HomeCategoryBean.ActivityGroupListBean> mList){
        this.mList = mList;
    }

    /**
     * Empties the registries that payload binds search and notifies nothing. Until a full bind
     * registers a new adapter, partial updates find no adapter for a section.
     */
    public void refreshList(){
        list2.clear();
        list3.clear();
        list4.clear();
    }

    @Override
    public BetterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Layout ids double as view types (see getItemViewType), so each case inflates the layout
        // it is keyed on and wraps it in the matching holder.
        BetterViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case R.layout.layout_home_activitys_item1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_activitys_item1, parent, false);
                holder = new ViewHolder1(view);
                break;
            case R.layout.layout_home_activitys_item2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_activitys_item2, parent, false);
                holder = new ViewHolder2(view);
                break;
            case R.layout.layout_home_activitys_item3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_activitys_item3, parent, false);
                holder = new ViewHolder3(view);
                break;
            // Type 0 from getItemViewType ends up here as a blank View in a bare BetterViewHolder.
            // No branch of onBindViewHolder matches that holder, so the row stays empty.
            default://未知类型不显示
                holder = new BetterViewHolder(new View(parent.getContext()));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final BetterViewHolder holder, final int position) {

        // Vertical section. Each bind creates a new HomeAdapter2 tagged with this position and
        // appends it to list2. Entries leave list2 only through refreshList, so repeated binds of
        // one position leave several adapters with the same index, and later payload updates reach
        // all of them.
        if (holder instanceof ViewHolder1) {
            ((ViewHolder1) holder).titleText.setText(mList.get(position).getTitle());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ((ViewHolder1) holder).recycler.setLayoutManager(linearLayoutManager);

            homeAdapter2 = new HomeAdapter2(context,listern1,position);
            homeAdapter2.setmIndex(position);
            ((ViewHolder1) holder).recycler.setAdapter(homeAdapter2);
            list2.add(homeAdapter2);
            // The more-row click is wired only inside this check, so for this section type it
            // stays unset when no HomeAdapter2 listener was registered.
            if(onClickListener2 != null){
                homeAdapter2.setOnClickListener(new HomeAdapter2.OnClickListener() {
                    @Override
                    public void onclik(int position,int parentPosition) {
                        onClickListener2.onclik(position, parentPosition);
                    }
                });
                ((ViewHolder1) holder).lienar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreClickListener != null) {
                            // Reports the position captured at bind time, which is the section's
                            // index in mList.
                            moreClickListener.moreClick(position);
                        }
                    }
                });
            }


            if (mList != null){
                // Hands this group's item list to the child adapter and redraws the whole child
                // list.
                homeAdapter2.setDataList(mList.get(position).getItemList());
                LLog.w("mList.get(position).getItemList()2 = ",""+mList.get(position).getItemList());
                homeAdapter2.notifyDataSetChanged();
            }
        }

        if (holder instanceof ViewHolder2) {
            ((ViewHolder2) holder).titleText.setText(mList.get(position).getTitle());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((ViewHolder2) holder).recycler.setLayoutManager(linearLayoutManager);

            // Only the first horizontal section bound gets a StartSnapHelper. Recyclers bound
            // later in other ViewHolder2 instances scroll without one.
            if(snapHelper == null) {
                snapHelper = new StartSnapHelper();
                snapHelper.attachToRecyclerView(((ViewHolder2) holder).recycler);
            }

            homeAdapter3 = new HomeAdapter3(context,listern2,position);
            homeAdapter3.setmIndex(position);
            ((ViewHolder2) holder).recycler.setAdapter(homeAdapter3);

            list3.add(homeAdapter3);
            // Forwards to onClickListener without a null check. setOnItemClickListern must
            // therefore have supplied a HomeAdapter3 listener before any child item in this
            // section is clicked.
            homeAdapter3.setOnItemClickListener(new HomeAdapter3.OnClickListener() {
                @Override
                public void onClick(int position,int parentPosition) {
                    onClickListener.onClick(position,parentPosition);
                }
            });
            if (mList != null) {
                homeAdapter3.setDataList(mList.get(position).getItemList());
                LLog.w("mList.get(position).getItemList()3 = ",""+mList.get(position).getItemList());
                homeAdapter3.notifyDataSetChanged();
            }

            ((ViewHolder2) holder).lienar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.moreClick(position);
                    }
                }
            });

        }

        // Vertical section built on HomeAdapter4 and listern3. Child clicks are forwarded only
        // when onClickListener4 exists, while the more row is always wired.
        if(holder instanceof ViewHolder3) {
            ((ViewHolder3) holder).titleText.setText(mList.get(position).getTitle());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ((ViewHolder3) holder).recycler.setLayoutManager(linearLayoutManager);
            homeAdapter4 = new HomeAdapter4(context,listern3,position);
            homeAdapter4.setmIndex(position);
            ((ViewHolder3) holder).recycler.setAdapter(homeAdapter4);
            list4.add(homeAdapter4);

            if(onClickListener4 != null){
                homeAdapter4.setOnClickListener(new HomeAdapter4.OnClickListener() {
                    @Override
                    public void onclik(int position,int parentPosition) {
                        onClickListener4.onclik(position,parentPosition);
                    }
                });
            }

            if (mList != null){
                homeAdapter4.setDataList(mList.get(position).getItemList());
                LLog.w("mList.get(position).getItemList()4 = ",""+mList.get(position).getItemList());
                homeAdapter4.notifyDataSetChanged();
            }


            ((ViewHolder3) holder).lienar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.moreClick(position);
                    }
                }
            });

        }
    }
    /**
     * Partial bind. An empty payload list falls back to a full rebind. Otherwise only the item
     * lists of the child adapters already registered for this position are refreshed.
     */
    @Override
    public void onBindViewHolder(BetterViewHolder holder,final int position, List payloads) {

        LLog.e("position = ",""+position);
        // A full rebind creates a new layout manager and child adapter and registers the adapter
        // again.
        if (payloads.isEmpty()){
            LLog.e("","");
            onBindViewHolder(holder,position);
        }else {
            // The first payload must be an Integer, or the cast throws ClassCastException. It
            // gives the child item to refresh. Example: notifyItemChanged(3, 1) on this adapter
            // arrives with position 3 and value 1, and every HomeAdapter2 whose index is 3 gets
            // the new item list and notifyItemChanged(1, 1).
            int value = (Integer) payloads.get(0);
            if(holder instanceof ViewHolder1){
                if (list2.size() > 0) {
                    for (HomeAdapter2 adapter2 : list2) {
                        // Matches the index that setmIndex stored during the full bind.
                        if (position == adapter2.getmIndex()) {
                            if (mList != null){
                                adapter2.setList(mList.get(position).getItemList());
                                adapter2.notifyItemChanged(value, Integer.valueOf(value));
                            }
                        }
                    }
                }
            }

            if(holder instanceof ViewHolder2){
                LLog.e("list3.size() = ",""+list3.size());
                if (list3.size() > 0) {
                    for (HomeAdapter3 adapter3 : list3) {
                        if (position == adapter3.getmIndex()) {
                            // Applies the stored HomeAdapter3 listener again before the item is
                            // refreshed.
                            if(onClickListener != null){
                                homeAdapter3.setOnItemClickListener(onClickListener);
                            }
                            if (mList != null) {
                                adapter3.setList(mList.get(position).getItemList());
                                adapter3.notifyItemChanged(value, Integer.valueOf(value));
                            }
                        }
                    }
                }
            }

            if(holder instanceof ViewHolder3){
                if (list4.size() > 0) {
                    for (HomeAdapter4 adapter4 : list4) {
                        // Same lookup for HomeAdapter4, except that the child notification carries
                        // a String payload instead of the index.
                        if (position == adapter4.getmIndex()) {
                            if (mList != null) {
                                adapter4.setList(mList.get(position).getItemList());
                                adapter4.notifyItemChanged(value, "");
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // "0" maps to item1, "2" to item2 and "1" to item3. Anything else, including a null
        // itemType (TextUtils.equals returns false against a non-null string), yields 0, the empty
        // fallback.
        String roomType = mList.get(position).getItemType();
        return TextUtils.equals("0",roomType) ? R.layout.layout_home_activitys_item1 :
                TextUtils.equals("2",roomType) ? R.layout.layout_home_activitys_item2 :
                        TextUtils.equals("1",roomType) ? R.layout.layout_home_activitys_item3 : 0;
    }


    /**
     * Common base, so one adapter type parameter covers every section. It is also used on its own
     * for unknown types.
     */
    class BetterViewHolder extends RecyclerView.ViewHolder{
        public BetterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The three holders differ only in the view ids used to find the title, the nested recycler
     * and the more row.
     */
    class ViewHolder1 extends BetterViewHolder{
        private TextView titleText;
        private RecyclerView recycler;
        private LinearLayout lienar;

        public ViewHolder1(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.homeRecommendedText);
            recycler = (RecyclerView) itemView.findViewById(R.id.homeRecycler2);
            lienar = (LinearLayout) itemView.findViewById(R.id.homeRecommendedMoreLinear);
        }
    }

    class ViewHolder2 extends BetterViewHolder{
        private TextView titleText;
        private RecyclerView recycler;
        private LinearLayout lienar;

        public ViewHolder2(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.homeNearbyText);
            recycler = (RecyclerView) itemView.findViewById(R.id.homeRecycler3);
            lienar = (LinearLayout) itemView.findViewById(R.id.homeNearbyMoreLinear);
        }
    }

    class ViewHolder3 extends BetterViewHolder{
        private TextView titleText;
        private RecyclerView recycler;
        private LinearLayout lienar;

        public ViewHolder3(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.homeActivitiesText);
            recycler = (RecyclerView) itemView.findViewById(R.id.homeRecycler4);
            lienar = (LinearLayout) itemView.findViewById(R.id.homeActivitiesMoreLinear);
        }
    }

    /**
     * Sections bound earlier keep their HomeAdapter2 and HomeAdapter4 wiring until they are
     * rebound. The HomeAdapter3 listener is read when the click happens.
     */
    public void setOnItemClickListern(HomeAdapter3.OnClickListener onClickListener,HomeAdapter2.OnClickListener onClickListener2,
                                      HomeAdapter4.OnClickListener onClickListener4){
        this.onClickListener = onClickListener;
        this.onClickListener2 = onClickListener2;
        this.onClickListener4 = onClickListener4;
    }

    /**
     * Receives the section's position in mList when its more row is tapped.
     */
    public interface MoreClickListener {
        public void moreClick(int position);
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }
}
