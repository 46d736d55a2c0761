package com.yanzhenjie.recyclerview.swipe;

/**
 * Stands in for OnSwipeMenuItemClickListener of recyclerview-swipe before 1.1.4. It is a
 * SwipeMenuItemClickListener of the served 1.1.4, so SwipeMenuRecyclerView takes it, and it
 * hands each click on as the older form: the menu, the item's adapter position, the menu
 * item's position and the side (SwipeMenuRecyclerView.RIGHT_DIRECTION -1, LEFT_DIRECTION 1).
 */
public interface OnSwipeMenuItemClickListener extends SwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);

    @Override
    default void onItemClick(SwipeMenuBridge menuBridge) {
        onItemClick(menuBridge::closeMenu, menuBridge.getAdapterPosition(), menuBridge.getPosition(),
                menuBridge.getDirection());
    }
}
