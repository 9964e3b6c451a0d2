/*
 * Implements the personal-settings screen as a single eagerly created fragment: it shows the app
 * version and the cache size, keeps three switches in the "setting" preferences, and offers cache
 * cleaning, a version check, a declaration page and QQ login/logout. Cache cleaning and the
 * version check open the same dialog layout, and their OK and Cancel buttons route back through
 * onClick, where ok_click_status tells the two apart. Login runs from doLogin through listener,
 * initOpenidAndToken and updateUserInfo. The nickname and avatar URL it stores under "nickname"
 * and "url" are the values TalkFragment reads when posting.
 */
package com.melterex.pe_match.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melterex.pe_match.R;
import com.melterex.pe_match.activity.DeclareActivity;
import com.melterex.pe_match.customview.CircleImageView;
import com.melterex.pe_match.listener.HeadPhotoListener;
import com.melterex.pe_match.utils.HttpUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心碎片
 */
public class PersonalFragment extends Fragment implements View.OnClickListener{
	private TextView clean_tv, cache_tv, check_version_tv, version_leval_tv, declare_tv, hint_tv, nickname_tv;
	private Button ok_btn, cancel_btn, exit_btn;
	private LayoutInflater inflater;
	private Dialog dialog;
	private CheckBox remind_cb, dark_cb, wifi_cb;// 消息提醒、夜间模式、wifi网络
	private String version_leval;// 当前版本
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private CircleImageView headphotoView;
	/**
	 * Values for ok_click_status. Both dialogs share one OK button id, so this flag decides
	 * whether OK deletes the cache or only closes the dialog.
	 */
	private final int CLEANCACHE = 1, CHECKVERSION = 2;
	private int ok_click_status;
	/**
	 * Static so the static initOpenidAndToken can reach it; doLogin replaces it on every
	 * head-photo click.
	 */
	private static Tencent mTencent;// QQ接入
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String SCOPE = "all";
	/**
	 * Login callback: the token must be set on mTencent before updateUserInfo runs, because
	 * updateUserInfo builds its request from mTencent.getQQToken().
	 */
	IUiListener listener = new BaseUiListener(){
		@Override
		protected void doComplete(JSONObject values) {
			// 返回数据含有access_token，不写入日志
			Log.i("pe_match", "login complete");
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};
	/**
	 * Eager singleton: every caller of getInstance gets this one fragment, so its fields persist
	 * across uses.
	 */
	private static final PersonalFragment personalFragment = new PersonalFragment();
	/**
	 * 单例模式的饿汉式
	 * @return personalFragment 唯一的个人中心碎片
	 */
	public static PersonalFragment getInstance(){
		return personalFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept so the dialog builders can inflate their layouts after onCreateView has returned.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_personal, container,false);
		initView(view);
		// Runs after initView because it calls setChecked on the checkboxes that initView looks
		// up. editor is assigned before those calls because a changed state fires the listeners,
		// which write through editor.
		initSharedPreferences();
		return view;
	}
	
	/**
	 * 初始化视图
	 * @param view 布局的根视图
	 */
	private void initView(View view) {
		clean_tv = (TextView) view.findViewById(R.id.clean);
		cache_tv = (TextView) view.findViewById(R.id.cache);
		check_version_tv = (TextView) view.findViewById(R.id.check_version);
		version_leval_tv = (TextView) view.findViewById(R.id.version_leval);
		declare_tv = (TextView) view.findViewById(R.id.declare);
		remind_cb = (CheckBox) view.findViewById(R.id.message_remind);
		dark_cb = (CheckBox) view.findViewById(R.id.dark);
		wifi_cb = (CheckBox) view.findViewById(R.id.wifi);
		headphotoView = (CircleImageView) view.findViewById(R.id.headPhoto);
		nickname_tv = (TextView) view.findViewById(R.id.nickname);
		exit_btn = (Button) view.findViewById(R.id.exit);

		clean_tv.setOnClickListener(this);
		check_version_tv.setOnClickListener(this);
		declare_tv.setOnClickListener(this);
		headphotoView.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
		// Each toggle is committed at once, so the stored value always matches the box even if the
		// fragment is destroyed right after.
		remind_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 监听CheckBox状态，进行sharedpreferences保存选择项
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						editor.putBoolean("remind", isChecked);
						editor.commit();
					}
				});
		dark_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 监听CheckBox状态，进行sharedpreferences保存选择项
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						editor.putBoolean("dark", isChecked);
						editor.commit();
					}
				});
		wifi_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 监听CheckBox状态，进行sharedpreferences保存选择项
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						editor.putBoolean("wifi", isChecked);
						editor.commit();
					}
				});
		version_leval = getVersionLeval();
		version_leval_tv.setText(version_leval);
		// cache_tv must already be found, because getTotalCacheSize also writes the size into it.
		String total = getTotalCacheSize(getActivity().getCacheDir());
		cache_tv.setText(total);// 显示缓存文件大小
	}
	
	/**
	 * 初始化SharedPreferences
	 */
	private void initSharedPreferences() {
		// The same "setting" file holds the switches and the QQ nickname/url that TalkFragment
		// reads back.
		sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = sp.edit();
		boolean remind = sp.getBoolean("remind", false);
		boolean dark = sp.getBoolean("dark", false);
		boolean wifi = sp.getBoolean("wifi", false);
		remind_cb.setChecked(remind);
		dark_cb.setChecked(dark);
		wifi_cb.setChecked(wifi);
	}

	/**
	 * 获取当前app版本
	 * @return 版本名称
	 */
	private String getVersionLeval() {
		PackageInfo info = null;
		try {
			PackageManager pm = getActivity().getPackageManager();
			info = pm.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns the manifest versionName, such as "1.0", which onClick later parses as a float.
		return info.versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean:
			createCleanCacheDialog();
			// The flag is read only when OK is clicked, so setting it after the dialog is shown is
			// enough.
			ok_click_status = CLEANCACHE;
			break;
		case R.id.check_version:
			ok_click_status = CHECKVERSION;
			// The comparison is numeric, so versionName must be a plain decimal: "1.0" parses to
			// 1.0, which is less than 1.2, so the update dialog opens. "1.2" is not less, so the
			// toast appears instead.
			float old_leval = Float.parseFloat(version_leval);
			String app_version = "1.2";
			float new_leval = Float.parseFloat(app_version);
			if (old_leval < new_leval) {
				createCheckVersionDialog(app_version);
			} else {
				Toast.makeText(getActivity(), "当前版本已是最新版本",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.declare:
			Intent intent = new Intent(getActivity(), DeclareActivity.class);
			startActivity(intent);
			break;
		case R.id.headPhoto:
			doLogin();
			break;
		case R.id.exit:
			exitLogin();
			break;
		case R.id.ok:
			// For CHECKVERSION, OK only closes the dialog.
			if (ok_click_status == CLEANCACHE) {
				cleanCache(getActivity().getCacheDir());
			}
			dialog.dismiss();
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 退出QQ登录
	 */
	private void exitLogin() {
		// Logs out only when a valid session exists; otherwise it just shows the not-logged-in
		// toast.
		if (mTencent != null && mTencent.isSessionValid()) {
			mTencent.logout(getActivity());
			headphotoView.setImageResource(R.drawable.qq_unlogin);
			nickname_tv.setText(R.string.nickname);
			// Putting null removes the keys, so TalkFragment's getString falls back to its
			// defaults after logout.
			editor.putString("nickname", null);
			editor.putString("url", null);
			editor.commit();
			Toast.makeText(getActivity(), R.string.toast_exit, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.toast_unlogin, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 实现QQ登录
	 */
	private void doLogin() {
		// When a session is already valid, nothing happens and no login screen is shown.
		mTencent = Tencent.createInstance(APP_ID, getActivity());
		if (mTencent != null && !mTencent.isSessionValid()) {
			mTencent.login(this, SCOPE, listener);
		}
	}
	
	@SuppressLint("InflateParams")
	private void createCleanCacheDialog(){
		// Shares its layout with the version dialog. Each build overwrites hint_tv, ok_btn,
		// cancel_btn and dialog, so the fields always refer to the dialog opened last.
		View dialog_view = inflater.inflate(R.layout.activity_check_version_dialog, null, false);
		hint_tv = (TextView) dialog_view.findViewById(R.id.hint_tv);
		ok_btn = (Button) dialog_view.findViewById(R.id.ok);
		cancel_btn = (Button) dialog_view.findViewById(R.id.cancel);
		hint_tv.setText("清理缓存后图片需要重新加载，是否继续？");
		// 设置按钮监听事件
		ok_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	
		// 创建自定义Dialog并显示
		dialog = new Dialog(getActivity(), R.style.CreateDialogTheme);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialog_view, params);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_anim);
	
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Positions the window at offset 0,0, full screen width and content height, applied
		// through onWindowAttributesChanged.
		WindowManager.LayoutParams pa = window.getAttributes();
		pa.x = 0;
		pa.y = 0;
		pa.width = ViewGroup.LayoutParams.MATCH_PARENT;
		pa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(pa);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 检查版本
	 * @param new_version_id 最新版本
	 */
	@SuppressLint("InflateParams")
	private void createCheckVersionDialog(String new_version_id){
		// Same construction as createCleanCacheDialog, with only the hint text naming the new
		// version.
		View dialog_view = inflater.inflate(R.layout.activity_check_version_dialog, null, false);
		hint_tv = (TextView) dialog_view.findViewById(R.id.hint_tv);
		ok_btn = (Button) dialog_view.findViewById(R.id.ok);
		cancel_btn = (Button) dialog_view.findViewById(R.id.cancel);
		hint_tv.setText("发现新版本 "+new_version_id+" ,是否立即更新？");
		
		// 设置按钮监听事件
		ok_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	
		// 创建自定义Dialog并显示
		dialog = new Dialog(getActivity(), R.style.CreateDialogTheme);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialog_view, params);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_anim);
	
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		WindowManager.LayoutParams pa = window.getAttributes();
		pa.x = 0;
		pa.y = 0;
		pa.width = ViewGroup.LayoutParams.MATCH_PARENT;
		pa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(pa);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Requests the QQ profile with the current token. On success it stores nickname and figureurl
	 * under "nickname" and "url", shows the nickname, and has HttpUtils download the avatar into
	 * headphotoView through a HeadPhotoListener.
	 */
	protected void updateUserInfo() {
		IUiListener infoListener = new IUiListener() {
			@Override
			public void onError(UiError error) {
				Log.i("pe_match", "error=" + error);
			}

			@Override
			public void onComplete(Object response) {
				JSONObject obj = (JSONObject) response;
				Log.i("pe_match", "onComplete=" + obj.toString());
				try {
					// getString throws JSONException when a key is missing; the catch then skips
					// storing and the UI update entirely.
					String nickname = obj.getString("nickname");
					String figureurl = obj.getString("figureurl");
					editor.putString("nickname", nickname);
					editor.putString("url", figureurl);
					editor.commit();
					Log.i("pe_match", "url=" + figureurl);
					nickname_tv.setText(nickname);
					HeadPhotoListener headPhotoListener = new HeadPhotoListener() {
						@Override
						public void setHeadPhoto(Bitmap bitmap) {
							headphotoView.setImageBitmap(bitmap);
						}
					};
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.setHeadPhotoListener(headPhotoListener);
					httpUtils.loadHeadImageView(figureurl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				Log.i("pe_match", "onCancel");
			}
		};
		UserInfo info = new UserInfo(getActivity(), mTencent.getQQToken());
		info.getUserInfo(infoListener);
	}
	
	/**
	 * Adapts IUiListener: onComplete casts the response to JSONObject and passes it to doComplete,
	 * which subclasses such as listener override. Errors and cancels are only logged.
	 */
	public class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			// 返回数据可能含有access_token，不写入日志
			Log.i("pe_match", "complete");
		}

		@Override
		public void onError(UiError e) {
			Log.i("pe_match", "UiError="+e);
		}

		@Override
		public void onCancel() {
			Log.i("pe_match", "onCancel");
		}
	}

	/**
	 * 获取缓存文件大小
	 * @param cacheDir 缓存目录
	 * @return 缓存大小的显示文字
	 */
	public  String getTotalCacheSize(File cacheDir) {
		// Sizes under 1024 bytes stay "0". For 1536 bytes: 1536/1024 = 1.5, times 100 gives 150,
		// and 150/100.0f produces "1.5 K". For 3145728 bytes the M branch gives "3.0 M". Exactly
		// 1048576 bytes falls in the K branch as "1024.0 K".
		String total = "0";
		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			float cacheSize = 0;
			cacheSize += getFolderSize(cacheDir);
			if (cacheSize >= 1024 && cacheSize <= (1024 * 1024)) {
				total = Math.round(cacheSize / 1024 * 100) / 100.0f + " K";
			} else if (cacheSize > (1024 * 1024)) {
				total = Math.round(cacheSize / (1024 * 1024) * 100)/ 100.0f + " M";
			}

		}
		// MainActivity calls this each time the page is shown, so the shown size follows the cache.
		cache_tv.setText(total);
		return total;
	}

	/**
	 * 返回指定目录下文件大小
	 * 
	 * @param cacheDir 目录
	 * @return 文件大小（字节）
	 */
	private  long getFolderSize(File cacheDir) {
		// Adds file lengths recursively, descending into each subdirectory, and returns the total
		// in bytes.
		long size = 0;
		File[] fileList = cacheDir.listFiles();
		for (File item : fileList) {
			if(item.isDirectory()){
				size += getFolderSize(item);
			}else{
				size += item.length();
			}
		}
		return size;
	}
	
	/**
	 * 清理文件缓存
	 * @param cacheDir 缓存目录
	 */
	private void cleanCache(File cacheDir){
		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			// File.delete removes only empty directories, so deleteFile empties each one first. The
			// recount below shows whatever remains.
			File[] fileList = cacheDir.listFiles();
			for (File item : fileList) {
				deleteFile(item);
			}
		}
		String total = getTotalCacheSize(getActivity().getCacheDir());
		cache_tv.setText(total);// 显示缓存文件大小
		Toast.makeText(getActivity(), "清理完毕", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 删除文件，目录连同其中的文件
	 * @param file 文件或目录
	 */
	private void deleteFile(File file) {
		// Children are deleted depth-first before the directory itself.
		if (file.isDirectory()) {
			for (File item : file.listFiles()) {
				deleteFile(item);
			}
		}
		file.delete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both SDK calls deliver the result to the same login listener, so the second runs only
		// when the first did not handle it.
		if (!Tencent.onActivityResultData(requestCode, resultCode, data, listener) && requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, listener);
				Log.i("pe_match", "data="+data);
			}
		}
		// The superclass is called for every result, whether or not the SDK handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sets the token and openid only when all three values are non-empty. A missing key throws
	 * inside the try and leaves mTencent unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}
	
	@Override
	public void onDestroy() {
		// Ends any QQ session, and clears the stored nickname and url, when the fragment is
		// destroyed.
		exitLogin();
		super.onDestroy();
	}
}
