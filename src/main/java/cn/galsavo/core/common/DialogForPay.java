/*
 * Shows a modal dialog where the user picks a payment method, then reports the choice through
 * PayDialogCallback. The constructor fixes the list of method labels and adds a second option only
 * when Tools.isWeixinAvailable passes. showChoosePayDialog builds the whole layout in code and
 * shows it. Each radio button's id equals its index in payTypes, so chooseIndex, which the group's
 * listener keeps current, is the index handed to payButtonCallback; the back button calls
 * cancelButtonCallback instead.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsavo.core.handler.PayDialogCallback;

public class DialogForPay {
	private final String GREEN = "#66dec3";
	private final float fontSize = 15f;
	private Dialog chooseDialog;
	/**
	 * Index into payTypes of the checked option; reset to 0 each time the dialog is shown.
	 */
	private int chooseIndex;
	private String[] payTypes;
	public DialogForPay(Context mContext){
		// The labels are set only here, so a change in availability after construction does not
		// show up in later dialogs.
		if(Tools.isWeixinAvailable(mContext)){
			payTypes = new String[]{"支付宝支付","微信支付"};
		}else{
			payTypes = new String[]{"支付宝支付"};//不提供微信支付方法
		}
	}
	public void showChoosePayDialog(Context mContext ,final PayDialogCallback mPayDialogCallback){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int dialog_h;
		// Width is half the longer screen side in either orientation, e.g. a 1080x1920 screen
		// gives dialog_h 1920 and dialog_w 960.
		if (dm.widthPixels > dm.heightPixels) {
			dialog_h = dm.widthPixels;
		}else{
			dialog_h = dm.heightPixels;
		}
		int dialog_w = (int) (dialog_h * 0.5f);
	
		chooseDialog = new Dialog(mContext);
		chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chooseDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Not cancelable, so the back key and outside touches do not close it; only the back
		// button or the pay button dismisses it.
		chooseDialog.setCancelable(false);

		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);
		
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		RelativeLayout iconLayout = new RelativeLayout(mContext);

		iconLayout.setPadding(0, 0, 0, 10);
		
		TextView title = new TextView(mContext);
		title.setText("支付方式");
		title.setTextSize(20f);
		iconLayout.addView(title);
		// getLayoutParams is read only after addView, because the RelativeLayout assigns default
		// RelativeLayout.LayoutParams at that point; before it the result would be null.
		RelativeLayout.LayoutParams  titleLayoutParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);
		
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_revert);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		RelativeLayout.LayoutParams  iconLayoutParams = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The back button size is in raw pixels, not density-independent units.
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;
		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout lineLayout = new LinearLayout(mContext);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundColor(Color.GRAY);
		
		rootLayout.setPadding(10, 10, 10, 10);
		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		
		RadioGroup radioGroup = new RadioGroup(mContext);
		for(int index = 0; index < payTypes.length; index++){
			RadioButton rb = new RadioButton(mContext);
			rb.setText(payTypes[index]);
			// Using the index as the view id makes onCheckedChanged receive the same number as the
			// payTypes index.
			rb.setId(index);
			// Only the first option starts checked, which matches chooseIndex being set to 0
			// below.
			rb.setChecked(index==0);
			radioGroup.addView(rb,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		inputLayout.addView(radioGroup);
		chooseIndex = 0;
		rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		inputLayoutLp.setMargins(20, 20, 20, 0);
		
		LinearLayout buttonLayout = new LinearLayout(mContext);
		Button payButton = new Button(mContext);
		payButton.setText("支付");
		payButton.setTextSize(fontSize);
		payButton.setPadding(0, 5, 0, 5);
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColor(Color.parseColor(GREEN));
		gd2.setCornerRadius(30);
		gd2.setStroke(1, Color.parseColor(GREEN));
		payButton.setBackgroundDrawable(gd2);
		// Button height is a fixed 90 pixels; the margins set below keep 150 pixels clear on each
		// side.
		buttonLayout.addView(payButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 90));

		LinearLayout.LayoutParams  payButtonLp = (LinearLayout.LayoutParams) payButton
				.getLayoutParams();
		payButtonLp.setMargins(150, 50, 150, 50);

		rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Only the inner layout gets the computed width; the outer view wraps it with 5-pixel
		// padding and the rounded green border.
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		chooseDialog.setContentView(rootView);
		chooseDialog.show();


		// Listeners are attached after show; both click handlers dismiss the dialog before calling
		// back, so the callback runs with the dialog already closing.
		backBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chooseDialog.dismiss();
                mPayDialogCallback.cancelButtonCallback();
            }
        });
        
		payButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	chooseDialog.dismiss();
            	mPayDialogCallback.payButtonCallback(chooseIndex);
            }
        });
        
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					chooseIndex = arg1;
				}
		});
	}
}
