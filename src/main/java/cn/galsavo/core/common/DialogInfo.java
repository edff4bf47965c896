/*
 * Builds and shows a user-centre dialog entirely in code: a white rounded card with a green border
 * that holds a centred title, a back button at the top right, a one-pixel grey rule and one text
 * line. The text comes from SharedPreferUtil. With no stored user id it reads 未登录; otherwise it
 * shows the stored account and id. Each showInfo call builds a fresh Dialog and stores it in
 * infoDialog, which the back button's listener dismisses.
 */
package cn.galsavo.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用户中心: shows the logged-in account, or 未登录.
 */
public class DialogInfo {
	private final String GREEN = "#66dec3";
	private final float fontSize = 15f;
	/**
	 * Set by showInfo and read by the back button's listener at click time.
	 */
	private Dialog infoDialog;

	public void showInfo(Activity mActivity) {
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// The width is half the longer screen side, whatever the orientation. On a 1920 by 1080
		// display both orientations give 960 pixels, which becomes the content width below.
		int dialog_w = (int) (Math.max(dm.widthPixels, dm.heightPixels) * 0.5f);

		infoDialog = new Dialog(mActivity);
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The back key and outside taps cannot close the dialog, so the back button is its only
		// way out.
		infoDialog.setCancelable(false);

		LinearLayout rootView = new LinearLayout(mActivity);
		rootView.setPadding(5, 5, 5, 5);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);

		LinearLayout rootLayout = new LinearLayout(mActivity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding(10, 10, 10, 10);

		RelativeLayout iconLayout = new RelativeLayout(mActivity);
		iconLayout.setPadding(0, 0, 0, 10);
		TextView title = new TextView(mActivity);
		title.setText("用户中心");
		title.setTextSize(20f);
		iconLayout.addView(title);
		// getLayoutParams is non-null here only because addView has already given the title
		// default RelativeLayout params, so the rules must be added after addView.
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);

		ImageButton backBtn = new ImageButton(mActivity);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_revert);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;
		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout lineLayout = new LinearLayout(mActivity);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundColor(Color.GRAY);

		String userId = SharedPreferUtil.read(mActivity, SharedPreferUtil.USER_ID);
		TextView account = new TextView(mActivity);
		account.setTextSize(fontSize);
		account.setPadding(40, 40, 40, 40);
		// A null user id and an empty one both count as logged out. The account is read only in
		// the logged-in branch.
		if (userId == null || userId.length() < 1) {
			account.setText("未登录");
		} else {
			account.setText("账号：" + SharedPreferUtil.read(mActivity, SharedPreferUtil.APP_ACCOUNT)
					+ "\n用户ID：" + userId);
		}
		rootLayout.addView(account);

		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		infoDialog.setContentView(rootView);
		infoDialog.show();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
	}
}
