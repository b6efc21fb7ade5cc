package com.selravel.browser.ui.activities;

/**
 * A screen whose tool bars can be hidden (by HideToolbarsRunnable).
 */
public interface IToolbarsContainer {

	void hideToolbars();
}
