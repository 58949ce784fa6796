package cn.ixbevex.notificationcenter;

/**
 * The app's in-process notifications; each name is the broadcast action.
 */
public enum NotificationType {
    UPDATE_CART,
    UPDATE_LIST_ORDER,
    UPDATE_LIST_SELLER,
    UPDATE_NOTIFICAITON_CALL
}
