/*
 * An EditText that hands mention detection to the percolate Mentions library and relays its events
 * to one MentionCallback. Each constructor stores the context and then calls init, which builds
 * the Mentions helper around this view with the two listener fields. From then on, query text
 * reaches the callback's onQueryChanged and suggestion-display changes reach its onQueryFinished.
 * The callback is set later through setMentionCallback, and events that arrive before it is set
 * are dropped.
 */
package com.dorvinix.doubledog.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.interfaces.MentionCallback;
import com.dorvinix.doubledog.model.MentionDto;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import java.util.Timer;

public class MentionEditText extends EditText
{

    Context context;
    Activity activity;
    Mentions mentions;
    Timer timer;
    MentionCallback mentionCallback;

    public interface MentionEditListener
    {
        public void onQueryChanged(String query);

    }

    QueryListener queryListener = new QueryListener()
    {
        @Override
        public void onQueryReceived(String query)
        {
            // A null check is needed because the library can report queries before
            // setMentionCallback has been called.
            if (mentionCallback != null)
            {
                mentionCallback.onQueryChanged(query);
            }
        }
    };
    SuggestionsListener suggestionsListener = new SuggestionsListener()
    {
        @Override
        public void displaySuggestions(boolean display)
        {
            // The display flag is not read, so both showing and hiding suggestions are reported as
            // onQueryFinished.
            if (mentionCallback != null)
            {
                mentionCallback.onQueryFinished();
            }
        }
    };

    public MentionEditText(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
        // Field initializers run right after super() returns, so both listeners already exist
        // here, and context was assigned just before the call.
        mentions = new Mentions.Builder(context, this)
                .queryListener(queryListener)
                .suggestionsListener(suggestionsListener)
                .highlightColor(R.color.tab_indicator)
                .bgColor(R.color.grayBackground)
                .build();
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void setMentionCallback(MentionCallback mentionCallback)
    {
        this.mentionCallback = mentionCallback;
    }

    private void getMentionUsers()
    {
    }

    private void showMembers()
    {

    }

    public String getInternelResult()
    {
        String t = this.getText().toString();
        if (mentions == null || mentions.getInsertedMentions().isEmpty())
        {
            return t;
        }
        return t;
    }

    public void insertMention(MentionDto mention)
    {
        // Relies on init having built mentions, which every constructor does.
        mentions.insertMention(mention);
    }


}
