package cn.ixbevex.selectphoto

interface IGridviewClick {
    fun onGridviewClick(imageUrl: String)
}
