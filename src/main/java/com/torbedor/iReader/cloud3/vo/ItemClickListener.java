package com.torbedor.iReader.cloud3.vo;

/**
 * A click on a cloud row's part (its cover, its button), with the row's item.
 */
public interface ItemClickListener<V> {
    void onItemClick(V view, CloudItem item);
}
