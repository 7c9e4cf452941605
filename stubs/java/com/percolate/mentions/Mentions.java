// Stand-in for the percolate mentions library's Mentions. Watches an EditText: while the cursor
// follows "@word" ("@" at the start or after whitespace, no whitespace after it) it passes "word"
// to the QueryListener and shows suggestions; otherwise it hides them. insertMention replaces the
// "@word" being typed (or inserts at the cursor) with the mention's name and a space, colours it,
// and keeps the mention's offset/length up to date until its text is edited or removed, when it
// is dropped from getInsertedMentions().
package com.percolate.mentions;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Mentions {

    private final Context context;
    private final EditText editText;
    private QueryListener queryListener;
    private SuggestionsListener suggestionsListener;
    private int highlightColorRes;
    private int bgColorRes;
    private final List<Inserted> inserted = new ArrayList<>();
    private boolean suggestionsShown;
    private boolean inserting;

    private Mentions(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!inserting) {
                    onTextEdited(s);
                }
            }
        });
    }

    public List<Mentionable> getInsertedMentions() {
        syncMentions(editText.getText());
        List<Mentionable> result = new ArrayList<>();
        for (Inserted entry : inserted) {
            result.add(entry.mention);
        }
        return result;
    }

    public void insertMention(Mentionable mention) {
        Editable text = editText.getText();
        int cursor = cursor(text);
        int at = queryStart(text, cursor);
        int start = at >= 0 ? at : cursor;
        String name = mention.getMentionName();
        inserting = true;
        try {
            text.replace(start, cursor, name + " ");
        } finally {
            inserting = false;
        }
        int end = start + name.length();
        Inserted entry = new Inserted(mention);
        text.setSpan(entry, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (highlightColorRes != 0) {
            entry.highlight = new ForegroundColorSpan(context.getResources().getColor(highlightColorRes));
            text.setSpan(entry.highlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bgColorRes != 0) {
            entry.background = new BackgroundColorSpan(context.getResources().getColor(bgColorRes));
            text.setSpan(entry.background, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        inserted.add(entry);
        mention.setMentionOffset(start);
        mention.setMentionLength(name.length());
        editText.setSelection(end + 1);
        showSuggestions(false);
    }

    private void onTextEdited(Editable text) {
        syncMentions(text);
        int cursor = cursor(text);
        int at = queryStart(text, cursor);
        if (at >= 0) {
            if (queryListener != null) {
                queryListener.onQueryReceived(text.subSequence(at + 1, cursor).toString());
            }
            showSuggestions(true);
        } else {
            showSuggestions(false);
        }
    }

    /** Drops mentions whose text was changed or deleted and updates the others' positions. */
    private void syncMentions(Editable text) {
        Iterator<Inserted> it = inserted.iterator();
        while (it.hasNext()) {
            Inserted entry = it.next();
            int start = text.getSpanStart(entry);
            int end = text.getSpanEnd(entry);
            if (start < 0 || !text.subSequence(start, end).toString().equals(entry.mention.getMentionName())) {
                text.removeSpan(entry);
                if (entry.highlight != null) {
                    text.removeSpan(entry.highlight);
                }
                if (entry.background != null) {
                    text.removeSpan(entry.background);
                }
                it.remove();
            } else {
                entry.mention.setMentionOffset(start);
                entry.mention.setMentionLength(end - start);
            }
        }
    }

    /** Index of the "@" that starts the word the cursor is in, or -1 if there is none. */
    private int queryStart(Editable text, int cursor) {
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                return -1;
            }
            if (c == '@') {
                return i == 0 || Character.isWhitespace(text.charAt(i - 1)) ? i : -1;
            }
        }
        return -1;
    }

    private int cursor(Editable text) {
        int cursor = editText.getSelectionEnd();
        return cursor < 0 ? text.length() : cursor;
    }

    private void showSuggestions(boolean display) {
        if (display != suggestionsShown) {
            suggestionsShown = display;
            if (suggestionsListener != null) {
                suggestionsListener.displaySuggestions(display);
            }
        }
    }

    private static final class Inserted {
        final Mentionable mention;
        ForegroundColorSpan highlight;
        BackgroundColorSpan background;

        Inserted(Mentionable mention) {
            this.mention = mention;
        }
    }

    public static class Builder {

        private final Mentions mentions;

        public Builder(Context context, EditText editText) {
            mentions = new Mentions(context, editText);
        }

        public Builder queryListener(QueryListener queryListener) {
            mentions.queryListener = queryListener;
            return this;
        }

        public Builder suggestionsListener(SuggestionsListener suggestionsListener) {
            mentions.suggestionsListener = suggestionsListener;
            return this;
        }

        public Builder highlightColor(int colorRes) {
            mentions.highlightColorRes = colorRes;
            return this;
        }

        public Builder bgColor(int colorRes) {
            mentions.bgColorRes = colorRes;
            return this;
        }

        public Mentions build() {
            return mentions;
        }
    }
}
