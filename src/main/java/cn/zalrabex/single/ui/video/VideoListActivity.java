/*
 * Shows a horizontal list of videos fetched from a server and locks every item after the first
 * behind a login and a one-time in-app purchase. Each onResume reloads the stored price, user id
 * and paid flag from SharedPreferences, asks the server whether the user has paid, and fetches the
 * list again. When a logged-in user who has not paid taps a locked item, a price prompt appears
 * and the purchase chain runs: check billing support, create a server order, launch the HMS IAP
 * price purchase, then record the paid order from the activity result. Recording the order calls
 * onResume again, which refreshes isPayed. The fields isPayed, curAppPrice, user_open_id and
 * mAppOrder are shared by all of these asynchronous callbacks.
 */
package cn.zalrabex.single.ui.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.zalrabex.single.HuaweiLoginActivity;
import cn.zalrabex.single.R;
import cn.zalrabex.single.base.BaseActivity;
import cn.zalrabex.single.model.AppOrder;
import cn.zalrabex.single.model.AppPrice;
import cn.zalrabex.single.model.VideoList;
import cn.zalrabex.single.views.HorizontalScrollViewAdapter;
import cn.zalrabex.single.views.MainMenuFrameView;
import cn.zalrabex.single.views.MyHorizontalScrollView;
import cn.zalrabex.sinolib.AmountUtil;
import cn.zalrabex.sinolib.pay.HWPay;
import cn.zalrabex.sinolib.pay.IPayListener;
import cn.zalrabex.sinolib.server.JsonCallback;
import cn.zalrabex.sinolib.server.ServerData;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;

/**
 * 列表界面
 */

public class VideoListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Side menu container; its open state drives the visibility of mSetView through the callback
     * set in initView.
     */
    private MainMenuFrameView mMainMenuFrameView;
    /**
     * Button that opens the side menu; it is hidden while the menu is open and shown while it is
     * closed.
     */
    private View mSetView;
    /**
     * Loading overlay that request onStart callbacks make visible; success and error handlers hide
     * it again.
     */
    private View lloading;
    protected MyHorizontalScrollView mHorizontalScrollView;
    /**
     * The list last delivered by handleResult; toDetail indexes into it with the scroll view
     * position, so the adapter must be built from this same list.
     */
    private ArrayList<VideoList> mResults;
    /**
     * Mirrors the "app_is_payed" preference; checkBuyInfo sets it from the server's answer, and
     * any failure sets it to false.
     */
    private boolean isPayed;
    /**
     * Price shown in the purchase prompt; it is read from "cur_app_price" with a default of 0 and
     * replaced whenever check_payment returns an AppPrice.
     */
    private long curAppPrice;
    /**
     * An empty or null value means not logged in: checkBuyInfo sends no request, and tapping a
     * locked item asks the user to log in.
     */
    private String user_open_id;
    /**
     * Order parsed from the last successful create or update response; toCustomBuy takes the
     * product id, name and price from it and does nothing while it is null.
     */
    private AppOrder mAppOrder;

    @Override
    public void initView() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_content_list);

        lloading = findViewById(R.id.lloading);

        //左右滚动条
        mHorizontalScrollView = findViewById(R.id.id_horizontalScrollView);

        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 opens directly, so the first video works as a free preview that needs
                // neither login nor payment.
                if (position <= 0) {
                    toDetail(position);
                } else {
                    // Login is checked before payment, so a logged-out user is sent to log in
                    // rather than shown the purchase prompt.
                    if (StringUtils.isEmpty(user_open_id)) {
                        MessageDialog.show(VideoListActivity.this, "提示", "登录且解锁才可查看内容~", "去登录", "取消")
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        ActivityUtils.startActivity(new Intent(VideoListActivity.this, HuaweiLoginActivity.class));
                                        return false;
                                    }
                                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                        // Stops here; after login the user comes back, and onResume reads the new
                        // user_open_id.
                        return;
                    }
                    // Until check_payment answers, isPayed holds the value from the preferences,
                    // so a tap right after resume uses the last stored state.
                    if (isPayed) {
                        toDetail(position);
                    } else {
                        toTipPay();
                    }
                }
            }
        });


        //左侧菜单
        mMainMenuFrameView = findViewById(R.id.main_menu_frame_view);
        mSetView = findViewById(R.id.main_menu_set_view);
        mSetView.setOnClickListener(this);
        // The callback gets true while the menu is open, which hides the set button; false shows
        // it again.
        mMainMenuFrameView.setSetViewCallback(open -> mSetView.setVisibility(open ? View.GONE : View.VISIBLE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These values are read on every resume so that changes made by the login screen, or by a
        // finished purchase (toOperateOrder calls onResume), take effect.
        curAppPrice = SPUtils.getInstance().getLong("cur_app_price", 0L);
        user_open_id = SPUtils.getInstance().getString("user_open_id");
        isPayed = SPUtils.getInstance().getBoolean("app_is_payed", false);

        // Both requests are asynchronous and tagged with this activity; the order in which they
        // are sent does not fix the order in which they finish.
        checkBuyInfo();
        loadDatas();
    }

    private void checkBuyInfo() {
        if (StringUtils.isEmpty(user_open_id)) {
            return;
        }
        // The trailing true in each SPUtils put asks for a synchronous commit, so the paid flag is
        // on disk before the next read.
        OkGo.<ServerData>post(ServerManagerConfig.mBaseUrl + "/apps/check_payment")
                .params("user_open_id", user_open_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ServerData>(ServerData.class) {

                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        ServerData serverData = response.body();
                        if (serverData == null) {
                            SPUtils.getInstance().put("app_is_payed", false, true);
                            isPayed = false;
                            return;
                        }
                        // The price is taken before the status code is checked, so an AppPrice in
                        // a non-200 response still updates the stored price.
                        AppPrice appPrice = serverData.convert(null, AppPrice.class);
                        if (appPrice != null) {
                            curAppPrice = appPrice.getApp_price();
                            SPUtils.getInstance().put("cur_app_price", curAppPrice, true);
                        }
                        // Only code 200 sets paid to true. A null body, any other code, or a
                        // network error (onError) all reset the field and the preference to false.
                        if (serverData.code != 200) {
                            SPUtils.getInstance().put("app_is_payed", false, true);
                            isPayed = false;
                            return;
                        }
                        isPayed = true;
                        SPUtils.getInstance().put("app_is_payed", isPayed, true);
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了：" + response.getException().toString());
                        SPUtils.getInstance().put("app_is_payed", false, true);
                        isPayed = false;
                    }
                });
    }

    /**
     * Shows the unlock prompt; choosing buy starts toPayLogic, and cancel simply closes the
     * prompt.
     */
    private void toTipPay() {
        String message = "一次购买解锁全部内容";
        try {
            // If changeF2Y returned "6.00", the message would read "【6.00元】解锁全部内容"; if the call
            // throws, the generic message above stays.
            message = String.format("【%s元】解锁全部内容", AmountUtil.changeF2Y(curAppPrice));
        } catch (Throwable e) { }
        MessageDialog.show(this, "提示", message, "去购买", "取消")
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        toPayLogic();
                        return false;
                    }
                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
    }

    /**
     * Passes the tapped VideoList to VideoActivity as the "item" extra.
     */
    private void toDetail(int position) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("item", mResults.get(position));
        startActivity(intent);
    }

    private void loadDatas() {
        String url = ServerManagerConfig.mBaseUrl + "/ProductRecommend/videolist";
        // REQUEST_FAILED_READ_CACHE tries the network first and falls back to the response cached
        // under the URL key. The cache lasts 3600000 ms, which is one hour; relationAppID comes
        // from an app metadata entry.
        OkGo.<ServerData>post(url)
                .params("relationAppID", MetaDataUtils.getMetaDataInApp("UMENG_APPKEY"))
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(3600000L)
                .execute(new JsonCallback<ServerData>(ServerData.class) {

                    @Override
                    public void onStart(Request<ServerData, ? extends Request> request) {
                        super.onStart(request);
                        lloading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        handleResult(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<ServerData> response) {
                        // A cached list is shown the same way as a fresh one; the toast warns an
                        // offline user that the list came from the cache.
                        super.onCacheSuccess(response);
                        handleResult(response);
                        LogUtils.i("缓存请求成功了");

                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort("设备未连网，请检查网络连接！");
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了");
                        lloading.setVisibility(View.INVISIBLE);
                        Throwable exception = response.getException();
                        String msg = exception == null ? "" : exception.getMessage();
                        // A toast appears only when the exception message contains "java.net";
                        // other errors are logged and only the overlay is hidden.
                        if (exception != null && !TextUtils.isEmpty(msg) && msg.contains("java.net")) {
                            ToastUtils.showShort("网络异常，请稍候再试~");
                        }
                    }

                });
    }

    /**
     * Converts the body with a VideoList list type. A null or empty list shows the server's msg;
     * otherwise a new adapter replaces the scroll view's data. The overlay is hidden in both
     * cases.
     */
    private void handleResult(Response<ServerData> response) {
        ServerData serverData = response.body();
        mResults = serverData.convert(GsonUtils.getListType(VideoList.class), null);
        if (mResults == null || mResults.isEmpty()) {
            ToastUtils.showShort(serverData.msg);
        } else {
            HorizontalScrollViewAdapter mAdapter = new HorizontalScrollViewAdapter(VideoListActivity.this, mResults);
            mHorizontalScrollView.initDatas(mAdapter);
        }
        lloading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the set view registers this listener; it opens the side menu.
        switch (v.getId()) {
            case R.id.main_menu_set_view:
                mMainMenuFrameView.changeMenuView(true);
                break;
        }
    }

    //支付
    private void toPayLogic() {
        // Billing support has three outcomes: supported creates an order, unsupported shows a
        // toast, and not logged in opens the login screen.
        HWPay.getInstance().isBillingSupported(this, new IPayListener() {
            @Override
            public void isSupportPay() {
                // Creates a new, unpaid order (order_status 0, is_update 0); success then leads to
                // toCustomBuy.
                toOperateOrder(false, false);
            }

            @Override
            public void isNotSupportPay() {
                ToastUtils.showShort("不支持华为支付！");
            }

            @Override
            public void isNotLogin() {
                ActivityUtils.startActivity(new Intent(VideoListActivity.this, HuaweiLoginActivity.class));
            }
        });
    }

    /**
     * 创建或更新订单
     *
     * @param isPayed 是否支付成功
     */
    private void toOperateOrder(boolean isPayed, boolean isUpdated) {
        // Inside the callbacks, isPayed and isUpdated are the method parameters, not the fields.
        // With isPayed true the call records a purchase already made, so every failure toast is
        // suppressed.
        OkGo.<ServerData>post(ServerManagerConfig.mBaseUrl + "/apps/order/operate")
                .params("user_open_id", user_open_id)
                .params("order_status", isPayed ? 1 : 0)
                .params("is_update", isUpdated ? 1 : 0)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ServerData>(ServerData.class) {

                    @Override
                    public void onStart(Request<ServerData, ? extends Request> request) {
                        super.onStart(request);
                        lloading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        lloading.setVisibility(View.INVISIBLE);
                        try {
                            ServerData serverData = response.body();
                            // For a non-200 code the server's msg is used; if it is empty, the
                            // fallback text depends on whether this was an update or a create.
                            if (serverData.code != 200) {
                                String errorMsg = serverData.msg;
                                if (StringUtils.isEmpty(errorMsg)) {
                                    errorMsg = isUpdated ? "订单更新失败、请稍候再试~" : "订单创建失败、请稍候再试~";
                                }
                                if (!isPayed) {
                                    ToastUtils.showShort(errorMsg);
                                }
                                return;
                            }
                            // A null result means the body held no usable order, which is treated
                            // the same as a failed request.
                            mAppOrder = serverData.convert(null, AppOrder.class);
                            if (mAppOrder == null) {
                                if (!isPayed) {
                                    ToastUtils.showShort(isUpdated ? "订单更新失败、请稍候再试~" : "订单创建失败、请稍候再试~");
                                }
                                return;
                            }

                            if (isPayed) {
                                // Calls onResume directly to read the preferences again and rerun
                                // checkBuyInfo and loadDatas; isPayed then comes from the server's
                                // check_payment answer.
                                VideoListActivity.this.onResume();
                            } else {
                                toCustomBuy();
                            }
                        } catch (Throwable e) {
                            if (!isPayed) {
                                ToastUtils.showShort(isUpdated ? "订单更新失败、请稍候再试~" : "订单创建失败、请稍候再试~");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了");
                        lloading.setVisibility(View.INVISIBLE);
                        Throwable exception = response.getException();
                        String msg = exception == null ? "" : exception.getMessage();
                        if (exception != null && !TextUtils.isEmpty(msg) && msg.contains("java.net")) {
                            if (!isPayed) {
                                ToastUtils.showShort("网络异常，请稍候再试~");
                            }
                        }
                    }
                });
    }

    /**
     * 发起支付
     */
    private void toCustomBuy() {
        // Starts the HMS IAP purchase for the price of mAppOrder; its results arrive in the
        // listeners below or in onActivityResult.
        if (mAppOrder == null) {
            return;
        }
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setProductId(mAppOrder.getProduct_id());
        req.setProductName(mAppOrder.getProduct_name());
        try {
            // If the conversion throws, no amount is set on the request.
            req.setAmount(AmountUtil.changeF2Y(mAppOrder.getProduct_price()));
        } catch (Throwable e) { }
        // The catalog, currency, price type, channel and country are fixed values for every
        // purchase.
        req.setServiceCatalog("X9");
        req.setCurrency("CNY");
        req.setPriceType(1);
        req.setSdkChannel("1");
        req.setCountry("CN");

        Iap.getIapClient(this).createPurchaseIntentWithPrice(req)
                .addOnSuccessListener(result -> {
                    Status status = result.getStatus();
                    // With a resolution, the purchase screen opens under request code 6666, which
                    // onActivityResult handles; without one, the purchase counts as failed.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(VideoListActivity.this, 6666);
                        } catch (Throwable e) {
                            ToastUtils.showShort("购买失败，请稍候再试~");
                        }
                    } else {
                        ToastUtils.showShort("购买失败，请稍候再试~");
                    }
                })
                .addOnFailureListener(e -> {
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        int returnCode = apiException.getStatusCode();
                        // Codes 60050 and 60055 open the status resolution under request code
                        // 8888; if it returns 0, onActivityResult retries toCustomBuy with the
                        // same mAppOrder. With no resolution nothing is shown.
                        if (60050 == returnCode || 60055 == returnCode) {
                            Status status = apiException.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(VideoListActivity.this, 8888);
                                } catch (Throwable e1) {
                                    ToastUtils.showShort("购买失败，请稍候再试~");
                                }
                            }
                        } else if (60051 == returnCode) {
                            // Code 60051 skips the purchase screen and records the order as paid
                            // through an update (isPayed true, isUpdated true).
                            toOperateOrder(true, true);
                        } else {
                            ToastUtils.showShort("购买失败，请稍候再试~");
                        }
                    } else {
                        ToastUtils.showShort("购买失败，请稍候再试~");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6666 results: return code 0 logs the purchase data and signature and records a new
        // paid order; 60000 shows a cancellation toast; anything else shows the failure toast. A
        // null Intent is ignored.
        if (requestCode == 6666 && data != null) {
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(VideoListActivity.this).parsePurchaseResultInfoFromIntent(data);
            if (purchaseResultInfo.getReturnCode() == 0) {
                LogUtils.i("getInAppPurchaseData" + purchaseResultInfo.getInAppPurchaseData());
                LogUtils.i("getInAppDataSignature" + purchaseResultInfo.getInAppDataSignature());
                toOperateOrder(true, false);
            } else if (purchaseResultInfo.getReturnCode() == 60000) {
                ToastUtils.showShort("您已取消本次交易~");
            } else {
                ToastUtils.showShort("购买失败，请稍候再试~");
            }
        }
        if (requestCode == 8888) {
            // Starting at 1 makes a missing Intent count as failure; an Intent without the
            // "returnCode" extra gives -1, which also fails.
            int returnCode = 1;
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            if (returnCode == 0) {
                LogUtils.i("The request was successful, and then you need to make another getBuyIntentWithPrice request");
                toCustomBuy();
            } else {
                ToastUtils.showShort("购买失败，请稍候再试~");
            }
        }

    }

}
