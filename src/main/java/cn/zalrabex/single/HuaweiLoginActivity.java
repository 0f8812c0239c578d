/*
 * Runs a Huawei ID sign-in behind a cancelable wait dialog, then registers the account with the
 * app server. initView shows the dialog, initData opens the Huawei sign-in screen, and
 * onActivityResult reads its result. On success, excuteUrl posts the display name and union ID and
 * saves them in shared preferences. Every outcome ends by dismissing the dialog, and its dismiss
 * listener then finishes the activity, so the dialog also sets how long this screen lives.
 * mTipDialog is shared by all of these paths and is cleared once the dialog goes away.
 */
package cn.zalrabex.single;

import android.content.Intent;

import cn.zalrabex.single.base.BaseActivity;
import cn.zalrabex.sinolib.server.JsonCallback;
import cn.zalrabex.sinolib.server.ServerData;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class HuaweiLoginActivity extends BaseActivity {
    /**
     * Checked by the dismiss listener: while true, dismissing the dialog also finishes the
     * activity.
     */
    private boolean isEffective = true;// 标识当前活动界面是否有效（fasle表示无效、true表示有效）
    /**
     * Wait dialog shown for the whole login; it is null once dismissed, which is why every dismiss
     * call checks it first.
     */
    private TipDialog mTipDialog = null;

    @Override
    public void initView() {
        // No layout is set, so the wait dialog is the only visible UI; because it is cancelable,
        // backing out of it also ends the activity through the listener below.
        mTipDialog = WaitDialog.showWait(this, "正在授权登录、请稍候~")
                .setCancelable(true)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!isEffective) {
                            return;
                        }
                        // Cleared before finish() so that finish does not dismiss this same dialog
                        // a second time.
                        mTipDialog = null;
                        finish();
                    }
                });
    }

    @Override
    public void initData() {
        handleHuaWeiLogin();
    }

    /**
     * Requests an ID token on top of the default auth parameters, then opens the Huawei account
     * sign-in screen; its result comes back in onActivityResult under request code 9999.
     */
    private void handleHuaWeiLogin() {
        // 调用getSignInIntent方法，通过Intent的方式调起华为帐号移动端客户端进行登录授权。
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(this,
                new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                        .setIdToken()
                        .createParams());
        startActivityForResult(service.getSignInIntent(), 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 9999 request started by handleHuaWeiLogin is handled; any other request code
        // passes through untouched.
        if (requestCode == 9999) {
            // 从返回的intent数据中，初始化华为帐号登录授权请求，解析授权登录结果。
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);

            // 登录成功
            if (authHuaweiIdTask.isSuccessful()) {
                // On success the dialog stays open until the server call in excuteUrl either
                // succeeds or fails.
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                // The union ID, not the open ID, is sent to the server as open_id and saved under
                // user_open_id.
                excuteUrl(huaweiAccount.getDisplayName(), huaweiAccount.getUnionId());
                LogUtils.i("open_id:" + huaweiAccount.getOpenId());
                LogUtils.i("getUnionId:" + huaweiAccount.getUnionId());
            } else {
                // 登录失败调用getStatusCode方法，判断出现错误的原因。
                LogUtils.i("sign in failed : " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
                // Dismissing here makes the listener finish the activity, so a failed sign-in
                // closes the screen and leaves only the toast.
                if (mTipDialog != null) {
                    mTipDialog.doDismiss();
                }
                ToastUtils.showShort("登录失败，请稍候再试~");
            }
        }
    }

    /**
     * 绑定用户
     */
    private void excuteUrl(final String display_name, final String open_id) {
        // 加入user信息
        OkGo.<ServerData>post(ServerManagerConfig.mBaseUrl + "/user/login_for_huawei")
                .params("open_id", open_id)
                .params("display_name", display_name)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ServerData>(ServerData.class) {
                    // Old values are removed before the new ones are written, so both keys hold
                    // the pair from the latest successful login; dismissing the dialog afterwards
                    // finishes the activity.
                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        SPUtils.getInstance().remove("user_display_name", true);
                        SPUtils.getInstance().remove("user_open_id", true);
                        SPUtils.getInstance().put("user_display_name", display_name, true);
                        SPUtils.getInstance().put("user_open_id", open_id, true);
                        if (mTipDialog != null) {
                            mTipDialog.doDismiss();
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        // Any user keys saved by an earlier login stay unchanged; only the dialog
                        // is closed, which also ends the activity.
                        super.onError(response);
                        if (mTipDialog != null) {
                            mTipDialog.doDismiss();
                        }
                        LogUtils.i("登录失败，请稍候再试~");
                        ToastUtils.showShort("登录失败，请稍候再试~");
                    }
                });
    }

    @Override
    public void finish() {
        // super.finish() runs first, and then the dialog is dismissed and dropped so it does not
        // outlive the activity when the screen is left some other way.
        super.finish();
        if (mTipDialog != null) {
            mTipDialog.doDismiss();
            mTipDialog = null;
        }
    }
}
