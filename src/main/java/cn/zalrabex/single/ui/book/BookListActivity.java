/*
 * Shows a horizontally scrolling list of picture books fetched from the server, and locks every
 * entry except the first behind a one-time purchase made through Huawei IAP. Each onResume reloads
 * the cached price, open id and paid flag from SPUtils, asks the server whether this user has
 * paid, and reloads the book list. Tapping a locked entry opens a login dialog, a purchase dialog
 * or the book page, depending on user_open_id and isPayed. A purchase runs in this order: billing
 * support check, server order creation in toOperateOrder, an IAP purchase intent in toCustomBuy,
 * then onActivityResult reporting the outcome back to the server, whose reply calls onResume again
 * to refresh the paid state. Request codes 6666 and 8888 tie the IAP resolution screens to their
 * branches in onActivityResult.
 */
package cn.zalrabex.single.ui.book;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.zalrabex.single.HuaweiLoginActivity;
import cn.zalrabex.single.R;
import cn.zalrabex.single.base.BaseActivity;
import cn.zalrabex.single.model.AppOrder;
import cn.zalrabex.single.model.AppPrice;
import cn.zalrabex.single.model.PicbookList;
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
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;


/**
 * 图书列表页面
 * */
public class BookListActivity extends BaseActivity implements View.OnClickListener {
    private MainMenuFrameView mMainMenuFrameView;
    protected MyHorizontalScrollView mHorizontalScrollView;
    private View mSetView;
    /**
     * Loading indicator, made visible in each request's onStart and hidden again on error or once
     * the response is handled.
     */
    private View lloading;

    /**
     * Book entries from the last list response, whether live or cached; a click position indexes
     * straight into this list, so it must be filled before toDetail runs.
     */
    private ArrayList<PicbookList> mResults;

    /**
     * Price read from the cur_app_price preference (default 0) and overwritten by check_payment
     * responses; here it is only used to build the purchase prompt text.
     */
    private long curAppPrice;
    /**
     * Open id of the logged-in user, read from preferences; empty means not logged in, which skips
     * the payment check and sends locked taps to the login dialog.
     */
    private String user_open_id;
    /**
     * Order returned by the last successful order/operate call; toCustomBuy builds the IAP request
     * from it and does nothing while it is null.
     */
    private AppOrder mAppOrder;
    /**
     * Unlocked state, loaded from app_is_payed on resume, so the stored value decides what a tap
     * does until checkBuyInfo answers.
     */
    private boolean isPayed;

    @Override
    public void initView() {
        setContentView(R.layout.activity_content_list);
        lloading = findViewById(R.id.lloading);
        mHorizontalScrollView = findViewById(R.id.id_horizontalScrollView);
        // Position 0 always opens; any other position first needs a non-empty open id and then a
        // paid flag. For example, tapping position 3 with no open id shows the login dialog, and
        // with an open id but isPayed false it shows the purchase prompt.
        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(position <= 0){ //首位直接查看
                    toDetail(position);
                }else{
                    if(StringUtils.isEmpty(user_open_id)) {
                        // 登录弹窗
                        MessageDialog.show(BookListActivity.this, "提示", "登录且解锁才可查看内容~", "去登录", "取消")
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        ActivityUtils.startActivity(new Intent(BookListActivity.this, HuaweiLoginActivity.class));
                                        return false;
                                    }
                                })
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });
                    }else{
                        if(isPayed){
                            toDetail(position);
                        }else {
                            //唤端支付
                            toTipPay();
                        }
                    }
                }
            }
        });
        mMainMenuFrameView = findViewById(R.id.main_menu_frame_view);
        mSetView = findViewById(R.id.main_menu_set_view);

        mSetView.setOnClickListener(BookListActivity.this);
        // A true flag hides the settings button (GONE) and a false flag shows it again.
        mMainMenuFrameView.setSetViewCallback( has ->{
            mSetView.setVisibility(has?View.GONE:View.VISIBLE);
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are re-read on every resume, so state written while another screen was in
        // front, such as the login screen, is picked up before the server check and the list load
        // start.
        curAppPrice = SPUtils.getInstance().getLong("cur_app_price", 0);
        user_open_id = SPUtils.getInstance().getString("user_open_id");
        isPayed = SPUtils.getInstance().getBoolean("app_is_payed", false);
        // Both requests are asynchronous and tagged with this activity, so the paid check may
        // finish after the list appears.
        checkBuyInfo();
        loadDatas();
    }

    /**
     * Asks the server whether user_open_id has paid and mirrors the answer into both the field and
     * the app_is_payed preference; with no open id nothing is sent and the stored value stays.
     */
    private void checkBuyInfo() {
        if(StringUtils.isEmpty(user_open_id)){
            return;
        }
        OkGo.<ServerData>post(ServerManagerConfig.mBaseUrl + "/apps/check_payment")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("user_open_id", user_open_id)
                .execute(new JsonCallback<ServerData>(ServerData.class) {
                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        ServerData serverData = response.body();
                        if(null == serverData){
                            SPUtils.getInstance().put("app_is_payed",false,true);
                            isPayed = false;
                            return;
                        }
                        // The price is taken from the body whenever it parses, whatever the status
                        // code, so a not-paid reply still updates the price shown in the prompt.
                        AppPrice appPrice = serverData.convert(null, AppPrice.class);
                        if(null != appPrice){
                            curAppPrice = appPrice.getApp_price();
                            SPUtils.getInstance().put("cur_app_price", curAppPrice,true);
                        }
                        // Only code 200 counts as paid; any other code, a null body or a request
                        // error clears the flag, so a failed check locks content again until the
                        // next successful check.
                        if(200 == serverData.code){
                            isPayed = true;
                            SPUtils.getInstance().put("app_is_payed",isPayed,true);
                        }else{
                            SPUtils.getInstance().put("app_is_payed",false,true);
                            isPayed = false;
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了：" + response.getException().toString());
                        SPUtils.getInstance().put("app_is_payed",false,true);
                        isPayed = false;
                    }
                });
    }

    /**
     * If formatting the price throws, the generic text stays, so a bad price never keeps the
     * dialog from showing.
     */
    private void toTipPay() {
        String tip = "一次购买解锁全部内容" ;
        try {
            // The price goes through AmountUtil.changeF2Y before it is placed inside the brackets.
            tip = String.format("【%s元】解锁全部内容", AmountUtil.changeF2Y(curAppPrice));
        } catch (Throwable throwable) {
        }
        // Confirming starts toPayLogic; cancel only closes the dialog.
        MessageDialog.show(this, "提示", tip, "去购买", "取消")
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        //1.先创建订单
                        //2.根据订单拉起支付充值
                        //3.根据支付充值返回，更新订单
                        toPayLogic();
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
    }

    /**
     * Passes the selected PicbookList to BookActivity as the item extra; position must be a valid
     * index into mResults.
     */
    private void toDetail(int position) {
        Intent intent = new Intent(this, BookActivity.class);
        intent.putExtra("item", mResults.get(position));
        startActivity(intent);
    }

    @Override
    public void initData() {

    }

    /**
     * Loads the book list for the app key read from the UMENG_APPKEY manifest metadata.
     * REQUEST_FAILED_READ_CACHE tries the network first and falls back to the response cached
     * under the URL, which stays valid for one hour; both the live and the cached path go through
     * handleResult.
     */
    private void loadDatas() {
        String url = ServerManagerConfig.mBaseUrl+"/ProductRecommend/picbooklist";

        OkGo.<ServerData>post(url)
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(3600000) //1小时后缓存过期
                .params("relationAppID", MetaDataUtils.getMetaDataInApp("UMENG_APPKEY"))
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

                    // 缓存成功的回调
                    @Override
                    public void onCacheSuccess(Response<ServerData> response) {
                        super.onCacheSuccess(response);
                        handleResult(response);
                        LogUtils.i("缓存请求成功了");
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了");
                        lloading.setVisibility(View.INVISIBLE);
                        Throwable server_exception = response.getException();
                        String msg = server_exception==null?"":server_exception.getMessage();
                        // A toast appears only when the exception message contains java.net; a
                        // null exception or an empty message is only logged.
                        if (server_exception== null || TextUtils.isEmpty(msg) || !msg.contains("java.net")) {
                        } else {
                            ToastUtils.showShort("网络异常，请稍候再试~");
                        }
                    }
            });
    }

    /**
     * Replaces mResults with the body parsed as a list of PicbookList. A null or empty list shows
     * the server's msg instead of building an adapter, and the loader is hidden in both cases.
     */
    private void handleResult(Response<ServerData> response) {
        ServerData serverData = response.body();
        mResults = serverData.convert(GsonUtils.getListType(PicbookList.class), null);
        if(null == mResults || mResults.isEmpty()){
            ToastUtils.showShort(serverData.msg);
        }else{
            HorizontalScrollViewAdapter mAdapter = new HorizontalScrollViewAdapter<PicbookList>(BookListActivity.this,mResults);
            mHorizontalScrollView.initDatas(mAdapter);
        }
        lloading.setVisibility(View.INVISIBLE);
    }

    /**
     * 1.先创建订单
     * 2.根据订单拉起支付充值
     * 3.根据支付充值返回，更新订单
     * */
    private void toPayLogic() {
        // Only a supported billing environment goes on to create an order. When the account is not
        // logged in, the login screen opens and nothing here resumes the purchase afterwards, so
        // the user must tap again.
        HWPay.getInstance().isBillingSupported(this, new IPayListener() {
            @Override
            public void isSupportPay() {
                toOperateOrder(false, false);
            }

            @Override
            public void isNotSupportPay() {
                ToastUtils.showShort("不支持华为支付！");
            }

            @Override
            public void isNotLogin() {
                ActivityUtils.startActivity(new Intent(BookListActivity.this, HuaweiLoginActivity.class));
            }
        });
    }

    /**
     * Creates or updates this user's order on the server. The flags become order_status and
     * is_update: (false,false) sends 0 and 0 to create an order before paying, a completed
     * purchase sends 1 and 0, and IAP code 60051 sends 1 and 1. The parameter isPayed shadows the
     * field, so inside this method it means the request flag, not the unlocked state.
     */
    private void toOperateOrder(boolean isPayed,boolean isUpdated) {
        OkGo.<ServerData>post(ServerManagerConfig.mBaseUrl+"/apps/order/operate")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("user_open_id", user_open_id)
                .params("order_status", isPayed?1:0)
                .params("is_update", isUpdated?1:0)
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
                            // A non-200 code stops the flow; its message, or a generic create or
                            // update text when the message is empty, is shown only for the call
                            // made before payment, and calls made after payment stay silent.
                            if(200 != serverData.code){
                                String errtip = serverData.msg;
                                if(StringUtils.isEmpty(errtip)){
                                    errtip = isUpdated?"订单更新失败、请稍候再试~":"订单创建失败、请稍候再试~";
                                }
                                if(!isPayed){
                                    ToastUtils.showShort(errtip);
                                }
                                return;
                            }
                            // A successful create stores the order and moves on to the IAP
                            // purchase; a successful update after payment calls onResume, which
                            // re-reads preferences, re-runs checkBuyInfo and reloads the list, and
                            // that is how the paid flag becomes true.
                            mAppOrder = serverData.convert(null, AppOrder.class);
                            if(null == mAppOrder){
                                if(!isPayed){
                                    ToastUtils.showShort(isUpdated?"订单更新失败、请稍候再试~":"订单创建失败、请稍候再试~");
                                }
                                return;
                            }
                            if(isPayed){
                                onResume();
                            }else {
                                toCustomBuy();
                            }
                        } catch (Throwable throwable) {
                            // Any exception while reading the body, such as one from a null body,
                            // counts as a failure and is reported only before payment.
                            if(!isPayed){
                                ToastUtils.showShort(isUpdated?"订单更新失败、请稍候再试~":"订单创建失败、请稍候再试~");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了");
                        lloading.setVisibility(View.INVISIBLE);
                        Throwable server_exception = response.getException();
                        String msg = server_exception==null?"":server_exception.getMessage();
                        // Uses the same java.net message filter as loadDatas, and also stays
                        // silent after payment.
                        if (server_exception== null || TextUtils.isEmpty(msg) || !msg.contains("java.net")) {
                        } else {
                            if(!isPayed){
                                ToastUtils.showShort("网络异常，请稍候再试~");
                            }
                        }
                    }
            });
    }


    /**
     * Starts a Huawei IAP purchase priced from the current order, and returns at once when there
     * is no order. It runs after order creation and again after the 8888 resolution succeeds.
     */
    private void toCustomBuy() {
        if(null == mAppOrder){
            return;
        }

        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setProductId(mAppOrder.getProduct_id());
        req.setDeveloperPayload("test");
        req.setProductName(mAppOrder.getProduct_name());
        try {
            // If converting the order price throws, the amount is left unset and the request is
            // still sent.
            req.setAmount(AmountUtil.changeF2Y(mAppOrder.getProduct_price()));
        } catch (Throwable throwable) {
        }

        req.setServiceCatalog("X9");
        req.setCurrency("CNY");
        req.setPriceType(1);
        req.setSdkChannel("1");
        req.setCountry("CN");
        // The purchase intent resolves asynchronously; on success with a resolution, the payment
        // screen launches under request code 6666 and its result arrives in onActivityResult.
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(BookListActivity.this, 6666);
                    } catch (Throwable exception) {
                        ToastUtils.showShort("购买失败，请稍候再试~");
                    }
                }else{
                    ToastUtils.showShort("购买失败，请稍候再试~");
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only IapApiException is inspected. Codes 60050 and 60055 launch their resolution
                // screen under 8888, and nothing happens if there is no resolution. Code 60051
                // goes straight to the update after payment with is_update set, and any other code
                // or exception type shows the generic failure toast.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    if (60050 == returnCode || 60055 == returnCode) {
                        Status status = apiException.getStatus();
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(BookListActivity.this,8888);
                            } catch (Throwable exp) {
                                ToastUtils.showShort("购买失败，请稍候再试~");
                            }
                        }
                    } else if (60051 == returnCode){
                        //更新订单
                        toOperateOrder(true,true);
                    } else {
                        ToastUtils.showShort("购买失败，请稍候再试~");
                    }
                }else {
                    ToastUtils.showShort("购买失败，请稍候再试~");
                }
            }
        });

    }

    /**
     * Handles both IAP resolution screens; the request codes must match those passed to
     * startResolutionForResult in toCustomBuy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6666) {
            // Missing data for 6666 is ignored and no message is shown.
            if (null == data) {
                return;
            }
            IapClient mClient = Iap.getIapClient(this);
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                // Return code 0 logs the purchase data and signature, then marks the order paid on
                // the server through toOperateOrder(true,false).
                case 0:
                    // 完成交易
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    LogUtils.i("getInAppPurchaseData"+inAppPurchaseData);
                    LogUtils.i("getInAppDataSignature"+inAppDataSignature);
                    //更新订单
                    toOperateOrder(true,false);
                    break;
                // 60000 shows a cancellation toast; every other code shows the generic failure.
                case 60000:
                    ToastUtils.showShort("您已取消本次交易~");
                    break;
                default:
                    ToastUtils.showShort("购买失败，请稍候再试~");
                    break;
            }
        }

        if (requestCode == 8888) {
            // Missing data counts as error code 1 and a missing returnCode extra as -1, so only an
            // explicit 0 retries toCustomBuy with the same mAppOrder.
            int errCode = null == data?1: data.getIntExtra("returnCode",-1);
            if(0 == errCode){
                // 请求成功，然后需要再进行一次getBuyIntentWithPrice请求
                LogUtils.i("The request was successful, and then you need to make another getBuyIntentWithPrice request");
                toCustomBuy();
            }else{
                ToastUtils.showShort("购买失败，请稍候再试~");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the settings button is handled; it asks the menu view to switch its menu through
        // changeMenuView(true).
        switch (v.getId()) {
            case R.id.main_menu_set_view:
                mMainMenuFrameView.changeMenuView(true);
                break;
        }
    }
}
