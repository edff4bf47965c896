/*
 * Builds the login, registration and password-reset dialogs entirely in code and drives them
 * through one Handler. Button listeners check the input, pack it into a bean and post it to the
 * handler, which calls the matching net* or getVer* method. Those methods post a form through the
 * injected MyHttpClient, toggle a shared spinner with showLoading and report results as toasts
 * through showLog. Switching dialogs, running the code countdowns and ending login are also queued
 * on the handler as messages. login() is the entry point: it stores the context and LoginHandler
 * that the handler reads later, and the caller learns the outcome only through that LoginHandler.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.handler.LoginHandler;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Holds all dialog, view and countdown state for one login session. Each dialog is rebuilt from
 * scratch every time it is shown, and the view fields are repointed at the newest copy.
 */
@SuppressLint("NewApi")
public class DialogTools {
	/**
	 * Created lazily on the first HANDLER_SHOW_PROGRESS message and reused after that. login()
	 * clears it when the context changes, so the spinner is always built on the current screen.
	 */
	private ProgressDialog progressDialog; // 加载中对话框
	/**
	 * Replaced by loginDialog() every time the login screen is shown. login_checkbox,
	 * login_userName and login_passWord always refer to the views of the newest instance.
	 */
	private Dialog loginDialog; // 登录窗口
	private CheckBox login_checkbox;
	private EditText login_userName;
	private EditText login_passWord;
	/**
	 * Built by registDialog(); the regist_* views below belong to the newest instance.
	 */
	private Dialog registDialog; // 注册窗口
	private EditText regist_userName;
	private EditText regist_passWord;
	private EditText regist_verifyPassWord;
	private EditText regist_verifyCodeEditText;
	/**
	 * The handler disables this button and rewrites its text in response to
	 * HANDLER_REGIST_UPDATECOUNT messages.
	 */
	private Button regist_verifyCodeButton;
	// 忘记密码窗口
	private Dialog forgetDialog;
	private EditText forget_userName;
	private EditText forget_passWord;
	private EditText forget_verifyPassWord;
	private EditText forget_verifyCodeEditText;
	private Button forget_verifyCodeButton;
	/**
	 * Gets a single onResultSuccess or onResultFail call when the login dialog closes through
	 * HANDLER_FINISH_LOGIN.
	 */
	private LoginHandler loginHandler;
	/**
	 * Set from data.user_id when the registration code request succeeds, then sent with the
	 * register form. It stays null if no code was fetched successfully.
	 */
	private String regist_user_id;
	/**
	 * Set from data.user_id when the reset code request succeeds, then sent with the reset form.
	 */
	private String forget_user_id;
	/**
	 * Countdown length in seconds. Both timers run for verCodeTime * 1000 = 60000 ms.
	 */
	final int verCodeTime = 60; // 获取验证码时间间隔以秒计算
	/**
	 * Set by login(). The handler uses it for toasts, the progress dialog, preference reads and
	 * rebuilding the login dialog.
	 */
	private Context context;

	/**
	 * Used for every border stroke, the divider inside input rows and the fill of all buttons.
	 */
	private final String GREEN = "#66dec3";
	/**
	 * TextView.setTextSize(float) reads this value as sp.
	 */
	private final float fontSize = 15f;

	/**
	 * The handler and both CountDownTimer fields are created during construction, so the object
	 * has to be built on a thread that has a Looper.
	 */
	public DialogTools(MyHttpClient client) {
		this.client = client;
	}

	/**
	 * Field initializers run before the constructor body, so this null is overwritten by the
	 * constructor argument. While client is null, every network method returns without doing
	 * anything.
	 */
	private MyHttpClient client = null;

	/***
	 * @description UI线程消息handler
	 */

	private final int HANDLER_LOGIN = 0; // 登录
	private final int HANDLER_VERREG = 1; // 获取验证码
	private final int HANDLER_SHOW_LOG = 5; // show_log
	private final int HANDLER_SHOW_PROGRESS = 6; // 界面加载
	private final int HANDLER_FINISH_LOGIN = 7; // 关闭界面
	private final int HANDLER_REGIST = 10; // 注册
	private final int HANDLER_REGIST_UPDATECOUNT = 11; // 注册验证码倒计时
	private final int HANDLER_REGIST_BACK = 12; // 从注册返回登录
	private final int HANDLER_FORGET_BACK = 15; // 从忘记密码返回登录
	private final int HANDLER_FORGET_UPDATECOUNT = 16; // 忘记密码验证码倒计时
	private final int HANDLER_FORGET_VER = 17; // 忘记密码获取验证码
	private final int HANDLER_FORGET = 18; // 重置密码

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread. Every
	 * message below therefore runs on that thread, one at a time, in the order it was queued.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_LOGIN:
				// Login requests come from the login button; this branch only forwards the bean to
				// netLogin.
				netLogin((LoginBean) msg.obj);
				break;
			case HANDLER_VERREG:
				getVerReg((VerRegBean) msg.obj);
				break;
			case HANDLER_REGIST:
				netRegist((RegistBean) msg.obj);
				break;
			case HANDLER_FORGET:
				netReset((ResetBean) msg.obj);
				break;
			case HANDLER_SHOW_LOG:
				// msg.obj is the string passed to showLog; toString() is used because obj is typed
				// Object.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case HANDLER_SHOW_PROGRESS:
				// Built on first use with the current context. It is not cancelable, so only a
				// later message with arg1 = 0 can close it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage("加载中，请稍等...");
				}
				// arg1 = 1 shows the spinner and anything else hides it, matching
				// showLoading(true/false).
				if (msg.arg1 == 1) {
					progressDialog.show();
				} else {
					progressDialog.dismiss();
				}
				break;
			case HANDLER_FINISH_LOGIN:
				// The dialog is dismissed before the callback runs, so the LoginHandler never sees
				// it open.
				loginDialog.dismiss();
				if (msg.arg1 == 1) {
					// On success obj carries the server's resultDesc, and the user id is the one
					// netLogin has just written to preferences.
					loginHandler.onResultSuccess(msg.obj.toString(),
							SharedPreferUtil.read(context, "user_id"));
				} else {
					// arg1 = 0 is sent only by the back button, and the caller receives the name
					// of Code.CANCEL.
					loginHandler.onResultFail(Code.CANCEL.name(), null);
				}
				break;

			case HANDLER_REGIST_UPDATECOUNT:
				// Start: the button is disabled and shows the full 60 seconds at once, because the
				// first onTick arrives only after one interval.
				if (msg.arg1 == 1) {
					regist_verifyCodeButton.setEnabled(false);
					regist_verifyCodeButton.setText(verCodeTime + "秒后重新获取");
					timerForRegist.start();
				} else if (msg.arg1 == 2) {
					regist_verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
				} else if (msg.arg1 == 3) {
					regist_verifyCodeButton.setEnabled(true);
					regist_verifyCodeButton.setText("获取验证码");
				} else if (msg.arg1 == 4) {
					regist_verifyCodeButton.setEnabled(true);
					regist_verifyCodeButton.setText("获取验证码");
				}
				break;

			case HANDLER_REGIST_BACK:
				// The countdown is cancelled before the login dialog is rebuilt. loginDialog() has
				// to run before setLoginDialog(), because it assigns the login_* view fields that
				// setLoginDialog writes into.
				registDialog.dismiss();
				finishRegCount();
				loginDialog(context);
				// arg1 = 1 means registration succeeded and obj is the mobile number, which is
				// then prefilled. The back button sends arg1 = 0, which keeps the saved
				// credentials.
				String back_account = msg.arg1 == 1 ? msg.obj.toString() : null;
				setLoginDialog(context, back_account);
				break;
			case HANDLER_FORGET_BACK:
				forgetDialog.dismiss();
				// Same return path as registration, but for the reset dialog. After a successful
				// reset, obj holds the mobile number to prefill.
				loginDialog(context);
				finishForgetCount();
				String back_account_forget = msg.arg1 == 1 ? msg.obj
						.toString() : null;
				setLoginDialog(context, back_account_forget);
				break;
			case HANDLER_FORGET_UPDATECOUNT:
				// Same arg1 sub-protocol as the registration countdown, applied to the reset
				// dialog's button and timer.
				if (msg.arg1 == 1) {
					forget_verifyCodeButton.setEnabled(false);
					forget_verifyCodeButton.setText(verCodeTime + "秒后重新获取");
					timerForForget.start();

				} else if (msg.arg1 == 2) {
					forget_verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
				} else if (msg.arg1 == 3) {
					forget_verifyCodeButton.setEnabled(true);
					forget_verifyCodeButton.setText("获取验证码");
				} else if (msg.arg1 == 4) {
					forget_verifyCodeButton.setEnabled(true);
					forget_verifyCodeButton.setText("获取验证码");
				}
				break;
			case HANDLER_FORGET_VER:
				// The reset code request reuses VerRegBean and differs only in the API it is sent
				// to.
				getVerForget((VerRegBean) msg.obj);
				break;
			}
		};
	};

	/**
	 * Entry point. It records the context and callback, builds and shows the login dialog, and
	 * then fills it from saved preferences.
	 */
	public void login(Context mContext, LoginHandler mLoginHandler) {
		// The old spinner belongs to the previous context's window. Clearing it makes the handler
		// rebuild it with mContext.
		if (context != mContext) {
			progressDialog = null; // 加载框属于上次登录的界面，随新界面重建
		}
		// Assigned before the dialog is built, because the handler and the preference helpers read
		// this field.
		context = mContext;
		loginHandler = mLoginHandler;
		loginDialog(mContext); // 创建登录窗口
		setLoginDialog(mContext, null);
	}

	/**
	 * Fills the login fields. A non-null account (after registration or reset) is prefilled with
	 * an empty password. With a null account, the saved account and password are restored when
	 * "remember" is on.
	 */
	private void setLoginDialog(Context mContext, String account) {
		String checked = SharedPreferUtil.read(mContext,
				"app_is_remember");
		// If no remember flag is stored yet, it defaults to "true", so the checkbox starts checked
		// on first use.
		if (checked == null || checked.length() < 1) {
			SharedPreferUtil.write(mContext, "app_is_remember",
					"true");
		}
		if (account != null) {
			login_userName.setText(account);
			// The password is cleared because the user has just chosen a new one, and the stored
			// one may no longer match.
			login_passWord.setText("");
			boolean isRemember = SharedPreferUtil.read(mContext,
					"app_is_remember").equals("true") ? true
					: false;
			// The checked-change listener is already attached by loginDialog(), so
			// setChecked(true) writes the flag back to preferences.
			login_checkbox.setChecked(isRemember);
		} else {
			boolean isRemember = SharedPreferUtil.read(mContext,
					"app_is_remember").equals("true") ? true
					: false;
			login_checkbox.setChecked(isRemember);
			// The stored account and password are restored only while remembering is on; otherwise
			// the fields stay as created.
			if (isRemember) {
				login_userName.setText(SharedPreferUtil.read(mContext,
						"app_account"));
				login_passWord.setText(SharedPreferUtil.read(mContext,
						"app_password"));
			}
		}

	}

	/**
	 * Builds and shows a new login dialog, then attaches the listeners. Each call replaces
	 * loginDialog and the login_* view fields.
	 */
	private void loginDialog(final Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The width is half of the longer screen side. Example: 1920x1080 → 1920 * 0.5 = 960 px.
		// The compound assignment truncates the result back to int.
		int dialog_w = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		dialog_w *= 0.5f;

		loginDialog = new Dialog(mContext);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Not cancelable, so back or an outside tap cannot close it. Leaving only works through
		// its own buttons.
		loginDialog.setCancelable(false);
		// 线性布局基于边框和内容总体布局
		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);
		// 线性布局基于标题和内容布局
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 相对布局基于图标和标题布局
		RelativeLayout iconLayout = new RelativeLayout(mContext);
		iconLayout.setPadding(0, 0, 0, 10);
		// 标题
		TextView title = new TextView(mContext);
		title.setText("游戏登录");
		title.setTextSize(20);
		iconLayout.addView(title);
		// title相对布局属性设置
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		// CENTER_IN_PARENT lets the title stay centred while the back button sits on the right
		// edge of the same RelativeLayout.
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);

		// 图标布局
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_revert);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		// 图标相对布局属性设置
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;

		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加底部线
		LinearLayout lineLayout = new LinearLayout(mContext);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundColor(Color.GRAY);
		// 设置padding
		rootLayout.setPadding(10, 10, 10, 10);
		// 输入框
		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		// addEditTextView tags each EditText, and findViewWithTag is called on inputLayout. That
		// is why the same tags in the other dialogs never collide.
		addEditTextView(mContext, inputLayout, "userName", "你的手机号",
				android.R.drawable.ic_menu_call, false);
		addEditTextView(mContext, inputLayout, "passWord", "输入密码",
				android.R.drawable.ic_lock_idle_lock, true);
		login_userName = (EditText) inputLayout.findViewWithTag("userName");
		login_passWord = (EditText) inputLayout.findViewWithTag("passWord");
		rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置输入框的外边距
		LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		inputLayoutLp.setMargins(20, 20, 20, 0);
		// 复选
		RelativeLayout checkboxLayout = new RelativeLayout(mContext);
		login_checkbox = new CheckBox(mContext);
		login_checkbox.setText("记住密码");
		login_checkbox.setTextSize(20);
		// Scaling only changes how the checkbox is drawn, not its measured size. The negative
		// padding below makes up for the extra height.
		login_checkbox.setScaleX(0.7f);
		login_checkbox.setScaleY(0.7f);
		checkboxLayout.addView(login_checkbox);
		checkboxLayout.setPadding(0, -20, 0, -20);
		rootLayout.addView(checkboxLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置checkbox组件位于右侧
		RelativeLayout.LayoutParams checkboxLayoutLp = (RelativeLayout.LayoutParams) login_checkbox
				.getLayoutParams();
		checkboxLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// 按钮
		LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		addButton(mContext, btnLayout, "loginBtn", "登录游戏");
		addButton(mContext, btnLayout, "registBtn", "注册新游戏");
		final Button loginBtn = (Button) btnLayout.findViewWithTag("loginBtn");
		final Button registBtn = (Button) btnLayout
				.findViewWithTag("registBtn");
		// 包含文字按钮的线性布局
		LinearLayout textButtonLayout = new LinearLayout(mContext);
		textButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		textButtonLayout.setPadding(20, 10, 20, 20);
		// 添加一个空白到距离最左侧
		LinearLayout space = new LinearLayout(mContext);
		textButtonLayout.addView(space);
		// 设置权重为1，使空白占满剩余宽度，文字按钮靠右
		LinearLayout.LayoutParams spaceLp = (LinearLayout.LayoutParams) space
				.getLayoutParams();
		// Weight 1 makes the empty view take the spare width, which pushes the "忘记密码" text to the
		// right.
		spaceLp.weight = 1;
		// 忘记密码文字按钮
		final TextView forgetPassword = new TextView(mContext);
		forgetPassword.setText("忘记密码");
		forgetPassword.setTextSize(fontSize);
		forgetPassword.setTextColor(Color.parseColor("#0019e2"));
		forgetPassword.setPadding(5, 5, 5, 5);
		textButtonLayout.addView(forgetPassword);
		btnLayout.addView(textButtonLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置按钮线性布局外边距
		LinearLayout.LayoutParams btnLayoutLp = (LinearLayout.LayoutParams) btnLayout
				.getLayoutParams();
		btnLayoutLp.setMargins(0, 0, 0, 0);

		// 总体布局添加内容布局
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

		loginDialog.setContentView(rootView);
		// Listeners are attached after show(); all of them act on user clicks, so the order makes
		// no difference.
		loginDialog.show();
		// 按钮事件
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button sends arg1 = 0, which the handler turns into a cancel result for
				// the LoginHandler.
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_FINISH_LOGIN;
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		});
		forgetPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login dialog is dismissed before the reset dialog is built, so only one
				// dialog is visible at a time.
				loginDialog.dismiss();
				forgetPasswordDialog(mContext);
			}
		});
		registBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				registDialog(mContext);
			}
		});
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobileStr = login_userName.getText().toString();
				String passwordStr = login_passWord.getText().toString();

				// Both fields need more than 3 characters. Example: "123" is rejected and "1234"
				// passes; isMobileNO is not used here.
				if (mobileStr == null || mobileStr.length() <= 3) {
					showLog("手机号有误");
				} else if (passwordStr == null || passwordStr.length() <= 3) {
					showLog("密码有误");
				} else {
					LoginBean loginBean = new LoginBean();
					loginBean.setApp_no(SharedPreferUtil.read(mContext,
							"app_no"));
					loginBean.setLogin_type(0);
					loginBean.setMobile(mobileStr);
					loginBean.setPassword(passwordStr);
					// The flag, the account and the password are saved before the request is sent,
					// whatever the server answers. The password is saved only when the box is
					// checked, otherwise an empty string is stored.
					String rememberStr = login_checkbox.isChecked() ? "true"
							: "false";
					SharedPreferUtil.write(mContext,
							"app_is_remember", rememberStr);
					SharedPreferUtil.write(mContext,
							"app_account", mobileStr);
					SharedPreferUtil.write(mContext,
							"app_password", login_checkbox.isChecked() ? passwordStr : "");

					// The request is queued on the handler instead of being called directly, so it
					// runs after this click returns.
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_LOGIN;
					msg.obj = loginBean;
					handler.sendMessage(msg);
				}
			}
		});
		login_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String rememberStr = isChecked ? "true" : "false";
						SharedPreferUtil.write(mContext,
								"app_is_remember", rememberStr);
						// Unchecking clears the stored password straight away, without waiting for
						// the next login.
						if (!isChecked) {
							SharedPreferUtil.clean(mContext, "app_password");
						}
					}
				});
	}

	/**
	 * Builds and shows a new registration dialog with mobile, password, confirmation and code
	 * fields. Each call replaces registDialog and the regist_* fields.
	 */
	private void registDialog(final Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int dialog_w = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		dialog_w *= 0.5f;
		
		registDialog = new Dialog(mContext);
		registDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		registDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		registDialog.setCancelable(false);
		// 线性布局基于边框和内容总体布局
		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);
		// 线性布局基于标题和内容布局
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 相对布局基于图标和标题布局
		RelativeLayout iconLayout = new RelativeLayout(mContext);
		iconLayout.setPadding(0, 0, 0, 10);
		// 标题
		TextView title = new TextView(mContext);
		title.setText("游戏注册");
		title.setTextSize(20);
		iconLayout.addView(title);
		// title相对布局属性设置
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);

		// 图标布局
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_revert);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		// 图标相对布局属性设置
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;

		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加底部线
		LinearLayout lineLayout = new LinearLayout(mContext);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundColor(Color.GRAY);
		// 设置padding
		rootLayout.setPadding(10, 10, 10, 10);
		// 输入框
		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		addEditTextView(mContext, inputLayout, "userName", "你的手机号",
				android.R.drawable.ic_menu_call, false);
		addEditTextView(mContext, inputLayout, "passWord", "输入密码",
				android.R.drawable.ic_lock_idle_lock, true);
		addEditTextView(mContext, inputLayout, "verifyPassWord", "确认密码",
				android.R.drawable.ic_lock_idle_lock, true);
		regist_userName = (EditText) inputLayout.findViewWithTag("userName");
		regist_passWord = (EditText) inputLayout.findViewWithTag("passWord");
		regist_verifyPassWord = (EditText) inputLayout
				.findViewWithTag("verifyPassWord");
		rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置输入框的外边距
		LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		inputLayoutLp.setMargins(20, 20, 20, 20);

		// 验证码布局
		LinearLayout verifyLayout = new LinearLayout(mContext);
		verifyLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 验证码主体编辑框
		regist_verifyCodeEditText = new EditText(mContext);
		regist_verifyCodeEditText.setSingleLine(true);
		regist_verifyCodeEditText.setPadding(15, 15, 15, 15);
		regist_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
		regist_verifyCodeEditText.setHint("验证码");
		regist_verifyCodeEditText.setTextSize(fontSize);
		regist_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		verifyLayout.addView(regist_verifyCodeEditText);
		// 设置验证码编辑框属性
		GradientDrawable verifyCodeEditTextGd = new GradientDrawable();
		verifyCodeEditTextGd.setColor(Color.TRANSPARENT);
		verifyCodeEditTextGd.setCornerRadius(30);
		verifyCodeEditTextGd.setStroke(1, Color.parseColor(GREEN));
		regist_verifyCodeEditText.setBackgroundDrawable(verifyCodeEditTextGd);
		LinearLayout.LayoutParams verifyCodeEditTextLp = (LinearLayout.LayoutParams) regist_verifyCodeEditText
				.getLayoutParams();
		verifyCodeEditTextLp.setMargins(20, 0, 20, 0);
		// With weights 2 and 1, the code field gets two thirds of the row width and the button
		// gets one third.
		verifyCodeEditTextLp.weight = 2;

		// 验证码按钮
		regist_verifyCodeButton = new Button(mContext);
		regist_verifyCodeButton.setText("获取验证码");
		regist_verifyCodeButton.setTextSize(fontSize);
		regist_verifyCodeButton.setPadding(0, 5, 0, 5);
		GradientDrawable verifyCodeButtonGd = new GradientDrawable();
		verifyCodeButtonGd.setColor(Color.parseColor(GREEN));
		verifyCodeButtonGd.setCornerRadius(30);
		verifyCodeButtonGd.setStroke(1, Color.parseColor(GREEN));
		regist_verifyCodeButton.setBackgroundDrawable(verifyCodeButtonGd);
		verifyLayout.addView(regist_verifyCodeButton);
		// 设置验证码按钮外边距
		LinearLayout.LayoutParams verifyCodeButtonLp = (LinearLayout.LayoutParams) regist_verifyCodeButton
				.getLayoutParams();
		verifyCodeButtonLp.setMargins(0, 0, 20, 0);
		verifyCodeButtonLp.height = 90;
		verifyCodeButtonLp.weight = 1;

		// 添加验证码布局并设置外边距为20
		rootLayout.addView(verifyLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams verifyLayoutLp = (LinearLayout.LayoutParams) verifyLayout
				.getLayoutParams();
		verifyLayoutLp.setMargins(20, 20, 20, 20);

		// 按钮
		LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		addButton(mContext, btnLayout, "registBtn", "注册");
		final Button registBtn = (Button) btnLayout
				.findViewWithTag("registBtn");
		rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置按钮线性布局外边距
		LinearLayout.LayoutParams btnLayoutLp = (LinearLayout.LayoutParams) btnLayout
				.getLayoutParams();
		btnLayoutLp.setMargins(0, 0, 0, 0);

		// 总体布局添加内容布局
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

		registDialog.setContentView(rootView);
		registDialog.show();
		// 按钮事件
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null mobile makes backFromRegist send arg1 = 0, so the login dialog comes back
				// with its saved contents.
				backFromRegist(null);
			}
		});
		regist_verifyCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = regist_userName.getText().toString();
				// The code is requested only for a number that passes isMobileNO. The countdown is
				// started later by getVerReg.
				if (mobile == null || !isMobileNO(mobile)) {
					showLog("手机号有误");
				} else {
					VerRegBean verRegBean = new VerRegBean();
					verRegBean.setMobile(mobile);
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_VERREG;
					msg.obj = verRegBean;
					handler.sendMessage(msg);
				}
			}
		});
		registBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = regist_userName.getText().toString();
				// Checks run in order: mobile format, non-empty password, non-empty confirmation,
				// equal passwords, then a code of at least 2 characters. Only the first failure is
				// shown.
				if (mobile == null || !isMobileNO(mobile)) {
					showLog("手机号有误");
				} else {
					String psd1 = regist_passWord.getText().toString();
					String psd2 = regist_verifyPassWord.getText().toString();
					if (psd1 == null || psd1.length() <= 0) {
						showLog("密码有误");
					} else if (psd2 == null || psd2.length() <= 0) {
						showLog("确认密码有误");
					} else if (!psd1.equals(psd2)) {
						showLog("输入的密码和确认密码不一致");
					} else {
						String vercode = regist_verifyCodeEditText.getText()
								.toString();
						if (vercode == null || vercode.length() <= 1) {
							showLog("验证码有误");
						} else {
							RegistBean registBean = new RegistBean();
							registBean.setApp_no(SharedPreferUtil.read(
									mContext, "app_no"));
							registBean.setMobile(mobile);
							registBean.setPassword(psd1);
							// regist_user_id comes from the last successful code request and is
							// null if none succeeded.
							registBean.setUser_id(regist_user_id);
							registBean.setVer_code(vercode);
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_REGIST;
							msg.obj = registBean;
							handler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	/**
	 * Builds and shows a new password-reset dialog, with the same layout as registration but a
	 * reset button. Each call replaces forgetDialog and the forget_* fields.
	 */
	public void forgetPasswordDialog(final Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int dialog_w = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		dialog_w *= 0.5f;
		
		forgetDialog = new Dialog(mContext);
		forgetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forgetDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		forgetDialog.setCancelable(false);
		// 线性布局基于边框和内容总体布局
		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);
		// 线性布局基于标题和内容布局
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 相对布局基于图标和标题布局
		RelativeLayout iconLayout = new RelativeLayout(mContext);
		iconLayout.setPadding(0, 0, 0, 10);
		// 标题
		TextView title = new TextView(mContext);
		title.setText("忘记密码");
		title.setTextSize(20);
		iconLayout.addView(title);
		// title相对布局属性设置
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);

		// 图标布局
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_revert);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		// 图标相对布局属性设置
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;

		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加底部线
		LinearLayout lineLayout = new LinearLayout(mContext);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundColor(Color.GRAY);
		// 设置padding
		rootLayout.setPadding(10, 10, 10, 10);
		// 输入框
		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		addEditTextView(mContext, inputLayout, "userName", "你的手机号",
				android.R.drawable.ic_menu_call, false);
		addEditTextView(mContext, inputLayout, "passWord", "输入密码",
				android.R.drawable.ic_lock_idle_lock, true);
		addEditTextView(mContext, inputLayout, "verifyPassWord", "确认密码",
				android.R.drawable.ic_lock_idle_lock, true);
		forget_userName = (EditText) inputLayout.findViewWithTag("userName");
		forget_passWord = (EditText) inputLayout.findViewWithTag("passWord");
		forget_verifyPassWord = (EditText) inputLayout
				.findViewWithTag("verifyPassWord");
		rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置输入框的外边距
		LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		inputLayoutLp.setMargins(20, 20, 20, 20);

		// 验证码布局
		LinearLayout verifyLayout = new LinearLayout(mContext);
		verifyLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 验证码主体编辑框
		forget_verifyCodeEditText = new EditText(mContext);
		forget_verifyCodeEditText.setSingleLine(true);
		forget_verifyCodeEditText.setPadding(15, 15, 15, 15);
		forget_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
		forget_verifyCodeEditText.setHint("验证码");
		forget_verifyCodeEditText.setTextSize(fontSize);
		forget_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		verifyLayout.addView(forget_verifyCodeEditText);
		// 设置验证码编辑框属性
		GradientDrawable verifyCodeEditTextGd = new GradientDrawable();
		verifyCodeEditTextGd.setColor(Color.TRANSPARENT);
		verifyCodeEditTextGd.setCornerRadius(30);
		verifyCodeEditTextGd.setStroke(1, Color.parseColor(GREEN));
		forget_verifyCodeEditText
				.setBackgroundDrawable(verifyCodeEditTextGd);
		LinearLayout.LayoutParams verifyCodeEditTextLp = (LinearLayout.LayoutParams) forget_verifyCodeEditText
				.getLayoutParams();
		verifyCodeEditTextLp.setMargins(20, 0, 20, 0);
		verifyCodeEditTextLp.weight = 2;

		// 验证码按钮
		forget_verifyCodeButton = new Button(mContext);
		forget_verifyCodeButton.setText("获取验证码");
		forget_verifyCodeButton.setTextSize(fontSize);
		forget_verifyCodeButton.setPadding(0, 5, 0, 5);
		GradientDrawable verifyCodeButtonGd = new GradientDrawable();
		verifyCodeButtonGd.setColor(Color.parseColor(GREEN));
		verifyCodeButtonGd.setCornerRadius(30);
		verifyCodeButtonGd.setStroke(1, Color.parseColor(GREEN));
		forget_verifyCodeButton.setBackgroundDrawable(verifyCodeButtonGd);
		verifyLayout.addView(forget_verifyCodeButton);
		// 设置验证码按钮外边距
		LinearLayout.LayoutParams verifyCodeButtonLp = (LinearLayout.LayoutParams) forget_verifyCodeButton
				.getLayoutParams();
		verifyCodeButtonLp.setMargins(0, 0, 20, 0);
		verifyCodeButtonLp.height = 90;
		verifyCodeButtonLp.weight = 1;

		// 添加验证码布局并设置外边距为20
		rootLayout.addView(verifyLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams verifyLayoutLp = (LinearLayout.LayoutParams) verifyLayout
				.getLayoutParams();
		verifyLayoutLp.setMargins(20, 20, 20, 20);

		// 按钮
		LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		addButton(mContext, btnLayout, "resetPasswordBtn", "重置密码");
		final Button resetPasswordBtn = (Button) btnLayout
				.findViewWithTag("resetPasswordBtn");
		rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置按钮线性布局外边距
		LinearLayout.LayoutParams btnLayoutLp = (LinearLayout.LayoutParams) btnLayout
				.getLayoutParams();
		btnLayoutLp.setMargins(0, 0, 0, 0);

		// 总体布局添加内容布局
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

		forgetDialog.setContentView(rootView);
		forgetDialog.show();
		// 按钮事件
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetDialog.dismiss();
				loginDialog(mContext);
				setLoginDialog(mContext, null);
			}
		});
		// Goes through the handler: the reset dialog is dismissed, the login dialog is rebuilt and
		// the countdown is cancelled, with nothing prefilled.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backFromForget(null);
			}
		});
		forget_verifyCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = forget_userName.getText().toString();
				// Same mobile check as registration. On success, HANDLER_FORGET_VER leads to
				// getVerForget.
				if (mobile == null || !isMobileNO(mobile)) {
					showLog("手机号有误");
				} else {

					VerRegBean verRegBean = new VerRegBean();
					verRegBean.setMobile(mobile);
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_FORGET_VER;
					msg.obj = verRegBean;
					handler.sendMessage(msg);
				}
			}
		});
		resetPasswordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = forget_userName.getText().toString();
				// Uses the same validation chain as registration and sends forget_user_id from the
				// last successful reset code request.
				if (mobile == null || !isMobileNO(mobile)) {
					showLog("手机号有误");
				} else {
					String psd1 = forget_passWord.getText().toString();
					String psd2 = forget_verifyPassWord.getText().toString();
					if (psd1 == null || psd1.length() <= 0) {
						showLog("密码有误");
					} else if (psd2 == null || psd2.length() <= 0) {
						showLog("确认密码有误");
					} else if (!psd1.equals(psd2)) {
						showLog("输入的密码和确认密码不一致");
					} else {
						String vercode = forget_verifyCodeEditText.getText()
								.toString();
						if (vercode == null || vercode.length() <= 1) {
							showLog("验证码有误");
						} else {
							ResetBean resetBean = new ResetBean();
							resetBean.setMobile(mobile);
							resetBean.setNew_password(psd1);
							resetBean.setUser_id(forget_user_id);
							resetBean.setVer_code(vercode);
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_FORGET;
							msg.obj = resetBean;
							handler.sendMessage(msg);

						}
					}
				}
			}
		});
	}

	/**
	 * Adds a full-width green button, 90 px high, tagged so the caller can find it again with
	 * findViewWithTag.
	 */
	private void addButton(Context mContext, LinearLayout layout, String tag,
			String text) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextSize(fontSize);
		button.setTag(tag);
		button.setPadding(0, 5, 0, 5);

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(GREEN));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		button.setBackgroundDrawable(gd);

		layout.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 90));
		// 设置按钮外边距
		LinearLayout.LayoutParams regLayoutLp = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		regLayoutLp.setMargins(40, 0, 40, 20);
	}

	/**
	 * Adds one bordered input row (icon, 1 px divider, EditText) to layout. The EditText gets the
	 * tag so the caller can look it up; isPassword adds the password variation so the input is
	 * masked.
	 */
	public void addEditTextView(Context mContext, LinearLayout layout,
			String tag, String hint, int iconId, boolean isPassword) {
		// 输入框总体布局
		LinearLayout userNameLayout = new LinearLayout(mContext);
		userNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		userNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.TRANSPARENT);
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		userNameLayout.setBackgroundDrawable(gd);
		// 包含图标
		ImageView iconImg = new ImageView(mContext);
		iconImg.setBackgroundResource(iconId);
		iconImg.setPadding(10, 10, 10, 10);
		userNameLayout.addView(iconImg);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconImg
				.getLayoutParams();
		lp.setMargins(30, 10, 20, 10);
		// The icon is fixed at 60x60 px no matter what size the drawable is.
		lp.width = 60;
		lp.height = 60;
		// 添加图标和输入框之间的线
		LinearLayout lineLayout = new LinearLayout(mContext);
		userNameLayout.addView(lineLayout, new LinearLayout.LayoutParams(1,
				ViewGroup.LayoutParams.MATCH_PARENT));
		lineLayout.setBackgroundColor(Color.parseColor(GREEN));
		// 设置分隔线的margin
		LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) lineLayout
				.getLayoutParams();
		lineLp.setMargins(0, 15, 20, 15);
		// 包含输入框
		EditText editText = new EditText(mContext);
		editText.setSingleLine(true);
		editText.setPadding(15, 15, 15, 15);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTag(tag);
		editText.setHint(hint);
		editText.setTextSize(fontSize);
		editText.setInputType(isPassword ? InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT);
		// MATCH_PARENT width fills the row space left after the icon and the divider.
		userNameLayout.addView(editText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


		// 将输入框总体布局添加到输入布局总layout上
		layout.addView(userNameLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置中间layout的margin值
		LinearLayout.LayoutParams userLp = (LinearLayout.LayoutParams) userNameLayout
				.getLayoutParams();
		userLp.setMargins(10, 20, 10, 0);

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example:
		// density 1.5, 15 dp → 22.5 + 0.5 = 23 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * @description 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// The inverse of dip2px with the same rounding. Example: density 1.5, 45 px → 30 + 0.5 →
		// 30 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Posts the login form and shows the spinner until a reply comes. On success it stores the
	 * user id and closes the dialog through HANDLER_FINISH_LOGIN. A server error shows a toast and
	 * leaves the dialog open.
	 */
	public void netLogin(final LoginBean loginBean) {
		if (client != null) {
			showLoading(true);
		
			client.postForm(Request.Method.POST, Config.getApiLogin(),
					loginBean.toFormString(), new MyHttpResponseHandler() {
						public void onSuccess(String response) {
							// The spinner is hidden first, so it closes even if parsing the reply
							// throws.
							showLoading(false);
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getInt("resultCode") == Config.SUCCESS) { // 登陆成功
									JSONObject data = jo.getJSONObject("data");
									String user_id = data.getString("user_id");
									// The dialog closes only when user_id is non-empty. An empty
									// id with a success code shows nothing and leaves the dialog
									// open.
									if (user_id != null && user_id.length() > 0)
									{
										SharedPreferUtil.write(context,
												"user_id",
												user_id);
										Message msg = handler.obtainMessage();
										msg.what = HANDLER_FINISH_LOGIN;
										msg.arg1 = 1;
										msg.obj = jo.getString("resultDesc");
										msg.sendToTarget();
									}
								} else {
									showLog(jo.getString("resultDesc"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								showLog("系统错误:" + e.toString());
							}

						}

						@Override
						public void onFailure(VolleyError error, String errStr) {
							showLog("网络错误：" + errStr);
							showLoading(false);
						}

					});
		}
	}

	/**
	 * Posts the reset form. On success it returns to login with the mobile number prefilled;
	 * otherwise the reset dialog stays open with a toast.
	 */
	public void netReset(ResetBean resetbean) {
		if (client != null) {
			// The mobile number is read before the async call, so the callback can prefill it
			// without going back to the bean.
			final String mobile = resetbean.getMobile();
			showLoading(true);
			
			client.postForm(Request.Method.POST, Config.getApiReset(),
					resetbean.toFormString(), new MyHttpResponseHandler() {
						public void onSuccess(String response) {
							showLoading(false);
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getInt("resultCode") == Config.SUCCESS) { // 重置成功
									showLog("密码修改成功");
									backFromForget(mobile);
								} else {
									showLog(jo.getString("resultDesc"));
								}
							} catch (Exception e) {
								showLog("系统错误:" + e.toString());
							}

						}

						@Override
						public void onFailure(VolleyError error, String errStr) {
							showLoading(false);
							showLog("网络错误：" + errStr);
						}

					});
		}
	}

	/**
	 * The countdown starts before the request, so the button is disabled at once. Every failure
	 * path (server code, parse error, network error) cancels the countdown and re-enables the
	 * button.
	 */
	public void getVerForget(VerRegBean verRegBean) {
		if (client != null) {
			startForgetCount();
			showLoading(true);
			
			client.postForm(Request.Method.POST, Config.getApiResetVer(),
					verRegBean.toFormString(), new MyHttpResponseHandler() {
						public void onSuccess(String response) {
							showLoading(false);
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getInt("resultCode") == Config.SUCCESS) { // 获取成功
									showLog("获取验证码成功");
									JSONObject data = jo.getJSONObject("data");
									// Kept for the later reset request; only a successful reply
									// overwrites it.
									forget_user_id = data.getString("user_id");
								} else {
									showLog(jo.getString("resultDesc"));
									finishForgetCount();
								}
							} catch (Exception e) {
								showLog("系统错误:" + e.toString());
								finishForgetCount();
							}

						}

						@Override
						public void onFailure(VolleyError error, String errStr) {
							showLog("网络错误：" + errStr);
							showLoading(false);
							finishForgetCount();
						}

					});
		}
	}

	/**
	 * @description 根据手机号获取验证码
	 */
	public void getVerReg(VerRegBean verRegBean) {
		// Same flow as getVerForget, but for registration: it uses the registration countdown and
		// stores regist_user_id.
		if (client != null) {
			startRegCount();
			showLoading(true);
			
			client.postForm(Request.Method.POST, Config.getApiVer(),
					verRegBean.toFormString(), new MyHttpResponseHandler() {
						public void onSuccess(String response) {
							showLoading(false);
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getInt("resultCode") == Config.SUCCESS) { // 获取成功
									showLog("获取验证码成功");
									JSONObject data = jo.getJSONObject("data");
									regist_user_id = data.getString("user_id");
								} else {
									showLog(jo.getString("resultDesc"));
									finishRegCount();
								}
							} catch (Exception e) {
								showLog("系统错误:" + e.toString());
								finishRegCount();
							}

						}

						@Override
						public void onFailure(VolleyError error, String errStr) {
							showLog("网络错误：" + errStr);
							showLoading(false);
							finishRegCount();
						}

					});
		}
	}

	/**
	 * Posts the registration form. On success it returns to login with the new mobile number
	 * prefilled and the password cleared.
	 */
	public void netRegist(RegistBean registBean) {
		if (client != null) {
			final String mobile = registBean.getMobile();
			showLoading(true);
			
			client.postForm(Request.Method.POST, Config.getApiRegist(),
					registBean.toFormString(), new MyHttpResponseHandler() {
						public void onSuccess(String response) {
							showLoading(false);
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getInt("resultCode") == Config.SUCCESS) { // 注册成功
									showLog("注册成功");
									backFromRegist(mobile);
								} else {
									showLog(jo.getString("resultDesc"));
								}
							} catch (Exception e) {
								showLog("系统错误:" + e.toString());
							}
						}

						@Override
						public void onFailure(VolleyError error, String errStr) {
							showLoading(false);
							showLog("网络错误：" + errStr);
						}

					});
		}
	}

	/**
	 * Ticks once per second for 60 s. It only posts messages, and the handler updates the button,
	 * so the timer never touches the view itself.
	 */
	CountDownTimer timerForRegist = new CountDownTimer(verCodeTime * 1000,
			1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_REGIST_UPDATECOUNT;
			msg.arg1 = 2;
			// Truncating to whole seconds. Example: 58730 ms → 58, so the label counts down from
			// 59 after the initial 60.
			msg.arg2 = (int) millisUntilFinished / 1000;
			msg.sendToTarget();
		}

		@Override
		public void onFinish() {
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_REGIST_UPDATECOUNT;
			msg.arg1 = 3;
			msg.sendToTarget();
		}
	};

	/**
	 * Same countdown for the reset dialog's code button.
	 */
	CountDownTimer timerForForget = new CountDownTimer(verCodeTime * 1000,
			1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_FORGET_UPDATECOUNT;
			msg.arg1 = 2;
			msg.arg2 = (int) millisUntilFinished / 1000;
			msg.sendToTarget();
		}

		@Override
		public void onFinish() {
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_FORGET_UPDATECOUNT;
			msg.arg1 = 3;
			msg.sendToTarget();
		}
	};

	private void startRegCount() {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_UPDATECOUNT;
		msg.arg1 = 1;
		msg.sendToTarget();
	}

	/**
	 * Cancel stops further ticks. The reset message is delayed 1 s so that it is handled after any
	 * tick already queued, and a late tick cannot overwrite the restored label.
	 */
	private void finishRegCount() {
		timerForRegist.cancel();
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_UPDATECOUNT;
		msg.arg1 = 4;
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Every toast goes through the handler, so network callbacks can call this on any thread that
	 * can reach the handler.
	 */
	private void showLog(String log) {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_SHOW_LOG;
		msg.obj = log;
		msg.sendToTarget();
	}

	private void showLoading(boolean isShow) {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_SHOW_PROGRESS;
		msg.arg1 = isShow ? 1 : 0;
		msg.sendToTarget();
	}

	/**
	 * arg1 tells the handler whether obj holds a number to prefill. obj is never null, because the
	 * handler calls toString() on it when arg1 = 1.
	 */
	private void backFromRegist(String mobile) {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_BACK;
		msg.arg1 = mobile == null ? 0 : 1;
		msg.obj = mobile == null ? "" : mobile;
		msg.sendToTarget();
	}

	private void startForgetCount() {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FORGET_UPDATECOUNT;
		msg.arg1 = 1;
		msg.sendToTarget();
	}

	/**
	 * Same cancel-then-delayed-reset order as finishRegCount, applied to the reset countdown.
	 */
	private void finishForgetCount() {
		timerForForget.cancel();
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FORGET_UPDATECOUNT;
		msg.arg1 = 4;
		handler.sendMessageDelayed(msg, 1000);
	}

	private void backFromForget(String mobile) {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FORGET_BACK;
		msg.arg1 = mobile == null ? 0 : 1;
		msg.obj = mobile == null ? "" : mobile;
		msg.sendToTarget();
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() has to match the whole string: exactly 11 digits, the first being 1 and the
		// second one of 3, 4, 5, 7, 8, 9. Example: "13812345678" passes; "12812345678" and a
		// 10-digit number fail.
		String telRegex = "[1][345789]\\d{9}"; // "[1]"代表第1位为数字1，"[345789]"代表第二位可以为3、4、5、7、8、9，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false before the regex runs, so matches() is never called on
		// null.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);

	}

}
