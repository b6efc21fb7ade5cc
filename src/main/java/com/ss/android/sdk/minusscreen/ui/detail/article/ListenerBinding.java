/*
 * Registers an ArticleCommentAdapter as a settings-change listener; this class declares no methods
 * of its own.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.sdk.minusscreen.app.AppSettings;

class ListenerBinding implements AppSettings.SettingsChangeListener
{
	final ArticleCommentAdapter owner;

	ListenerBinding(final ArticleCommentAdapter owner)
	{
		this.owner = owner;
	}
}
