package cn.ixbevex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product. Gson turns it into the cart lines sent with an order, so its field names are the
 * keys of those lines.
 */
public class ProductModel {
    private int id;
    private String name;
    private double price;
    private int qty;
    private String unitName;
    private String imageUrl;
    private String description;
    private String categoryName;
    private boolean loading;

    /**
     * The loading row shown at the end of a list while the next page loads.
     */
    public ProductModel(boolean loading) {
        this.loading = loading;
    }

    public ProductModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            id = object.getInt("id");
            name = object.getString("name");
            price = object.getDouble("price");
            unitName = object.optString("unit_name");
            imageUrl = object.optString("image");
            description = object.optString("description");
            categoryName = object.optString("category_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean getLoading() {
        return loading;
    }
}
