/*
 * Backs a grid with one cell per DisplayImageModel entry. Each cell loads the entry's file path
 * through Glide and shows a selection overlay when the entry's select flag is true. A click moves
 * the selection from the previously clicked cell to this one, redraws the grid and passes the path
 * to the IGridviewClick listener.
 */
package cn.ixbevex.selectphoto

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.ixbevex.R
import com.bumptech.glide.Glide
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class DisplayImageAdapter(model: ArrayList<DisplayImageModel>, context: Context, itemClick: IGridviewClick) :
    BaseAdapter() {

    var mContext: Context? = null
    var mModel: ArrayList<DisplayImageModel> = ArrayList()
    var itemClick: IGridviewClick
    @SuppressLint("UseSparseArrays")
    var mapSelectImage: HashMap<Int, String> = HashMap()
    /**
     * Index of the last clicked cell; it starts at 0, so the first click clears entry 0's flag
     * whichever cell is clicked.
     */
    private var prevPosition = 0

    init {
        mContext = context
        mModel = model
        this.itemClick = itemClick
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new item view is inflated on every call, with no parent attached.
        val itemview: View = inflater.inflate(R.layout.item_display_image, null)

        // display image
        val imgFile = File(mModel[position].path!!)
        Glide.with(mContext!!)
            .load(imgFile)
            .into(itemview.findViewById<ImageView>(R.id.img_photo))


        // Both null and false hide the overlay; INVISIBLE keeps its space in the cell.
        if (mModel[position].select == true) {
            itemview.findViewById<RelativeLayout>(R.id.layout_select).visibility = View.VISIBLE
        } else {
            itemview.findViewById<RelativeLayout>(R.id.layout_select).visibility = View.INVISIBLE
        }

        itemview.setOnClickListener {
            // The old flag is cleared before the new one is set, so clicking the same cell twice
            // leaves it selected. For example, with prevPosition 3, clicking 5 sets entry 3 false
            // and entry 5 true, then prevPosition becomes 5.
            mModel[prevPosition].select = false
            mModel[position].select = true

            itemview.findViewById<RelativeLayout>(R.id.layout_select).visibility = View.VISIBLE

            // Redraws every cell so the old cell's overlay goes away; the visibility change above
            // only affects this view.
            notifyDataSetChanged()
            prevPosition = position

            itemClick.onGridviewClick(mModel[position].path!!)

        }

        return itemview
    }

    override fun getItem(position: Int): Any {
        return mModel[position]
    }

    override fun getCount(): Int {
        return mModel.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
