/*
 * Adapts a list of QRCodeModel to item_qrcode rows. Each bind sets the name and loads the image
 * URL with Glide. It also attaches a click listener that serializes that row's model with Gson and
 * starts ViewQRCode with it.
 */
package cn.ixbevex.listqrcode;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

/**
 * The shop's payment QR codes; a tap opens the code in ViewQRCode.
 */
public class ListQRCodeApdapter extends RecyclerView.Adapter<ListQRCodeApdapter.QRCodeHolder> {

    private Context context;
    /**
     * Held by reference, so the item count and rows follow whatever this list contains when the
     * adapter is asked.
     */
    private ArrayList<QRCodeModel> models;

    public ListQRCodeApdapter(Context context, ArrayList<QRCodeModel> models) {
        this.context = context;
        this.models = models;
    }

    @NonNull
    @Override
    public QRCodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qrcode, parent, false);
        return new QRCodeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QRCodeHolder holder, int position) {
        QRCodeModel model = models.get(position);
        holder.tvName.setText(model.getName());
        // The placeholder drawable fills the ImageView while Glide loads the URL.
        Glide.with(context).load(model.getQrCodeUrl()).placeholder(R.drawable.placeholder).into(holder.imgQRCode);
        // The listener is set again on every bind, so a recycled row opens the model now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewQRCode.class);
            // ViewQRCode reads the Gson JSON of the model under this key.
            intent.putExtra("qrocde", new Gson().toJson(model));
            // NEW_TASK lets startActivity work when context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class QRCodeHolder extends RecyclerView.ViewHolder {
        iTextView tvName;
        ImageView imgQRCode;

        public QRCodeHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imgQRCode = itemView.findViewById(R.id.img_qrcode);
        }
    }
}
