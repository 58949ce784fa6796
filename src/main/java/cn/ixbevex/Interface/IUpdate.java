/*
 * Callback asking the implementer to refresh its values; CheckoutActivity implements it by
 * recomputing its price labels.
 */
package cn.ixbevex.Interface;

public interface IUpdate {
    void updateValue();
}
