// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the header type.
package com.scwang.smartrefresh.layout.api;

/** A header shown above the content while refreshing. */
public interface RefreshHeader {
}
