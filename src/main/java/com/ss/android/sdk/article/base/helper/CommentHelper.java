package com.ss.android.sdk.article.base.helper;

import com.ss.android.sdk.article.base.model.CommentInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Joins pages of comments.
 */
public class CommentHelper {
    /** The comments of a new page that the list does not hold yet (by id), in page order. */
    public static List<CommentInfo> merge(List<CommentInfo> have, List<CommentInfo> page) {
        Set<Long> ids = new HashSet<>();
        for (CommentInfo c : have) {
            ids.add(c.id);
        }
        List<CommentInfo> fresh = new ArrayList<>();
        for (CommentInfo c : page) {
            if (c != null && ids.add(c.id)) {
                fresh.add(c);
            }
        }
        return fresh;
    }
}
