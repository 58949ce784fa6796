package cn.ixbevex.selectphoto

/**
 * One image of the device: its file path and whether it is the tapped one.
 */
class DisplayImageModel(var path: String?, var select: Boolean)
