/*
 * Continues a payment once the fusion server answers an order request. On success it builds an
 * FsOrderInfo from the original pay parameters plus the server's order id, notify URL and ext
 * data. It then stores, reports and announces that order and hands it to the current channel
 * adapter's pay. On failure it notifies the registered FusionSDKListener instead. The final
 * payment result comes from the adapter, not from this class.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.BaseAdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.text.TextResource;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PayReportUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.Map;

final class PayCallback implements IFusionRequestCallback {

	private final FsPayParams payParams;
	private final GameRoleInfo roleInfo;
	private final Activity activity;

	
	PayCallback(FsPayParams payParams, GameRoleInfo roleInfo, Activity activity) {
		this.payParams = payParams;
		this.roleInfo = roleInfo;
		this.activity = activity;
	}
	
	@Override
	public final void onFusionSDKRequestCallback(int responseCode, final String responseMsg, final Map map) {
		// Code 0 means the order was created. Any other code is shown to the player as responseMsg
		// and reported with error code 14002.
		if (responseCode == 0) {
			IAdapter iAdapter = BaseAdapterFactory.getAdapter();
			if (iAdapter != null) {
				String orderId = (String) map.get("orderId");
				String notifyUrl = (String) map.get("notifyUrl");
				// String.valueOf turns a missing ext entry into the text "null" rather than a null
				// reference.
				String extJson = String.valueOf(map.get("ext"));

				String thirdOrderId = "";
				FsOrderInfo orderInfo = new FsOrderInfo(
						this.payParams.getPayMoney(),
						this.payParams.getGoodsName(),
						this.payParams.getGoodsDesc(),
						this.payParams.getGoodsId(),
						this.payParams.getGoodsCount(),
						orderId,
						notifyUrl, extJson,
						0,
						this.payParams.getExchangeGoldRate(),
						thirdOrderId,
						this.payParams.getPayType());
 				
				MkLog.i(orderInfo.toString());
				MkLog.i(this.roleInfo.toString());
				
				// The order is stored, reported and announced to third-party components before the
				// adapter's pay is started.
				UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
				
				// 上报支付请求
				PayReportUtil.reportPayRequest(orderId, (float) this.payParams.getPayMoney());
		 		// 触发支付关联组件
				ThirdComponentsUtil.getInstance().onPayRequest(this.activity, orderInfo);

				// The whole server response map is also passed to the adapter as a JSON object.
				iAdapter.pay(this.activity, orderInfo, this.roleInfo,
						MkUtil.getJsonObject4Map(map));
			} else {
				// Without an adapter the created order cannot be paid, so the failure goes out
				// with code 24002 and the localized payment-failed text.
				int errorType = 24002;
				String errorMsg = TextResource.getString("fs_msg_payment_failed");
				// Exceptions thrown by the game's listener are caught and logged, so they do not
				// propagate out of this callback.
				try {
					FusionSDKListener sdkListener = UsLocalSaveHelper.getInstance().getUsListener();
					if (sdkListener != null) {
						sdkListener.onPayFailed(3, errorType, errorMsg);
					} else {
						MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
					}
				} catch (Exception e) {
					MkLog.e(e.getMessage(), e);				
				}
			}
		} else {
			MkUtil.showTip(this.activity, responseMsg);
			int errorType = 14002;
			// Same guard as above: a throwing listener is logged and does not escape this
			// callback.
			try {
				FusionSDKListener sdkListener = UsLocalSaveHelper.getInstance().getUsListener();
				if (sdkListener != null) {
					sdkListener.onPayFailed(3, errorType, responseMsg);
				} else {
					MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
				}
			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);				
			}
		}
	}

}
