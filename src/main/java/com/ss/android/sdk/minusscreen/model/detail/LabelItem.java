package com.ss.android.sdk.minusscreen.model.detail;

/**
 * A label of an article (label_list of the information endpoint): a category name and its text.
 */
public class LabelItem {
    public final String name;
    public final String label;

    public LabelItem(String name, String label) {
        this.name = name;
        this.label = label;
    }
}
