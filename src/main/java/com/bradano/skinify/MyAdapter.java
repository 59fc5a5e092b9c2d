/*
 * Binds four parallel arrays, indexed by list position, into list_item rows. ArrayAdapter sizes
 * the list from names, so grades, points and imageURLs must be at least as long. Points and image
 * URLs are static, so the most recently built adapter replaces them for every instance and for the
 * static getters.
 */
package com.bradano.skinify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Lists the shop's items by name, with grade, points and image. The latest lists are kept
 * statically, so Skins' click handler reads an item's points and image URL by position.
 */
public class MyAdapter extends ArrayAdapter<String> {
    /**
     * Empty until the first adapter is built, so getPTS or getImageURL called before then throws
     * ArrayIndexOutOfBoundsException for any position.
     */
    private static String[] points = new String[0];
    private static String[] imageURLs = new String[0];
    private final String[] names;
    private final String[] grades;

    public MyAdapter(Context context, String[] names, String[] grades, String[] points, String[] imageURLs) {
        super(context, R.layout.list_item, names);
        this.names = names;
        this.grades = grades;
        // Each new adapter overwrites the arrays that all instances share. An older adapter's rows
        // and clicks then read the newest points and URLs.
        MyAdapter.points = points;
        MyAdapter.imageURLs = imageURLs;
    }

    public static String getPTS(int position) {
        return points[position];
    }

    public static String getImageURL(int position) {
        return imageURLs[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all four of its views are overwritten below, so nothing
        // from the row's earlier position is left showing.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        ((TextView) row.findViewById(R.id.itemName)).setText(names[position]);
        ((TextView) row.findViewById(R.id.itemGrade)).setText(grades[position]);
        ((TextView) row.findViewById(R.id.itemPoints)).setText(points[position]);
        // Glide loads the image asynchronously; loading into a recycled row's ImageView replaces
        // the request made for its earlier position.
        Glide.with(getContext()).load(imageURLs[position]).into((ImageView) row.findViewById(R.id.itemImage));
        return row;
    }
}
