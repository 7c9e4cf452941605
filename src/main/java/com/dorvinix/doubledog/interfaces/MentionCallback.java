/*
 * Receives MentionEditText's forwarded query text changes and query-end events.
 */
package com.dorvinix.doubledog.interfaces;

public interface MentionCallback
{

    void onQueryChanged(String query);

    void onQueryFinished();


}
