/*
 * Singleton cart that keeps ProductModel entries in a public list, changes their quantities and
 * sums a two-decimal total. plus and minus find an entry by product id and post an UPDATE_CART
 * notification only when an item is added or removed, not when just a quantity changes. minusCard
 * and plusCard work by list index instead, and totalPrice sums quantity times price over every
 * entry.
 */
package cn.ixbevex.helper;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductCalulate {

    private static ProductCalulate instance = new ProductCalulate();
    public ArrayList<ProductModel> data = new ArrayList<>();

    private ProductCalulate() {
    }

    public static ProductCalulate shared() {
        return instance;
    }

    public void plus(int position, ArrayList<ProductModel> models) {
        boolean check=false;
        for (int i=0; i<shared().data.size();i++){
            if(shared().data.get(i).getId()==models.get(position).getId()){
                shared().data.get(i).setQty(shared().data.get(i).getQty()+1);
                check = true;
                break;
            }
        }
        if(!check){
            // The caller's model object itself is added, so setting its quantity to 1 also changes
            // that object in the caller's list.
            shared().data.add(models.get(position));
            shared().data.get(shared().data.size()-1).setQty(1);
            NotificationCenter.shared().postNotification(BaseActivity.shared().getContext(), NotificationType.UPDATE_CART);
        }

    }

    public void minus(int position, ArrayList<ProductModel> models) {
        for (int i=0; i<shared().data.size();i++){
            if(shared().data.get(i).getId()==models.get(position).getId()){
                int qty = shared().data.get(i).getQty();
                // A quantity of 1 removes the entry instead of dropping to 0.
                if(qty>1){
                    shared().data.get(i).setQty(qty-1);
                }else {
                    shared().data.remove(i);
                    NotificationCenter.shared().postNotification(BaseActivity.shared().getContext(), NotificationType.UPDATE_CART);
                }
                break;
            }
        }
    }

    public void minusCard(int position) {
        int qty  = shared().data.get(position).getQty();
        // The quantity never goes below 1: 3 becomes 2, and 1 stays 1.
        if(qty>1){
            qty = qty-1;
        }
        shared().data.get(position).setQty(qty);
    }

    public void plusCard(int position) {
        int qty = shared().data.get(position).getQty();
        qty++;
        shared().data.get(position).setQty(qty);
    }

    public String totalPrice() {
        DecimalFormat df = new DecimalFormat("#0.00");
        double totalPrice = 0.0;
        for (int i=0; i<shared().data.size();i++){
            totalPrice +=(shared().data.get(i).getQty()*shared().data.get(i).getPrice());
        }
        // For example, 2 × 4.5 plus 1 × 3 gives 12.00, and an empty cart gives 0.00.
        return df.format(totalPrice);

    }
}
