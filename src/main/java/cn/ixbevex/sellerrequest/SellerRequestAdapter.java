/*
 * Shows a list of ShopModel seller requests in a RecyclerView and lets each row be opened or
 * rejected. onBindViewHolder fills each row from mModel, makes a row tap send the model as JSON to
 * SellerRequestDetail, and makes the reject view call updateSeller. updateSeller posts the new
 * status with the stored access token. Once the server confirms and the user taps the dialog
 * button, it removes that row from mModel and redraws the list. mModel is the caller's own list
 * object, so the caller sees the removal too.
 */
package cn.ixbevex.sellerrequest;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Enum.EnumSellerRequest;
import cn.ixbevex.R;
import cn.ixbevex.component.iAlertDialog;
import cn.ixbevex.component.iView;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mtn.itextview.iTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class SellerRequestAdapter extends RecyclerView.Adapter<SellerRequestAdapter.RequestSellerHolder> {

    private String TAG = "SellerRequestAdapter";
    /**
     * The Activity used for Glide loads, starting the detail screen, dialogs and toasts.
     */
    private Activity mContext;
    /**
     * Rows index straight into this list and getItemCount reads its size, so any change to it must
     * be followed by a notify call before the next layout.
     */
    private ArrayList<ShopModel> mModel;

    public SellerRequestAdapter(Activity context, ArrayList<ShopModel> model) {
        this.mContext = context;
        this.mModel = model;
    }

    @NonNull
    @Override
    public RequestSellerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_request, parent, false);
        return new RequestSellerHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestSellerHolder holder, int position) {
        // position indexes mModel directly and must lie in 0..size-1. That holds as long as mModel
        // only changes together with a notify call.
        ShopModel model = mModel.get(position);

        holder.tvPhone.setText("Tel: " + model.getPhone());
        holder.tvName.setText(model.getName());
        // The type label is fixed text; no field of the model is shown here.
        holder.tvType.setText("Type: N/A");
        holder.tvAddress.setText("Address: " + model.getAddress());
        // The placeholder drawable stays visible until the logo loads.
        Glide.with(mContext).load(model.getLogoImage()).placeholder(R.drawable.placeholder).into(holder.imgUser);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SellerRequestDetail.class);
            // The whole model is serialized to JSON under "item_shop"; SellerRequestDetail.init
            // reads the same key and parses it back into a ShopModel.
            intent.putExtra("item_shop", new Gson().toJson(model));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });

        holder.viewReject.setOnClickListener(v -> {
            // 10 is the status sent for a rejection, and updateSeller checks for the same 10 to
            // pick the rejected wording. The position captured here is the row removed later.
            updateSeller(10, model.getId(), position);
        });

        // The button block is shown only when the status equals the number parsed from
        // EnumSellerRequest.Padding.value. INVISIBLE rather than GONE keeps the same row height
        // for every status.
        if(model.getStatus() == Integer.parseInt(EnumSellerRequest.Padding.value)){
            holder.viewButton.setVisibility(View.VISIBLE);
        }else{
            holder.viewButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mModel.size();
    }

    /**
     * Looks up the child views once, when the row is inflated, so binding only has to set their
     * content.
     */
    public class RequestSellerHolder extends RecyclerView.ViewHolder{

        iTextView tvName, tvType, tvAddress, tvPhone;
        ImageView imgUser;
        iView viewReject;
        LinearLayout viewButton;

        public RequestSellerHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvAddress = itemView.findViewById(R.id.tv_address);
            imgUser = itemView.findViewById(R.id.img_user);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            viewReject = itemView.findViewById(R.id.view_reject);
            viewButton = itemView.findViewById(R.id.view_button);

        }
    }

    /**
     * Sends statusID as "status" and shopId as "shop_id" in the body, with the access token as a
     * separate argument. pos is used only on success, to drop the row.
     */
    private void updateSeller(int statusID, int shopId, int pos){
        HashMap<String, Object> body = new HashMap<>();
        body.put("status", statusID);
        body.put("shop_id", shopId);
        String token = ProfilePref.shared().getAccessToken();
        BaseAPI.shared().create(BaseEndPoint.class).updateSellerRequest(body, token)
                .enqueue(new APICallback(true, mContext, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String result) {
                Timber.d("onApiResponseSuccess: " + result);
                String title = "Shop have been rejected.";
                String des = "Your has been rejected!";
                // Only 10 yields the rejected wording; any other statusID, for example 1, yields
                // the approved wording.
                if(statusID != 10){
                    title = "Shop have been approved.";
                    des = "Your has been approved!";
                }
                new iAlertDialog(mContext).setTitle(title)
                        .setDescription(des).setButtonTitle("Okay")
                        .setIcon(R.drawable.ic_complete)
                        .setViewImageColor(mContext.getResources().getColor(R.color.colorGreen))
                        .setButtonColor(mContext.getResources().getColor(R.color.colorGreen))
                        .onClick(() -> {
                            // The row goes only when the dialog button is tapped, not as soon as
                            // the call succeeds. notifyDataSetChanged rebinds every row, so the
                            // positions captured by the click listeners match the shortened list.
                            mModel.remove(pos);
                            notifyDataSetChanged();
                        }).create();
            }

            @Override
            public void onApiResponseError(String error) {
                Timber.d("onApiResponseError: " + error);
                // The server's error text is shown as-is, and the row stays.
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onApiResponseFailed(Throwable e) {
                Timber.d("onApiResponseFailed: ");
                // An IOException is treated as lost connectivity and shows the no_internet string;
                // any other throwable shows its own message.
                if (e instanceof IOException) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onApiResponseNoData(String result) {
                // A no-data reply is only logged, and the list is left unchanged.
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }

}
