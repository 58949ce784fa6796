/*
 * Parses one category from JSON text. getInt and getString throw on a missing or mistyped id or
 * name, which stops parsing and leaves the later fields unset. A missing image becomes an empty
 * string.
 */
package cn.ixbevex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel {
    private int id;
    private String name;
    private String imageUrl;

    public CategoryModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            id = object.getInt("id");
            name = object.getString("name");
            imageUrl = object.optString("image");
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

    public String getImageUrl() {
        return imageUrl;
    }
}
