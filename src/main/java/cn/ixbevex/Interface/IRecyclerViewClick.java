/*
 * Callbacks for the minus and plus controls of the item at a position.
 */
package cn.ixbevex.Interface;

public interface IRecyclerViewClick {
    void onMinusClick(int position);
    void onPlusClick(int position);
}
