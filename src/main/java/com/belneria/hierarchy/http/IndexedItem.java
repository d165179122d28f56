/*
 * Pairs an HttpResponse with an integer index; both are final.
 */
package com.belneria.hierarchy.http;

public class IndexedItem {

    public final int index;
    //响应
    public final HttpResponse payload;

    public IndexedItem(int index, HttpResponse payload) {
        this.index = index;
        this.payload = payload;
    }
}
