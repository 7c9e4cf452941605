// Stand-in for the percolate mentions library's SuggestionsListener: told when the suggestion list
// should be shown (a mention query started) or hidden (it ended or a mention was inserted).
package com.percolate.mentions;

public interface SuggestionsListener {

    void displaySuggestions(boolean display);
}
