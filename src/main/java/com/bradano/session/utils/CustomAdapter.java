/*
 * Adapts a list of WordList items for a list view: each row is the layout whose id was given to
 * the constructor, inflated anew on every getView call.
 */
package com.bradano.session.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<WordList>

{

    private ArrayList<WordList> words;
    private LayoutInflater mInflater;
    private int mViewResourceId;

    /**
     * textViewResourceId serves both the ArrayAdapter base and getView as the row layout; words is
     * kept so getView can index it by position.
     */
    public CustomAdapter(Context context, int textViewResourceId, ArrayList<WordList> words) {
        super(context, textViewResourceId, words);
        this.words = words;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(mViewResourceId, null);

        WordList word = words.get(position);

        return convertView;
    }

}
