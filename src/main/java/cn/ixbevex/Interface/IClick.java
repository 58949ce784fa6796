/*
 * Callback for a click that carries no position or data.
 */
package cn.ixbevex.Interface;

public interface IClick {
    void  onClick();
}
