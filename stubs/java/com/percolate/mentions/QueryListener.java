// Stand-in for the percolate mentions library's QueryListener: receives the text typed after "@".
package com.percolate.mentions;

public interface QueryListener {

    void onQueryReceived(String query);
}
