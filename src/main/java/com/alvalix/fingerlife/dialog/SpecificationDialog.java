/*
 * Shows a dialog where the user picks one option per SKU group of a menu item and adds that
 * combination to the shared cart list held by AppHolder. setList must supply the menu item, and
 * setShoppingCarAddAndCut the quantity callback, before onCreateView runs: building the view reads
 * the item and wires the plus and minus buttons only when the callback is already set.
 * onCreateView first restores a matching cart entry or builds a default one from option 0 of every
 * group. After that, the adapter's select callback keeps positionList, cart and position in step
 * with each tap. Existing cart entries are matched by comparing option ids group by group.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.SpecialParentAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.PositionBean;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.entity.Sku;
import com.alvalix.fingerlife.entity.ZShoppingCart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpecificationDialog extends BaseDialog<SpecificationDialog> {

	private SpecialParentAdapter parentAdapter;

	/**
	 * One entry per SKU group that currently has a choice: parentPosition is the group index and
	 * childPosition the option index inside it; the select callback keeps it sorted by group
	 * index.
	 */
	private List<PositionBean> positionList;

	private ShopDeatilBean.MenuCategoryListBean.MenuListBean mMenuListBean;

	/**
	 * Quantity callback; when it is still null at onCreateView, the plus and minus buttons get no
	 * listeners.
	 */
	private ShoppingCarAddAndCut mShoppingCarAddAndCut;

	private int mPosition = -1;

	// 购物车中与当前所选规格相同的条目下标，-1 表示不存在
	private int position;

	/**
	 * The entry the counter and price refer to: either an entry taken from AppHolder's carList or
	 * a new, not yet added one; null while some group has no choice.
	 */
	private ZShoppingCart cart;

	public SpecificationDialog(Context context, int position) {
		super(context);
		positionList = new ArrayList<PositionBean>();
		cart = null;
		mPosition = -1;
		this.context = context;
		this.mPosition = position;
		this.position = -1;

	}

	private Context context;

	private updateLinstern linstern;

	private String content;


	@Override
	public View onCreateView() {
		// Every view below is captured as final by the listeners, so later taps update the same
		// widgets.
		showAnim(new Swing());
		View inflate = View.inflate(mContext, R.layout.dialog_specification,
				null);
		ImageView specialClose = (ImageView) inflate
				.findViewById(R.id.specialClose);

		final TextView addShopCarText = (TextView) inflate
				.findViewById(R.id.addShopCarText);

		final LinearLayout specialAddRduceLinear = (LinearLayout) inflate
				.findViewById(R.id.specialAddRduceLinear);

		ImageView speicalAdd = (ImageView)inflate
				.findViewById(R.id.specialDialogAdd);

		ImageView speicalReduce = (ImageView) inflate
				.findViewById(R.id.specialDialogReduce);

		final TextView speicalNumber = (TextView) inflate
				.findViewById(R.id.speicalDialogNumber);

		final TextView specialPrice = (TextView) inflate
				.findViewById(R.id.specialPrice);
		for(ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku ms : mMenuListBean.getMenuSkuList()) {
			for(ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean so : ms.getSkuOption()) {
				Log.e("135", "price = "+so.getPrice());
			}
		}
		// 关闭弹窗
		specialClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RecyclerView recycler = (RecyclerView) inflate
				.findViewById(R.id.speicalRecycler);
		LinearLayoutManager linm = new LinearLayoutManager(context);
		recycler.setLayoutManager(linm);
		parentAdapter = new SpecialParentAdapter(context);
		parentAdapter
				.setFlowSelectListener(new SpecialParentAdapter.FlowSelectListener() {
					@Override
					public void select(int parentPosi, int childPosi) {
						PositionBean targetBean = null;
						List<Sku> skuList = new ArrayList<>();
						// Updates the existing entry for the group in place, or removes it on -1;
						// the iterator is used so removal during the walk is allowed.
						for (Iterator<PositionBean> it = positionList
								.iterator(); it.hasNext();) {
							PositionBean next = it.next();
							if (next.getParentPosition() == parentPosi) {
								targetBean = next;
								if(childPosi == -1){
									it.remove();
									continue;
								}else {
									next.setChildPosition(childPosi);
								}
							}
						}
						// No entry for this group yet, so a new one is inserted in group order.
						if (targetBean == null) {
							PositionBean bean = new PositionBean();
							bean.setParentPosition(parentPosi);
							bean.setChildPosition(childPosi);
							// Inserts before the first entry of a later group, so the list stays
							// ordered by group whatever order entries are re-added in.
							int insertAt = 0;
							while (insertAt < positionList.size()
									&& positionList.get(insertAt).getParentPosition() < parentPosi) {
								insertAt++;
							}
							positionList.add(insertAt, bean);
						}
						for (PositionBean pb : positionList) {
							Log.e("135", "parentPosition = "
									+ pb.getParentPosition());
							Log.e("135",
									"childPosition = " + pb.getChildPosition());
						}

						// Reset before each search so a match from an earlier selection cannot
						// leak into this one.
						position = -1;
						Log.e("135", "positionList.size() = "
								+ positionList.size());
						Log.e("135",
								"positionList.size() >= mMenuListBean.getMenuSkuList().size() = "
										+ (positionList.size() >= mMenuListBean
												.getMenuSkuList().size()));
						// Only a full selection, with one entry per group, can name a concrete
						// spec; otherwise the else branch clears cart.
						if(positionList.size() >= mMenuListBean.getMenuSkuList().size()) {
							Log.e("135", "1111111111111111111111111");
							// Compares each cart entry's sku list with the selection index by
							// index; the j-th sku is compared with group j's chosen option, which
							// holds only because positionList is sorted by group.
							for(int i=0 ; i< AppHolder.getInstance().carList.size(); i++) {
								Log.e("135", "第一层 i = "+i);
								if(AppHolder.getInstance().carList.get(i).getSkuList() != null && AppHolder.getInstance().carList.get(i).getSkuList().size() > 0) {
									for(int j=0 ; j< AppHolder.getInstance().carList.get(i).getSkuList().size(); j++) {
										Log.e("135", "第二层 i = "+i);
										Log.e("135", "第二层 j = "+j);
										// Entries with a different number of skus are skipped
										// outright, so the option lookups below stay in range for
										// them.
										if(positionList.size() == AppHolder.getInstance().carList.get(i).getSkuList().size()) {
											// The first differing option id ends the inner loop,
											// and this entry does not match.
											if(!TextUtils.equals(AppHolder.getInstance().carList.get(i).getSkuList().get(j).getOptionId(), mMenuListBean.getMenuSkuList().get(j).getSkuOption().get(positionList.get(j).getChildPosition()).getOptionId())) {
												Log.e("135", "ac.carList.get(i).getSkuList().get(j).getOptionId() = "+AppHolder.getInstance().carList.get(i).getSkuList().get(j).getOptionId());
												Log.e("135", "mMenuListBean.getMenuSkuList().get(k).getSkuOption().get(positionList.get(k).getChildPosition()).getOptionId() = "+mMenuListBean.getMenuSkuList().get(j).getSkuOption().get(positionList.get(j).getChildPosition()).getOptionId());
												Log.e("135", "未存在此规格");
												break;
											}else {
												// All option ids up to the last index matched; the
												// outer loop keeps going, so when several entries
												// match, the last one found wins.
												if(j ==  positionList.size() -1) {
													Log.e("135", "已存在此规格");
													position = i;
													break;
												}
											}
										}
									}
								}
							}

							// No entry has this spec: the add button is shown and a fresh, unsaved
							// cart is built from the chosen options.
							if (position == -1) {
								Log.e("135", "position == -1");
								addShopCarText.setVisibility(View.VISIBLE);
								specialAddRduceLinear.setVisibility(View.GONE);
								cart = new ZShoppingCart();
								String optionName = "";
								// Each price-item group overwrites price, so the last such group
								// in positionList sets it; 0 falls back to the menu price below.
								double price = 0;
								for (PositionBean pb : positionList) {
									Sku sku = new Sku();
									sku.setSkuId(mMenuListBean
											.getMenuSkuList()
											.get(pb.getParentPosition())
											.getSkuId());
									sku.setSkuName(mMenuListBean
											.getMenuSkuList()
											.get(pb.getParentPosition())
											.getSkuName());
									sku.setIsPriceItem(mMenuListBean
											.getMenuSkuList()
											.get(pb.getParentPosition())
											.getIsPriceItem());
									if (TextUtils.equals(mMenuListBean
											.getMenuSkuList()
											.get(pb.getParentPosition())
											.getIsPriceItem(), "1")) {
										price = mMenuListBean.getMenuSkuList().get(pb.getParentPosition()).getSkuOption().get(pb.getChildPosition()).getPrice();
									}
									sku.setOptionId(mMenuListBean
											.getMenuSkuList()
											.get(pb.getParentPosition())
											.getSkuOption()
											.get(pb.getChildPosition())
											.getOptionId());
									Log.e("135",
											"存放的optionId = "
													+ mMenuListBean
															.getMenuSkuList()
															.get(pb.getParentPosition())
															.getSkuOption()
															.get(pb.getChildPosition())
															.getOptionId());
									sku.setOptionName(mMenuListBean
											.getMenuSkuList()
											.get(pb.getParentPosition())
											.getSkuOption()
											.get(pb.getChildPosition())
											.getOptionName());
									sku.setPosition(pb.getChildPosition());
									skuList.add(sku);
									optionName = optionName
											+ mMenuListBean
													.getMenuSkuList()
													.get(pb.getParentPosition())
													.getSkuOption()
													.get(pb.getChildPosition())
													.getOptionName();
								}

								if (price == 0) {
									cart.setPrice(mMenuListBean.getPrice());
								} else {
									cart.setPrice(price);
								}
								cart.setSkuList(skuList);
								cart.setIsCombo(mMenuListBean.getIsCombo());
								cart.setBoxPrice(mMenuListBean.getBoxPrice());
								cart.setMenuId(mMenuListBean.getId());
								// Names are joined with no separator, e.g. a title "Tea" with
								// options "Large" and "Iced" gives "TeaLargeIced".
								cart.setMenuName((mMenuListBean.getTitle() + optionName));
							} else {
								Log.e("135", "position != -1");
								// The stored entry itself becomes cart, so plus and minus change
								// the quantity already in the shared list.
								cart = AppHolder.getInstance().carList.get(position);
								addShopCarText.setVisibility(View.GONE);
								specialAddRduceLinear
										.setVisibility(View.VISIBLE);
								speicalNumber.setText(String.valueOf(cart.getCount()));
								specialPrice.setText(String.valueOf(cart.getPrice()));
							}
							specialPrice.setVisibility(View.VISIBLE);
							specialPrice.setText("¥ " + cart.getPrice());
						} else {
							// Clearing cart makes the add button's click do nothing until every
							// group has a choice again.
							cart = null;
							addShopCarText.setVisibility(View.VISIBLE);
							specialAddRduceLinear.setVisibility(View.GONE);
						}
					}
				});
		addShopCarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("135", "onClick");
				// Ignores taps while the selection is incomplete.
				if (cart == null) {
					return;
				}
				// The count is set to 0 and the same add callback used by the plus button then
				// runs, so the first unit goes through that path.
				speicalNumber.setText("1");
				cart.setCount(0);
				addShopCarText.setVisibility(View.GONE);
				specialPrice.setVisibility(View.VISIBLE);
				specialAddRduceLinear.setVisibility(View.VISIBLE);
				// The entry joins the shared list here, and position records its index, which is
				// the last slot.
				AppHolder.getInstance().carList.add(cart);
				position = AppHolder.getInstance().carList.size() -1;
				mShoppingCarAddAndCut.add(speicalAdd,cart, speicalNumber, specialPrice);
			}
		});
		// Plus and minus use whatever cart holds at tap time, because the listeners read the field
		// rather than a copy.
		if(mShoppingCarAddAndCut != null) {
			speicalAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShoppingCarAddAndCut.add(speicalAdd, cart, speicalNumber, specialPrice);
				}
			});

			speicalReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShoppingCarAddAndCut.reduce(cart,speicalNumber , addShopCarText, specialAddRduceLinear, specialPrice);
				}
			});
		}

		// 已存在所点击的商品
		for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
			// Only entries for this menu item are considered; once cart has been found, the next
			// matching entry ends the scan.
			if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getMenuId(), mMenuListBean.getId())) {
				if(cart != null) {
					break;
				}
				// Restores an entry only when its first sku's option id is one of the options in
				// group 0; this assumes the entry has at least one sku and the item at least one
				// group.
				for(int j =0; j< mMenuListBean.getMenuSkuList().get(0).getSkuOption().size(); j ++) {
					if(TextUtils.equals(AppHolder.getInstance().carList.get(i).getSkuList().get(0).getOptionId(), mMenuListBean.getMenuSkuList().get(0).getSkuOption().get(j).getOptionId())) {
						Log.e("135", "ac.carList.get(i).getSkuList().get(0).getOptionId() = "+AppHolder.getInstance().carList.get(i).getSkuList().get(0).getOptionId());
						cart = AppHolder.getInstance().carList.get(i);
						break;
					}
				}
			}
		}

		// Nothing in the cart matched, so option 0 of every group is preselected and positionList
		// is filled to match; each group therefore needs at least one option.
		if (cart == null) {
			Log.e("135", ">>>>>>>>>>>>>>>>>>>>>>");
			cart = new ZShoppingCart();
			List<Sku> skuList = new ArrayList<>();
			String optionName = "";
			double price = 0;
			for (int i = 0; i < mMenuListBean.getMenuSkuList().size(); i++) {
				ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku menuSku = mMenuListBean
						.getMenuSkuList().get(i);
				Sku sku = new Sku();
				sku.setSkuId(menuSku.getSkuId());
				sku.setSkuName(menuSku.getSkuName());
				sku.setIsPriceItem(menuSku.getIsPriceItem());
				if (TextUtils.equals(menuSku.getIsPriceItem(), "1")) {
					price = menuSku.getSkuOption().get(0).getPrice();
				}
				sku.setOptionName(menuSku.getSkuOption().get(0)
						.getOptionName());
				sku.setOptionId(menuSku.getSkuOption().get(0).getOptionId());
				sku.setPosition(0);
				skuList.add(sku);
				PositionBean bean = new PositionBean();
				bean.setParentPosition(i);
				bean.setChildPosition(0);
				positionList.add(bean);
				optionName = optionName
						+ menuSku.getSkuOption().get(0).getOptionName();
			}

			if (price == 0) {
				cart.setPrice(mMenuListBean.getPrice());
			} else {
				cart.setPrice(price);
			}
			cart.setSkuList(skuList);
			cart.setIsCombo(mMenuListBean.getIsCombo());
			cart.setBoxPrice(mMenuListBean.getBoxPrice());
			cart.setMenuId(mMenuListBean.getId());
			cart.setMenuName((mMenuListBean.getTitle() + optionName));

		} else {
			// Rebuilds positionList from the restored entry, taking each sku's stored option index
			// as the group's choice and the sku's list index as the group index.
			for (int i = 0; i < cart.getSkuList().size(); i++) {
				PositionBean bean = new PositionBean();
				bean.setParentPosition(i);
				bean.setChildPosition(cart.getSkuList().get(i).getPosition());
				positionList.add(bean);
			}
			addShopCarText.setVisibility(View.GONE);
			specialAddRduceLinear.setVisibility(View.VISIBLE);
			speicalNumber.setText(String.valueOf(cart.getCount()));
			specialPrice.setText(String.valueOf(cart.getPrice()));
		}
		specialPrice.setVisibility(View.VISIBLE);
		specialPrice.setText("¥" + cart.getPrice());
		// The adapter gets the cart before its data so it can show the restored or default
		// choices.
		parentAdapter.setmCart(cart);
		parentAdapter.setDataList(mMenuListBean.getMenuSkuList());
		recycler.setAdapter(parentAdapter);
		return inflate;
	}

	/**
	 * 接口价格增减
	 *
	 */
	public interface ShoppingCarAddAndCut {
		void add(ImageView speicalPriceImg,ZShoppingCart cart,
				 TextView dishesNumber, TextView dishesPrice);

		void reduce(ZShoppingCart cart, TextView dishesNumber, TextView addShopCarText,
					LinearLayout specialAddRduceLinear, TextView dishesPrice);
	}

	public void setShoppingCarAddAndCut(ShoppingCarAddAndCut addAndCut) {
		this.mShoppingCarAddAndCut = addAndCut;
	}

	@Override
	public void setUiBeforShow() {
	}

	public void setList(
			ShopDeatilBean.MenuCategoryListBean.MenuListBean mMenuListBean) {
		this.mMenuListBean = mMenuListBean;
		for(ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku ms : mMenuListBean.getMenuSkuList()) {
			for(ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean so : ms.getSkuOption()) {
				Log.e("135", "price = "+so.getPrice());
			}
		}
	}

	public interface updateLinstern

	{
		public void update(LinearLayout bl);
	}
}
