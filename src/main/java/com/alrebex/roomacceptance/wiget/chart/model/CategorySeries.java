/*
 * Keeps a title and two lists, categories and values, that add appends to together, so index i in
 * both describes one item and duplicate categories stay separate. getItemCount counts the values,
 * and an index outside 0 to getItemCount() - 1 makes getValue and getCategory throw
 * IndexOutOfBoundsException.
 */
package com.alrebex.roomacceptance.wiget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (category, value) items, one pie slice each.
 */
public class CategorySeries {

    private final String mTitle;
    private final List<String> mCategories = new ArrayList<String>();
    private final List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public int getItemCount() {
        return mValues.size();
    }

    public double getValue(int index) {
        return mValues.get(index);
    }

    public String getCategory(int index) {
        return mCategories.get(index);
    }
}
