/*
 * Handles action ids 9 and 10 on group-type-1 articles itself and passes every other action and
 * message to BaseArticleActionHelper. Such an action is recorded locally through actionManager
 * and, when the network is up, sent by an ArticleActionThread that is given the shared handler. A
 * 1005 reply in handleMsg then marks the same records as synced, including the extra record for a
 * differing subject group.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.control.thread.ArticleActionThread;
import com.ss.android.sdk.minusscreen.model.Article;

public class ArticleActionHelper extends BaseArticleActionHelper {

	public ArticleActionHelper(Context context, AppSettings appConfig, TextView diggTextView, TextView buryTextView) {
		super(context, appConfig, diggTextView, buryTextView);
	}

	@Override
	protected void updateTextView(TextView view, boolean hasactioned) {

	}

	@Override
	public void onItemAction(int actionId, SpipeItem item, long endTime) {
		// Only id 9 or 10 on an Article whose mGroupType is 1 is handled here; any other case,
		// including a null item, goes to the base class.
		Article article = null;

		if ((actionId == 9 || actionId == 10) && (item instanceof Article) && ((Article)item).mGroupType == 1) {
			article = (Article)item;
		}

		if(article != null) {
			reportArticleAction(actionId, article, endTime);
		} else {
			super.onItemAction(actionId, item, endTime);
		}
	}

	private void reportArticleAction(int actionId, Article article, long endTime) {
		// One timestamp is shared by both local records and the network thread.
		long current = System.currentTimeMillis();
		actionManager.onActionPerformed(actionId, current, article);
		// A positive subject group id that differs from the article's own group gets its own
		// record on a bare Article built from that id, with mUserDislike true only for action 9.
		if (article.mSubjectGroupId > 0 && article.mSubjectGroupId != article.mGroupId) {
			Article relatedArticle = new Article(article.mSubjectGroupId, 0L, 0);
			relatedArticle.mUserDislike = actionId == 9;
			actionManager.onActionPerformed(actionId, current, relatedArticle);
		}
		// Offline, the action stays only in the local record.
		if (NetworkUtils.isNetworkAvailable(context)) {
			ArticleActionThread articleThread = new ArticleActionThread(context, handler, actionId, current, article, endTime, 2);
			articleThread.startAction();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		ArticleActionThread.ArticleActionParams params = null;

		// A 1006 message carrying ArticleActionParams is also consumed here without reaching the
		// base class, but only 1005 for actions 9 or 10 changes anything.
		if ((msg.what == 1006 || msg.what == 1005) && (msg.obj instanceof ArticleActionThread.ArticleActionParams)) {
			params = (ArticleActionThread.ArticleActionParams)msg.obj;
		}

		if(params == null) {
			super.handleMsg(msg);
		} else {
			if (msg.what == 1005 && (params.actionType == 9 || params.actionType == 10)) {
				int actionType = params.actionType;

				if(params.article != null) {
					actionManager.onActionSynced(actionType, params.timestamp, params.article, false);
					if (params.subjectGroupId > 0 && params.subjectGroupId != params.article.mGroupId) {
						Article relatedArticle = new Article(params.subjectGroupId, 0L, 0);
						relatedArticle.mUserDislike = actionType == 9;
						actionManager.onActionSynced(actionType, params.timestamp, relatedArticle, false);
					}
				}
			}
		}
	}
}
