/*
 * Shows a modal loading indicator: a square panel, one quarter of the screen width per side,
 * holding a rotating image and an optional message line. The views and the rotation animation are
 * created in onCreate, so setLoadingTv and hideLoadingTv only work once the dialog has been
 * created. show starts the rotation each time the dialog appears, and cancel stops it.
 */
package com.dormerio.apartment.mvc.global.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.global.controller.utils.DensityTools;

public class LoadingDataDialog extends Dialog {

  private Context mContext;

  public LoadingDataDialog(Context context) {
    super(context, R.style.loadingDataDialogStyle);
    mContext = context;
  }

  private Animation animation;
  private ImageView dialog_img;
  private TextView tv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_loading);
    tv = (TextView) findViewById(R.id.tv);
    // The message line stays hidden until setLoadingTv supplies text.
    tv.setVisibility(View.GONE);
    dialog_img = (ImageView) findViewById(R.id.dialog_img);
    dialog_img.setImageResource(R.drawable.loading_mini);
    animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_duration_default);
    LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.LinearLayout);
    int width = DensityTools.getScreenWidth(mContext);
    // For a 1080-pixel-wide screen, width / 4 gives a 270 by 270 pixel panel; integer division
    // drops any remainder.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4, width / 4);
    dialogLayout.setLayoutParams(params);
    dialogLayout.getBackground().setAlpha(210);// 0~255透明度值
  }

  public void setLoadingTv(String message) {
    tv.setText(message);
    tv.setVisibility(View.VISIBLE);
  }

  public void hideLoadingTv() {
    tv.setVisibility(View.GONE);
  }

  @Override
  public void show() {
    // mContext comes only from the constructor argument, so nothing is shown and no animation
    // starts when that argument was null.
    if (mContext != null) {
      super.show();
      dialog_img.startAnimation(animation);
    }
  }

  @Override
  public void cancel() {
    super.cancel();
    if (animation != null) {
      animation.cancel();
    }
  }

}
