/*
 * Stand-in for the channel's sign-in and billing SDK: what a payment asks for.
 */
package com.caohua.mwsdk;

import java.util.HashMap;
import java.util.Map;

public class PayParams {

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void setProductId(String v) { values.put("productId", v); }
    public void setProductName(String v) { values.put("productName", v); }
    public void setProductDesc(String v) { values.put("productDesc", v); }
    public void setBuyNum(int v) { values.put("buyNum", v); }
    public void setBalance(int v) { values.put("balance", v); }
    public void setExtension(String v) { values.put("extension", v); }
    public void setPrice(int v) { values.put("price", v); }
    public void setRatio(int v) { values.put("ratio", v); }
    public void setServerId(String v) { values.put("serverId", v); }
    public void setServerName(String v) { values.put("serverName", v); }
    public void setRoleId(String v) { values.put("roleId", v); }
    public void setRoleName(String v) { values.put("roleName", v); }
    public void setRoleLevel(int v) { values.put("roleLevel", v); }
    public void setVip(String v) { values.put("vip", v); }
    public void setOrderID(String v) { values.put("orderID", v); }
    public void setPayNotifyUrl(String v) { values.put("payNotifyUrl", v); }
}
