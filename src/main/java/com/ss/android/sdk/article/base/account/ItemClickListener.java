/*
 * Forwards every click on a platform view to the owning adapter's onItemClick, which finds the
 * platform through the view's Integer tag.
 */
package com.ss.android.sdk.article.base.account;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final PlatformAdapter owner;

     ItemClickListener( PlatformAdapter inOwner) {
        this.owner = inOwner;
    }

    @Override
    public void onClick( final View v) {
        owner.onItemClick(v);
    }


}
