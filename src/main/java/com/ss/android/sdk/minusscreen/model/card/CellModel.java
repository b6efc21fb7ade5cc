package com.ss.android.sdk.minusscreen.model.card;

import com.ss.android.sdk.minusscreen.model.Article;

/** A row of a card (cellType 17): three lines of text, a right image, and the article it opens. */
public class CellModel {
    public String title;
    public String line2;
    public String line3;
    public String imageUrl;
    public Article article;
}
