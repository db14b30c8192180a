/*
 * Lets the merchant change the login password. A click first compares the old-password field with
 * the password cached in PreferenceSettings. requestNetwork then checks the new and confirm fields
 * and posts CHANGEPASSWORD with the old and new values. On success the new password replaces the
 * cached one and finishAfterCrouton is called; on a network failure the button is enabled again.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ChangePwdFragment extends BaseHttpFragment {

    private TextView btnChange;
    private TextView oldPwdError;
    private TextView newPwdError;
    /**
     * Kept as a field so that onHttpSuccess can cache the exact value that was sent.
     */
    private String newPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd, null);
        // Click handling is wired only while the fragment is attached; otherwise the button does
        // nothing.
        if (isAdded() && getActivity() != null) {
            bindClickEvent(view);
        }
        return view;
    }

    private void bindClickEvent(final View rootView) {
        oldPwdError = (TextView) rootView.findViewById(R.id.old_pwd_error);
        newPwdError = (TextView) rootView.findViewById(R.id.new_pwd_error);

        btnChange = (TextView) rootView.findViewById(R.id.btn_change_pwd);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && getActivity() != null) {
                    // Cached password, read with "" as the default, compared with the trimmed text
                    // of the old-password field.
                    String oldPwd = PreferenceSettings.getSettingString(getActivity(),
                            PreferenceSettings.SettingsField.USER_PSWD, "");
                    EditText editorOld = (EditText) (rootView.findViewById(R.id.old_pwd_et));
                    EditText editor = (EditText) (rootView.findViewById(R.id.new_pwd_et));
                    newPwd = editor.getText().toString().trim();
                    EditText editor1 = (EditText) (rootView.findViewById(R.id.confirm_pwd_et));
                    String newPwd2 = editor1.getText().toString().trim();
                    // A wrong old password only shows the inline error. No request and no crouton
                    // follow.
                    if (TextUtils.equals(oldPwd, editorOld.getText().toString().trim())) {
                        oldPwdError.setVisibility(View.GONE);
                        requestNetwork(oldPwd,newPwd,newPwd2);
                    } else {
                        oldPwdError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 修改密码
     */
    private void requestNetwork(String oldPwd,String newPwd,String newPwd2) {
    	
    	// The checks run in a fixed order and the first failure stops the request: empty new
    	// password, empty confirmation, old password different from the cache, new password equal
    	// to the cache, and new password different from the confirmation.
    	if(TextUtils.isEmpty(newPwd)){
      	  UiUtils.showCrouton(getActivity(), R.string.new_pwd_empty_hint);
            btnChange.setEnabled(true);
            return;
    	}
    	if(TextUtils.isEmpty(newPwd2)){
        	  UiUtils.showCrouton(getActivity(), R.string.new_pwd_empty_hint);
              btnChange.setEnabled(true);
              return;
      	}
    	
    	 // Reads the cache again, this time with a null default. oldPwd is the cached value that
    	 // the click handler passed in.
    	 if (!oldPwd.equals(PreferenceSettings.getSettingString(getActivity(),
                 PreferenceSettings.SettingsField.USER_PSWD, null))) {
             UiUtils.showCrouton(getActivity(), R.string.old_pwd_wrong_hint);
             btnChange.setEnabled(true);
             return;
         }

    	
        // A new password that equals the cached one is refused with pwd_no_same.
        if (newPwd.equals(PreferenceSettings.getSettingString(getActivity(),
                PreferenceSettings.SettingsField.USER_PSWD, null))) {
            UiUtils.showCrouton(getActivity(), R.string.pwd_no_same);
            btnChange.setEnabled(true);
            return;
        }
        //新密码两次不一致
        if (!newPwd.equals(newPwd2)) {
            // Example: new "abc123" with confirmation "abc124" shows the inline mismatch error and
            // sends nothing. Unlike the checks above, this path does not touch the button.
            newPwdError.setVisibility(View.VISIBLE);
            return;
        } else {
            newPwdError.setVisibility(View.GONE);
        }

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("newPwd", newPwd);
        // The value sent as oldPwd is the cached password, not the text typed into the field.
        requestParams.put("oldPwd", oldPwd);
        
        requestHttpPost(ProtocolType.CHANGEPASSWORD, requestParams, BaseEntity.class);
        // The second argument is passed on to the base class's progress display.
        setProgressShown(true, 1);
    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() != null) {
            BaseEntity entity = (BaseEntity) responseObj;
            // success 1 means the change was accepted. Only then is newPwd written to the cache,
            // so later old-password checks compare against it.
            if (entity.success == 1) {
                // 缓存新密码
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD,
                        newPwd);
                UiUtils.showCrouton(getActivity(), entity.message);
                finishAfterCrouton();
            } else {
                // Any other code goes to UiUtils.updateAndLogin with the server message.
                if (getActivity() != null && isAdded())
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    @Override
    protected void onHttpFailure(int statusCode, Throwable throwable) {
        super.onHttpFailure(statusCode, throwable);
        // Enables the button again so the user can retry after a network failure.
        btnChange.setEnabled(true);
    }

    @Override
    protected void getDataFromServer() {

    }

}
