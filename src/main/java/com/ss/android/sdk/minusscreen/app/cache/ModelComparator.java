/*
 * Orders FeedItem objects by one of two long values chosen at construction. Mode 1 compares
 * secondarySortValue; mode 0 or any other mode compares primarySortValue.
 */
package com.ss.android.sdk.minusscreen.app.cache;

import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.Comparator;

public class ModelComparator
  implements Comparator
{
  /**
   * Fixed at construction; a value other than 0 or 1 keeps the primary values loaded before the
   * switch.
   */
  private int mode;

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareModels((FeedItem)paramObject1, (FeedItem)paramObject2);
  }

  public ModelComparator(int paramInt) {
    this.mode = paramInt;
  }

  // Sorts in descending order of the value selected by the mode.
  public int compareModels(FeedItem paramFeedItem1, FeedItem paramFeedItem2)
  {
    int i = 0;
    long l1 = paramFeedItem1.primarySortValue;
    long l2 = paramFeedItem2.primarySortValue;
    switch (this.mode) {
    case 0:
      l1 = paramFeedItem1.primarySortValue;
      l2 = paramFeedItem2.primarySortValue;
      break;
    case 1:
      l1 = paramFeedItem1.secondarySortValue;
      l2 = paramFeedItem2.secondarySortValue;
    }

    // The larger value sorts first: primary values of 9 and 3 give -1, so the item holding 9 comes
    // first.
    if (l1 > l2)
      i = -1;
    else if (l1 == l2)
      i = 0;
    else if (l1 < l2)
      i = 1;
    return i;
  }
}
