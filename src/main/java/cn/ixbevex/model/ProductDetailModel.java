package cn.ixbevex.model;

import org.json.JSONObject;

/**
 * One line of an order as the order detail returns it. Price and quantity stay text.
 */
public class ProductDetailModel {
    private String name;
    private String price;
    private String qty;
    private String imageUrl;

    public ProductDetailModel(JSONObject object) {
        name = object.optString("name");
        price = object.optString("price", "0");
        qty = object.optString("qty", "0");
        imageUrl = object.optString("image");
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
