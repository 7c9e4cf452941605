// Stand-in for the percolate mentions library's Mentionable: something that can be mentioned,
// with the place its name occupies in the text once inserted.
package com.percolate.mentions;

public interface Mentionable {

    int getMentionOffset();

    void setMentionOffset(int offset);

    int getMentionLength();

    void setMentionLength(int length);

    String getMentionName();

    void setMentionName(String name);
}
