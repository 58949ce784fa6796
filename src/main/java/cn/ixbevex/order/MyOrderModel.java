/*
 * Turns one order object from a JSON response into a row model for order lists. The constructor
 * reads every field once, and the getters and setters only pass values in and out. The status id
 * also yields a display line and a color, so the color lookup needs BaseActivity.shared() to
 * return a usable context when an order is built. A missing required key stops parsing at that
 * key, and the fields not yet reached keep their defaults.
 */
package cn.ixbevex.order;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.Enum.EnumStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderModel {

    /**
     * The ids, statusId and color stay 0 if parsing stops before their line is reached.
     */
    private  int orderId,buyerId,shopId,color,statusId;
    /**
     * buyerName and shopName start as N/A, so a missing name key, which throws before assignment,
     * still leaves N/A to show.
     */
    private String date,buyerPhone,total,shopPhone,buyerName="N/A",shopName="N/A",
            statusDisplay,note,logoShop;





    public MyOrderModel(JSONObject jsonObject){
        try {
            orderId=jsonObject.getInt("id");
            buyerId=jsonObject.getInt("user_id");
            shopId=jsonObject.getInt("shop_id");
            buyerName=jsonObject.getString("user_name");
            shopName=jsonObject.getString("shop_name");
            // The literal text "null" from the server counts as no name and is shown as N/A.
            if(buyerName.equals("null")) buyerName ="N/A";
            if(shopName.equals("null")) shopName ="N/A";
            // optString falls back to N/A only when the key is absent, so the next line also maps
            // the text "null".
            shopPhone=jsonObject.optString("shop_phone_number","N/A");
            if(shopPhone.equals("null")) shopPhone ="N/A";
            total=jsonObject.getString("total");
            date=jsonObject.getString("updated_at");
            // Without a fallback, an absent phone_pickup becomes an empty string rather than null.
            buyerPhone=jsonObject.optString("phone_pickup");
            statusId=jsonObject.getInt("order_status_id");
            // For example, order 15 with status id 3 gives "#15 : " followed by whatever
            // checkStatus returns for "3".
            statusDisplay="#" +orderId+" : "+ EnumStatus.checkStatus(statusId+"");
            color=EnumStatus.getColor(statusId+"", BaseActivity.shared().getContext());
            note=jsonObject.getString("note");
            logoShop=jsonObject.optString("shop_logo");


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public String getLogoShop() {
        return logoShop;
    }

    public void setLogoShop(String logoShop) {
        this.logoShop = logoShop;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public void setStatusDisplay(String statusDisplay) {
        this.statusDisplay = statusDisplay;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * getPhone and setPhone work on the same buyerPhone field as getBuyerPhone and setBuyerPhone.
     */
    public String getPhone() {
        return buyerPhone;
    }

    public void setPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
