/*
 * Lets the user pick one image from the device's media store and returns its path to the caller.
 * onCreate binds the views, then setup fills the grid from getAllShownImagesPath and registers
 * this activity as the adapter's click listener. Each cell click stores its path in imageUrl. The
 * back arrow, the done text and the system back key all put imageUrl under the extra "image" with
 * result code PICK_PHOTO, then close the activity.
 */
package cn.ixbevex.selectphoto

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import cn.ixbevex.BecomeSeller
import cn.ixbevex.IxbeVexActivity
import cn.ixbevex.R
import com.mtn.itextview.iTextView
import java.util.ArrayList

class DisplayPhoto : IxbeVexActivity(), IGridviewClick {

    private val TAG = "DisplayPhoto"
    private lateinit var gridview: GridView

    private lateinit var adapter: DisplayImageAdapter

    /**
     * Sent as the result code, so the caller sees 100 instead of RESULT_OK and must check for that
     * value.
     */
    private val PICK_PHOTO = 100

    /**
     * Path of the most recently clicked cell; each click overwrites it.
     */
    private var imageUrl = ""

    private lateinit var imgBack: ImageView

    private lateinit var txtDone: iTextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_photo)

        init()

        setup()

    }

    private fun init() {
        gridview = findViewById(R.id.display_image_gridview)
        imgBack = findViewById(R.id.img_back)

        txtDone = findViewById(R.id.txt_done)

    }

    private fun setup() {
        changeStatusBarColor()
        // The whole image query runs here during onCreate, before the grid gets its adapter.
        adapter = DisplayImageAdapter(getAllShownImagesPath(this), getApplicationContext(), this)
        gridview.adapter = adapter

        imgBack.setOnClickListener {
            val intent = Intent(applicationContext, BecomeSeller::class.java)
            intent.putExtra("image", imageUrl)
            setResult(PICK_PHOTO, intent)
            finish()
        }

        // Done returns exactly the same result as the back arrow.
        txtDone.setOnClickListener {
            val intent = Intent(applicationContext, BecomeSeller::class.java)
            intent.putExtra("image", imageUrl)
            setResult(PICK_PHOTO, intent)
            finish()
        }

    }

    /**
     * The adapter calls this on every cell click.
     */
    override fun onGridviewClick(imageUrl: String) {
        this.imageUrl = imageUrl
    }

    private fun changeStatusBarColor() {
        // statusBarColor exists only from Lollipop on, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = getWindow()
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimaryDark)
        }
    }

    private fun getAllShownImagesPath(activity: Activity): ArrayList<DisplayImageModel> {

        val list = ArrayList<DisplayImageModel>()

        val uri: Uri
        val cursor: Cursor
        val column_index_data: Int
        var absolutePathOfImage: String? = null
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        // The !! throws if the content resolver returns no cursor.
        cursor = activity.contentResolver.query(uri, projection, null, null, null)!!

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
        // This throws if the bucket name column is missing; its index is neither kept nor read.
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        // Adds one unselected model per row, in the order the provider returns the rows.
        while (cursor.moveToNext()) {

            absolutePathOfImage = cursor.getString(column_index_data)

            list.add(DisplayImageModel(absolutePathOfImage, false))
        }
        cursor.close()

        // newest images first
        list.reverse()

        return list
    }

    /**
     * Sets the same result as the done button before super.onBackPressed finishes the activity.
     */
    override fun onBackPressed() {
        val intent = Intent(getApplicationContext(), BecomeSeller::class.java)
        intent.putExtra("image", imageUrl)
        setResult(PICK_PHOTO, intent)

        super.onBackPressed()
    }


}
