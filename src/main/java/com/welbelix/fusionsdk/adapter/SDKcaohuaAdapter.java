/*
 * Connects the fusion SDK's BaseAdapter operations to the CHPlatform SDK singleton. initSDK must
 * run first, because it registers the single ISdkEventListener and only then starts the platform.
 * That listener turns platform init, login, account switch, payment, logout and exit outcomes into
 * the base class's after* notifications. login, logout, pay and the role report translate the
 * game's order and role entities into CHPlatform calls, and their outcomes come back
 * asynchronously through that listener. Each lifecycle override except onActivityResult calls the
 * base implementation and then forwards the same event to CHPlatform.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.caohua.mwsdk.CHMethod;
import com.caohua.mwsdk.CHPlatform;
import com.caohua.mwsdk.ISdkEventListener;
import com.caohua.mwsdk.InitResult;
import com.caohua.mwsdk.LoginResult;
import com.caohua.mwsdk.PayParams;
import com.caohua.mwsdk.PayResult;
import com.caohua.mwsdk.UserExtraData;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 草花渠道SDK 适配器
 */

public class SDKcaohuaAdapter extends BaseAdapter {

    @Override
    public void initSDK(final Activity activity) {

        // The listener is set before init so that the platform already has a receiver when it
        // reports the init result.
        CHPlatform.getInstance().setSDKListener(new ISdkEventListener(){
            // Generic result callback; nothing from it is passed on.
            @Override
            public void onResult(int result_code, int check_ver, String msg)
            {
            }

            @Override
            public void onInitResult(InitResult result)
            {
                // Init is reported as finished whatever the InitResult holds, because its contents
                // are not inspected.
                afterInitSDK();
            }

            @Override
            public void onLoginResult(LoginResult result)
            {
                if (result.isSuccess())
                {
                    // On success, the platform user id, its extension JSON and the channel id (as
                    // text) go through getApiLoginAccount synchronously inside this callback. The
                    // JSON that getApiLoginAccount returns is what afterLoginSDK receives.
                    HashMap<String, String> loginResultMap = new HashMap<>();
                    loginResultMap.put("user_id", result.sdkUserId);
                    loginResultMap.put("ext_data", result.extensionJson);
                    loginResultMap.put("platform_id", String.valueOf(CHPlatform.getInstance().getChannelInfo().getChannelId()));
                    JSONObject retJson = getApiLoginAccount(loginResultMap);
                    afterLoginSDK(retJson);
                }else{
                    // Failures carry the fixed code 32002, with the platform's error message
                    // appended to the text.
                    afterLoginSDKFailed(32002, "登陆失败：" + result.getErrorMsg());
                }
            }

            @Override
            public void onSwitchLogin(LoginResult result){

                // An account switch is handled exactly like a fresh login, so the game gets a new
                // afterLoginSDK and no separate switch event.
                if (result.isSuccess())
                {
                    HashMap<String, String> loginResultMap = new HashMap<>();
                    loginResultMap.put("user_id", result.sdkUserId);
                    loginResultMap.put("ext_data", result.extensionJson);
                    loginResultMap.put("platform_id", String.valueOf(CHPlatform.getInstance().getChannelInfo().getChannelId()));
                    JSONObject retJson = getApiLoginAccount(loginResultMap);
                    afterLoginSDK(retJson);
                }else{
                    afterLoginSDKFailed(32002, "登陆失败：" + result.getErrorMsg());
                }
            }

            @Override
            public void onPayResult(PayResult result)
            {
                if (result.isSuccess())
                {
                    // Only the success flag is checked; no details from PayResult are passed on.
                    afterPaySDK();
                }else{
                    // Payment failures carry the fixed code 34002 plus the platform's error
                    // message.
                    afterPaySDKFailed(34002, "支付失败:" + result.getErrorMsg());
                }

            }

            @Override
            public void onLogout()
            {
                afterLogoutSDK();
            }

            @Override
            public void onExit()
            {
                afterExitSDK();
            }

        });
        // No onCreate override forwards to CHPlatform, so the platform's onCreate is delivered
        // here, right after init, with the same Activity.
        CHPlatform.getInstance().init(activity);
        CHPlatform.getInstance().onCreate(activity);
    }

    @Override
    public void login(Activity activity, String nsId) {
        // nsId is not used; the outcome arrives later in onLoginResult or onSwitchLogin.
        CHPlatform.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        CHPlatform.getInstance().logout();
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderinfo, GameRoleInfo gameRoleInfo, JSONObject buyInfoJson) {
        // The cast to int drops any fraction, so 0.5 becomes 0 and is refused below with a tip,
        // while 6.8 is charged as 6. A refused payment sends no pay-failed callback.
        int money = (int) orderinfo.getPayMoney();
        // 最低充值金额不能小于1
        if (money < 1) {
            MkUtil.showTip(activity, "充值金额不能小于1");
            return;
        }
        // The same truncated amount fills both balance and price, and the fusion bill number fills
        // both the extension field and the order id.
        final PayParams payParams = new PayParams();
        // 商品ID
        payParams.setProductId(orderinfo.getGoodsId());
        // 商品名称
        payParams.setProductName(orderinfo.getGoodsName());
        // 商品描述
        payParams.setProductDesc(orderinfo.getGoodsDesc());
        // 购买的商品的数量
        payParams.setBuyNum(orderinfo.getGoodsCount());
        // 游戏内代币数量
        payParams.setBalance(money);
        // 回调信息（透传参数）
        payParams.setExtension(orderinfo.getUsBillNo());
        // 充值金额
        payParams.setPrice(money);
        // 游戏内角色说使用的代币是真实货币的比例
        payParams.setRatio(orderinfo.getExchangeGoldRate());
        // 游戏服务器ID
        payParams.setServerId(String.valueOf(gameRoleInfo.getServerID()));
        // 服务器名称
        payParams.setServerName(gameRoleInfo.getServerName());
        // 玩家角色ID
        payParams.setRoleId(gameRoleInfo.getRoleID());
        // 玩家角色名称
        payParams.setRoleName(gameRoleInfo.getRoleName());
        // 玩家角色等级
        payParams.setRoleLevel(gameRoleInfo.getRoleLevel());
        // 玩家VIP等级
        payParams.setVip(String.valueOf(gameRoleInfo.getVipLevel()));
        //订单号
        payParams.setOrderID(orderinfo.getUsBillNo());
        // 回调地址
        payParams.setPayNotifyUrl(orderinfo.getUsNotifyUrl());
        // The result of this call arrives later in onPayResult.
        CHPlatform.getInstance().pay(payParams);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // The base implementation runs for every data type, including the ones not forwarded
        // below.
        super.submitGameRoleInfo(activity, gameRoleInfo);

        // Fusion types 2, 3 and 4 are remapped to platform types 1, 2 and 3, so type 3 becomes 2.
        // Type 1, or any other value, leaves dataType at 0 and nothing is sent to the platform.
        int dataType = 0;
        if(gameRoleInfo.getDataType() == 3){
            dataType = 2;
        }else if(gameRoleInfo.getDataType() == 2){
            dataType = 1;
        }else if(gameRoleInfo.getDataType() == 4){
            dataType = 3;
        }
        if(dataType != 0){
            onSubmitGameRoleInfo(dataType, gameRoleInfo);
        }
    }

    private void onSubmitGameRoleInfo(int dataType, GameRoleInfo gameRoleInfo){
        // Copies the role entity into UserExtraData, converting numeric fields such as server id,
        // level, balance, VIP level and creation time to strings. Party id, gender and friend list
        // are fixed values and are not read from the role.
        UserExtraData data = new UserExtraData();
        // 数据类型
        data.setDataType(dataType);
        //游戏服务器ID
        data.setServerID(String.valueOf(gameRoleInfo.getServerID()));
        // 游戏服务器名称
        data.setServerName(gameRoleInfo.getServerName());
        // 角色ID
        data.setRoleID(gameRoleInfo.getRoleID());
        // 角色名称
        data.setRoleName(gameRoleInfo.getRoleName());
        // 角色等级
        data.setRoleLevel(String.valueOf(gameRoleInfo.getRoleLevel()));
        // 货币余额
        data.setGameBalance(String.valueOf(gameRoleInfo.getCoinNum()));
        // vip等级
        data.setVipLevel(String.valueOf(gameRoleInfo.getVipLevel()));
        // 仙盟名称
        data.setPartyName(gameRoleInfo.getFamilyName());
        // 角色创建的时间戳
        data.setRoleCreateTime(String.valueOf(gameRoleInfo.getCreateRoleTime()));
        // 仙盟ID
        data.setPartyId("1100");
        // 性别
        data.setGameRoleGender("男");
        // 角色战力
        data.setGameRolePower(gameRoleInfo.getRolePower());
        // 仙盟角色ID
        data.setPartyRoleId(gameRoleInfo.getFamilyRoleId());
        // 仙盟角色名
        data.setPartyRoleName(gameRoleInfo.getFamilyRoleName());
        // 角色职业ID
        data.setProfessionId(gameRoleInfo.getRoleCategoryId());
        // 角色职业名称
        data.setProfession(gameRoleInfo.getRoleCategory());
        // 好友列表
        data.setFriendlist("无");
        CHPlatform.getInstance().setRoleInfo(data);
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void exit(final Activity activity) {
        // 如果渠道支持退出，由渠道显示退出页面
        if (CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)) {
            // exit(true) hands the prompt to the platform, whose onExit callback then reaches
            // afterExitSDK.
            CHPlatform.getInstance().exit(true);
        } else {
            // Without platform support a local dialog is shown. 继续 only closes it, and back also
            // closes it because the dialog is cancelable. 退出游戏 ends the process with
            // System.exit(0), so afterExitSDK is never reached on this path.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("游戏自己的退出确认");
            builder.setMessage("欧巴，现在还早，要不要再玩一会？");
            builder.setCancelable(true);
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }

            });

            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.exit(0);
                }

            });
            builder.show();
        }
    }

    @Override
    public void onStart(Activity activity) {
        // Base first, then the platform; every lifecycle forward below keeps this order.
        super.onStart(activity);
        CHPlatform.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        CHPlatform.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        CHPlatform.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CHPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        CHPlatform.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        CHPlatform.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        CHPlatform.getInstance().onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Unlike the other lifecycle hooks, this result is not passed to CHPlatform.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

}
