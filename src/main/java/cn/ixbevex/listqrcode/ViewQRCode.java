/*
 * Shows one QR code image: it rebuilds a QRCodeModel from a JSON string in the launching intent
 * and passes the model's image URL to Glide.
 */
package cn.ixbevex.listqrcode;

import android.os.Bundle;
import android.widget.ImageView;

import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class ViewQRCode extends IxbeVexActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_qrcode);
        setStatusBar(getString(R.string.title_view_qrcode));

        Gson gson = new Gson();
        // Gson fills fields by their Java names without running the JSONObject constructor, so the
        // JSON under "qrocde" must use the keys name and qrCodeUrl, not qr_image.
        QRCodeModel qrCodeModel = gson.fromJson(getIntent().getStringExtra("qrocde"), QRCodeModel.class);

        ImageView imgQRcode = findViewById(R.id.img_qrcode);

        // The load is tied to the application context rather than this activity, and the
        // placeholder shows until the image arrives.
        Glide.with(getApplicationContext())
                .load(qrCodeModel.getQrCodeUrl())
                .placeholder(R.drawable.placeholder)
                .into(imgQRcode);
    }
    
}
