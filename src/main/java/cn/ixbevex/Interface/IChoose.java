/*
 * Callback reporting a click on the item at a given position.
 */
package cn.ixbevex.Interface;

public interface IChoose {
    void onClick(int position);
}
