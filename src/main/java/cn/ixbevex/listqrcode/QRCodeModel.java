/*
 * Holds one QR code entry read from a JSON object: a display name and the URL of its image.
 */
package cn.ixbevex.listqrcode;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeModel {
    private String name;
    private String qrCodeUrl;

    public QRCodeModel(JSONObject jsonObject) {
        // A missing "name" or "qr_image" key is only logged, and any field not yet read stays
        // null.
        try {
            this.name = jsonObject.getString("name");
            this.qrCodeUrl = jsonObject.getString("qr_image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
