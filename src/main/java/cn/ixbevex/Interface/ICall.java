/*
 * Callback reporting a toggle state together with the item's position and id.
 */
package cn.ixbevex.Interface;

public interface ICall {
    void onChange(boolean isToggle, int position, String id);
}
