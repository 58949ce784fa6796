package cn.ixbevex.helper

import android.content.Context
import id.zelory.compressor.Compressor
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PrepareImage {

    /**
     * Compresses the file at filePath and wraps the result as form field partName. Its media type
     * is image/ and the extension of the original path, not of the compressed file; a path without
     * a dot gives lastIndexOf -1, so the whole path is used.
     */
    fun prepareFilePart(partName: String, filePath: String, context: Context): MultipartBody.Part {

        // prepare our file for send as multipart/form-data.
        // compress file in here.
        var file = File(filePath)

        // compress it
        file = Compressor(context).compressToFile(file)

        // get file extension and store in this variable.
        val extension = filePath.substring(filePath.lastIndexOf(".") + 1)

        // prepare file for sent as a request body
        val requestFile = RequestBody.create(MediaType.parse("image/" + extension), file)

        // MultipartBody.Part is used to send also the actual file name.
        // partName is the name of the form field the file is sent under.
        val body = MultipartBody.Part.createFormData(partName, file.name, requestFile)

        return body
    }

}
