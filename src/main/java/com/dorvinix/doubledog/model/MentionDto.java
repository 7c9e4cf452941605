package com.dorvinix.doubledog.model;

import com.percolate.mentions.Mentionable;

/**
 * A user mentioned in a text: the user's id and name, and where the mention sits in the text.
 */
public class MentionDto implements Mentionable {

    public long mUserId;

    public String mName;

    public int mOffset;

    public int mLength;

    public MentionDto() {
    }

    public MentionDto(long userId, String name) {
        mUserId = userId;
        mName = name;
    }

    public int getMentionOffset() {
        return mOffset;
    }

    public void setMentionOffset(int offset) {
        mOffset = offset;
    }

    public int getMentionLength() {
        return mLength;
    }

    public void setMentionLength(int length) {
        mLength = length;
    }

    public String getMentionName() {
        return mName;
    }

    public void setMentionName(String name) {
        mName = name;
    }
}
