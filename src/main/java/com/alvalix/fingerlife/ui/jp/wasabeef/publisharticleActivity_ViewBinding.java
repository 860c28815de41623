/*
 * Connects the views of a publisharticleActivity layout to the activity's fields, and sends clicks
 * on ten of them to the activity's one onViewClicked method. The constructor finds each required
 * view under source, casts it to the field's type and stores it in the target. Each view that gets
 * a click listener is also kept in a private field here, so unbind can remove that listener later.
 * The expected order is one construction with a source that holds every listed id, then one
 * unbind; a second unbind throws.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * The type parameter lets a subclass of publisharticleActivity reuse these bindings; target stays
 * referenced until unbind clears it.
 */
public class publisharticleActivity_ViewBinding<T extends publisharticleActivity> implements Unbinder {
  protected T target;

  /**
   * Each private view field holds one clickable view so unbind can detach its listener; nothing
   * outside this class reads these fields.
   */
  private View view2131297356;

  private View view2131297354;

  private View view2131297363;

  private View view2131297027;

  private View view2131298291;

  private View view2131296492;

  private View view2131297179;

  private View view2131297187;

  private View view2131297185;

  private View view2131297298;

  @UiThread
  public publisharticleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same local view is reused for each clickable view: it is found, cast into the target
    // field, saved in its private field, then given a listener.
    view = Utils.findRequiredView(source, R.id.lin_more, "field 'linMore' and method 'onViewClicked'");
    target.linMore = Utils.castView(view, R.id.lin_more, "field 'linMore'", LinearLayout.class);
    view2131297356 = view;
    // DebouncingOnClickListener ignores a second click that arrives while an earlier one is still
    // being handled, so a double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten listeners call the same onViewClicked, so the activity must tell the views apart
        // by the id of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_big, "field 'linBig' and method 'onViewClicked'");
    target.linBig = Utils.castView(view, R.id.lin_big, "field 'linBig'", LinearLayout.class);
    view2131297354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_video, "field 'linVideo' and method 'onViewClicked'");
    target.linVideo = Utils.castView(view, R.id.lin_video, "field 'linVideo'", LinearLayout.class);
    view2131297363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call; views bound this way get no
    // listener.
    target.classifyTv = Utils.findRequiredViewAsType(source, R.id.classify_tv, "field 'classifyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head_fragment, "field 'headFragment' and method 'onViewClicked'");
    target.headFragment = Utils.castView(view, R.id.head_fragment, "field 'headFragment'", LinearLayout.class);
    view2131297027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_edit, "field 'titleEdit' and method 'onViewClicked'");
    // titleEdit is an EditText that also has a click listener, so a tap on it reaches
    // onViewClicked as well as taking focus.
    target.titleEdit = Utils.castView(view, R.id.title_edit, "field 'titleEdit'", EditText.class);
    view2131298291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.descriptionEdit = Utils.findRequiredViewAsType(source, R.id.description_edit, "field 'descriptionEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'Btn_next' and method 'onViewClicked'");
    target.Btn_next = Utils.castView(view, R.id.btn_next, "field 'Btn_next'", Button.class);
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gasolineCouponPicRecycler = Utils.findRequiredViewAsType(source, R.id.gasolineCouponPicRecycler, "field 'gasolineCouponPicRecycler'", RecyclerView.class);
    target.gasolinePicRecycler = Utils.findRequiredViewAsType(source, R.id.gasolinePicRecycler, "field 'gasolinePicRecycler'", RecyclerView.class);
    target.unGasolinePicRecycler = Utils.findRequiredViewAsType(source, R.id.unGasolinePicRecycler, "field 'unGasolinePicRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_one, "field 'ImgOne' and method 'onViewClicked'");
    target.ImgOne = Utils.castView(view, R.id.img_one, "field 'ImgOne'", ImageView.class);
    view2131297179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_two, "field 'ImgTwo' and method 'onViewClicked'");
    target.ImgTwo = Utils.castView(view, R.id.img_two, "field 'ImgTwo'", ImageView.class);
    view2131297187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_three, "field 'ImgThree' and method 'onViewClicked'");
    target.ImgThree = Utils.castView(view, R.id.img_three, "field 'ImgThree'", ImageView.class);
    view2131297185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name s_witch does not match the layout id serviceMoneySw, so a layout change must
    // be traced by the id.
    target.s_witch = Utils.findRequiredViewAsType(source, R.id.serviceMoneySw, "field 's_witch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.jiedan_area, "field 'jiedanArea' and method 'onViewClicked'");
    target.jiedanArea = Utils.castView(view, R.id.jiedan_area, "field 'jiedanArea'", RelativeLayout.class);
    view2131297298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.microShoujiEt = Utils.findRequiredViewAsType(source, R.id.micro_shouji_et, "field 'microShoujiEt'", TextView.class);
    // ImgFour is bound without a listener, unlike ImgOne to ImgThree, so taps on it never reach
    // onViewClicked.
    target.ImgFour = Utils.findRequiredViewAsType(source, R.id.img_four, "field 'ImgFour'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind single-use: after the first call target is null, and a second call
    // throws IllegalStateException instead of failing on the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the activity's fields read null, so any code still using them after
    // unbind gets a NullPointerException.
    target.linMore = null;
    target.linBig = null;
    target.linVideo = null;
    target.classifyTv = null;
    target.headFragment = null;
    target.titleEdit = null;
    target.descriptionEdit = null;
    target.Btn_next = null;
    target.gasolineCouponPicRecycler = null;
    target.gasolinePicRecycler = null;
    target.unGasolinePicRecycler = null;
    target.ImgOne = null;
    target.ImgTwo = null;
    target.ImgThree = null;
    target.s_witch = null;
    target.jiedanArea = null;
    target.microShoujiEt = null;
    target.ImgFour = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    view2131297356.setOnClickListener(null);
    view2131297356 = null;
    view2131297354.setOnClickListener(null);
    view2131297354 = null;
    view2131297363.setOnClickListener(null);
    view2131297363 = null;
    view2131297027.setOnClickListener(null);
    view2131297027 = null;
    view2131298291.setOnClickListener(null);
    view2131298291 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131297179.setOnClickListener(null);
    view2131297179 = null;
    view2131297187.setOnClickListener(null);
    view2131297187 = null;
    view2131297185.setOnClickListener(null);
    view2131297185 = null;
    view2131297298.setOnClickListener(null);
    view2131297298 = null;

    // Clearing target last is what arms the guard at the start of unbind.
    this.target = null;
  }
}
