/*
 * Routes payment requests to the plugin that PluginManager holds under id 2, or to
 * DefaultPayPlugin when none is registered. init must run before pay, since pay only logs an error
 * while the plugin is null. When the network is up, pay either hands the parameters straight to
 * the plugin or, if ConfigHelper reports server-side ordering, first places an order through
 * OrderRequest behind a progress dialog. In that case it copies the returned extension into the
 * parameters before paying.
 */
package com.zeus.sdk.plugin;

import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.api.OrderRequest;
import com.zeus.sdk.payment.OrderExtension;
import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.impl.DefaultPayPlugin;
import com.zeus.sdk.plugin.ifc.IPay;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

public class PayManager{

    /**
     * Created lazily by getInstance. Because the constructor is private, that is the only way to
     * obtain it.
     */
    private static PayManager instance;
    private static final String TAG = PayManager.class.getName();
    private IPay payPlugin;
    
    private PayManager(){
    	
    }

    public static PayManager getInstance(){
        if(instance == null){
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The dialog is dismissed in both the success and failure callbacks, before any plugin call or
     * error tip.
     */
    private void orderAndPay(final PayParams params){
              
        ProgressDialog progressDialog = InnerTools.showProgressTip(
                AresSDK.getInstance().getContext(), "正在启动支付，请稍后..."
        );
            
        OrderRequest.pay(params, new DataCallback<OrderExtension>() {
            
            public void onOrderSuccess(OrderExtension orderExtension) {
                InnerTools.hideProgressTip(progressDialog);

                LogUtils.d(TAG, "Order success, continue to pay.");

                // The server's extension is written into the same params object the caller passed
                // in, so the plugin receives it.
                params.setExtension(orderExtension.getExtension());

                payPlugin.pay(params);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                InnerTools.hideProgressTip(progressDialog);
                
                LogUtils.e(TAG, "orderToServer failed:" + errorCode + "  " + errorMessage);
                
                InnerTools.tip("下单失败，请重试");
            }

            @Override
            public void onSuccess(OrderExtension data) {
                // Success from OrderRequest is forwarded to onOrderSuccess, which holds the pay
                // step.
                onOrderSuccess(data);
            }

        });
    }
    
    public void pay(PayParams params){
        if(payPlugin == null){
            LogUtils.e(TAG, "NO pay plugin found!");
            
        }else{
            if (!ConfigHelper.isNetworkAvailable(AresSDK.getInstance().getContext())) {
                // Result code 101 reports that there is no network. In that case no order is
                // placed and the plugin is not called.
                AresSDK.getInstance().onResult(101, "The network now is unavailable");
            } else {
                LogUtils.d(TAG, "PayParams" + JSON.toJSONString(params));
                if (ConfigHelper.isServerOrder()) {
                    orderAndPay(params);
                    
                }else{
                    payPlugin.pay(params);
                }       
            }
        }

    }
    
    public void init() {
    	// Id 2 selects the pay plugin. The cast relies on PluginManager holding an IPay under that
    	// id.
    	payPlugin = (IPay) PluginManager.getInstance().getPlugin(2);
    	if (payPlugin == null){
    		payPlugin = new DefaultPayPlugin();
    	}
	}



}
