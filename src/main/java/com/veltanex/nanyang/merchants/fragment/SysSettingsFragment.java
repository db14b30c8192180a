/*
 * Settings screen with entries for changing the password, usage help, about, checking for updates
 * and logging out. Three entries open GeneralSubActivity, passing a title in "key_title" and a
 * fragment class name in "key_class". Checking for updates posts the current version.
 * onHttpSuccess then stores any download address in url and offers a two-button dialog, whose
 * LeftclickListener calls downloadApk with that address. downloadApk saves the file into the cache
 * path while updating the progress dialog held in pdDialog, then hands the file to the installer.
 * Logging out resets the stored login and leaf values, clears the cached store info, posts
 * "event_exit", logs out of chat and moves to the login screen.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.dbcache.HttpResponseCache;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CheckUpdateEntity;
import com.veltanex.nanyang.merchants.tools.FileUtils;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置
 *
 */
public class SysSettingsFragment extends BaseHttpFragment
{
	/**
	 * Shared between downloadApk and its download callbacks. A new dialog is created for each
	 * download and replaces the reference.
	 */
	ProgressDialog pdDialog = null;
	/**
	 * Written by onHttpSuccess and read by LeftclickListener when it is clicked. Holds "" when the
	 * response carries no download address.
	 */
	private String url;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
	   super.onViewCreated(view, savedInstanceState);
	   //修改密码
	   TextView mTxtChangePwd = (TextView) view.findViewById(R.id.change_pwd);
	   //检查更新
	   TextView mTxtCheckUpdate = (TextView) view.findViewById(R.id.check_update);
	   //使用
 	   TextView mUse = (TextView) view.findViewById(R.id.use);
	   //关于
	   TextView mAbout = (TextView) view.findViewById(R.id.about);
	   //退出登录
	   TextView mTxtLogOut = (TextView) view.findViewById(R.id.log_out);

	   mTxtChangePwd.setOnClickListener(new View.OnClickListener()
	   {
		   @Override
		   public void onClick(View arg0)
		   {
			   if(getActivity() != null && isAdded())
			   {
				   Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
				   intent.putExtra("key_title", getActivity().getString(R.string.change_pwd));
				   // GeneralSubActivity gets the name of the fragment class to show through
				   // "key_class".
				   intent.putExtra("key_class", ChangePwdFragment.class.getName());
				   UiUtils.startActivity(getActivity(), intent);
			   }
		   }
	   });

	   mTxtCheckUpdate.setOnClickListener(new View.OnClickListener()
	   {
		   @Override
		   public void onClick(View arg0)
		   {
			   if(getActivity() != null && isAdded())
			   {
				   // The progress indicator is shown before the request is posted. The reply is
				   // handled in onHttpSuccess.
				   setProgressShown(true, 1);

				   Map<String, String> params = new HashMap<String, String>();
				   params.put("version", SystemInfo.currentVersion(getActivity()));
				   //客户端类型
				   params.put("client", "1");

				   requestHttpPost(Protocol.ProtocolType.CHECK_UPDATE, params, CheckUpdateEntity.class);
			   }
		   }
	   });

 	   mUse.setOnClickListener(new View.OnClickListener()
 	   {
 		   @Override
 		   public void onClick(View arg0)
 		   {
 			  if(getActivity() != null && isAdded())
 			  {
				  Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
				  intent.putExtra("key_title", getActivity().getString(R.string.use));
				  intent.putExtra("key_class", UseFragment.class.getName());
				  UiUtils.startActivity(getActivity(), intent);
			  }
 		   }
 	   });

	   mAbout.setOnClickListener(new View.OnClickListener()
	   {
		   @Override
		   public void onClick(View arg0)
		   {
			   if(getActivity() != null && isAdded())
			   {
				   Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
				   intent.putExtra("key_title", getString(R.string.about));
				   intent.putExtra("key_class", AppAboutFragment.class.getName());
				   UiUtils.startActivity(getActivity(), intent);
			   }
		   }
	   });

	   mTxtLogOut.setOnClickListener(new View.OnClickListener()
	   {
		   @Override
		   public void onClick(View arg0)
		   {
			   // All settings are cleared before "event_exit" is posted, so any handler of that
			   // event reads the logged-out values.
			   if(getActivity() != null && isAdded())
			   {
				   //标记为清理数据
				   PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.ISNULL, true);
				   //登录状态设置为false
				   PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.LOGIN_STATE, false);
				   //用户密码
				   PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");
				   //用户id
				   PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
				   //删除我的树叶数量
				   PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, 0);
				   //删除当前记录的树叶数量
				   PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.LAST_LEAF_COUNT, 0);
				   //最近一次的签到时间
				   PreferenceSettings.setSettingLong(getActivity(), PreferenceSettings.SettingsField.LAST_SIGNIN, 0);
				   //下次签到的树叶数量
				   PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.NEXT_COUNT, 0);

				   //删除店铺缓存信息
				   String keyUrl = Protocol.ProtocolType.STORE_INFO.toString() + "myInfo";
				   // The key is the string form of STORE_INFO followed by "myInfo", and only that
				   // single cache entry is removed.
				   HttpResponseCache.getInstance().clearHttpCache(keyUrl);

				   EventBus.getDefault().post("event_exit");

				   //登出环信
					EMChatManager.getInstance().logout();

				   //跳转到登录界面
				   moveToLogin();
				   // The activity is finished only after moveToLogin has been called.
				   getActivity().finish();
			   }
		   }
	   });
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
	{
		super.onHttpSuccess(urlType, responseObj);

		if(getActivity() != null && isAdded())
		{
			CheckUpdateEntity entity = (CheckUpdateEntity) responseObj;

			if(entity.success == 1)
			{
				// A missing result or a missing address both mean there is no update, and url
				// becomes "" in either case.
				if(null != entity.result && null != entity.result.url)
				{
					url = entity.result.url;
				}else
				{
					url="";
				}
				if(TextUtils.isEmpty(url))
				{
					// With no address, the server message is shown as a confirmation and nothing
					// is downloaded.
					UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
				}else
				{
					// The dialog text comes from entity.result.message, not entity.message.
					UiUtils.showTwoDialog(getActivity(), entity.result.message, LeftclickListener);
				}
			}
			else
			{
				String msg = entity.message;
				if(TextUtils.isEmpty(msg))
				{
					msg = getString(R.string.common_network_error);
				}

				UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
			}
		}
	}
	/**
	 * Created along with the fragment. It reads the url field when clicked, so it uses the address
	 * stored by the latest update check.
	 */
	View.OnClickListener LeftclickListener=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			 downloadApk(url);
		}

	};

	/**
	 * 下载apk包
	 *
	 * @param url
	 */
	private void downloadApk(String url)
	{
		 if(getActivity() != null && isAdded())
		 {
			 pdDialog = new ProgressDialog(getActivity());
			 pdDialog.setCanceledOnTouchOutside(false);
			 pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			 pdDialog.setMessage(getString(R.string.downloading));
			 // A maximum of 100 makes the progress value a percentage.
			 pdDialog.setMax(100);
			 pdDialog.show();
			 pdDialog.setProgress(0);
			 // The path is the cache directory, then the app name, then ".apk". Each download
			 // writes to the same file.
			 String fileName = FileUtils.getFileCachePath(getActivity()) + getString(R.string.app_name) + ".apk";
			 // The installer is opened with the application's context, so the update still installs
			 // when the screen is left during the download.
			 final Context appContext = getActivity().getApplicationContext();
			 AsyncHttpWraper.downloadFile(url, new FileAsyncHttpResponseHandler(new File(fileName))
			 {
				 @Override
				 public void onSuccess(File file)
				 {
					 super.onSuccess(file);

					 // The dialog is dismissed only if it exists and is still showing.
					 if (null != pdDialog && pdDialog.isShowing())
					 {
						 pdDialog.dismiss();
					 }

					 // The installer gets the file handed back by the download handler.
					 SystemInfo.installApk(appContext, file);
				 }

				 @Override
				 public void onFailure(int statusCode, Throwable e, File response)
				 {
					 super.onFailure(statusCode, e, response);

					 if (null != pdDialog && pdDialog.isShowing())
					 {
						 pdDialog.dismiss();
					 }

					 UiUtils.showCrouton(getActivity(), R.string.update_fail, Style.ALERT);
				 }

				 @Override
				 public void onProgress(int bytesWritten, int totalSize)
				 {
					 super.onProgress(bytesWritten, totalSize);
					 // Example: 512000 of 2048000 bytes gives 512000 * 100 / 2048000 = 25.
					 // Multiplying before dividing keeps whole percentages, whereas dividing first
					 // would give 0 in integer arithmetic.
					 pdDialog.setProgress(bytesWritten * 100 / totalSize);
				 }
			 });
		 }
	}
}
