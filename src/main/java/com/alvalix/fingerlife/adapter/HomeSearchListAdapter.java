/*
 * Binds a mixed list of home-search results to one of three row layouts, chosen by each result's
 * belong code: a shop row for takeout-style modules, a service row for chef and home-making
 * entries, and a plain introduce row. The owner supplies the list, a header flag and a page number
 * through setData or setDataAndHighlightText, and both trigger a full rebind; setHighlightText
 * rebinds for a new search term alone. In getView, the previous and current rows' belongName are
 * read into two shared fields to decide where a module heading appears. Shop and service rows both
 * fill their promotion strip through activiteGroupAddSubViews, whose expanded state lives on each
 * result bean. Taps on the video icon go to the video listener or the player, and taps on the
 * visit button start an order screen.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.HomeSearchResultBean;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.FoodViewDesNameMoney;

import java.util.List;

/**
 * Rows are inflated on first use in getView and reused afterwards through the ViewHolder stored as
 * each row view's tag.
 */
public class HomeSearchListAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference rather than copied, so changes the caller makes to it appear
     * on the next rebind. It is null until the first setter call: getCount then reports zero, and
     * getItem and getItemViewType need a non-null list.
     */
    private List<HomeSearchResultBean> dataList = null;

    /**
     * Search term coloured inside row titles. When it is null or empty, highlighting is off and
     * the divider lines of shop and service rows become INVISIBLE. It is also passed to every
     * promotion row built in activiteGroupAddSubViews.
     */
    private String highlightText = "";

    private Context context;

    /**
     * Optional receiver for video taps; when it is null, the tap opens the player through
     * Utils.openVideoPlayer instead.
     */
    private VideoPlayListener listener;

    private int currentPage;

    /**
     * View-type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1, so
     * the three values are 0, 1 and 2.
     */
    private final static int Type_Cafeteria = 0;

    private final static int Type_Chief = 1;

    private final static int Type_Introduce = 2;

    /**
     * Handed to every FoodViewDesNameMoney created for the promotion strip, so taps on those rows
     * reach the owner.
     */
    private FoodViewDesNameMoney.FoodOrTechnicianItemSelectedListener foodOrTechnicianItemSelectedListener;

    /**
     * When false, every module heading is hidden. When true, a heading shows on row 0 and wherever
     * the module name changes from the row above.
     */
    private boolean isVisibaleHead;

    /**
     * Belong names of the previous (headStr) and current (headStr1) row. getView rewrites them for
     * position 1 and up and reads them later in the same call, so their values only mean something
     * inside the getView that set them.
     */
    private String headStr, headStr1;

    /**
     * The context inflates rows, creates promotion views, resolves colours and starts the order
     * activities.
     */
    public HomeSearchListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list, header flag and page number, then rebinds; the highlight term keeps its
     * previous value.
     */
    public void setData(List<HomeSearchResultBean> takeOutLists, boolean isVisibaleHead, int currentPage) {
        dataList = takeOutLists;
        this.isVisibaleHead = isVisibaleHead;
        this.currentPage = currentPage;
        notifyDataSetChanged();
    }

    /**
     * 获取数据集合
     */
    public List<HomeSearchResultBean> getData() {
        // Returns the same list instance the adapter reads, so edits made through it only appear
        // after a later rebind.
        return dataList;
    }

    /**
     * 设置文本高亮
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;

        // The rebind is needed because the term is only applied while getView sets the titles.
        this.notifyDataSetChanged();

    }

    /**
     * Promotion rows built from the next bind onward receive this listener.
     */
    public void setfoodHomeSearchListener(FoodViewDesNameMoney.FoodOrTechnicianItemSelectedListener listener) {
        this.foodOrTechnicianItemSelectedListener = listener;
    }

    /**
     * 设置数据源和高亮
     */
    public void setDataAndHighlightText(List<HomeSearchResultBean> takeOutLists, String highlightText, boolean isVisibaleHead, int currentPage) {
        dataList = takeOutLists;
        this.highlightText = highlightText;
        this.isVisibaleHead = isVisibaleHead;
        this.currentPage = currentPage;
        // One notify covers all four changes, so the list redraws once.
        this.notifyDataSetChanged();

    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before the first setter call.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Expects a set list and an index within 0..getCount()-1; the list itself throws outside
        // that range.
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids do not follow an item when the list is replaced
        // or reordered.
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. The list view then hands a recycled row
        // only to a position of the same type, so the tag holder always has the views that type
        // needs.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The belong code picks the layout. Introduce goes to the introduce row; takeout, high,
        // market, breakfast, laundry, brand store and school go to the shop row; any other code,
        // chef and home-making included, goes to the service row.
        HomeSearchResultBean bean = dataList.get(position);
        int belong = bean.getBelong();

        if (belong == SystemModelType.Introduce.value()) {
            return Type_Introduce;
        } else if (belong == SystemModelType.Takeout.value() || belong == SystemModelType.High.value()
                || belong == SystemModelType.Market.value() || belong == SystemModelType.Breakfast.value()
                || belong == SystemModelType.Laundry.value() || belong == SystemModelType.BrandStore.value()
                || belong == SystemModelType.School.value()) {
            return Type_Cafeteria;
        } else {
            return Type_Chief;
        }
    }

    /**
     * One holder class serves all three layouts. Each layout fills only its own fields and leaves
     * the rest null, so a holder is only read by the row type that created it.
     */
    class ViewHolder {
        RelativeLayout restaurantLayout;
        RelativeLayout chefLayout;

        private ImageView logo;
        private TextView name;
        private TextView status;

        private ImageView introduceLogo;
        private TextView introduceText;

        ImageView icon, iconTag, iconBgtakeout, iconBgChef, deliveryLogo;
        TextView title, distance, qsMoney, time, distributionType, isDo;
        private TextView type_line;
        RatingBar mRatingBar;
        LinearLayout ll_activite_down, activiteGroup_down;
        View ll_activite_down_parent;
        ImageView play_vedio;
        private TextView isOpenArrival_logo;
        RelativeLayout check_more_layout;
        ImageView check_more_icon;
        TextView check_more_text;

        View item_liner, item_liner_1;

        TextView chef_name_type;
        TextView chef_name_line;
        TextView name_type;
        private TextView booknum;
        private Button btn_visit;
        private TextView goodat;
    }

    /**
     * 添加子view
     */
        public void activiteGroupAddSubViews(ViewHolder holder, List<Favorable> listsFav, boolean isOpenFavList) {

        // Rebuilds the strip from scratch on each call, so repeated binds and toggles never stack
        // old views. Null or empty input hides the toggle, and one entry is shown alone without a
        // toggle. With several entries, all are shown under 收起(n-1) and an up arrow when
        // isOpenFavList is true; otherwise only the first is shown under 查看更多(n-1) and a down
        // arrow. Example: four entries collapsed show one row and 查看更多(3).
        holder.activiteGroup_down.removeAllViews();
        holder.check_more_layout.setVisibility(View.VISIBLE);
        if (listsFav != null && listsFav.size() != 0) {
            if (listsFav.size() == 1) {
                FoodViewDesNameMoney foodView = new FoodViewDesNameMoney(context);
                foodView.setData(listsFav.get(0).getName(), listsFav.get(0).getFullPrice(), listsFav.get(0).getId(), listsFav.get(0).getFoodId(), highlightText, listsFav.get(0).getBelong(), foodOrTechnicianItemSelectedListener);
                holder.activiteGroup_down.addView(foodView);
                holder.check_more_layout.setVisibility(View.GONE);
            } else {
                if (isOpenFavList) {
                    holder.check_more_layout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < listsFav.size(); i++) {
                        FoodViewDesNameMoney foodView = new FoodViewDesNameMoney(context);
                        foodView.setData(listsFav.get(i).getName(), listsFav.get(i).getFullPrice(), listsFav.get(i).getId(), listsFav.get(i).getFoodId(), highlightText, listsFav.get(i).getBelong(), foodOrTechnicianItemSelectedListener);
                        holder.activiteGroup_down.addView(foodView);
                    }
                    // The count leaves out the first entry, which stays visible while collapsed;
                    // e.g. five entries give 收起(4).
                    holder.check_more_text.setText("收起(" + (listsFav.size() - 1) + ")");
                    holder.check_more_icon.setImageResource(R.drawable.highrang_pullup);
                } else {
                    holder.check_more_layout.setVisibility(View.VISIBLE);
                    FoodViewDesNameMoney foodView = new FoodViewDesNameMoney(context);
                    foodView.setData(listsFav.get(0).getName(), listsFav.get(0).getFullPrice(), listsFav.get(0).getId(), listsFav.get(0).getFoodId(), highlightText, listsFav.get(0).getBelong(), foodOrTechnicianItemSelectedListener);
                    holder.activiteGroup_down.addView(foodView);
                    holder.check_more_text.setText("查看更多(" + (listsFav.size() - 1) + ")");
                    holder.check_more_icon.setImageResource(R.drawable.highrang_pulldown);
                }
            }
        } else {
            holder.check_more_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed before any inflating, because a recycled convertView arrives only
        // for the same type and so carries the matching holder.
        int type = getItemViewType(position);
        // The same element, typed as FoodFrameBean for the row fields; homeSearchResultBean below
        // reads belongName from it.
        final FoodFrameBean bean = dataList.get(position);


        /*按照类别进行分区*/
        if (position >= 1) {
            // For row 3 this pairs the belong name of row 2 with that of row 3. On row 0 the
            // fields keep whatever an earlier call left, which is why position 0 has its own
            // branch below.
            headStr = dataList.get(position - 1).getBelongName();
            headStr1 = dataList.get(position).getBelongName();
        }

        LogUtils.d("result==" + type);
        final HomeSearchResultBean homeSearchResultBean = dataList.get(position);
        switch (type) {
            case Type_Cafeteria:
                final ViewHolder holder;

                if (convertView == null) {
                    holder = new ViewHolder();
                    // Inflated without a parent, so the root's layout parameters from the XML are
                    // not applied. The holder is then stored as the tag for later reuse.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_home_search_list_adapter_cafe, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.high_logo);
                    holder.iconTag = (ImageView) convertView.findViewById(R.id.hingh_img_tag);
                    holder.restaurantLayout = (RelativeLayout) convertView.findViewById(R.id.restaurant_root_layout);
                    holder.title = (TextView) convertView.findViewById(R.id.high_tv_name);
                    holder.type_line = (TextView) convertView.findViewById(R.id.type_line);
                    holder.isDo = (TextView) convertView.findViewById(R.id.high_tv_state);
                    holder.distance = (TextView) convertView.findViewById(R.id.distance);
                    holder.qsMoney = (TextView) convertView.findViewById(R.id.high_tv_start_money);
                    holder.time = (TextView) convertView.findViewById(R.id.high_tv__time);
                    holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.high_ratingbar);
                    holder.distributionType = (TextView) convertView.findViewById(R.id.high_tv_disType);
                    holder.ll_activite_down = (LinearLayout) convertView.findViewById(R.id.ll_activite_down);
                    holder.activiteGroup_down = (LinearLayout) convertView.findViewById(R.id.ll_group);
                    // Same view id as ll_activite_down, stored a second time in the parent field.
                    holder.ll_activite_down_parent = (LinearLayout) convertView.findViewById(R.id.ll_activite_down);
                    holder.iconBgtakeout = (ImageView) convertView.findViewById(R.id.high_logo_bg);
                    holder.deliveryLogo = (ImageView) convertView.findViewById(R.id.del_logo);
                    holder.play_vedio = (ImageView) convertView.findViewById(R.id.play_vedio);
                    holder.isOpenArrival_logo = (TextView) convertView.findViewById(R.id.isOpenArrival_logo);
                    holder.check_more_layout = (RelativeLayout) convertView.findViewById(R.id.check_more_layout);
                    holder.check_more_text = (TextView) convertView.findViewById(R.id.check_more_text);
                    holder.check_more_icon = (ImageView) convertView.findViewById(R.id.check_more_icon);
                    holder.item_liner = convertView.findViewById(R.id.item_liner);

                    holder.name_type = (TextView) convertView.findViewById(R.id.name_type);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Recycled state is reset before this item's values are applied, so the badge and
                // arrival mark of the previous item never show through.
                holder.restaurantLayout.setVisibility(View.GONE);
                holder.iconBgtakeout.setImageDrawable(null);
                holder.isOpenArrival_logo.setVisibility(View.INVISIBLE);

                holder.restaurantLayout.setVisibility(View.VISIBLE);
                //根据模块对Item进行分区
                if (isVisibaleHead) {
                    if (position == 0) {
                        holder.name_type.setVisibility(View.VISIBLE);
                        holder.name_type.setText(homeSearchResultBean.getBelongName());
                    } else if (position >= 1) {
                        // The heading shows when the current name does not contain the previous
                        // one. For example, previous 外卖 and current 外卖 hide it, while previous 外卖
                        // and current 超市 show 超市 and its line. Because contains is used rather
                        // than equals, a name that includes the previous one counts as the same
                        // section.
                        if (!headStr1.contains(headStr)) {
                            holder.name_type.setVisibility(View.VISIBLE);
                            holder.name_type.setText(homeSearchResultBean.getBelongName());
                            holder.type_line.setVisibility(View.VISIBLE);
                        } else {
                            holder.type_line.setVisibility(View.GONE);
                            holder.name_type.setVisibility(View.GONE);
                        }
                    } else {
                        holder.name_type.setVisibility(View.GONE);
                    }
                } else {
                    holder.name_type.setVisibility(View.GONE);
                }
                // Corner badge per module. A code not listed here clears the badge, though
                // getItemViewType sends only the seven listed codes to this row.
                if (bean.getBelong() == SystemModelType.Takeout.value()) {
                    //外卖
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_takeout_logo);

                } else if (bean.getBelong() == SystemModelType.High.value()) {
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_high_logo);
                } else if (bean.getBelong() == SystemModelType.Breakfast.value()) {
                    //早餐
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_breakfast_logo);

                } else if (bean.getBelong() == SystemModelType.Market.value()) {
                    //超市
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_market_logo);

                } else if (bean.getBelong() == SystemModelType.BrandStore.value()) {
                    //品牌店
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_brand_store_logo);

                } else if (bean.getBelong() == SystemModelType.Laundry.value()) {
                    //洗衣
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_laundry_logo);
                } else if (bean.getBelong() == SystemModelType.School.value()) {
                    //校园
                    holder.iconBgtakeout.setImageResource(R.drawable.top_right_school_logo);
                } else {
                    holder.iconBgtakeout.setImageDrawable(null);
                }

                // Only the string 1 shows the arrival mark. Calling equals on the literal keeps a
                // null value from throwing, and null hides the mark.
                if ("1".equals(bean.getIsOpenArrival())) {
                    holder.isOpenArrival_logo.setVisibility(View.VISIBLE);
                } else {
                    holder.isOpenArrival_logo.setVisibility(View.INVISIBLE);
                }

                // The background is cleared, then the delivery logo image is loaded into the same
                // view.
                holder.deliveryLogo.setBackgroundDrawable(null);

                ZApplication.setImage(bean.getLogo(), holder.icon, true, null);
                holder.title.setText(bean.getTitle());
                holder.item_liner.setVisibility(View.VISIBLE);
                // With a term, the matching parts of the title take the tab_bar_select colour and
                // the divider shows. Without a term, the divider is INVISIBLE, so it still keeps
                // its space.
                if (highlightText != null && !highlightText.equals("")) {
                    Utils.setPartTextColorHighlight(holder.title, highlightText, context.getResources().getColor(R.color.tab_bar_select));
                } else {
                    holder.item_liner.setVisibility(View.INVISIBLE);
                }
                holder.distance.setText(bean.getDistance() == null ? "" : bean.getDistance());
                // For example, sPrice 20 and spend 30 read 20元起送 and 30分钟送达.
                holder.qsMoney.setText(bean.getsPrice() + "元起送");
                holder.time.setText(bean.getSpend() + "分钟送达");
                holder.distributionType.setText(bean.getDeliveryName());
                ZApplication.setImage(bean.getDeliveryLogo(), holder.deliveryLogo, true, null);
                // The rating bar's height is set to the pixel height of the star drawable so the
                // bar is one star tall. If decoding throws, the height stays 0 and the layout
                // params are left as they were.
                int scroeHeight = 0;
                try {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.takeou_star_normal);
                    scroeHeight = bmp.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (scroeHeight != 0) {
                    ViewGroup.LayoutParams llp = holder.mRatingBar.getLayoutParams();
                    llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    llp.height = scroeHeight;
                    holder.mRatingBar.setLayoutParams(llp);
                }
                holder.mRatingBar.setRating(bean.getGrade());


                /*活动logo显示*/
                holder.activiteGroup_down.removeAllViews();
                // The expanded flag is kept on the bean, so a row scrolled away and back reopens
                // in the state the user left it.
                final List<Favorable> listsFav = bean.getLogoList();
                holder.check_more_layout.setVisibility(View.VISIBLE);

                activiteGroupAddSubViews(holder, listsFav, bean.isOpenFavList());

                // A new listener is set on each bind, so it acts on this row's current bean and
                // list rather than on an item the recycled view showed before. Each tap flips the
                // flag and rebuilds the strip in place without notifying the adapter.
                holder.check_more_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bean.setOpenFavList(!bean.isOpenFavList());
                        activiteGroupAddSubViews(holder, listsFav, bean.isOpenFavList());
                    }
                });


                // Any isOpen value other than 1 counts as closed.
                if (bean.getIsOpen() != 1) {
                    holder.isDo.setText("未营业");
                    holder.isDo.setBackgroundResource(R.drawable.highrang_erest);
                } else {
                    holder.isDo.setText("营业中");
                    holder.isDo.setBackgroundResource(R.drawable.highrang_open);
                }

                holder.iconTag.setVisibility(View.INVISIBLE);

                // The play icon needs isPlayVideo equal to 1 and a non-empty URL; otherwise it is
                // GONE and cannot be tapped.
                if (bean.getIsPlayVideo() == 1 && (bean.getVideoURL() != null && !bean.getVideoURL().equals(""))) {
                    holder.play_vedio.setVisibility(View.VISIBLE);
                } else {
                    holder.play_vedio.setVisibility(View.GONE);

                }
                holder.play_vedio.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The URL is read from the bean at tap time, not at bind time.
                        String url = bean.getVideoURL();
                        // 相对地址补全为完整地址
                        if (!url.contains("http")) {
                            // A URL that does not contain the text http is treated as relative: a
                            // leading slash is dropped and the fixed media prefix is put in front.
                            // For example, /v/a.mp4 becomes the prefix followed by v/a.mp4.
                            if (url.startsWith("/")) {
                                url = url.substring(1, url.length());
                            }
                            url = "http://www.media-site.example/" + url;
                        }
                        // A registered listener receives the full URL; without one, Utils opens
                        // the player directly.
                        if (listener != null) {
                            listener.playVideo(url);
                        } else {
                            Utils.openVideoPlayer(context, url);
                        }
                    }
                });
                break;
            case Type_Chief:
                final ViewHolder holder1;

                if (convertView == null) {
                    // Only the service-row fields are filled here; the shop and introduce fields
                    // of this holder stay null.
                    holder1 = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_home_search_list_adapter_chef, null);
                    holder1.chefLayout = (RelativeLayout) convertView.findViewById(R.id.chef_root_layout);
                    holder1.booknum = (TextView) convertView.findViewById(R.id.booknum);
                    holder1.btn_visit = (Button) convertView.findViewById(R.id.btn_visit);
                    holder1.activiteGroup_down = (LinearLayout) convertView.findViewById(R.id.ll_group);
                    holder1.check_more_icon = (ImageView) convertView.findViewById(R.id.check_more_icon);
                    holder1.check_more_text = (TextView) convertView.findViewById(R.id.check_more_text);
                    holder1.iconBgChef = (ImageView) convertView.findViewById(R.id.chef_logo_bg);
                    holder1.goodat = (TextView) convertView.findViewById(R.id.goodat);
                    holder1.logo = (ImageView) convertView.findViewById(R.id.icon);
                    holder1.item_liner_1 = convertView.findViewById(R.id.item_liner_1);

                    holder1.name = (TextView) convertView.findViewById(R.id.name);
                    holder1.status = (TextView) convertView.findViewById(R.id.status);
                    holder1.chef_name_type = (TextView) convertView.findViewById(R.id.chef_name_type);
                    holder1.chef_name_line = (TextView) convertView.findViewById(R.id.chef_name_line);
                    holder1.check_more_layout = (RelativeLayout) convertView.findViewById(R.id.check_more_layout);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder) convertView.getTag();
                }
                //设置为不可见
                holder1.iconBgChef.setVisibility(View.GONE);
                // Only chef and home-making codes set the badge and put the 服务项目 or 擅长菜系 prefix
                // before the summary.
                if (bean.getBelong() == SystemModelType.HomeMaking.value()) {
                    //家政
                    holder1.iconBgChef.setImageResource(R.drawable.top_right_homemaking_logo);
                    holder1.goodat.setText("服务项目:" + bean.getSummary());
                } else if (bean.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    holder1.iconBgChef.setImageResource(R.drawable.top_right_chef_logo);
                    holder1.goodat.setText("擅长菜系:" + bean.getSummary());
                }
                //根据模块对Item进行分区
                if (isVisibaleHead) {
                    if (position == 0) {
                        holder1.chef_name_type.setVisibility(View.VISIBLE);
                        holder1.chef_name_type.setText(homeSearchResultBean.getBelongName());
                    } else if (position >= 1) {
                        // Same section rule as the shop row, applied to chef_name_type and
                        // chef_name_line.
                        if (!headStr1.contains(headStr)) {
                            holder1.chef_name_type.setVisibility(View.VISIBLE);
                            holder1.chef_name_type.setText(homeSearchResultBean.getBelongName());
                            holder1.chef_name_line.setVisibility(View.VISIBLE);
                        } else {
                            holder1.chef_name_line.setVisibility(View.GONE);
                            holder1.chef_name_type.setVisibility(View.GONE);
                        }
                    } else {
                        holder1.chef_name_type.setVisibility(View.GONE);
                    }
                } else {
                    holder1.chef_name_type.setVisibility(View.GONE);
                }
                // A chef button reads 立即上门 when isBook is 0 and 预约 for any other value; a
                // home-making button reads 立即预约.
                if (bean.getBelong() == SystemModelType.Chef.value()) {
                    if (bean.getIsBook() == 0) {
                        holder1.btn_visit.setText("立即上门");
                    } else {
                        holder1.btn_visit.setText("预约");
                    }
                } else if (bean.getBelong() == SystemModelType.HomeMaking.value()) {
                    holder1.btn_visit.setText("立即预约");
                }

                // For example, sellcount 12 reads 12人已预订.
                holder1.booknum.setText(bean.getSellcount() + "人已预订");
                holder1.name.setText(bean.getTitle());
                holder1.item_liner_1.setVisibility(View.VISIBLE);
                if (highlightText != null && !highlightText.equals("")) {
                    Utils.setPartTextColorHighlight(holder1.name, highlightText, context.getResources().getColor(R.color.tab_bar_select));
                } else {
                    holder1.item_liner_1.setVisibility(View.INVISIBLE);
                }
                ZApplication.setImage(bean.getLogo(), holder1.logo, true, null);
                // Open entries get the pay background, a clickable button and 距离您约 followed by the
                // distance; closed ones get the cancel background and 厨师休息中. On Android,
                // setOnClickListener makes a view clickable again, so the click handler below
                // checks isOpen a second time.
                if (bean.getIsOpen() == 1) {
                    holder1.btn_visit.setBackgroundResource(R.drawable.btn_pay_selector);
                    holder1.btn_visit.setClickable(true);
                    holder1.status.setText("距离您约" + bean.getDistance());
                } else {
                    holder1.btn_visit.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                    holder1.btn_visit.setClickable(false);
                    holder1.status.setText("厨师休息中");
                }


                /*活动logo显示*/
                final List<Favorable> listsFav1 = bean.getLogoList();
                holder1.check_more_layout.setVisibility(View.VISIBLE);
                // The promotion strip and its toggle work the same way as in the shop row, with
                // the flag kept on this bean.
                activiteGroupAddSubViews(holder1, listsFav1, bean.isOpenFavList());

                holder1.check_more_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setOpenFavList(!bean.isOpenFavList());
                        activiteGroupAddSubViews(holder1, listsFav1, bean.isOpenFavList());
                    }
                });

                // 按钮不抢占列表项焦点
                holder1.btn_visit.setFocusable(false);

                // Any isOpen other than 1 ignores the click. The chef's id, title and logo go to the order screen
                // under the key "chef". isBook values other than 0 and 1 start nothing.
                holder1.btn_visit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (bean.getIsOpen() == 1) {
                            Chef chef = new Chef();
                            chef.setChefid(bean.getId());
                            chef.setChefname(bean.getTitle());
                            chef.setCheflogo(bean.getLogo());
                            if (bean.getIsBook() == 0) {

                                // isBook 0 starts CookPromptOrderActivity and isBook 1 starts
                                // CookPrebookOrderActivity, both with the same chef extra.
                                Intent intent = new Intent(context, CookPromptOrderActivity.class);
                                intent.putExtra("chef", chef);
                                context.startActivity(intent);

                            } else if (bean.getIsBook() == 1) {
                                Intent intent = new Intent(context, CookPrebookOrderActivity.class);
                                intent.putExtra("chef", chef);
                                context.startActivity(intent);

                            }
                        }
                    }
                });

                break;
            case Type_Introduce:
                final ViewHolder holder2;

                if (convertView == null) {
                    holder2 = new ViewHolder();
                    // Introduce rows show only a logo and a title, with no heading, highlight or
                    // click handling.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_home_search_list_adapter_introduce, null);
                    holder2.introduceLogo = (ImageView) convertView.findViewById(R.id.high_logo_introduce);
                    holder2.introduceText = (TextView) convertView.findViewById(R.id.high_tv_name_introduce);

                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder) convertView.getTag();
                }
                ZApplication.setImage(bean.getLogo(), holder2.introduceLogo, true, null);
                holder2.introduceText.setText(bean.getTitle());

                break;
            // getItemViewType returns only 0, 1 or 2, so this branch is not taken.
            default:
                break;
        }

        // Returns the row, inflated or recycled; its tag holder matches the type chosen above.
        return convertView;
    }
}
