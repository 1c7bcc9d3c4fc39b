/*
 * Account and password login view. The fields are prefilled from RUtils string values, and a popup
 * lists the accounts that LoginInfoUtils loaded at construction. The login button checks both
 * fields and sends do=login through the static login. The static login, inflateInto and showLink
 * are also used by the phone and register views and their _tencent variants.
 */
package com.obmenia.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.obmenia.sdk.LoginControl;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.http.HttpRequestBuilder;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.LoginInfoUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录: account and password (saved accounts offered), then do=login.
 */
public class LoginByAccountView extends LinearLayout {
    private final Activity activity;
    private EditText buer_et_account;
    private EditText buer_et_password;
    private List<LoginInfoUtils.LoginInfo> savedAccounts;

    public LoginByAccountView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflation must come before the findViewById calls, which look in the children it adds.
        inflateInto(this, "buer_view_login_account");
        buer_et_account = findViewById(RUtils.addRInfo("id", "buer_et_account"));
        buer_et_password = findViewById(RUtils.addRInfo("id", "buer_et_password"));
        buer_et_account.setText(RUtils.getStringKeyForValue(activity, "buer_account"));
        buer_et_password.setText(RUtils.getStringKeyForValue(activity, "buer_password"));
        // Loaded once, so accounts saved after this view is built are not listed until a new view
        // is made.
        savedAccounts = LoginInfoUtils.getLoginInfoFormSDCard();
        findViewById(RUtils.addRInfo("id", "buer_tv_saved_accounts")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedAccounts();
            }
        });
        findViewById(RUtils.addRInfo("id", "buer_btn_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Inflates the named layout (a merge root) into view, stacked vertically.
     */
    static void inflateInto(LinearLayout view, String layout) {
        view.setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children become this LinearLayout's own children.
        LayoutInflater.from(view.getContext()).inflate(RUtils.addRInfo("layout", layout), view, true);
    }

    /**
     * Shows a link of view's layout that only the _tencent dialogs use (gone in the layout).
     */
    static void showLink(View view, String id, OnClickListener listener) {
        View link = view.findViewById(RUtils.addRInfo("id", id));
        link.setVisibility(VISIBLE);
        link.setOnClickListener(listener);
    }

    private void showSavedAccounts() {
        if (savedAccounts.isEmpty()) {
            ToastUtils.toastShow(activity, "暂无历史账号");
            return;
        }
        List<String> names = new ArrayList<>();
        for (LoginInfoUtils.LoginInfo info : savedAccounts) {
            // Names are added in list order, so a popup position indexes the same entry in
            // savedAccounts.
            names.add(info.getUname());
        }
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(buer_et_account);
        // Modal, so touches outside close the popup instead of reaching the fields below it.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buer_et_account.setText(savedAccounts.get(position).getUname());
                buer_et_password.setText(savedAccounts.get(position).getPsd());
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void login() {
        String uname = buer_et_account.getText().toString().trim();
        String pwd = buer_et_password.getText().toString().trim();
        // Inputs are trimmed first, so a field of only spaces counts as empty and is refused
        // before any request.
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(activity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(activity, "请输入密码");
            return;
        }
        login(activity, HttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("type", pwd.length() == 32 ? "2" : "1"), pwd);
    }

    /**
     * Sends a login request; on success the session is kept and LoginControl finishes the login
     * (float view, saved account, LoginEvent 1). A server error is toasted by CallBackAdapter.
     */
    static void login(final Activity activity, HttpRequestBuilder request, final String pwd) {
        request.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn results) {
                // A response without info is treated as a failure even though the request itself
                // succeeded.
                if (results.getInfo() != null) {
                    // The session is stored before LoginControl is called, and pwd is passed along
                    // unchanged; phone login passes "".
                    BaseInfo.gSessionObj = results;
                    LoginControl.getInstance().startFloatViewService(activity, results, pwd, true, BaseInfo.gChannelId, false);
                } else {
                    ToastUtils.toastShow(activity, "登录失败");
                }
            }
        });
    }
}
