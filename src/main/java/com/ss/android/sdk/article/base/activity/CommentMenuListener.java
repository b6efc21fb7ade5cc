/*
 * Maps a choice in a comment's action menu to the activity: action 1 diggs, 2 buries, 3 reposts
 * the pending comment, and any other action is ignored.
 */
package com.ss.android.sdk.article.base.activity;

import com.ss.android.common.menu.ActionMenu;

class CommentMenuListener
implements ActionMenu.Listener
{
    final CommentActivity activity;

    CommentMenuListener(CommentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(ActionMenu menu, int position, int action) {
        if (action == 1)
            this.activity.handleDiggResult(true);
        else if (action == 2)
            this.activity.handleDiggResult(false);
        else if (action == 3)
            this.activity.handleRepost();
    }
}
