package com.ss.android.sdk.article.base.account.model;

import java.util.ArrayList;
import java.util.List;

/** Item actions posted together. */
public class ActionBatch {
    public final List<ActionParams> actions = new ArrayList<>();
}
