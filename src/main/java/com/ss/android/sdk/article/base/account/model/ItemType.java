package com.ss.android.sdk.article.base.account.model;

/**
 * Kind of item an id refers to; its value is what the item APIs and intents carry.
 */
public enum ItemType {
    ARTICLE(1),
    ESSAY(4);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a value no type has.
     */
    public static ItemType fromValue(int value) {
        for (ItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
