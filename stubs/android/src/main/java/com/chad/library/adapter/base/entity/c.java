// Stand-in for BaseRecyclerViewAdapterHelper 2.x: MultiItemEntity under the name it carries in the shipped (obfuscated) app; every MultiItemEntity is one.
package com.chad.library.adapter.base.entity;

public interface c {
    int getItemType();
}
