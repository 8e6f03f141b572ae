// Stand-in for MaterialRefreshListener (com.cjj:materialrefeshlayout), which no registry serves:
// told when the user pulls a MaterialRefreshLayout to refresh.
package com.cjj;

/**
 * Only onRefresh is declared here; the library's listener also has onRefreshLoadMore, called for a
 * pull up at the bottom.
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
