package app.pay.model;

import org.json.JSONObject;

/**
 * The backend's answer to createOrder.
 */
public class OrderHolder {

    public int status;
    public int code;
    public String message;
    public OrderInfo order;

    public static class OrderInfo {
        /** The SDK's own order id. */
        public String ownOrderId;
        public String productId;
        /** Cost in platform coins. */
        public int vc;
        /** Coin balance. */
        public int vcb;
        /** Page to pay the order on: coin top-up or Xsolla. */
        public String rvcl;
        /** The wallet app for pay type 5. */
        public String packageName;
        public String className;
    }

    public static OrderHolder from(JSONObject answer) {
        OrderHolder holder = new OrderHolder();
        holder.status = answer.optInt("status", -1);
        holder.code = answer.optInt("code");
        holder.message = answer.optString("message");
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            holder.order = new OrderInfo();
            holder.order.ownOrderId = data.optString("ownOrderId");
            holder.order.productId = data.optString("productId");
            holder.order.vc = data.optInt("vc");
            holder.order.vcb = data.optInt("vcb");
            holder.order.rvcl = data.optString("rvcl");
            holder.order.packageName = data.optString("packageName");
            holder.order.className = data.optString("className");
        }
        return holder;
    }

    @Override
    public String toString() {
        return "status=" + status + ", code=" + code + ", order=" + (order != null ? order.ownOrderId : null);
    }
}
