/*
 * Runs ForumManager's forum fetch on a ThreadPoolLoader. doInBackground calls loadForum with the
 * requested id, and onLoaded hands the result, null when loading failed, to notifyForumUpdated,
 * which skips null.
 */
package com.ss.android.sdk.minusscreen.control;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.minusscreen.model.forum.CardCellRef;

class ForumLoadCallback implements ThreadPoolLoader.LoaderCallback<Long, Void, Void, Void, CardCellRef> {
    final ForumManager forumManager;
    ForumLoadCallback(ForumManager owner){
        this.forumManager = owner;
    }
    @Override
    public CardCellRef doInBackground(Long key, Void param, Void arg2){
        return forumManager.loadForum(key);
    }
    @Override
    public void onLoaded(Long key, Void arg1, Void arg2, Void arg3, CardCellRef data) {
        forumManager.notifyForumUpdated(data);
    }
}
